/*
 * Combines several TouchEvent processors into one: each touch callback is offered to the
 * processors in the order they were added, and the first one that returns true consumes it, so
 * later processors never see it.
 */
package com.coloros.lwpcore.core.dispatch;

import java.util.ArrayList;
import java.util.List;

public class TouchTracker implements TouchEvent {
    private List<TouchEvent> processors;

    public TouchTracker() {
        processors = new ArrayList<TouchEvent>(4);
    }

    /**
     * add a touchPresenter to tail.
     * @param event        the processor to add to this TouchTracker
     */
    public void addProcessor(TouchEvent event) {
        // Null is rejected here so the dispatch loops can call every entry without checks; the
        // same processor can still be added twice and would then be called twice per event.
        if (event == null) {
            throw new NullPointerException("processor cannot be null");
        }

        processors.add(event);
    }

    /**
     * remove a touchPresenter.
     * @param event        the processor to remove from this TouchTracker
     */
    public void removeProcessor(TouchEvent event) {
        processors.remove(event);
    }


    @Override
    public boolean touchDown(int x, int y, int pointer) {
        boolean result = false;
        // With an empty list, or when no processor handles the event, result stays false; the
        // first true result stops the walk and is returned at once.
        for (int i = 0; i < processors.size(); i++) {
            result = processors.get(i).touchDown(x, y, pointer);

            if (result) {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        boolean result = false;
        for (int i = 0; i < processors.size(); i++) {
            result = processors.get(i).touchDragged(x, y, pointer);

            if (result) {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer) {
        boolean result = false;
        for (int i = 0; i < processors.size(); i++) {
            result = processors.get(i).touchUp(x, y, pointer);

            if (result) {
                break;
            }
        }
        return result;
    }

}
