/*
 * Answers device capability questions from several sources: system feature flags through
 * PackageManager, a per-user system setting, the default display's supported modes, a brand system
 * property, the default locale and a secure setting. Each method is a stateless static check. Most
 * return false when the context (and, where checked, the package manager) is null. The "support"
 * checks built on "disable" features invert the flag, so they are true unless that feature is
 * present.
 */
package com.android.wallpaper.livepicker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import java.util.Locale;

public class ColorUtils {
    private static final String AMOLED_THEME_FEATURE = "oppo.amoled.theme";
    private static final String TAG = "ColorUtils";
    private static final String EXP_VERSTION_FEATURE = "oppo.version.exp";
    private static final String ONLY_SHOW_FIND_LIVE_WALLPAPER = "oppo.launcher.show.find.live_wallpaper";
    private static final String PICTORIAL_NOT_SUPPORT_FEATURE = "oppo.keyguard.disable.pictorial";
    public static final String NAVIGATE_UP_PACKAGE = "navigate_parent_package";
    public static final String NAVIGATE_UP_TITLE_ID = "navigate_title_id";
    /**
     * oppo launcher for 5 row and 4 line desktop.
     */
    private static final String LAYOUT5x4_FEATURE = "oppo.launcher.layout5x4";

    public static final int SCREEN_ON_PLAY_TIME = 6000;
    private static final String SIMPLE_MODE_DISABLE = "oppo.launcher.simple_mode.disable";
    private static final String ICON_STYLE_DISABLE = "oppo.uxicons.disable.uxicons";
    private static final String IS_ICON_FALLEN_DISABLED_STRING = "oppo.launcher.icon_fallen.disable";
    /**
     * Both the value meaning setup is finished and the default used when the setting is missing.
     */
    private static final int BOOT_WIZARD_OVER = 1;
    /**
     * System settings key naming the package that provides the unlock screen.
     */
    private static final String OPPO_UNLOCK_CHANGE_PKG = "oppo_unlock_change_pkg";
    private static final String DEFAULT_OPPO_UNLOCK_PKG = "com.android.systemui";
    private static final String DEFAULT_OPPO_UNLOCK_PKG_KEYGUARD = "com.android.keyguard";
    private static final String BRAND_SUB_REALME = "realme";
    private static final String PRODUCT_BRAND_SUB = "ro.product.brand.sub";
    /**
     * The feature-flag checks from here to isSupportIconFallen share one pattern: a null context
     * or package manager gives false and is logged, otherwise the result comes from
     * hasSystemFeature.
     */
    public static boolean isExpVersion(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isExpVersion, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isExpVersion, cannot get packageManager!");
            return false;
        }
        return packageManager.hasSystemFeature(EXP_VERSTION_FEATURE);
    }

    public static boolean isShowFindLiveWallpaperVersion(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isShowFindLiveWallpaperVersion, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isShowFindLiveWallpaperVersion, cannot get packageManager!");
            return false;
        }
        return packageManager.hasSystemFeature(ONLY_SHOW_FIND_LIVE_WALLPAPER);
    }

    public static boolean isPictorialNotSupport(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isPictorialNotSupport, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isPictorialNotSupport, cannot get packageManager!");
            return false;
        }
        return packageManager.hasSystemFeature(PICTORIAL_NOT_SUPPORT_FEATURE);
    }

    public static boolean isSupportLayout5x4(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isSupportLayout5x4, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isSupportLayout5x4, cannot get packageManager!");
            return false;
        }
        return packageManager.hasSystemFeature(LAYOUT5x4_FEATURE);
    }

    /**
     * Inverted check: true unless the disable feature is present. A null context or package
     * manager still gives false, not true.
     */
    public static boolean isSupportSimpleMode(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isSupportSimpleMode, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isSupportSimpleMode, cannot get packageManager!");
            return false;
        }
        return !packageManager.hasSystemFeature(SIMPLE_MODE_DISABLE);
    }

    public static boolean isSupportIconStyle(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isSupportIconStyle, context is null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.e(TAG, "isSupportIconStyle, cannot get packageManager!");
            return false;
        }
        return !packageManager.hasSystemFeature(ICON_STYLE_DISABLE);
    }

    public static boolean isSupportIconFallen(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isSupportIconFallen, context is null!");
            return false;
        }
        return !context.getPackageManager().hasSystemFeature(IS_ICON_FALLEN_DISABLED_STRING);
    }

    /**
     * Reads the setting for the calling user. True when it is unset or empty, or names either
     * default package; any other package name gives false.
     */
    public static boolean isSupportChangeLockScreen(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isSupportChangeLockScreen, context is null!");
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            LogUtils.e(TAG, "isSupportChangeLockScreen, cannot get contentResolver!");
            return false;
        }
        String oppoKeyguardPkg = Settings.System.getStringForUser(resolver, OPPO_UNLOCK_CHANGE_PKG, UserHandle.myUserId());
        if (TextUtils.isEmpty(oppoKeyguardPkg)
                || DEFAULT_OPPO_UNLOCK_PKG.equals(oppoKeyguardPkg)
                || DEFAULT_OPPO_UNLOCK_PKG_KEYGUARD.equals(oppoKeyguardPkg)) {
            return true;
        }
        return false;
    }

    /**
     * Scans the default display's supported modes and returns true at the first one above 89 Hz.
     * Example: modes of 60 and 90 return true at 90; a display with only 60 returns false, as does
     * a missing display.
     */
    public static boolean isSupportHighRefreshRate(Context context) {
        if (context == null) {
            return false;
        }
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            Display.Mode supportedModes[] = display.getSupportedModes();
            for (Display.Mode mode : supportedModes) {
                float refreshRate = mode.getRefreshRate();
                LogUtils.d(TAG, "isSupportHighRefreshRate, refreshRate:" + refreshRate);
                if (Float.compare(refreshRate, 89.0f) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The context is not used; this and the other brand-based checks below just return the brand
     * check's result.
     */
    public static boolean isSupportLauncherBottomSearchBox(Context context) {
        return isRealme();
    }

    public static boolean isSupportDoubleClickLock() {
        return isRealme();
    }

    /**
     * Calling equalsIgnoreCase on the constant means the property's case does not matter and its
     * value needs no null check.
     */
    public static boolean isRealme() {
        return BRAND_SUB_REALME.equalsIgnoreCase(SystemProperties.get(PRODUCT_BRAND_SUB));
    }

    public static boolean isSupportAppUpdateDot() {
        return isRealme();
    }

    public static boolean isSupportAnimSpeedQuickDefault() {
        return isRealme();
    }

    /**
     * Locale.toString gives language_COUNTRY, for example "zh_CN". A locale that also has a script
     * or variant gives a longer string and does not match.
     */
    public static boolean isCanShowLunarCalendar() {
        String locale = Locale.getDefault().toString();
        return TextUtils.equals("zh_CN", locale)
                || TextUtils.equals("zh_HK", locale)
                || TextUtils.equals("zh_TW", locale);
    }

    /**
     * if boot wizard is over ,return true, or return false;
     */
    public static boolean isBootWizardOver(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "isBootWizardOver, context is null!");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The default equals the "over" value, so a device where the setting was never written
        // counts as finished.
        return Settings.Secure.getInt(contentResolver, "user_setup_complete", BOOT_WIZARD_OVER) == BOOT_WIZARD_OVER;
    }
}
