/*
 * Wraps a BroadcastReceiver whose filter, intent handling, support check and teardown hook come
 * from a subclass. register() and unregister() share a registered flag, so the receiver is added
 * to the context at most once and removed only while it is added.
 */
package com.coloros.lwpcore.core.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceiverController {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped here, so subclasses always receive a non-null
            // action in onIntent.
            if (intent.getAction() == null) {
                return;
            }

            onIntent(context, intent, intent.getAction());
        }
    };

    private AtomicBoolean registered;
    private AtomicBoolean supported;
    protected Context context;

    protected ReceiverController(Context context) {
        this.context = context;
        this.registered = new AtomicBoolean(false);
        // Cached at construction; register() asks isSupported() again while this is false and
        // latches it to true once support is reported.
        this.supported = new AtomicBoolean(this.isSupported());
    }

    public void release() {
        this.unregister();
    }

    public void unregister() {
        if (this.registered.get()) {
            // The subclass hook runs before the receiver is removed from the context.
            this.onUnregister();
            this.unregisterReceiver(this.context, this.receiver);
            this.registered.set(false);
        }
    }

    public void register(boolean flag) {
        if (!this.supported.get()) {
            if (!this.isSupported()) {
                return;
            }

            this.supported.set(true);
        }

        if (!this.registered.get()) {
            // The flag only shapes the filter on a registration that actually happens; calling
            // register again while registered ignores a different flag.
            IntentFilter filter = this.createFilter(flag);
            this.registerReceiver(this.context, this.receiver, filter);
            this.registered.set(true);
        }

    }

    private void registerReceiver(Context context, BroadcastReceiver receiver,
                                  IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    protected abstract IntentFilter createFilter(boolean flag);

    protected abstract void onIntent(Context context, Intent intent, String action);

    protected abstract boolean isSupported();

    protected abstract void onUnregister();
}
