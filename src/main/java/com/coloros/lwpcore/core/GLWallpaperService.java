/*
 * Hosts one OpenGL ES 3 view for a live wallpaper service whose engines, such as the home screen
 * and a preview, take turns driving it. Each engine's surface callbacks update shared counts of
 * created and visible surfaces, make that engine active under a lock, and forward surface events
 * to the single view by hand. The view draws on the active engine's holder; when another engine
 * becomes visible, the view's surface is torn down and rebuilt on that engine's holder. Offset and
 * preview changes are queued as tasks that recheck the active engine when runPendingTasks drains
 * them. The renderer is paused, resumed and disposed according to the visible and running counts.
 */
package com.coloros.lwpcore.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.coloros.gdxlite.math.MathUtils;
import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.stats.ForegroundTimeTracker;

import java.util.ArrayList;

@SuppressLint("Registered")
public class GLWallpaperService extends WallpaperService {
  /**
   * The single GL view shared by all engines, created by an engine's onSurfaceCreated when it is
   * null and cleared in onDestroy.
   */
  protected volatile GLSurfaceViewLWP glView = null;
  /**
   * Set through setRenderer; the engines pause, resume and dispose it, and send it offset and
   * preview changes through queued tasks.
   */
  private volatile BaseWallpaperRenderer renderer = null;
  protected int runningEngines = 0;  // engines with a created surface
  protected int visibleEngines = 0;  // engines currently visible
  /**
   * Format and size last passed to glView.surfaceChanged; updateSurface compares against them to
   * skip unchanged sizes.
   */
  protected int surfaceFormat, surfaceWidth, surfaceHeight;
  /**
   * Empty array used only as a monitor; it guards activeEngine and the shared preview state.
   */
  private final int[] lock = new int[0];
  /**
   * Engine whose surface holder currently backs glView; only this engine forwards surface changes,
   * offsets and preview state.
   */
  protected volatile LiveWallpaperEngine activeEngine = null;
  /**
   * Shared by all engines so onPreviewChanged is sent on the first dispatch and afterwards only
   * when the preview flag flips.
   */
  protected volatile boolean previewInitialized = false;
  protected volatile boolean lastPreviewState = false;
  /**
   * Fraction of xOffsetStep used as the filter tolerance; with a step of 0.25 the tolerance is
   * 0.005 × 0.25 = 0.00125.
   */
  private float offsetThreshold =  0.005f;
  private boolean offsetFilterEnabled =  true;
  /**
   * When true, callbacks log counts and active-engine state through debug; otherwise they log
   * short info lines.
   */
  private static boolean debugEnabled = false;

  /**
   * Written under lock so queued tasks that read activeEngine under the same monitor see a
   * consistent value.
   */
  protected void setActiveEngine(LiveWallpaperEngine engine) {
		synchronized (lock) {
			activeEngine = engine;
		}
  }

  @Override
  public Engine onCreateEngine() {
		LogDebugger.info("GLWallpaperService", "LiveWallpaperService - onCreateEngine()");
		return new LiveWallpaperEngine();
	}

  /**
	 * Override it to custom GLSurfaceViewLWP implementation.
	 */
	public void onCreateGLView(GLSurfaceView view) {
	  // Called each time glView is created, before its first surfaceCreated, so glView is non-null
	  // here and setRenderer can be used.
	  if (debugEnabled)
	    LogDebugger.debug("GLWallpaperService", " > LiveWallpaperService - onCreateGLView()");
	}

  /**
	 * Sets the renderer of the GL view.
	 *
	 * @param renderer the WallpaperRenderer which the GLSurfaceViewLWP will run
	 */
	public void setRenderer(BaseWallpaperRenderer renderer) {
		this.renderer = renderer;
		// glView is null until the first engine's surface exists, so call this from
		// onCreateGLView or later.
		glView.setRenderer(renderer);
	}

