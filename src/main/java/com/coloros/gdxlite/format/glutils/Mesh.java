package com.coloros.gdxlite.format.glutils;

import android.opengl.GLES20;

import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Interleaved float vertices in a GL vertex buffer. bind hands the attributes the shader uses to
 * it; the caller draws, then unbinds.
 */
public class Mesh implements Disposable {

    private final VertexAttribute[] attributes;
    private final int stride;
    private final int usage;
    private final FloatBuffer vertices;
    private int bufferHandle;

    /**
     * @param isStatic    vertices set once (static draw) rather than changed often
     * @param maxVertices the most vertices setVertices will be given
     */
    public Mesh(boolean isStatic, int maxVertices, VertexAttribute... attributes) {
        this.attributes = attributes;
        int components = 0;
        for (VertexAttribute attribute : attributes) {
            components += attribute.numComponents;
        }
        stride = components * 4;
        usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        vertices = ByteBuffer.allocateDirect(maxVertices * stride).order(ByteOrder.nativeOrder()).asFloatBuffer();
        int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        bufferHandle = handles[0];
    }

    /**
     * Uploads count floats of values from offset, laid out as the attributes, vertex after vertex.
     */
    public void setVertices(float[] values, int offset, int count) {
        vertices.clear();
        vertices.put(values, offset, count);
        vertices.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, count * 4, vertices, usage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void bind(ShaderProgram shader) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        int offset = 0;
        for (VertexAttribute attribute : attributes) {
            int location = shader.getAttributeLocation(attribute.alias);
            if (location >= 0) {
                GLES20.glEnableVertexAttribArray(location);
                GLES20.glVertexAttribPointer(location, attribute.numComponents, GLES20.GL_FLOAT, false, stride, offset);
            }
            offset += attribute.numComponents * 4;
        }
    }

    public void unbind(ShaderProgram shader) {
        for (VertexAttribute attribute : attributes) {
            int location = shader.getAttributeLocation(attribute.alias);
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Deletes the vertex buffer; a second call does nothing.
     */
    @Override
    public void dispose() {
        if (bufferHandle != 0) {
            GLES20.glDeleteBuffers(1, new int[] {bufferHandle}, 0);
            bufferHandle = 0;
        }
    }
}
