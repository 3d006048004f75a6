/*
 * Binder interface for three deep-sleep queries: the current prediction, the last recorded sleep
 * and the total prediction. Stub is the service side. Each call takes no arguments beyond the
 * interface token and returns one parcelable.
 */
package com.coloros.deepthinker.sdk.aidl.proton.deepsleep;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDeepSleepPredict extends IInterface {
    /**
     * Server side: decodes the three calls and writes each result as a presence flag (1 followed
     * by the object, or 0 for null), which is how the client proxies read them back.
     */
    abstract class Stub extends Binder implements IDeepSleepPredict {
        /**
         * Interface token: each request must start with it, and enforceInterface checks it so a
         * parcel meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.coloros.deepthinker.sdk.aidl.proton.deepsleep.IDeepSleepPredict";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in method order. A client must use
         * the same numbers, or its calls reach the wrong method or fall to the default case.
         */
        static final int TRANSACTION_getDeepSleepPredictResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLastDeepSleepRecord = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeepSleepTotalPredictResult = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // All three methods return a Parcelable subtype, so one variable carries the result to
            // the shared reply code below.
            Parcelable result;
            switch (code) {
                case TRANSACTION_getDeepSleepPredictResult:
                    data.enforceInterface(DESCRIPTOR);
                    result = getDeepSleepPredictResult();
                    break;
                case TRANSACTION_getLastDeepSleepRecord:
                    data.enforceInterface(DESCRIPTOR);
                    result = getLastDeepSleepRecord();
                    break;
                case TRANSACTION_getDeepSleepTotalPredictResult:
                    data.enforceInterface(DESCRIPTOR);
                    result = getDeepSleepTotalPredictResult();
                    break;
                default:
                    // Unknown codes go to Binder, which answers its own system codes, such as the
                    // descriptor query, and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // Written first, so the client's readException finds a normal reply before the
            // presence flag.
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                // These classes ignore the return-value flag; a SleepRecord, for example, writes
                // only its two longs after the 1.
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    DeepSleepPredictResult getDeepSleepPredictResult() throws RemoteException;

    SleepRecord getLastDeepSleepRecord() throws RemoteException;

    TotalPredictResult getDeepSleepTotalPredictResult() throws RemoteException;
}
