/*
 * Supplies package-level defaults for a seek bar widget (colors, thumb, progress and background
 * radii with scale factors, velocity thresholds and animation durations) and static helpers used
 * alongside them. getColor resolves an optional ColorStateList against a view's current drawable
 * state, getDefaultColor applies it with the background default as fallback, and touchInSeekBar
 * hit-tests a touch against the bar's padded horizontal area.
 */
package com.calvofen.support.widget.seekbar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarHelper {

    /**
     * Black at alpha 12 of 255; also the fallback color that getDefaultColor returns.
     */
    static final int DEFAULT_BACKGROUND_COLOR = Color.argb(12, 0 , 0 , 0);

    static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF2AD181");

    static final int DEFAULT_SECONDARYPROGRESS_COLOR = Color.argb(76, 255 , 255 , 255);

    static final float DEFAULT_THUMB_OUT_RADIUS = 6.0f;

    static final float DEFAULT_THUMB_SCALE_OUT_RADIUS = 7.0f;

    static final float  THUMB_OUT_RADIUS_SCALE =  1.722f;

    static final float DEFAULT_THUMB_IN_RADIUS = 4.0f;

    static final float DEFAULT_THUMB_SCALE_IN_RADIUS = 3.67f;

    static final float THUMB_IN_RADIUS_SCALE = 1.417f;

    static final int DEFAULT_THUMB_COLOR = Color.WHITE;

    static final float DEFAULT_THUMB_SHADOW_RADIUS = 14.0f;

    static final float PROGRESS_RADIUS_SCALE =  2.667f;

    static final float DEFAULT_PROGRESS_SCALE_RADIUS = 2.0f;

    static final float DEFAULT_PROGRESS_RADIUS = 1.0f;

    static final float BACKGROUND_RADIUS_SCALE = 2.0f;

    static final float DEFAULT_BACKGROUND_RADIUS = 1.0f;

    static final int VELOCITY_COMPUTE_TIME = 100;

    static final int FAST_MOVE_VELOCITY = 95;

    static final float FAST_MOVE_SCALE_RANGE = 2.0f;

    static final int RELEASE_ANIM_DURATION = 120;

    static final int TOUCH_ANIMATION_ENLARGE_DURATION = 115;

    static final int TOUCH_ANIMATION_SHRINK_DURATION = 87;

    /**
     * A null tint returns defaultColor directly; otherwise the entry matching the view's current
     * drawable state is used, with defaultColor again when no state entry matches.
     */
    static int getColor(View view, ColorStateList tint, int defaultColor) {
        if (tint == null) {
            return defaultColor;
        } else {
            return tint.getColorForState(view.getDrawableState(), defaultColor);
        }
    }

     /**
      * The fallback is always DEFAULT_BACKGROUND_COLOR, whatever part of the bar the tint is for.
      */
     static int getDefaultColor(View view, ColorStateList tint){
         return getColor(view , tint ,SeekBarHelper.DEFAULT_BACKGROUND_COLOR);
     }

    /**
     * Uses view-local coordinates with inclusive bounds: horizontally padding is excluded,
     * vertically the full height counts. For width 200 with 16 padding on each side, x from 16 to
     * 184 is inside.
     */
    static boolean touchInSeekBar(MotionEvent event, View seekBar) {
        final float x = event.getX();
        final float y = event.getY();
        return x >= seekBar.getPaddingLeft() &&
                x <= (seekBar.getWidth() - seekBar.getPaddingRight()) &&
                y >= 0 &&
                y <= seekBar.getHeight();
    }

}
