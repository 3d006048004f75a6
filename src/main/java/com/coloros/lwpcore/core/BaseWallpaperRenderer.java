/*
 * Drives a GLES 2.0 wallpaper surface for subclasses. On creation it clears to black and calls
 * initialize; on resize it clamps and stores the viewport. On every frame it measures the elapsed
 * time, runs the view's pending tasks and calls drawFrame. lastFrameTime is reset after initialize
 * and after resize, so setup time is not counted in the next deltaTime. The lifecycle hooks are
 * empty here, and dispose only forwards to onDispose.
 */
package com.coloros.lwpcore.core;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.LwpException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseWallpaperRenderer implements GLSurfaceView.Renderer, Disposable {

    /**
     * Starts at 1 so the getters and the aspect ratio are usable before onSurfaceChanged runs.
     */
    private int viewportWidth = 1;
    private int viewportHeight = 1;
    private float aspectRatio = 1;
    private GLSurfaceView glView;
    private long lastFrameTime = SystemClock.elapsedRealtime();
    /**
     * Seconds between the two most recent onDrawFrame calls, or since the last updateFrameTime.
     */
    private float deltaTime = 0;

    public BaseWallpaperRenderer(GLSurfaceView view) {
        if (view == null) {
            throw new LwpException("BaseWallpaperRenderer.mGLView cannot be null.");
        }
        glView = view;
    }

    protected void updateFrameTime() {
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogDebugger.debug("BaseWallpaperRenderer", "onSurfaceCreated()");
        GLES20.glClearColor(0, 0, 0, 1);
        initialize();
        updateFrameTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogDebugger.debug("BaseWallpaperRenderer", "onSurfaceChanged()");
        // Out-of-range sizes are only logged. The clamp below still keeps the stored viewport
        // within 1..5000, so width 0 becomes 1 and 6000 becomes 5000.
        if (width < 1 || width > 5000) {
            LogDebugger.error("BaseWallpaperRenderer", "resize: width = " + width + ", out of range(1, " + 5000 + ").");
        }
        if (height < 1 || height > 5000) {
            LogDebugger.error("BaseWallpaperRenderer", "resize: height = " + height + ", out of range(1, " + 5000 + ").");
        }
        viewportWidth = MathUtils.clamp(width, 1, 5000);
        viewportHeight = MathUtils.clamp(height, 1, 5000);
        // Height is at least 1 after clamping, so this cannot divide by zero; 1080x2340 gives
        // about 0.4615.
        aspectRatio = viewportWidth / (float)viewportHeight;
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        // onResize receives the unclamped width and height, not the stored viewport values.
        onResize(width, height);
        updateFrameTime();
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public GLSurfaceView getGLView() {
        return glView;
    }

    public Context getContext() {
        return glView.getContext();
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long currentTime = SystemClock.elapsedRealtime();
        // Converts milliseconds to seconds: frames 16 ms apart give 0.016.
        deltaTime = (currentTime - lastFrameTime) / 1000f;
        lastFrameTime = currentTime;
        // Tasks queued on the wallpaper view run on the GL thread before drawFrame, so drawFrame
        // sees their effects in the same frame.
        if (glView instanceof GLWallpaperService.GLSurfaceViewLWP) {
            ((GLWallpaperService.GLSurfaceViewLWP) glView).runPendingTasks();
        }
        drawFrame();
    }

    protected void clearScreen() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void onResume() {
        // override it.
    }

    public void onPause() {
        // override it.
    }

    public void onDestroy() {
        // override it.
    }

    /**
     * Releases what the renderer holds for its surface. Subclasses override this, not dispose().
     */
    public void onDispose() {
        // override it.
    }

    @Override
    public void dispose() {
        onDispose();
    }

    protected abstract void initialize();

    public abstract void onPreviewChanged(boolean active);

    protected abstract void onResize(int width, int height);

    protected abstract void drawFrame();

    public abstract void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

}
