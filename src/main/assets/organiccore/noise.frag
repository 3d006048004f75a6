precision mediump float;

uniform float u_offsetY;
uniform float u_texScaleY;
varying vec2 v_texCoord;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Value noise, stretched u_texScaleY times along y and shifted by u_offsetY.
void main() {
    vec2 p = vec2(v_texCoord.x * 4.0, v_texCoord.y * u_texScaleY + u_offsetY);
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    float n = mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x),
            mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), f.x), f.y);
    gl_FragColor = vec4(vec3(n), 1.0);
}
