package com.calvofen.compat.os;

import android.util.Log;

import com.calvofen.inner.os.EnvironmentWrapper;

import java.io.File;

public class EnvironmentNative {

    private static final String TAG = "EnvironmentNative";

    private EnvironmentNative() {
    }

    /**
     * @return the product partition's root, or null when the platform does not give one
     */
    public static File getOppoProductDirectory() {
        try {
            return EnvironmentWrapper.getOppoProductDirectory();
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * @return the custom partition's root, or null when the platform does not give one
     */
    public static File getOppoCustomDirectory() {
        try {
            return EnvironmentWrapper.getOppoCustomDirectory();
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
