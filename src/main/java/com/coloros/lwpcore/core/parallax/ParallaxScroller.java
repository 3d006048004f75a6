package com.coloros.lwpcore.core.parallax;

public class ParallaxScroller {

    private float startOffset = 0.0f;
    private float offset = 0.0f;
    private int stepCount = 4;
    private float depth = 3f;

    public float getOffset() {
        return offset;
    }

    public void setStepCount(int stepCount) {
        // Stores one less than the given count, never below 1, so the division in updateOffset
        // never divides by zero.
        this.stepCount = Math.max(stepCount - 1, 1);
    }

    public void updateOffset(float xOffset, float xOffsetStep) {
        // For example, xOffsetStep 0.5 gives step 2, and with stepCount 3 the offset is two thirds
        // of xOffset. At xOffsetStep 0 the step saturates and the fraction is capped at 1.
        int step = Math.round(1f / xOffsetStep);
        float fraction = step * 1f / stepCount;
        offset = xOffset * Math.min(fraction, 1f);
    }
}
