/*
 * Defines a Binder interface with three remote calls, two returning lists of package-name strings
 * and one a long predicted time. Callers wrap an IBinder with Stub.asInterface, which gives back
 * the in-process implementation directly or a Proxy that writes arguments into a Parcel, calls
 * transact with a method code and reads the reply. A service subclasses Stub and implements the
 * three methods; onTransact checks the interface token, reads arguments in the order the Proxy
 * wrote them and writes the result. Both ends must agree on the descriptor, the codes and the
 * argument order.
 */
package com.coloros.deepthinker.sdk.aidl.proton.nextapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface INextApp extends IInterface {
    abstract class Stub extends Binder implements INextApp {
        /**
         * Token written by every Proxy call and checked by onTransact; a peer using a different
         * string is rejected.
         */
        private static final String DESCRIPTOR = "com.coloros.deepthinker.sdk.aidl.proton.nextapp.INextApp";
        /**
         * Codes are assigned in order from FIRST_CALL_TRANSACTION; changing them breaks any peer
         * that uses other codes.
         */
        static final int TRANSACTION_getNextAppResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getNextAppPredictTime = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getNextAppResultWithInput = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static class Proxy implements INextApp {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<String> getNextAppResult(int size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // readException rethrows any exception the remote side reported before the list is
                // read; the finally block recycles both parcels even when transact or
                // readException throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(size);
                    mRemote.transact(TRANSACTION_getNextAppResult, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getNextAppPredictTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNextAppPredictTime, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getNextAppResultWithInput(List<String> packages, int size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The list is written before size, matching the read order in onTransact.
                    data.writeStringList(packages);
                    data.writeInt(size);
                    mRemote.transact(TRANSACTION_getNextAppResultWithInput, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it for callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null; a local Stub is returned as is so calls skip marshalling, and
         * any other binder is wrapped in a new Proxy.
         */
        public static INextApp asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INextApp) {
                return (INextApp) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getNextAppResult:
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> nextApps = getNextAppResult(data.readInt());
                    // The no-exception header must precede the result because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeStringList(nextApps);
                    return true;
                case TRANSACTION_getNextAppPredictTime:
                    data.enforceInterface(DESCRIPTOR);
                    long time = getNextAppPredictTime();
                    reply.writeNoException();
                    reply.writeLong(time);
                    return true;
                case TRANSACTION_getNextAppResultWithInput:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list and then the int, mirroring the Proxy's write order.
                    List<String> nextAppsWithInput = getNextAppResultWithInput(data.createStringArrayList(), data.readInt());
                    reply.writeNoException();
                    reply.writeStringList(nextAppsWithInput);
                    return true;
                default:
                    // Unrecognized codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply,flags);
            }
        }
    }
    List<String> getNextAppResult(int size) throws RemoteException;
    long getNextAppPredictTime() throws RemoteException;
    List<String> getNextAppResultWithInput(List<String> packages, int size) throws RemoteException;
}
