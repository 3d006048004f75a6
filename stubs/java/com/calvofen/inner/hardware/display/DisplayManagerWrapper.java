package com.calvofen.inner.hardware.display;

import android.hardware.display.DisplayManager;

/**
 * Stand-in for the maker's platform wrapper over DisplayManager: hands on to the framework's
 * hidden DisplayManager.setTemporaryAutoBrightnessAdjustment.
 */
public class DisplayManagerWrapper {

    private DisplayManagerWrapper() {
    }

    public static void setTemporaryAutoBrightnessAdjustment(DisplayManager displayManager, float adjustment) {
        displayManager.setTemporaryAutoBrightnessAdjustment(adjustment);
    }
}
