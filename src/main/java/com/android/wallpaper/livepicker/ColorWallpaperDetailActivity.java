package com.android.wallpaper.livepicker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Wallpaper details screen, opened from the settings screen's wallpaper entry and by the action
 * com.calvofen.intent.action.SET_WALLPAPER_DETAILS: ColorWallpaperDetailFragment under the
 * settings screen's app bar.
 */
public class ColorWallpaperDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ColorWallpaperDetailFragment())
                    .commitNow();
        }
    }
}
