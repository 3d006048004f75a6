/*
 * Draws an animated light-flow wallpaper in two passes per frame. First, the light-flow shader
 * renders into a low-resolution offscreen buffer, driven by accumulated time. Then a full-screen
 * pass samples that buffer together with a repeating dither texture. onStart creates the shaders,
 * meshes and dither texture; onResize must come after it, because it reads the dither size and
 * rebuilds the buffer that onBeforeDraw draws into. Holding a touch doubles the animation speed in
 * preview; the touch listener is added on resume and removed on pause and dispose.
 */
package com.coloros.lwpcore.service.lightflow;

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
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;

public class LightFlowRenderer extends WallpaperRenderer implements TouchEvent {
    private ShaderProgram lightFlowShader;
    private ShaderProgram backgroundShader;
    private QuadMesh lightFlowMesh;
    private QuadMesh backgroundMesh;

    private GlFrameBuffer frameBuffer;
    private TextureBinder textureBinder;

    private Texture ditherTexture;
    /**
     * Placeholder tiling until onResize replaces it with the viewport size divided by the dither
     * texture size.
     */
    private Vector2 ditherScale = new Vector2(16.875f, 36.563f);

    /**
     * Animation seconds summed from frame deltas and wrapped in onResume.
     */
    private float time = 0;
    /**
     * Set by touchDown and cleared by touchUp; it only changes the speed while isPreview() is
     * true.
     */
    private boolean touched = false;

    public LightFlowRenderer(GLSurfaceView view) {
        super(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        lightFlowShader = new ShaderProgram("lightflow/lightflow.vert", "lightflow/lightflow.frag");
        lightFlowMesh = new QuadMesh(true, false);

        backgroundShader = new ShaderProgram("lightflow/bg.vert", "lightflow/bg.frag");
        backgroundMesh = new QuadMesh(true, true);
        textureBinder = new DefaultTextureBinder(0, 0, 3);

        ditherTexture = new Texture("dithering.png");

        // Repeat wrap lets the dither tile when ditherScale exceeds 1.
        ditherTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    @Override
    protected int getFrameRate() {
        return 18;
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        // The buffer is one twentieth of the viewport per axis, e.g. 1080x2400 gives 54x120;
        // integer division truncates. The buffer of an earlier size is freed first.
        Disposables.dispose(frameBuffer);
        frameBuffer = new GlFrameBuffer(PixelFormat.RGBA8888, getViewportWidth() / 20, getViewportHeight() / 20, false);
        // Counts how many dither tiles span the viewport; for example, 1080 wide with a 128 px
        // texture gives 8.4375. Math.max(...,1) prevents division by zero if a size reads 0.
        ditherScale = new Vector2((float) getViewportWidth() / Math.max(ditherTexture.getWidth(), 1),
                (float) getViewportHeight() / Math.max(ditherTexture.getHeight(), 1));

    }

    @Override
    protected void onBeforeDraw() {
        super.onBeforeDraw();

        // A touch held in preview advances time at double rate; for example, a 0.055 s frame adds
        // 0.11 s instead of 0.055 s.
        if (isPreview() && touched) {
            time += getDeltaTime() * 2;
        } else {
            time += getDeltaTime();
        }

        // 光流效果的细节纹理绘制
        frameBuffer.begin();
        lightFlowShader.begin();

        lightFlowShader.setUniform("u_time", time);
        // The resolution is the small buffer's size, not the screen's, so shader coordinates match
        // the target being drawn.
        lightFlowShader.setUniform("u_resolution", frameBuffer.getWidth(), frameBuffer.getHeight());
        lightFlowMesh.render(lightFlowShader);

        lightFlowShader.end();
        // The offscreen pass is ended with the full viewport bounds before the full-screen
        // background pass.
        frameBuffer.end(0, 0, getViewportWidth(), getViewportHeight());

        // 绘制背景
        backgroundShader.begin();
        // Each bind result is passed to its sampler uniform, so the buffer's color texture and the
        // dither texture sit on separate units.
        backgroundShader.setUniform("u_tex0", textureBinder.bind(frameBuffer.getColorTexture()));
        backgroundShader.setUniform("u_texDither", textureBinder.bind(ditherTexture));
        backgroundShader.setUniform("u_ditherScale", ditherScale);

        backgroundMesh.render(backgroundShader);

        backgroundShader.end();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No touches are handled while paused; onResume adds the listener back.
        removeTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, 3725 s becomes 125 s, which keeps float precision in u_time.
        time %= 3600f; // 不让time过大
        addTouchListener(this);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        Disposables.dispose(lightFlowShader);
        Disposables.dispose(lightFlowMesh);
        Disposables.dispose(backgroundShader);
        Disposables.dispose(backgroundMesh);
        Disposables.dispose(frameBuffer);
        Disposables.dispose(ditherTexture);

        removeTouchListener(this);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer) {
        touched = true;
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Drags leave the speed flag as it is; only down and up change it.
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer) {
        touched = false;
        return true;
    }
}
