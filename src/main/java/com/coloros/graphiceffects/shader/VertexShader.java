/*
 * Binds the given GLSL source to the vertex shader type.
 */
package com.coloros.graphiceffects.shader;

public class VertexShader extends BaseShader {
    public VertexShader(String source) {
        super(source, VERTEX_SHADER);
    }
}
