/*
 * Throttles clicks with one time stamp shared across the whole process: clickable() is true only
 * when more than 500 ms have passed since the last true result, and reset() lets the next call
 * through.
 */
package com.android.wallpaper.livepicker.util;

public class ClickUtil {
	private static final long DURATION = 500;
	private static long sLastTime;

	private static boolean clickable(long duration) {
		long timeNow = System.currentTimeMillis();
		// Only a true result records the time. Example: last 1000, now 1400 gives 400, so false
		// and the stamp stays 1000. Math.abs also lets a clock that moved back by more than the
		// duration through.
		if (Math.abs(timeNow - sLastTime) > duration) {
			sLastTime = timeNow;
			return true;
		}
		return false;
	}

	public static boolean clickable() {
		return clickable(DURATION);
	}

	public static void reset() {
		sLastTime = 0L;
	}
}
