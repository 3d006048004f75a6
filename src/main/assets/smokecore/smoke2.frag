precision mediump float;

uniform sampler2D u_tex0;
uniform float u_time;
uniform vec2 u_resolution;
uniform float u_pageturn;
uniform float u_unlock;
uniform float u_screen;
varying vec2 v_texCoord;

// Smoke: the texture drifts with time, slides with the page turn and fades in on unlock and screen on.
void main() {
    vec2 uv = vec2(v_texCoord.x * u_resolution.x / u_resolution.y + u_pageturn, v_texCoord.y);
    vec3 smoke = texture2D(u_tex0, uv + u_time * vec2(0.01, 0.02)).rgb;
    gl_FragColor = vec4(smoke * u_unlock * u_screen, 1.0);
}
