package com.coloros.graphiceffects.program;

import android.os.SystemClock;

/**
 * Light flow program
 * Implements {@link AnimatedProgram#autoFlow()} by passing out the elapsed
 * time, looped by the max timestamp.
 */
public class LightFlowProgram extends AnimatedProgram {
    private static final float DEFAULT_QUALITY = 0.25F;
    private static final float MILLIS_PER_SECOND = 1000.0f;

    private long mStartTime = 0;
    private long mDeltaTime = 0;

    /**
     * Constructor
     *
     * @param vertexSource
     *            vertex shader source
     * @param fragmentSource
     *            fragment shader source
     */
    public LightFlowProgram(String vertexSource, String fragmentSource) {
        super(vertexSource, fragmentSource);
        setAutoFlow(true);
        // This must come before the first link, because the FBO flag is frozen once linked.
        setEnableFBO(true);
        setQuality(DEFAULT_QUALITY);
    }

    @Override
    public void run() {
        if (mStartTime == 0) {
            // Subtracting the last delta makes the clock resume where it stopped, instead of
            // restarting at 0 after a relink.
            mStartTime = SystemClock.elapsedRealtime() - mDeltaTime;
        }

        super.run();
    }

    @Override
    protected void onUnLinked() {
        super.onUnLinked();
        mStartTime = 0;
    }

    @Override
    protected void autoFlow() {
        // The time wraps at getMaxTimestamp(). For example, 30000 ms elapsed with a 25000 limit
        // gives 5000, which is sent as 5.0 s.
        mDeltaTime = (SystemClock.elapsedRealtime() - mStartTime) % getMaxTimestamp();
        updateTimestamp(mDeltaTime / MILLIS_PER_SECOND);
    }
}
