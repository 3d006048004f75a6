/*
 * Checks through Robolectric that ForegroundTimeTracker adds up the time a wallpaper is visible
 * and reports it as a log message under the tag NearMeStatistics. Each test clears the tracker's
 * static instance first, then drives it either through a WallpaperHost engine or by direct calls
 * with the shadow clock advanced by hand.
 */
package com.coloros.lwpcore.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.coloros.lwpcore.core.LiveWallpaperCoreTest;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.GlThread.class)
public class ForegroundTimeTrackerTest {

    /**
     * Collects the message of every line logged under NearMeStatistics, one per reported event, in
     * logging order.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NearMeStatistics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void visibleTimeIsReportedOncePastTenSecondsAndBelowTwoHours() {
        // Clears the singleton so that time tracked by an earlier test in the same JVM does not
        // count here.
        ReflectionHelpers.setStaticField(ForegroundTimeTracker.class, "instance", null);
        WallpaperHost host = WallpaperHost.start(LiveWallpaperCoreTest.TestService.class, false)
                .surface(1080, 2400);
        // The idle call lets 4000 ms of main-looper and clock time pass while the wallpaper is
        // visible; that is under ten seconds, so nothing is logged yet.
        host.show().idle(4000).hide();
        assertEquals(0, events().size());
        // A second 7 s spell brings the total to 4000 + 7000 = 11000 ms, past ten seconds, so a
        // single event carries both spells.
        host.show().idle(7000).hide();
        assertEquals(1, events().size());
        String event = events().get(0);
        assertTrue(event.contains("internal_lwp_fg_duration"));
        assertTrue(event.contains("key_fg_duration=11000"));
        assertTrue(event.contains("key_lwp_name=TestService"));
        assertTrue(event.contains("key_preview_status=false"));

        // A spell of two hours or more is dropped, and counting starts again.
        host.show();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        host.hide();
        // The two-hour spell is discarded, and the 100 ms after it stays far below ten seconds, so
        // the count stays at one.
        host.show().idle(100).hide();
        assertEquals(1, events().size());
    }

    @Test
    public void pauseWithoutANameReportsUnderTheTrackedName() {
        ReflectionHelpers.setStaticField(ForegroundTimeTracker.class, "instance", null);
        ForegroundTimeTracker tracker = ForegroundTimeTracker.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        tracker.markResume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        tracker.updateState(context, false, "MoonWallpaperService");
        tracker.markResume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        // With an empty name here, the tracker still reports under MoonWallpaperService, the name
        // it was given at the earlier pause.
        tracker.updateState(context, false, "");
        assertEquals(1, events().size());
        assertTrue(events().get(0).contains("key_lwp_name=MoonWallpaperService"));
    }
}
