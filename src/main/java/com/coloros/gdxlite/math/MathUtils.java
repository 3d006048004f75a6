package com.coloros.gdxlite.math;

import java.util.Random;

/**
 * Clamping, interpolation and random helpers for the renderers.
 */
public final class MathUtils {

    private static final Random RANDOM = new Random();

    private MathUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * @return a random number in [0, 1)
     */
    public static float random() {
        return RANDOM.nextFloat();
    }

    /**
     * @return a random integer from start to end, both included
     */
    public static int random(int start, int end) {
        return start + RANDOM.nextInt(end - start + 1);
    }

    /**
     * @return a random number in [start, end)
     */
    public static float random(float start, float end) {
        return start + RANDOM.nextFloat() * (end - start);
    }

    public static float lerp(float from, float to, float progress) {
        return from + (to - from) * progress;
    }

    public static boolean isEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
