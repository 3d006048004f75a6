/*
 * Supplies a settings search index with rows for wallpaper, lock-screen and launcher options, and
 * reports which of those keys should be enabled or disabled. queryRawData rebuilds everything on
 * each call: initSearchData builds each SearchItem as an Object[] whose slots follow the
 * contract's raw columns, and autoAddItems files it into one of two lists depending on whether it
 * carries a SearchDependency. queryNonIndexableKeys asks a provider, through
 * LauncherUtils.callProvider, for the launcher mode and the layout-lock state, then emits
 * "key;enable" or "key;disable" rows built by getSpecialKey. The two lists are instance state
 * shared between queries, so the dependency items checked by queryNonIndexableKeys are whatever
 * the latest queryRawData call left behind.
 */
package com.android.wallpaper.livepicker;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.wallpaper.livepicker.util.ColorUtils;
import com.android.wallpaper.livepicker.util.LauncherUtils;
import com.android.wallpaper.livepicker.util.LogUtils;
import com.android.wallpaper.livepicker.util.Util;
import com.calvofen.settingslib.provider.ColorSearchIndexablesContract;
import com.calvofen.settingslib.provider.ColorSearchIndexablesProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query gets its Context from the inherited getContext(); onCreate does no setup, so all row
 * data is built on demand.
 */
public class SettingsSearchIndexablesProvider extends ColorSearchIndexablesProvider {
    private static final int DEFAULT_USER_ID = -1;
    private static final String TAG = "SearchIndex";
    /**
     * Sentinel meaning "no string resource": getString maps it to null, so build calls pass -1 for
     * a summary that should stay empty.
     */
    private static final int EMPTY_RES_ID = -1;
    /**
     * RANK_ONE is given to the top-level category rows (page, launcher category, personalise
     * category) and RANK_TWO to the individual settings under them.
     */
    private static final int RANK_ONE = 1;
    private static final int RANK_TWO = 2;
    /**
     * Used both to join screen-title segments in getArrayScreenTitle and to join a key to its
     * state in getSpecialKey.
     */
    private static final String SEPARATOR = ";";
    private static final String SPECIAL_VARIABLE_DISABLE = "disable";
    private static final String SPECIAL_VARIABLE_ENABLE = "enable";
    /**
     * Items built without a SearchDependency; queryRawData writes them to the cursor before the
     * dependency items.
     */
    private List<SearchItem> mSearchItems = new ArrayList<>();
    /**
     * Items that carry a SearchDependency; besides being returned as raw rows, each is evaluated
     * again in queryNonIndexableKeys.
     */
    private List<SearchItem> mDependencySearchItems = new ArrayList<>();
    private static final String CURRENT_PACKAGE_NAME = "com.android.wallpaper.livepicker";
    /**
     * Put into the request bundle as true so the layout-lock provider call is treated as a read of
     * the current state.
     */
    private static final String METHOD_IS_GET = "method_is_get";

    /**
     * One search index row: mRef holds the column values in the order of INDEXABLES_RAW_COLUMNS,
     * while mDependency stays outside the row and only decides which list the item joins.
     */
    private static class SearchItem {
        SearchDependency mDependency;
        Object[] mRef;

        public static class Builder {
            /**
             * Resolves each resource id through getString, so -1 gives null, and joins the
             * screenTitle ids with ";" before storing them; for example {firstTitleResId,
             * R.string.launcher_layout_title} becomes "<first title>;<layout title>". screenTitle
             * must not be null, because getArrayScreenTitle reads its length.
             */
            public static SearchItem build(Context context, int rank, int iconRes, String key, int titleRes, int summaryOn, int summaryOff, int[] screenTitle, String className, String action, String intentTargetPackage, String intentTargetClass, SearchDependency searchDependency, Object entries, String keyWords, int userId) {
                return new SearchItem().setRank(rank).setIconResID(iconRes).setKey(key).setTitle(SettingsSearchIndexablesProvider.getString(context, titleRes)).setSummaryOn(SettingsSearchIndexablesProvider.getString(context, summaryOn)).setSummaryOff(SettingsSearchIndexablesProvider.getString(context, summaryOff)).setScreenTitle(SettingsSearchIndexablesProvider.getArrayScreenTitle(context, screenTitle)).setClassName(className).setIntentAction(action).setIntentTargetPackageName(intentTargetPackage).setIntentTargetClassName(intentTargetClass).setDependency(searchDependency).setEntries(entries).setKeyWords(keyWords).setUserID(userId);
            }
        }

