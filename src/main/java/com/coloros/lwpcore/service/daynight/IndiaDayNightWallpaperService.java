/*
 * Wallpaper service that turns off offset filtering and sets the touch options on creation, then
 * creates an IndiaDayNightRenderer for each surface.
 */
package com.coloros.lwpcore.service.daynight;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class IndiaDayNightWallpaperService extends UserAwareWallpaperService{
    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView surfaceView) {
        return new IndiaDayNightRenderer(surfaceView);
    }
}
