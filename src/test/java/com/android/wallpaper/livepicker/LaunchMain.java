package com.android.wallpaper.livepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.calvofen.support.preference.ColorJumpPreference;
import com.calvofen.support.preference.ColorListPreference;
import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.lwpcore.core.ScreenOnUnlockVideoWallpaperService;
import com.coloros.lwpcore.testing.WallpaperHost;
import com.oppo.launcher.LauncherSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The app's start on this machine: runs one component of the app in Robolectric, the app's host
 * here, as the device would, and prints what it shows. Not part of the test suite (no Test suffix);
 * run it as the README says:
 * <pre>mvn -q test -Dtest=LaunchMain -Dlaunch=NAME [options]</pre>
 * NAME is {@code settings} (the settings activity), {@code search} (the Settings search provider),
 * an activity's class name (simple or full), or a wallpaper service's class name (simple or full),
 * driven by WallpaperHost as the system and GLSurfaceView's thread would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperHost.GlThread.class, GlRecorder.class})
public class LaunchMain {

    private static final String PKG = "com.android.wallpaper.livepicker";

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = null;
        String name = System.getProperty("launch", "settings");
        String activity = findActivity("settings".equals(name) ? "ColorWallpaperCategorySettings" : name);
        if ("search".equals(name)) {
            launchSearch();
        } else if (activity != null) {
            launchActivity(activity);
        } else {
            launchWallpaper(name);
        }
    }

    /** The launcher is another program: its settings provider stand-in, as the device has it. */
    private static void registerLauncherStandIn() {
        Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.oppo.launcher.settings");
    }

    /** An activity of the manifest: its title, then its preference screen's entries or its list's rows. */
    @SuppressWarnings("unchecked")
    private static void launchActivity(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        registerLauncherStandIn();
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
        System.out.println("Activity " + cls.getSimpleName() + ", title: " + activity.getTitle());
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                printPreferences(((PreferenceFragmentCompat) fragment).getPreferenceScreen(), "");
            }
        }
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content instanceof ListView) {
            ListAdapter rows = ((ListView) content).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                System.out.println(rows.getItem(i));
            }
        }
    }

    /** The manifest's activity whose class has the name (simple or full), or null. */
    private static String findActivity(String name) throws Exception {
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        return null;
    }

    private static void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            StringBuilder line = new StringBuilder(indent).append(p.getKey()).append(" | ").append(p.getTitle());
            if (p.getSummary() != null) {
                line.append(" | summary: ").append(p.getSummary());
            }
            // The maker's preferences show an assignment text that they offer no getter for.
            Object assignment = p instanceof ColorJumpPreference || p instanceof ColorListPreference
                    ? ReflectionHelpers.getField(p, "mAssignment") : null;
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

    private static void launchSearch() throws Exception {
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

    /**
     * Options: -Dsize=WxH (1080x2400), -Dpreview=true, -Dframes=N (10) first and after each
     * action, -Dactions=a,b,... run in order, each one of: offset:X (page offset 0..1 in quarter
     * steps), down:X:Y, move:X:Y, up:X:Y (touch), off, on, unlock (screen), hide, show,
     * command:ACTION:X:Y, gyro:X:Y:Z (a gyroscope reading).
     */
    @SuppressWarnings("unchecked")
    private static void launchWallpaper(String name) throws Exception {
        String className = name.contains(".") ? name : findService(name);
        if (className == null) {
            System.out.println("No activity or wallpaper service named " + name);
            return;
        }
        Class<?> cls = Class.forName(className);
        ShadowLog.stream = System.out;
        // Robolectric's MediaPlayer is the media host: a video file placed by the run plays as 60 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String[] size = System.getProperty("size", "1080x2400").split("x");
        int frames = Integer.parseInt(System.getProperty("frames", "10"));
        WallpaperHost host = WallpaperHost.start((Class<? extends WallpaperService>) cls,
                Boolean.getBoolean("preview"))
                .surface(Integer.parseInt(size[0]), Integer.parseInt(size[1])).show();
        System.out.println("> " + cls.getSimpleName() + " visible, frames drawn: " + host.frames(frames) + video(host));
        String actions = System.getProperty("actions", "");
        for (String action : actions.isEmpty() ? new String[0] : actions.split(",")) {
            String[] a = action.split(":");
            switch (a[0]) {
                case "offset": host.offsets(Float.parseFloat(a[1]), 0.25f); break;
                case "down": host.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
                case "move": host.touch(MotionEvent.ACTION_MOVE, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
                case "up": host.touch(MotionEvent.ACTION_UP, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
                case "off": host.screenOff(); break;
                case "on": host.screenOn(); break;
                case "unlock": host.unlock(); break;
                case "hide": host.hide(); break;
                case "show": host.show(); break;
                case "command": host.command(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]), null); break;
                case "gyro": host.sensor(Sensor.TYPE_GYROSCOPE, Float.parseFloat(a[1]), Float.parseFloat(a[2]),
                        Float.parseFloat(a[3])); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
            System.out.println("> " + action + ", frames drawn: " + host.frames(frames) + video(host));
        }
        for (String uniform : new TreeSet<>(GlRecorder.uniformNames())) {
            System.out.println("uniform " + uniform + " = " + Arrays.toString(GlRecorder.lastUniform(uniform)));
        }
        host.destroy();
        System.out.println("> destroyed");
    }

    /** What a video wallpaper's player shows, or nothing for a GL wallpaper. */
    private static String video(WallpaperHost host) {
        if (!(host.service() instanceof ScreenOnUnlockVideoWallpaperService)) {
            return "";
        }
        MediaPlayer mp = ReflectionHelpers.getField(host.engine(), "mediaPlayer");
        if (mp == null) {
            return ", no video";
        }
        return ", video " + (mp.isPlaying() ? "playing" : "paused") + " at " + mp.getCurrentPosition() + " ms";
    }

    /** The manifest's wallpaper service whose class has the simple name. */
    private static String findService(String simpleName) {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(PKG);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, 0)) {
            if (info.serviceInfo.name.endsWith("." + simpleName)) {
                return info.serviceInfo.name;
            }
        }
        return null;
    }
}
