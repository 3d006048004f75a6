/*
 * Wallpaper service for smoke variant 2, set up exactly like variant 1's service; only the variant
 * index passed to SmokeRenderer differs, selecting row 2 of SmokeAssets.
 */
package com.coloros.lwpcore.service.smoke;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class Smoke2WallpaperService extends UserAwareWallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(true);
        setOffsetThreshold(0.02f);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView glSurfaceView) {
        return new SmokeRenderer(glSurfaceView, 2);
    }
}
