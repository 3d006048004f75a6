/*
 * Wallpaper service for variant 4: it builds an OrganicRenderer with index 4, disables the offset
 * filter and sets the touch options to false and true.
 */
package com.coloros.lwpcore.service.organic;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;

public class Organic4WallpaperService extends UserAwareWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, true);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView view) {
        return new OrganicRenderer(view, 4);
    }
}
