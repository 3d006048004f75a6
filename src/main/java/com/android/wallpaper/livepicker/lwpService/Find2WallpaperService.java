/*
 * Plays the third fixed video as a live wallpaper through ScreenOnUnlockVideoWallpaperService,
 * following the same path resolution and descriptor loading as the other Find services.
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

public class Find2WallpaperService extends ScreenOnUnlockVideoWallpaperService {
    private static final String TAG = "Find2WallpaperService";
    private static final String FIND2_VEDIO_FILE = "/decouping_wallpaper/default/liveWallpaper/Find2Wallpaper.mp4";
    /**
     * Evaluated at class initialisation: it takes EnvironmentNative's product directory when that
     * call returns non-null, and otherwise prefixes the relative video path with a fixed root.
     */
    private static final String FIND2_VEDIO_MP4_PATH =
            EnvironmentNative.getOppoProductDirectory() != null
                    ? EnvironmentNative.getOppoProductDirectory().getAbsolutePath() + FIND2_VEDIO_FILE
                    : "/oppo_product" + FIND2_VEDIO_FILE;

    public Find2WallpaperService() {
        super();
        // Play time comes from ColorUtils.SCREEN_ON_PLAY_TIME, so changing that constant affects
        // every Find service at once.
        setScreenOnPlayTime(ColorUtils.SCREEN_ON_PLAY_TIME);
    }

    /**
     * Opens the Find2 wallpaper video.
     * @return FileDescriptor return null if the video file does not exist or cannot be opened
     */
    @Override
    public FileDescriptor loadVideoFd() {
        try {
            File file = new File(FIND2_VEDIO_MP4_PATH);
            // A missing file returns null after an informational log; any IOException from opening
            // the stream or reading its descriptor also ends in null.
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
