package com.calvofen.support.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * The maker's switch preference, here the androidx switch preference.
 */
public class ColorSwitchPreference extends SwitchPreferenceCompat {

    public ColorSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
