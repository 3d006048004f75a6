/*
 * Screen and unlock broadcasts reach the listener through this receiver. setEnabled registers it
 * with the base controller or unregisters it, createFilter supplies the three actions to listen
 * for, and onIntent forwards each matching action as a state code.
 */
package com.coloros.lwpcore.core.input;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.coloros.lwpcore.LogDebugger;
import com.coloros.lwpcore.core.listener.EventListener;

/**
 * Turns the screen-off, screen-on and user-present broadcasts into listener states: 1 is screen
 * off, 2 screen on and 3 user present (unlocked).
 */
public class EngineLifecycleManager extends ReceiverController {
    private static final String TAG = "EngineLifecycleManager";
    public static final int STATE_SCREEN_OFF = 1;
    public static final int STATE_SCREEN_ON = 2;
    public static final int STATE_USER_PRESENT = 3;

    private final EventListener listener;

    public EngineLifecycleManager(Context context, EventListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Passes true to the base register. createFilter here ignores its flag, so the same
            // three actions are used either way.
            register(true);
        } else {
            unregister();
        }
    }

    @Override
    protected IntentFilter createFilter(boolean flag) {
        // Any other action that arrives is ignored by onIntent, since it matches none of its
        // branches.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    @Override
    protected void onIntent(Context context, Intent intent, String action) {
        LogDebugger.debug(TAG, "onIntent: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Every state is dispatched with true as the second argument, whatever the action.
            listener.dispatchState(STATE_SCREEN_OFF, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.dispatchState(STATE_SCREEN_ON, true);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.dispatchState(STATE_USER_PRESENT, true);
        }
    }

    @Override
    protected boolean isSupported() {
        // Returns true unconditionally; there is no device check here.
        return true;
    }

    @Override
    protected void onUnregister() {
        LogDebugger.debug(TAG, "unregister");
    }
}
