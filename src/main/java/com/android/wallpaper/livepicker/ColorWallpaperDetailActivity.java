package com.android.wallpaper.livepicker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Wallpaper details screen, opened from the settings screen's wallpaper entry and by the action
 * com.calvofen.intent.action.SET_WALLPAPER_DETAILS.
 */
public class ColorWallpaperDetailActivity extends AppCompatActivity {
}
