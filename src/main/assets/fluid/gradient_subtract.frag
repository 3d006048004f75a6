precision highp float;

uniform sampler2D u_pressure;
uniform sampler2D u_velocity;
uniform vec2 u_texelSize;

varying vec2 v_texCoord;

void main() {
    float l = texture2D(u_pressure, v_texCoord - vec2(u_texelSize.x, 0.0)).x;
    float r = texture2D(u_pressure, v_texCoord + vec2(u_texelSize.x, 0.0)).x;
    float b = texture2D(u_pressure, v_texCoord - vec2(0.0, u_texelSize.y)).x;
    float t = texture2D(u_pressure, v_texCoord + vec2(0.0, u_texelSize.y)).x;
    vec2 velocity = texture2D(u_velocity, v_texCoord).xy - 0.5 * vec2(r - l, t - b);
    gl_FragColor = vec4(velocity, 0.0, 1.0);
}
