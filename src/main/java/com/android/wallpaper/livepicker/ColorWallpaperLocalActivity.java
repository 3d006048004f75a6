package com.android.wallpaper.livepicker;

/**
 * Local wallpapers screen, opened from the wallpaper entry on devices with dynamic wallpapers: the
 * wallpaper detail screen.
 */
public class ColorWallpaperLocalActivity extends ColorWallpaperDetailActivity {
}
