/*
 * Lazily created singleton that reports user-interface events to an analytics library under one
 * fixed category id. Each public stats method passes its event key to onCommon, and the
 * lunar-calendar method also passes a one-entry map. onCommon forwards everything to the library
 * and swallows failures, so reporting never throws back to the caller. The instance keeps the
 * application context rather than the context it was given, so it does not hold on to the activity
 * that first asked for it.
 */
package com.android.wallpaper.livepicker.util;

import android.content.Context;

import com.oppo.statistics.NearMeStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for statistics events
 */

public class StatisticsUtils {

    public static final String TAG = "StatisticsUtils";

    private static final String DYNAMIC_STATIS_TAG = "20519001";

    private static final String EVENT_CLICK_LIVE_WALLPAPER = "click_live_wallpaper";
    private static final String EVENT_CLICK_SET_THEME = "click_set_theme";
    private static final String EVENT_CLICK_SET_LAUNCHER_WALLPAPER = "click_set_launcher_wallpaper";
    private static final String EVENT_CLICK_SET_LAUNCHER_AND_KEYGUARD_WALLPAPER =
            "click_set_launcher_and_proguard_wallpaper";
    private static final String EVENT_SCREEN_LOCK_LUNAR_CALENDAR = "screen_lock_lunar_calendar";
    private static final String STATE_SCREEN_LOCK_LUNAR_CALENDAR = "state_screen_lock_lunar_calendar";
    private static final String EVENT_SCREEN_LOCK_SIGNATURE = "screen_lock_signature";
    private static final String EVENT_SCREEN_LOCK_ENTER = "screen_lock_enter";

    public static final String CODE_SCREEN_LOCK_LUNAR_CALENDAR_ON = "on";
    public static final String CODE_SCREEN_LOCK_LUNAR_CALENDAR_OFF = "off";

    private Context mContext;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static StatisticsUtils sInstance;

    private StatisticsUtils(Context context) {
        // The application context is kept because this singleton lives as long as the process, and
        // an activity context would stay alive with it.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static StatisticsUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StatisticsUtils.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * isDbDate is passed straight through, and every caller in this class passes false; a null map
     * means the event has no extra fields.
     */
    private void onCommon(Context context, String key, Map<String, String> map, boolean isDbDate) {
        try {
            LogUtils.i(TAG, "onCommon map:" + map + " key:" + key);
            NearMeStatistics.onCommon(context, DYNAMIC_STATIS_TAG, key, map, isDbDate);
        } catch (Exception e) {
            LogUtils.i(TAG, "onCommon error");
        } catch (NoSuchMethodError e) {
            LogUtils.i(TAG, "no such method error");
        }
    }


    /**
     * Record event for click live wallpaper.
     */
    public void statsClickLiveWallpaper() {
        onCommon(mContext, EVENT_CLICK_LIVE_WALLPAPER, null, false);
    }

    /**
     * Record event for click set theme.
     */
    public void statsClickSetTheme() {
        onCommon(mContext, EVENT_CLICK_SET_THEME, null, false);
    }

    /**
     * Record event for set up launcher wallpaper.
     */
    public void statsSetLauncherWallpaper() {
        onCommon(mContext, EVENT_CLICK_SET_LAUNCHER_WALLPAPER, null, false);
    }

    /**
     * Record event for set up launcher and keyguard wallpaper.
     */
    public void statsSetLauncherAndKeyguardWallpaper() {
        onCommon(mContext, EVENT_CLICK_SET_LAUNCHER_AND_KEYGUARD_WALLPAPER, null, false);
    }

    /**
     * Record event for screen lock lunar calendar.
     * @param code the lunar calendar state, on or off
     */
    public void statsScreenLockLunarCalendar(String code) {
        // Builds a new map on each call with a single entry, for example
        // state_screen_lock_lunar_calendar -> "on" when passed CODE_SCREEN_LOCK_LUNAR_CALENDAR_ON.
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put(STATE_SCREEN_LOCK_LUNAR_CALENDAR, code);
        onCommon(mContext, EVENT_SCREEN_LOCK_LUNAR_CALENDAR, extraMap, false);
    }

    /**
     * Record event for screen lock signature.
     */
    public void statsScreenLockSignature() {
        onCommon(mContext, EVENT_SCREEN_LOCK_SIGNATURE, null, false);
    }

    /**
     * Record event for screen lock settings enter.
     */
    public void statsScreenLockSettingsEnter() {
        onCommon(mContext, EVENT_SCREEN_LOCK_ENTER, null, false);
    }

}
