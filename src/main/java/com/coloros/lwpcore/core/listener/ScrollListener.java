package com.coloros.lwpcore.core.listener;

/**
 * FrameScheduler passes the raw gyroscope values x, y, z here.
 */
public interface ScrollListener {
    /**
     * Dispatch sensor associated callback when swiped.
     * @param offsetX the offset of sensor of x.
     * @param offsetY the offset of sensor of y.
     * @param offsetZ the offset of sensor of z.
     */
    void dispatchSwipe(float offsetX, float offsetY, float offsetZ);
}
