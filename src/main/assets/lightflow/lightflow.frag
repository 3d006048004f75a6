precision mediump float;

uniform float u_time;
uniform vec2 u_resolution;

void main() {
    vec2 uv = gl_FragCoord.xy / u_resolution;
    // Colour bands drifting with time.
    vec3 color = 0.5 + 0.5 * cos(u_time * 0.5 + uv.xyx * 3.0 + vec3(0.0, 2.0, 4.0));
    gl_FragColor = vec4(color, 1.0);
}
