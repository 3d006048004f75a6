/*
 * Sends a vector of one to four floats to a shader, either as a uniform or as a constant vertex
 * attribute, depending on the access code. upload copies the boxed values into a float array and
 * picks a size-specific helper by element count. Each helper then picks the GL call by access
 * code.
 */
package com.coloros.graphiceffects.entity.arguments;

import static android.opengl.GLES20.glUniform1fv;
import static android.opengl.GLES20.glUniform2fv;
import static android.opengl.GLES20.glUniform3fv;
import static android.opengl.GLES20.glUniform4fv;
import static android.opengl.GLES20.glVertexAttrib1fv;
import static android.opengl.GLES20.glVertexAttrib2fv;
import static android.opengl.GLES20.glVertexAttrib3fv;
import static android.opengl.GLES20.glVertexAttrib4fv;

/**
 * <p>Package: com.coloros.graphiceffects.entity.arguments</p>
 * <p>浮点型参数</p>
 */
public class FloatArgument extends BaseArgument<Float> {
    /**
     * Access is kept as given; the type code is fixed at 1001.
     */
    public FloatArgument(String name, int access, Float... values) {
        super(name, access, 1001, values);
    }

    @Override
    public boolean upload(int location) {
        boolean result = false;
        // A negative location, which GL reports for a name not found in the program, sends
        // nothing.
        if (location <= -1) {
            return result;
        }
        // Unboxes into the primitive array GL needs; a null element throws NullPointerException
        // here.
        float[] floats = new float[mValues.length];
        for (int i = 0, len = floats.length; i < len; i++) {
            floats[i] = mValues[i];
        }
        // Element count picks the vector size: three values give a vec3 through upload3fv, while
        // zero or more than four values return false with no GL call.
        switch (mValues.length) {
            case 1:
                result = upload1fv(location, floats, 0);
                break;
            case 2:
                result = upload2fv(location, floats, 0);
                break;
            case 3:
                result = upload3fv(location, floats, 0);
                break;
            case 4:
                result = upload4fv(location, floats, 0);
                break;
            default:
                break;
        }
        return result;
    }

    // access 100 is a uniform, 101 a vertex attribute
    private boolean upload1fv(int location, float[] value, int offset) {
        // Uniform calls pass a count of 1, so one vector is set at the location. An access other
        // than 100 or 101 returns false with no GL call, and the three helpers below follow the
        // same pattern.
        switch (mAccess) {
            case 100:
                glUniform1fv(location, 1, value, offset);
                break;
            case 101:
                glVertexAttrib1fv(location, value, offset);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean upload2fv(int location, float[] value, int offset) {
        switch (mAccess) {
            case 100:
                glUniform2fv(location, 1, value, offset);
                break;
            case 101:
                glVertexAttrib2fv(location, value, offset);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean upload3fv(int location, float[] value, int offset) {
        switch (mAccess) {
            case 100:
                glUniform3fv(location, 1, value, offset);
                break;
            case 101:
                glVertexAttrib3fv(location, value, offset);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean upload4fv(int location, float[] value, int offset) {
        switch (mAccess) {
            case 100:
                glUniform4fv(location, 1, value, offset);
                break;
            case 101:
                glVertexAttrib4fv(location, value, offset);
                break;
            default:
                return false;
        }
        return true;
    }
}
