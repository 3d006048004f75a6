/*
 * Wraps one OpenGL ES 2.0 shader object built from GLSL source text. compile() creates, loads and
 * compiles the shader and keeps its handle only when the compile status is true; unCompile()
 * deletes it. The handle field is the single compiled-state marker, where 0 means not compiled.
 * Subclasses fix the shader type and may edit the source before compile().
 */
package com.coloros.graphiceffects.shader;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.coloros.graphiceffects.utils.Debugger;
import com.coloros.graphiceffects.utils.IdPool;

public abstract class BaseShader {
    private static final String TAG = "Shader";

    public static final int UNKNOWN_SHADER = 0;
    public static final int VERTEX_SHADER = GLES20.GL_VERTEX_SHADER;
    public static final int FRAGMENT_SHADER = GLES20.GL_FRAGMENT_SHADER;

    private int mShaderHandle = 0;
    private final int mShaderType;

    protected String mSource = null;

    protected BaseShader(String source, int shaderType) {
        mSource = source;
        mShaderType = shaderType;
    }

    /**
     * Returns false without any GL call when the source is empty or the type is UNKNOWN_SHADER;
     * the GL calls need a current GL context on the calling thread.
     */
    public boolean compile() {
        if (TextUtils.isEmpty(mSource) || mShaderType == UNKNOWN_SHADER) {
            return false;
        }

        int handle = GLES20.glCreateShader(mShaderType);
        if (handle == 0) {
            Debugger.e(TAG, "Create new shader Failed");
            return false;
        }
        GLES20.glShaderSource(handle, mSource);
        GLES20.glCompileShader(handle);

        // The pooled out array starts at -1 and is returned to the pool after the status read on
        // both the failure and success paths.
        int[] compiled = IdPool.getStateId();
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            Debugger.e(TAG, "Compile shader failed");
            Debugger.e(TAG, GLES20.glGetShaderInfoLog(handle));
            // On failure the handle is deleted and mShaderHandle keeps its previous value.
            GLES20.glDeleteShader(handle);
        } else {
            mShaderHandle = handle;
        }
        IdPool.recycleId(compiled);

        return isCompile();
    }

    public void unCompile() {
        if (isCompile()) {
            GLES20.glDeleteShader(mShaderHandle);
            mShaderHandle = 0;
        }
    }

    public boolean isCompile() {
        // A handle of 0 means not compiled.
        return mShaderHandle > 0;
    }

    public int getShaderHandle() {
        return mShaderHandle;
    }

    public boolean hasSource() {
        return !TextUtils.isEmpty(mSource);
    }
}
