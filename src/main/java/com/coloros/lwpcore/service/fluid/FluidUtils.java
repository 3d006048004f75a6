/*
 * Splat helpers: a 100 ms rate limit shared across the process, used to recolour strokes, and a
 * dim random splat colour.
 */
package com.coloros.lwpcore.service.fluid;

import android.os.SystemClock;

import com.coloros.gdxlite.math.Color;
import com.coloros.gdxlite.math.MathUtils;

class FluidUtils {

    /**
     * Starts at Long.MIN_VALUE, so the first call returns true.
     */
    private static long lastUpdate = Long.MIN_VALUE;

    // Returns true at most once every 100 ms.
    static boolean shouldUpdate() {
        long now = SystemClock.elapsedRealtime();
        if (lastUpdate + 100 < now) {
            lastUpdate = now;
            return true;
        }
        return false;
    }

    static Color randomSplatColor() {
        float hue = MathUtils.random(-210.0f, 90.0f);
        float saturation = MathUtils.random(1f, 1f);
        return new Color().set(hue, saturation, 1f).scale(0.15f);
    }
}
