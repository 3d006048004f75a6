package com.coloros.lwpcore.core.listener;

import com.coloros.lwpcore.core.input.TouchInputHandler.TouchAction;

/**
 * TouchInputHandler passes int-truncated coordinates and the pointer id, not the pointer index.
 */
public interface PresenceListener {
    /**
     * Dispatch callback on touch input.
     * @param x the x position on input.
     * @param y the y position on input.
     * @param pointerId the pointer id on input.
     * @param action the action on input.
     */
    void dispatchTouch(int x, int y, int pointerId, TouchAction action);
}
