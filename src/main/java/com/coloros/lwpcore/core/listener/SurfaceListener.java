package com.coloros.lwpcore.core.listener;

/**
 * FrameScheduler passes the raw accelerometer values x, y, z here.
 */
public interface SurfaceListener {
    /**
     * Dispatch sensor associated callback when moving.
     * @param offsetX the offset of sensor of x.
     * @param offsetY the offset of sensor of y.
     * @param offsetZ the offset of sensor of z.
     */
    void dispatchOffset(float offsetX, float offsetY, float offsetZ);
}
