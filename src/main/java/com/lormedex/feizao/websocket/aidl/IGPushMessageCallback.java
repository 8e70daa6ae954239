/*
 * Hand-written binder plumbing for a single blocking call. The receiving side extends Stub, and
 * asInterface turns a raw IBinder into either that same local object or a Proxy. Proxy writes the
 * interface token and the string into a Parcel and transacts, while Stub.onTransact checks the
 * token, reads the string and calls onMessage. Both sides need the same DESCRIPTOR and transaction
 * code.
 */
package com.lormedex.feizao.websocket.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's callback to its client (the binder interface an AIDL file would give):
 * onMessage gets each frame's JSON.
 */
public interface IGPushMessageCallback extends IInterface {

    void onMessage(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IGPushMessageCallback {
        /**
         * Must match on both sides: enforceInterface rejects a Parcel whose token differs.
         */
        static final String DESCRIPTOR = "com.lormedex.feizao.websocket.aidl.IGPushMessageCallback";
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it within the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGPushMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In-process, the Stub itself is returned and calls are direct; across processes, a
            // Proxy wraps the binder. A null binder gives null.
            return local instanceof IGPushMessageCallback ? (IGPushMessageCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessage) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the string right after the token, in the order Proxy wrote it; a null msg
                // arrives as null.
                onMessage(data.readString());
                reply.writeNoException();
                return true;
            }
            // Any other code, including Binder's own system codes, is left to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGPushMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    // Flags 0 makes this a blocking call that returns only after the other side's
                    // onMessage has finished. readException then rethrows any exception that side
                    // reported.
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels return to the pool whether transact succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
