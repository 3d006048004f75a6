package com.coloros.graphiceffects.program;

import android.os.SystemClock;

public class SmokingProgram extends AnimatedProgram {
    private static final String TAG = "SmokingProgram";

    private long mStartTime = 0L;
    private long mDeltaTime = 0L;

    private static final float MILLIS_PER_SECOND = 1000;

    public SmokingProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        setAutoFlow(true);
    }

    /**
     * Initializes the start time on the first run after linking, shifted back by the
     * last delta so the animation resumes where it stopped.
     */
    @Override
    public void run() {
        if (mStartTime == 0L) {
            mStartTime = SystemClock.elapsedRealtime() - mDeltaTime;
        }
        super.run();
        checkError();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnLinked() {
        super.onUnLinked();
        // Only the start time is cleared. mDeltaTime is kept so the next run resumes from the last
        // position.
        mStartTime = 0L;
    }

    /**
     * Derives the timestamp from the elapsed real time since the start, looped within
     * the max timestamp and passed on in seconds.
     */
    @Override
    protected void autoFlow() {
        long currentTime = SystemClock.elapsedRealtime();
        // Wraps into [0, max), e.g. 12500 ms elapsed with a max of 10000 gives 2500, passed on as
        // 2.5. The max must be nonzero.
        mDeltaTime = (currentTime - mStartTime) % getMaxTimestamp();
        updateTimestamp(mDeltaTime / MILLIS_PER_SECOND);
    }
}
