/*
 * Runs a live wallpaper that plays one fixed video file, built on the
 * ScreenOnUnlockVideoWallpaperService base class, which receives the video through the overridden
 * loadVideoFd and a screen-on play time set in the constructor.
 */
package com.android.wallpaper.livepicker.lwpService;

import com.android.wallpaper.livepicker.util.ColorUtils;
import com.android.wallpaper.livepicker.util.LogUtils;
import com.calvofen.compat.os.EnvironmentNative;
import com.coloros.lwpcore.core.ScreenOnUnlockVideoWallpaperService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class Find0WallpaperService extends ScreenOnUnlockVideoWallpaperService {
    private static final String TAG = "Find0WallpaperService";
    private static final String FIND0_VEDIO_FILE = "/decouping_wallpaper/default/liveWallpaper/Find0Wallpaper.mp4";
    /**
     * Resolved once at class load: the product directory reported by EnvironmentNative plus the
     * relative path, or a fixed root directory when that call returns null.
     */
    private static final String FIND0_VEDIO_MP4_PATH =
            EnvironmentNative.getOppoProductDirectory() != null
                    ? EnvironmentNative.getOppoProductDirectory().getAbsolutePath() + FIND0_VEDIO_FILE
                    : "/oppo_product" + FIND0_VEDIO_FILE;

    public Find0WallpaperService() {
        super();
        setScreenOnPlayTime(ColorUtils.SCREEN_ON_PLAY_TIME);
    }

    @Override
    public FileDescriptor loadVideoFd() {
        try {
            File file = new File(FIND0_VEDIO_MP4_PATH);
            if (file.exists()) {
                FileInputStream fin = new FileInputStream(file);
                return fin.getFD();
            } else {
                LogUtils.i(TAG, "loadVideoFd file is not exists");
                return null;
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "loadVideoFd e = " + e);
            return null;
        }
    }
}
