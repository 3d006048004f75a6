package com.android.wallpaper.livepicker.testing;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.os.UserHandle;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part of Settings.System: as on a device, USER_CURRENT reads and writes the current
 * user's settings. Robolectric's shadow keeps it as a user of its own. Registered for every run
 * and test in robolectric.properties.
 */
@Implements(Settings.System.class)
public class CurrentUserSettings extends ShadowSettings.ShadowSystem {

    @Implementation
    protected static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
        return ShadowSettings.ShadowSystem.putStringForUser(cr, name, value, resolve(userHandle));
    }

    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        return ShadowSettings.ShadowSystem.getStringForUser(cr, name, resolve(userHandle));
    }

    private static int resolve(int userHandle) {
        return userHandle == UserHandle.USER_CURRENT ? ActivityManager.getCurrentUser() : userHandle;
    }
}
