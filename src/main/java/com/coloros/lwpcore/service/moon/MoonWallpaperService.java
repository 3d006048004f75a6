/*
 * Wallpaper service that builds a MoonRenderer for each view; on creation it disables the offset
 * filter and passes false for both touch options.
 */
package com.coloros.lwpcore.service.moon;

import android.opengl.GLSurfaceView;

import com.coloros.lwpcore.core.UserAwareWallpaperService;
import com.coloros.lwpcore.core.listener.ScrollListener;

public class MoonWallpaperService extends UserAwareWallpaperService implements ScrollListener {

    @Override
    public void onCreate() {
        super.onCreate();
        setOffsetFilterEnabled(false);
        setTouchOptions(false, false);
    }

    @Override
    public UserAwareRenderer createRenderer(GLSurfaceView view) {
        return new MoonRenderer(view);
    }
}
