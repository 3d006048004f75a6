/*
 * Provides the second fixed-video live wallpaper, built on ScreenOnUnlockVideoWallpaperService and
 * differing from its sibling services only in the video file it opens and its log tag.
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

public class Find1WallpaperService extends ScreenOnUnlockVideoWallpaperService {
    private static final String TAG = "Find1WallpaperService";
    private static final String FIND1_VEDIO_FILE = "/decouping_wallpaper/default/liveWallpaper/Find1Wallpaper.mp4";
    /**
     * Computed once when the class loads; a null product directory from EnvironmentNative selects
     * the fixed root directory, so the path itself is never null.
     */
    private static final String FIND1_VEDIO_MP4_PATH =
            EnvironmentNative.getOppoProductDirectory() != null
                    ? EnvironmentNative.getOppoProductDirectory().getAbsolutePath() + FIND1_VEDIO_FILE
                    : "/oppo_product" + FIND1_VEDIO_FILE;

    public Find1WallpaperService() {
        super();
        // Applies the shared screen-on play time constant, the same value each Find service sets.
        setScreenOnPlayTime(ColorUtils.SCREEN_ON_PLAY_TIME);
    }

    /**
     * Opens the Find1 wallpaper video.
     * @return FileDescriptor return null if the video file does not exist or cannot be opened
     */
    @Override
    public FileDescriptor loadVideoFd() {
        try {
            File file = new File(FIND1_VEDIO_MP4_PATH);
            // The exists check lets a missing file be logged separately from a failure to open it,
            // which the catch below handles.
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
