/*
 * Finds the app's search indexables provider the way Settings does, through the provider interface
 * intent, and then queries its xml, raw and non-indexable-key paths through the content resolver.
 * Raw rows are checked for titles resolved from resources, and for screen titles built as a
 * semicolon-joined breadcrumb. Non-indexable keys are checked against the launcher mode and layout
 * lock state written through a launcher settings provider registered in the test. setUp must run
 * first, because every query builds its URI from the authority it stores.
 */
package com.android.wallpaper.livepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchIndexablesContract;

import com.oppo.launcher.LauncherSettingsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search provider found and queried as Settings search does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchIndexablesProviderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Authority of the single matching provider; set in setUp and read by query().
     */
    private String mAuthority;

    @Before
    public void setUp() {
        List<ResolveInfo> providers = mApp.getPackageManager().queryIntentContentProviders(
                new Intent(SearchIndexablesContract.PROVIDER_INTERFACE), 0);
        // Exactly one provider must answer the interface, so that taking index 0 is unambiguous.
        assertEquals(1, providers.size());
        mAuthority = providers.get(0).providerInfo.authority;
    }

    @Test
    public void rawRowsCarryResolvedTitles() {
        Cursor xml = query(SearchIndexablesContract.INDEXABLES_XML_RES_PATH);
        // The xml path yields no rows, but it must still carry the contract's full column set.
        assertEquals(0, xml.getCount());
        assertArrayEquals(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS, xml.getColumnNames());
        xml.close();

        String page = mApp.getString(R.string.lockscreen_and_wallpaper_settings_title);
        Cursor raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        int count = raw.getCount();
        raw.moveToFirst();
        // The first row is the page itself: it is keyed launcher_page and points at the category
        // settings class.
        assertEquals("launcher_page", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_KEY));
        assertEquals(page, raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE));
        assertEquals(ColorWallpaperCategorySettings.class.getName(),
                raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME));
        List<String> rows = new ArrayList<>();
        do {
            // Each row is flattened to title|summary|screen title. A null summary becomes the text
            // null through string concatenation, and the drawer check below relies on that.
            rows.add(raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE) + "|"
                    + raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON) + "|"
                    + raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE));
        } while (raw.moveToNext());
        raw.close();
        String drawer = mApp.getString(R.string.launcher_mode_drawer);
        // Example: the drawer mode row's screen title is page;mode title;drawer, which is three
        // levels joined by semicolons.
        assertTrue(rows.contains(drawer + "|null|" + page + ";"
                + mApp.getString(R.string.launcher_mode_title) + ";" + drawer));
        String addApp = mApp.getString(R.string.add_app_to_launcher);
        assertTrue(rows.contains(addApp + "|" + mApp.getString(R.string.add_app_to_launcher_tips) + "|"
                + page + ";" + addApp));
        // Each query rebuilds the rows rather than adding to them.
        raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        assertEquals(count, raw.getCount());
        raw.close();

        // With a pictorial app installed the page has its other title.
        PackageInfo pictorial = new PackageInfo();
        pictorial.packageName = "com.heytap.pictorial";
        // Installing a package by name is enough for the provider to see it, and the next query
        // reflects this because rows are rebuilt on each query.
        shadowOf(mApp.getPackageManager()).installPackage(pictorial);
        raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        raw.moveToFirst();
        assertEquals(mApp.getString(R.string.actionbar_title),
                raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE));
        raw.close();
    }

    @Test
    public void nonIndexableKeysFollowLauncherModeAndLock() {
        // No launcher: no mode, unlocked.
        assertKeys("launcher_is_show_indicated_app;disable", "add_app_to_launcher;disable",
                "launcher_layout;enable", "launcher_mode;enable");

        // Registers the launcher settings provider under its authority, so the provider under test
        // can reach it.
        LauncherSettingsProvider launcher = Robolectric.setupContentProvider(
                LauncherSettingsProvider.class, LauncherSettingsProvider.AUTHORITY);
        Bundle state = new Bundle();
        // Mode 2 with the layout locked flips each of the four states seen with no launcher.
        state.putInt("launcher_mode_vaule", 2);
        state.putBoolean("is_layout_locked", true);
        // The state goes in through call(); the same bundle is changed and sent again below.
        launcher.call("getLauncherModeSettings", null, state);
        assertKeys("launcher_is_show_indicated_app;enable", "add_app_to_launcher;enable",
                "launcher_layout;disable", "launcher_mode;disable");

        // Simple mode (3) disables layout and falling icons even when unlocked.
        state.putInt("launcher_mode_vaule", 3);
        state.putBoolean("is_layout_locked", false);
        launcher.call("isLayoutLocked", null, state);
        assertKeys("launcher_is_show_indicated_app;disable", "launcher_layout;disable",
                "key_icon_fallen;disable", "launcher_mode;enable");
    }

    /**
     * Checks containment only, so keys beyond the expected ones may also be present; if one is
     * missing, the failure message lists every key found.
     */
    private void assertKeys(String... expected) {
        List<String> keys = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = query(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(SearchIndexablesContract.COLUMN_INDEX_NON_INDEXABLE_KEYS_KEY_VALUE));
            }
        }
        assertTrue(keys.toString(), keys.containsAll(Arrays.asList(expected)));
    }

    private Cursor query(String path) {
        // Only the path varies; projection, selection and sort order are left null.
        return mApp.getContentResolver().query(Uri.parse("content://" + mAuthority + "/" + path),
                null, null, null, null);
    }
}
