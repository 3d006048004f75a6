/*
 * Paces GLSurfaceView redraws from Choreographer vsync callbacks instead of letting the view
 * render on its own. resume attaches a view, switches it to render-when-dirty and starts the
 * callback chain. doFrame then calls requestRender once a full frame interval has passed, if
 * continuous rendering is on or requestFrame marked the frame dirty. pause returns the view to
 * continuous mode and stops the chain. suspendRendering holds frames until setTargetFps or resume
 * clears it, and resume and pause must run on the main thread.
 */
package com.coloros.gdxlite;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Choreographer;

import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import java.util.concurrent.atomic.AtomicBoolean;

public class FpsThrottler implements Choreographer.FrameCallback {

    private GLSurfaceView renderView;

    private int targetFps = 60;
    /**
     * Nanoseconds between rendered frames, derived in applyFrameInterval and read on each doFrame.
     */
    private volatile long frameIntervalNanos = 16666666L;

    private AtomicBoolean continuousRendering = new AtomicBoolean(true);
    private AtomicBoolean renderingSuspended = new AtomicBoolean(false);
    private AtomicBoolean renderDirty = new AtomicBoolean(false);

    private boolean halfRate = false;

    private long lastFrameNanos = -1;

    private void requestRender() {
        if (renderView != null) {
            renderView.requestRender();
        }
    }

    private void applyFrameInterval() {
        // This is only recomputed from setTargetFps and resume, and without continuous rendering
        // the cap is 60; for example targetFps 24 gives 1000000000 / 24 = 41666666 ns.
        int actualFps = continuousRendering.get() ? targetFps : 60;
        GdxDebugger.debug("FPSThrottler", "FPS updated: " + actualFps);
        frameIntervalNanos = 1000000000L / actualFps;
    }

    ///////////////////////////////
    // region Public APIs

    public void suspendRendering() {
        renderingSuspended.set(true);
    }

    public void setTargetFps(int targetFps) {
        // The comparison uses the unclamped request, so 0 differs from the stored value and is
        // then clamped to 1; with halfRate, 60 first becomes 30.
        if (halfRate) {
            targetFps /= 2;
        }
        if (this.targetFps != targetFps) {
            targetFps = MathUtils.clamp(targetFps, 1, 60);
            this.targetFps = targetFps;
            applyFrameInterval();
        }
        renderingSuspended.set(false);
    }

    public void stop() {
        pause();
    }

    public void pause() {
        GdxDebugger.debug("FPSThrottler", "FPSThrottler -> pause");

        if (!isOnMainThread()) {
            throw new GdxRuntimeException("FPSThrottler.pause(). Must run in UIThread.");
        }
        if (renderView != null) {
            renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            renderView = null;
        }
        Choreographer.getInstance().removeFrameCallback(this);
        requestRender();
    }

    public void resume(GLSurfaceView renderView) {
        GdxDebugger.debug("FPSThrottler", "FPSThrottler -> resume");

        if (!isOnMainThread()) {
            throw new GdxRuntimeException("FPSThrottler.resume(). Must run in UIThread.");
        }

        this.renderView = renderView;
        if (this.renderView != null) {
            this.renderView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        renderDirty.set(false);
        renderingSuspended.set(false);
        applyFrameInterval();
        // Removing before posting keeps a repeated resume from queuing two callbacks, which would
        // run doFrame twice per vsync.
        Choreographer.getInstance().removeFrameCallback(this);

        // -1 means no reference time yet, so the first doFrame renders at once and anchors the
        // schedule.
        lastFrameNanos = -1;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void requestFrame(boolean urgent) {
        if (!continuousRendering.get()) {
            renderDirty.set(true);
        }
        if (urgent) {
            requestRender();
        }
    }

    public void setContinuousRendering(boolean continuousRendering) {
        GdxDebugger.debug("FPSThrottler", "setContinuousRendering: " + continuousRendering);
        this.continuousRendering.set(continuousRendering);
    }

    // endregion Public APIs

    ///////////////////////////

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameNanos == -1) {
            lastFrameNanos = frameTimeNanos;
            requestRender();
        } else if (!renderingSuspended.get() && (frameTimeNanos - lastFrameNanos >= frameIntervalNanos)) {
            if (continuousRendering.get() || renderDirty.get()) {
                requestRender();
                renderDirty.compareAndSet(true, false);
            }
            // Advancing by the interval rather than jumping to frameTimeNanos keeps the cadence:
            // at 30 fps on 16.67 ms vsyncs, every second callback renders.
            lastFrameNanos += frameIntervalNanos;
        }

        // Frame callbacks fire once, so reposting keeps the loop running until pause removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