	/**
	 * Gets current SurfaceHolder at any time, always returns the surface holder of active engine.
	 */
	public SurfaceHolder getActiveSurfaceHolder() {
	  // Returns null before any surface exists and after the last surface is destroyed.
	  synchronized (lock) {
	    if (activeEngine == null)
	      return null;
	    else
	      return activeEngine.getSurfaceHolder();
	  }
	}

  /**
   * GLSurfaceView that uses the active engine's surface holder and runs tasks from its own queue,
   * since post is rejected here.
   */
  public class GLSurfaceViewLWP extends GLSurfaceView {
    /**
     * pendingTasks collects tasks from any thread; drainedTasks holds the batch currently being
     * run.
     */
    protected final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
    protected final ArrayList<Runnable> drainedTasks = new ArrayList<Runnable>();

    public GLSurfaceViewLWP(Context context) {
      super(context);
      configureEglContext();
    }

    /**
     * Requests an OpenGL ES 3 context; GLSurfaceView requires this before setRenderer, so it is
     * done in the constructor.
     */
    private void configureEglContext() {
      setEGLContextClientVersion(3);
    }

    public boolean isContinuousRendering() {
		  return getRenderMode() == RENDERMODE_CONTINUOUSLY;
    }

    /**
     * Forces GLSurfaceViewLWP to detach from window, calls onDetachedFromWindow()
     */
    public void detachFromWindow() {
      // In GLSurfaceView this stops the rendering thread; onDestroy calls it before dropping the
      // view.
      onDetachedFromWindow();
    }

    // Returns the surface holder of the active engine instead of the view's own.
		@Override
		public SurfaceHolder getHolder() {
			// This makes GLSurfaceView's own holder use, including the callback it registers in
			// its constructor, target whichever engine is active.
			return getActiveSurfaceHolder();
		}

    /**
     * Adds a task to the queue; it runs on the next call of {@link #runPendingTasks()}.
     *
     * @param runnable the task in type of runnable
     */
    public void enqueueTask(Runnable runnable) {
			synchronized (pendingTasks) {
				pendingTasks.add(runnable);
			}
		}

    /**
     * Executes all pending tasks in the task queue.
     */
    public void runPendingTasks() {
      // Unsynchronized early exit for the empty case; the swap below runs under the lock.
      if (pendingTasks.size() == 0)
        return;

      synchronized (pendingTasks) {
				// Tasks are moved out under the lock and run outside it, so enqueuing threads are
				// not blocked while they run. A task that enqueues another adds it to pendingTasks
				// for the next call, not to the list being iterated.
				drainedTasks.clear();
        drainedTasks.addAll(pendingTasks);
        pendingTasks.clear();
      }

      for (int i = 0; i < drainedTasks.size(); i++)
        drainedTasks.get(i).run();
    }

    /**
		 * Not supported in a wallpaper service: logs an error and returns false without throwing.
		 */
    @Deprecated
		@Override
		public boolean post(Runnable action) {
			LogDebugger.error("GLSurfaceViewLWP",
					"GLSurfaceView.post(Runnable action) invalidate in WallpaperService!");
			return false;
		}

    @Deprecated
		@Override
		public boolean postDelayed(Runnable action, long delayMillis) {
			// Rejected like post: it logs and returns false without running or scheduling the
			// action.
			LogDebugger.error("GLSurfaceViewLWP",
					"GLSurfaceView.postDelayed(Runnable action) invalidate in WallpaperService!");
			return false;
		}
  }

  /**
   * Engine that shares glView with the others; the view goes to whichever engine most recently
   * created its surface or became visible.
   */
  public class LiveWallpaperEngine extends Engine {
    /**
     * Last visibility seen by updateVisibility, used to ignore repeated reports.
     */
    boolean visible = false;
    /**
     * While true, dispatchOffsets does nothing; onOffsetsChanged clears it when new offsets are
     * stored and dispatchOffsets sets it again, so each stored set is queued at most once. It
     * starts true, so nothing is sent before the first offset change.
     */
    private boolean offsetDispatchPending = true;
    private float xOffset = 0, yOffset = 0;
    private float xOffsetStep = 0, yOffsetStep = 0;
    private int xPixels = 0, yPixels = 0;
    /**
     * This engine's own surface format and size, re-applied to glView when the engine becomes
     * active again.
     */
    int cachedFormat, cachedWidth, cachedHeight;

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService",
            " > LiveWallpaperEngine - onCreate() " + hashCode() + " running: " + runningEngines
                + ", linked: " + (activeEngine == this) + ", thread: "
                + Thread.currentThread().toString());
      else
        LogDebugger.info("GLWallpaperService", "engine onCreate");

