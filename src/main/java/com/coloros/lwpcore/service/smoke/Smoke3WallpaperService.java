/*
 * Wallpaper service for smoke variant 3, set up like variant 0 with offset filtering off; its
 * SmokeAssets row reuses variant 2's noise texture.
 */
package com.coloros.lwpcore.service.smoke;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class Smoke3WallpaperService extends UserAwareWallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView glSurfaceView) {
        return new SmokeRenderer(glSurfaceView, 3);
    }
}
