precision highp float;

uniform sampler2D u_target;
uniform float u_aspectRatio;
// from (x, y) to (z, w), 0..1
uniform vec4 u_point;
uniform vec3 u_color;
uniform float u_radius;
// 0 fades from the line out to the radius; higher values give a harder edge
uniform float u_hardness;

varying vec2 v_texCoord;

void main() {
    vec2 aspect = vec2(u_aspectRatio, 1.0);
    vec2 p = v_texCoord * aspect;
    vec2 a = u_point.xy * aspect;
    vec2 ab = u_point.zw * aspect - a;
    // Distance to the segment from the previous point to the current one.
    float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 0.000001), 0.0, 1.0);
    float d = length(p - a - ab * t);
    float amount = 1.0 - smoothstep(u_radius * u_hardness / (u_hardness + 1.0), u_radius, d);
    gl_FragColor = vec4(texture2D(u_target, v_texCoord).rgb + u_color * amount, 1.0);
}
