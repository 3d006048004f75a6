/*
 * Draws one of four smoke shader variants on a full-screen quad each frame, driven by scaled
 * elapsed time and three rebound springs. Shader, mesh and texture are created in onStart and must
 * exist before onBeforeDraw runs; onDispose releases them. While the unlock spring moves it speeds
 * up shader time and raises the frame rate, and onIdle resets it to 0 so the next unlock animates
 * again. In preview, horizontal drags step a page index from 0 to 4 and set the page-turn spring,
 * which reaches the shader as u_pageturn.
 */
package com.coloros.lwpcore.service.smoke;

import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class SmokeRenderer extends WallpaperRenderer implements TouchEvent {

    private static final SpringConfig pageTurnConfig = SpringConfig.fromOrigamiTensionAndFriction(60, 20);
    public static final SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(20, 16);

    /**
     * Page-turn target per page: page 4 ends at 4 × 0.24 = 0.96, which onBeforeDraw doubles to
     * 1.92 for u_pageturn.
     */
    private static final float sWidthStep = 0.24f;
    /**
     * Drag distance in pixels from touchDownX that turns one page.
     */
    private static final int scrollThreshold = 200;

    private QuadMesh quadMesh;
    private Texture texture;
    private TextureBinder textureBinder;
    private ShaderProgram shader;

    private float time;
    private float timeScale = 1;
    /**
     * Lower bound used by getFrameRate; the unlock listener sets it to 60 while the spring moves
     * and 30 at rest.
     */
    private int targetFps = 1;
    private int pageIndex = 0;
    /**
     * Row index into SmokeAssets.shaderAssets; a value outside 0 to 3 makes onStart throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int variant;

    private int touchDownX;

    private Spring unlockSpring;
    private Spring screenSpring;
    private Spring pageTurnSpring;

    public SmokeRenderer(GLSurfaceView surfaceView, int variant) {
        super(surfaceView);
        this.variant = variant;
        // Springs exist from construction, so the swipe and touch callbacks can set them and
        // onBeforeDraw can read them.
        createSprings();
        setGestureState(4);
    }

    @Override
    protected void onSwipeProgress(float swipeProgress) {
        // Swipe progress and preview drags both drive pageTurnSpring; whichever sets the end value
        // last decides the target.
        pageTurnSpring.setEndValue(swipeProgress);
    }

    @Override
    public void onStart() {
        shader = new ShaderProgram(SmokeAssets.shaderAssets[variant][0], SmokeAssets.shaderAssets[variant][1]);
        quadMesh = new QuadMesh(true, true);

        textureBinder = new DefaultTextureBinder(0, 0, 2);
        texture = new Texture(SmokeAssets.shaderAssets[variant][2]);
        // Mirrored wrap lets the shader sample outside 0..1 without visible seams at the texture
        // edges.
        texture.setWrap(Texture.TextureWrap.MirroredRepeat,
                    Texture.TextureWrap.MirroredRepeat);
        texture.setFilter(Texture.TextureFilter.Nearest,
                    Texture.TextureFilter.Linear);
    }

    @Override
    public void onBeforeDraw() {
        // Scaling the frame delta by timeScale makes the smoke move faster during an unlock
        // without changing the frame timing itself.
        time += getDeltaTime() * timeScale;
        clearScreen();
        shader.begin();
        shader.setUniform("u_tex0", textureBinder.bind(texture));
        shader.setUniform("u_time", time);
        shader.setUniform("u_resolution", getViewportWidth(), getViewportHeight());
        // Spring values are doubles, so each is cast to float for the uniform.
        shader.setUniform("u_pageturn", (float) (pageTurnSpring.getCurrentValue() * 2));
        shader.setUniform("u_unlock", (float) unlockSpring.getCurrentValue());
        shader.setUniform("u_screen", (float) screenSpring.getCurrentValue());
        quadMesh.render(shader);
        shader.end();
    }

    @Override
    protected int getFrameRate() {
        // Example: outside preview this is max(30, 1) = 30 before any unlock, max(30, 60) = 60
        // while the unlock spring moves, and preview gets at least 60.
        return Math.max(isPreview() ? 60 : 30, targetFps);
    }

    @Override
    public void onPreviewChanged(boolean preview) {
        super.onPreviewChanged(preview);
        // Touch is only listened to in preview; onResume adds the listener again after onPause
        // removed it.
        if (preview) {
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
        // keep the shader time small enough for float precision
        time %= 3600.0f;
        if (isPreview()) {
            addTouchListener(this);
        }
    }

    @Override
    public void onUserPresent() {
        LogDebugger.debug("Smoke1Renderer", "onUnlock");
        super.onUserPresent();
        // After onIdle has reset the spring to 0, this end value makes it run from 0 up to 1.
        unlockSpring.setEndValue(1);
        // The listener of an earlier unlock is replaced, not kept beside the new one.
        unlockSpring.removeAllListeners();
        unlockSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                // animation runs up to nine times faster at the start of the unlock
                timeScale = (float) ((1 - spring.getCurrentValue()) * 8 + 1);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                targetFps = 60;
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                targetFps = 30;
            }
        });
    }

    @Override
    public void onInteractiveChanged() {
        LogDebugger.debug("Smoke1Renderer", "onScreenOn");
        super.onInteractiveChanged();
    }

    @Override
    public void onIdle() {
        LogDebugger.debug("Smoke1Renderer", "onScreenOff");
        super.onIdle();
        // Removing the listener before the reset means no listener reacts when the value jumps to
        // 0 while the screen is off.
        unlockSpring.removeAllListeners();
        unlockSpring.setCurrentValue(0);
    }

    private void createSprings() {
        SpringSystem springSystem = SpringSystem.create();
        pageTurnSpring = springSystem.createSpring();
        pageTurnSpring.setSpringConfig(pageTurnConfig);
        unlockSpring = springSystem.createSpring();
        unlockSpring.setSpringConfig(springConfig);
        // Starting at 1 makes u_unlock and u_screen read 1 until onIdle drops the unlock spring to
        // 0; screenSpring is not changed after this.
        unlockSpring.setCurrentValue(1);
        screenSpring = springSystem.createSpring();
        screenSpring.setSpringConfig(springConfig);
        screenSpring.setCurrentValue(1);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        Disposables.dispose(shader);
        Disposables.dispose(quadMesh);
        Disposables.dispose(texture);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer) {
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer) {
        // Later drag events measure their distance from this down position, or from where the
        // last page turned.
        touchDownX = screenX;
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // a horizontal drag past the threshold moves one page, between page 0 and 4
        if (touchDownX - screenX > scrollThreshold && pageIndex < 4) {
            pageIndex++;
            touchDownX = screenX;
            // Example: from page 1, a leftward drag of more than 200 px goes to page 2 and targets
            // 0.48; resetting touchDownX means another 200 px is needed for page 3.
            pageTurnSpring.setEndValue(pageIndex * sWidthStep);
        } else if (screenX - touchDownX > scrollThreshold && pageIndex > 0) {
            pageIndex--;
            touchDownX = screenX;
            pageTurnSpring.setEndValue(pageIndex * sWidthStep);
        }
        return true;
    }
}
