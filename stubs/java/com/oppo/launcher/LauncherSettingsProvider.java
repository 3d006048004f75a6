package com.oppo.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the launcher's settings provider (authority com.oppo.launcher.settings), another
 * program on the device. It answers call() for the method names the settings screen and its search
 * provider use: the extras of a call that is not a read (method_is_get false or absent) are kept,
 * and every known call answers with all values kept so far. Unknown methods answer null. Not in
 * the app's manifest: runs and tests register it, as the installed launcher would be.
 */
public class LauncherSettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.oppo.launcher.settings";
    private static final String METHOD_IS_GET = "method_is_get";
    private static final Set<String> METHODS = new HashSet<>(Arrays.asList("getLayoutSettings",
            "getLauncherModeSettings", "isLayoutLocked", "isShowIndicatedApp", "isAddAppToWorkspace",
            "isDoubleClickLock", "isShowSearchBox", "METHOD_IS_IN_SIMPLE_MODE",
            "app_update_dot_settings", "launcher_arrangement_mode", "launcher_slide_down_settings"));

    private final Bundle mValues = new Bundle();

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!METHODS.contains(method)) {
            return null;
        }
        if (extras != null && !extras.getBoolean(METHOD_IS_GET)) {
            mValues.putAll(extras);
            mValues.remove(METHOD_IS_GET);
        }
        return new Bundle(mValues);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
