package com.coloros.lwpcore.core.listener;

public interface EventListener {
    /**
     * Dispatch event of system.
     * @param id The id of event which will be dispatched.
     * @param enabled The enable state of event.
     */
    void dispatchState(int id, boolean enabled);
}
