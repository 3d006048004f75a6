package com.coloros.lwpcore.service.fluid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlRecorder.class, WallpaperHost.GlThread.class})
public class FluidWallpaperServiceTest {

    private WallpaperHost host;

    @Before
    public void setUp() {
        GlRecorder.reset();
        host = WallpaperHost.start(FluidWallpaperService.class, false).surface(1080, 2400).show();
        host.frames(1);
    }

    /** GlRecorder's values would otherwise reach the next test class. */
    @After
    public void tearDown() {
        GlRecorder.reset();
    }

    /** Values set for the uniform since the first {@code from} of them. */
    private static List<float[]> since(String name, int from) {
        List<float[]> values = GlRecorder.uniformValues(name);
        return values.subList(from, values.size());
    }

    @Test
    public void dragSplatsAlongThePathAndRunsThePasses() {
        host.touch(MotionEvent.ACTION_DOWN, 100, 100).touch(MotionEvent.ACTION_MOVE, 216, 1800).frames(1);
        int points = GlRecorder.uniformValues("u_point").size();
        int colors = GlRecorder.uniformValues("u_color").size();
        int pressures = GlRecorder.uniformValues("u_pressure").size();
        int advections = GlRecorder.uniformValues("u_dissipation").size();
        int draws = GlRecorder.drawCount();
        host.touch(MotionEvent.ACTION_MOVE, 432, 1200).frames(1);

        // One stroke from the last splatted point to the touched one (y up), velocity then dye.
        float[] stroke = {0.2f, 0.25f, 0.4f, 0.5f};
        assertEquals(2, since("u_point", points).size());
        assertArrayEquals(stroke, since("u_point", points).get(0), 1e-5f);
        assertArrayEquals(stroke, since("u_point", points).get(1), 1e-5f);
        // Velocity follows the move: 0.2 * 10 * aspect 0.45 and 0.25 * 10, times 532.5.
        assertArrayEquals(new float[] {479.25f, 1331.25f, 0f}, since("u_color", colors).get(0), 0.01f);

        // Pressure: 20 iterations and the gradient subtraction; velocity then dye advection.
        assertEquals(21, since("u_pressure", pressures).size());
        assertEquals(2, since("u_dissipation", advections).size());
        // 2 splats, 24 simulation, 13 bloom and 1 display draws.
        assertEquals(40, GlRecorder.drawCount() - draws);
    }

    @Test
    public void goesOnDemandWhenIdleAndContinuousOnTouchOrHomeCommand() {
        // The auto-splat after the resize runs the simulation for its idle count, then it rests.
        host.frames(100);
        assertTrue(GlRecorder.uniformValues("u_point").size() >= 4);
        assertEquals(0, host.frames(10));

        host.touch(MotionEvent.ACTION_DOWN, 540, 1200);
        assertEquals(10, host.frames(10));
        host.touch(MotionEvent.ACTION_UP, 540, 1200);
        // 62 ticks, then the frame that applies the switch.
        assertEquals(63, host.frames(100));
        assertEquals(0, host.frames(10));

        // The launcher's home command splats around its point at once.
        int points = GlRecorder.uniformValues("u_point").size();
        host.command("oppo.home.back", 540, 600, null);
        assertEquals(1, host.frames(1));
        assertTrue(since("u_point", points).size() >= 4);
        for (float[] p : since("u_point", points)) {
            assertEquals(0.07f, Math.hypot(p[0] - 0.5f, p[1] - 0.75f), 1e-4f);
        }
    }
}
