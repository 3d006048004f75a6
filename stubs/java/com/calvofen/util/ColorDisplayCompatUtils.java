package com.calvofen.util;

import android.view.WindowManager;

/**
 * Stand-in for the maker's display-compat utility: a package's cutout mode, in the framework's
 * WindowManager.LayoutParams terms, from the lists of the data it is given.
 */
public class ColorDisplayCompatUtils {
    private final ColorDisplayCompatData mData;

    public ColorDisplayCompatUtils(ColorDisplayCompatData data) {
        mData = data;
    }

    public int getAppCutoutMode(String packageName) {
        if (mData.getLocalCutoutShowList().contains(packageName)) {
            return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
        if (mData.getLocalCutoutHideList().contains(packageName)) {
            return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        return WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
    }
}