      super.onCreate(surfaceHolder);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
      // The engine is counted and made active before the view is built, because the view's
      // constructor asks getHolder for the active engine's holder.
      runningEngines++;
      setActiveEngine(this);

      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService",
            " > LiveWallpaperEngine - onSurfaceCreated() " + hashCode() + ", running: "
                + runningEngines + ", linked: " + (activeEngine == this));
      else
        LogDebugger.info("GLWallpaperService", "engine surface created");

      super.onSurfaceCreated(surfaceHolder);

      // first running engine: reset the visible counter
      if (runningEngines == 1)
        visibleEngines = 0;

      if (glView == null) {
        glView = new GLSurfaceViewLWP(GLWallpaperService.this);
        // Zeroes the shared size so a fresh view does not treat earlier values as already applied.
        surfaceFormat = surfaceWidth = surfaceHeight = 0;
        onCreateGLView(glView);
      }

      // GLSurfaceView's constructor adds itself as a callback on this engine's holder; removing it
      // leaves the engine as the only forwarder of surface events. For later engines this removes
      // nothing added here.
      getSurfaceHolder().removeCallback(glView);

      // Starts from the shared size, so this engine inherits what glView last used until
      // onSurfaceChanged reports its own.
      cachedFormat = surfaceFormat;
      cachedWidth = surfaceWidth;
      cachedHeight = surfaceHeight;

      // With one running engine the view attaches directly; otherwise its GL surface, built on the
      // previous engine's holder, is destroyed first and rebuilt on this one.
      if (runningEngines == 1){
        glView.surfaceCreated(surfaceHolder);
      } else {
        // another engine already runs: recreate the surface for this engine
        glView.surfaceDestroyed(surfaceHolder);

        updateSurface(cachedFormat, cachedWidth, cachedHeight, false);
        glView.surfaceCreated(surfaceHolder);
      }

      // Re-sends preview state and any stored offsets now that this engine is active;
      // requestRender draws one frame when rendering is on demand.
      dispatchPreview();
      dispatchOffsets();

      if (!glView.isContinuousRendering())
        glView.requestRender();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService",
            " > LiveWallpaperEngine - onSurfaceChanged() isPreview: " + isPreview() + ", "
                + hashCode() + ", running: " + runningEngines + ", linked: "
                + (activeEngine == this) + ", sufcace valid: "
                + getSurfaceHolder().getSurface().isValid());
      else
        LogDebugger.info("GLWallpaperService",
            "engine surface changed: width = " + width + ", height = " + height);

      super.onSurfaceChanged(surfaceHolder, format, width, height);
      // force is true, so the size is re-applied even when it matches.
      updateSurface(format, width, height, true);
    }

    /**
     * Caches the size for this engine and forwards it to glView only while this engine is active;
     * otherwise the cached value waits for resumeRendering. For example, with glView at 1080×1920
     * and this engine cached at 1920×1080, the values differ and surfaceChanged receives
     * 1920×1080.
     */
    private void updateSurface(int format, int width, int height, boolean force) {
      if (!force && format == surfaceFormat && width == surfaceWidth
          && height == surfaceHeight) {
        if (debugEnabled)
          LogDebugger.debug("GLWallpaperService", " > surface is current, skipping surfaceChanged event");
      } else{
        // remember the latest surface info so it can be re-applied when this engine resumes
        cachedFormat = format;
        cachedWidth = width;
        cachedHeight = height;

        if (activeEngine == this) {
          surfaceFormat = cachedFormat;
          surfaceWidth = cachedWidth;
          surfaceHeight = cachedHeight;
          glView.surfaceChanged(getSurfaceHolder(), surfaceFormat, surfaceWidth, surfaceHeight);
        } else {
          if (debugEnabled)
            LogDebugger.debug("GLWallpaperService", " > engine is not active, skipping surfaceChanged event");
        }
      }
    }

    @Override
    public void onVisibilityChanged(boolean paramVisible) {
      // Uses isVisible() rather than the parameter; updateVisibility then drops reports that match
      // the last one.
      boolean reportedVisible = isVisible();
      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService", " > LiveWallpaperEngine - onVisibilityChanged(paramVisible: " + paramVisible
                + " reportedVisible: " + reportedVisible + ") " + hashCode()
                + ", surface valid: " + getSurfaceHolder().getSurface().isValid());

      super.onVisibilityChanged(paramVisible);
      updateVisibility(reportedVisible);
    }

    private void updateVisibility(boolean newVisible) {
      if (visible != newVisible) {
        visible = newVisible;
        if (visible) {
          resumeRendering();
          // Foreground time is marked when the engine shows and recorded when it hides; the
          // visible flag keeps these calls paired.
          ForegroundTimeTracker.getInstance().markResume();
        } else {
          pauseRendering();
          ForegroundTimeTracker.getInstance()
                  .updateState(GLWallpaperService.this, isPreview(), GLWallpaperService.this.getClass().getSimpleName());
        }
      } else {
        if (debugEnabled)
          LogDebugger.debug("GLWallpaperService", " > visible state is current, skipping visibilityChanged event!");
      }
    }

    protected void resumeRendering() {
      // Only the first engine to become visible, at a count of 1, resumes glView and the renderer.
      visibleEngines++;

      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService", " > LiveWallpaperEngine - onResume() " +
            hashCode() + ", running: " + runningEngines + ", linked: " + (activeEngine == this) +
             ", visible: " + visibleEngines);
      else
        LogDebugger.info("GLWallpaperService", "engine resumed");

      // activeEngine is null only when no surface exists, so there is nothing to draw on.
      if (activeEngine != null) {
        // Another engine owns the view: this engine becomes active, and the GL surface is torn
        // down and rebuilt on this holder with this engine's cached size.
        if (activeEngine != this) {
          // migrate the GL view from the old engine to this one
          setActiveEngine(this);
          glView.surfaceDestroyed(getSurfaceHolder());
          updateSurface(cachedFormat, cachedWidth, cachedHeight, false);
          glView.surfaceCreated(getSurfaceHolder());
        } else {
          updateSurface(cachedFormat, cachedWidth, cachedHeight, false);
        }

        if (visibleEngines == 1) {
          glView.onResume();
          if (renderer != null)
            renderer.onResume();
        }

        dispatchPreview();
        dispatchOffsets();

        if (!glView.isContinuousRendering())
          glView.requestRender();
      }
    }

    public void pauseRendering() {
      // The count is decremented before the check below. For example, with one running engine and
      // the count falling from 2 to 1, a show was counted twice, so the count is reset to max(1 −
      // 1, 0) = 0.
      visibleEngines--;
      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService", " > LiveWallpaperEngine - onPause() " + hashCode()
            + ", running: " + runningEngines + ", linked: " + (activeEngine == this)
            + ", visible: " + visibleEngines);
      else
        LogDebugger.info("GLWallpaperService", "engine paused");

      if (visibleEngines >= runningEngines) {
        LogDebugger.error("GLWallpaperService",
            "wallpaper lifecycle error, counted too many visible engines! repairing..");
        visibleEngines = Math.max(runningEngines - 1, 0);
      }

      // Pausing happens only when the last visible engine hides; the renderer pauses before the
      // view.
      if (activeEngine != null && visibleEngines == 0){
        if (renderer != null)
          renderer.onPause();
        glView.onPause();
      }

      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService", " > LiveWallpaperEngine - onPause() done!");
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
      runningEngines--;
      if (debugEnabled)
        LogDebugger.debug("GLWallpaperService", " > LiveWallpaperEngine - onSurfaceDestroyed() "
            + hashCode() + ", running: " + runningEngines + " ,linked: "
            + (activeEngine == this) + ", isVisible: " + visible);
      else
        LogDebugger.info("GLWallpaperService", "engine surface destroyed");

      // Only the active engine's holder backs the GL surface, so surfaces of other engines leave
      // the view alone.
      if (activeEngine == this && glView != null) {
        glView.surfaceDestroyed(surfaceHolder);
      }

      // reset cached surface info
      cachedFormat = 0;
      cachedWidth = 0;
      cachedHeight = 0;

      // With the last surface gone no engine is active, resumeRendering does nothing until a new
      // surface exists, and the renderer is disposed.
      if (runningEngines == 0) {
        activeEngine = null;
        if (renderer != null)
          renderer.dispose();
      }
      super.onSurfaceDestroyed(surfaceHolder);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
        float yOffsetStep, int xPixels, int yPixels) {

      // filter out offset changes smaller than the threshold
      if (offsetFilterEnabled && MathUtils.isEqual(this.xOffset, xOffset, offsetThreshold * xOffsetStep))
        return;

      // Only a change in the x offset passes the filter above; clearing the flag here lets
      // dispatchOffsets queue the new set.
      offsetDispatchPending = false;
      this.xOffset = xOffset;
      this.yOffset = yOffset;
      this.xOffsetStep = xOffsetStep;
      this.yOffsetStep = yOffsetStep;
      this.xPixels = xPixels;
      this.yPixels = yPixels;
      dispatchOffsets();

      if (!glView.isContinuousRendering())
        glView.requestRender();
    }

    /**
     * The queued task reads this engine's offset fields when it runs, so it sends the latest
     * stored values rather than those present at queue time.
     */
    void dispatchOffsets() {

      if (activeEngine != this || renderer == null || offsetDispatchPending)
        return;

      offsetDispatchPending = true;

      glView.enqueueTask(new Runnable() {
        @Override
        public void run() {
          // The engine may lose the view between queueing and running; this check under lock drops
          // offsets from an engine that is no longer active.
          boolean isActive = false;
          synchronized (lock){
            isActive = activeEngine == LiveWallpaperEngine.this;
          }

          if (isActive)
            renderer.onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixels, yPixels);
        }
      });
    }

    /**
     * The preview flag is captured now, and the task compares it with the shared last state under
     * lock. Repeated dispatches from several engines or repeated resumes therefore send
     * onPreviewChanged once per change.
     */
    void dispatchPreview() {

      if (activeEngine != this || renderer == null)
        return;

      final boolean preview = activeEngine.isPreview();
      glView.enqueueTask(new Runnable() {
        @Override
        public void run() {

          boolean shouldDispatch = false;
          synchronized (lock) {
            if (previewInitialized && lastPreviewState == preview)
              shouldDispatch = false;
            else {
              shouldDispatch = true;
              lastPreviewState = preview;
              previewInitialized = true;
            }
          }

          if (shouldDispatch && renderer != null)
            renderer.onPreviewChanged(preview);
        }
      });
    }
  }

  /**
   * Takes effect on later onOffsetsChanged calls of every engine.
   */
  public void setOffsetThreshold(float offsetThreshold) {
    this.offsetThreshold = offsetThreshold;
  }

  /**
   * When false, every onOffsetsChanged call is stored and dispatched.
   */
  public void setOffsetFilterEnabled(boolean enabled) {
    this.offsetFilterEnabled = enabled;
  }

  @Override
  public void onDestroy() {
    LogDebugger.debug("GLWallpaperService", " > LiveWallpaperService - onDestroy() " + hashCode());
    // The view is detached before the renderer's onDestroy, and both references are cleared so
    // later calls see null.
    super.onDestroy();
    if (glView != null){
      glView.detachFromWindow();
      glView = null;
    }

    if (renderer != null) {
      renderer.onDestroy();
      renderer = null;
    }

  }
}
