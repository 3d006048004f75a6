/*
 * Talks to the launcher's settings content provider through ContentResolver call(), retrying once
 * with a fresh client on RemoteException, and checks a system feature flag that hides live
 * wallpapers. Each call acquires and closes its own clients, so no state is held between calls.
 */
package com.android.wallpaper.livepicker.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

public class LauncherUtils {
    private static final String FEATURE_LIGHT_FUNC = "oppo.sys.light.func";
    private static final String TAG = "LauncherUtils";
    /**
     * Authority of the launcher's settings provider that callProvider targets.
     */
    private static final Uri LAUNCHER_PROVIDER_URI = Uri
            .parse("content://com.oppo.launcher.settings");

    /**
     * call launcher provider method
     *
     * @param context context
     * @param methodName method name
     * @param arg arg
     * @param extras extras
     */
    public static Bundle callProvider(Context context, String methodName, String arg, Bundle extras) {
        if (context == null || TextUtils.isEmpty(methodName)) {
        	LogUtils.e(TAG, "callProvider context = " + context
                    + ", methodName = " + methodName);
        	return null;
        }
        ContentProviderClient client = null;
        ContentProviderClient retryClient = null;
        Bundle result = null;
        try {
            // With an unstable client, death of the provider's process shows up as a
            // RemoteException instead of ending the caller, which lets the retry below run.
            client = context.getContentResolver().acquireUnstableContentProviderClient(
                    LAUNCHER_PROVIDER_URI);
            if (client != null) {
            	result = client.call(methodName, arg, extras);
            }
        } catch (RemoteException remoteException) {
            LogUtils.e(TAG, "callProvider try again, " +
                            "remoteException = " + remoteException);
        	// A second, new client is acquired for the retry; if it fails too, the failure is only
        	// logged and null is returned.
        	try {
                retryClient = context.getContentResolver().acquireUnstableContentProviderClient(
                        LAUNCHER_PROVIDER_URI);
                if (retryClient != null) {
                    result = retryClient.call(methodName, arg, extras);
                }
            } catch (RemoteException remoteExceptionAgain) {
                LogUtils.e(TAG, "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
            }
        } finally {
        	// Both clients are closed on every path, including when the retry also failed.
        	if (client != null) {
                client.close();
        	}
        	if (retryClient != null) {
                retryClient.close();
        	}
        }
        return result;
    }

    /**
     * hide the live wallpaper or not,default,not hide
     *
     * @param context context
     * @return true,just show the static wallpaper only ,not the live wallpaper .
     */
    public static boolean isHideLiveWallpaperFeature(Context context) {
        if (context == null) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.hasSystemFeature(FEATURE_LIGHT_FUNC);
        }
    }
}
