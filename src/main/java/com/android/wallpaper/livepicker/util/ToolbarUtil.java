/*
 * Static helpers for an activity's system bars and action bar. One makes the status bar
 * transparent with the layout drawn beneath it and chooses light or dark bar icons from boolean
 * resources. Another builds a full-width image view as tall as the status bar. The remaining two
 * read the status bar height and pick the title string.
 */
package com.android.wallpaper.livepicker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.wallpaper.livepicker.R;

public class ToolbarUtil {

    public static void setStatusBarTransparentAndBlackFont(Activity activity) {

        Window window = activity.getWindow();
        // This replaces any earlier flags. The later getSystemUiVisibility read starts from this
        // value and ORs more flags in, so the two calls must stay in this order.
        window.getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(activity.getColor(R.color.wallpaperchooser_navigation_bar_color));
        View decorView = activity.getWindow().getDecorView();
        // The window draws the bar colours set above only when this flag is present.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean statusBarColorWhiteCommon = activity.getResources().getBoolean(
                R.bool.is_status_white);
        boolean navigationBarColorDark = activity.getResources().getBoolean(R.bool.is_navigation_night);
        int option = decorView.getSystemUiVisibility();
        // A non-white status bar gets dark icons through LIGHT_STATUS_BAR; otherwise only
        // LAYOUT_STABLE is added and the icons stay light.
        if (!statusBarColorWhiteCommon) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        // When this resource is true, dark navigation-bar icons are requested.
        if (navigationBarColorDark) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        decorView.setSystemUiVisibility(option);
    }

    public static View getStatusBarView(Activity activity) {
        int height = getStatusBarHeight(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.wallpaperchooser_statusbar_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Finds the framework's status_bar_height dimension by name. getIdentifier yields 0 when the
     * name is not found, so the method returns 0 and the caller gets a zero-height view rather
     * than an exception.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                                                              "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * pictorialSupport selects actionbar_title; otherwise the combined lock screen and wallpaper
     * title is used.
     */
    public static String getActionbarTitle(Context context, boolean pictorialSupport) {
        if (pictorialSupport) {
            return context.getResources().getString(R.string.actionbar_title);
        } else {
            return context.getResources().getString(
                                                    R.string.lockscreen_and_wallpaper_settings_title);
        }
    }
}
