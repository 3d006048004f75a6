/*
 * Forwards getForegroundScalePercent to AdaptiveIconDrawableWrapper when VersionUtils.isQ() is
 * true. Every failure becomes a new UnSupportedApiVersionException, so that is the only checked
 * type callers see.
 */
package com.calvofen.compat.graphics;

import android.graphics.drawable.AdaptiveIconDrawable;

import com.calvofen.inner.graphics.AdaptiveIconDrawableWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

/**
 * {@hide}
 */
public class AdaptiveIconDrawableNative {

    private AdaptiveIconDrawableNative() {
    }

    public static float getForegroundScalePercent(AdaptiveIconDrawable obj)
            throws UnSupportedApiVersionException {
        try {
            if (VersionUtils.isQ()) {
                return AdaptiveIconDrawableWrapper.getForegroundScalePercent(obj);
            } else {
                throw new UnSupportedApiVersionException("Not supported before Q");
            }
        } catch (Throwable e) {
            // This also catches the version exception thrown just above, so the "Not supported
            // before Q" exception arrives as the cause of the wrapper exception, not as the
            // exception itself.
            throw new UnSupportedApiVersionException(e);
        }
    }
}
