/*
 * Calls the static helpers of the util package directly against a Robolectric application,
 * changing system properties, system features and settings between calls to watch each answer
 * change. Most tests share the application and its shadow package manager held in fields; a few
 * set up the wallpaper detail activity to get a real window for the toolbar and dialog helpers.
 * The dialog test drives clicks and touch events through the main looper, and the statistics test
 * reads what was logged under a fixed tag.
 */
package com.android.wallpaper.livepicker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import color.support.v7.app.AlertDialog;

import com.android.wallpaper.livepicker.ColorWallpaperDetailActivity;
import com.android.wallpaper.livepicker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The public helpers of livepicker.util, called as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class LivepickerUtilTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's package manager, used to switch system features on.
     */
    private final ShadowPackageManager mPackages = shadowOf(mApp.getPackageManager());

    @Test
    public void util() {
        String[] india = mApp.getResources().getStringArray(R.array.only_india_show_live_wallpaper_black_list);
        String[] find = mApp.getResources().getStringArray(R.array.only_find_show_live_wallpaper_black_list);
        // The expected hidden list is the region list followed by the find list, each in resource
        // order.
        List<String> hidden = new ArrayList<>(Arrays.asList(india));
        hidden.addAll(Arrays.asList(find));
        // With no region set, both lists are hidden.
        assertEquals(hidden, Util.getHideWallpaperClassName(mApp));
        ShadowSystemProperties.override("ro.oppo.regionmark", "in");
        // With the region property set, only the find list stays hidden.
        assertEquals(Arrays.asList(find), Util.getHideWallpaperClassName(mApp));
        mPackages.setSystemFeature("oppo.launcher.show.find.live_wallpaper", true);
        // Once the find feature is on, nothing is hidden in that region.
        assertTrue(Util.getHideWallpaperClassName(mApp).isEmpty());

        ComponentName find0 = new ComponentName(mApp.getPackageName(), find[0]);
        // Given a package and class name, the helper leaves that component disabled in the package
        // manager.
        Util.disableHideWallpaper(find0.getPackageName(), find0.getClassName(), mApp);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                mApp.getPackageManager().getComponentEnabledSetting(find0));

        assertTrue(Util.isLmpOrAbove());
        assertTrue(Util.isDefaultTheme());
        ShadowSystemProperties.override("persist.sys.themeflag", "17");
        // A themeflag of 17 is enough to make the theme non-default, and icon styles then cannot
        // be set.
        assertFalse(Util.isDefaultTheme());
        assertFalse(Util.canSetIconStyle());
    }

    @Test
    public void colorUtils() {
        assertTrue(ColorUtils.isSupportChangeLockScreen(mApp));
        // Both unset and the keyguard package count as support; any other package does not.
        Settings.System.putString(mApp.getContentResolver(), "oppo_unlock_change_pkg", "com.android.keyguard");
        assertTrue(ColorUtils.isSupportChangeLockScreen(mApp));
        Settings.System.putString(mApp.getContentResolver(), "oppo_unlock_change_pkg", "com.other.lockscreen");
        assertFalse(ColorUtils.isSupportChangeLockScreen(mApp));
        // A null context gives false rather than throwing.
        assertFalse(ColorUtils.isSupportChangeLockScreen(null));

        assertTrue(ColorUtils.isBootWizardOver(mApp));
        // A user_setup_complete value of 0 marks setup as not done.
        Settings.Secure.putInt(mApp.getContentResolver(), "user_setup_complete", 0);
        assertFalse(ColorUtils.isBootWizardOver(mApp));

        // By default every check in this group is false and the three support checks below are
        // true.
        assertFalse(ColorUtils.isExpVersion(mApp) || ColorUtils.isPictorialNotSupport(mApp)
                || ColorUtils.isSupportLayout5x4(mApp) || ColorUtils.isRealme());
        assertTrue(ColorUtils.isSupportSimpleMode(mApp) && ColorUtils.isSupportIconStyle(mApp)
                && ColorUtils.isSupportIconFallen(mApp));
        for (String feature : new String[] {"oppo.version.exp", "oppo.keyguard.disable.pictorial",
                "oppo.launcher.layout5x4", "oppo.launcher.simple_mode.disable", "oppo.uxicons.disable.uxicons",
                "oppo.launcher.icon_fallen.disable"}) {
            // Each of these features flips one of the checks; the disable features turn the
            // support checks off.
            mPackages.setSystemFeature(feature, true);
        }
        // The sub-brand property is set together with the features, so the test does not show
        // which of them each helper reads.
        ShadowSystemProperties.override("ro.product.brand.sub", "Realme");
        assertTrue(ColorUtils.isExpVersion(mApp) && ColorUtils.isPictorialNotSupport(mApp)
                && ColorUtils.isSupportLayout5x4(mApp) && ColorUtils.isSupportAppUpdateDot());
        assertFalse(ColorUtils.isSupportSimpleMode(mApp) || ColorUtils.isSupportIconStyle(mApp)
                || ColorUtils.isSupportIconFallen(mApp));
    }

    @Test
    public void launcherUtils() {
        assertFalse(LauncherUtils.isHideLiveWallpaperFeature(mApp));
        mPackages.setSystemFeature("oppo.sys.light.func", true);
        // The light-function feature makes the helper report live wallpapers as hidden; a null
        // context gives false.
        assertTrue(LauncherUtils.isHideLiveWallpaperFeature(mApp));
        assertFalse(LauncherUtils.isHideLiveWallpaperFeature(null));
        // No launcher installed: no answer.
        assertNull(LauncherUtils.callProvider(mApp, "isLayoutLocked", null, null));
    }

    @Test
    public void clickUtil() {
        // After reset() the first call passes, and an immediate second call is refused.
        ClickUtil.reset();
        assertTrue(ClickUtil.clickable());
        assertFalse(ClickUtil.clickable());
        ClickUtil.reset();
        assertTrue(ClickUtil.clickable());
    }

    @Test
    public void romVersionUtil() {
        // With no code property set, the version is UNKNOWN.
        assertEquals(RomVersionUtil.UNKNOWN, RomVersionUtil.getRomVersionCode());
        ShadowSystemProperties.override("ro.build.version.calvofen.code", "6");
        // A code of 6 maps to the constant checked here.
        assertEquals(RomVersionUtil.ColorOS_3_0, RomVersionUtil.getRomVersionCode());
    }

    @Test
    public void toolbarUtil() {
        Activity activity = Robolectric.setupActivity(ColorWallpaperDetailActivity.class);
        ToolbarUtil.setStatusBarTransparentAndBlackFont(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The result must equal exactly these three flags, not merely contain them.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, flags);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(activity.getColor(R.color.wallpaperchooser_navigation_bar_color),
                activity.getWindow().getNavigationBarColor());
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the bar colours set above take effect.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        int height = ToolbarUtil.getStatusBarHeight(activity);
        assertTrue(height > 0);
        // The status bar view the helper builds is as tall as the measured status bar.
        assertEquals(height, ToolbarUtil.getStatusBarView(activity).getLayoutParams().height);
    }

    @Test
    public void themeBundleUtils() {
        // A null argument gives false.
        assertFalse(ThemeBundleUtils.getImmersiveTheme(null));
    }

    @Test
    public void alertDialogUtils() {
        Activity activity = Robolectric.setupActivity(ColorWallpaperDetailActivity.class);
        // One slot per listener, so each records the button it was called for.
        int[] clicked = new int[2];
        DialogInterface.OnClickListener first = (d, which) -> clicked[0] = which;
        DialogInterface.OnClickListener second = (d, which) -> clicked[1] = which;

        AlertDialog alert = AlertDialogUtils.showAlertDialog(activity, "Title", "Message", "No", "Yes", first, second);
        assertTrue(alert.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, alert.getWindow().getAttributes().type);
        assertEquals("Title", text(alert, androidx.appcompat.R.id.alertTitle));
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("Message", message.getText().toString());
        assertEquals(Gravity.CENTER, message.getGravity());
        // The first text, No, lands on the positive button and the second, Yes, on the negative;
        // the first listener answers the positive click.
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Yes", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click listeners run through the main looper, so it is idled before the result is read.
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);

        AlertDialog edit = AlertDialogUtils.showEditDialog(activity, R.layout.dialog_edit_signature_layout, "Edit",
                "Cancel", "Done", first, second);
        assertTrue(edit.isShowing());
        assertEquals("Edit", text(edit, androidx.appcompat.R.id.alertTitle));
        assertTrue(edit.findViewById(R.id.edit_content) != null);
        // Here the first text, Cancel, is the negative button and Done the positive; the second
        // listener answers the negative click.
        assertEquals("Done", edit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", edit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[1]);

        // With the dialog away from the screen's left edge, a tap in the middle of the signature
        // keeps it and a tap on the clear icon at its end clears it.
        AlertDialogUtils.showEditContentDialog(activity, "Hello", null);
        ShadowLooper.idleMainLooper();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        // The field's own width serves as the left offset, so screen and view coordinates differ.
        int screenLeft = field.getWidth();
        tapUp(field, field.getWidth() / 2, screenLeft);
        assertEquals("Hello", field.getText().toString());
        // x is the middle of the right compound drawable: the width, minus the right padding,
        // minus half the icon's width.
        tapUp(field, field.getWidth() - field.getPaddingRight()
                - field.getCompoundDrawables()[2].getBounds().width() / 2, screenLeft);
        assertEquals("", field.getText().toString());
    }

    /** Releases a touch at x in the view, which lies screenLeft pixels from the screen's left edge. */
    private static void tapUp(View view, int x, int screenLeft) {
        // The event is created at screen x and then offset back by screenLeft, so getX() is
        // view-relative while the raw x keeps the screen position.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + screenLeft, view.getHeight() / 2f, 0);
        event.offsetLocation(-screenLeft, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool.
        event.recycle();
    }

    @Test
    public void statisticsUtils() {
        StatisticsUtils stats = StatisticsUtils.getInstance(mApp);
        stats.statsClickLiveWallpaper();
        stats.statsSetLauncherWallpaper();
        stats.statsSetLauncherAndKeyguardWallpaper();
        stats.statsScreenLockSettingsEnter();
        List<String> sent = new ArrayList<>();
        // Collects the messages logged under the statistics tag, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NearMeStatistics")) {
            sent.add(item.msg);
        }
        // Each event logs as onCommon, the same numeric id, the event key and null; the four must
        // appear in call order.
        assertEquals(Arrays.asList("onCommon 20519001 click_live_wallpaper null",
                "onCommon 20519001 click_set_launcher_wallpaper null",
                "onCommon 20519001 click_set_launcher_and_proguard_wallpaper null",
                "onCommon 20519001 screen_lock_enter null"), sent);
    }

    private static String text(android.app.Dialog dialog, int id) {
        // Casts to TextView, so the id must point at one.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
