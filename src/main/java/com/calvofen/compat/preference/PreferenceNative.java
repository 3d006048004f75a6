/*
 * Static helper that triggers a preference click against its screen, choosing a code path by
 * platform version and turning every failure into a log entry.
 */
package com.calvofen.compat.preference;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.calvofen.inner.preference.PreferenceWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class PreferenceNative {
    private static final String TAG = "PreferenceNative";

    private PreferenceNative() {
    }

    public static void performClick(Preference preference, PreferenceScreen preferenceScreen) {
        try {
            if (VersionUtils.isQ()) {
               PreferenceWrapper.performClick(preference, preferenceScreen);
            } else if (VersionUtils.isO()) {
                // From O up to before Q, the public performClick(PreferenceScreen) method is
                // looked up reflectively on the preference's runtime class; a missing method
                // surfaces as an exception that is only logged.
                Class<? extends Preference> preferenseClazz = preference.getClass();
                Method method = preferenseClazz.getMethod("performClick", PreferenceScreen.class);
                method.invoke(preference, preferenceScreen);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }
}
