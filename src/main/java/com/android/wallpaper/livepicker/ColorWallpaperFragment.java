/*
 * Builds and drives a settings screen for home-screen, personalization and lock-screen options on
 * top of the androidx preference library. onCreatePreferences inflates the XML, reads intent
 * extras and calls initPreferences, which looks up every preference, removes the ones the device
 * or user does not support and loads their starting values. Most launcher switches read and write
 * their state through LauncherUtils.callProvider, passing a method name and a Bundle, while
 * lock-screen and animation values live in Settings.System and Settings.Secure. onResume re-reads
 * all of this state so changes made elsewhere show up. Clicks and changes arrive through
 * onPreferenceTreeClick and onPreferenceChange, which either launch another activity or call the
 * matching sync method.
 */
package com.android.wallpaper.livepicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import color.support.v7.app.AlertDialog;

import com.android.wallpaper.livepicker.util.AlertDialogUtils;
import com.android.wallpaper.livepicker.util.ColorUtils;
import com.android.wallpaper.livepicker.util.LauncherUtils;
import com.android.wallpaper.livepicker.util.LogUtils;
import com.android.wallpaper.livepicker.util.StatisticsUtils;
import com.android.wallpaper.livepicker.util.ToolbarUtil;
import com.android.wallpaper.livepicker.util.Util;
import com.calvofen.support.preference.ColorJumpPreference;
import com.calvofen.support.preference.ColorListPreference;
import com.calvofen.support.preference.ColorSwitchLoadingPreference;
import com.calvofen.support.preference.ColorSwitchPreference;
import com.calvofen.support.util.ColorStatusBarResponseUtil;
import com.calvofen.support.widget.ColorSwitch;
import com.oppo.statistics.util.LogUtil;

/**
 * Settings fragment that doubles as the change listener for most of its preferences and as the
 * status-bar click receiver. Each switch change is written out before the UI is updated, and the
 * UI is re-synced on every resume.
 */
