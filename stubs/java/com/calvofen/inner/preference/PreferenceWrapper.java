package com.calvofen.inner.preference;

import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * Stand-in for the maker's platform wrapper over android.preference.Preference: hands on to the
 * framework's hidden Preference.performClick(PreferenceScreen).
 */
public class PreferenceWrapper {

    private PreferenceWrapper() {
    }

    public static void performClick(Preference preference, PreferenceScreen preferenceScreen) {
        preference.performClick(preferenceScreen);
    }
}
