precision mediump float;

uniform sampler2D u_tex0;
uniform sampler2D u_texNoise;
uniform sampler2D u_texDither;
uniform float u_texScaleY;
uniform float u_timeScale;
uniform float u_screenScaleY;
uniform float u_time;
uniform float u_pageturn;
uniform float u_unlock;
uniform float u_screen;
uniform vec2 u_ditherScale;
varying vec2 v_texCoord;

// The noise picks a colour from the colour texture; page turn shifts the pick, dithering hides banding.
void main() {
    vec2 uv = vec2(v_texCoord.x, (v_texCoord.y * u_screenScaleY + u_time * u_timeScale) * u_texScaleY);
    float noise = texture2D(u_texNoise, uv).r;
    vec3 color = texture2D(u_tex0, vec2(noise + u_pageturn, 0.5)).rgb;
    float dither = texture2D(u_texDither, v_texCoord * u_ditherScale).r / 255.0;
    gl_FragColor = vec4(color * u_unlock * u_screen + dither, 1.0);
}
