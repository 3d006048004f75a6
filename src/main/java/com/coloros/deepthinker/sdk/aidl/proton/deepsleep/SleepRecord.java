package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Parcel;

/**
 * A deep sleep that took place: a span like the predicted ones, recorded afterwards.
 */
public class SleepRecord extends DeepSleepCluster {

    public SleepRecord(long sleepTime, long wakeTime) {
        super(sleepTime, wakeTime);
    }

    public static final Creator<SleepRecord> CREATOR = new Creator<SleepRecord>() {
        @Override
        public SleepRecord createFromParcel(Parcel source) {
            return new SleepRecord(source.readLong(), source.readLong());
        }

        @Override
        public SleepRecord[] newArray(int size) {
            return new SleepRecord[size];
        }
    };
}
