/*
 * Wallpaper service for smoke variant 1; unlike variants 0 and 3 it enables offset filtering with
 * a 0.02 threshold before building a SmokeRenderer with variant 1.
 */
package com.coloros.lwpcore.service.smoke;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class Smoke1WallpaperService extends UserAwareWallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(true);
        setOffsetThreshold(0.02f);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView glSurfaceView) {
        return new SmokeRenderer(glSurfaceView, 1);
    }
}
