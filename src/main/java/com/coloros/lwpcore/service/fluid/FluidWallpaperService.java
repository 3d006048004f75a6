/*
 * Wallpaper service that creates a FluidRenderer per GL view, with the offset filter off and touch
 * options on.
 */
package com.coloros.lwpcore.service.fluid;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class FluidWallpaperService extends UserAwareWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(true, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView view) {
        return new FluidRenderer(view);
    }
}
