package com.android.wallpaper.livepicker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The home/lock-screen settings screen: ColorWallpaperFragment under an app bar with the toolbar
 * and the divider that ToolbarBehavior moves.
 */
public class ColorWallpaperCategorySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newFragment())
                    .commitNow();
        }
    }

    /**
     * The screen hosted under the app bar.
     */
    protected Fragment newFragment() {
        return new ColorWallpaperFragment();
    }
}
