/*
 * Immutable pair of sleep and wake times, sent across binder. writeToParcel writes the sleep time
 * and then the wake time, and CREATOR reads them back in that order. SleepRecord reuses the same
 * layout.
 */
package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One predicted deep-sleep span: when sleep begins and when it ends (wall-clock milliseconds).
 */
public class DeepSleepCluster implements Parcelable, Cloneable {
    private final long mSleepTime;
    private final long mWakeTime;

    public DeepSleepCluster(long sleepTime, long wakeTime) {
        mSleepTime = sleepTime;
        mWakeTime = wakeTime;
    }

    @Override
    public DeepSleepCluster clone() {
        try {
            // Both fields are final primitives, so the shallow copy from Object.clone is a full
            // copy. The class implements Cloneable, so the catch cannot run.
            return (DeepSleepCluster) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mSleepTime);
        dest.writeLong(mWakeTime);
    }

    public static final Creator<DeepSleepCluster> CREATOR = new Creator<DeepSleepCluster>() {
        @Override
        public DeepSleepCluster createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first long read becomes the sleep
            // time, matching the write order.
            return new DeepSleepCluster(source.readLong(), source.readLong());
        }

        @Override
        public DeepSleepCluster[] newArray(int size) {
            return new DeepSleepCluster[size];
        }
    };
}
