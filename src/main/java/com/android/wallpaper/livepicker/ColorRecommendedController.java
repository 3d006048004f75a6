package com.android.wallpaper.livepicker;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

/**
 * Shows the screen's recommended entries (category KEY_RECOMMENDED_CATEGORY) that can be opened:
 * an entry whose intent no installed activity answers is hidden, and the category with it when
 * none is left.
 */
public class ColorRecommendedController {
    public static final String KEY_RECOMMENDED_CATEGORY = "recommended_category";
    private final Context mContext;

    public ColorRecommendedController(Context context) {
        mContext = context;
    }

    public void displayPreference(PreferenceScreen screen) {
        PreferenceGroup category = screen.findPreference(KEY_RECOMMENDED_CATEGORY);
        if (category == null) {
            return;
        }
        boolean anyShown = false;
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            Preference entry = category.getPreference(i);
            Intent intent = entry.getIntent();
            boolean canOpen = intent != null
                    && intent.resolveActivity(mContext.getPackageManager()) != null;
            entry.setVisible(canOpen);
            anyShown |= canOpen;
        }
        category.setVisible(anyShown);
    }
}
