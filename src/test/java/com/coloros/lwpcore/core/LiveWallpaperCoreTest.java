/*
 * Drives TestService through WallpaperHost, a test harness used to create and destroy surfaces,
 * change visibility and screen state, send touches, offsets and sensor readings, and run GL frames
 * and queued GL events. The harness is used together with its GlThread shadow. TestRenderer
 * records each callback as a string in calls and each swipe progress value in swipes. Tests clear
 * calls just before the step they check, so the expected lists hold only that step's callbacks.
 */
package com.coloros.lwpcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.GlThread.class)
public class LiveWallpaperCoreTest {

    /** A GL wallpaper whose renderer records what reaches it; touches allowed on the home screen only. */
    public static class TestService extends UserAwareWallpaperService {
        public TestService() {
            setTouchOptions(true, false);
        }

        @Override
        public UserAwareRenderer createRenderer(GLSurfaceView view) {
            return new TestRenderer(view);
        }
    }

    /**
     * Adds nothing but records to WallpaperRenderer's callbacks, so the tests see exactly which
     * callbacks the core delivers and in what order.
     */
    static class TestRenderer extends WallpaperRenderer implements TouchEvent {
        final List<String> calls = new ArrayList<>();
        final List<Float> swipes = new ArrayList<>();

        TestRenderer(GLSurfaceView view) {
            super(view);
            // Registering itself as a touch listener sends touchDown, touchDragged and touchUp
            // into calls.
            addTouchListener(this);
            setInteractive(true);
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onResume() {
            // Calling super keeps the base renderer's handling, and the override only adds the
            // record.
            super.onResume();
            calls.add("resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            calls.add("pause");
        }

        @Override
        public void onDispose() {
            super.onDispose();
            calls.add("dispose");
        }

        @Override
        public void onIdle() {
            calls.add("idle");
        }

        @Override
        public void onInteractiveChanged() {
            calls.add("interactive");
        }

        @Override
        public void onUserPresent() {
            calls.add("present");
        }

        @Override
        public void onOffsetStep(float x, float y, float z) {
            calls.add("gyro " + x + "," + y + "," + z);
        }

        @Override
        protected void onSwipeProgress(float value) {
            swipes.add(value);
        }

        @Override
        public boolean touchDown(int x, int y, int pointer) {
            // List.add returns true, so every touch is reported as handled.
            return calls.add("down " + x + "," + y + "," + pointer);
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            return calls.add("drag " + x + "," + y + "," + pointer);
        }

        @Override
        public boolean touchUp(int x, int y, int pointer) {
            return calls.add("up " + x + "," + y + "," + pointer);
        }
    }

    private static TestRenderer renderer(WallpaperHost host) {
        return (TestRenderer) host.renderer();
    }

    @Test
    public void surfaceAndVisibilityDriveTheRendererLifecycle() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400);
        TestRenderer renderer = renderer(host);
        host.show();
        // frames returns how many frames were drawn: 3 while shown and 0 while hidden.
        assertEquals(3, host.frames(3));
        host.hide();
        assertEquals(0, host.frames(2));
        // Showing the wallpaper brings resume before start, and hiding it brings pause.
        assertEquals(List.of("resume", "start", "pause"), renderer.calls);
        assertEquals(1080, renderer.getViewportWidth());

        // The last surface gone releases the renderer through onDispose; a new one starts it again.
        host.destroySurface();
        assertEquals("dispose", renderer.calls.get(3));
        host.surface(1080, 2400).show().frames(1);
        // After the dispose at index 3, a new surface and show give resume and start again at
        // indices 4 and 5.
        assertEquals(List.of("resume", "start"), renderer.calls.subList(4, 6));
        host.destroy();
        // Destroying the host gives a pause followed by two disposes.
        assertEquals(List.of("pause", "dispose", "dispose"), renderer.calls.subList(6, 9));
    }

    @Test
    public void screenOffAndUnlockReachTheRenderer() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400).show();
        TestRenderer renderer = renderer(host);
        host.frames(1);
        // Hidden while the screen is still on: a pause, not yet idle.
        host.hide().runGlEvents();
        renderer.calls.clear();
        host.screenOff().runGlEvents();
        assertEquals(List.of("idle"), renderer.calls);

        renderer.calls.clear();
        host.screenOn().unlock().frames(1);
        // Screen on and unlock give interactive, resume, present and then start on the next frame,
        // in that order.
        assertEquals(List.of("interactive", "resume", "present", "start"), renderer.calls);
    }

    @Test
    public void touchesReachProcessorsOnlyWhereAllowed() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400).show();
        TestRenderer renderer = renderer(host);
        host.frames(1);
        renderer.calls.clear();
        host.touch(MotionEvent.ACTION_DOWN, 10.7f, 20f).touch(MotionEvent.ACTION_MOVE, 30f, 40f)
                .touch(MotionEvent.ACTION_UP, 30f, 40f).frames(1);
        assertEquals(List.of("down 10,20,0", "drag 30,40,0", "up 30,40,0"), renderer.calls);

        // The picker's preview does not allow touches for this service.
        WallpaperHost preview = WallpaperHost.start(TestService.class, true).surface(1080, 2400).show();
        preview.frames(1);
        renderer(preview).calls.clear();
        preview.touch(MotionEvent.ACTION_DOWN, 10f, 20f).frames(1);
        // With the preview flag set, this service's touches are dropped, so nothing is recorded.
        assertEquals(List.of(), renderer(preview).calls);
    }

    @Test
    public void pageOffsetsReachSwipeProgressAboveTheThreshold() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400).show();
        TestRenderer renderer = renderer(host);
        host.offsets(0.25f, 0.25f).frames(1);
        // The step from 0.25 to 0.251 is below the threshold and is dropped, while 0.5 passes,
        // which leaves [0.25, 0.5].
        host.offsets(0.251f, 0.25f).frames(1);
        host.offsets(0.5f, 0.25f).frames(1);
        assertEquals(List.of(0.25f, 0.5f), renderer.swipes);
    }

    @Test
    public void unfilteredPageOffsetsRedrawAWallpaperThatDrawsOnRequest() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400).show();
        ((GLWallpaperService) host.service()).setOffsetFilterEnabled(false);
        TestRenderer renderer = renderer(host);
        // Without continuous rendering, frames are drawn only on request. The first frames(3)
        // clears any pending draws first.
        renderer.setContinuousRendering(false);
        host.frames(3);
        host.offsets(0.5f, 0.25f);
        // The offset change requests exactly one redraw.
        assertEquals(1, host.frames(3));
        assertEquals(List.of(0.5f), renderer.swipes);
    }

    @Test
    public void gyroscopeReadingsReachTheRendererOnceWhileVisible() {
        WallpaperHost host = WallpaperHost.start(TestService.class, false).surface(1080, 2400).show();
        TestRenderer renderer = renderer(host);
        host.frames(1);
        renderer.calls.clear();
        host.sensor(Sensor.TYPE_GYROSCOPE, 1f, 2f, 3f).frames(1);
        // The reading sent after hide is never delivered, so only the first reading and the pause
        // appear.
        host.hide().sensor(Sensor.TYPE_GYROSCOPE, 4f, 5f, 6f).runGlEvents();
        assertEquals(List.of("gyro 1.0,2.0,3.0", "pause"), renderer.calls);
    }
}
