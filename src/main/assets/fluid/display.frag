precision highp float;

uniform sampler2D u_mainTex;

varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(texture2D(u_mainTex, v_texCoord).rgb, 1.0);
}
