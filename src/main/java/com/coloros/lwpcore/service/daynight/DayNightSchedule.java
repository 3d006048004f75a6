/*
 * Turns a minute of the day (0 to 1439) into a state index, the next index, a night flag, a
 * texture path and a 0-to-1 progress through the current state, using two tables of five ascending
 * start minutes: dayPeriodStarts and gradientStarts. Each flag and path array shares the index of
 * its start table, so each start table must stay ascending and as long as its arrays. The last
 * entry wraps past midnight to the first.
 */
package com.coloros.lwpcore.service.daynight;

import com.coloros.gdxlite.math.MathUtils;

public class DayNightSchedule {

    /** Maps each day part to the minute when that part starts. */
    static final int[] dayPeriodStarts = {
            240, 420, 840, 1080, 1260
    };

    /** Marks which day parts use the night background. */
    private static final boolean[] nightFlags = {
            false, false, false, false, true
    };

    /** Background image shown during each day part. */
    private static final String[] timeTexturePaths = {
            "daynightcore/time_night.png",
            "daynightcore/time_morning.png",
            "daynightcore/time_noon.png",
            "daynightcore/time_fall_night.png",
            "daynightcore/time_night.png"
    };


    /** Gradient image for each day part. */
    static final String[] gradientTexturePaths = {
            "daynightcore/gradient_night.png",
            "daynightcore/gradient_morning.png",
            "daynightcore/gradient_noon.png",
            "daynightcore/gradient_fall_night.png",
            "daynightcore/gradient_night.png"
    };

    /** Maps each gradient state to the minute when that background starts. */
    static final int[] gradientStarts = {
            300, 480, 720, 1020, 1200
    };


    /** Marks which gradient states use the India night background. */
    private static final boolean[] indiaNightFlags = {
            false, false, false, false, true
    };

    /** India background image shown during each gradient state. */
    private static final String[] indiaTexturePaths = {
            "daynightcore/india_night.png",
            "daynightcore/india_morning.png",
            "daynightcore/india_noon.png",
            "daynightcore/india_fall_night.png",
            "daynightcore/india_night.png"
    };

    /**
     * Keeps the last start not after minuteOfDay and stops at the first later start. A minute
     * before the first start keeps the default last index, so 100 maps to 4 and 500 maps to 1.
     */
    static int indexForTime(int minuteOfDay) {
        int index = dayPeriodStarts.length - 1;
        for (int i = 0; i < dayPeriodStarts.length && minuteOfDay >= dayPeriodStarts[i]; i++) {
            index = i;
        }
        return index;
    }

    /**
     * Wraps from the last part back to 0.
     */
    static int nextPeriodIndex(int index) {
        return (index + 1) % dayPeriodStarts.length;
    }

    static boolean isNightPeriod(int index) {
        return index >= 0 && index < nightFlags.length && nightFlags[index];
    }

    /**
     * Clamping makes an out-of-range index fall back to the first or last image.
     */
    static String timeTexturePath(int index) {
        return timeTexturePaths[MathUtils.clamp(index, 0, timeTexturePaths.length - 1)];
    }

    static float periodProgress(int minuteOfDay, int index) {
        int fromMinute = dayPeriodStarts[MathUtils.clamp(index, 0, dayPeriodStarts.length - 1)];
        int toMinute = dayPeriodStarts[nextPeriodIndex(MathUtils.clamp(index, 0, dayPeriodStarts.length - 1))];

        // The last part crosses midnight, so a full day is added: from 1260 to 240 is 240 + 1440 -
        // 1260 = 420 minutes.
        int segmentDuration = (toMinute > fromMinute) ? (toMinute - fromMinute) : (toMinute + 1440 - fromMinute);
        // Adding 1440 before the modulo keeps minutes after midnight positive: minute 100 in part
        // 4 gives (100 - 1260 + 1440) % 1440 = 280, and 280 / 420 ≈ 0.67.
        return ((minuteOfDay - fromMinute + 1440) % 1440) * 1.0f / segmentDuration;
    }

    static String gradientTexturePath(int index) {
        return gradientTexturePaths[MathUtils.clamp(index, 0, gradientTexturePaths.length - 1)];
    }

    /**
     * Same lookup over gradientStarts: minute 600 gives 1, and minute 200 gives 4.
     */
    static int indexForGradient(int minuteOfDay) {
        int index = gradientStarts.length - 1;
        for (int i = 0; i < gradientStarts.length && minuteOfDay >= gradientStarts[i]; i++) {
            index = i;
        }
        return index;
    }

    static int nextGradientIndex(int index) {
        return (index + 1) % gradientStarts.length;
    }

    static boolean isIndiaNight(int index) {
        return index >= 0 && index < indiaNightFlags.length && indiaNightFlags[index];
    }

    static String indiaTexturePath(int index) {
        return indiaTexturePaths[MathUtils.clamp(index, 0, indiaTexturePaths.length - 1)];
    }


    /** Returns how far we are between one gradient state and the next. */
    static float gradientProgress(int minuteOfDay, int index) {
        // Mirrors periodProgress: at minute 600 in state 1 the segment runs 480 to 720, giving 120
        // / 240 = 0.5. State 4 wraps from 1200 to 300, a 540-minute segment.
        int fromMinute = gradientStarts[MathUtils.clamp(index, 0, gradientStarts.length - 1)];
        int toMinute = gradientStarts[nextGradientIndex(MathUtils.clamp(index, 0, gradientStarts.length - 1))];

        int segmentDuration = (toMinute > fromMinute) ? (toMinute - fromMinute) : (toMinute + 1440 - fromMinute);
        return ((minuteOfDay - fromMinute + 1440) % 1440) * 1.0f / segmentDuration;
    }
}
