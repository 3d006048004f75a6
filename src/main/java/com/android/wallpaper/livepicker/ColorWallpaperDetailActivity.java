package com.android.wallpaper.livepicker;

import androidx.fragment.app.Fragment;

/**
 * Wallpaper details screen, opened from the settings screen's wallpaper entry and by the action
 * com.calvofen.intent.action.SET_WALLPAPER_DETAILS: ColorWallpaperDetailFragment under the
 * settings screen's app bar.
 */
public class ColorWallpaperDetailActivity extends ColorWallpaperCategorySettings {

    @Override
    protected Fragment newFragment() {
        return new ColorWallpaperDetailFragment();
    }
}
