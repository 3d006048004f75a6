/*
 * Runs a GPU fluid simulation as a live wallpaper. Each frame it adds dye and velocity splats from
 * finger drags or automatic bursts, removes divergence with a pressure solve, advects velocity and
 * dye, and draws the dye with a bloom glow. Shader programs are built in onStart. Frame buffers
 * are sized in onResize and created lazily on the next draw. Touch callbacks only record pixel
 * positions, which onBeforeDraw consumes. Touches and bursts switch continuous rendering on, and
 * idleTimer switches it off once 62 frames pass with no finger down.
 */
package com.coloros.lwpcore.service.fluid;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

import com.coloros.gdxlite.math.Color;
import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.buffer.GlFrameBuffer;
import com.coloros.gdxlite.buffer.PingPongFrameBuffer;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.WallpaperRenderer;
import com.coloros.lwpcore.core.dispatch.TouchEvent;

public class FluidRenderer extends WallpaperRenderer implements TouchEvent {

    /**
     * One program per pass; all share the base vertex shader and draw quadMesh, and the fragment
     * shader does each pass's work.
     */
    private ShaderProgram clearProgram;
    private ShaderProgram displayProgram;
    private ShaderProgram displayBloomProgram;
    private ShaderProgram bloomPrefilterProgram;
    private ShaderProgram bloomBlurProgram;
    private ShaderProgram bloomFinalProgram;
    private ShaderProgram splatProgram;
    private ShaderProgram advectionProgram;
    private ShaderProgram divergenceProgram;
    private ShaderProgram curlProgram;
    private ShaderProgram vorticityProgram;
    private ShaderProgram pressureProgram;
    private ShaderProgram gradientSubtractProgram;

    private QuadMesh quadMesh;

    private TextureBinder textureBinder;

    /**
     * dye holds displayed colour at dyeSize, while velocity and pressure hold the flow at simSize;
     * each ping-pong pair lets a pass read its front texture while rendering into the buffer it
     * began.
     */
    private PingPongFrameBuffer dye;
    private PingPongFrameBuffer velocity;
    /**
     * Divergence is written once per step and only read afterwards, so a single buffer suffices.
     */
    private GlFrameBuffer divergence;
    private PingPongFrameBuffer pressure;
    /**
     * bloom gets the prefiltered dye and finally the composed glow; bloomChain holds up to six
     * successively halved blur levels.
     */
    private GlFrameBuffer bloom;
    private GlFrameBuffer[] bloomChain;

    /**
     * Set in onResize from the viewport and read by createTargets, so they must exist before the
     * first draw.
     */
    private TextureSize dyeSize;
    private TextureSize simSize;

    /**
     * Set by resetRunnable or the home-back command; the next onBeforeDraw consumes it with a
     * splatRandom burst and clears it.
     */
    private boolean autoSplat = false;

    /**
     * Guards createTargets so buffers are built once; releaseTargets clears it so the next draw
     * rebuilds them.
     */
    private boolean resourcesReady = false;

    /**
     * Burst centre in 0..1 coordinates with y growing upward; reset to the middle on every resize.
     */
    private Vector2 pointer = new Vector2(0.5f, 0.5f);

    /**
     * Set by touchDragged and cleared by applyTouches, so drag splats happen only in frames after
     * a move.
     */
    private boolean touchDirty = false;

    /**
     * Indexed by pointer id, so only ids 0 to 4 are tracked; a slot fills on its first drag and
     * empties on touch up or pause.
     */
    private final TouchPoint[] touchPoints = new TouchPoint[5];
    private int touchCount = 0;

    private Handler handler = new Handler();

    /**
     * Posted 250 ms after a resize to request a frame that opens with an automatic burst.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            autoSplat = true;
            requestRender(false);
        }
    };

    /**
     * Turns continuous rendering off after 62 stepped frames since its last start() without a
     * stop().
     */
    private IdleTimer idleTimer = new IdleTimer(62, new IdleTimer.Callback() {
        @Override
        public void onIdle() {
            setContinuousRendering(false);
        }
    });

    FluidRenderer(GLSurfaceView view) {
        super(view);
    }

