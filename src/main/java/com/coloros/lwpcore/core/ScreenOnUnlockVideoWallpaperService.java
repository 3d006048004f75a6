/*
 * Plays a video from a file descriptor as the live wallpaper, with MediaPlayer drawing directly
 * onto each engine's surface. A player is built and prepared asynchronously when the surface is
 * created and released when the surface is destroyed; prepared and startAfterPrepared let start
 * requests arrive before preparation finishes. Turning the screen on plays the video for the set
 * play time, then a delayed task pauses it; unlocking resumes playback only if that task fired.
 * Screen off and pause stop playback and seek back to the start, so the next showing begins at the
 * first frame.
 */
package com.coloros.lwpcore.core;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.coloros.lwpcore.LogDebugger;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class ScreenOnUnlockVideoWallpaperService extends BaseWallpaperService {

    private 	static final String TAG = "UnlockVideoWallpaperService";
    private 	static final int KEY_FRAME_START = 0;
    private 	static final int KEY_FRAME_START_THRESHOLD = 200;
    /**
     * Milliseconds of playback after screen on before the pause task fires. With the default 0 the
     * pause is posted with no delay; 3000 plays three seconds unless an unlock comes first.
     */
    private     int        mScreenOnPlayTime = 0;
    /**
     * Set only by the pause task, so onUnlock resumes playback the timer paused and leaves other
     * pauses alone.
     */
    private     boolean    mPausedAfterScreenOn = false;

    public ScreenOnUnlockVideoWallpaperService() {}

    public void setScreenOnPlayTime(int screenOnPlayTime) {

        mScreenOnPlayTime = screenOnPlayTime;
    }

    /**
     * Called on every surface creation; returning null leaves the engine without a player, and the
     * playback helpers then return early.
     */
    public abstract FileDescriptor loadVideoFd();

    @Override
    public WallpaperService.Engine onCreateEngine() {

        return new VideoEngine();
    }

    class VideoEngine extends BaseWallpaperService.BaseEngine {
        private MediaPlayer mediaPlayer;
        private boolean prepared = false;
        private boolean startAfterPrepared = false;
        /**
         * Created with the engine, so pauseRunnable runs on the looper of the thread that built
         * the engine.
         */
        private Handler handler = new Handler();

        VideoEngine() {
            super();
        }

        @Override
        public void onScreenOff() {

            super.onScreenOff();

            // Cleared before pausing so a later unlock does not restart the video while the screen
            // is off.
            mPausedAfterScreenOn = false;
            pausePlayback();
            rewindPlayback();
        }

        @Override
        public void onScreenOn() {

            super.onScreenOn();

            resumePlayback();
            // Drops any pause still pending from an earlier screen on, restarting the play-time
            // countdown.
            handler.removeCallbacks(pauseRunnable);
            mPausedAfterScreenOn = false;
            handler.postDelayed(pauseRunnable,mScreenOnPlayTime);
        }

        @Override
        public void onUnlock() {

            super.onUnlock();

            handler.removeCallbacks(pauseRunnable);
            // Resumes only if the timer already paused playback; if unlock comes first, removing
            // the callback simply lets playback continue.
            if(this.mediaPlayer != null && !mediaPlayer.isPlaying() && mPausedAfterScreenOn){
                mPausedAfterScreenOn = false;
                resumePlayback();
            }
        }

        @Override
        public void onPause() {

            super.onPause();

            handler.removeCallbacks(pauseRunnable);
            mPausedAfterScreenOn = false;
            pausePlayback();
            rewindPlayback();
        }

        @Override
        protected void onResume() {

            super.onResume();

            handler.removeCallbacks(pauseRunnable);
            resumePlayback();
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder surfaceHolder) {
            LogDebugger.debug(TAG, "onSurfaceCreated()");
            super.onSurfaceCreated(surfaceHolder);

            // Drops any player left from an earlier surface before building one for this surface.
            release();

            FileDescriptor fileDescriptor = loadVideoFd();
            if(fileDescriptor == null){
            	LogDebugger.error(TAG, "onSurfaceCreated(). Video FileDescriptor is null.");
            	return;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surfaceHolder.getSurface());

            try {
                mediaPlayer.setDataSource(fileDescriptor);
            } catch (IOException ex) {
                ex.printStackTrace();
                release();
                return;
            }

            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                	LogDebugger.debug(TAG, "VideoEngine.mMediaPlayer.onPrepared()."
                            + " mIsPrepared = " + prepared + " mIsStartAfterPrepared = " + startAfterPrepared);
                    prepared = true;
                    if (startAfterPrepared) {
                        VideoEngine.this.mediaPlayer.start();
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                	LogDebugger.error(TAG, "VideoEngine.mMediaPlayer.onError(), what: " + what + " extra: " + extra);
                	release();

                    return false;
                }
            });

            mediaPlayer.prepareAsync();
            // The player is still preparing, so this only sets startAfterPrepared, and onPrepared
            // then starts playback.
            resumePlayback();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            resumePlayback();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        	LogDebugger.debug(TAG, "onSurfaceDestroyed()");
            super.onSurfaceDestroyed(surfaceHolder);
            release();
        }

        /**
         * Flags are reset so a new player is not started by a request meant for the old one.
         */
        private void release() {
        	prepared = false;
        	startAfterPrepared = false;

            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // starts now if prepared, otherwise once preparation completes
        private void resumePlayback() {
        	
        	if(this.mediaPlayer == null) {
        		return;
        	}
        	
            if (prepared) {
                this.mediaPlayer.start();
            } else {
                startAfterPrepared = true;
            }
        }

        // pauses playback once the screen-on play time has elapsed
        private Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                mPausedAfterScreenOn = true;
                pausePlayback();
            }
        };

        private void pausePlayback() {
            // Clearing the flag also cancels a start that was waiting for preparation.
            startAfterPrepared = false;
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
        }

        private void rewindPlayback() {
        	if(mediaPlayer == null) {
        		return;
        	}
        	
        	// Skips the seek when already at 0; from Android O, SEEK_CLOSEST lands on the exact
        	// frame rather than a nearby sync frame.
        	if(mediaPlayer.getCurrentPosition() != KEY_FRAME_START) {
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mediaPlayer.seekTo(KEY_FRAME_START, MediaPlayer.SEEK_CLOSEST);
                } else{
                    mediaPlayer.seekTo(KEY_FRAME_START);
                }
        	}
        }
    }
}
