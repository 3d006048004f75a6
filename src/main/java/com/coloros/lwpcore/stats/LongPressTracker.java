/*
 * Counts, in a process-wide singleton, presses held longer than one second between markPressStart
 * and markPressEnd. report sends the count as one statistics event and then resets it.
 */
package com.coloros.lwpcore.stats;

import android.content.Context;
import android.os.SystemClock;

import com.oppo.statistics.NearMeStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 长按时间持续时间统计工具。
 */
public class LongPressTracker {

    private static volatile LongPressTracker instance = null;

    public static LongPressTracker getInstance() {
        if (instance == null) {
            synchronized (LongPressTracker.class) {
                if (instance == null) {
                    instance = new LongPressTracker();
                }
            }
        }
        return instance;
    }

    private int pressCount = 0;
    /**
     * -1 means no press is in progress; markPressEnd always restores it, so an end without a start
     * is ignored.
     */
    private long pressStartTime = -1;


    private LongPressTracker() {
    }

    public void markPressStart() {
        pressStartTime = SystemClock.elapsedRealtime();
    }

    public void markPressEnd() {
        if (pressStartTime != -1) {
            long duration = SystemClock.elapsedRealtime() - pressStartTime;
            // The comparison is strict: a 1000 ms press is not counted, a 1200 ms press is.
            if (duration > 1000) {
                pressCount++;
            }
        }
        pressStartTime = -1;
    }

    public void report(Context ctx) {
        // No event is sent while the count is zero.
        if (pressCount <= 0) {
            return;
        }
        Map<String, String> appMap = new HashMap<>(1);
        appMap.put("key_long_press_times", String.valueOf(pressCount));
        NearMeStatistics.onCommon(ctx, "YOUR_APP_ID", "long_press_times_when_timelwp_preview", appMap);
        pressCount = 0;
    }
}
