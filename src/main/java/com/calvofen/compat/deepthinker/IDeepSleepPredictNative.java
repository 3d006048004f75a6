/*
 * Extends IDeepSleepPredict with getPredictResultWithFeedBack and supplies the Binder code for it.
 * Stub's onTransact answers only the new transaction code and passes every other code to the
 * parent stub. Proxy marshals all four calls over a remote IBinder. asInterface gives back the
 * local object when the binder lives in this process, and otherwise wraps the binder in a Proxy.
 * Both sides must agree on the descriptor, the codes and the reply layout: an exception header,
 * then an int flag, then the parcelable only if the flag is 1.
 */
package com.calvofen.compat.deepthinker;

import android.os.RemoteException;

import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.DeepSleepPredictResult;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.IDeepSleepPredict;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.SleepRecord;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.TotalPredictResult;

public interface IDeepSleepPredictNative extends IDeepSleepPredict {

    /**
     * Carried on its own transaction code, so a remote service must handle FIRST_CALL_TRANSACTION
     * + 3 for this to return anything.
     */
    DeepSleepPredictResult getPredictResultWithFeedBack() throws RemoteException;

    abstract class Stub extends IDeepSleepPredict.Stub implements IDeepSleepPredictNative {
        /**
         * Written by Proxy as the interface token and checked by onTransact; if the strings
         * differ, enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.coloros.deepthinker.sdk.aidl.proton.deepsleep.IDeepSleepPredict";

        /**
         * FIRST_CALL_TRANSACTION is 1, so the four codes are 1, 2, 3 and 4; reordering them would
         * send a call to the wrong handler.
         */
        static final int TRANSACTION_getDeepSleepPredictResult = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLastDeepSleepRecord = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeepSleepTotalPredictResult = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPredictResultWithFeedBack = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object, so queryLocalInterface(DESCRIPTOR) on its own binder returns
            // it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeepSleepPredictNative asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check for it before use.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that implements only IDeepSleepPredict fails the instanceof test and
            // gets wrapped in a Proxy over the same binder.
            if (((iin != null) && (iin instanceof IDeepSleepPredictNative))) {
                return ((IDeepSleepPredictNative) iin);
            }
            return new IDeepSleepPredictNative.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_getPredictResultWithFeedBack: {
                    data.enforceInterface(DESCRIPTOR);
                    DeepSleepPredictResult returnResult = this.getPredictResultWithFeedBack();
                    // Must come before the payload, because Proxy calls readException before it
                    // reads the flag.
                    reply.writeNoException();
                    if (returnResult != null) {
                        // The flag is 1 when a result follows and 0 when the result is null; Proxy
                        // turns a 0 back into null.
                        reply.writeInt(1);
                        returnResult.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes 1 to 3 (and unknown codes) go to the parent stub, which must provide
                    // them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDeepSleepPredictNative {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public DeepSleepPredictResult getDeepSleepPredictResult() throws android.os.RemoteException
            {
                // Both parcels come from the pool, and the finally block returns them even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeepSleepPredictResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking two-way call, so the reply is filled in before
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_getDeepSleepPredictResult, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote with writeException, before
                    // any payload is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeepSleepPredictResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SleepRecord getLastDeepSleepRecord() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SleepRecord _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastDeepSleepRecord, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = SleepRecord.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public TotalPredictResult getDeepSleepTotalPredictResult() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                TotalPredictResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeepSleepTotalPredictResult, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = TotalPredictResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DeepSleepPredictResult getPredictResultWithFeedBack() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DeepSleepPredictResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code FIRST_CALL_TRANSACTION + 3 is handled by this Stub's onTransact, not by
                    // the parent stub.
                    mRemote.transact(Stub.TRANSACTION_getPredictResultWithFeedBack, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DeepSleepPredictResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
