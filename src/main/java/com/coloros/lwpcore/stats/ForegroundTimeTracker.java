/*
 * Adds up a live wallpaper's foreground time across resume/pause pairs in a process-wide singleton
 * and sends it as one statistics event. markResume stamps the start. updateState adds the elapsed
 * time and counts a session, then reports once the total passes 10 seconds or ten sessions are
 * reached. A change of preview mode or non-empty name first flushes what was collected under the
 * previous values.
 */
package com.coloros.lwpcore.stats;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oppo.statistics.NearMeStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * LWP前台时间统计，基于LWP的生命周期触发。LWP暂停时累计一次时间，累计超过10秒或10次时上报，两个小时及以上的时长不上报。
 */
public class ForegroundTimeTracker {

    private static volatile ForegroundTimeTracker instance = null;

    public static ForegroundTimeTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTimeTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTimeTracker();
                }
            }
        }
        return instance;
    }

    private boolean previewing = false;
    private String lwpName = "";
    private long resumeTime = 0;
    private long foregroundDuration = 0;
    private int sessionCount = 0;


    private ForegroundTimeTracker() {
    }

    public void markResume() {
        resumeTime = SystemClock.elapsedRealtime();
    }

    public void updateState(Context ctx, boolean isPreview, String name) {
        if (previewing != isPreview || (!TextUtils.isEmpty(name) && !name.equals(lwpName))) {
            reportDuration(ctx, previewing, lwpName);
            previewing = isPreview;
            lwpName = name;
        }
        if (resumeTime == -1) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        foregroundDuration += now - resumeTime;
        // -1 marks the stamp as used, so a further updateState without a new markResume adds
        // nothing.
        resumeTime = -1;
        sessionCount += 1;
        // Example: sessions of 3000, 4000 and 4500 ms total 11500 > 10000, so the third pause
        // reports.
        if (foregroundDuration > 1000 * 10 || sessionCount >= 10) {
            reportDuration(ctx, previewing, lwpName);
        }
    }

    private void reportDuration(Context ctx, boolean isPreview, String name) {
        if (foregroundDuration <= 0) {
            return;
        }
        // Totals of two hours (7,200,000 ms) or more are not sent, but the counters below are
        // still reset.
        if (foregroundDuration < 1000 * 60 * 60 * 2) {
            Map<String, String> appMap = new HashMap<>(3);
            appMap.put("key_preview_status", String.valueOf(isPreview));
            appMap.put("key_lwp_name", name);
            appMap.put("key_fg_duration", String.valueOf(foregroundDuration));
            NearMeStatistics.onCommon(ctx, "YOUR_APP_ID", "internal_lwp_fg_duration", appMap);
        }
        foregroundDuration = 0;
        sessionCount = 0;
    }
}
