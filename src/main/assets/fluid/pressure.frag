precision highp float;

uniform sampler2D u_pressure;
uniform sampler2D u_divergence;
uniform vec2 u_texelSize;

varying vec2 v_texCoord;

void main() {
    // One Jacobi step.
    float l = texture2D(u_pressure, v_texCoord - vec2(u_texelSize.x, 0.0)).x;
    float r = texture2D(u_pressure, v_texCoord + vec2(u_texelSize.x, 0.0)).x;
    float b = texture2D(u_pressure, v_texCoord - vec2(0.0, u_texelSize.y)).x;
    float t = texture2D(u_pressure, v_texCoord + vec2(0.0, u_texelSize.y)).x;
    float divergence = texture2D(u_divergence, v_texCoord).x;
    gl_FragColor = vec4((l + r + b + t - divergence) * 0.25, 0.0, 0.0, 1.0);
}
