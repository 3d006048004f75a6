/*
 * Renders a simpler day-night wallpaper that blends two gradient images, one for the current
 * period and one for the next, in a single full-screen pass weighted by progress through the
 * current period. It uses no frame buffers and no redraw flag: onBeforeDraw reads the clock,
 * reloads both textures when the period changes, and draws every frame. Uniform locations are
 * looked up once in onStart, after the shader is created, so they must be fetched again whenever
 * the shader is rebuilt. In preview, holding a touch fast-forwards a simulated clock.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.coloros.lwpcore.stats.LongPressTracker;

import java.util.Calendar;
import java.util.TimeZone;

public class GradientRenderer extends WallpaperRenderer implements TouchEvent {

    private ShaderProgram dayNightShader;
    private ShaderProgram sceneShader;
    private QuadMesh sceneMesh;
    private TextureBinder textureBinder;

    private Texture periodTexture;
    private Texture nextPeriodTexture;
    private Texture ditherTexture;

    /**
     * Period whose textures are loaded; onBeforeDraw compares it with the clock each frame.
     */
    private int period = 0;
    /**
     * Cached uniform locations of dayNightShader, valid only for the shader instance created in
     * the same onStart call.
     */
    private int periodLocation;
    private int nextPeriodLocation;
    private int ratioLocation;
    private int ditherLocation;
    private boolean touching = false;
    /**
     * Preview clock, starting at the third entry of dayPeriodStarts and advanced only while a
     * touch is held.
     */
    private float timeMinutes = DayNightSchedule.dayPeriodStarts[2];

    GradientRenderer(GLSurfaceView surfaceView) {
        super(surfaceView);
        setGestureState(6);
    }

    @Override
    public void onStart() {
        LogDebugger.debug("DayNightRenderer", "initialize.");

        // Releases objects from any earlier start before recreating them.
        releaseResources();

        // Blending is turned on here and is never turned off in this class.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glLineWidth(3f);

        sceneShader = new ShaderProgram("daynightcore/scene.vert", "daynightcore/scene.frag");
        dayNightShader = new ShaderProgram("daynightcore/daynight.vert", "daynightcore/daynight.frag");

        sceneMesh = new QuadMesh(true, false);

        period = DayNightSchedule.indexForTime(getCurrentTimeMinutes());
        textureBinder = new DefaultTextureBinder(0, 0, 5);

        reloadPeriodTextures();

        ditherTexture = new Texture("dithering.png");
        ditherTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        periodLocation = dayNightShader.getUniformLocation("u_texPeriod");
        nextPeriodLocation = dayNightShader.getUniformLocation("u_texPeriodNext");
        ratioLocation = dayNightShader.getUniformLocation("u_ratio");
        ditherLocation = dayNightShader.getUniformLocation("u_texDither");
    }

    private void reloadPeriodTextures() {
        Disposables.dispose(periodTexture);
        // No wrap mode is set on these gradient textures, unlike the repeating period textures in
        // DayNightRenderer.
        periodTexture = new Texture(DayNightSchedule.gradientTexturePath(period));

        Disposables.dispose(nextPeriodTexture);
        nextPeriodTexture = new Texture(DayNightSchedule.gradientTexturePath(DayNightSchedule.nextPeriodIndex(period)));
    }

    @Override
    public void onBeforeDraw() {
        int time = getCurrentTimeMinutes();
        int period = DayNightSchedule.indexForTime(time);
        // Only a period change reloads the textures; the blend weight changes every frame through
        // ratio.
        if (this.period != period) {
            this.period = period;
            reloadPeriodTextures();
        }

        textureBinder.begin();

        clearScreen();

        dayNightShader.begin();
        dayNightShader.setUniform(periodLocation, textureBinder.bind(periodTexture));
        dayNightShader.setUniform(nextPeriodLocation, textureBinder.bind(nextPeriodTexture));
        dayNightShader.setUniform(ditherLocation, textureBinder.bind(ditherTexture));
        // ratio from periodProgress weights the two gradient textures in the shader.
        float ratio = DayNightSchedule.periodProgress(time, period);
        dayNightShader.setUniform(ratioLocation, ratio);
        // The scene mesh is reused for the screen pass with dayNightShader.
        sceneMesh.render(dayNightShader);
        dayNightShader.end();

        textureBinder.end();
    }

    @Override
    protected int getFrameRate() {
        // 60 in preview, so the fast-forwarded clock updates visibly; 1 otherwise, since the real
        // clock only changes once a minute.
        return isPreview() ? 60 : 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogDebugger.debug("DayNightRenderer", "pause.");
        // Touch input is dropped while paused and added back in onResume.
        removeTouchListener(this);
        LongPressTracker.getInstance().report(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogDebugger.debug("DayNightRenderer", "resume. period: " + period);
        addTouchListener(this);
    }

    // Minutes since midnight; in preview, holding a touch fast-forwards a simulated clock.
    private int getCurrentTimeMinutes() {
        if (isPreview()) {
            if (touching) {
                // Adds two minutes per read while touching and wraps at 1440; for example, 1439
                // becomes 1.
                timeMinutes += 2f;
                timeMinutes %= 1440;
            }
            return (int) timeMinutes;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // The hour times 60 plus the minute, in the default time zone; for example, 07:15 gives
        // 435.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private void releaseResources() {
        Disposables.dispose(dayNightShader);
        Disposables.dispose(sceneShader);
        Disposables.dispose(sceneMesh);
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
        if (isPreview()) {
            LongPressTracker.getInstance().markPressStart();
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags are not handled here; only touchDown and touchUp turn the fast-forward on and off.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer) {
        touching = false;
        if (isPreview()) {
            LongPressTracker.getInstance().markPressEnd();
        }
        return true;
    }
}
