attribute vec3 a_position;
attribute float a_speed;
attribute float a_alpha;
attribute float a_start;

uniform float u_time;
uniform vec3 u_dir;

varying float v_alpha;

// Each streak moves along u_dir at its speed from its start time; positions are 0..1 of the screen.
void main() {
    float t = u_time - a_start;
    vec3 p = a_position + u_dir * a_speed * max(t, 0.0);
    v_alpha = t < 0.0 ? 0.0 : a_alpha;
    gl_Position = vec4(p.xy * 2.0 - 1.0, 0.0, 1.0);
}
