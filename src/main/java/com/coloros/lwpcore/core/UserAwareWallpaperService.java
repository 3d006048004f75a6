/*
 * Hosts a GL live wallpaper whose renderer receives lifecycle, touch, presence, offset and swipe
 * input. onCreateGLView must run first: it builds the renderer through createRenderer and binds it
 * to the view. It also creates and starts the EngineLifecycleManager and FrameScheduler, which
 * call back into this service through its listener interfaces. The dispatch methods move each
 * callback onto the GL thread with queueEvent, where the renderer is read again. Each engine
 * decides on preview changes whether touch reaches a TouchInputHandler, pausing or resuming
 * rendering stops or restarts the scheduler, and onDestroy releases both helpers once.
 */
package com.coloros.lwpcore.core;

import android.app.WallpaperColors;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.coloros.lwpcore.core.dispatch.TouchEvent;
import com.coloros.lwpcore.core.dispatch.TouchTracker;
import com.coloros.lwpcore.core.input.EngineLifecycleManager;
import com.coloros.lwpcore.core.input.FrameScheduler;
import com.coloros.lwpcore.core.input.TouchInputHandler;
import com.coloros.lwpcore.core.listener.EventListener;
import com.coloros.lwpcore.core.listener.PresenceListener;
import com.coloros.lwpcore.core.listener.ScrollListener;
import com.coloros.lwpcore.core.listener.SurfaceListener;

public abstract class UserAwareWallpaperService extends GLWallpaperService implements SurfaceListener, ScrollListener, PresenceListener, EventListener {
    /**
     * Created in onCreateGLView and null before that, which is why the engine callbacks and the
     * queued tasks check it.
     */
    protected UserAwareRenderer renderer;
    private EngineLifecycleManager screenStateMonitor;
    /**
     * True only between onCreateGLView and the first onDestroy, guarding the release of the two
     * helpers.
     */
    private boolean started;
    boolean touchEnabled = false; //是否屏蔽在非预览模式下的触摸输入，默认false--屏蔽
    boolean previewTouchEnabled = false; //是否屏蔽在预览模式下的触摸输入，默认false--屏蔽
    FrameScheduler frameController;
    /**
     * One field shared by every engine this service creates, so whichever engine last dispatched
     * its preview state decides whether touch is handled.
     */
    TouchInputHandler touchHandler;

    public UserAwareWallpaperService() {
        super();
    }

    /**
     * 设置在Wallpaper处于preview或非preview模式时是否可触摸
     * @param normal 非PREVIEW模式下是否可触摸
     * @param preview PREVIEW模式下是否可触摸
     */
    public void setTouchOptions(boolean normal, boolean preview) {
        touchEnabled = normal;
        previewTouchEnabled = preview;
    }

    /**
     * 创建wallpaper渲染器
     * @param view GLSurfaceView
     * @return wallpaper渲染器
     */
    public abstract UserAwareRenderer createRenderer(GLSurfaceView view);

