precision highp float;

uniform sampler2D u_mainTex;
uniform sampler2D u_bloom;

varying vec2 v_texCoord;

void main() {
    vec3 color = texture2D(u_mainTex, v_texCoord).rgb + texture2D(u_bloom, v_texCoord).rgb;
    gl_FragColor = vec4(color, 1.0);
}
