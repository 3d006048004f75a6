package com.coloros.gdxlite.format.glutils;

/**
 * One float attribute of a vertex: its number of components and the shader attribute name.
 */
public class VertexAttribute {

    public final int numComponents;
    public final String alias;

    public VertexAttribute(int numComponents, String alias) {
        this.numComponents = numComponents;
        this.alias = alias;
    }

    /**
     * x, y, z as "a_position".
     */
    public static VertexAttribute position() {
        return new VertexAttribute(3, "a_position");
    }

    /**
     * s, t as "a_texCoord0".
     */
    public static VertexAttribute texCoords() {
        return new VertexAttribute(2, "a_texCoord0");
    }
}
