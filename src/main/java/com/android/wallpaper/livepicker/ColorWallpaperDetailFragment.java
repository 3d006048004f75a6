package com.android.wallpaper.livepicker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.wallpaper.livepicker.util.LogUtils;
import com.android.wallpaper.livepicker.util.Util;

/**
 * The wallpaper detail screen: the wallpaper entrance row. Its helpers are shared by other screens.
 */
public class ColorWallpaperDetailFragment extends BaseFragment {
    private static final String TAG = "ColorWallpaperDetailFragment";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_wallpaper_detail, rootKey);
    }

    @Override
    protected void setTitle() {
        mToolbar.setTitle(R.string.set_wallpaper_title);
    }

    /**
     * True when either theme store package is installed.
     */
    public static boolean isThemespaceInstalled(Context context) {
        return Util.isPackageInstalled(context, ColorWallpaperFragment.THEME_PACKAGE_OLD)
                || Util.isPackageInstalled(context, ColorWallpaperFragment.THEME_PACKAGE_NEW);
    }

    /**
     * Starts the activity; one that cannot be found gives the activity_not_found toast.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.e(TAG, "startActivitySafely: intent == null..");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            LogUtils.e(TAG, "startActivitySafely: Unable to launch. intent= " + intent);
        }
    }
}
