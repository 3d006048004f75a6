/*
 * Per-finger state in screen pixels: current position, position at last splat, and stroke colour.
 */
package com.coloros.lwpcore.service.fluid;

import com.coloros.gdxlite.math.Color;

public class TouchPoint {

    public float prevX;
    public float prevY;
    public float x;
    public float y;
    public Color color;
}