        private SearchItem() {
            // Sized from the contract's column count, so any slot no setter touches stays null in
            // the cursor row. The setters write fixed indexes 0 to 13, so the contract needs at
            // least 14 columns or a setter throws ArrayIndexOutOfBoundsException.
            this.mRef = new Object[ColorSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        }

        public SearchItem setRank(int rank) {
            // Ints such as rank, icon id and user id are autoboxed to Integer when stored in the
            // Object[] row.
            this.mRef[0] = rank;
            return this;
        }

        public SearchItem setTitle(String title) {
            this.mRef[1] = title;
            return this;
        }

        public SearchItem setSummaryOn(String summaryOn) {
            this.mRef[2] = summaryOn;
            return this;
        }

        public SearchItem setSummaryOff(String summaryOff) {
            this.mRef[3] = summaryOff;
            return this;
        }

        public SearchItem setEntries(Object entries) {
            // Stored exactly as passed; build passes null for every item here.
            this.mRef[4] = entries;
            return this;
        }

        public SearchItem setKeyWords(String keyWords) {
            this.mRef[5] = keyWords;
            return this;
        }

        public SearchItem setScreenTitle(String title) {
            this.mRef[6] = title;
            return this;
        }

        public SearchItem setClassName(String className) {
            this.mRef[7] = className;
            return this;
        }

        public SearchItem setIconResID(int iconResId) {
            this.mRef[8] = iconResId;
            return this;
        }

        public SearchItem setIntentAction(String action) {
            this.mRef[9] = action;
            return this;
        }

        public SearchItem setIntentTargetPackageName(String pkg) {
            this.mRef[10] = pkg;
            return this;
        }

        public SearchItem setIntentTargetClassName(String className) {
            this.mRef[11] = className;
            return this;
        }

        public String getKey() {
            // Casts slot 12 back to String; queryNonIndexableKeys uses it for logging and to build
            // the "key;state" row.
            return (String) this.mRef[12];
        }

        public SearchItem setKey(String key) {
            this.mRef[12] = key;
            return this;
        }

        public SearchItem setUserID(int uid) {
            this.mRef[13] = uid;
            return this;
        }

        public SearchItem setDependency(SearchDependency dependency) {
            this.mDependency = dependency;
            return this;
        }

        public boolean isDependency() {
            return this.mDependency != null;
        }

        public SearchDependency getDependency() {
            return this.mDependency;
        }

        public Object[] create() {
            // Returns the backing array itself, not a copy, so a later setter call would change
            // the returned row.
            return this.mRef;
        }
    }

    /**
     * Decides at query time whether an item's key is reported as enabled or disabled.
     */
    private interface SearchDependency {
        boolean enable(Context context);
    }

    /**
     * Only dependencies of this type produce a "key;enable" or "key;disable" row in
     * queryNonIndexableKeys; enable is final, so subclasses supply the answer through enableByApp.
     */
    private static abstract class DependencyApp implements SearchDependency {
        public abstract boolean enableByApp(Context context);

        @Override
        public final boolean enable(Context context) {
            return enableByApp(context);
        }
    }

