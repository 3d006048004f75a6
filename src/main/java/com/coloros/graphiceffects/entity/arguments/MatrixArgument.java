/*
 * Sends a square float matrix to a shader as a uniform, with access code 100 and type code 1003;
 * the value count alone decides the matrix size.
 */
package com.coloros.graphiceffects.entity.arguments;

import static android.opengl.GLES20.glUniformMatrix2fv;
import static android.opengl.GLES20.glUniformMatrix3fv;
import static android.opengl.GLES20.glUniformMatrix4fv;

/**
 * <p>Package: com.coloros.graphiceffects.entity.arguments</p>
 */
public class MatrixArgument extends BaseArgument<Float> {

    public MatrixArgument(String name, Float... values) {
        super(name, 100, 1003, values);
    }

    @Override
    public boolean upload(int location) {
        boolean result = true;
        // A negative location sends nothing and returns false.
        if (location <= -1) {
            return false;
        }
        float[] floats = new float[mValues.length];
        for (int i = 0, len = floats.length; i < len; i++) {
            floats[i] = mValues[i];
        }
        // only full 2x2, 3x3 and 4x4 matrices are uploaded
        switch (mValues.length) {
            // Transpose is false, so the values must be in column-major order. A count that is not
            // 4, 9 or 16, such as six values, falls to default and returns false.
            case 4:
                glUniformMatrix2fv(location, 1, false, floats, 0);
                break;
            case 9:
                glUniformMatrix3fv(location, 1, false, floats, 0);
                break;
            case 16:
                glUniformMatrix4fv(location, 1, false, floats, 0);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
