/*
 * Drives the wallpaper and launcher settings screen end to end. Each test seeds the launcher's
 * settings provider with tell, opens the settings activity with open, acts on preferences, then
 * checks what reached the provider, Settings.System or Settings.Secure, and which intents, toasts
 * and statistics log lines resulted. Row assignment text is read by binding a fresh view holder,
 * and dialogs are driven through ShadowDialog. The main looper is idled wherever the fragment
 * posts work. mController and mFragment are replaced on each open, so calls after a reopen act on
 * the new screen.
 */
package com.android.wallpaper.livepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.wallpaper.livepicker.util.ToolbarBehavior;
import com.calvofen.support.preference.ColorSwitchLoadingPreference;
import com.calvofen.support.util.ColorStatusBarResponseUtil;
import com.oppo.launcher.LauncherSettingsProvider;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the system starts it, with the launcher's settings provider installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorWallpaperFragmentTest {
    /**
     * Robolectric's application for the current test, used for string lookups, settings reads and
     * writes, package installs and broadcasts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Registered in setUp; tests call it directly, both to seed values before open or resume and
     * to read back what the fragment wrote.
     */
    private LauncherSettingsProvider mLauncher;
    /**
     * Set only by open, so a test must open the screen before using this or mFragment.
     */
    private ActivityController<ColorWallpaperCategorySettings> mController;
    private ColorWallpaperFragment mFragment;

    @Before
    public void setUp() {
        // Registered before every test so the values the fragment reads when it opens come from
        // this provider instance.
        mLauncher = Robolectric.setupContentProvider(LauncherSettingsProvider.class,
                LauncherSettingsProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        // One test switches the default to CHINA; resetting it here keeps later tests in the same
        // JVM on US.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void opensWithTitleAndEntries() {
        // Without pictorial_support the toolbar shows the lock screen and wallpaper title; the
        // later open with that extra shows the action bar title and adds entry_subscription.
        open(new Intent(Intent.ACTION_MAIN));
        Toolbar toolbar = mController.get().findViewById(R.id.toolbar);
        assertEquals(mApp.getString(R.string.lockscreen_and_wallpaper_settings_title), toolbar.getTitle());
        assertTrue(((CoordinatorLayout.LayoutParams) mController.get().findViewById(R.id.app_bar)
                .getLayoutParams()).getBehavior() instanceof ToolbarBehavior);
        for (String key : new String[] {"launcher_layout", "launcher_mode", "launcher_is_compact_arrangement",
                "launcher_is_layout_locked", "launcher_slide_down", "key_icon_fallen", "launcher_use_shortcut",
                "app_startup_anim_speed", "set_wallpaper", "set_icon_style", "key_screen_lock_signature"}) {
            assertNotNull(key, mFragment.findPreference(key));
        }
        // Pictorial and theme store are absent, and so are their entries; the layout is the launcher's.
        assertNull(mFragment.findPreference("pictorial_category"));
        assertNull(mFragment.findPreference("set_theme"));
        // With neither the theme store nor the pictorial package installed, the layout entry
        // starts the launcher's own layout settings class.
        mFragment.findPreference("launcher_layout").performClick();
        Intent layout = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(new ComponentName(ColorWallpaperFragment.LAUNCHER_PACKAGE_NAME,
                ColorWallpaperFragment.LAUNCHER_LAYOUT_SETTINGS_CLS), layout.getComponent());

        open(new Intent(Intent.ACTION_MAIN).putExtra("pictorial_support", true));
        toolbar = mController.get().findViewById(R.id.toolbar);
        assertEquals(mApp.getString(R.string.actionbar_title), toolbar.getTitle());
        assertNotNull(mFragment.findPreference("entry_subscription"));
    }

    @Test
    public void launcherModeShowsAndHidesEntries() {
        Bundle mode = new Bundle();
        // launcher_mode_vaule holds the numeric mode the fragment branches on, while launcher_mode
        // is the label shown as the row's assignment text.
        mode.putInt("launcher_mode_vaule", ColorWallpaperFragment.LAUNCHER_MODE_DRAWER);
        mode.putString("launcher_mode", "Drawer");
        // Seeded before open so the first resume reads drawer mode.
        tell("getLauncherModeSettings", mode);
        open(new Intent(Intent.ACTION_MAIN));
        assertTrue(mFragment.findPreference("launcher_is_show_indicated_app").isVisible());
        assertTrue(mFragment.findPreference("add_app_to_launcher").isVisible());
        assertEquals("Drawer", assignment("launcher_mode"));

        mode.putInt("launcher_mode_vaule", ColorWallpaperFragment.LAUNCHER_MODE_SIMPLE);
        tell("getLauncherModeSettings", mode);
        // Pause and resume make the fragment reread the mode without being rebuilt, so the same
        // mFragment shows the new visibility.
        mController.pause().resume();
        assertFalse(mFragment.findPreference("launcher_is_show_indicated_app").isVisible());
        // In simple mode these entries are removed from the screen rather than hidden, so
        // findPreference returns null; standard mode puts them back.
        assertNull(mFragment.findPreference("launcher_layout"));
        assertNull(mFragment.findPreference("key_icon_fallen"));

        mode.putInt("launcher_mode_vaule", ColorWallpaperFragment.LAUNCHER_MODE_STANDARD);
        tell("getLauncherModeSettings", mode);
        mController.pause().resume();
        assertNotNull(mFragment.findPreference("launcher_layout"));
        assertNotNull(mFragment.findPreference("key_icon_fallen"));
    }

    @Test
    public void launcherSwitchesWriteTheLauncherAndShowIt() {
        // Set before open so the screen is built with this brand property in effect.
        ShadowSystemProperties.override("ro.product.brand.sub", "realme");
        open(new Intent(Intent.ACTION_MAIN));
        // Each row holds the preference key, the provider method that reads it back, and the
        // bundle key that carries the boolean.
        String[][] switches = {{"launcher_is_layout_locked", "isLayoutLocked", "is_layout_locked"},
                {"launcher_is_show_indicated_app", "isShowIndicatedApp", "is_show_indicated_app"},
                {"add_app_to_launcher", "isAddAppToWorkspace", "is_add_app_to_workspace"},
                {"launcher_double_click_lock", "isDoubleClickLock", "is_double_click_lock"},
                {"launcher_is_show_search_box", "isShowSearchBox", "is_show_search_box"},
                {"app_update_dot", "app_update_dot_settings", "is_app_update_dot_open"}};
        for (String[] s : switches) {
            TwoStatePreference p = mFragment.findPreference(s[0]);
            boolean before = p.isChecked();
            p.performClick();
            // The default passed to getBoolean is the old state, so if the key was never written
            // the check fails instead of passing by accident.
            assertEquals(s[0], !before, mLauncher.call(s[1], null, null).getBoolean(s[2], before));
            assertEquals(s[0], !before, p.isChecked());
            // Turns the layout lock back off, because a locked layout makes the later search box
            // switch refuse its click.
            if (s[0].equals("launcher_is_layout_locked")) {
                p.performClick();
            }
        }
    }

    @Test
    public void lockedLayoutRefusesLayoutModeAndSearchBox() {
        ShadowSystemProperties.override("ro.product.brand.sub", "realme");
        Bundle locked = new Bundle();
        locked.putBoolean("is_layout_locked", true);
        // Seeded before open so the fragment sees a locked layout on its first read.
        tell("isLayoutLocked", locked);
        open(new Intent(Intent.ACTION_MAIN));
        mFragment.findPreference("launcher_layout").performClick();
        assertEquals(mApp.getString(R.string.launcher_layout_locked_toast), ShadowToast.getTextOfLatestToast());
        mFragment.findPreference("launcher_mode").performClick();
        // One toast per 3 s, and neither click went anywhere.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(mController.get()).getNextStartedActivity());

        TwoStatePreference searchBox = mFragment.findPreference("launcher_is_show_search_box");
        // The click is refused: the switch stays unchecked and nothing is written, so the
        // provider's bundle has no search box key at all.
        searchBox.performClick();
        assertFalse(searchBox.isChecked());
        assertFalse(mLauncher.call("isShowSearchBox", null, null).containsKey("is_show_search_box"));
    }

    @Test
    public void compactArrangementSendsInverseAndStopsLoadingAfterOneSecond() {
        open(new Intent(Intent.ACTION_MAIN));
        ColorSwitchLoadingPreference compact = mFragment.findPreference("launcher_is_compact_arrangement");
        assertFalse(compact.isChecked());
        // After the click the provider holds launcher_is_compact true and the switch shows its
        // loading state.
        compact.performClick();
        assertTrue(mLauncher.call("getLayoutSettings", null, null).getBoolean("launcher_is_compact"));
        assertTrue(compact.getSwitch().isLoading());
        // Loading ends exactly at one second of main looper time: it is still on after 999 ms and
        // off after 1 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(compact.getSwitch().isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(compact.getSwitch().isLoading());
        // The switch shows the launcher's state when the screen comes back.
        mController.pause().resume();
        assertTrue(compact.isChecked());
    }

    @Test
    public void slideDownLabelSendsItsType() {
        Bundle slide = new Bundle();
        // Type 1 is expected to show the notification center label and type 0 the global search
        // label, as the assertions below trace.
        slide.putInt("launcher_slide_down_type", 1);
        tell("launcher_slide_down_settings", slide);
        open(new Intent(Intent.ACTION_MAIN));
        String search = mApp.getString(R.string.search_global);
        String notifications = mApp.getString(R.string.notification_center);
        assertEquals(notifications, assignment("launcher_slide_down"));

        // Each pick in the list dialog writes its index to the provider, and the row's text
        // follows the pick.
        choose("launcher_slide_down", 0);
        assertEquals(0, mLauncher.call("launcher_slide_down_settings", null, null).getInt("launcher_slide_down_type"));
        assertEquals(search, assignment("launcher_slide_down"));
        choose("launcher_slide_down", 1);
        assertEquals(1, mLauncher.call("launcher_slide_down_settings", null, null).getInt("launcher_slide_down_type"));
        assertEquals(notifications, assignment("launcher_slide_down"));
    }

    @Test
    public void statusBarTapScrollsToTop() {
        open(new Intent(Intent.ACTION_MAIN));
        RecyclerView list = mFragment.getListView();
        // Scrolls to the last row and lays out at a fixed size, so the first visible position is
        // past 0 before the tap.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        // Idling delivers the broadcast to the fragment, and a second layout applies the resulting
        // scroll before the check.
        mApp.sendBroadcast(new Intent(ColorStatusBarResponseUtil.ACTION_STATUS_BAR_CLICKED));
        ShadowLooper.idleMainLooper();
        layout(list);
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void signatureEditStoresAndShowsIt() {
        open(new Intent(Intent.ACTION_MAIN));
        String label = mApp.getString(R.string.category_screen_lock_signature);
        // With no signature stored, the row's assignment falls back to the entry's own label.
        assertEquals(label, assignment("key_screen_lock_signature"));

        editSignature("Hello");
        assertEquals("Hello", Settings.System.getString(mApp.getContentResolver(), "key_oppo_screen_lock_signature"));
        assertEquals("Hello", assignment("key_screen_lock_signature"));
        // Saving sends one screen_lock_signature statistics event; saving the same text again
        // sends none, so the count stays 1.
        assertEquals(1, counted("screen_lock_signature"));
        editSignature("Hello");
        assertEquals(1, counted("screen_lock_signature"));

        // Saving empty text stores an empty string rather than removing the setting, and the row
        // goes back to showing the label.
        editSignature("");
        assertEquals("", Settings.System.getString(mApp.getContentResolver(), "key_oppo_screen_lock_signature"));
        assertEquals(label, assignment("key_screen_lock_signature"));
    }

    @Test
    public void lunarSwitchWritesSettingInChineseLocales() {
        open(new Intent(Intent.ACTION_MAIN));
        // Under the US default the lunar switch is hidden; it becomes visible only once the
        // default is CHINA and the screen is reopened.
        assertFalse(mFragment.findPreference("key_show_lunar_calendar").isVisible());

        Locale.setDefault(Locale.CHINA);
        open(new Intent(Intent.ACTION_MAIN));
        TwoStatePreference lunar = mFragment.findPreference("key_show_lunar_calendar");
        assertTrue(lunar.isVisible());
        lunar.performClick();
        // The setting is stored as the string true or false.
        assertEquals("true", Settings.System.getString(mApp.getContentResolver(), "key_is_show_lunar_calendar"));
        assertTrue(lunar.isChecked());
        // The switch stays checked across pause and resume, so it agrees with the stored value
        // when that is reread.
        mController.pause().resume();
        assertTrue(lunar.isChecked());
        lunar.performClick();
        assertEquals("false", Settings.System.getString(mApp.getContentResolver(), "key_is_show_lunar_calendar"));
        assertFalse(lunar.isChecked());
        // Each toggle logs one statistics event carrying a state map, so there is exactly one on
        // event and one off event.
        assertEquals(1, counted("{state_screen_lock_lunar_calendar=on}"));
        assertEquals(1, counted("{state_screen_lock_lunar_calendar=off}"));
    }

    @Test
    public void startupSpeedStoresRawValueAndShowsLabel() {
        // The labels come from the same array resource the list dialog shows, so an index here is
        // a dialog position.
        String[] labels = mApp.getResources().getStringArray(R.array.app_startup_anim_speed);
        open(new Intent(Intent.ACTION_MAIN));
        // With nothing stored on the default display, the row shows the first label.
        assertEquals(labels[0], assignment("app_startup_anim_speed"));
        // Picking index 2 stores the raw value 2-slow in Settings.Secure, while the row shows the
        // third label.
        choose("app_startup_anim_speed", 2);
        assertEquals("2-slow", Settings.Secure.getString(mApp.getContentResolver(), "setting_app_startup_anim_speed"));
        assertEquals(labels[2], assignment("app_startup_anim_speed"));

        // Empty again on a high-refresh display: the fallback is the second entry.
        Settings.Secure.putString(mApp.getContentResolver(), "setting_app_startup_anim_speed", "");
        // Adding a 120 Hz mode beside the 60 Hz one changes the fallback; the row is read again
        // after pause and resume.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1080, 2400, 60f),
                new Display.Mode(1080, 2400, 120f));
        mController.pause().resume();
        assertEquals(labels[1], assignment("app_startup_anim_speed"));
    }

    @Test
    public void entriesOpenOtherPrograms() {
        install(ColorWallpaperFragment.THEME_PACKAGE_NEW);
        install(ColorWallpaperFragment.PICTORIAL_PACKAGE_NAME_NEW);
        // This open passes key_from; the theme intent from the later open, which omits it, lacks
        // FLAG_ACTIVITY_CLEAR_TASK.
        open(new Intent(Intent.ACTION_MAIN).putExtra("key_from", "OPPOLauncher"));
        Intent theme = click("set_theme");
        assertEquals(ColorWallpaperFragment.ACTION_SET_THEME, theme.getAction());
        assertEquals(new ComponentName(ColorWallpaperFragment.THEME_PACKAGE_NEW, ColorWallpaperFragment.SET_THEME_CLS),
                theme.getComponent());
        // The theme store receives the title resource id and this package's name as extras.
        assertEquals(R.string.set_theme_title, theme.getIntExtra("title_id_for_themestore", 0));
        assertEquals(mApp.getPackageName(), theme.getStringExtra("current_package_for_themestore"));
        assertTrue((theme.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // One statistics event is logged per theme click.
        assertEquals(1, counted("click_set_theme"));
        assertEquals(ColorWallpaperFragment.PICTORIAL_CLASS_NAME_NEW,
                click("entry_subscription").getComponent().getClassName());
        Intent wallpaper = click("set_wallpaper");
        assertEquals(ColorWallpaperDetailActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertTrue((wallpaper.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(ColorWallpaperFragment.ACTION_SET_ICON_STYLE, click("set_icon_style").getAction());

        // Old packages are preferred; the detail screen also answers its action.
        install(ColorWallpaperFragment.THEME_PACKAGE_OLD);
        install(ColorWallpaperFragment.PICTORIAL_PACKAGE_NAME_OLD);
        open(new Intent(Intent.ACTION_MAIN));
        Intent oldTheme = click("set_theme");
        assertEquals(ColorWallpaperFragment.THEME_PACKAGE_OLD, oldTheme.getComponent().getPackageName());
        assertEquals(0, oldTheme.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(ColorWallpaperFragment.PICTORIAL_CLASS_NAME_OLD,
                click("entry_subscription").getComponent().getClassName());
        assertNotNull(new Intent(ColorWallpaperFragment.ACTION_SET_WALLPAPER).resolveActivity(mApp.getPackageManager()));

        // No program answers the icon style action.
        shadowOf(mApp).checkActivities(true);
        assertNull(click("set_icon_style"));
        assertEquals(mApp.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconStyleNeedsDefaultThemeAndSecondaryUserSeesNoPictorial() {
        install(ColorWallpaperFragment.PICTORIAL_PACKAGE_NAME_OLD);
        // A theme flag of 17 leaves icon style disabled with its message shown; after 1 and a
        // resume it is enabled with an empty summary.
        ShadowSystemProperties.override("persist.sys.themeflag", "17");
        // As a non-system user the pictorial category is disabled, and its entry shows the tip
        // string as its summary.
        shadowOf(mApp.getSystemService(UserManager.class)).setIsSystemUser(false);
        open(new Intent(Intent.ACTION_MAIN));
        Preference iconStyle = mFragment.findPreference("set_icon_style");
        assertFalse(iconStyle.isEnabled());
        assertEquals(mApp.getString(R.string.set_icon_style_disable_msg), iconStyle.getSummary());
        assertFalse(mFragment.findPreference("pictorial_category").isEnabled());
        assertEquals(mApp.getString(R.string.oppo_sub_account_revise_settings_tips),
                mFragment.findPreference("entry_subscription").getSummary());

        ShadowSystemProperties.override("persist.sys.themeflag", "1");
        mController.pause().resume();
        assertTrue(iconStyle.isEnabled());
        assertEquals("", iconStyle.getSummary());
    }

    private void open(Intent intent) {
        // setup runs create, start and resume, so the fragment has read the provider and built its
        // screen before the test inspects it.
        mController = Robolectric.buildActivity(ColorWallpaperCategorySettings.class, intent).setup();
        // The cast fails if something other than ColorWallpaperFragment is placed in
        // fragment_container.
        mFragment = (ColorWallpaperFragment) mController.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private void tell(String method, Bundle values) {
        // Calls the provider method with the bundle as extras; the tests use this to seed what the
        // fragment reads on open or resume.
        mLauncher.call(method, null, values);
    }

    private Intent click(String key) {
        mFragment.findPreference(key).performClick();
        // Returns null when the click started no activity, for example when a toast is shown
        // instead.
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a package that has only its name set, so the package manager reports it as
        // installed.
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** The assignment text the entry's row shows, or null when it shows none. */
    private String assignment(String key) {
        // Runs any posted preference updates first, so the bound row reflects the latest state.
        ShadowLooper.idleMainLooper();
        RecyclerView list = mFragment.getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        int position = adapter.getPreferenceAdapterPosition(key);
        // A new holder is created and bound directly, so rows outside the visible area can still
        // be read.
        PreferenceViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        TextView text = (TextView) holder.findViewById(R.id.assignment);
        // A hidden assignment view yields null rather than any text it still holds.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Picks an entry of a list preference in its dialog. */
    private void choose(String key, int index) {
        mFragment.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking a position in the dialog's list acts as the user's pick; idling afterwards lets
        // the dismissal and the stored value settle.
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    private void editSignature(String text) {
        mFragment.findPreference("key_screen_lock_signature").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the latest dialog is the signature editor before typing into it.
        assertEquals(mApp.getString(R.string.title_screen_lock_signature),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        // The text is set before the positive button is clicked, so the click saves it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View view) {
        // The list is measured and laid out at an exact 480x400, because first visible positions
        // are only known after a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
    }

    /** How many statistics events the SDK got that name this text. */
    private static int counted(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NearMeStatistics")) {
            // The leading space avoids matching the text in the middle of a longer word; a line
            // holding the text twice still counts once.
            count += item.msg.contains(" " + text) ? 1 : 0;
        }
        return count;
    }
}
