/*
 * Turns the GLES renderer into a frame-paced wallpaper. An FpsThrottler is told on each frame the
 * target rate and whether to render continuously. requestRender asks it for single frames when
 * continuous rendering is off or a change must be shown. Continuous rendering is switched by
 * setContinuousRendering or by presence changes in onStateChanged, and the new value reaches the
 * throttler only inside the next drawFrame. onPause, onResume and onStateChanged track whether the
 * screen is interactive and call the empty hooks onIdle, onInteractiveChanged and onUserPresent
 * for subclasses.
 */
package com.coloros.lwpcore.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;

import com.coloros.gdxlite.FpsThrottler;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.UserAwareWallpaperService.UserAwareRenderer;
import com.coloros.lwpcore.core.input.EngineLifecycleManager;
import com.coloros.lwpcore.core.parallax.ParallaxScroller;

public class WallpaperRenderer extends UserAwareRenderer {

    /**
     * Volatile because onDispose may clear it off the GL thread. drawFrame does nothing while it is
     * false.
     */
    private volatile boolean created = false;
    /**
     * Stays true until onPreviewChanged reports otherwise.
     */
    private boolean preview = true;

    /**
     * The value last handed to the throttler; continuousRenderingEnabled holds the requested value
     * until drawFrame applies it.
     */
    private boolean appliedContinuousRendering = true;
    private FpsThrottler throttler;

    private ParallaxScroller swipeTracker = new ParallaxScroller();

    private boolean paused = false;
    private boolean screenInteractive = true;

    private boolean continuousRenderingEnabled = true;

    public WallpaperRenderer(GLSurfaceView view) {
        super(view);
        throttler = new FpsThrottler();
    }

    protected void setGestureState(int stepCount) {
        swipeTracker.setStepCount(stepCount);
    }

    @Override
    public void initialize() {
        LogDebugger.debug("WallpaperRenderer", "create(). hashCode = " + hashCode());
        created = true;
        onStart();
    }

    @Override
    public void onDispose() {
        LogDebugger.debug("WallpaperRenderer", "dispose(). hashCode = " + hashCode());
        created = false;
    }

    @Override
    public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // Offset steps of 0 or -1 are ignored, so neither swipeTracker nor onSwipeProgress ever
        // sees them.
        if (xOffsetStep == 0 || xOffsetStep == -1) {
            return;
        }
        swipeTracker.updateOffset(xOffset, xOffsetStep);
        onSwipeProgress(swipeTracker.getOffset());
    }

    @Override
    public void onPreviewChanged(boolean active) {
        LogDebugger.debug("WallpaperRenderer", "previewStateChange(). preview = " + active);
        preview = active;
        requestRender(true);
    }

    protected boolean isPreview() {
        return preview;
    }

    @Override
    public final void drawFrame() {
        if (!created) {
            return;
        }
        throttler.suspendRendering();
        onBeforeDraw();

        throttler.setTargetFps(getFrameRate());

        // Applies the change from the GL thread. Switching from continuous to on-demand makes the
        // following requestRender(false) request one frame, because appliedContinuousRendering is
        // now false. Switching the other way makes that call request nothing.
        if (appliedContinuousRendering != continuousRenderingEnabled) {
            appliedContinuousRendering = continuousRenderingEnabled;
            throttler.setContinuousRendering(appliedContinuousRendering);
            requestRender(false);
        }
    }

    public void setContinuousRendering(boolean enable) {
        LogDebugger.debug("WallpaperRenderer", "setContinuousRenderingEnable(). enable = " + enable);
        if (continuousRenderingEnabled != enable) {
            updateFrameTime();
            continuousRenderingEnabled = enable;
            requestRender(true);
        }
    }

    protected void requestRender(boolean dirty) {
        // A non-dirty request is skipped while continuous rendering is applied: with
        // appliedContinuousRendering true and dirty false, nothing is requested.
        if ((null != throttler) && (!appliedContinuousRendering || dirty)) {
            throttler.requestFrame(dirty);
        }
    }

    @Override
    public void onResize(int width, int height) {
        updateFrameTime();
        requestRender(false);
    }

    @Override
    public void onPause() {
        LogDebugger.debug("WallpaperRenderer", "onPause(). ");
        paused = true;
        // Saved so onResume can tell whether the screen state changed while paused.
        screenInteractive = isScreenInteractive();
        if (!screenInteractive) {
            onIdle();
        }
        if (null != throttler) {
            throttler.pause();
        }
    }

    @Override
    public void onResume() {
        LogDebugger.debug("WallpaperRenderer", "onResume(). ");
        paused = false;
        boolean interactive = isScreenInteractive();
        if (screenInteractive != interactive) {
            screenInteractive = interactive;
            onInteractiveChanged();
        }
        if (null != throttler) {
            throttler.resume(getGLView());
        }
        updateFrameTime();
        requestRender(false);
    }

    @Override
    public void onDestroy() {
        LogDebugger.debug("WallpaperRenderer", "onDestroy().");
        super.onDestroy();
        // Clears created directly, so drawFrame returns early before the throttler is stopped.
        onDispose();
        if (null != throttler) {
            throttler.stop();
        }
    }

    @Override
    public void onStateChanged(int mode, int prevMode, boolean animating) {
        LogDebugger.debug("WallpaperRenderer", "User presence changed! new presence: (" + mode + ") old presence: (" + prevMode + ")");
        // animating switches continuous rendering the same way setContinuousRendering does.
        if (continuousRenderingEnabled != animating) {
            updateFrameTime();
            continuousRenderingEnabled = animating;
            requestRender(true);
        }
        if (EngineLifecycleManager.STATE_SCREEN_OFF == mode && animating) {
            screenInteractive = isScreenInteractive();
            // onIdle runs here only when the screen turned off while already paused; onPause
            // covers the opposite order.
            if (!screenInteractive && paused) {
                onIdle();
            }
        } else if (EngineLifecycleManager.STATE_USER_PRESENT == mode && animating) {
            onUserPresent();
        }
    }

    private boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as interactive.
        return (powerManager == null || powerManager.isInteractive());
    }

    protected void onSwipeProgress(float value) {
    }

    public void onStart() {
    }

    protected void onBeforeDraw() {
    }

    /**
     * Target rate handed to the throttler on every drawFrame; subclasses can override it.
     */
    protected int getFrameRate() {
        return 60;
    }

    public void onUserPresent() {
    }

    public void onInteractiveChanged() {
    }

    public void onIdle() {
    }

}
