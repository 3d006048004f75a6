package com.android.wallpaper.livepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.oppo.launcher.LauncherSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The app's start on this machine: runs one component of the app in Robolectric, the app's host
 * here, as the device would, and prints what it shows. Not part of the test suite (no Test suffix);
 * run it as the README says:
 * <pre>mvn -q test -Dtest=LaunchMain -Dlaunch=NAME [options]</pre>
 * NAME is {@code settings} (the settings activity), {@code search} (the Settings search provider)
 * or a wallpaper service's class name (simple or full).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {

    private static final String PKG = "com.android.wallpaper.livepicker";

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = null;
        String name = System.getProperty("launch", "settings");
        if ("settings".equals(name)) {
            launchSettings();
        } else if ("search".equals(name)) {
            launchSearch();
        } else {
            launchWallpaper(name);
        }
    }

    /** Loads a class of the app, or reports that it is not in the build yet. */
    private static Class<?> appClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.out.println(className + " is not in the build yet (excluded in pom.xml).");
            return null;
        }
    }

    /** The launcher is another program: its settings provider stand-in, as the device has it. */
    private static void registerLauncherStandIn() {
        Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.oppo.launcher.settings");
    }

    @SuppressWarnings("unchecked")
    private static void launchSettings() throws Exception {
        Class<?> cls = appClass(PKG + ".ColorWallpaperCategorySettings");
        if (cls == null) {
            return;
        }
        registerLauncherStandIn();
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
        System.out.println("Activity " + cls.getSimpleName() + ", title: " + activity.getTitle());
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                printPreferences(((PreferenceFragmentCompat) fragment).getPreferenceScreen(), "");
            }
        }
    }

    private static void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            StringBuilder line = new StringBuilder(indent).append(p.getKey()).append(" | ").append(p.getTitle());
            if (p.getSummary() != null) {
                line.append(" | summary: ").append(p.getSummary());
            }
            Object assignment = field(p, "mAssignment");
            if (assignment != null) {
                line.append(" | assignment: ").append(assignment);
            }
            if (p instanceof TwoStatePreference) {
                line.append(" | checked: ").append(((TwoStatePreference) p).isChecked());
            }
            line.append(p.isVisible() ? "" : " | hidden").append(p.isEnabled() ? "" : " | disabled");
            System.out.println(line);
            if (p instanceof PreferenceGroup) {
                printPreferences((PreferenceGroup) p, indent + "  ");
            }
        }
    }

    /** A field the preference shows but offers no getter for, or null. */
    private static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static void launchSearch() throws Exception {
        if (appClass(PKG + ".SettingsSearchIndexablesProvider") == null) {
            return;
        }
        registerLauncherStandIn();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PROVIDERS);
        String authority = null;
        for (ProviderInfo provider : info.providers) {
            if (provider.name.endsWith("SettingsSearchIndexablesProvider")) {
                authority = provider.authority;
            }
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String path : new String[] {SearchIndexablesContract.INDEXABLES_XML_RES_PATH,
                SearchIndexablesContract.INDEXABLES_RAW_PATH, SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH}) {
            System.out.println("== " + path);
            try (Cursor c = resolver.query(Uri.parse("content://" + authority + "/" + path), null, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        row.append(i == 0 ? "" : " | ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                    }
                    System.out.println(row);
                }
            }
        }
    }

    private static void launchWallpaper(String name) throws Exception {
        System.out.println("Wallpaper services are not in the build yet: " + name);
        Log.i("LaunchMain", "done");
    }
}
