package com.android.wallpaper.livepicker;

import android.app.Activity;

/**
 * The live wallpaper list, opened from the entrance row's live wallpaper image.
 */
public class LiveWallpaperActivity extends Activity {
}
