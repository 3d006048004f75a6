/*
 * Wallpaper service for smoke variant 0: after base setup it disables offset filtering, sets touch
 * options, and builds a SmokeRenderer using row 0 of SmokeAssets.
 */
package com.coloros.lwpcore.service.smoke;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class Smoke0WallpaperService extends UserAwareWallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView glSurfaceView) {
        return new SmokeRenderer(glSurfaceView, 0);
    }
}
