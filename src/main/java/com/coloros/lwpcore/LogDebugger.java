/*
 * Gates this library's tagged logging on one level taken from the persist.sys.assert.panic system
 * property: VERBOSE when it is true, INFO otherwise. The property is read during class
 * initialization. It is read again each time the observer set up by registerLogSwitchObserver sees
 * a change under the log_switch_type system setting; the setting only triggers the re-read and its
 * own value is not used. Each public method prefixes the tag with LWPCore_ and prints only when
 * the level is at or below its own priority.
 */
package com.coloros.lwpcore;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Debugger Util
 */
public class LogDebugger {

    private static int logLevel;
    private static boolean debugEnabled;
    private static boolean observerRegistered = false;
    /**
     * This runs before the static block below because static initializers execute in textual
     * order; moved after it, applyDebugLevel would see false.
     */
    private static boolean assertPanic = readAssertPanic();

    static {
        applyDebugLevel();
    }

    private static void applyDebugLevel() {
        if (assertPanic) {
            logLevel = Log.VERBOSE;
            debugEnabled = true;
        } else {
            logLevel = Log.INFO;
            debugEnabled = false;
        }
    }

    /**
     * Reflection on the hidden SystemProperties class fetches the flag. Any failure is logged
     * straight through Log.e, bypassing the level check, and counts as false.
     */
    private static boolean readAssertPanic() {
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getDeclaredMethod("getBoolean", String.class, boolean.class);
            Object obj = method.invoke(null, "persist.sys.assert.panic", false);
            if (obj != null) {
                return (Boolean) obj;
            }
        } catch (Exception e) {
            Log.e("LWPCore_Debugger", "isAssertPanic(): ", e);
        }
        return false;
    }

    /**
     * Print Debug Log
     * @param className Tag
     * @param message log Message
     */
    public static void debug(String className, String message) {
        // With the default INFO level this test is 4 <= 3, so debug output is dropped unless the
        // property made the level VERBOSE.
        if (logLevel <= Log.DEBUG) {
            Log.d("LWPCore_" + className, message);
        }
    }

    public static void info(String className, String message) {
        if (logLevel <= Log.INFO) {
            Log.i("LWPCore_" + className, message);
        }
    }

    public static void warn(String className, String message) {
        if (logLevel <= Log.WARN) {
            Log.w("LWPCore_" + className, message);
        }
    }

    public static void error(String className, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e("LWPCore_" + className, message);
        }
    }

    /**
     * register log switch observer
     * @param ctx application context
     */
    static void registerLogSwitchObserver(final Context ctx) {
        if (observerRegistered) {
            warn("LWPCore_Debugger", "registerLogSwitchObserver(). Already registered.");
            return;
        }
        if (!(ctx instanceof Application)) {
            error("LWPCore_Debugger", "registerLogSwitchObserver(). Context must be Application");
            return;
        }

        // new Handler() binds to the calling thread's Looper, so registration needs a thread that
        // has one, and onChange is delivered on that thread.
        ContentObserver observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refreshLogSwitch(ctx);
            }
        };
        ctx.getContentResolver().registerContentObserver(Settings.System.getUriFor("log_switch_type"), true, observer);
        observerRegistered = true;
    }

    private static void refreshLogSwitch(Context context) {
        if (context == null) {
            return;
        }
        assertPanic = readAssertPanic();
        Log.w("LWPCore_Debugger", "vendorRefreshLogSwitch sDebug : " + assertPanic);
        applyDebugLevel();
    }
}
