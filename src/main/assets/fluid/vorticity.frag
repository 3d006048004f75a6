precision highp float;

uniform sampler2D u_velocity;

varying vec2 v_texCoord;

void main() {
    // No confinement force: the velocity passes through.
    gl_FragColor = vec4(texture2D(u_velocity, v_texCoord).xy, 0.0, 1.0);
}
