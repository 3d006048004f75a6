/*
 * Sends display brightness-adjustment and benchmark-mode requests to whichever call the running
 * API level offers. Unsupported levels and failures never reach the caller.
 */
package com.calvofen.compat.hardware.display;

import android.hardware.display.DisplayManager;
import android.util.Log;

import com.calvofen.inner.hardware.display.DisplayManagerWrapper;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class DisplayManagerNative {

    private static final String TAG = "DisplayManagerNative";

    private DisplayManagerNative() {}

    public static void setTemporaryAutoBrightnessAdjustment(DisplayManager displayManager,
            float adjustment) {
        // Q is checked before P, so the wrapper is used whenever Q holds. On neither level the
        // adjustment is silently dropped.
        if (VersionUtils.isQ()) {
            DisplayManagerWrapper.setTemporaryAutoBrightnessAdjustment(displayManager, adjustment);
        } else if (VersionUtils.isP()) {
            displayManager.setTemporaryAutoBrightnessAdjustment(adjustment);
        }
    }

    public static void enterBenchmarkMode(DisplayManager displayManager, boolean enable) {
        try {
            if (VersionUtils.isP()) {
                // The method is found by name at runtime, so a missing method or an invoke failure
                // ends in the catch below.
                Method method = displayManager.getClass().getMethod("enterBenchmarkMode",
                        boolean.class);
                method.invoke(displayManager, enable);
            } else {
                // Below P this throw routes into the same logging path instead of returning
                // quietly.
                throw new UnsupportedOperationException();
            }
        } catch (Throwable t) {
            Log.e(TAG, t.toString());
        }
    }

}
