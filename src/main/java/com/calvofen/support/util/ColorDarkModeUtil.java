package com.calvofen.support.util;

import android.os.Build;
import android.view.View;

public class ColorDarkModeUtil {

    private ColorDarkModeUtil() {
    }

    /**
     * Allows or forbids the system's forced dark mode on the view (Q and later; earlier releases
     * have no forced dark mode).
     */
    public static void setForceDarkAllow(View view, boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allow);
        }
    }
}
