package com.oppo.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's statistics SDK: logs each event it is given (tag NearMeStatistics)
 * instead of uploading it.
 */
public class NearMeStatistics {

    private static final String TAG = "NearMeStatistics";

    private NearMeStatistics() {
    }

    public static void onCommon(Context context, String appId, String eventId, Map<String, String> map) {
        onCommon(context, appId, eventId, map, false);
    }

    public static void onCommon(Context context, String appId, String eventId, Map<String, String> map,
            boolean dbDate) {
        Log.i(TAG, "onCommon " + appId + " " + eventId + " " + map);
    }
}
