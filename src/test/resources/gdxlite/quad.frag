precision mediump float;

uniform sampler2D u_tex0;
uniform sampler2D u_tex1;
uniform vec2 u_scale;
uniform float u_weights[3];

varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(u_tex0, v_texCoord) * u_weights[0] + texture2D(u_tex1, v_texCoord * u_scale) * u_weights[2];
}
