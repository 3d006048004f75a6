precision highp float;

uniform sampler2D u_velocity;
uniform sampler2D u_mainTex;
// texel size of the velocity grid
uniform vec2 u_texelSize;
uniform float u_deltaTime;
uniform float u_dissipation;

varying vec2 v_texCoord;

void main() {
    // Velocity is in grid cells per second.
    vec2 from = v_texCoord - u_deltaTime * texture2D(u_velocity, v_texCoord).xy * u_texelSize;
    vec4 value = texture2D(u_mainTex, from);
    gl_FragColor = value / (1.0 + u_dissipation * u_deltaTime);
}
