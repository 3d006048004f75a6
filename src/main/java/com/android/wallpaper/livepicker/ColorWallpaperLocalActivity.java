package com.android.wallpaper.livepicker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Local wallpapers screen, opened from the wallpaper entry on devices with dynamic wallpapers.
 */
public class ColorWallpaperLocalActivity extends AppCompatActivity {
}
