package com.oppo.statistics.util;

import android.util.Log;

/**
 * Stand-in for the statistics SDK's log helper.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
