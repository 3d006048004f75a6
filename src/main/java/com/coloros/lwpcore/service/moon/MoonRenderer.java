/*
 * Draws a moon texture through a shader that shifts it by the offset from MoonPhysics, rendering
 * only on request rather than continuously. The constructor picks the physics tuning by
 * orientation. Each onOffsetStep feeds the physics and asks for a frame while it is still moving.
 * onStart must create the texture before onResize reads its size to compute the vertical
 * adjustment uniform.
 */
package com.coloros.lwpcore.service.moon;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;

public class MoonRenderer extends WallpaperRenderer {
    private ShaderProgram moonShader;
    private QuadMesh moonMesh;
    private TextureBinder textureBinder;

    private Texture moonTexture;

    private Vector2 resolution = new Vector2();

    private float deltaGlobalY;

    private Vector2 systemOffset = new Vector2();
    private float aliasing;

    private MoonPhysics moonPhysics;

    public MoonRenderer(GLSurfaceView view) {
        super(view);

        setInteractive(true);
        moonPhysics = new MoonPhysics();
        // Orientation is read once here for the tuning, while onBeforeDraw reads it again on every
        // frame.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            moonPhysics.setStiffness(0.1f);
            moonPhysics.setSpeed(0.005f);
        } else {
            // 竖屏
            moonPhysics.setStiffness(0.5f);
            moonPhysics.setSpeed(0.015f);
        }
        // Movement counts as ended once the velocity-to-offset gap is within 0.001.
        moonPhysics.setThreshold(0.001f);
        moonPhysics.setMaxDistance(1);
        moonPhysics.setMaxDeltaX(1);
        moonPhysics.setMaxDeltaY(1);

        setContinuousRendering(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        moonShader = new ShaderProgram("moon/moon.vert", "moon/moon.frag");
        moonMesh = new QuadMesh(true, false);

        textureBinder = new DefaultTextureBinder(0, 0, 2);
        moonTexture = new Texture("moon/moon.png");

        moonTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        moonTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);

        requestRender(true);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        LogDebugger.debug("MoonRenderer", "resize: w_" + width + " h_" + height);
        resolution.x = width;
        resolution.y = height;
        // The vertical adjustment is (texture aspect * width - height) / (2 * width). For example,
        // a 1000x2000 texture on 1080x2400 gives (2160-2400)/2160 ≈ -0.111.
        deltaGlobalY = (float) (((float) moonTexture.getHeight() / moonTexture.getWidth() * resolution.x - resolution.y) / (resolution.x * 2.0));

        requestRender(true);
    }

    @Override
    protected void onBeforeDraw() {
        super.onBeforeDraw();
        clearScreen();
        moonShader.begin();
        // Texture binding is bracketed by begin and end around this draw.
        textureBinder.begin();
        moonShader.setUniform("u_tex0", textureBinder.bind(moonTexture));
        moonShader.setUniform("u_texSize", moonTexture.getWidth(), moonTexture.getHeight());
        moonShader.setUniform("u_resolution", resolution);
        moonShader.setUniform("u_deltaGlobalY", deltaGlobalY);

        // Landscape passes the offset as is with aliasing 0.005; portrait swaps x and y and uses
        // 0.0016.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            systemOffset.set(moonPhysics.getOffset().x, moonPhysics.getOffset().y);
            aliasing = 0.005f;
        } else {
            systemOffset.set(moonPhysics.getOffset().y, moonPhysics.getOffset().x);
            aliasing = 0.0016f;
        }

        moonShader.setUniform("u_aliasing", aliasing);
        // The physics offset reaches the shader multiplied by 100.
        moonShader.setUniform("u_systemOffset", systemOffset.copy().scale(100f));

        moonMesh.render(moonShader);

        textureBinder.end();
        moonShader.end();
    }

    @Override
    public void onOffsetStep(float x, float y, float z) {
        super.onOffsetStep(x, y, z);
        // The physics step is fixed at 1, so stiffness is used in full on each offset step.
        moonPhysics.update(x, y, 1);
        if (moonPhysics.isMoving()) {
            requestRender(false);
        }

    }

    @Override
    public void onDispose() {
        super.onDispose();

        Disposables.dispose(moonShader);
        Disposables.dispose(moonMesh);
        Disposables.dispose(moonTexture);
    }
}
