/*
 * Wallpaper service that turns off offset filtering and sets the touch options on creation, then
 * creates a GradientRenderer for each surface.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class GradientDayNightWallpaperService extends UserAwareWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView surfaceView) {
        return new GradientRenderer(surfaceView);
    }
}
