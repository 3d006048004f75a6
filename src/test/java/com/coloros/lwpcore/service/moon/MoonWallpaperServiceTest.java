package com.coloros.lwpcore.service.moon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlRecorder.class, WallpaperHost.GlThread.class})
public class MoonWallpaperServiceTest {

    /** Starts each test with GlRecorder empty, and leaves it so for the next class. */
    @Before
    @After
    public void resetGl() {
        GlRecorder.reset();
    }

    @Test
    public void gyroscopeMovesTheMoonUntilItSettles() {
        WallpaperHost host = WallpaperHost.start(MoonWallpaperService.class, false).surface(1080, 2400).show();
        host.frames(5);
        assertArrayEquals(new float[] {0f, 0f}, GlRecorder.lastUniform("u_systemOffset"), 0f);
        assertEquals(0, host.frames(5));

        // Portrait: rates (0.5, 1) times speed 0.015, y negated, kept at 99.8%, offset halfway
        // there; the shader gets the axes swapped and times 100.
        host.sensor(Sensor.TYPE_GYROSCOPE, 0.5f, 1f, 0f);
        assertEquals(1, host.frames(2));
        assertArrayEquals(new float[] {-0.7485f, 0.37425f}, GlRecorder.lastUniform("u_systemOffset"), 1e-4f);

        // Still readings: frames follow while the offset closes in, then stop.
        int moving = 0;
        while (moving < 10 && host.sensor(Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f).frames(2) == 1) {
            moving++;
        }
        assertTrue(moving >= 2 && moving < 10);
        // Within 0.1 (threshold 0.001 times 100) of the target, which decays from -1.497.
        assertEquals(-1.4f, GlRecorder.lastUniform("u_systemOffset")[0], 0.05f);
        assertEquals(0, host.frames(10));
    }

    @Test
    public void previewClosedBeforeTheFirstFrameFreesItsReceivers() {
        WallpaperHost.start(MoonWallpaperService.class, true).surface(1080, 2400).show().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