public class ColorWallpaperFragment extends BaseFragment implements
        Preference.OnPreferenceChangeListener, ColorStatusBarResponseUtil.StatusBarClickListener {
    private static final String TAG = "ColorWallpaperFragment";

    /**
     * Values compared with mCurLauncherMode, which updateLauncherMode reads as an int from the
     * provider bundle; 0 is the standard layout, 2 the drawer layout and 3 the simple layout.
     */
    public static final int LAUNCHER_MODE_STANDARD = 0;
    public static final int LAUNCHER_MODE_DRAWER = 2;
    public static final int LAUNCHER_MODE_SIMPLE = 3;
    private static final int DETECT_TYPE_SEARCH_BAR = 0;
    private static final int DETECT_TYPE_STATUS_BAR = 1;
    public static final String LAUNCHER_PACKAGE_NAME = "com.oppo.launcher";
    public static final String UXDESIGN_PACKAGE_NAME = "com.coloros.uxdesign";

    public static final String ACTION_LAUNCHER_ICON_FALLEN = "com.oppo.launcher.intent.action.LAUNCHER_ICON_FALLEN";
    public static final String ACTION_LAUNCHER_LAYOUT_SETTINGS = "coloros.intent.action.launcher.LAYOUT_SETTINGS";
    public static final String ACTION_LAUNCHER_MODE_SETTINGS = "com.oppo.launcher.intent.action.LAUNCHER_MODE_SETTINGS";
    public static final String ACTION_LAUNCHER_SHORTCUT_MENU_SETTINGS = "coloros.intent.action.launcher.SHORTCUT_MENU_SETTINGS";
    public static final String LAUNCHER_ICON_FALLEN_CLS = "com.oppo.launcher.settings.LauncherIconFallenSettingActivity";
    public static final String LAUNCHER_IS_COMPACT_ARRANGEMENT_CLS = "com.oppo.launcher.layoutArrangement.SetArrangementModeActivity";
    public static final String LAUNCHER_LAYOUT_SETTINGS_CLS = "com.oppo.launcher.layoutArrangement.LayoutSettingsActivity";
    public static final String LAUNCHER_MODE_CLS = "com.oppo.launcher.settings.LauncherModeSettingActivity";
    public static final String LAUNCHER_SHORTCUT_MENU_CLS = "com.oppo.launcher.shortcut.AppShortcutMenuSettingsActivity";

    /**
     * Preference keys; these must match the keys declared in the pref_wallpaper_category_settings
     * XML, because findPreference and the key switches in onPreferenceChange and
     * onPreferenceTreeClick look preferences up by these strings.
     */
    public static final String KEY_LAUNCHER_CATEGORY = "launcher_category";
    public static final String KEY_LAUNCHER_LAYOUT = "launcher_layout";
    public static final String KEY_LAUNCHER_MODE = "launcher_mode";
    public static final String KEY_ICON_FALLEN = "key_icon_fallen";
    public static final String KEY_LAUNCHER_PAGE = "launcher_page";
    public static final String KEY_LAUNCHER_USE_SHORTCUT = "launcher_use_shortcut";
    public static final String KEY_LAUNCHER_IS_COMPACT_ARRANGEMENT = "launcher_is_compact_arrangement";
    public static final String KEY_LAUNCHER_IS_LAYOUT_LOCKED = "launcher_is_layout_locked";
    public static final String KEY_LAUNCHER_SLIDE_DOWN = "launcher_slide_down";
    public static final String KEY_APP_UPDATE_DOT = "app_update_dot";
    public static final String KEY_LAUNCHER_IS_SHOW_INDICATED_APP = "launcher_is_show_indicated_app";
    public static final String KEY_LAUNCHER_DOUBLE_CLICK_LOCK = "launcher_double_click_lock";
    public static final String KEY_LAUNCHER_IS_SHOW_SEARCH_BOX = "launcher_is_show_search_box";
    public static final String KEY_ADD_APP_TO_LAUNCHER = "add_app_to_launcher";
    public static final String KEY_PERSONALISE_CATEGORY = "personalise_category";
    public static final String KEY_SET_THEME = "set_theme";
    /**
     * Bundle keys read from the launcher-mode provider reply: the first holds the display text for
     * the mode entry and the second holds the int mode value. The first shares its string with
     * KEY_LAUNCHER_MODE but is used only as a bundle key.
     */
    public static final String EXTRA_LAUNCHER_MODE = "launcher_mode";
    public static final String EXTRA_LAUNCHER_MODE_VAULE = "launcher_mode_vaule";
    public static final String EXTRA_PICTORIAL_SUPPORT = "pictorial_support";
    public static final String KEY_SET_SUBSCRIPTION = "entry_subscription";
    public static final String KEY_SET_WALLPAPER = "set_wallpaper";
    public static final String KEY_SET_ICON_STYLE = "set_icon_style";
    private static final String KEY_IS_SHOW_LUNAR_CALENDAR = "key_is_show_lunar_calendar";
    public static final String KEY_SHOW_LUNAR_CALENDAR = "key_show_lunar_calendar";
    public static final String KEY_SCREEN_LOCK_SIGNATURE = "key_screen_lock_signature";
    private static final String KEY_OPPO_SCREEN_LOCK_SIGNATURE = "key_oppo_screen_lock_signature";
    private ColorJumpPreference mJumpScreenLockSignature;

    private static final String PICTORIAL_CATEGORY = "pictorial_category";
    public static final String KEY_SET_APP_STARTUP_ANIM_SPEED = "app_startup_anim_speed";
    private static final String TITLE_ID_FOR_THEMESTORE = "title_id_for_themestore";
    private static final String CURRENT_PACKAGE_FOR_THEMESTORE = "current_package_for_themestore";
    public static final String SET_THEME_CLS = "com.nearme.themespace.activities.LocalProductListActivity";
    public static final String THEME_PACKAGE_NEW = "com.heytap.themestore";
    public static final String THEME_PACKAGE_OLD = "com.nearme.themestore";
    public static final String PICTORIAL_PACKAGE_NAME_OLD = "com.coloros.pictorial";
    public static final String PICTORIAL_PACKAGE_NAME_NEW = "com.heytap.pictorial";
    public static final String PICTORIAL_CLASS_NAME_OLD = "com.coloros.pictorial.ui.SettingActivity";
    public static final String PICTORIAL_CLASS_NAME_NEW = "com.heytap.pictorial.ui.SettingActivity";
    public static final String ACTION_SET_WALLPAPER = "com.calvofen.intent.action.SET_WALLPAPER_DETAILS";
    public static final String ACTION_SET_THEME = "com.nearme.themespace.SET_THEME";
    public static final String ACTION_SET_ICON_STYLE = "com.coloros.uxdesign.icon.ACTION_LAUNCH_SETTINGS";
    /**
     * Pairs of provider method names and bundle keys; each sync method passes the method name to
     * LauncherUtils.callProvider and reads or writes the paired boolean or int key in the bundle.
     */
    private static final String METHOD_IS_ADD_APP_TO_WORKSPACE = "isAddAppToWorkspace";
    private static final String IS_ADD_APP_TO_WORKSPACE = "is_add_app_to_workspace";
    public static final String METHOD_GET_LAUNCHER_MODE_SETTINGS = "getLauncherModeSettings";
    public static final String METHOD_IS_LAYOUT_LOCKED = "isLayoutLocked";
    public static final String IS_LAYOUT_LOCKED = "is_layout_locked";
    private static final String METHOD_IS_DOUBLE_CLICK_LOCK = "isDoubleClickLock";
    private static final String IS_DOUBLE_CLICK_LOCK = "is_double_click_lock";
    private static final String METHOD_IS_IN_SIMPLE_MODE = "METHOD_IS_IN_SIMPLE_MODE";
    private static final String IS_IN_SIMPLE_MODE = "is_in_simple_mode";
    private static final String METHOD_IS_SHOW_SEARCH_BOX = "isShowSearchBox";
    private static final String IS_SHOW_SEARCH_BOX = "is_show_search_box";
    private static final String METHOD_IS_SHOW_INDICATED_APP = "isShowIndicatedApp";
    private static final String IS_SHOW_INDICATED_APP = "is_show_indicated_app";
    private static final String IS_APP_UPDATE_DOT_OPEN = "is_app_update_dot_open";
    private static final String METHOD_APP_UPDATE_DOT_SETTINGS = "app_update_dot_settings";
    private static final String METHOD_LAUNCHER_ARRANGEMENT_MODE = "launcher_arrangement_mode";
    /**
     * Boolean put into every sync bundle, telling the provider whether the call is a read (true)
     * or a write carrying a new value (false).
     */
    private static final String MEATHOD_IS_GET = "method_is_get";
    public static final String METHOD_LAUNCHER_GET_LAYOUT_SETTINGS = "getLayoutSettings";
    private static final String METHOD_LAUNCHER_SLIDE_DOWN_SETTINGS = "launcher_slide_down_settings";
    private static final String EXTRA_LAUNCHER_LAYOUT_TYPE = "launcher_layout_type";
    private static final String EXTRA_LAUNCHER_IS_COMPACT = "launcher_is_compact";
    private static final String LAUNCHER_SLIDE_DOWN_TYPE = "launcher_slide_down_type";
    private static final int MSG_LAUNCHER_SET_ARRANGEMENT_MODE = 1001;
    private static final int APP_STARTUP_ANIM_DEFAULT = ColorUtils.isSupportAnimSpeedQuickDefault() ? 0 : 1;
    /**
     * Delay, in milliseconds, before the loading animation on the arrangement-mode switch is
     * stopped.
     */
    private static final int COLOR_SWITH_LODING_DELAY = 1000;
    /**
     * Settings.Secure key for the startup-animation speed; the first dash-separated part of its
     * stored string is read as the list index.
     */
    private static final String SETTING_APP_STARTUP_ANIM_SPEED = "setting_app_startup_anim_speed";
    /**
     * When the launching intent's key_from extra equals this value, activities started from this
     * screen get FLAG_ACTIVITY_CLEAR_TASK.
     */
    private static final String VALUE_WALLPAPER_SETTING = "OPPOLauncher";
    private static final String KEY_WALLPAPER_SETTING = "key_from";
    /**
     * Application context taken in onCreatePreferences; it is used for settings, resources and
     * toasts so they do not hold onto the activity.
     */
    private Context mContext;

    private ColorJumpPreference mLauncherLayoutEntry;
    private ColorJumpPreference mLauncherModelEntry;
    private ColorJumpPreference mLauncherIconFallenEntry;
    private ColorJumpPreference mLauncherUseShortcutEntry;
    private ColorJumpPreference mSetThemeEntry;
    private ColorJumpPreference mSetIconStyleEntry;
    private ColorJumpPreference mEntrySubscriptionPreference;
    private ColorSwitchPreference mSwitchShowLunarCalendar;
    /**
     * Switch whose toggle runs a loading callback instead of a normal change listener; see the
     * listener set in initPreferences.
     */
    private ColorSwitchLoadingPreference mLauncherArrangementModeSwitch;
    private ColorSwitchPreference mLauncherLayoutLockedSwitch;
    private ColorSwitchPreference mLauncherShowIndicatedAppSwitch;
    private ColorSwitchPreference mLauncherDoubleClickLockSwitch;
    private ColorSwitchPreference mLauncherShowSearchBoxSwitch;
    private ColorSwitchPreference mIsAddAppToLauncherSwitch;
    private ColorSwitchPreference mAppUpdateDotPreference;
    /**
     * Slide-down gesture list; its value is the display label of the chosen option, not a numeric
     * code.
     */
    private ColorListPreference mLaucherSlideListPreference;
    private ColorListPreference mAppStartupSpeedPreference;
    private PreferenceScreen mPreferenceScreen;
    private PreferenceCategory mPersonaliseCategory;

    private PreferenceCategory mPictorialCategory;
    /**
     * Decides whether the pictorial category stays on the screen, and is also passed to
     * ToolbarUtil when the title is built.
     */
    private boolean mPictorialSupport;
    /**
     * Created at the end of onCreatePreferences and resumed and paused with the fragment; it
     * reports status-bar taps to onStatusBarClicked.
     */
    private ColorStatusBarResponseUtil mStatusUtil;

    /**
     * Last launcher mode read from the provider; it starts as standard until updateLauncherMode
     * gets a non-null reply.
     */
    private int mCurLauncherMode = LAUNCHER_MODE_STANDARD;
    /**
     * Value of the key_from extra from the launching intent; may be null, in which case no
     * clear-task flag is added.
     */
    private String mFrom;

    private PreferenceCategory mLauncherCategory;
    /**
     * Time of the last toast shown by showToast; 0 means none has been shown, so the first call
     * always shows one.
     */
    private long mFirstToastTime = 0;
    /**
     * Minimum gap, in milliseconds, between two layout-locked toasts.
     */
    private long mToastIntercalTime = 3000;
    private boolean mPreferenceHighlighted;

    /**
     * Refreshes everything that may have changed while the screen was hidden: layout and mode from
     * the provider, icon-style availability, then each switch and list value. mStatusUtil is
     * resumed last.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLauncherStateInfo(getContext());
        updateIconStyleState(getContext());
        updateChooseStatus();
        mStatusUtil.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStatusUtil.onPause();
    }

    /**
     * Exits early, with nothing inflated, when the fragment has no activity or the activity has no
     * intent. Otherwise inflates the XML first, because initPreferences looks up preferences that
     * exist only after inflation.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.d(TAG, "onCreate activity == null");
            return;
        }
        mContext = activity.getApplicationContext();
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.d(TAG, "onCreate intent == null");
            return;
        }
        // Pictorial support holds if the caller forces it through the extra, or if either
        // pictorial package is installed and ColorUtils does not report it unsupported. For
        // example, extra absent, new package installed and not flagged unsupported gives true.
        mPictorialSupport = intent.getBooleanExtra(EXTRA_PICTORIAL_SUPPORT, false)
                || ((Util.isPackageInstalled(activity, PICTORIAL_PACKAGE_NAME_OLD)
                || Util.isPackageInstalled(activity, PICTORIAL_PACKAGE_NAME_NEW))
                && !ColorUtils.isPictorialNotSupport(getContext()));

        addPreferencesFromResource(R.xml.pref_wallpaper_category_settings);
        initPreferences(mPictorialSupport);
        mFrom = intent.getStringExtra(KEY_WALLPAPER_SETTING);
        // Created after initPreferences, so onResume and onPause depend on onCreatePreferences
        // having reached this line.
        mStatusUtil = new ColorStatusBarResponseUtil(activity);
        mStatusUtil.setStatusBarClickListener(this);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // Disable item animations
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    /**
     * Looks up every preference by key, attaches listeners, removes entries the device, launcher
     * mode or user cannot use, and loads starting values. removePreference drops the entry from
     * its group, but the field keeps the reference, so later code must still check feature flags
     * rather than only null.
     */
    private void initPreferences(boolean pictorialSupport) {
        mPreferenceScreen = getPreferenceScreen();

        mLauncherCategory = mPreferenceScreen.findPreference(KEY_LAUNCHER_CATEGORY);
        mLauncherLayoutEntry = findPreference(KEY_LAUNCHER_LAYOUT);
        mLauncherModelEntry = findPreference(KEY_LAUNCHER_MODE);
        mLauncherIconFallenEntry = findPreference(KEY_ICON_FALLEN);
        mLauncherArrangementModeSwitch = findPreference(KEY_LAUNCHER_IS_COMPACT_ARRANGEMENT);
        // The mode and layout click listeners read mLauncherLayoutLockedSwitch, which is assigned
        // further down; this works because the listeners run only on a later click, after this
        // method has finished.
        mLauncherModelEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // While the layout is locked, a throttled toast is shown and true is returned,
                // which marks the click handled so the preference's default click handling does
                // not run. Returning false lets the normal click go ahead.
                if (mLauncherLayoutLockedSwitch.isChecked()) {
                    showToast(mContext);
                    return true;
                }
                return false;
            }
        });
        mLauncherLayoutEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mLauncherLayoutLockedSwitch.isChecked()) {
                    showToast(mContext);
                    return true;
                }
                return false;
            }
        });
        // The arrangement switch does not use onPreferenceChange. When its loading animation
        // starts, the inverse of its current checked state is sent to the provider, then the
        // animation is stopped after COLOR_SWITH_LODING_DELAY. The checked state is set only from
        // the provider reply in updateLauncherStateInfo.
        mLauncherArrangementModeSwitch.setOnLoadingStateChangedListener(
                new ColorSwitch.OnLoadingStateChangedListener() {
            @Override
            public void onStartLoading() {
                syncLauncherArrangementModeStatus();
                stopLoading(mLauncherArrangementModeSwitch);
            }

            @Override
            public void onStopLoading() {
            }
        });

        mLauncherLayoutLockedSwitch = findPreference(KEY_LAUNCHER_IS_LAYOUT_LOCKED);
        mLauncherLayoutLockedSwitch.setOnPreferenceChangeListener(this);
        // Reads the locked state from the provider right away, so the two click listeners above
        // see the real value from the first click.
        syncLayoutLockedStatus(true);

        mLauncherShowIndicatedAppSwitch = findPreference(KEY_LAUNCHER_IS_SHOW_INDICATED_APP);
        mLauncherShowIndicatedAppSwitch.setOnPreferenceChangeListener(this);
        syncShowIndicateAppStatus(true);
        mLauncherDoubleClickLockSwitch = findPreference(KEY_LAUNCHER_DOUBLE_CLICK_LOCK);
        // The double-click-lock switch is wired and loaded only when ColorUtils reports support;
        // otherwise it is removed from the launcher category.
        if (ColorUtils.isSupportDoubleClickLock()) {
            mLauncherDoubleClickLockSwitch.setOnPreferenceChangeListener(this);
            syncShowDoubleLockStatus(true);
        } else {
            mLauncherCategory.removePreference(mLauncherDoubleClickLockSwitch);
        }
        mLauncherShowSearchBoxSwitch = findPreference(KEY_LAUNCHER_IS_SHOW_SEARCH_BOX);
        // The bottom search-box switch stays only if the device supports it and the provider does
        // not report simple mode. isLauncherInSimpleMode returns false when the call fails.
        if (ColorUtils.isSupportLauncherBottomSearchBox(mContext)
                && !isLauncherInSimpleMode()) {
            mLauncherShowSearchBoxSwitch.setOnPreferenceChangeListener(this);
            syncShowSearchBoxStatus(true);
        } else {
            mLauncherCategory.removePreference(mLauncherShowSearchBoxSwitch);
        }
        mIsAddAppToLauncherSwitch = findPreference(KEY_ADD_APP_TO_LAUNCHER);
        mIsAddAppToLauncherSwitch.setOnPreferenceChangeListener(this);
        syncAddAppToWorkSpaceStatus(true);

        mLauncherUseShortcutEntry = findPreference(KEY_LAUNCHER_USE_SHORTCUT);
        // Entries are removed by device flags: the shortcut entry when ColorUtils reports the
        // export build, and the layout entry when the 5x4 layout is supported.
        if (ColorUtils.isExpVersion(getContext())) {
            mLauncherCategory.removePreference(mLauncherUseShortcutEntry);
        }

        if (ColorUtils.isSupportLayout5x4(getContext())) {
            mLauncherCategory.removePreference(mLauncherLayoutEntry);
        }

        mPictorialCategory = mPreferenceScreen.findPreference(PICTORIAL_CATEGORY);
        if (!pictorialSupport) {
            mPreferenceScreen.removePreference(mPictorialCategory);
        }
        mEntrySubscriptionPreference = findPreference(KEY_SET_SUBSCRIPTION);
        // For a non-system user the pictorial category stays visible but disabled, and the
        // subscription entry's summary is replaced with a tip text. Both are null-checked because
        // the category may already be removed and the entry may be absent from the XML.
        UserManager userManager = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
        if (!userManager.isSystemUser()) {
            if (mPictorialCategory != null) {
                mPictorialCategory.setEnabled(false);
            }
            if (mEntrySubscriptionPreference != null) {
                mEntrySubscriptionPreference.setSummary(getResources().getString(R.string.oppo_sub_account_revise_settings_tips));
            }
        }

        // The theme entry is removed when ColorWallpaperDetailFragment reports no theme app
        // installed, and the icon-style entry is removed when ColorUtils reports no support.
        mPersonaliseCategory = mPreferenceScreen.findPreference(KEY_PERSONALISE_CATEGORY);
        // set theme
        mSetThemeEntry = findPreference(KEY_SET_THEME);
        if (!ColorWallpaperDetailFragment.isThemespaceInstalled(getContext())) {
            mPersonaliseCategory.removePreference(mSetThemeEntry);
        }
        // set icon style
        mSetIconStyleEntry = findPreference(KEY_SET_ICON_STYLE);
        if (!ColorUtils.isSupportIconStyle(mContext)) {
            mPersonaliseCategory.removePreference(mSetIconStyleEntry);
        }
        mAppStartupSpeedPreference = mPreferenceScreen
                .findPreference(KEY_SET_APP_STARTUP_ANIM_SPEED);
        mLaucherSlideListPreference = getPreferenceManager().findPreference(
                KEY_LAUNCHER_SLIDE_DOWN);

        // The slide-down list is null-checked before use, so a missing entry in the XML only skips
        // this setup.
        if (mLaucherSlideListPreference != null) {
            mLaucherSlideListPreference.setOnPreferenceChangeListener(this);
            syncLauncherSlideDownWorkSpaceStatus(true, null);
        }

        // The stored speed string is turned into a list index and a label. A null or empty setting
        // falls back to index 1 on high-refresh-rate devices and to 0 otherwise.
        final String storedSpeed = Settings.Secure.getString(mContext.getContentResolver(),
                SETTING_APP_STARTUP_ANIM_SPEED);
        int index = getAppStartupAnimSpeedIndex(storedSpeed);
        mAppStartupSpeedPreference.setValueIndex(index);
        String status = getAppStartupAnimSpeedStatusText(index);
        mAppStartupSpeedPreference.setAssignment(status);
        mAppStartupSpeedPreference.setOnPreferenceChangeListener(this);
        mAppUpdateDotPreference = mPreferenceScreen.findPreference(KEY_APP_UPDATE_DOT);

        // The update-dot switch is wired only when supported, with its starting value taken from
        // the provider; otherwise it is removed.
        if (mAppUpdateDotPreference != null) {
            if (ColorUtils.isSupportAppUpdateDot()) {
                mAppUpdateDotPreference.setOnPreferenceChangeListener(this);
                syncAppUpdateDotWorkSpaceStatus(true, null);
            } else {
                mLauncherCategory.removePreference(mAppUpdateDotPreference);
            }
        }
        // Lunar-calendar visibility comes from ColorUtils. The switch is checked only when the
        // system setting holds exactly the string "true", so a null or missing value reads as off.
        mSwitchShowLunarCalendar = findPreference(KEY_SHOW_LUNAR_CALENDAR);
        mSwitchShowLunarCalendar.setVisible(ColorUtils.isCanShowLunarCalendar());
        final String isShowLunarCalendar = Settings.System.getString(mContext.getContentResolver(), KEY_IS_SHOW_LUNAR_CALENDAR);
        mSwitchShowLunarCalendar.setChecked(TextUtils.equals("true", isShowLunarCalendar));
        mSwitchShowLunarCalendar.setOnPreferenceChangeListener(this);

        // The signature entry shows the stored signature, or a default resource text when the
        // setting is null or empty.
        mJumpScreenLockSignature = findPreference(KEY_SCREEN_LOCK_SIGNATURE);
        mJumpScreenLockSignature.setJump(null);
        if (TextUtils.isEmpty(Settings.System.getString(mContext.getContentResolver(), KEY_OPPO_SCREEN_LOCK_SIGNATURE))) {
            mJumpScreenLockSignature.setAssignment(getResources().getString(R.string.category_screen_lock_signature));
        } else {
            mJumpScreenLockSignature.setAssignment(Settings.System.getString(mContext.getContentResolver(),
                    KEY_OPPO_SCREEN_LOCK_SIGNATURE));
        }

        editScreenLockSignature();

        // The controller gets the whole preference screen after all removals above, so it sees the
        // final set of entries.
        ColorRecommendedController controller = new ColorRecommendedController(mContext);
        controller.displayPreference(getPreferenceScreen());
    }

    /**
     * On click, opens an edit dialog prefilled with the current stored signature. The confirm
     * callback writes the entered text back to Settings.System and updates the entry's displayed
     * text. The listener returns false, so the click then continues through normal preference
     * handling.
     */
    private void editScreenLockSignature() {
        mJumpScreenLockSignature.setOnPreferenceClickListener((preference) -> {
            String signature = Settings.System.getString(mContext.getContentResolver(),
                    KEY_OPPO_SCREEN_LOCK_SIGNATURE);
            if (getActivity() != null) {
                AlertDialogUtils.showEditContentDialog(getActivity(), signature,
                        (dialog, which) -> {
                            // The dialog handed to the callback is cast to the support AlertDialog
                            // type so the edit field can be found by id; if either the dialog or
                            // the field is missing, nothing is saved.
                            Dialog oppoDialog = (AlertDialog) dialog;
                            if (oppoDialog == null) {
                                LogUtil.e(TAG, "dialog is null.");
                                return;
                            }
                            EditText editText = oppoDialog.findViewById(R.id.edit_content);
                            if (editText == null) {
                                LogUtil.e(TAG, "editText is null.");
                                return;
                            }
                            String content = editText.getText().toString();
                            // The exact text "null" is stored with a space on each side, for
                            // example "null" becomes " null ". Any other text is kept as typed.
                            if (TextUtils.equals("null", content)) {
                                content = " null ";
                            }
                            // The statistics event fires only when the new text differs from the
                            // value read when the dialog opened, including a change to or from
                            // empty.
                            if (!TextUtils.equals(signature, content)) {
                                StatisticsUtils.getInstance(mContext).statsScreenLockSignature();
                            }
                            // Non-empty text is saved and displayed as is. Empty text stores an
                            // empty string and shows the default label, which matches how
                            // initPreferences displays an empty setting.
                            if (!TextUtils.isEmpty(content)) {
                                mJumpScreenLockSignature.setAssignment(content);
                                Settings.System.putString(mContext.getContentResolver(),
                                        KEY_OPPO_SCREEN_LOCK_SIGNATURE, content);
                            } else {
                                mJumpScreenLockSignature.setAssignment(mContext.getString(
                                        R.string.category_screen_lock_signature));
                                Settings.System.putString(mContext.getContentResolver(),
                                        KEY_OPPO_SCREEN_LOCK_SIGNATURE, "");
                            }
                        });
            }
            return false;
        });
    }

    /**
     * Stops the switch's loading animation one second later, and only if it is still loading. A
     * widget that is not a ColorSwitch is ignored.
     */
    private void stopLoading(ColorSwitchLoadingPreference preference) {
        Object switchObj = preference.getSwitch();
        if (switchObj instanceof ColorSwitch) {
            final ColorSwitch colorSwitch = (ColorSwitch) switchObj;
            if (colorSwitch.isLoading()) {
                colorSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colorSwitch.stopLoading();
                    }
                }, COLOR_SWITH_LODING_DELAY);
            }
        }
    }

    /**
     * Handles value changes by key. Every branch except slide-down returns false, which tells the
     * preference framework not to apply the new value. The sync methods therefore write the new
     * state to the provider and set the checked state themselves, and because they run before any
     * change, the switch still holds the old value when they compute its inverse.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        final String key = preference.getKey();
        LogUtils.d(TAG, "onPreferenceChange, key: " + key);
        if (KEY_LAUNCHER_IS_LAYOUT_LOCKED.equals(key)) {
            syncLayoutLockedStatus(false);
        } else if (KEY_LAUNCHER_IS_SHOW_INDICATED_APP.equals(key)) {
            syncShowIndicateAppStatus(false);
        } else if (KEY_ADD_APP_TO_LAUNCHER.equals(key)) {
            syncAddAppToWorkSpaceStatus(false);
        } else if (KEY_SET_WALLPAPER.equalsIgnoreCase(key)) {
            if (getResources().getBoolean(R.bool.feature_has_dynamic_wallpaper)) {
                startActivitySafely(new Intent(getContext(), ColorWallpaperLocalActivity.class));
            } else {
                startActivitySafely(new Intent(getContext(), ColorWallpaperDetailActivity.class));
            }
        } else if (KEY_SET_ICON_STYLE.equalsIgnoreCase(key)) {
            startActivitySafely(new Intent(ACTION_SET_ICON_STYLE));
        } else if (KEY_SET_APP_STARTUP_ANIM_SPEED.equals(key)) {
            int index = getAppStartupAnimSpeedIndex(String.valueOf(newValue));
            String status = getAppStartupAnimSpeedStatusText(index);
            mAppStartupSpeedPreference.setValueIndex(index);
            mAppStartupSpeedPreference.setAssignment(status);
            Settings.Secure.putString(mContext.getContentResolver(),
                    SETTING_APP_STARTUP_ANIM_SPEED,
                    String.valueOf(newValue));
        } else if (KEY_LAUNCHER_SLIDE_DOWN.equals(key)) {
            // Here the method returns true, so the framework also stores the new value; the sync
            // call has already sent the matching type code to the provider.
            syncLauncherSlideDownWorkSpaceStatus(false, String.valueOf(newValue));
            return true;
        } else if (KEY_LAUNCHER_DOUBLE_CLICK_LOCK.equals(key)) {
            syncShowDoubleLockStatus(false);
        } else if (KEY_APP_UPDATE_DOT.equals(key)) {
            // The new boolean is passed through both to the provider and to the switch, instead of
            // being derived by inverting the current checked state.
            syncAppUpdateDotWorkSpaceStatus(false, (boolean) newValue);
        } else if (KEY_SHOW_LUNAR_CALENDAR.equals(key)) {
            // Lunar-calendar state is kept as the strings "true" or "false" in Settings.System.
            // The switch is set directly and an on or off statistics event is logged.
            final boolean isOpen = (boolean) newValue;
            LogUtils.d(TAG, "onPreferenceChange, isOpen: " + isOpen);
            if (isOpen) {
                Settings.System.putString(mContext.getContentResolver(), KEY_IS_SHOW_LUNAR_CALENDAR, "true");
                mSwitchShowLunarCalendar.setChecked(true);
                StatisticsUtils.getInstance(mContext).statsScreenLockLunarCalendar("on");
            } else {
                Settings.System.putString(mContext.getContentResolver(), KEY_IS_SHOW_LUNAR_CALENDAR, "false");
                mSwitchShowLunarCalendar.setChecked(false);
                StatisticsUtils.getInstance(mContext).statsScreenLockLunarCalendar("off");
            }
        } else if (KEY_LAUNCHER_IS_SHOW_SEARCH_BOX.equals(key)) {
            syncShowSearchBoxStatus(false);
        }
        return false;
    }

    /**
     * The icon-fallen entry is removed in simple mode or when the device lacks support; otherwise
     * it is added back to the launcher category, so it can reappear after a mode change.
     */
    private void updateIconFallenEntry() {
        LogUtils.d(TAG, "updateIconFallenEntry ");
        if (mCurLauncherMode == LAUNCHER_MODE_SIMPLE
                || !ColorUtils.isSupportIconFallen(mContext)) {
            mLauncherCategory.removePreference(mLauncherIconFallenEntry);
        } else {
            mLauncherCategory.addPreference(mLauncherIconFallenEntry);
        }
    }

    /**
     * Drawer mode shows the indicated-app and add-app switches and leaves the layout entry as it
     * is. Every other mode hides both switches, then removes the layout entry in simple mode or
     * when the 5x4 layout is supported, and adds it back otherwise.
     */
    private void updateLauncherModeRelatedView() {
        LogUtils.d(TAG, "updateLauncherModeRelatedView,  ");
        if (mCurLauncherMode == LAUNCHER_MODE_DRAWER) {
            mLauncherShowIndicatedAppSwitch.setVisible(true);
            mIsAddAppToLauncherSwitch.setVisible(true);
        } else {
            mLauncherShowIndicatedAppSwitch.setVisible(false);
            mIsAddAppToLauncherSwitch.setVisible(false);
            if (mCurLauncherMode == LAUNCHER_MODE_SIMPLE
                    || ColorUtils.isSupportLayout5x4(getContext())) {
                mLauncherCategory.removePreference(mLauncherLayoutEntry);
            } else {
                mLauncherCategory.addPreference(mLauncherLayoutEntry);
            }
        }
    }

    /**
     * Launches external screens for the theme, subscription, wallpaper and icon-style keys, then
     * always defers to the superclass so default handling still runs.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        LogUtils.d(TAG, "onPreferenceTreeClick, key: " + key);
        if (KEY_SET_THEME.equals(key)) {
            try {
                Intent intent = new Intent();
                intent.setAction(ACTION_SET_THEME);
                // The old theme package is preferred when installed; otherwise the intent targets
                // the new package with the same activity class. The title resource id and this
                // app's package name go along as extras.
                if (Util.isPackageInstalled(mContext, THEME_PACKAGE_OLD)) {
                    intent.setClassName(THEME_PACKAGE_OLD, SET_THEME_CLS);
                } else {
                    intent.setClassName(THEME_PACKAGE_NEW, SET_THEME_CLS);
                }
                intent.putExtra(TITLE_ID_FOR_THEMESTORE, R.string.set_theme_title);
                intent.putExtra(CURRENT_PACKAGE_FOR_THEMESTORE,
                        getContext().getPackageName());

                if (TextUtils.equals(VALUE_WALLPAPER_SETTING, mFrom)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                StatisticsUtils.getInstance(mContext).statsClickSetTheme();
            } catch (Throwable e) {
                LogUtils.e(TAG, "onPreferenceTreeClick KEY_SET_THEME e = " + e);
            }
        } else if (KEY_SET_SUBSCRIPTION.equalsIgnoreCase(key)) {
            // The old pictorial package is tried first, then the new one. If neither is installed,
            // the intent has no component and is still passed to startActivitySafely.
            Intent intent = new Intent();
            if (Util.isPackageInstalled(mContext, PICTORIAL_PACKAGE_NAME_OLD)) {
                intent.setClassName(PICTORIAL_PACKAGE_NAME_OLD, PICTORIAL_CLASS_NAME_OLD);
            } else if (Util.isPackageInstalled(mContext, PICTORIAL_PACKAGE_NAME_NEW)) {
                intent.setClassName(PICTORIAL_PACKAGE_NAME_NEW, PICTORIAL_CLASS_NAME_NEW);
            }
            startActivitySafely(intent);
        } else if (KEY_SET_WALLPAPER.equalsIgnoreCase(key)) {
            startActivitySafely(new Intent(getContext(), ColorWallpaperDetailActivity.class));
        } else if (KEY_SET_ICON_STYLE.equalsIgnoreCase(key)) {
            startActivitySafely(new Intent(ACTION_SET_ICON_STYLE));
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Reads layout type and compact flag synchronously from the provider. A null reply leaves the
     * UI unchanged and also skips the mode update. An empty layout type keeps the entry's current
     * text.
     */
    private void updateLauncherStateInfo(Context context) {
        Bundle bundle = LauncherUtils.callProvider(context,
                METHOD_LAUNCHER_GET_LAYOUT_SETTINGS, null, null);
        if (bundle == null) {
            return;
        }
        String layoutType = bundle.getString(EXTRA_LAUNCHER_LAYOUT_TYPE);
        boolean isCompact = bundle.getBoolean(EXTRA_LAUNCHER_IS_COMPACT);
        LogUtils.d(TAG, "updateLauncherStateInfo onPostExecute layoutType = "
                + layoutType + ", isCompact = " + isCompact);
        if (!TextUtils.isEmpty(layoutType)) {
            mLauncherLayoutEntry.setAssignment(layoutType);
        }
        mLauncherArrangementModeSwitch.setChecked(isCompact);
        updateLauncherMode(context);
    }

    /**
     * Same query as updateLauncherStateInfo, but the provider call runs on a background thread and
     * the result is applied in onPostExecute on the main thread. updateLauncherMode runs right
     * after execute on the calling thread, so the mode may update before the layout fields.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void updateLauncherStateInfoAsync(final Context context) {
        LogUtils.d(TAG, "updateLauncherStateInfoAsync,  ");
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... params) {
                return LauncherUtils.callProvider(context, METHOD_LAUNCHER_GET_LAYOUT_SETTINGS, null,
                        null);
            }

            @Override
            protected void onPostExecute(Bundle res) {
                if (res == null) {
                    return;
                }
                String layoutType = res.getString(EXTRA_LAUNCHER_LAYOUT_TYPE);
                boolean isCompact = res.getBoolean(EXTRA_LAUNCHER_IS_COMPACT);
                LogUtils.d(TAG, "updateLauncherStateInfoAsync onPostExecute layoutType = "
                        + layoutType + ", isCompact = " + isCompact);
                if (!TextUtils.isEmpty(layoutType)) {
                    mLauncherLayoutEntry.setAssignment(layoutType);
                }
                mLauncherArrangementModeSwitch.setChecked(isCompact);
            }
        }.execute();
        updateLauncherMode(context);

    }

    /**
     * Reads the mode text and int value from the provider, stores the value, and updates the
     * mode-dependent entries. A missing int key reads as 0, which is standard mode. A null reply
     * or any exception leaves the previous mode in place.
     */
    private void updateLauncherMode(final Context context) {
        LogUtils.d(TAG, "updateLauncherMode  ");
        try {
            Bundle bundle = LauncherUtils.callProvider(context,
                    METHOD_GET_LAUNCHER_MODE_SETTINGS, null, null);
            if (bundle == null) {
                LogUtils.d(TAG, "updateLauncherMode bundle is null");
                return;
            }

            String launcherMode = bundle.getString(EXTRA_LAUNCHER_MODE);
            mCurLauncherMode = bundle.getInt(EXTRA_LAUNCHER_MODE_VAULE);
            LogUtils.d(TAG, "updateLauncherStateInfoAsync onPostExecute mCurLauncherMode = "
                    + mCurLauncherMode);
            updateLauncherModeRelatedView();
            updateIconFallenEntry();
            if (!TextUtils.isEmpty(launcherMode)) {
                mLauncherModelEntry.setAssignment(launcherMode);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "updateLauncherMode,Exception :" + e.toString());
        }
    }

    /**
     * Maps the provider's slide type to the display label used as the list value: 0 gives the
     * global-search label, 1 the notification-center label, and any other value an empty string.
     */
    private void updateLauncherSlideSetting(int slideType) {
        String slide = "";
        if (0 == slideType) {
            slide = mContext.getResources().getString(R.string.search_global);
        } else if (1 == slideType) {
            slide = mContext.getResources().getString(R.string.notification_center);
        }
        mLaucherSlideListPreference.setValue(slide);
        mLaucherSlideListPreference.setAssignment(slide);
    }

    /**
     * isGet true reads the lock state and sets the switch. If the provider returns null,
     * getBoolean throws, the exception is logged, and the switch stays unchanged. isGet false
     * writes the inverse of the current checked state and then flips the switch. For example,
     * checked false sends true and the switch becomes checked.
     */
    private void syncLayoutLockedStatus(boolean isGet) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(), METHOD_IS_LAYOUT_LOCKED, null,
                        bundle);
                boolean isLocked = res.getBoolean(IS_LAYOUT_LOCKED);
                mLauncherLayoutLockedSwitch.setChecked(isLocked);
            } else {
                bundle.putBoolean(IS_LAYOUT_LOCKED, !mLauncherLayoutLockedSwitch.isChecked());
                LauncherUtils.callProvider(getContext(), METHOD_IS_LAYOUT_LOCKED, null, bundle);
                mLauncherLayoutLockedSwitch.setChecked(!mLauncherLayoutLockedSwitch.isChecked());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncLayoutLockedStatus,Exception :" + e.toString());
        }
    }

    /**
     * Same read-or-toggle pattern as the layout lock, applied to the indicated-app switch and its
     * provider method.
     */
    private void syncShowIndicateAppStatus(boolean isGet) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(), METHOD_IS_SHOW_INDICATED_APP,
                        null, bundle);
                boolean showIndicatedApp = res.getBoolean(IS_SHOW_INDICATED_APP);
                mLauncherShowIndicatedAppSwitch.setChecked(showIndicatedApp);
            } else {
                bundle.putBoolean(IS_SHOW_INDICATED_APP,
                        !mLauncherShowIndicatedAppSwitch.isChecked());
                LauncherUtils.callProvider(getContext(), METHOD_IS_SHOW_INDICATED_APP, null, bundle);
                mLauncherShowIndicatedAppSwitch.setChecked(!mLauncherShowIndicatedAppSwitch.isChecked());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncShowIndicateAppStatus,Exception :" + e.toString());
        }
    }

    /**
     * Same read-or-toggle pattern for double-click lock; it is called only when ColorUtils reports
     * support.
     */
    private void syncShowDoubleLockStatus(boolean isGet) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(), METHOD_IS_DOUBLE_CLICK_LOCK,
                        null, bundle);
                boolean isDoubleClickLock = res.getBoolean(IS_DOUBLE_CLICK_LOCK);
                mLauncherDoubleClickLockSwitch.setChecked(isDoubleClickLock);
            } else {
                bundle.putBoolean(IS_DOUBLE_CLICK_LOCK, !mLauncherDoubleClickLockSwitch.isChecked());
                LauncherUtils.callProvider(getContext(), METHOD_IS_DOUBLE_CLICK_LOCK, null, bundle);
                mLauncherDoubleClickLockSwitch.setChecked(!mLauncherDoubleClickLockSwitch.isChecked());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncShowDoubleLockStatus,Exception :" + e.toString());
        }
    }

    /**
     * Queries the provider for simple mode. A null reply or any exception is logged and yields
     * false.
     */
    private boolean isLauncherInSimpleMode() {
        boolean isInSimpleMode = false;
        try {
            Bundle bundle = new Bundle();
            Bundle res = LauncherUtils.callProvider(getContext(), METHOD_IS_IN_SIMPLE_MODE,
                    null, bundle);
            isInSimpleMode = res.getBoolean(IS_IN_SIMPLE_MODE);
        } catch (Exception e) {
            LogUtils.d(TAG, "isInSimpleMode,Exception :" + e.toString());
        }
        return isInSimpleMode;
    }

    /**
     * Same read-or-toggle pattern, except that a write is refused while the layout is locked: a
     * throttled toast appears and nothing is sent. Because onPreferenceChange returns false, the
     * switch keeps its old state.
     */
    private void syncShowSearchBoxStatus(boolean isGet) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(), METHOD_IS_SHOW_SEARCH_BOX,
                        null, bundle);
                boolean isShowSearchBox = res.getBoolean(IS_SHOW_SEARCH_BOX);
                mLauncherShowSearchBoxSwitch.setChecked(isShowSearchBox);
            } else {
                if (mLauncherLayoutLockedSwitch.isChecked()) {
                    showToast(mContext);
                    return;
                }
                bundle.putBoolean(IS_SHOW_SEARCH_BOX, !mLauncherShowSearchBoxSwitch.isChecked());
                LauncherUtils.callProvider(getContext(), METHOD_IS_SHOW_SEARCH_BOX, null, bundle);
                mLauncherShowSearchBoxSwitch.setChecked(!mLauncherShowSearchBoxSwitch.isChecked());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncShowDoubleLockStatus,Exception :" + e.toString());
        }
    }

    /**
     * Same read-or-toggle pattern for the add-app-to-home-screen switch.
     */
    private void syncAddAppToWorkSpaceStatus(boolean isGet) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(),
                        METHOD_IS_ADD_APP_TO_WORKSPACE, null, bundle);
                boolean isAddAppToWorkspace = res.getBoolean(IS_ADD_APP_TO_WORKSPACE);
                mIsAddAppToLauncherSwitch.setChecked(isAddAppToWorkspace);
            } else {
                bundle.putBoolean(IS_ADD_APP_TO_WORKSPACE, !mIsAddAppToLauncherSwitch.isChecked());
                LauncherUtils.callProvider(getContext(), METHOD_IS_ADD_APP_TO_WORKSPACE, null,
                        bundle);
                mIsAddAppToLauncherSwitch.setChecked(!mIsAddAppToLauncherSwitch.isChecked());
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncAddAppToWorkSpaceStatus,Exception :" + e.toString());
        }
    }

    /**
     * Sends only the inverse of the switch's current checked state under the compact key. It
     * neither reads a reply nor changes the switch; the displayed state is refreshed on the next
     * resume.
     */
    private void syncLauncherArrangementModeStatus() {
        try {
            Bundle bundle = new Bundle();
            boolean isArrangement = !mLauncherArrangementModeSwitch.isChecked();
            bundle.putBoolean(EXTRA_LAUNCHER_IS_COMPACT, isArrangement);
            LauncherUtils.callProvider(getContext(), METHOD_LAUNCHER_ARRANGEMENT_MODE, null, bundle);
            LogUtils.i(TAG, "syncLauncherArrangementModeStatus isArrangement = " + isArrangement);
        } catch (Exception e) {
            LogUtils.d(TAG, "syncLauncherArrangementModeStatus,Exception :" + e.toString());
        }
    }

    /**
     * A read with a non-null reply maps the int type to a label through
     * updateLauncherSlideSetting. A write converts the chosen label back to a code, sends it, and
     * updates the displayed text.
     */
    private void syncLauncherSlideDownWorkSpaceStatus(boolean isGet, String slidePreference) {
        LogUtils.i(TAG, "syncLauncherSlideDownWorkSpaceStatus isGet = " + isGet
                + " newValue " + slidePreference);
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(),
                        METHOD_LAUNCHER_SLIDE_DOWN_SETTINGS, null, bundle);
                if (res != null) {
                    int slideType = res.getInt(LAUNCHER_SLIDE_DOWN_TYPE);
                    updateLauncherSlideSetting(slideType);
                }
            } else {
                // Only the global-search label maps to 0; any other string, including null, maps
                // to 1.
                if (mContext.getResources().getString(R.string.search_global).equals(slidePreference)) {
                    bundle.putInt(LAUNCHER_SLIDE_DOWN_TYPE, 0);
                } else {
                    bundle.putInt(LAUNCHER_SLIDE_DOWN_TYPE, 1);
                }
                LauncherUtils.callProvider(getContext(),
                        METHOD_LAUNCHER_SLIDE_DOWN_SETTINGS, null, bundle);
                mLaucherSlideListPreference.setAssignment(slidePreference);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncLauncherSlideDownWorkSpaceStatus,Exception :" + e.toString());
        }
    }

    /**
     * A read takes the provider's value and treats a missing key as on. A write sends the given
     * value and applies it to the switch. isSwitchOpen must be non-null for writes, since it is
     * unboxed into the bundle.
     */
    private void syncAppUpdateDotWorkSpaceStatus(boolean isGet, Boolean isSwitchOpen) {
        LogUtils.i(TAG, "syncAppUpdateDotWorkSpaceStatus isGet = " + isGet
                + " isSwitchOpen " + isSwitchOpen);
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(MEATHOD_IS_GET, isGet);
            if (isGet) {
                Bundle res = LauncherUtils.callProvider(getContext(),
                        METHOD_APP_UPDATE_DOT_SETTINGS, null, bundle);
                if (res != null) {
                    boolean isAppUpdateDotOpen = res.getBoolean(IS_APP_UPDATE_DOT_OPEN, true);
                    mAppUpdateDotPreference.setChecked(isAppUpdateDotOpen);
                }
            } else {
                bundle.putBoolean(IS_APP_UPDATE_DOT_OPEN, isSwitchOpen);
                LauncherUtils.callProvider(getContext(),
                        METHOD_APP_UPDATE_DOT_SETTINGS, null, bundle);

                mAppUpdateDotPreference.setChecked(isSwitchOpen);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "syncAppUpdateDotWorkSpaceStatus,Exception :" + e.toString());
        }
    }

    /**
     * Starts an activity with the same clear-task rule as the theme intent. A null intent is
     * logged and ignored. ActivityNotFoundException shows a short toast instead of crashing; other
     * exceptions are not caught here.
     */
    private void startActivitySafely(Intent intent) {
        if (intent == null) {
            LogUtils.e(TAG, "startActivitySafely: intent == null..");
            return;
        }
        try {
            if (TextUtils.equals(VALUE_WALLPAPER_SETTING, mFrom)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            LogUtils.e(TAG, "startActivitySafely:Unable to launch. ActivityNotFoundException intent= " + intent);
        }
    }

    /**
     * Turns a stored speed string into a list index. Empty input, an unparsable first part, or a
     * string that splits into no parts (such as "-") falls back to 1 on high-refresh-rate devices
     * and 0 otherwise. For example, "2-5" splits into "2" and "5" and gives index 2. The list
     * value index is also set here as a side effect.
     */
    private int getAppStartupAnimSpeedIndex(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return ColorUtils.isSupportHighRefreshRate(mContext) ? 1 : 0;
            }
            String[] parts = value.split("-");
            if (parts != null && parts.length > 0) {
                mAppStartupSpeedPreference.setValueIndex(Integer.parseInt(parts[0]));
                return Integer.parseInt(parts[0]);
            }
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "getAppStartupAnimSpeedIndex:e= " + e);
        }
        return ColorUtils.isSupportHighRefreshRate(mContext) ? 1 : 0;
    }

    /**
     * Returns the label at the index in the app_startup_anim_speed array, or null when the index
     * is past the end; the null is then passed to setAssignment.
     */
    private String getAppStartupAnimSpeedStatusText(int index) {
        String[] labels = mContext.getResources().getStringArray(
                R.array.app_startup_anim_speed);
        if (labels != null && labels.length > index) {
            return labels[index];
        }
        return null;
    }

    @Override
    protected void setTitle() {
        mToolbar.setTitle(ToolbarUtil.getActionbarTitle(getActivity(), mPictorialSupport));
    }

    /**
     * The icon-style entry is enabled only when Util.canSetIconStyle is true; when disabled, its
     * summary shows the reason text, and when enabled the summary is cleared.
     */
    private void updateIconStyleState(Context context) {
        boolean canSetIconStyle = Util.canSetIconStyle();
        mSetIconStyleEntry.setEnabled(canSetIconStyle);
        if (canSetIconStyle) {
            mSetIconStyleEntry.setSummary("");
        } else {
            mSetIconStyleEntry.setSummary(R.string.set_icon_style_disable_msg);
        }
    }

    /**
     * Lunar-calendar visibility is checked again on every configuration change, with the same
     * check used in initPreferences.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSwitchShowLunarCalendar != null) {
            mSwitchShowLunarCalendar.setVisible(ColorUtils.isCanShowLunarCalendar());
        }
    }

    /**
     * A tap on the status bar scrolls the preference list back to its first item.
     */
    @Override
    public void onStatusBarClicked() {
        getListView().scrollToPosition(0);
    }

    /**
     * Shows the layout-locked toast at most once per mToastIntercalTime window. For example, with
     * the last toast at 10000 ms, a call at 12000 ms is skipped because 2000 is not more than
     * 3000, while a call at 13001 ms shows the toast and resets the timer.
     */
    public void showToast(Context context) {
        long tmpCurrentTime = System.currentTimeMillis();
        if (tmpCurrentTime - mFirstToastTime > mToastIntercalTime) {
            Toast.makeText(
                    context,
                    R.string.launcher_layout_locked_toast,
                    Toast.LENGTH_SHORT).show();
            mFirstToastTime = tmpCurrentTime;
        }
    }

    /**
     * Re-reads each switch and list from its source on resume. Each item is guarded by a null
     * check and, where setup depended on a device flag, by the same flag, so a switch removed for
     * lack of support is not queried.
     */
    private void updateChooseStatus() {
        // Layout lock
        if (mLauncherLayoutLockedSwitch != null) {
            syncLayoutLockedStatus(true);
        }
        // Show indicated app
        if (mLauncherShowIndicatedAppSwitch != null) {
            syncShowIndicateAppStatus(true);
        }
        // Add app to home screen
        if (mIsAddAppToLauncherSwitch != null) {
            syncAddAppToWorkSpaceStatus(true);
        }
        // Bottom search box
        if (mLauncherShowSearchBoxSwitch != null
                && ColorUtils.isSupportLauncherBottomSearchBox(mContext)) {
            syncShowSearchBoxStatus(true);
        }
        // Double click lock
        if (mLauncherDoubleClickLockSwitch != null
                && ColorUtils.isSupportDoubleClickLock()) {
            syncShowDoubleLockStatus(true);
        }
        // Launcher app update red dot
        if (mAppUpdateDotPreference != null
                && ColorUtils.isSupportAppUpdateDot()) {
            syncAppUpdateDotWorkSpaceStatus(true, null);
        }
        // Lunar calendar on lock screen
        if (mSwitchShowLunarCalendar != null
                && ColorUtils.isCanShowLunarCalendar()) {
            // Unlike initPreferences, this read asks for the current user's value explicitly; only
            // the exact string "true" counts as on.
            boolean isLunar = TextUtils.equals("true",
                    Settings.System.getStringForUser(mContext.getContentResolver(),
                            KEY_IS_SHOW_LUNAR_CALENDAR, UserHandle.USER_CURRENT));
            mSwitchShowLunarCalendar.setChecked(isLunar);
        }
        // App startup animation speed
        if (mAppStartupSpeedPreference != null) {
            final String storedSpeed = Settings.Secure.getString(mContext.getContentResolver(),
                    SETTING_APP_STARTUP_ANIM_SPEED);
            int index = getAppStartupAnimSpeedIndex(storedSpeed);
            mAppStartupSpeedPreference.setValueIndex(index);
            String status = getAppStartupAnimSpeedStatusText(index);
            mAppStartupSpeedPreference.setAssignment(status);
        }
        // Slide down on the home screen
        if (mLaucherSlideListPreference != null) {
            syncLauncherSlideDownWorkSpaceStatus(true, null);
        }
    }
}
