/*
 * Calls the framework split-screen manager directly rather than through reflection. A missing
 * framework method becomes UnSupportedApiVersionException, and other failures become a result of
 * 0.
 */
package com.calvofen.compat.app.splitscreen;

import android.content.Intent;
import android.util.Log;

import com.calvofen.splitscreen.ColorSplitScreenManager;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

public class ColorSplitScreenManagerNative {
    private static final String TAG = "ColorSplitScreenNative";

    private ColorSplitScreenManagerNative() {
    }

    public static int splitScreenForEdgePanel(Intent intent, int position) throws UnSupportedApiVersionException {
        // A null intent is rejected before the version check, so it throws
        // IllegalArgumentException even before Q.
        if (intent == null) {
            throw new IllegalArgumentException("splitScreenForEdgePanel intent=null");
        }
        if (!VersionUtils.isQ()) {
            Log.e(TAG, "splitScreenForEdgePanel not support before Q");
            throw new UnSupportedApiVersionException();
        }
        try {
            return ColorSplitScreenManager.getInstance().splitScreenForEdgePanel(intent, position);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "splitScreenForEdgePanel failed, NoSuchMethodError");
            throw new UnSupportedApiVersionException();
        } catch (Throwable e) {
            Log.e(TAG, "splitScreenForEdgePanel failed." + e.toString());
            return 0;
        }
    }
}
