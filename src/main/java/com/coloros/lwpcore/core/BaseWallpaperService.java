/*
 * Supplies a wallpaper engine base class that turns the platform's visibility callbacks, and the
 * state codes arriving through dispatchState, into LWP lifecycle hooks for subclasses to override.
 * Each engine owns an EngineLifecycleManager from onCreate until onDestroy. Visibility changes
 * drive the private resume and pause. These share the interactive, paused and screenActive flags
 * with dispatchState, so screen-off is announced once per off period. Each pause hands the elapsed
 * foreground time to ForegroundTimeTracker.
 */
package com.coloros.lwpcore.core;

import android.content.Context;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.input.EngineLifecycleManager;
import com.coloros.lwpcore.core.listener.EventListener;
import com.coloros.lwpcore.stats.ForegroundTimeTracker;

/**
 * LWP Base WallpaperService, implement a basic LWP WallpaperService.
 */
public abstract class BaseWallpaperService extends WallpaperService {

    private static final String TAG = "BaseWallpaperService";

    /**
     * The customized engine should extend this class
     */
    public class BaseEngine extends Engine implements EventListener {

        /**
         * This is created in onCreate, then released and cleared in onDestroy. The null check
         * keeps a second onCreate from replacing a live manager.
         */
        private EngineLifecycleManager lifecycleManager;

        /**
         * interactive holds the screen state seen at the last pause, resume or screen-off event.
         * paused is true from pause until resume. screenActive turns false once onScreenOff is
         * sent and true again when onScreenOn is.
         */
        private boolean interactive = true;
        private boolean paused = false;
        private boolean screenActive = true;
        /**
         * Starts false, so the first visible event that passes the filter runs resume.
         */
        boolean visible = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onCreate()");
            super.onCreate(surfaceHolder);
            if (lifecycleManager == null) {
                // 初始化生命周期管理器
                lifecycleManager = new EngineLifecycleManager(BaseWallpaperService.this, this);
                lifecycleManager.setEnabled(true);
            }
        }

        @Override
        public void onDestroy() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onDestroy()");
            super.onDestroy();
            if (lifecycleManager != null) {
                // LWP被销毁后，对相关状态进行释放
                lifecycleManager.release();
                lifecycleManager = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            // Read before super is called; a call reporting visible while the engine's isVisible()
            // still returns false is dropped as spurious.
            boolean originVisible = isVisible();
            super.onVisibilityChanged(isVisible);
            if (!originVisible && isVisible) {
                // 这里我们需要过滤掉这个虚假的切换行为
                LogDebugger.debug(TAG, " > fake visibilityChanged event! Android WallpaperService likes do that!");
                return;
            }
            // Only real transitions pass, so pause and resume alternate and foreground timing
            // pairs each resume with one pause.
            if (visible != isVisible) {
                // 识别Engine的前后台状态。
                visible = isVisible;
                if (visible) {
                    resume();
                    ForegroundTimeTracker.getInstance().markResume();
                } else {
                    pause();
                    // Runs after pause and adds the time since markResume, under the concrete
                    // service's simple class name.
                    ForegroundTimeTracker.getInstance().updateState(getApplicationContext(), isPreview(), BaseWallpaperService.this.getClass().getSimpleName());
                }
            } else {
                LogDebugger.debug(TAG, " > visible state is current, skipping visibilityChanged event!");
            }
        }

        @Override
        public void dispatchState(int state, boolean animating) {
            LogDebugger.debug(TAG, " > BaseWallpaperService - onUserPresenceChanged() status: " + state + " animate: " + animating);
            // Only animating events are handled. Example: an app hides the wallpaper with the
            // screen on, so pause sends onPause and screenActive stays true. When the screen then
            // goes off, this branch sees paused and a non-interactive screen and sends the missing
            // onScreenOff.
            if (EngineLifecycleManager.STATE_SCREEN_OFF == state && animating) {
                interactive = isScreenInteractive();
                // 屏幕不可交互且已暂停时，补发一次熄屏事件
                if (!interactive && paused && screenActive) {
                    onScreenOff();
                    screenActive = false;
                }
            } else if (EngineLifecycleManager.STATE_USER_PRESENT == state && animating) {
                onUnlock();
            }
        }

        protected void onScreenOn() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onScreenOn()");
        }
        protected void onScreenOff() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onScreenOff()");
        }
        protected void onUnlock() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onUnlock()");
        }

        // LWP化的生命周期
        protected void onPause() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onPause()");
        }
        protected void onResume() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - onResume()");
        }

        /**
         * Example: pause ran with the screen off, leaving interactive false and onScreenOff sent.
         * On return with the screen on, nowInteractive is true, so onScreenOn fires instead of
         * onResume and screenActive is restored.
         */
        private void resume() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - resume()");
            paused = false;
            boolean nowInteractive = isScreenInteractive();
            // If interactivity changed since the last pause, onScreenOn replaces onResume. Each
            // resume calls exactly one of them.
            if (interactive != nowInteractive) {
                this.interactive = nowInteractive;
                onScreenOn();
                screenActive = true;
            } else {
                onResume();
            }
        }

        private void pause() {
            LogDebugger.debug(TAG, " > BaseWallpaperService.BaseEngine - pause()");
            paused = true;
            interactive = isScreenInteractive();
            // When the screen is not interactive and screen-off was not yet sent, onScreenOff
            // replaces onPause.
            if (!interactive && screenActive) {
                onScreenOff();
                screenActive = false;
            } else {
                onPause();
            }
        }

        /**
         * A missing PowerManager counts as a non-interactive screen.
         */
        private boolean isScreenInteractive() {
            PowerManager pm = (PowerManager) BaseWallpaperService.this.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isInteractive();
        }

    }


}
