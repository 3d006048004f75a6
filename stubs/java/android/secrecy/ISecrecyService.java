/*
 * Binder plumbing for a two-call service: asInterface returns the local object when the binder
 * holds one, and otherwise wraps it in Proxy. Proxy writes the descriptor token (plus the
 * component for getSecrecyState) and reads an exception marker, then an int where nonzero means
 * true.
 */
package android.secrecy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the maker's secrecy service interface (service "secrecy": whether the device
 * keeps components secret, and the state of each), with its binder Stub and Proxy.
 */
public interface ISecrecyService extends IInterface {
    boolean isSecrecySupport() throws RemoteException;

    boolean getSecrecyState(int component) throws RemoteException;

    abstract class Stub extends Binder implements ISecrecyService {
        private static final String DESCRIPTOR = "android.secrecy.ISecrecyService";
        static final int TRANSACTION_isSecrecySupport = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSecrecyState = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISecrecyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISecrecyService) {
                return (ISecrecyService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case TRANSACTION_isSecrecySupport:
                    data.enforceInterface(DESCRIPTOR);
                    result = isSecrecySupport();
                    break;
                case TRANSACTION_getSecrecyState:
                    data.enforceInterface(DESCRIPTOR);
                    result = getSecrecyState(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        /**
         * Public, since callers find its methods by reflection.
         */
        public static class Proxy implements ISecrecyService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSecrecySupport() throws RemoteException {
                return call(TRANSACTION_isSecrecySupport, null);
            }

            @Override
            public boolean getSecrecyState(int component) throws RemoteException {
                return call(TRANSACTION_getSecrecyState, component);
            }

            private boolean call(int code, Integer component) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (component != null) {
                        data.writeInt(component);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
