package com.calvofen.compat.os.storage;

import android.os.storage.VolumeInfo;

/**
 * A storage volume as the framework describes it, handed to StorageEventListenerNative.
 */
public class VolumeInfoNative {
    private final VolumeInfo mVolumeInfo;

    public VolumeInfoNative(VolumeInfo volumeInfo) {
        mVolumeInfo = volumeInfo;
    }

    public String getId() {
        return mVolumeInfo.getId();
    }
}
