/*
 * Wraps a float buffer as a GLES 2.0 array buffer that feeds one vertex attribute. upload creates
 * the GL buffer and copies the floats while a change is pending. bind then enables the attribute
 * and points it at that buffer, so upload must succeed first, and both need the same current GL
 * context. The dirty flag and the buffer name are the shared state: upload clears the flag, and
 * releaseGL deletes the buffer and sets the flag again so a later upload rebuilds it.
 */
package com.coloros.graphiceffects.entity;

import android.opengl.GLES20;

import com.coloros.graphiceffects.contracts.Uploadable;
import com.coloros.graphiceffects.utils.IdPool;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeshBuffer implements Uploadable {
    /**
     * The byte count copied to GL comes from this buffer's capacity.
     */
    private final FloatBuffer mBuffer;
    /**
     * These four values go unchanged to glVertexAttribPointer as component count, GL data type,
     * normalization and byte stride.
     */
    private final int mSize;
    private final int mBufferDataType;
    private final boolean mNormalized;
    private final int mStride;
    /**
     * Starts true so that the first upload copies the floats.
     */
    private final AtomicBoolean mIsDirty = new AtomicBoolean(true);
    private final String mName;
    /**
     * GL buffer name; -1 before the first upload and after releaseGL.
     */
    private int mBufferId = -1;

    public MeshBuffer(String name, FloatBuffer buffer, int size, int bufferDataType, boolean normalized, int stride) {
        mBuffer = buffer;
        mSize = size;
        mBufferDataType = bufferDataType;
        mNormalized = normalized;
        mStride = stride;
        mName = name;
    }

    /**
     * Returns false without any GL call when the location is negative, there is no source buffer,
     * or nothing is pending; otherwise it returns true once a buffer name is held.
     */
    @Override
    public boolean upload(int attribId) {
        if ((attribId <= -1) || (mBuffer == null) || (!mIsDirty.get())) {
            return false;
        }
        // The first upload generates a name and allocates capacity × 4 bytes, so 12 floats give 48
        // bytes.
        if (mBufferId == -1) {
            int[] buffers = IdPool.getBufferId();
            GLES20.glGenBuffers(1, buffers, 0);
            mBufferId = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferId);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mBuffer.capacity() * 4, mBuffer, GLES20.GL_STATIC_DRAW);
            IdPool.recycleId(buffers);
        } else {
            // An existing buffer keeps its storage, and its contents are rewritten from offset 0
            // with the same byte count.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferId);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, mBuffer.capacity() * 4, mBuffer);
        }
        // Later upload calls return false until releaseGL sets the flag again.
        mIsDirty.set(false);
        return mBufferId > -1;
    }

    /**
     * Needs a prior successful upload; the attribute reads from byte 0 of the bound buffer.
     */
    @Override
    public boolean bind(int attribId, int offset) {
        if ((mBufferId <= -1) || (attribId <= -1)) {
            return false;
        }
        GLES20.glEnableVertexAttribArray(attribId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferId);
        GLES20.glVertexAttribPointer(attribId, mSize, mBufferDataType, mNormalized, mStride, 0);
        return true;
    }

    /**
     * Does nothing when no buffer exists; otherwise it returns to the initial state, so the next
     * upload allocates again.
     */
    public void releaseGL() {
        if (mBufferId > -1) {
            mIsDirty.set(true);
            final int[] buffers = IdPool.getBufferId();
            buffers[0] = mBufferId;
            GLES20.glDeleteBuffers(buffers.length, buffers, 0);
            IdPool.recycleId(buffers);
            mBufferId = -1;
        }
    }

    public void recycle() {
        releaseGL();
    }

    public String getName() {
        return mName;
    }
}
