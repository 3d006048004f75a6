/*
 * Turns Android MotionEvents into per-pointer DOWN, MOVE and UP calls on a PresenceListener,
 * passing integer coordinates and the pointer id. dispatch() picks the handler from the masked
 * action, and the handlers share the lastX and lastY slots, which hold the last coordinate seen
 * for each of the first five pointer indices.
 */
package com.coloros.lwpcore.core.input;

import android.view.MotionEvent;
import com.coloros.lwpcore.core.listener.PresenceListener;

public class TouchInputHandler {
    public enum TouchAction {
        DOWN(0),
        MOVE(1),
        UP(2);

        private final int code;

        TouchAction(int code) {
            this.code = code;
        }
    }

    /**
     * Slots are keyed by pointer index within the event, not by pointer id; -1 marks a slot with
     * no coordinate recorded yet.
     */
    private int[] lastX = new int[] {-1, -1, -1, -1, -1};
    private int[] lastY = new int[] {-1, -1, -1, -1, -1};
    private final PresenceListener listener;

    public TouchInputHandler(PresenceListener listener) {
        this.listener = listener;
    }

    private void onPointerDown(MotionEvent event) {
        int index = event.getActionIndex();
        // Pointers at index 5 or above are ignored entirely, with no tracking and no callback.
        if (index >= 0 && index < 5) {
            this.lastX[index] = (int) event.getX(index);
            this.lastY[index] = (int) event.getY(index);
            // The coordinates are recorded even when there is no listener, so later MOVE
            // comparisons stay correct.
            if (listener != null) {
                listener.dispatchTouch(lastX[index], lastY[index], event.getPointerId(index), TouchAction.DOWN);
            }
        }
    }

    private void onPointerMove(MotionEvent event) {
        int pointerCount = Math.min(event.getPointerCount(), 5);
        for (int index = 0; index < pointerCount; ++index) {
            int moveX = (int) event.getX(index);
            int moveY = (int) event.getY(index);
            // Coordinates are truncated to int before comparing, so a move from 10.3 to 10.7
            // counts as no change and sends no MOVE; only pointers whose truncated position
            // changed are reported.
            if (this.lastX[index] != moveX || this.lastY[index] != moveY) {
                this.lastX[index] = moveX;
                this.lastY[index] = moveY;
                if (listener != null) {
                    listener.dispatchTouch(lastX[index], lastY[index], event.getPointerId(index), TouchAction.MOVE);
                }
            }
        }
    }

    private void onPointerUp(MotionEvent event) {
        int index = event.getActionIndex();
        if (index >= 0 && index < 5) {
            this.lastX[index] = (int) event.getX(index);
            this.lastY[index] = (int) event.getY(index);
            if (this.listener != null) {
                this.listener.dispatchTouch(this.lastX[index], this.lastY[index], event.getPointerId(index), TouchAction.UP);
            }
        }
    }

    public void dispatch(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            onPointerDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onPointerMove(event);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            onPointerUp(event);
            break;
        // Cancel and every other action are ignored, so no UP is sent for pointers whose gesture
        // is cancelled.
        default:
            break;
        }
    }
}
