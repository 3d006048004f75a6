/*
 * Static checks and actions for the live wallpaper picker: platform version tests, whether a
 * package is installed, whether the current user's theme flag marks the default theme, which live
 * wallpaper class names to hide, and disabling a component. The hide list is built from resource
 * arrays, chosen by a region system property and by ColorUtils.
 */
package com.android.wallpaper.livepicker.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.os.UserHandle;

import com.android.wallpaper.livepicker.R;

import java.util.ArrayList;

/**
 * Utility class
 */

public class Util {

    public static final String TAG = "Util";
    private static final String INDIA_ID = "IN";
    private static final String REGION_MARK_PROPERTY = "ro.oppo.regionmark";
    public static final int ANDROID_O = Build.VERSION_CODES.O;

    public static boolean isLmpOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= ANDROID_O;
    }

    /**
     * A NameNotFoundException leaves packageInfo null, so the method returns false instead of
     * throwing.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (packageInfo != null);
    }

    private static final String SYSTEM_PROPERTIES_THEMEFLAG = "persist.sys.themeflag";

    /**
     * User 0 reads the bare property, and any other user id is appended; for example, user 10
     * reads persist.sys.themeflag.10.
     */
    private static String getThemeKeyForUser() {
        int uid = UserHandle.myUserId();
        if (uid > 0) {
            return SYSTEM_PROPERTIES_THEMEFLAG + "." + uid;
        } else {
            return SYSTEM_PROPERTIES_THEMEFLAG;
        }
    }

    public static boolean isDefaultTheme() {
        // A missing property reads as 0 and counts as default. Example: 0x11 & 0x10 is nonzero, so
        // the theme is not default, while 0x01 is default.
        long flag = SystemProperties.getLong(getThemeKeyForUser(), 0);
        boolean isDefault = (flag & ICON_FLAG_MASK) == 0;
        LogUtils.d(TAG, "isDefaultTheme: isDefaultTheme = " + isDefault);
        return isDefault;
    }

    private static final long ICON_FLAG_MASK = 0x10L;

    /**
     * Icon style can be set exactly when the theme is default; nothing else is checked.
     */
    public static boolean canSetIconStyle() {
        return isDefaultTheme();
    }

    /**
     * Returns an empty list when resources are null. Otherwise each selected array is appended in
     * full, so an entry that appears in both arrays is added twice.
     */
    public static ArrayList<String> getHideWallpaperClassName(Context context) {
        ArrayList<String> blackWallPaperList = new ArrayList<>();
        if (context.getResources() != null) {
            String regionmark = SystemProperties.get(REGION_MARK_PROPERTY, "");
            // The match ignores case, so "in" also counts. Any other value, including the fallback
            // used when the property is unset, adds the India-only list.
            boolean isInRegionmake = INDIA_ID.equalsIgnoreCase(regionmark);
            //现在要求已隐藏的壁纸，在其他地区不可见。所以印度地区以外，都将隐藏壁纸添加进黑名单中。
            if (!isInRegionmake) {
                String[] indiaWallPaperList = context.getResources().getStringArray(
                        R.array.only_india_show_live_wallpaper_black_list);
                for (int i = 0; i < indiaWallPaperList.length; i++) {
                    blackWallPaperList.add(indiaWallPaperList[i]);
                }
            }

            // Hide the Find wallpapers when this version doesn't show them.
            if (!ColorUtils.isShowFindLiveWallpaperVersion(context)) {
                String[] findWallPaperList = context.getResources().getStringArray(
                        R.array.only_find_show_live_wallpaper_black_list);
                for (int i = 0; i < findWallPaperList.length; i++) {
                    blackWallPaperList.add(findWallPaperList[i]);
                }
            }
        }
        return blackWallPaperList;
    }

    public static void disableHideWallpaper(String packageName, String className, Context context) {
        // A null context or package manager is logged as an error, and the method returns without
        // changing anything.
        if (context == null) {
            LogUtils.e(TAG, "disableHideWallpaper, the context is null");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "disableHideWallpaper, the packageManager is null");
            return;
        }
        ComponentName componentName = new ComponentName(packageName, className);
        // Writes only when the state is not already DISABLED, so DEFAULT and ENABLED components
        // are both switched off and a repeated call changes nothing.
        int state = packageManager.getComponentEnabledSetting(componentName);
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != state) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
    }
}
