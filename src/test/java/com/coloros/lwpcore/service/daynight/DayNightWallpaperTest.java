package com.coloros.lwpcore.service.daynight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperHost.GlThread.class, GlRecorder.class})
public class DayNightWallpaperTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
        GlRecorder.reset();
    }

    /** The wall clock reads the minute of day given, through a time zone offset from UTC now. */
    private static void clock(int minuteOfDay) {
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        long offset = Math.floorMod(minuteOfDay - utcMinute + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "test"));
    }

    private static WallpaperHost home(Class<? extends android.service.wallpaper.WallpaperService> service) {
        return WallpaperHost.start(service, false).surface(1080, 2400).show();
    }

    /** Runs frames until one is drawn (about one a second on the home screen). */
    private static void draw(WallpaperHost host) {
        for (int i = 0; i < 100 && host.frames(1) == 0; i++) {
        }
    }

    private static float last(String uniform) {
        return GlRecorder.lastUniform(uniform)[0];
    }

    @Test
    public void dayPartAndBlendFollowTheClockAcrossMidnight() {
        clock(0);
        WallpaperHost host = home(DayNightWallpaperService.class);
        // minute of day, day part, blend towards the next part
        float[][] cases = {{0, 4, 180 / 420f}, {300, 0, 60 / 180f}, {60, 4, 240 / 420f}};
        for (float[] c : cases) {
            clock((int) c[0]);
            draw(host);
            List<float[]> periods = GlRecorder.uniformValues("u_period");
            assertEquals(c[1], periods.get(periods.size() - 2)[0], 0);
            assertEquals((c[1] + 1) % 5, periods.get(periods.size() - 1)[0], 0);
            assertEquals(c[2], last("u_ratio"), 0.01f);
        }
        host.offsets(0.5f, 0.25f);
        draw(host);
        // Five pages on a six-step scroller: page 2 of 4 is 0.8 of the way, times 0.4 in the scene.
        assertEquals(0.4f * 0.5f * 0.8f, last("u_offsetRatio"), 1e-5f);
        host.destroy();
    }

    @Test
    public void gradientBlendsOnTheDayPartsOfTheClock() {
        clock(60);
        WallpaperHost host = home(GradientDayNightWallpaperService.class);
        draw(host);
        assertEquals(240 / 420f, last("u_ratio"), 0.01f);
        clock(900);
        draw(host);
        assertEquals(60 / 240f, last("u_ratio"), 0.01f);
        host.destroy();
    }

    @Test
    public void indiaBlendsOnTheGradientScheduleAcrossMidnight() {
        clock(0);
        WallpaperHost host = home(IndiaDayNightWallpaperService.class);
        // minute of day, minutes into its state, length of the state
        int[][] cases = {{0, 240, 540}, {60, 300, 540}, {400, 100, 180}, {1300, 100, 540}};
        for (int[] c : cases) {
            clock(c[0]);
            draw(host);
            assertEquals(c[1] / (float) c[2], last("u_ratio"), 0.01f);
        }
        host.destroy();
    }

    @Test
    public void shootingStarsOnlyAtNightAndEachBurstEnds() {
        clock(720);
        WallpaperHost host = home(DayNightWallpaperService.class);
        // Longer than the 8 to 12 s between bursts.
        host.frames(900);
        assertTrue(GlRecorder.uniformValues("u_time").isEmpty());

        clock(1320);
        host.frames(300);
        List<float[]> times = GlRecorder.uniformValues("u_time");
        assertTrue(times.size() > 60);
        // A burst lives 2 s, and the next one is at least 8 s away.
        float life = times.get(times.size() - 1)[0] - times.get(0)[0];
        assertTrue(life > 1.9f && life <= 2.0f);

        clock(720);
        host.frames(900);
        assertEquals(times.size(), GlRecorder.uniformValues("u_time").size());
        host.destroy();
    }

    @Test
    public void previewFingerFastForwardsDragsAndCountsLongPress() {
        WallpaperHost host = WallpaperHost.start(DayNightWallpaperService.class, true).surface(1080, 2400).show();
        host.frames(2);
        // The preview clock starts at 14:00, the start of part 2, whatever the wall clock says.
        assertEquals(0f, last("u_ratio"), 0);
        host.touch(MotionEvent.ACTION_DOWN, 800, 1000);
        int held = host.frames(30);
        assertEquals(2f * held / 240, last("u_ratio"), 1e-4f);
        draw(host.touch(MotionEvent.ACTION_MOVE, 300, 1000));
        assertEquals(0.4f * 500 * 0.0004f, last("u_offsetRatio"), 1e-5f);

        draw(host.idle(1100).touch(MotionEvent.ACTION_UP, 300, 1000));
        float ratio = last("u_ratio");
        host.frames(10);
        assertEquals(ratio, last("u_ratio"), 0);

        host.hide();
        int reports = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("NearMeStatistics")) {
            if (log.msg.contains("long_press_times_when_timelwp_preview")) {
                assertTrue(log.msg.endsWith("{key_long_press_times=1}"));
                reports++;
            }
        }
        assertEquals(1, reports);
        host.destroy();
    }
}
