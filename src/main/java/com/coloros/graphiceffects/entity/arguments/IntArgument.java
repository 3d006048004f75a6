/*
 * Sends one to four integers to a shader as an int or ivecN uniform; the access code is fixed at
 * 100 and the type code at 1002.
 */
package com.coloros.graphiceffects.entity.arguments;

import static android.opengl.GLES20.glUniform1iv;
import static android.opengl.GLES20.glUniform2iv;
import static android.opengl.GLES20.glUniform3iv;
import static android.opengl.GLES20.glUniform4iv;

/**
 * <p>Package: com.coloros.graphiceffects.entity.arguments</p>
 * <p>整数型参数</p>
 */
public class IntArgument extends BaseArgument<Integer> {

    public IntArgument(String name, Integer... values) {
        super(name, 100, 1002, values);
    }

    /**
     * Float input is truncated toward zero by intValue, so 2.7 becomes 2 and -1.5 becomes -1. The
     * superclass first gets an empty array because the super call must come before the conversion.
     */
    public IntArgument(String name, Float... values) {
        super(name, 100, 1002, new Integer[0]);
        Integer[] intValues = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            intValues[i] = values[i].intValue();
        }
        setValues(intValues);
    }

    @Override
    public boolean upload(int location) {
        boolean result = true;
        if (location <= -1) {
            return false;
        }
        int[] ints = new int[mValues.length];
        for (int i = 0, len = ints.length; i < len; i++) {
            ints[i] = mValues[i];
        }
        // Zero or more than four values return false with no GL call. Each case sets one vector;
        // for example, two values go through glUniform2iv.
        switch (mValues.length) {
            case 1:
                glUniform1iv(location, 1, ints, 0);
                break;
            case 2:
                glUniform2iv(location, 1, ints, 0);
                break;
            case 3:
                glUniform3iv(location, 1, ints, 0);
                break;
            case 4:
                glUniform4iv(location, 1, ints, 0);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
