package com.calvofen.inner.graphics;

import android.graphics.drawable.AdaptiveIconDrawable;

/**
 * Stand-in for the maker's platform wrapper over AdaptiveIconDrawable: the size of the icon's
 * foreground layer as a fraction of the icon's own bounds (the framework draws each layer with an
 * extra inset around the visible part).
 */
public class AdaptiveIconDrawableWrapper {

    private AdaptiveIconDrawableWrapper() {
    }

    public static float getForegroundScalePercent(AdaptiveIconDrawable drawable) {
        return drawable.getForeground().getBounds().width() / (float) drawable.getBounds().width();
    }
}
