/*
 * Wraps a list of DeepSleepPredictResult for binder transfer, parcelled as one typed list.
 */
package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The deep-sleep predictions of every day the predictor covers.
 */
public class TotalPredictResult implements Parcelable {
    private final List<DeepSleepPredictResult> mResults;

    public TotalPredictResult(List<DeepSleepPredictResult> results) {
        mResults = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, then each result with its own nested span list. Two days with three
        // spans each give an outer count of 2 and two inner counts of 3.
        dest.writeTypedList(mResults);
    }

    public static final Creator<TotalPredictResult> CREATOR = new Creator<TotalPredictResult>() {
        @Override
        public TotalPredictResult createFromParcel(Parcel source) {
            // Rebuilt with DeepSleepPredictResult.CREATOR, which in turn rebuilds each span.
            return new TotalPredictResult(source.createTypedArrayList(DeepSleepPredictResult.CREATOR));
        }

        @Override
        public TotalPredictResult[] newArray(int size) {
            return new TotalPredictResult[size];
        }
    };
}