    @Override
    public void onCreateGLView(GLSurfaceView view) {
        super.onCreateGLView(view);

        renderer = createRenderer(view);
        // Binds the renderer to the engine that is current at this point; an engine created later
        // attaches itself in its own onCreate.
        renderer.attachEngine(activeEngine);
        this.setRenderer(renderer);

        screenStateMonitor = new EngineLifecycleManager(this, this);
        screenStateMonitor.setEnabled(true);

        frameController = new FrameScheduler(this, this, this);
        frameController.setSensorDelay(SensorManager.SENSOR_DELAY_GAME);
        // Reads the renderer's private flags directly, which the nested class allows. They are
        // sampled only at this point, so setInteractive takes effect here only when called from
        // the constructor or createRenderer.
        frameController.setAccelRequested(renderer.accelRequested);
        frameController.setGyroRequested(renderer.interactive);
        frameController.start(); //有开始需要有结束，不要遗忘了
        started = true;
    }

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine() {
            @Override
            public void onCreate(SurfaceHolder holder) {
                super.onCreate(holder);
                // Touch events always reach the engine; whether they go further is decided by
                // touchHandler in onTouchEvent.
                setTouchEventsEnabled(true);
                if (renderer != null) {
                    renderer.attachEngine(this);
                }
            }

            @Override
            void dispatchPreview() {
                super.dispatchPreview();
                /*
                 * isPreview()   previewTouchEnabled   touchEnable   touchHandler
                 *   true            true                   X            yes
                 *   true            false                  X            null
                 *   false            X                  true            yes
                 *   false            X                  false           null
                 */
                if ((isPreview() && previewTouchEnabled) || (!isPreview() && touchEnabled)) {
                    // Replaced on every preview dispatch, so a handler never carries over between
                    // preview and normal mode.
                    touchHandler = new TouchInputHandler(UserAwareWallpaperService.this);
                } else {
                    touchHandler = null;
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                if (touchHandler != null) {
                    touchHandler.dispatch(event);
                }
            }

            @Override
            public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
                if (renderer != null) {
                    renderer.onCommand(action, x, y, z, extras);
                }
                // The renderer sees every command first, but the reply comes only from the
                // superclass.
                return super.onCommand(action, x, y, z, extras, resultRequested);
            }

            @Override
            public void pauseRendering() {
                super.pauseRendering();
                // Stops the scheduler together with rendering; resumeRendering restarts it.
                frameController.stop();
            }

            @Override
            protected void resumeRendering() {
                super.resumeRendering();
                // onCreateGLView or another engine may have started it already.
                frameController.stop();
                frameController.start();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs release and stop at most once, and only after onCreateGLView.
        if (started) {
            screenStateMonitor.release();
            frameController.stop();
            // With the handler cleared, onTouchEvent forwards nothing from engines that still
            // receive events.
            touchHandler = null;
            started = false;
        }
    }

    @Override
    public void dispatchTouch(final int x, final int y, final int pointerId, final TouchInputHandler.TouchAction action) {
        // Events that arrive before glView exists are dropped. renderer is checked again inside
        // the task because it is read when the task runs on the GL thread.
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.onTouch(x, y, pointerId, action);
                    }
                }
            });
        }
    }

    @Override
    public void dispatchState(final int state, final boolean change) {
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.setMode(state, change);
                    }
                }
            });
        }
    }

    @Override
    public void dispatchOffset(final float x, final float y, final float z) {
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.onOffset(x, y, z);
                    }
                }
            });
        }
    }

    @Override
    public void dispatchSwipe(final float x, final float y, final float z) {
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.onOffsetStep(x, y, z);
                    }
                }
            });
        }
    }

    public abstract static class UserAwareRenderer extends BaseWallpaperRenderer {
        /**
         * Starts at 3, which setMode passes to onStateChanged as prevMode on the first call.
         */
        private int renderMode = 3;
        /**
         * Read through isReady from setMode, which runs inside tasks queued on the GL thread.
         */
        private volatile boolean ready = false;
        private boolean interactive = false;
        private boolean accelRequested = false;

        protected WallpaperColors wallpaperColors = null;

        private LiveWallpaperEngine engine;
        private boolean unusedFlag = false;

        protected boolean isReady() {
            return ready;
        }

        public UserAwareRenderer(GLSurfaceView view) {
            super(view);
        }

        public void setInteractive(boolean enable) {
            this.interactive = enable;
        }

        public void onTouch(int x, int y, int pointerId, TouchInputHandler.TouchAction action) {
            // Touches are ignored until addTouchListener has created the tracker.
            if (touchTracker == null)
                return;
            switch (action) {
                case UP:
                    touchTracker.touchUp(x, y, pointerId);
                    break;
                case MOVE:
                    touchTracker.touchDragged(x, y, pointerId);
                    break;
                case DOWN:
                    touchTracker.touchDown(x, y, pointerId);
                    break;
            }
        }

        /**
         * Created lazily by the first addTouchListener; removeTouchListener before that does
         * nothing.
         */
        private TouchTracker touchTracker = null;
        protected void removeTouchListener(TouchEvent processor) {
            if (touchTracker != null)
                touchTracker.removeProcessor(processor);
        }
        protected void addTouchListener(TouchEvent processor) {
            if (touchTracker == null)
                touchTracker = new TouchTracker();
            touchTracker.addProcessor(processor);
        }

        void attachEngine(LiveWallpaperEngine engine) {
            this.engine = engine;
        }

        public void onOffset(float x, float y, float z) {
            // override it.
        }

        public void onCommand(String action, int x, int y, int z, Bundle extras) {
        }

        public void onOffsetStep(float x, float y, float z) {
        }

        public void setMode(int mode, boolean isPresent) {
            int prev = this.renderMode;
            this.renderMode = mode;
            boolean present = isPresent;
            // 状态 0、1、2 时由 isReady() 决定
            if (1 == mode || 0 == mode || 2 == mode) {
                present = !isReady();
            }
            onStateChanged(mode, prev, present);
        }

        public abstract void onStateChanged(int mode, int prevMode, boolean animating);

        /**
         * Does nothing here; WallpaperRenderer replaces it with its own final version.
         */
        @Override
        public void drawFrame() {
        }
    }
}