    @Override
    protected int getFrameRate() {
        return 60;
    }

    @Override
    public void onStart() {
        // Frees programs, mesh and targets left from an earlier start; freeing targets also clears
        // resourcesReady.
        releaseShaders();
        GLES20.glClearColor(0.004f, 0.004f, 0.004f, 1.0f);
        clearProgram = new ShaderProgram("fluid/base.vert", "fluid/clear.frag");
        displayProgram = new ShaderProgram("fluid/base.vert", "fluid/display.frag");
        displayBloomProgram = new ShaderProgram("fluid/base.vert", "fluid/display_bloom.frag");
        bloomPrefilterProgram = new ShaderProgram("fluid/base.vert", "fluid/bloom_prefilter.frag");
        bloomBlurProgram = new ShaderProgram("fluid/base.vert", "fluid/bloom_blur.frag");
        bloomFinalProgram = new ShaderProgram("fluid/base.vert", "fluid/bloom_final.frag");
        splatProgram = new ShaderProgram("fluid/base.vert", "fluid/splat_line.frag");
        advectionProgram = new ShaderProgram("fluid/base.vert", "fluid/advection.frag");
        divergenceProgram = new ShaderProgram("fluid/base.vert", "fluid/divergence.frag");
        curlProgram = new ShaderProgram("fluid/base.vert", "fluid/curl.frag");
        vorticityProgram = new ShaderProgram("fluid/base.vert", "fluid/vorticity.frag");
        pressureProgram = new ShaderProgram("fluid/base.vert", "fluid/pressure.frag");
        gradientSubtractProgram = new ShaderProgram("fluid/base.vert", "fluid/gradient_subtract.frag");
        quadMesh = new QuadMesh(true, true);
        textureBinder = new DefaultTextureBinder(0, 0, 6);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The old buffers have the previous size; releasing them makes the next draw rebuild at
        // the new one.
        releaseTargets();
        // Example: a 1080x2400 portrait viewport gives simSize 242x537 and dyeSize 484x1075, as
        // 2400*242/1080 = 537.8 truncates to 537.
        simSize = scaledSize(242);
        dyeSize = scaledSize(484);
        // Removing first means several resizes within 250 ms lead to one burst, timed from the
        // last.
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 250);
        pointer = new Vector2(0.5f, 0.5f);
    }

    private void createTargets() {
        if (resourcesReady) {
            return;
        }
        dye = new PingPongFrameBuffer(PixelFormat.RGBA16F, dyeSize.width, dyeSize.height, false);
        velocity = new PingPongFrameBuffer(PixelFormat.RG16F, simSize.width, simSize.height, false);
        divergence = new GlFrameBuffer(PixelFormat.R16F, simSize.width, simSize.height, false);
        // Nearest filtering makes divergence and pressure reads return single texel values rather
        // than blends of neighbours.
        divergence.getColorTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pressure = new PingPongFrameBuffer(PixelFormat.R16F, simSize.width, simSize.height, false);
        pressure.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // Example: at 1080x2400 bloom is 256x568 and the chain is 128x284 down to 4x8; a level
        // under 2 pixels on either side stops the loop, leaving later entries null.
        TextureSize bloomSize = scaledSize(256);
        bloom = new GlFrameBuffer(PixelFormat.RGBA16F, bloomSize.width, bloomSize.height, false);
        bloomChain = new GlFrameBuffer[6];
        for (int i = 0; i < 6; i++) {
            int width = bloomSize.width >> (i + 1);
            int height = bloomSize.height >> (i + 1);
            if (width < 2 || height < 2) {
                break;
            }
            GlFrameBuffer buffer = new GlFrameBuffer(PixelFormat.RGBA16F, width, height, false);
            bloomChain[i] = buffer;
        }
        resourcesReady = true;
    }

    @Override
    public void onBeforeDraw() {
        // Buffers are created on the draw path and only while resourcesReady is false.
        createTargets();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        textureBinder.begin();
        // Bursts and touch splats go in before stepSimulation so their impulses are projected and
        // advected in the same frame.
        if (autoSplat) {
            splatRandom(MathUtils.random(2, 3));
            autoSplat = false;
        }
        applyTouches();
        stepSimulation();
        renderFinal();
        textureBinder.end();
    }

    /**
     * Order matters: divergence of velocity, 20 pressure passes, subtracting the pressure
     * gradient, advecting velocity by itself, then advecting dye by the new velocity, so both
     * advections use the corrected flow.
     */
    private void stepSimulation() {
        // One tick per step; with the 62-tick threshold rendering stops about one second after
        // start() at 60 frames a second.
        idleTimer.tick();
        // Blending off so every pass replaces its target's texels instead of adding to them.
        GLES20.glDisable(GLES20.GL_BLEND);
        divergence.begin();
        divergenceProgram.begin();
        divergenceProgram.setUniform("u_texelSize", simSize.texelSize);
        divergenceProgram.setUniform("u_velocity", textureBinder.bind(velocity.getFrontTexture()));
        quadMesh.render(divergenceProgram);
        divergenceProgram.end();
        divergence.end(0, 0, getViewportWidth(), getViewportHeight());
        pressureProgram.begin();
        pressureProgram.setUniform("u_texelSize", simSize.texelSize);
        pressureProgram.setUniform("u_divergence", textureBinder.bind(divergence.getColorTexture()));
        // Each of the 20 passes reads the previous result through getFrontTexture; the first
        // starts from last frame's pressure, since pressure is never cleared.
        int i = 20;
        while (i-- > 0) {
            pressure.begin();
            pressureProgram.setUniform("u_pressure", textureBinder.bind(pressure.getFrontTexture()));
            quadMesh.render(pressureProgram);
            pressure.end(0, 0, getViewportWidth(), getViewportHeight());
        }
        pressureProgram.end();

        velocity.begin();
        gradientSubtractProgram.begin();
        gradientSubtractProgram.setUniform("u_texelSize", simSize.texelSize);
        gradientSubtractProgram.setUniform("u_pressure", textureBinder.bind(pressure.getFrontTexture()));
        gradientSubtractProgram.setUniform("u_velocity", textureBinder.bind(velocity.getFrontTexture()));
        quadMesh.render(gradientSubtractProgram);
        gradientSubtractProgram.end();
        velocity.end(0, 0, getViewportWidth(), getViewportHeight());
        // Velocity is advected by itself with dissipation 0 and a fixed 0.016 s step, one frame at
        // 60 fps, whatever the real frame time.
        velocity.begin();
        advectionProgram.begin();
        advectionProgram.setUniform("u_texelSize", simSize.texelSize);
        advectionProgram.setUniform("u_velocity", textureBinder.bind(velocity.getFrontTexture()));
        advectionProgram.setUniform("u_mainTex", textureBinder.bind(velocity.getFrontTexture()));
        advectionProgram.setUniform("u_deltaTime", 0.016f);
        advectionProgram.setUniform("u_dissipation", 0.0f);
        quadMesh.render(advectionProgram);
        advectionProgram.end();
        velocity.end(0, 0, getViewportWidth(), getViewportHeight());
        // Dye then moves along the freshly advected velocity, with dissipation 8 where velocity
        // used 0.
        dye.begin();
        advectionProgram.begin();
        advectionProgram.setUniform("u_texelSize", simSize.texelSize);
        advectionProgram.setUniform("u_velocity", textureBinder.bind(velocity.getFrontTexture()));
        advectionProgram.setUniform("u_mainTex", textureBinder.bind(dye.getFrontTexture()));
        advectionProgram.setUniform("u_dissipation", 8.0f);
        quadMesh.render(advectionProgram);
        advectionProgram.end();
        dye.end(0, 0, getViewportWidth(), getViewportHeight());
    }

    /**
     * Builds the glow from the current dye into bloom, then draws dye and bloom together on screen
     * at full viewport size.
     */
    private void renderFinal() {
        applyBloom(dye.getFrontTexture(), bloom);
        GLES20.glViewport(0, 0, getViewportWidth(), getViewportHeight());
        displayBloomProgram.begin();
        displayBloomProgram.setUniform("u_mainTex", textureBinder.bind(dye.getFrontTexture()));
        displayBloomProgram.setUniform("u_bloom", textureBinder.bind(bloom.getColorTexture()));
        quadMesh.render(displayBloomProgram);
        displayBloomProgram.end();
    }

    /**
     * Prefilters texture into dest, blurs down through every bloomChain level, blurs back up
     * adding each smaller level onto the next larger, then writes level 0 into dest at intensity
     * 0.3.
     */
    private void applyBloom(Texture texture, GlFrameBuffer dest) {
        if (bloomChain.length < 2) {
            return;
        }
        dest.begin();
        bloomPrefilterProgram.begin();
        // knee is 0.0001, so u_curve becomes (-0.0001, 0.0002, 2500).
        float knee = Math.max(0f, 0.0001f);
        float curve0 = 0 - knee;
        float curve1 = 2 * knee;
        float curve2 = 0.25f / knee;
        bloomPrefilterProgram.setUniform("u_curve", curve0, curve1, curve2);
        bloomPrefilterProgram.setUniform("u_threshold", 0.0f);
        bloomPrefilterProgram.setUniform("u_tex0", textureBinder.bind(texture));
        quadMesh.render(bloomPrefilterProgram);
        dest.end(0, 0, dest.getWidth(), dest.getHeight());
        bloomBlurProgram.begin();
        // last is the level just written; the next pass samples it and steps by its texel size.
        GlFrameBuffer last = dest;
        // Downsample through the chain, then add back up with additive blending
        for (GlFrameBuffer buffer : bloomChain) {
            buffer.begin();
            bloomBlurProgram.setUniform("u_texelSize", 1.0f / last.getWidth(), 1.0f / last.getHeight());
            bloomBlurProgram.setUniform("u_tex0", textureBinder.bind(last.getColorTexture()));
            quadMesh.render(bloomBlurProgram);
            buffer.end(0, 0, buffer.getWidth(), buffer.getHeight());
            last = buffer;
        }
        // Additive from here on, so each upsample adds onto the downsampled content already in
        // that level.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Starts one above the smallest level, which last already holds; with six levels it writes
        // levels 4 down to 0.
        for (int i = bloomChain.length - 2; i >= 0; i--) {
            GlFrameBuffer buffer = bloomChain[i];
            buffer.begin();
            bloomBlurProgram.setUniform("u_texelSize", 1.0f / last.getWidth(), 1.0f / last.getHeight());
            bloomBlurProgram.setUniform("u_tex0", textureBinder.bind(last.getColorTexture()));
            quadMesh.render(bloomBlurProgram);
            buffer.end(0, 0, buffer.getWidth(), buffer.getHeight());
            last = buffer;
        }
        bloomBlurProgram.end();
        // Blending goes off so dest is replaced by the composed glow, not added to its prefiltered
        // content.
        dest.begin();
        GLES20.glDisable(GLES20.GL_BLEND);
        bloomFinalProgram.begin();
        bloomFinalProgram.setUniform("u_texelSize", 1.0f / last.getWidth(), 1.0f / last.getHeight());
        bloomFinalProgram.setUniform("u_tex0", textureBinder.bind(last.getColorTexture()));
        bloomFinalProgram.setUniform("u_intensity", 0.300f);
        quadMesh.render(bloomFinalProgram);
        bloomFinalProgram.end();
        dest.end(0, 0, getViewportWidth(), getViewportHeight());
    }

    /**
     * Draws a line splat of colour from prevPoint to point into dye, passing the current dye as
     * u_target.
     */
    private void splatDye(Vector2 prevPoint, Vector2 point, Color color, float intensity, float radius) {
        // Keeps a zero or negative radius from reaching the shader.
        radius = Math.max(radius, 0.0001f);
        dye.begin();
        splatProgram.begin();
        splatProgram.setUniform("u_target", textureBinder.bind(dye.getFrontTexture()));
        splatProgram.setUniform("u_aspectRatio", dye.getAspectRatio());
        splatProgram.setUniform("u_point", prevPoint.x, prevPoint.y, point.x, point.y);
        // Colour is scaled per channel by intensity: 2 for drags, 10 for bursts.
        splatProgram.setUniform("u_color", color.r * intensity, color.g * intensity, color.b * intensity);
        splatProgram.setUniform("u_radius", radius);
        splatProgram.setUniform("u_hardness", 30.0f);
        quadMesh.render(splatProgram);
        splatProgram.end();
        dye.end(0, 0, getViewportWidth(), getViewportHeight());
    }

    /**
     * Same splat into velocity, with deltaV in the first two colour channels and hardness 0 where
     * dye uses 30.
     */
    private void splatVelocity(Vector2 prevPoint, Vector2 point, Vector2 deltaV, float radius) {
        radius = Math.max(radius, 0.0001f);
        velocity.begin();
        splatProgram.begin();
        splatProgram.setUniform("u_target", textureBinder.bind(velocity.getFrontTexture()));
        splatProgram.setUniform("u_aspectRatio", velocity.getAspectRatio());
        splatProgram.setUniform("u_point", prevPoint.x, prevPoint.y, point.x, point.y);
        splatProgram.setUniform("u_color", deltaV.x, deltaV.y, 0.0f);
        splatProgram.setUniform("u_radius", radius);
        splatProgram.setUniform("u_hardness", 0.0f);
        quadMesh.render(splatProgram);
        splatProgram.end();
        velocity.end(0, 0, getViewportWidth(), getViewportHeight());
    }

    /**
     * Fires count splats spread evenly around pointer, turns continuous rendering on and restarts
     * the idle timer, so rendering stops about 62 frames later unless a finger goes down.
     */
    private void splatRandom(int count) {
        setContinuousRendering(true);
        idleTimer.start();
        float angle = MathUtils.random(0f, 360f);
        // Example: count 3 and start angle 10 place splats at 10, 130 and 250 degrees.
        float step = 360f / count;
        for (int i = 0; i < count; i++) {
            Vector2 dir = Vector2.Direction.get().fromAngle(angle);
            // Each splat sits 0.07 from pointer along its direction and pushes outward at 1000;
            // the copies keep add and scale from altering pointer or the direction vector.
            Vector2 pos = pointer.copy().add(dir.copy().scale(0.07f));
            Vector2 v = dir.copy().scale(1000);
            Color color = FluidUtils.randomSplatColor();
            splatVelocity(pos, pos, v, 0.0675f);
            splatDye(pos, pos, color, 10.0f, 0.0675f);
            angle += step;
        }
    }

    /**
     * Turns each occupied slot into velocity and dye splats along the segment moved since its last
     * splat, then at most every 100 ms gives each slot a new random colour.
     */
    private void applyTouches() {
        if (!touchDirty) {
            return;
        }
        touchDirty = false;
        for (TouchPoint point : touchPoints) {
            if (point == null) {
                continue;
            }
            // Pixels become 0..1 coordinates with y flipped, as touch y grows downward.
            Vector2 prev = new Vector2(point.prevX / getViewportWidth(), 1.0f - point.prevY / getViewportHeight());
            Vector2 current = new Vector2(point.x / getViewportWidth(), 1.0f - point.y / getViewportHeight());
            // Saving current as previous makes the next segment start where this one ended; an
            // unmoved slot yields a zero-length segment and zero speed.
            point.prevX = point.x;
            point.prevY = point.y;
            // Example: a 240 px upward drag on a 2400 px tall screen gives y delta 0.1, times 10
            // is 1, times 532.5 is 532.5; x is also multiplied by the aspect ratio.
            Vector2 speed = new Vector2((current.x - prev.x) * 10 * getAspectRatio(), (current.y - prev.y) * 10);
            speed.scale(532.5f);
            splatVelocity(prev, current, speed, 0.0675f);
            splatDye(prev, current, point.color, 2.0f, 0.0675f);
        }
        if (!FluidUtils.shouldUpdate()) {
            return;
        }
        for (TouchPoint point : touchPoints) {
            if (point != null) {
                point.color = FluidUtils.randomSplatColor();
            }
        }
    }

    /**
     * Shorter side becomes size and the longer keeps the viewport's aspect ratio, truncated by
     * integer division.
     */
    private TextureSize scaledSize(int size) {
        TextureSize wpSize;
        if (getViewportWidth() > getViewportHeight()) {
            wpSize = new TextureSize(getViewportWidth() * size / getViewportHeight(), size);
        } else {
            wpSize = new TextureSize(size, getViewportHeight() * size / getViewportWidth());
        }
        return wpSize;
    }

    /**
     * Creates no slot; one appears on the first drag, so a tap with no drag event leaves no splat.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer) {
        idleTimer.stop();
        setContinuousRendering(true);
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        idleTimer.stop();
        // Ids outside 0 to 4 are ignored, though the idle timer was already stopped.
        if (pointer < 0 || pointer >= touchPoints.length) {
            return false;
        }
        touchDirty = true;
        TouchPoint point = touchPoints[pointer];
        // First move of this pointer: prev equals current, so its first segment has zero length
        // and zero speed.
        if (point == null) {
            point = new TouchPoint();
            point.x = point.prevX = x;
            point.y = point.prevY = y;
            point.color = FluidUtils.randomSplatColor();
            touchPoints[pointer] = point;
            touchCount++;
            touchCount = Math.min(touchCount, touchPoints.length);
        } else {
            point.x = x;
            point.y = y;
        }
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer) {
        if (pointer < 0 || pointer >= touchPoints.length) {
            return false;
        }
        // Only a slot that moved was counted, so an up event for one that never moved keeps the
        // count.
        if (touchPoints[pointer] != null) {
            touchCount--;
        }
        touchPoints[pointer] = null;
        touchCount = Math.max(touchCount, 0);
        // When the last tracked finger lifts, the idle timer restarts and rendering stops 62
        // frames later.
        if (touchCount == 0) {
            idleTimer.start();
        }
        return true;
    }

    /**
     * Stops receiving touches and drops every slot and a pending burst flag, so resuming starts
     * without stale strokes.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeTouchListener(this);
        autoSplat = false;
        for (int i = 0; i < touchPoints.length; i++) {
            touchPoints[i] = null;
        }
        touchCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        addTouchListener(this);
    }

    /**
     * On the home-back command, centres the next burst at x, y in 0..1 coordinates with y flipped,
     * replaces any pending resize burst and requests a frame that runs it.
     */
    @Override
    public void onCommand(String action, int x, int y, int z, Bundle extras) {
        super.onCommand(action, x, y, z, extras);
        LogDebugger.debug("FluidRenderer", "onCommand: action: " + action + " x: " + x + " y: " + y + " z: " + z);
        if ("oppo.home.back".equals(action)) {
            pointer.x = (float) x / getViewportWidth();
            pointer.y = 1.0f - (float) y / getViewportHeight();
            handler.removeCallbacks(resetRunnable);
            autoSplat = true;
            requestRender(false);
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();
        releaseShaders();
        // Cancels a pending resetRunnable so it cannot set autoSplat after disposal.
        handler.removeCallbacks(resetRunnable);
    }

    private void releaseShaders() {
        Disposables.dispose(clearProgram);
        Disposables.dispose(displayProgram);
        Disposables.dispose(displayBloomProgram);
        Disposables.dispose(bloomPrefilterProgram);
        Disposables.dispose(bloomBlurProgram);
        Disposables.dispose(bloomFinalProgram);
        Disposables.dispose(splatProgram);
        Disposables.dispose(advectionProgram);
        Disposables.dispose(divergenceProgram);
        Disposables.dispose(curlProgram);
        Disposables.dispose(vorticityProgram);
        Disposables.dispose(pressureProgram);
        Disposables.dispose(gradientSubtractProgram);
        Disposables.dispose(quadMesh);
        releaseTargets();
    }

    /**
     * Frees every frame buffer and bloom level and clears resourcesReady so createTargets rebuilds
     * them.
     */
    private void releaseTargets() {
        Disposables.dispose(dye);
        Disposables.dispose(velocity);
        Disposables.dispose(divergence);
        Disposables.dispose(pressure);
        Disposables.dispose(bloom);
        if (bloomChain != null) {
            for (GlFrameBuffer buffer : bloomChain) {
                Disposables.dispose(buffer);
            }
        }
        resourcesReady = false;
    }
}
