package com.coloros.gdxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.utils.GdxRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FpsThrottlerTest {

    /** One vsync at 60 Hz. */
    private static final long VSYNC = 16_666_667L;

    private final FpsThrottler throttler = new FpsThrottler();
    private final CountingView view = new CountingView();
    private long now = 1_000_000_000L;

    /** Runs frame callbacks, one per vsync, and returns how many of them requested a render. */
    private int vsyncs(int count) {
        int before = view.renders;
        for (int i = 0; i < count; i++) {
            now += VSYNC;
            throttler.doFrame(now);
        }
        return view.renders - before;
    }

    @Test
    public void continuousFramesFollowTheTargetRate() {
        throttler.resume(view);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.mode);
        throttler.setTargetFps(30);
        throttler.doFrame(now);
        assertEquals("the first frame renders at once", 1, view.renders);
        assertEquals(3, vsyncs(6));

        // while a frame is drawn no other is requested; afterwards the missed ones catch up
        throttler.suspendRendering();
        assertEquals(0, vsyncs(6));
        throttler.setTargetFps(30);
        assertEquals(6, vsyncs(6));
        assertEquals(3, vsyncs(6));

        // the rate stays within 1..60
        throttler.setTargetFps(0);
        assertEquals(1, vsyncs(60));
        throttler.setTargetFps(120);
        assertEquals(6, vsyncs(6));
    }

    @Test
    public void onDemandFramesRenderOnlyWhenRequested() {
        throttler.setTargetFps(10);
        throttler.setContinuousRendering(false);
        throttler.resume(view);
        throttler.doFrame(now);
        assertEquals(0, vsyncs(6));

        // a plain request renders on the next 60 fps slot, once
        throttler.requestFrame(false);
        assertEquals(1, vsyncs(6));
        // an urgent one renders at once
        throttler.requestFrame(true);
        assertEquals(3, view.renders);
    }

    @Test
    public void pauseAndResumeOnlyOnTheMainThread() throws Exception {
        throttler.resume(view);
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread other = new Thread(() -> {
            try {
                throttler.pause();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        other.start();
        other.join();
        assertTrue(error.get() instanceof GdxRuntimeException);

        throttler.pause();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.mode);
        int renders = view.renders;
        throttler.requestFrame(true);
        assertEquals(renders, view.renders);
    }

    private static class CountingView extends GLSurfaceView {
        int renders;
        int mode = -1;

        CountingView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void requestRender() {
            renders++;
        }

        @Override
        public void setRenderMode(int renderMode) {
            mode = renderMode;
        }
    }
}
