/*
 * Reports whether the immersive-theme boolean resource is set, and returns false instead of
 * throwing when the context or its resources are null.
 */
package com.android.wallpaper.livepicker.util;

import android.content.Context;

import com.android.wallpaper.livepicker.R;

public class ThemeBundleUtils {

    public static boolean getImmersiveTheme(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        return context.getResources().getBoolean(R.bool.is_immsersive_theme);
    }
}
