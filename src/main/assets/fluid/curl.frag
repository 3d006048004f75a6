precision highp float;

uniform sampler2D u_velocity;
uniform vec2 u_texelSize;

varying vec2 v_texCoord;

void main() {
    float l = texture2D(u_velocity, v_texCoord - vec2(u_texelSize.x, 0.0)).y;
    float r = texture2D(u_velocity, v_texCoord + vec2(u_texelSize.x, 0.0)).y;
    float b = texture2D(u_velocity, v_texCoord - vec2(0.0, u_texelSize.y)).x;
    float t = texture2D(u_velocity, v_texCoord + vec2(0.0, u_texelSize.y)).x;
    gl_FragColor = vec4(0.5 * (r - l - t + b), 0.0, 0.0, 1.0);
}
