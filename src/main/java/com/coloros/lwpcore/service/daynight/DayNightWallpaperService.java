/*
 * Wallpaper service that sets a 0.02 offset threshold and the touch options on creation and
 * creates a DayNightRenderer for each surface.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class DayNightWallpaperService extends UserAwareWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetThreshold(0.02f);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareWallpaperService.UserAwareRenderer createRenderer(GLSurfaceView surfaceView) {
        return new DayNightRenderer(surfaceView);
    }
}
