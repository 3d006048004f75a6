/*
 * Listener base whose volume and storage state callbacks are empty, so subclasses override only
 * what they need.
 */
package com.calvofen.compat.os.storage;

public class StorageEventListenerNative {
    private static final String TAG = "StorageEventListenerNative";
    public void onVolumeStateChanged(VolumeInfoNative vol, int oldState, int newState) {}
    public void onStorageStateChanged(String path, String oldState, String newState) {}
}
