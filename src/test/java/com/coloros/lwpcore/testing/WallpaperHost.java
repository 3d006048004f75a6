package com.coloros.lwpcore.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.coloros.lwpcore.core.GLWallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a WallpaperService as the system and GLSurfaceView's thread would, on the test thread.
 * GL services need {@code @Config(shadows = WallpaperHost.GlThread.class)} (with GlRecorder if
 * uniforms are read): it stands in for GLSurfaceView's render thread, which cannot run here.
 * <pre>
 * WallpaperHost host = WallpaperHost.start(Smoke0WallpaperService.class, false)
 *         .surface(1080, 2400).show();
 * host.frames(10);
 * host.offsets(0.25f, 0.25f).touch(MotionEvent.ACTION_DOWN, 100, 200).frames(1);
 * host.screenOff().screenOn().unlock().frames(5);
 * </pre>
 */
public class WallpaperHost {
    /** Main-looper time that passes per frame. */
    public static final long FRAME_MS = 16;

    private final WallpaperService service;
    private final WallpaperService.Engine engine;
    private int width, height;
    private long downTime;

    private WallpaperHost(WallpaperService service, boolean preview) {
        this.service = service;
        engine = service.onCreateEngine();
        // isPreview() reads the system's engine wrapper, which only attach() makes.
        Object wrapper;
        try {
            Object unsafe = ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe");
            wrapper = ReflectionHelpers.callInstanceMethod(unsafe, "allocateInstance",
                    ReflectionHelpers.ClassParameter.from(Class.class, Class.forName(
                            WallpaperService.class.getName() + "$IWallpaperEngineWrapper")));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(engine.getSurfaceHolder());
    }

    /**
     * Sets the service up (onCreate) with an interactive screen, an accelerometer and a gyroscope,
     * and creates one engine (onCreate), as the home screen (preview false) or the picker's
     * preview.
     */
    public static WallpaperHost start(Class<? extends WallpaperService> serviceClass, boolean preview) {
        Context context = RuntimeEnvironment.getApplication();
        // Vsync every FRAME_MS of looper time, as a 60 Hz display gives it.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE}) {
            if (sensors.getSensorList(type).isEmpty()) {
                shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
            }
        }
        return new WallpaperHost(Robolectric.setupService(serviceClass), preview);
    }

    public WallpaperService service() {
        return service;
    }

    public WallpaperService.Engine engine() {
        return engine;
    }

    /** The service's GL view, or null before the first surface or for a service without one. */
    public GLSurfaceView glView() {
        return service instanceof GLWallpaperService ? ReflectionHelpers.getField(service, "glView") : null;
    }

    /** The renderer the code set on its GL view, or null. */
    public GLSurfaceView.Renderer renderer() {
        GlThread gl = gl();
        return gl == null ? null : gl.renderer;
    }

    /** The surface is created and given its size (format RGBX_8888). */
    public WallpaperHost surface(int width, int height) {
        this.width = width;
        this.height = height;
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        return idle(0);
    }

    public WallpaperHost destroySurface() {
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        return idle(0);
    }

    public WallpaperHost show() {
        return visible(true);
    }

    public WallpaperHost hide() {
        return visible(false);
    }

    private WallpaperHost visible(boolean visible) {
        if (engine.isVisible() != visible) {
            // The system updates the reported state before the callback.
            ReflectionHelpers.setField(engine, "mReportedVisible", visible);
            engine.onVisibilityChanged(visible);
        }
        return idle(0);
    }

    /**
     * Runs n frames: each lets FRAME_MS of main-looper time pass (Choreographer, handlers), then
     * does what the GL thread would: runs queued events and, with a surface and not paused, calls
     * onSurfaceCreated (new context) / onSurfaceChanged (new size) and onDrawFrame (continuous
     * mode or a render was requested). Returns the number of frames drawn.
     */
    public int frames(int n) {
        int drawn = 0;
        for (int i = 0; i < n; i++) {
            idle(FRAME_MS);
            GlThread gl = gl();
            if (gl != null && gl.step()) {
                drawn++;
            }
        }
        return drawn;
    }

    /** Runs the events queued for the GL thread (touches, screen states, sensor readings). */
    public WallpaperHost runGlEvents() {
        GlThread gl = gl();
        if (gl != null) {
            gl.runEvents();
        }
        return this;
    }

