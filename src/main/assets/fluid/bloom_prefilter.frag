precision highp float;

uniform sampler2D u_tex0;
// threshold - knee, 2 * knee, 0.25 / knee
uniform vec3 u_curve;
uniform float u_threshold;

varying vec2 v_texCoord;

void main() {
    vec3 color = texture2D(u_tex0, v_texCoord).rgb;
    float brightness = max(color.r, max(color.g, color.b));
    // Soft knee: a quadratic ramp below the threshold.
    float soft = clamp(brightness - u_curve.x, 0.0, u_curve.y);
    soft = u_curve.z * soft * soft;
    color *= max(soft, brightness - u_threshold) / max(brightness, 0.0001);
    gl_FragColor = vec4(color, 1.0);
}
