/*
 * Counts ticks and calls its callback once when, since the last start(), the count reaches
 * threshold with no stop() in between; the renderer ticks it each frame.
 */
package com.coloros.lwpcore.service.fluid;

import com.coloros.gdxlite.math.MathUtils;

public class IdleTimer {

    private int threshold;
    private int counter;
    private boolean running = false;
    private Callback callback;

    IdleTimer(int threshold, Callback callback) {
        // Threshold 0 fires on the first tick after start().
        this.threshold = MathUtils.clamp(threshold, 0, 1000000);
        this.callback = callback;
    }

    void start() {
        counter = 0;
        running = true;
    }

    void stop() {
        running = false;
    }

    void tick() {
        counter++;
        if (running && counter >= threshold) {
            running = false;
            if (callback != null) {
                callback.onIdle();
            }
        }
    }

    public static interface Callback {

        void onIdle();
    }
}
