/*
 * Checks that starting the application wires up its core. After onCreate, the app's assets are
 * readable through GdxAssets, and LogDebugger emits no debug lines until the log switch setting
 * and the panic property are turned on. Then the settings observer has to pick up the change.
 */
package com.android.wallpaper.livepicker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.lwpcore.LogDebugger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsCoreAndFollowsLogSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LivePickerApplication);
        // Statics outlive each test's Application in Robolectric's shared sandbox: start this one
        // as a fresh process would, so the observer watches this test's settings.
        ReflectionHelpers.setStaticField(LogDebugger.class, "observerRegistered", false);
        app.onCreate();
        // CoreInitializer gave gdxlite the app's assets.
        assertTrue(BitmapFactory.decodeStream(GdxAssets.open("dithering.png")) != null);

        LogDebugger.debug("Test", "before");
        // A debug call tagged Test is expected under the tag LWPCore_Test, and none should appear
        // while logging is still off.
        assertFalse(hasLog("LWPCore_Test"));

        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        Settings.System.putInt(app.getContentResolver(), "log_switch_type", 1);
        // Delivers the settings observer's pending callback; without this idle the next debug call
        // would still see logging off.
        ShadowLooper.idleMainLooper();
        LogDebugger.debug("Test", "after");
        assertTrue(hasLog("LWPCore_Test"));
    }

    /**
     * True when the tag has at least one DEBUG-level entry; entries of other levels under the same
     * tag do not count.
     */
    private static boolean hasLog(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.DEBUG) {
                return true;
            }
        }
        return false;
    }
}
