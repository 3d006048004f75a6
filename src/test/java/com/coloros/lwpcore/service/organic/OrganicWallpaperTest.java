/*
 * Tests for the five Organic wallpaper variants, run under Robolectric with WallpaperGlRecorder
 * capturing uniforms, viewports, shader sources and bitmaps. They check that the noise pass runs
 * only once every 10.8 seconds into a buffer an eighth of the width, and that launcher offsets or
 * a finished preview swipe move u_pageturn by a spring. Further tests cover unlock timing, the
 * noise buffer being freed on resize, and each variant loading its own colour image. The shared
 * records are static, so every test clears them before and after it runs.
 */
package com.coloros.lwpcore.service.organic;

import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.assertLoads;
import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.assertSettlesAt;
import static com.coloros.lwpcore.service.testing.WallpaperGlRecorder.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.coloros.gdxlite.buffer.GlFrameBuffer;
import com.coloros.lwpcore.service.testing.WallpaperGlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


import java.util.List;

/**
 * Shadowing GLUtils through Images, as well as GLES20, is what lets assertLoads see the bitmaps
 * handed to GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperHost.GlThread.class, WallpaperGlRecorder.class, WallpaperGlRecorder.Images.class})
public class OrganicWallpaperTest {

    /** GlRecorder's records are static and outlive a test class; they are cleared either side. */
    @Before
    @After
    public void clearRecords() {
        WallpaperGlRecorder.reset();
    }

    @Test
    public void noiseEvery10point8SecondsAndLauncherPagesTurn() {
        WallpaperHost host = WallpaperHost.start(Organic0WallpaperService.class, false).surface(1080, 2400).show();
        // At least 8 of 10 vsyncs are drawn.
        assertTrue(host.frames(10) >= 8);
        // the noise is drawn into a buffer an eighth of the width, then the screen
        assertEquals(2.7f, last("u_offsetY"), 1e-4f);
        List<int[]> viewports = WallpaperGlRecorder.viewports();
        // 135 is 1080 / 8, the width of the noise buffer.
        assertTrue(viewports.stream().anyMatch(v -> v[2] == 135 && v[3] == 2400));
        // The screen pass comes after the noise pass, so the last viewport is the full surface.
        assertArrayEquals(new int[] {0, 0, 1080, 2400}, viewports.get(viewports.size() - 1));
        int noisePasses = WallpaperGlRecorder.uniformValues("u_offsetY").size();

        // 10 seconds is still short of 10.8, so no new noise pass runs and u_time keeps climbing
        // past 10.
        host.idle(10_000).frames(2);
        assertEquals(noisePasses, WallpaperGlRecorder.uniformValues("u_offsetY").size());
        assertTrue(last("u_time") > 10);
        // One more second crosses 10.8: the noise pass runs again, moving u_offsetY from 2.7 to
        // 5.4, and u_time restarts near 0.2.
        host.idle(1_000).frames(2);
        assertEquals(5.4f, last("u_offsetY"), 1e-4f);
        assertTrue(last("u_time") < 1);

        host.offsets(0.5f, 0.25f);
        // Offset 0.5 reaches the shader times 2.2, which gives 1.1.
        assertSettlesAt(host, "u_pageturn", 1.1f);
    }

    @Test
    public void previewSwipeTurnsPagesAtTouchUp() {
        WallpaperHost host = WallpaperHost.start(Organic1WallpaperService.class, true).surface(1080, 2400).show();
        host.frames(2);
        // The finger moves 300 px left but stays down, so no page turns until it lifts.
        host.touch(MotionEvent.ACTION_DOWN, 800, 900).touch(MotionEvent.ACTION_MOVE, 500, 900);
        host.frames(10);
        assertEquals(0, last("u_pageturn"), 0);

        // 0.24 a page, times 2.2
        host.touch(MotionEvent.ACTION_UP, 500, 900);
        assertSettlesAt(host, "u_pageturn", 0.528f);
        // less than 200 px: no page; then back one page
        host.touch(MotionEvent.ACTION_DOWN, 500, 900).touch(MotionEvent.ACTION_UP, 650, 900);
        host.frames(10);
        assertEquals(0.528f, last("u_pageturn"), 0.01f);
        // 350 px to the right is past the 200 px threshold, turning back one page from 0.528 to 0.
        host.touch(MotionEvent.ACTION_DOWN, 500, 900).touch(MotionEvent.ACTION_UP, 850, 900);
        assertSettlesAt(host, "u_pageturn", 0f);
    }

    @Test
    public void unlockSpeedsTimeUpAndScreenOffResetsIt() {
        // Unlock timing is checked by the helper shared with the smoke wallpapers.
        WallpaperGlRecorder.assertUnlockSpeedsTimeUp(
                WallpaperHost.start(Organic3WallpaperService.class, false).surface(1080, 2400).show());
    }

    @Test
    public void resizeFreesTheEarlierNoiseBuffer() {
        WallpaperHost host = WallpaperHost.start(Organic2WallpaperService.class, false).surface(1080, 2400).show();
        host.frames(10);
        // The private noiseFrameBuffer field is kept to check, after the resize, that it was
        // freed.
        GlFrameBuffer first = ReflectionHelpers.getField(host.renderer(), "noiseFrameBuffer");
        host.engine().onSurfaceChanged(host.engine().getSurfaceHolder(), PixelFormat.RGBX_8888, 2400, 1080);
        host.frames(10);
        assertNull(first.getColorTexture());
        List<int[]> viewports = WallpaperGlRecorder.viewports();
        // On the landscape surface the noise buffer is 2400 / 8 = 300 wide.
        assertTrue(viewports.stream().anyMatch(v -> v[2] == 300 && v[3] == 1080));
    }

    @Test
    public void eachVariantLoadsItsOwnColours() throws Exception {
        // The list order fixes each variant's index, which names its colour image.
        List<Class<? extends WallpaperService>> services = List.of(Organic0WallpaperService.class,
                Organic1WallpaperService.class, Organic2WallpaperService.class,
                Organic3WallpaperService.class, Organic4WallpaperService.class);
        for (int i = 0; i < services.size(); i++) {
            // String concatenation runs left to right, so i = 2 gives organic_color22.png, not a
            // sum.
            assertLoads(services.get(i), "organiccore/organic.vert", "organiccore/organic.frag",
                    "organiccore/noise.vert", "organiccore/noise.frag", "dithering.png",
                    "organiccore/organic_color" + i + i + ".png");
        }
    }
}
