precision mediump float;

uniform sampler2D u_tex0;
uniform vec2 u_texSize;
uniform vec2 u_resolution;
// half of the picture's height beyond the screen's, in screen widths
uniform float u_deltaGlobalY;
// width of the soft edge, in screen widths
uniform float u_aliasing;
// in pixels
uniform vec2 u_systemOffset;

varying vec2 v_texCoord;

void main() {
    // The picture spans the screen's width and is centred vertically; t = 0 is the top.
    vec2 p = vec2(v_texCoord.x, v_texCoord.y * u_resolution.y / u_resolution.x + u_deltaGlobalY);
    p += u_systemOffset / u_resolution.x;
    vec2 uv = vec2(p.x, p.y * u_texSize.x / u_texSize.y);
    vec2 edge = min(uv, 1.0 - uv);
    float inside = smoothstep(0.0, u_aliasing, min(edge.x, edge.y));
    gl_FragColor = vec4(texture2D(u_tex0, uv).rgb * inside, 1.0);
}
