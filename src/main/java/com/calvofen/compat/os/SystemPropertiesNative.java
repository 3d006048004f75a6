/*
 * Reads a boolean system property. Any Throwable from the platform call is logged, and the
 * caller's default is returned instead.
 */
package com.calvofen.compat.os;

import android.os.SystemProperties;
import android.util.Log;

public class SystemPropertiesNative {

    private static final String TAG = "SystemPropertiesNative";

    private SystemPropertiesNative() {
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return SystemProperties.getBoolean(key, def);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return def;
        }
    }
}
