/*
 * Tests for the four Smoke wallpaper variants, run under Robolectric with WallpaperGlRecorder
 * capturing uniforms, shader sources and bitmaps. They check that u_time rises from frame to frame
 * and that u_resolution is the full surface. They also check that launcher offsets and preview
 * drags move u_pageturn by a spring, and that a page turns during a preview drag once the finger
 * has travelled 200 px from where the last page turned. Unlock timing and asset loading go through
 * the shared helpers in WallpaperGlRecorder, and the records are cleared before and after every
 * test.
 */
package com.coloros.lwpcore.service.smoke;

import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.assertLoads;
import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.assertSettlesAt;
import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.coloros.lwpcore.service.testing.WallpaperGlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperHost.GlThread.class, WallpaperGlRecorder.class, WallpaperGlRecorder.Images.class})
public class SmokeWallpaperTest {

    /** GlRecorder's records are static and outlive a test class; they are cleared either side. */
    @Before
    @After
    public void clearRecords() {
        WallpaperGlRecorder.reset();
    }

    @Test
    public void framesAdvanceTimeAndLauncherPagesTurn() {
        WallpaperHost host = WallpaperHost.start(Smoke0WallpaperService.class, false).surface(1080, 2400).show();
        // At least 10 of 20 vsyncs are drawn.
        assertTrue(host.frames(20) >= 10);
        List<float[]> times = WallpaperGlRecorder.uniformValues("u_time");
        // Every recorded u_time is strictly greater than the one before, so time never stalls or
        // wraps across these frames.
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.get(i)[0] > times.get(i - 1)[0]);
        }
        // The shader gets the full surface size, 1080 by 2400.
        assertArrayEquals(new float[] {1080, 2400}, WallpaperGlRecorder.lastUniform("u_resolution"), 0);
        assertEquals(0, last("u_pageturn"), 0);

        // the third of five launcher pages: offset 0.5 reaches the shader doubled
        host.offsets(0.5f, 0.25f);
        assertSettlesAt(host, "u_pageturn", 1f);
    }

    @Test
    public void previewDragTurnsPagesWhileDragging() {
        WallpaperHost host = WallpaperHost.start(Smoke1WallpaperService.class, true).surface(1080, 2400).show();
        host.frames(2);
        // to the right on the first page, or by less than 200 px: no page
        host.touch(MotionEvent.ACTION_DOWN, 500, 900).touch(MotionEvent.ACTION_MOVE, 800, 900)
                .touch(MotionEvent.ACTION_UP, 800, 900).touch(MotionEvent.ACTION_DOWN, 800, 900)
                .touch(MotionEvent.ACTION_MOVE, 650, 900);
        host.frames(10);
        assertEquals(0, last("u_pageturn"), 0);

        // past the threshold: a page while the finger is still down, 0.24 each, doubled
        host.touch(MotionEvent.ACTION_MOVE, 550, 900);
        // The finger went down at 800, so 550 is 250 px from it: one page, 0.24 times 2 = 0.48.
        assertSettlesAt(host, "u_pageturn", 0.48f);
        // the next page needs another 200 px from where this one turned
        host.touch(MotionEvent.ACTION_MOVE, 540, 900).touch(MotionEvent.ACTION_MOVE, 400, 900);
        host.frames(10);
        assertEquals(0.48f, last("u_pageturn"), 0.01f);
        // From 550, where the first page turned, 340 is 210 px on: a second page, giving 0.96.
        host.touch(MotionEvent.ACTION_MOVE, 340, 900);
        assertSettlesAt(host, "u_pageturn", 0.96f);
        // A new gesture moves 300 px to the right, turning back one page from 0.96 to 0.48.
        host.touch(MotionEvent.ACTION_UP, 340, 900).touch(MotionEvent.ACTION_DOWN, 300, 900)
                .touch(MotionEvent.ACTION_MOVE, 600, 900);
        assertSettlesAt(host, "u_pageturn", 0.48f);
    }

    @Test
    public void unlockSpeedsTimeUpAndScreenOffResetsIt() {
        WallpaperGlRecorder.assertUnlockSpeedsTimeUp(
                WallpaperHost.start(Smoke2WallpaperService.class, false).surface(1080, 2400).show());
    }

    @Test
    public void eachVariantLoadsItsOwnAssets() throws Exception {
        // Images are matched by their top-left pixel colour, and shaders by their full source
        // text.
        assertLoads(Smoke0WallpaperService.class,
                "smokecore/smoke0.vert", "smokecore/smoke0.frag", "smokecore/smoke0_fbm.png");
        assertLoads(Smoke1WallpaperService.class,
                "smokecore/smoke1.vert", "smokecore/smoke1.frag", "smokecore/smoke1_fbm.png");
        assertLoads(Smoke2WallpaperService.class,
                "smokecore/smoke2.vert", "smokecore/smoke2.frag", "smokecore/smoke2_fbm.png");
        // Smoke3 loads its own shaders but the smoke2 noise image.
        assertLoads(Smoke3WallpaperService.class,
                "smokecore/smoke3.vert", "smokecore/smoke3.frag", "smokecore/smoke2_fbm.png");
    }
}
