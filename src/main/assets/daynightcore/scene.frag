precision mediump float;

uniform sampler2D u_tex0;
uniform sampler2D u_texBlur;
uniform sampler2D u_texDither;
uniform vec2 u_texScale;
uniform vec2 u_ditherScale;
uniform float u_aspect;
uniform float u_offsetRatio;
uniform int u_period;
uniform float u_startData[30];
uniform float u_endData[30];

varying vec2 v_texCoord;

// Five glows per table, six values each: x, y (in screen widths), r, g, b, a.
vec3 glow(vec2 p, vec2 center, vec4 color) {
    float d = distance(p, center);
    vec2 uv = clamp((p - center) * 0.5 + 0.5, 0.0, 1.0);
    return color.rgb * color.a * texture2D(u_texBlur, uv).a * max(1.0 - d * 2.0, 0.0);
}

void main() {
    // The picture shows u_texScale of its width, shifted by the swipe offset.
    vec2 uv = vec2(v_texCoord.x * u_texScale.x + u_offsetRatio, v_texCoord.y);
    vec4 color = texture2D(u_tex0, uv);
    vec2 p = vec2(v_texCoord.x + u_offsetRatio, v_texCoord.y / u_aspect);
    // The night table weighs in as the day goes on.
    float night = float(u_period) / 4.0;
    for (int i = 0; i < 5; i++) {
        color.rgb += glow(p, vec2(u_startData[i * 6], u_startData[i * 6 + 1]),
                vec4(u_startData[i * 6 + 2], u_startData[i * 6 + 3], u_startData[i * 6 + 4], u_startData[i * 6 + 5])) * (1.0 - night);
        color.rgb += glow(p, vec2(u_endData[i * 6], u_endData[i * 6 + 1]),
                vec4(u_endData[i * 6 + 2], u_endData[i * 6 + 3], u_endData[i * 6 + 4], u_endData[i * 6 + 5])) * night;
    }
    color.rgb += (texture2D(u_texDither, v_texCoord * u_ditherScale).r - 0.5) / 255.0;
    gl_FragColor = color;
}
