package com.coloros.graphiceffects.shader;

import android.text.TextUtils;

public class FragmentShader extends BaseShader {

    public static final int HIGH_PRECISION = 0x0001;
    public static final int MEDIUM_PRECISION = 0x0002;
    public static final int LOW_PRECISION = 0x0003;

    private static final String HIGH_PRECISION_TEXT = "highp";
    private static final String MEDIUM_PRECISION_TEXT = "mediump";
    private static final String LOW_PRECISION_TEXT = "lowp";

    private int mPrecisionMode = HIGH_PRECISION;

    public FragmentShader(String source) {
        super(source, FRAGMENT_SHADER);
    }

    /**
     * This API provides change operation to the precision of the fragment shader. The operation
     * need to complete before the compile process takes place, otherwise, every operations
     * after compile will not make a difference to the direction of this shader.
     * @param precisionMode indicate the target precision of this shader.
     */
    public void setShaderPrecision(int precisionMode) {
        // After compile the source is already in GL, so changes are ignored.
        if (TextUtils.isEmpty(mSource) || isCompile()) {
            return;
        }
        // The mode is stored even when it is unknown or the source has no keyword, so
        // getPrecisionMode may not match the source.
        mPrecisionMode = precisionMode;

        String target = null;
        switch (precisionMode) {
            case HIGH_PRECISION:
                target = HIGH_PRECISION_TEXT;
                break;
            case MEDIUM_PRECISION:
                target = MEDIUM_PRECISION_TEXT;
                break;
            case LOW_PRECISION:
                target = LOW_PRECISION_TEXT;
                break;
            default:
                break;
        }
        if (target == null) {
            return;
        }

        String src = null;
        // Only the first keyword found, checked in the order highp, mediump, lowp, is replaced,
        // and every occurrence of it is replaced. Other precision keywords stay. Matching is by
        // substring.
        if (mSource.contains(HIGH_PRECISION_TEXT)) {
            src = HIGH_PRECISION_TEXT;
        } else if (mSource.contains(MEDIUM_PRECISION_TEXT)) {
            src = MEDIUM_PRECISION_TEXT;
        } else if (mSource.contains(LOW_PRECISION_TEXT)) {
            src = LOW_PRECISION_TEXT;
        }

        if (src == null || TextUtils.equals(target, src)) {
            return;
        }

        mSource = mSource.replace(src, target);
    }

    public int getPrecisionMode() {
        return mPrecisionMode;
    }
}
