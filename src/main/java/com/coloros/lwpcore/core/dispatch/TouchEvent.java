package com.coloros.lwpcore.core.dispatch;

/**
 * A touch processor. Returning true stops TouchTracker from passing the event to later processors.
 */
public interface TouchEvent {

    /**
     * when touch down.
     * @param x         touch point x.
     * @param y         touch point y.
     * @param pointer   touch pointer.
     * @return          true if handled.
     */
    boolean touchDown(int x, int y, int pointer);


    /**
     * when touch dragged.
     * @param x         touch point x.
     * @param y         touch point y.
     * @param pointer   touch pointer.
     * @return          true if handled.
     */
    boolean touchDragged(int x, int y, int pointer);


    /**
     * when touch up.
     * @param x         touch point x.
     * @param y         touch point y.
     * @param pointer   touch pointer.
     * @return          true if handled.
     */
    boolean touchUp(int x, int y, int pointer);
}
