/*
 * Thin wrappers over android.util.Log that put a fixed head string in front of every tag. Verbose,
 * info and debug output appears only when DEBUG is true, while warnings and errors are always
 * logged.
 */
package com.android.wallpaper.livepicker.util;

import android.util.Log;

import com.calvofen.compat.os.SystemPropertiesNative;

public class LogUtils {

    /**
     * Goes in front of each caller tag, so a tag "Foo" is logged as "WallpaperChooser.Foo".
     */
    private static final String HEAD = "WallpaperChooser.";
    // Add the log flag to debug the wallpaper app.

    public static final boolean DEBUG = SystemPropertiesNative.getBoolean("persist.sys.assert.panic", false);

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(HEAD + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(HEAD + tag, message);
        }
    }

    public static void d(String tag, String message) {

        if (DEBUG) {
            Log.d(HEAD + tag, message);
        }
    }

    /**
     * Unlike v, i and d, this has no DEBUG check, so warnings reach the log even when the property
     * is false.
     */
    public static void w(String tag, String message) {
        Log.w(HEAD + tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        Log.w(HEAD + tag, message, e);
    }

    public static void e(String tag, String message) {
        Log.e(HEAD + tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(HEAD + tag, message, e);
    }


}
