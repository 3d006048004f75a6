/*
 * Wallpaper service that builds a LightFlowRenderer for its view; on creation it disables the
 * offset filter and sets the touch options to false and true.
 */
package com.coloros.lwpcore.service.lightflow;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class LightFlowWallpaperService extends UserAwareWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView view) {
        return new LightFlowRenderer(view);
    }
}
