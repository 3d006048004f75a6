/*
 * Draws a live wallpaper whose background follows the clock through the gradient states of
 * DayNightSchedule, using the India images. onStart builds the shaders, quad, dither and state
 * textures, and onResize then sizes the dither tiling from the dither texture, so it needs onStart
 * first. Each frame, onBeforeDraw reads the minute once and swaps the two state textures when the
 * state changes. It then blends the current and next image by the state's progress on a
 * full-screen quad and lets ShootingStarSprite draw during night states. In preview the clock is
 * simulated and moves only while a finger is down.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.coloros.lwpcore.stats.LongPressTracker;

import java.util.Calendar;
import java.util.TimeZone;

public class IndiaDayNightRenderer extends WallpaperRenderer implements TouchEvent {
    private QuadMesh quadMesh;
    private TextureBinder textureBinder;

    private Texture periodTexture;
    private Texture nextPeriodTexture;

    /**
     * State whose textures are loaded; -1 until onStart reads the clock.
     */
    private int period = -1;


    private int periodUniform;
    private int periodNextUniform;
    private int ratioUniform;
    private int ditherUniform;
    private int ditherScaleUniform;

    private ShaderProgram dayNightShader;
    private ShaderProgram sceneShader;
    private Texture ditherTexture;

    private boolean touching = false;
    /**
     * Preview clock in minutes, starting at gradient state 3 (minute 1020).
     */
    private float simulateTime = DayNightSchedule.gradientStarts[3];
    private Vector2 ditherScale = new Vector2(16.875F, 36.563F);
    private final ShootingStarSprite shootingStar = new ShootingStarSprite();

    IndiaDayNightRenderer(GLSurfaceView glSurfaceView) {
        super(glSurfaceView);
        setGestureState(6);
    }

    @Override
    public void onStart() {
        LogDebugger.debug("DayNightRenderer", "initialize.");
        // Disposes objects left by an earlier start before creating new ones; this includes the
        // star shader, which loadShader recreates just below.
        releaseResources();

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glLineWidth(3);

        sceneShader = new ShaderProgram("daynightcore/scene.vert", "daynightcore/scene.frag");
        dayNightShader = new ShaderProgram("daynightcore/daynight.vert", "daynightcore/daynight.frag");
        shootingStar.loadShader();

        quadMesh = new QuadMesh(true, false);
        // period must be set before reloadTextures, which loads the images for it and the
        // following state.
        period = DayNightSchedule.indexForGradient(currentMinuteOfDay());
        textureBinder = new DefaultTextureBinder(0, 0, 6);

        reloadTextures();

        ditherTexture = new Texture("dithering.png");
        ditherTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        periodUniform = dayNightShader.getUniformLocation("u_texPeriod");
        periodNextUniform = dayNightShader.getUniformLocation("u_texPeriodNext");
        ratioUniform = dayNightShader.getUniformLocation("u_ratio");
        ditherUniform = dayNightShader.getUniformLocation("u_texDither");
        ditherScaleUniform = dayNightShader.getUniformLocation("u_ditherScale");

    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Repeats of the dither pattern across the viewport; max(…, 1) avoids dividing by zero. A
        // 1080-pixel-wide viewport over a 64-pixel texture gives 16.875.
        ditherScale = new Vector2((float) getViewportWidth() / Math.max(ditherTexture.getWidth(), 1), (float) getViewportHeight() / Math.max(ditherTexture.getHeight(), 1));
    }

    /**
     * Each old texture is disposed before its replacement loads; the second holds the following
     * state, wrapping from 4 to 0.
     */
    private void reloadTextures() {
        Disposables.dispose(periodTexture);
        periodTexture = new Texture(DayNightSchedule.indiaTexturePath(period));
        Disposables.dispose(nextPeriodTexture);
        nextPeriodTexture = new Texture(DayNightSchedule.indiaTexturePath(DayNightSchedule.nextGradientIndex(period)));
    }

    @Override
    public void onBeforeDraw() {
        // Read once per frame because in preview each call advances the simulated clock, and the
        // index and ratio below must agree.
        int now = currentMinuteOfDay();
        int newIndex = DayNightSchedule.indexForGradient(now);
        if (period != newIndex) {
            period = newIndex;
            if (DayNightSchedule.isIndiaNight(period)) {
                shootingStar.start();
            }
            reloadTextures();
        }
        // Stops the stars once the state is no longer night, including stars started by
        // onResume.
        if (shootingStar.isRunning() && !DayNightSchedule.isIndiaNight(period)) {
            shootingStar.stop();
        }
        textureBinder.begin();
        clearScreen();
        dayNightShader.begin();
        dayNightShader.setUniform(periodUniform, textureBinder.bind(periodTexture));
        dayNightShader.setUniform(periodNextUniform, textureBinder.bind(nextPeriodTexture));
        dayNightShader.setUniform(ditherUniform, textureBinder.bind(ditherTexture));
        dayNightShader.setUniform(ditherScaleUniform, ditherScale);
        // newIndex equals period here; the ratio tells the shader how far to blend toward
        // nextPeriodTexture, 0.5 halfway through a state.
        float ratio = DayNightSchedule.gradientProgress(now, newIndex);
        dayNightShader.setUniform(ratioUniform, ratio);
        quadMesh.render(dayNightShader);
        dayNightShader.end();
        // Stars update and draw after the quad, inside the same binder session, so they land on
        // top.
        shootingStar.update(getDeltaTime());
        textureBinder.end();
    }

    @Override
    protected int getFrameRate() {
        // 60 in preview, otherwise 1, raised to 60 while a streak is visible.
        return Math.max(isPreview() ? 60 : 1, shootingStar.getFrameRate());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogDebugger.debug("DayNightRenderer", "pause.");
        // Stars stay stopped while paused; onResume restarts them only if the current state is
        // night.
        shootingStar.stop();
        removeTouchListener(this);
        LongPressTracker.getInstance().report(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogDebugger.debug("DayNightRenderer", "resume. period: " + period);
        // Uses the current time rather than period, which can be stale after a pause.
        // onBeforeDraw then reloads the textures if the state changed.
        int currentPeriod = DayNightSchedule.indexForGradient(currentMinuteOfDay());
        if (DayNightSchedule.isIndiaNight(currentPeriod)) {
            shootingStar.start();
        }
        addTouchListener(this);
    }

    @Override
    public void onPreviewChanged(boolean isPreview) {
        super.onPreviewChanged(isPreview);
        LogDebugger.debug("DayNightRenderer", "previewStateChange: " + isPreview);
        shootingStar.setPreview(isPreview);
    }

    private int currentMinuteOfDay() {
        if (isPreview()) {
            if (touching) {
                // Adds 2 simulated minutes per call, that is per frame; at 60 frames a second that
                // is 120 minutes a second, and the modulo turns 1440 back into 0.
                simulateTime += 2;
                simulateTime %= 24 * 60;
            }
            return (int) simulateTime;
        }

        final Calendar calendar = Calendar.getInstance();
        // Outside preview the real local time is used, as hours times 60 plus minutes.
        calendar.setTimeZone(TimeZone.getDefault());
        return (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
    }

    private void releaseResources() {
        Disposables.dispose(dayNightShader);
        Disposables.dispose(sceneShader);
        Disposables.dispose(quadMesh);
        Disposables.dispose(shootingStar);
        Disposables.dispose(ditherTexture);
        Disposables.dispose(periodTexture);
        Disposables.dispose(nextPeriodTexture);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        removeTouchListener(this);
        releaseResources();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer) {
        // Only the touching flag affects time; long-press tracking runs in preview only.
        touching = true;
        if (isPreview()) {
            LongPressTracker.getInstance().markPressStart();
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer) {
        touching = false;
        if (isPreview()) {
            LongPressTracker.getInstance().markPressEnd();
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
}
