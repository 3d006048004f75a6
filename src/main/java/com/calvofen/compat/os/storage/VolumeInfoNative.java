package com.calvofen.compat.os.storage;

/**
 * A storage volume as the framework describes it, handed to StorageEventListenerNative.
 */
public class VolumeInfoNative {
}
