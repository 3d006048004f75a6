package com.coloros.gdxlite.math;

/**
 * An RGB colour with components from 0 to 1; the changing methods work in place and return this.
 */
public class Color {

    public float r;
    public float g;
    public float b;

    /**
     * Sets the colour from HSV. The hue is in degrees and wraps, so -90 is the same hue as 270;
     * saturation and value go from 0 to 1.
     */
    public Color set(float hue, float saturation, float value) {
        float sector = ((hue % 360f) + 360f) % 360f / 60f;
        r = hsvChannel(5, sector, saturation, value);
        g = hsvChannel(3, sector, saturation, value);
        b = hsvChannel(1, sector, saturation, value);
        return this;
    }

    /**
     * One channel of HSV to RGB: n is 5 for red, 3 for green and 1 for blue.
     */
    private static float hsvChannel(int n, float sector, float saturation, float value) {
        float k = (n + sector) % 6f;
        return value - value * saturation * Math.max(0f, Math.min(Math.min(k, 4f - k), 1f));
    }

    public Color scale(float scalar) {
        r *= scalar;
        g *= scalar;
        b *= scalar;
        return this;
    }
}
