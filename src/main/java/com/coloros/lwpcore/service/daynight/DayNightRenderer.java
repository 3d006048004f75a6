/*
 * Renders the day-night wallpaper in two stages. First the scene shader draws the current period
 * and the next period into two frame buffers. Then the day-night shader blends those buffers on
 * screen according to how far the clock has moved through the current period. onBeforeDraw drives
 * each frame: it reads the clock, swaps the period textures when the period changes, and
 * re-renders the buffers only while needsRedraw is set by a resize, swipe, drag, resume or preview
 * change. A shooting-star sprite runs in night periods, and onStart must run before onResize and
 * onBeforeDraw because they use what it creates.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.buffer.GlFrameBuffer;
import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.coloros.lwpcore.stats.LongPressTracker;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class DayNightRenderer extends WallpaperRenderer implements TouchEvent {
    private ShaderProgram dayNightShader;
    private ShaderProgram sceneShader;
    private QuadMesh sceneMesh;
    private QuadMesh dayNightMesh;
    private TextureBinder textureBinder;

    /**
     * Offscreen targets that hold the rendered scene of the current and the next period; onResize
     * recreates both at 80 percent of the surface size.
     */
    private GlFrameBuffer periodBuffer;
    private GlFrameBuffer nextPeriodBuffer;
    /**
     * Source images for the two periods; reloadPeriodTextures replaces both whenever period
     * changes.
     */
    private Texture periodTexture;
    private Texture nextPeriodTexture;
    private Texture blurTexture;
    private Texture ditherTexture;
    private Vector2 ditherScale;

    /**
     * Index of the period whose scene is in periodBuffer; onBeforeDraw compares it with the clock
     * each frame to detect a change.
     */
    private int period = 0;
    private int lastTouchX;
    /**
     * Horizontal pan from launcher swipes or preview drags; the scene shader receives 0.4 times
     * this value.
     */
    private float offsetRatio = 0.0f;
    private boolean touching = false;
    /**
     * Simulated clock used in preview, starting at the third entry of dayPeriodStarts and advanced
     * only while a touch is held.
     */
    private float timeMinutes = DayNightSchedule.dayPeriodStarts[2];
    private final ShootingStarSprite shootingStar = new ShootingStarSprite();
    /**
     * Set by any event that changes the period scenes and cleared atomically by onBeforeDraw when
     * it re-renders them, so a request made after that check is kept for the next frame.
     */
    private AtomicBoolean needsRedraw = new AtomicBoolean(true);

    DayNightRenderer(GLSurfaceView surfaceView) {
        super(surfaceView);
        ditherScale = new Vector2(16.875f, 36.563f);
        setGestureState(6);
    }

    @Override
    public void onStart() {
        LogDebugger.debug("DayNightRenderer", "initialize.");

        // onStart may run more than once, so anything created by an earlier call is released
        // before it is replaced.
        releaseResources();

        // Blending stays off for the opaque scene passes; onBeforeDraw turns it on only around the
        // shooting-star update.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glLineWidth(3f);

        sceneShader = new ShaderProgram("daynightcore/scene.vert", "daynightcore/scene.frag");
        dayNightShader = new ShaderProgram("daynightcore/daynight.vert", "daynightcore/daynight.frag");
        shootingStar.loadShader();

        sceneMesh = new QuadMesh(true, false);
        dayNightMesh = new QuadMesh(true, true);

        // The period must be known before reloadPeriodTextures, which loads the texture for this
        // period and for the one after it.
        period = DayNightSchedule.indexForTime(getCurrentTimeMinutes());
        textureBinder = new DefaultTextureBinder(0, 0, 6);

        reloadPeriodTextures();
        blurTexture = new Texture("daynightcore/particle_dof_blur.png");
        blurTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        ditherTexture = new Texture("dithering.png");
        ditherTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        needsRedraw.set(true);
    }

    private void reloadPeriodTextures() {
        Disposables.dispose(periodTexture);
        periodTexture = new Texture(DayNightSchedule.timeTexturePath(period));
        periodTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        Disposables.dispose(nextPeriodTexture);
        nextPeriodTexture = new Texture(DayNightSchedule.timeTexturePath(DayNightSchedule.nextPeriodIndex(period)));
        nextPeriodTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        // The frame buffers are 80 percent of the surface, with the fraction truncated: for
        // example, 1080 by 2400 gives 864 by 1920. ditherScale divides the viewport by the dither
        // texture size, and the max with 1 keeps a zero-sized texture from causing a division by
        // zero.
        float resScale = 0.8f;
        int scaledWidth = (int) (width * resScale);
        int scaledHeight = (int) (height * resScale);
        ditherScale = new Vector2(
                (float) getViewportWidth() / Math.max(ditherTexture.getWidth(), 1),
                (float) getViewportHeight() / Math.max(ditherTexture.getHeight(), 1));

        // The old buffers are disposed before reallocation so that only one pair exists after a
        // resize; needsRedraw is set because nothing has been rendered into the new buffers yet.
        Disposables.dispose(periodBuffer);
        periodBuffer = new GlFrameBuffer(PixelFormat.RGBA8888, scaledWidth, scaledHeight, false);

        Disposables.dispose(nextPeriodBuffer);
        nextPeriodBuffer = new GlFrameBuffer(PixelFormat.RGBA8888, scaledWidth, scaledHeight, false);

        needsRedraw.set(true);
    }

    @Override
    public void onBeforeDraw() {
        // The clock is read once per frame; in preview with a touch held, each read also advances
        // the simulated time.
        int time = getCurrentTimeMinutes();
        // This local shadows the field, and after the block below both hold the same value, which
        // the rest of the frame uses.
        int period = DayNightSchedule.indexForTime(time);
        int nextPeriod = DayNightSchedule.nextPeriodIndex(period);
        if (this.period != period) {
            this.period = period;
            // Entering a night period starts the shooting star; the check that follows stops it
            // again once the period is no longer a night period.
            if (DayNightSchedule.isNightPeriod(this.period)) {
                shootingStar.start();
            }
            reloadPeriodTextures();
            needsRedraw.set(true);
        }

        // Also stops a star that onResume started, or one left from an earlier night period, once
        // the clock leaves the night.
        if (shootingStar.isRunning() && !DayNightSchedule.isNightPeriod(this.period)) {
            shootingStar.stop();
        }

        textureBinder.begin();

        // The two period scenes are only re-rendered into their frame buffers when something changed.
        if (needsRedraw.compareAndSet(true, false)) {
            // Shared uniforms are set once, and then the same shader draws both buffers with
            // per-period data; period and nextPeriod index the five-row tables in DayNightTables,
            // so both must stay below 5.
            sceneShader.begin();
            sceneShader.setUniform("u_texBlur", textureBinder.bind(blurTexture));
            sceneShader.setUniform("u_aspect", getAspectRatio());
            sceneShader.setUniform("u_offsetRatio", 0.4f * offsetRatio);
            sceneShader.setUniform("u_texDither", textureBinder.bind(ditherTexture));
            sceneShader.setUniform("u_ditherScale", ditherScale);

            periodBuffer.begin();

            sceneShader.setUniform("u_period", period);
            // Each row passes 30 floats, five groups of six, from the day and night parameter
            // tables of that period.
            sceneShader.setUniform("u_startData", DayNightTables.dayParamsNorm[period], 0, 30);
            sceneShader.setUniform("u_endData", DayNightTables.nightParamsNorm[period], 0, 30);
            sceneShader.setUniform("u_tex0", textureBinder.bind(periodTexture));
            // Passes the viewport width divided by the texture width on x and 1 on y; for example,
            // a 1080-wide viewport and a 540-wide texture give 2.
            sceneShader.setUniform("u_texScale", (float) getViewportWidth() / periodTexture.getWidth(), 1f);
            sceneMesh.render(sceneShader);

            periodBuffer.end(0, 0, getViewportWidth(), getViewportHeight());

            nextPeriodBuffer.begin();

            sceneShader.setUniform("u_period", nextPeriod);
            sceneShader.setUniform("u_startData", DayNightTables.dayParamsNorm[nextPeriod], 0, 30);
            sceneShader.setUniform("u_endData", DayNightTables.nightParamsNorm[nextPeriod], 0, 30);
            sceneShader.setUniform("u_tex0", textureBinder.bind(nextPeriodTexture));
            sceneShader.setUniform("u_texScale", (float) getViewportWidth() / nextPeriodTexture.getWidth(), 1f);
            sceneMesh.render(sceneShader);

            nextPeriodBuffer.end(0, 0, getViewportWidth(), getViewportHeight());

            sceneShader.end();
        }

        // Screen pass: both buffers are blended by ratio on every frame, even when they were not
        // re-rendered.
        clearScreen();

        dayNightShader.begin();
        dayNightShader.setUniform("u_texPeriod", textureBinder.bind(periodBuffer.getColorTexture()));
        dayNightShader.setUniform("u_texPeriodNext", textureBinder.bind(nextPeriodBuffer.getColorTexture()));
        dayNightShader.setUniform("u_texDither", textureBinder.bind(ditherTexture));
        dayNightShader.setUniform("u_ditherScale", ditherScale);

        float ratio = DayNightSchedule.periodProgress(time, period);
        dayNightShader.setUniform("u_ratio", ratio);
        dayNightMesh.render(dayNightShader);

        dayNightShader.end();

        // Blending is on only while the shooting star updates, and it is turned off again so the
        // next frame's scene passes run without it.
        GLES20.glEnable(GLES20.GL_BLEND);

        shootingStar.update(getDeltaTime());

        GLES20.glDisable(GLES20.GL_BLEND);

        textureBinder.end();
    }

    @Override
    protected void onSwipeProgress(float offset) {
        super.onSwipeProgress(offset);
        // A launcher swipe sets the pan value directly; only preview drags clamp it.
        offsetRatio = offset;
        needsRedraw.set(true);
    }

    @Override
    protected int getFrameRate() {
        // Preview asks for 60 frames per second; outside preview the rate is 1, raised to the
        // shooting star's own rate when that is higher.
        return Math.max(isPreview() ? 60 : 1, shootingStar.getFrameRate());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogDebugger.debug("DayNightRenderer", "onPause().");
        // Pause stops the star and removes the touch listener; onResume adds the listener back and
        // restarts the star only if the clock is in a night period.
        shootingStar.stop();
        removeTouchListener(this);
        LongPressTracker.getInstance().report(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogDebugger.debug("DayNightRenderer", "onResume(). period: " + period);
        needsRedraw.set(true);
        if (DayNightSchedule.isNightPeriod(DayNightSchedule.indexForTime(getCurrentTimeMinutes()))) {
            shootingStar.start();
        }
        addTouchListener(this);
    }

    @Override
    public void onPreviewChanged(boolean preview) {
        super.onPreviewChanged(preview);
        LogDebugger.debug("DayNightRenderer", "previewStateChange: " + preview);
        needsRedraw.set(true);
        shootingStar.setPreview(preview);
    }

    // Minutes since midnight; in preview, holding a touch fast-forwards a simulated clock.
    private int getCurrentTimeMinutes() {
        if (isPreview()) {
            if (touching) {
                // Each read while touching adds two minutes and wraps at 1440: for example, 1439
                // becomes 1441 and then 1.
                timeMinutes += 2f;
                timeMinutes %= 1440;
            }
            return (int) timeMinutes;
        }

        // Real clock: the hour times 60 plus the minute, in the default time zone; for example,
        // 18:30 gives 1110.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Disposes every GL object this renderer holds, the shooting star included; it is called at
     * start and on dispose.
     */
    private void releaseResources() {
        Disposables.dispose(dayNightShader);
        Disposables.dispose(sceneShader);
        Disposables.dispose(sceneMesh);
        Disposables.dispose(dayNightMesh);
        Disposables.dispose(periodBuffer);
        Disposables.dispose(nextPeriodBuffer);
        Disposables.dispose(blurTexture);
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
        touching = true;
        // Any touch sets touching, but that only advances the clock in preview; the press is
        // recorded and the drag anchor is stored only in preview.
        if (isPreview()) {
            LongPressTracker.getInstance().markPressStart();
            lastTouchX = screenX;
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (isPreview()) {
            // Dragging left raises the pan: 100 pixels to the left adds 0.04. The result is
            // clamped to 0..1 before the scenes are re-rendered.
            offsetRatio += (lastTouchX - screenX) * 0.0004f;
            offsetRatio = Math.max(offsetRatio, 0.0f);
            offsetRatio = Math.min(offsetRatio, 1.0f);
            lastTouchX = screenX;
            needsRedraw.set(true);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer) {
        if (isPreview()) {
            LongPressTracker.getInstance().markPressEnd();
        }
        touching = false;
        return true;
    }
}
