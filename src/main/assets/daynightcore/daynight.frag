precision mediump float;

uniform sampler2D u_texPeriod;
uniform sampler2D u_texPeriodNext;
uniform sampler2D u_texDither;
uniform vec2 u_ditherScale;
uniform float u_ratio;

varying vec2 v_texCoord;

// Blends the current part's picture into the next one's by u_ratio, with dithering.
void main() {
    vec4 color = mix(texture2D(u_texPeriod, v_texCoord), texture2D(u_texPeriodNext, v_texCoord), clamp(u_ratio, 0.0, 1.0));
    color.rgb += (texture2D(u_texDither, v_texCoord * u_ditherScale).r - 0.5) / 255.0;
    gl_FragColor = color;
}