    /**
     * Adds items only when Util.isOreoOrAbove() is true; otherwise both lists stay cleared and
     * queryRawData returns a cursor with no rows. Items aimed at this package reopen
     * ColorWallpaperCategorySettings through the MAIN action, while the rest target activities in
     * other packages. Several keys appear more than once with a different title, summary or
     * keywords, and each call becomes its own row.
     */
    public void initSearchData(Context context) {
        // Computed once and used both as the title of the "launcher_page" row and as the first
        // screen-title segment of every row.
        int firstTitleResId = getFirstTitleResId(context);
        if (Util.isOreoOrAbove()) {
            autoAddItems(SearchItem.Builder.build(context, RANK_ONE, R.drawable.launcher_wallpaper_settings, "launcher_page", firstTitleResId, -1, -1, new int[]{firstTitleResId}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_ONE, R.drawable.launcher_wallpaper_settings, "launcher_category", R.string.launcher_category_title, -1, -1, new int[]{firstTitleResId}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            // The layout row is added only when ColorUtils reports that the 5x4 layout is not
            // supported.
            if (!ColorUtils.isSupportLayout5x4(context)) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_layout", R.string.launcher_layout_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_layout_title}, ColorWallpaperCategorySettings.class.getName(), "coloros.intent.action.launcher.LAYOUT_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.layoutArrangement.LayoutSettingsActivity", null, null, null, -1));
            }
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_is_compact_arrangement", R.string.launcher_is_compact_arrangement_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_is_compact_arrangement_title}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            if (!ColorUtils.isExpVersion(context)) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_use_shortcut", R.string.launcher_use_shortcut_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_use_shortcut_title}, ColorWallpaperCategorySettings.class.getName(), "coloros.intent.action.launcher.SHORTCUT_MENU_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.shortcut.AppShortcutMenuSettingsActivity", null, null, null, -1));
            }
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "app_startup_anim_speed", R.string.app_startup_anim_speed, -1, -1, new int[]{firstTitleResId, R.string.app_startup_anim_speed}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            // Same key as the row above, but summary-on and keywords both carry the tips text, so
            // a search on that text also finds this setting.
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "app_startup_anim_speed", R.string.app_startup_anim_speed, R.string.app_startup_anim_speed_tips, -1, new int[]{firstTitleResId, R.string.app_startup_anim_speed}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, context.getString(R.string.app_startup_anim_speed_tips), -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_ONE, R.drawable.launcher_wallpaper_settings, "personalise_category", R.string.personalise_category_title, -1, -1, new int[]{firstTitleResId}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            if (ColorWallpaperDetailFragment.isThemespaceInstalled(context)) {
                String packName;
                // Chooses which theme-store package receives the SET_THEME intent: the first
                // package if installed, otherwise the second one.
                if (Util.isPackageInstalled(context, "com.nearme.themestore")) {
                    packName = "com.nearme.themestore";
                } else {
                    packName = "com.heytap.themestore";
                }
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "set_theme", R.string.set_theme_title, -1, -1, new int[]{firstTitleResId, R.string.set_theme_title}, ColorWallpaperCategorySettings.class.getName(), "com.nearme.themespace.SET_THEME", packName, "com.nearme.themespace.activities.LocalProductListActivity", null, null, null, -1));
            }
            // The target class is null here, so the intent is defined only by its action and
            // package.
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "set_wallpaper", R.string.set_wallpaper_title, -1, -1, new int[]{firstTitleResId, R.string.set_wallpaper_title}, ColorWallpaperCategorySettings.class.getName(), "com.calvofen.intent.action.SET_WALLPAPER_DETAILS", "com.android.wallpaper.livepicker", null, null, null, null, -1));
            if (ColorUtils.isSupportIconStyle(context)) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "set_icon_style", R.string.set_icon_style_title, -1, -1, new int[]{firstTitleResId, R.string.set_icon_style_title}, ColorWallpaperCategorySettings.class.getName(), "com.coloros.uxdesign.icon.ACTION_LAUNCH_SETTINGS", "com.coloros.uxdesign", null, null, null, null, -1));
            }
            if (ColorUtils.isSupportIconFallen(context)) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "key_icon_fallen", R.string.launcher_icon_fallen_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_icon_fallen_title}, ColorWallpaperCategorySettings.class.getName(), "com.oppo.launcher.intent.action.LAUNCHER_ICON_FALLEN", "com.oppo.launcher", "com.oppo.launcher.settings.LauncherIconFallenSettingActivity", null, null, null, -1));
            }
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_mode", R.string.launcher_mode_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_mode_title}, ColorWallpaperCategorySettings.class.getName(), "com.oppo.launcher.intent.action.LAUNCHER_MODE_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.settings.LauncherModeSettingActivity", null, null, null, -1));
            // These launcher_mode rows use a three-part screen title, e.g. "<first title>;<mode
            // title>;<standard mode>", one row per mode name.
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_mode", R.string.launcher_mode_standard, -1, -1, new int[]{firstTitleResId, R.string.launcher_mode_title, R.string.launcher_mode_standard}, ColorWallpaperCategorySettings.class.getName(), "com.oppo.launcher.intent.action.LAUNCHER_MODE_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.settings.LauncherModeSettingActivity", null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_mode", R.string.launcher_mode_drawer, -1, -1, new int[]{firstTitleResId, R.string.launcher_mode_title, R.string.launcher_mode_drawer}, ColorWallpaperCategorySettings.class.getName(), "com.oppo.launcher.intent.action.LAUNCHER_MODE_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.settings.LauncherModeSettingActivity", null, null, null, -1));
            if (ColorUtils.isSupportSimpleMode(context)) {
                // The simple-mode name is indexed only when ColorUtils reports simple mode as
                // supported.
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_mode", R.string.launcher_mode_simple, -1, -1, new int[]{firstTitleResId, R.string.launcher_mode_title, R.string.launcher_mode_simple}, ColorWallpaperCategorySettings.class.getName(), "com.oppo.launcher.intent.action.LAUNCHER_MODE_SETTINGS", "com.oppo.launcher", "com.oppo.launcher.settings.LauncherModeSettingActivity", null, null, null, -1));
            }
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_is_layout_locked", R.string.launcher_is_layout_locked, -1, -1, new int[]{firstTitleResId, R.string.launcher_is_layout_locked}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_is_show_indicated_app", R.string.launcher_is_show_indicated_app, -1, -1, new int[]{firstTitleResId, R.string.launcher_is_show_indicated_app}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "add_app_to_launcher", R.string.add_app_to_launcher, -1, -1, new int[]{firstTitleResId, R.string.add_app_to_launcher}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "add_app_to_launcher", R.string.add_app_to_launcher, R.string.add_app_to_launcher_tips, -1, new int[]{firstTitleResId, R.string.add_app_to_launcher}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, context.getString(R.string.add_app_to_launcher_tips), -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_slide_down", R.string.launcher_slide_down, -1, -1, new int[]{firstTitleResId, R.string.launcher_slide_down}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            // Uses the search_global string as both summary-on and keywords for the second
            // launcher_slide_down row.
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_slide_down", R.string.launcher_slide_down, R.string.search_global, -1, new int[]{firstTitleResId, R.string.launcher_slide_down}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, context.getString(R.string.search_global), -1));
            if (ColorUtils.isSupportDoubleClickLock()) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_double_click_lock", R.string.launcher_lock_title, -1, -1, new int[]{firstTitleResId, R.string.launcher_lock_title}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            }
            if (ColorUtils.isSupportAppUpdateDot()) {
                // Summary-on comes from update_dot_summary, while the keywords repeat the title
                // string.
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "app_update_dot", R.string.update_dot_title, R.string.update_dot_summary, -1, new int[]{firstTitleResId, R.string.update_dot_title}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, context.getString(R.string.update_dot_title), -1));
            }
            // Uses the provider's own getContext() rather than the parameter; queryRawData passes
            // that same context in, so both agree on that path.
            if (ColorUtils.isSupportLauncherBottomSearchBox(getContext())) {
                autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "launcher_is_show_search_box", R.string.show_search_box, -1, -1, new int[]{firstTitleResId, R.string.show_search_box}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            }

            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "key_show_lunar_calendar", R.string.category_show_lunar_calendar, -1, -1, new int[]{firstTitleResId, R.string.category_show_lunar_calendar}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
            autoAddItems(SearchItem.Builder.build(context, RANK_TWO, R.drawable.launcher_wallpaper_settings, "key_screen_lock_signature", R.string.title_screen_lock_signature, -1, -1, new int[]{firstTitleResId, R.string.title_screen_lock_signature}, ColorWallpaperCategorySettings.class.getName(), "android.intent.action.MAIN", "com.android.wallpaper.livepicker", ColorWallpaperCategorySettings.class.getName(), null, null, null, -1));
        }
    }

    /**
     * Returns actionbar_title when either of the two pictorial packages is installed and
     * ColorUtils.isPictorialNotSupport is false, otherwise
     * lockscreen_and_wallpaper_settings_title. For example, a package that is installed but
     * reported as not supported still gives the lock-screen title.
     */
    private int getFirstTitleResId(Context context) {
        boolean supportPictorial = (Util.isPackageInstalled(context, "com.coloros.pictorial") || Util.isPackageInstalled(context, "com.heytap.pictorial")) && !ColorUtils.isPictorialNotSupport(context);
        return supportPictorial ? R.string.actionbar_title : R.string.lockscreen_and_wallpaper_settings_title;
    }

    /**
     * Called first by queryRawData, so each query rebuilds both lists from scratch instead of
     * adding duplicate rows to the earlier ones.
     */
    public void clearSearchData() {
        if (this.mDependencySearchItems != null) {
            this.mDependencySearchItems.clear();
        }
        if (this.mSearchItems != null) {
            this.mSearchItems.clear();
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        // Returns an empty cursor with only the XML-resource columns, so no XML resources are
        // offered for indexing.
        return new MatrixCursor(ColorSearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        // The order matters: clear, then rebuild, then copy into the cursor; without the clear,
        // every query would double the rows.
        clearSearchData();
        initSearchData(getContext());
        MatrixCursor cursor = new MatrixCursor(ColorSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        // Plain items go first and dependency items after them, each in the order initSearchData
        // added them.
        for (SearchItem item : this.mSearchItems) {
            cursor.addRow(item.create());
        }
        for (SearchItem item : this.mDependencySearchItems) {
            cursor.addRow(item.create());
        }
        return cursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        // Stays 0 when the launcher-mode call returns null, so neither the drawer nor the
        // simple-mode comparisons below match unless a mode is actually reported.
        int launcherMode = 0;
        MatrixCursor cursor = new MatrixCursor(ColorSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        Context context = getContext();
        Bundle result = LauncherUtils.callProvider(context, ColorWallpaperFragment.METHOD_GET_LAUNCHER_MODE_SETTINGS, null, null);
        if (result != null) {
            launcherMode = result.getInt(ColorWallpaperFragment.EXTRA_LAUNCHER_MODE_VAULE);
        }
        Bundle requestBundle = new Bundle();
        requestBundle.putBoolean(METHOD_IS_GET, true);
        boolean isLayoutLocked = false;
        boolean action = false;
        // Any exception from the layout-lock call is logged and isLayoutLocked stays false, so the
        // layout is then treated as unlocked.
        try {
            Bundle value = LauncherUtils.callProvider(context, ColorWallpaperFragment.METHOD_IS_LAYOUT_LOCKED, null, requestBundle);
            if (value != null) {
                isLayoutLocked = value.getBoolean(ColorWallpaperFragment.IS_LAYOUT_LOCKED);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getLayoutLockedStatus,Exception :" + e.getMessage());
        }
        // Iterates the list left by the latest queryRawData; if this query runs first on a fresh
        // instance, the list is empty and no dependency rows are added.
        for (SearchItem item : this.mDependencySearchItems) {
            SearchDependency dependency = item.getDependency();
            boolean enabled = dependency.enable(context);
            String key = item.getKey();
            String nonIndexKey = null;
            // Only DependencyApp dependencies get a key; for any other type nonIndexKey stays null
            // and the isEmpty check below skips the row.
            if (dependency instanceof DependencyApp) {
                nonIndexKey = getSpecialKey(key, enabled);
            }
            LogUtils.d(TAG, "queryNonIndexableKeys key = " + key + ", value = " + enabled + ", nonIndexKey = " + nonIndexKey);
            if (!TextUtils.isEmpty(nonIndexKey)) {
                cursor.addRow(new Object[]{nonIndexKey});
            }
        }
        Object[] row = new Object[1];
        // Enabled only in drawer mode; e.g. a reported drawer mode yields
        // "launcher_is_show_indicated_app;enable", and any other mode yields ";disable".
        // add_app_to_launcher below follows the same rule.
        row[0] = getSpecialKey("launcher_is_show_indicated_app", launcherMode == ColorWallpaperFragment.LAUNCHER_MODE_DRAWER);
        cursor.addRow(row);
        row = new Object[1];
        row[0] = getSpecialKey("add_app_to_launcher", launcherMode == ColorWallpaperFragment.LAUNCHER_MODE_DRAWER);
        cursor.addRow(row);
        row = new Object[1];
        // The layout entry is disabled when the layout is locked or the launcher is in simple
        // mode; an unlocked standard or drawer launcher yields "launcher_layout;enable".
        if (isLayoutLocked || launcherMode == ColorWallpaperFragment.LAUNCHER_MODE_SIMPLE) {
            action = false;
        } else {
            action = true;
        }
        row[0] = getSpecialKey("launcher_layout", action);
        cursor.addRow(row);
        row = new Object[1];
        // Simple mode always disables icon fallen; in other modes the state follows
        // ColorUtils.isSupportIconFallen.
        row[0] = getSpecialKey("key_icon_fallen", launcherMode != ColorWallpaperFragment.LAUNCHER_MODE_SIMPLE ? ColorUtils.isSupportIconFallen(context) : false);
        cursor.addRow(row);
        row = new Object[1];
        // The icon-style state comes straight from Util.canSetIconStyle, without regard to
        // launcher mode or lock state.
        row[0] = getSpecialKey("set_icon_style", Util.canSetIconStyle());
        cursor.addRow(row);
        row = new Object[1];
        // launcher_mode is disabled only by the layout lock; launcher mode itself plays no part
        // here.
        if (isLayoutLocked) {
            action = false;
        } else {
            action = true;
        }
        row[0] = getSpecialKey("launcher_mode", action);
        cursor.addRow(row);
        return cursor;
    }

    // Builds "<key>;enable" or "<key>;disable".
    private static String getSpecialKey(String key, boolean action) {
        return new StringBuilder(key).append(SEPARATOR).append(action ? SPECIAL_VARIABLE_ENABLE : SPECIAL_VARIABLE_DISABLE).toString();
    }

    /**
     * Routes each item by whether it has a SearchDependency, keeping insertion order within each
     * list.
     */
    private void autoAddItems(SearchItem item) {
        if (item.isDependency()) {
            this.mDependencySearchItems.add(item);
        } else {
            this.mSearchItems.add(item);
        }
    }

    /**
     * Maps EMPTY_RES_ID to null; any other id goes to Context.getString, which throws
     * Resources.NotFoundException for an id it cannot resolve.
     */
    private static String getString(Context context, int res) {
        return res == EMPTY_RES_ID ? null : context.getString(res);
    }

    /**
     * Puts the separator only between segments, never after the last one: {a, b, c} gives "A;B;C",
     * and a single id gives just its title.
     */
    private static String getArrayScreenTitle(Context context, int[] titles) {
        StringBuilder builder = new StringBuilder();
        int size = titles.length;
        for (int i = 0; i < size; i++) {
            builder.append(getString(context, titles[i]));
            if (i != size - 1) {
                builder.append(SEPARATOR);
            }
        }
        return builder.toString();
    }
}
