precision highp float;

uniform sampler2D u_tex0;
// texel size of u_tex0
uniform vec2 u_texelSize;

varying vec2 v_texCoord;

void main() {
    vec2 d = u_texelSize * 0.5;
    vec3 sum = texture2D(u_tex0, v_texCoord + vec2(-d.x, -d.y)).rgb
            + texture2D(u_tex0, v_texCoord + vec2(d.x, -d.y)).rgb
            + texture2D(u_tex0, v_texCoord + vec2(-d.x, d.y)).rgb
            + texture2D(u_tex0, v_texCoord + vec2(d.x, d.y)).rgb;
    gl_FragColor = vec4(sum * 0.25, 1.0);
}
