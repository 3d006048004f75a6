precision mediump float;

uniform sampler2D u_tex0;
uniform sampler2D u_texDither;
uniform vec2 u_ditherScale;

varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(u_tex0, v_texCoord);
    color.rgb += (texture2D(u_texDither, v_texCoord * u_ditherScale).r - 0.5) / 255.0;
    gl_FragColor = color;
}
