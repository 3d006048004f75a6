/*
 * Tests for the light-flow wallpaper, run under Robolectric through WallpaperHost, with GL calls
 * captured by GlRecorder so each check reads back the uniforms a frame set. One test runs a
 * preview, counts the drawn frames among the vsyncs and compares u_time's rate against the clock
 * with and without a held finger. The other resizes the surface, then checks that the first frame
 * buffer lost its colour texture and that u_resolution follows the new size. nextFrame and
 * timeRate rely on frames(1) returning how many frames were drawn.
 */
package com.coloros.lwpcore.service.lightflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PixelFormat;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.coloros.gdxlite.buffer.GlFrameBuffer;
import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlRecorder.class, WallpaperHost.GlThread.class})
public class LightFlowWallpaperServiceTest {

    // Each test starts its own host, one as a preview and one not, so it is not built in a setup
    // method.
    private WallpaperHost host;

    /** Starts each test with GlRecorder empty, and leaves it so for the next class. */
    @Before
    @After
    public void resetGl() {
        GlRecorder.reset();
    }

    /** Runs frames until one is drawn; returns the clock of that frame in seconds. */
    private float nextFrame() {
        // Loops until frames(1) reports a drawn frame, so the clock read next belongs to that
        // frame.
        while (host.frames(1) == 0) {
            // the throttler skips this vsync
        }
        return SystemClock.elapsedRealtime() / 1000f;
    }

    /** u_time's advance per second of clock between two drawn frames. */
    private float timeRate() {
        float clock = nextFrame();
        float time = GlRecorder.lastUniform("u_time")[0];
        float clock2 = nextFrame();
        // Both readings come from drawn frames, so skipped vsyncs add clock time without any
        // u_time. A rate of 1 means u_time keeps pace with elapsed seconds.
        return (GlRecorder.lastUniform("u_time")[0] - time) / (clock2 - clock);
    }

    @Test
    public void heldFingerInPreviewDoublesTheSpeedAt18Fps() {
        host = WallpaperHost.start(LightFlowWallpaperService.class, true).surface(1080, 2400).show();
        host.frames(10);
        // Of 62 vsyncs, 18 give or take 1 are drawn.
        assertEquals(18, host.frames(62), 1);
        assertEquals(1f, timeRate(), 1e-3f);

        host.touch(MotionEvent.ACTION_DOWN, 540, 1200);
        // The first frame after the touch is drawn before the rate is measured, so both frames of
        // the measured interval see the finger down.
        nextFrame();
        assertEquals(2f, timeRate(), 1e-3f);

        host.touch(MotionEvent.ACTION_UP, 540, 1200);
        nextFrame();
        assertEquals(1f, timeRate(), 1e-3f);
    }

    @Test
    public void resizeFreesTheEarlierFrameBuffer() {
        host = WallpaperHost.start(LightFlowWallpaperService.class, false).surface(1080, 2400).show();
        host.frames(10);
        // The private frameBuffer field is read by reflection to keep hold of the buffer the
        // resize should free.
        GlFrameBuffer first = ReflectionHelpers.getField(host.renderer(), "frameBuffer");

        // The width and height are swapped, giving a landscape surface of 2400 by 1080.
        host.engine().onSurfaceChanged(host.engine().getSurfaceHolder(), PixelFormat.RGBX_8888, 2400, 1080);
        host.frames(10);
        assertNull(first.getColorTexture());
        // The buffer is a twentieth of the surface each way: 2400 / 20 = 120 and 1080 / 20 = 54.
        assertArrayEquals(new float[] {120, 54}, GlRecorder.lastUniform("u_resolution"), 0);
    }
}
