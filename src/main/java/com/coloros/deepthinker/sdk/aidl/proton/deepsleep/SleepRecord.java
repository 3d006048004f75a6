package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A deep sleep that took place: when it began and when it ended (wall-clock milliseconds).
 */
public class SleepRecord implements Parcelable {
    private final long mSleepTime;
    private final long mWakeTime;

    public SleepRecord(long sleepTime, long wakeTime) {
        mSleepTime = sleepTime;
        mWakeTime = wakeTime;
    }

    public long getSleepTime() {
        return mSleepTime;
    }

    public long getWakeTime() {
        return mWakeTime;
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