    /** Lets main-looper time pass (ms may be 0: runs what is due). */
    public WallpaperHost idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return this;
    }

    /** The launcher's page offset: xOffset 0..1 in steps of xOffsetStep (0.25 for 5 pages). */
    public WallpaperHost offsets(float xOffset, float xOffsetStep) {
        engine.onOffsetsChanged(xOffset, 0.5f, xOffsetStep, 0f, -Math.round(xOffset * width), 0);
        return idle(0);
    }

    /** A single-pointer touch; ACTION_DOWN starts a gesture. */
    public WallpaperHost touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        touch(event);
        event.recycle();
        return this;
    }

    public WallpaperHost touch(MotionEvent event) {
        engine.onTouchEvent(event);
        return idle(0);
    }

    public Bundle command(String action, int x, int y, Bundle extras) {
        Bundle result = engine.onCommand(action, x, y, 0, extras, false);
        idle(0);
        return result;
    }

    /** The screen goes off: not interactive, the wallpaper hidden, then ACTION_SCREEN_OFF. */
    public WallpaperHost screenOff() {
        setInteractive(false);
        hide();
        return broadcast(Intent.ACTION_SCREEN_OFF);
    }

    /** The screen comes on: interactive, ACTION_SCREEN_ON, the wallpaper shown under the lock screen. */
    public WallpaperHost screenOn() {
        setInteractive(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        return show();
    }

    /** The user unlocks: ACTION_USER_PRESENT. */
    public WallpaperHost unlock() {
        return broadcast(Intent.ACTION_USER_PRESENT);
    }

    public WallpaperHost setInteractive(boolean interactive) {
        shadowOf((PowerManager) service.getSystemService(Context.POWER_SERVICE)).setIsInteractive(interactive);
        return this;
    }

    public WallpaperHost broadcast(String action) {
        service.sendBroadcast(new Intent(action));
        return idle(0);
    }

    /** A reading of the sensor type (Sensor.TYPE_ACCELEROMETER or TYPE_GYROSCOPE) to its listeners. */
    public WallpaperHost sensor(int type, float x, float y, float z) {
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getSensorList(type).get(0);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, y, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        return idle(0);
    }

    /** The system lets the wallpaper go: hidden, surface destroyed, engine and service destroyed. */
    public void destroy() {
        hide();
        if (gl() == null || gl().hasSurface) {
            destroySurface();
        }
        engine.onDestroy();
        service.onDestroy();
        idle(0);
    }

    private GlThread gl() {
        GLSurfaceView view = glView();
        if (view == null) {
            return null;
        }
        Object shadow = Shadow.extract(view);
        if (!(shadow instanceof GlThread)) {
            throw new IllegalStateException("add @Config(shadows = WallpaperHost.GlThread.class)");
        }
        return (GlThread) shadow;
    }

    /**
     * Stands in for GLSurfaceView's render thread: keeps the renderer, the queued events and the
     * thread's state (surface, size, pause, render mode, render requests), and WallpaperHost runs
     * them on the test thread.
     */
    @Implements(GLSurfaceView.class)
    public static class GlThread extends ShadowGLSurfaceView {
        GLSurfaceView.Renderer renderer;
        private final List<Runnable> events = new ArrayList<>();
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        private boolean renderRequested = true;
        boolean hasSurface;
        private boolean paused;
        private boolean hasContext;
        private boolean hasEglSurface;
        private boolean sizeChanged;
        private int width, height;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            events.add(r);
        }

        @Implementation
        protected void requestRender() {
            renderRequested = true;
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        @Implementation
        protected int getRenderMode() {
            return renderMode;
        }

        @Implementation
        protected void surfaceCreated(SurfaceHolder holder) {
            hasSurface = true;
        }

        @Implementation
        protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            renderRequested = true;
        }

        @Implementation
        protected void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
            hasEglSurface = false;
        }

        @Implementation
        @Override
        protected void onPause() {
            paused = true;
            // Without preserveEGLContextOnPause the context goes with the pause.
            hasContext = false;
            hasEglSurface = false;
        }

        @Implementation
        @Override
        protected void onResume() {
            paused = false;
            renderRequested = true;
        }

        @Implementation
        protected void onDetachedFromWindow() {
            hasSurface = false;
        }

        void runEvents() {
            while (!events.isEmpty()) {
                events.remove(0).run();
            }
        }

        boolean step() {
            runEvents();
            if (paused || !hasSurface || width <= 0 || height <= 0 || renderer == null) {
                return false;
            }
            if (!hasContext) {
                hasContext = true;
                renderer.onSurfaceCreated(null, null);
                hasEglSurface = false;
            }
            if (!hasEglSurface) {
                hasEglSurface = true;
                sizeChanged = true;
            }
            if (sizeChanged) {
                sizeChanged = false;
                renderer.onSurfaceChanged(null, width, height);
            }
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
                renderRequested = false;
                renderer.onDrawFrame(null);
                return true;
            }
            return false;
        }
    }
}
