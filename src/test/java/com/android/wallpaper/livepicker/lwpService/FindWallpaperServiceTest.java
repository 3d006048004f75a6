/*
 * Runs Find0WallpaperService and Find1WallpaperService in a test wallpaper host and drives show,
 * hide, screen off, screen on and unlock, reading the state and position of each shadow media
 * player created. setUp places a video only for Find0 and makes every player report a 60 s
 * duration, so timing is controlled through host.idle. The tests check several behaviours: screen
 * on plays for six seconds and then pauses, unlock resumes, and screen off and hiding rewind to 0.
 * They also check that an unopenable video leaves the player ended and that an absent one creates
 * no player.
 */
package com.android.wallpaper.livepicker.lwpService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvofen.compat.os.EnvironmentNative;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindWallpaperServiceTest {

    /**
     * Every player created during a test, in creation order; player() expects exactly one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The video where the product directory setting points; Find1's is never placed.
        File dir = new File(EnvironmentNative.getOppoProductDirectory(), "decouping_wallpaper/default/liveWallpaper");
        // The folder either exists from an earlier test or is created now.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Find0Wallpaper.mp4"))) {
            // Only the file's presence matters here; the media info provider below decides length
            // and preparation time, not these bytes.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Robolectric's player plays any file it is given as a 60 s video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private ShadowMediaPlayer player() {
        assertEquals(1, players.size());
        return players.get(0);
    }

    @Test
    public void screenOnPlaysSixSecondsUnlockContinuesScreenOffAndHidingRewind() {
        WallpaperHost host = WallpaperHost.start(Find0WallpaperService.class, false).surface(1080, 2400);
        host.show().idle(1000);
        assertTrue(player().isReallyPlaying());

        host.screenOff();
        assertFalse(player().isReallyPlaying());
        // Screen off pauses the player and rewinds it to 0.
        assertEquals(0, player().getCurrentPositionRaw());

        // Trace: 5900 ms after screen on the player still plays; 100 ms more brings it to 6000,
        // where it has paused.
        host.screenOn().idle(5900);
        assertTrue(player().isReallyPlaying());
        host.idle(100);
        assertFalse(player().isReallyPlaying());
        assertEquals(6000, player().getCurrentPositionRaw());

        host.unlock().idle(1000);
        assertTrue(player().isReallyPlaying());
        // Unlock resumes from 6000, so 1000 ms later the position is 7000.
        assertEquals(7000, player().getCurrentPositionRaw());

        host.hide();
        assertFalse(player().isReallyPlaying());
        // Hiding stops and rewinds to 0, as screen off does.
        assertEquals(0, player().getCurrentPositionRaw());
    }

    @Test
    public void screenOffWhileHiddenTimesTheNextScreenOn() {
        WallpaperHost host = WallpaperHost.start(Find0WallpaperService.class, false).surface(1080, 2400);
        // The screen-on pause would be timed while the wallpaper is hidden, yet after 6000 ms the
        // player is still not playing.
        host.show().idle(1000).hide().screenOff().screenOn().idle(6000);
        assertFalse(player().isReallyPlaying());
    }

    @Test
    public void screenOnPauseBeforeThePlayerIsPreparedHoldsTheVideoUntilUnlock() {
        // Preparing takes longer than the 6 s the screen-on pause waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 7000));
        WallpaperHost host = WallpaperHost.start(Find0WallpaperService.class, false).surface(1080, 2400);
        // 9000 ms passes the 6 s pause point, yet nothing plays before unlock.
        host.show().screenOff().screenOn().idle(9000);
        assertFalse(player().isReallyPlaying());

        host.unlock().idle(1000);
        assertTrue(player().isReallyPlaying());
    }

    @Test
    public void unreadableVideoGivesNoPlayback() {
        // Every descriptor is the same source to the player, and that source fails to open. The
        // player acts on a call in a wrong state as a device's does.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        // The exception is raised when the player is given the single source that the transform
        // maps every descriptor to.
        ShadowMediaPlayer.addException(DataSource.toDataSource("video"), new IOException("unreadable"));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        WallpaperHost host = WallpaperHost.start(Find0WallpaperService.class, false).surface(1080, 2400);
        host.show().screenOff().screenOn().unlock().idle(7000).hide();
        // Despite the failed open and the later screen and unlock calls, the player ends in END.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void missingVideoGivesNoPlayer() {
        WallpaperHost host = WallpaperHost.start(Find1WallpaperService.class, false).surface(1080, 2400);
        host.show().screenOff().screenOn().unlock().hide();
        // Find1's video was never placed, so no player is created at all.
        assertEquals(0, players.size());
    }
}
