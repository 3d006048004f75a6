/*
 * Gates library logging on the system property persist.sys.assert.panic: when it reads true the
 * level is VERBOSE, otherwise INFO, so debug output appears only with the property on. The
 * property is read at class load and again whenever the observed log_switch_type system setting
 * changes, once registerLogSwitchObserver has run with the Application context.
 */
package com.coloros.gdxlite;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class GdxDebugger {

    /**
     * Declared before the static block, so it is already read when applyLogLevel runs.
     */
    private static boolean assertPanic = readAssertPanic();
    private static int logLevel;
    private static boolean verbose;
    private static boolean observerRegistered;

    static {
        applyLogLevel();
    }

    private static void applyLogLevel() {
        if (assertPanic) {
            logLevel = Log.VERBOSE;
            verbose = true;
        } else {
            logLevel = Log.INFO;
            verbose = false;
        }
    }

    private static boolean readAssertPanic() {
        try {
            // SystemProperties is reached by reflection; any failure, including a missing class or
            // method, is logged and treated as false.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getBoolean = systemProperties.getDeclaredMethod("getBoolean", String.class, boolean.class);
            Object result = getBoolean.invoke(null, "persist.sys.assert.panic", false);
            return (result != null) ? (Boolean) result : false;
        } catch (Exception e) {
            Log.e("GdxLite_Debugger", "isAssertPanic(): ", e);
            return false;
        }
    }

    public static void debug(String longTag, String message) {
        // Log priorities rise with severity, so at INFO debug is skipped while warn and error
        // still print.
        if (logLevel <= Log.DEBUG) {
            Log.d("GdxLite_" + longTag, message);
        }
    }

    public static void warn(String longTag, String message) {
        if (logLevel <= Log.WARN) {
            Log.w("GdxLite_" + longTag, message);
        }
    }

    public static void error(String longTag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e("GdxLite_" + longTag, message);
        }
    }

    static void registerLogSwitchObserver(Context context) {
        if (observerRegistered) {
            warn("GdxLite_Debugger", "registerLogSwitchObserver(). Already registered.");
            return;
        }
        // The observer captures this context and is never unregistered here, so only the
        // Application context is accepted.
        if (!(context instanceof Application)) {
            error("GdxLite_Debugger", "registerLogSwitchObserver(). Context must be Application");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so onChange runs on that thread.
        ContentObserver observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refreshLogSwitch(context);
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(LOG_SWITCH_TYPE), true,
                observer);
        observerRegistered = true;
    }

    private static void refreshLogSwitch(Context context) {
        if (context == null) {
            return;
        }
        assertPanic = readAssertPanic();
        Log.w("GdxLite_Debugger", "vendorRefreshLogSwitch(). sDebug : " + assertPanic);
        applyLogLevel();
    }

    private static final String LOG_SWITCH_TYPE = "log_switch_type";
}
