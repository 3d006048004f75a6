/*
 * Prediction holding a result-type code and a list of sleep spans. It is parcelled as the int
 * followed by a typed list of DeepSleepCluster.
 */
package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A deep-sleep prediction: its result type and the predicted sleep spans.
 */
public class DeepSleepPredictResult implements Parcelable {
    private final int mResultType;
    /**
     * Kept as given, not copied. A null list is recorded by writeTypedList and comes back as null
     * from createTypedArrayList.
     */
    private final List<DeepSleepCluster> mClusters;

    public DeepSleepPredictResult(int resultType, List<DeepSleepCluster> clusters) {
        mResultType = resultType;
        mClusters = clusters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultType);
        dest.writeTypedList(mClusters);
    }

    public static final Creator<DeepSleepPredictResult> CREATOR = new Creator<DeepSleepPredictResult>() {
        @Override
        public DeepSleepPredictResult createFromParcel(Parcel source) {
            // Reads in write order, type first and then the list, with each element rebuilt by
            // DeepSleepCluster.CREATOR.
            return new DeepSleepPredictResult(source.readInt(),
                    source.createTypedArrayList(DeepSleepCluster.CREATOR));
        }

        @Override
        public DeepSleepPredictResult[] newArray(int size) {
            return new DeepSleepPredictResult[size];
        }
    };
}
