/*
 * Draws the organic wallpaper. A noise shader fills a narrow offscreen buffer, redrawn only when
 * accumulated time enters a new step. Each frame, the variant shader then combines that noise with
 * the variant's color texture, a dither texture and three spring values. The springs hold the page
 * position, an unlock ramp that briefly speeds up time, and a screen value. onStart frees and
 * recreates the GPU objects, and onResize must follow it to build the noise buffer. lastNoiseStep
 * is reset to -1 whenever the buffer may be stale, so the next frame redraws it.
 */
package com.coloros.lwpcore.service.organic;

import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.buffer.GlFrameBuffer;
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
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class OrganicRenderer extends WallpaperRenderer implements TouchEvent {
    /**
     * Page turns use a higher tension than the unlock and screen springs, which share lockConfig.
     */
    private static final SpringConfig pageTurnConfig = SpringConfig.fromOrigamiTensionAndFriction(60, 20);
    private static final SpringConfig lockConfig = SpringConfig.fromOrigamiTensionAndFriction(20, 16);

    /**
     * -1 lies below every step, since steps start at 1, so the next frame always redraws the
     * noise.
     */
    private int lastNoiseStep = -1;

    private final int variantIndex;
    private ShaderProgram organicShader;
    private ShaderProgram noiseShader;
    private QuadMesh organicMesh;

    private TextureBinder textureBinder;
    private Texture colorTexture;
    private GlFrameBuffer noiseFrameBuffer;
    private Vector2 ditherScale = new Vector2(16.875f, 36.563f);
    private Texture ditherTexture;
    /**
     * Multiplies frame time; the unlock listener sets it between 1 and 9.
     */
    private float timeScale = 1;

    private Spring pageTurnSpring;
    private Spring unlockSpring;
    private Spring screenSpring;
    private float noiseTime;
    private int pageStep = 0; // 0~4
    private int touchStartX;

    public OrganicRenderer(GLSurfaceView view, int variantIndex) {
        super(view);
        this.variantIndex = variantIndex;

        createSprings();

        setGestureState(4);
    }

    @Override
    protected void onSwipeProgress(float progress) {
        // External swipe progress drives the page spring directly; onBeforeDraw sends its value
        // times 2.2.
        pageTurnSpring.setEndValue(progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Objects from an earlier start are freed before new ones are made.
        releaseTextures();
        // The variant row is chosen here; an index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        organicShader = new ShaderProgram(OrganicConfig.variantTextures[variantIndex][0], OrganicConfig.variantTextures[variantIndex][1]);
        organicMesh = new QuadMesh(true, true);

        noiseShader = new ShaderProgram("organiccore/noise.vert", "organiccore/noise.frag");

        textureBinder = new DefaultTextureBinder(0, 0, 3);
        colorTexture = new Texture(OrganicConfig.variantTextures[variantIndex][2]);

        colorTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        colorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        ditherTexture = new Texture("dithering.png");

        ditherTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    @Override
    public void onResize(int width, int height) {
        LogDebugger.debug("OrganicRenderer", "resize. width: " + width + " height: " + height);
        super.onResize(width, height);

        // The noise buffer is one eighth of the viewport width at full height, e.g. 1080x2400
        // gives 135x2400. The buffer of an earlier size is freed first.
        Disposables.dispose(noiseFrameBuffer);
        noiseFrameBuffer = new GlFrameBuffer(PixelFormat.RGBA8888, getViewportWidth() / 8, getViewportHeight(), false);
        ditherScale = new Vector2((float) getViewportWidth() / Math.max(ditherTexture.getWidth(), 1),
                (float) getViewportHeight() / Math.max(ditherTexture.getHeight(), 1));

        // The new buffer holds no noise yet, so the next frame must draw it.
        lastNoiseStep = -1;
    }

    @Override
    protected void onBeforeDraw() {
        super.onBeforeDraw();
        textureBinder.begin();

        // After an unlock, timeScale above 1 makes noise time run faster.
        noiseTime += getDeltaTime() * timeScale;

        // 噪声纹理约每10.8s更新一次
        int noiseStep = (int) (noiseTime / 10.8f) + 1;
        // For example, noiseTime 25 gives step (int)(25/10.8)+1 = 3; that step is drawn once, with
        // offsetY 3*2.7 = 8.1, and skipped until step 4.
        if (noiseStep > lastNoiseStep) {
            lastNoiseStep = noiseStep;
            float offsetY = lastNoiseStep * 2.7f;
            noiseFrameBuffer.begin();
            clearScreen();
            noiseShader.begin();
            LogDebugger.debug("OrganicRenderer", "offsetY: " + offsetY + " mTime: " + noiseTime + " mNoiseTimes: " + lastNoiseStep);
            noiseShader.setUniform("u_offsetY", offsetY);
            noiseShader.setUniform("u_texScaleY", 4f);
            organicMesh.render(noiseShader);
            noiseShader.end();
            // The noise pass is ended with the full viewport bounds before the main pass.
            noiseFrameBuffer.end(0, 0, getViewportWidth(), getViewportHeight());
        }

        clearScreen();
        organicShader.begin();
        organicShader.setUniform("u_tex0", textureBinder.bind(colorTexture));
        organicShader.setUniform("u_texNoise", textureBinder.bind(noiseFrameBuffer.getColorTexture()));
        organicShader.setUniform("u_texScaleY", 0.25f);
        organicShader.setUniform("u_timeScale", 0.25f);
        organicShader.setUniform("u_screenScaleY", 1.3f);

        // Time wraps into 0..10.8, matching the step period; for example, 25 becomes 3.4.
        organicShader.setUniform("u_time", noiseTime % 10.8f);

        // for spring
        organicShader.setUniform("u_pageturn", (float)(pageTurnSpring.getCurrentValue() * 2.2));
        organicShader.setUniform("u_unlock", (float) unlockSpring.getCurrentValue());
        organicShader.setUniform("u_screen", (float) screenSpring.getCurrentValue());

        organicShader.setUniform("u_texDither", textureBinder.bind(ditherTexture));
        organicShader.setUniform("u_ditherScale", ditherScale);
        organicMesh.render(organicShader);
        organicShader.end();

        textureBinder.end();
    }

    @Override
    protected int getFrameRate() {
        return 60;
    }

    @Override
    public void onPreviewChanged(boolean preview) {
        super.onPreviewChanged(preview);

        // A preview change forces a noise redraw; the touch listener is added only when entering
        // preview.
        lastNoiseStep = -1;
        if (preview){
            addTouchListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, 3725 s becomes 125 s, which gives a lower noise step than the one already
        // stored.
        noiseTime %= 3600f; // 不让time过大

        // Touch paging is only listened for in preview; onPause removes the listener again.
        if (isPreview()) {
            addTouchListener(this);
        }
        // Without this reset, the smaller wrapped step would not exceed lastNoiseStep, and the
        // noise would not be redrawn until time caught up.
        lastNoiseStep = -1;
    }

    // when user unlock, show animation
    @Override
    public void onUserPresent() {
        LogDebugger.debug("OrganicRenderer", "onUnlock");
        super.onUserPresent();

        // After onIdle has set the value to 0, this runs the spring from 0 to 1, so timeScale
        // falls from 9 to 1. Before any idle, the value is already 1 and the speed stays normal.
        unlockSpring.setEndValue(1);
        // The listener of an earlier unlock is replaced, not kept beside the new one.
        unlockSpring.removeAllListeners();
        unlockSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                // With v = spring.getCurrentValue(), v 0 gives 9x speed and v 1 gives normal speed.
                timeScale = (float) ((1 - spring.getCurrentValue()) * 8 + 1);
            }
        });
    }

    @Override
    public void onInteractiveChanged() {
        LogDebugger.debug("OrganicRenderer", "onScreenOn");
        super.onInteractiveChanged();
    }

    @Override
    public void onIdle() {
        LogDebugger.debug("OrganicRenderer", "onScreenOff");
        super.onIdle();

        // The listener is removed before the value snaps to 0, so timeScale keeps its last value
        // until the next unlock.
        unlockSpring.removeAllListeners();
        unlockSpring.setCurrentValue(0);

    }

    /**
     * Frees all six GPU objects: both shaders, the mesh, both textures and the noise buffer.
     */
    private void releaseTextures() {
        Disposables.dispose(organicShader);
        Disposables.dispose(noiseShader);
        Disposables.dispose(organicMesh);
        Disposables.dispose(colorTexture);
        Disposables.dispose(noiseFrameBuffer);
        Disposables.dispose(ditherTexture);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        releaseTextures();
    }

    private void createSprings() {
        SpringSystem springSystem = SpringSystem.create();

        pageTurnSpring = springSystem.createSpring();
        pageTurnSpring.setSpringConfig(pageTurnConfig);

        unlockSpring  = springSystem.createSpring();
        unlockSpring.setSpringConfig(lockConfig);
        // The unlock and screen springs start at rest at 1, so u_unlock and u_screen read 1 until
        // they are changed.
        unlockSpring.setCurrentValue(1);

        screenSpring  = springSystem.createSpring();
        screenSpring.setSpringConfig(lockConfig);
        screenSpring.setCurrentValue(1);

    }

    @Override
    public boolean touchDown(int x, int y, int pointer) {
        touchStartX = x;
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Drags are consumed, but only the start x from touchDown and the end x matter.
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer) {
        // A swipe of more than 200 px to the left advances the page; for example, 800 to 500 moves
        // step 1 to 2 with target 0.48. At step 4 it falls through, and the right-swipe test
        // cannot match.
        if (touchStartX - x > 200) {
            //swipe left
            if (pageStep < 4) {
                pageStep++;
                pageTurnSpring.setEndValue(pageStep * 0.24f);
                return true;
            }
        }

        if (x - touchStartX > 200) {
            //swipe right
            if (pageStep > 0) {
                pageStep--;
                pageTurnSpring.setEndValue(pageStep * 0.24f);
            }
        }
        return true;
    }
}
