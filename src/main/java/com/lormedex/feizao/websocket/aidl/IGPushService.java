/*
 * Hand-written binder plumbing for the push service: the service extends Stub and implements the
 * eight methods, while clients get a Proxy from asInterface. Every Proxy method goes through one
 * call helper that writes the token and arguments in declared order, and Stub.onTransact reads
 * them back in that same order. Argument order and the code constants must therefore stay in step
 * on both sides. registerMessageCallback hands over an IGPushMessageCallback binder that the
 * service can later call with each frame.
 */
package com.lormedex.feizao.websocket.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's binder interface (what an AIDL file would give): connect the push socket,
 * reconnect, disconnect, register the message callback, send.
 */
public interface IGPushService extends IInterface {

    void connect(String ip, String port, String session, String uid) throws RemoteException;

    void reConnect(String url) throws RemoteException;

    void disconnect() throws RemoteException;

    void registerMessageCallback(IGPushMessageCallback callback) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void release() throws RemoteException;

    void setKeepAlive(boolean enabled) throws RemoteException;

    void sendMsg(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IGPushService {
        static final String DESCRIPTOR = "com.lormedex.feizao.websocket.aidl.IGPushService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, CONNECT through SEND_MSG.
         * onTransact's range check relies on SEND_MSG being last, so a new method goes after it
         * and the check is widened.
         */
        static final int CONNECT = IBinder.FIRST_CALL_TRANSACTION;
        static final int RE_CONNECT = CONNECT + 1;
        static final int DISCONNECT = CONNECT + 2;
        static final int REGISTER = CONNECT + 3;
        static final int IS_CONNECTED = CONNECT + 4;
        static final int RELEASE = CONNECT + 5;
        static final int SET_KEEP_ALIVE = CONNECT + 6;
        static final int SEND_MSG = CONNECT + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGPushService ? (IGPushService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside CONNECT to SEND_MSG, including Binder's own system codes, go to the
            // base class before the token is enforced.
            if (code < CONNECT || code > SEND_MSG) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case CONNECT:
                    // Java evaluates arguments left to right, so the four strings are read as ip,
                    // port, session and uid, the order Proxy.connect wrote them.
                    connect(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case RE_CONNECT:
                    reConnect(data.readString());
                    break;
                case DISCONNECT:
                    disconnect();
                    break;
                case REGISTER:
                    // Wrapping with IGPushMessageCallback.Stub.asInterface yields a Proxy when the
                    // client is in another process and the client's own Stub when it is local.
                    registerMessageCallback(IGPushMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case IS_CONNECTED:
                    // The only method with a result: the boolean travels as an int, 1 or 0, after
                    // the no-exception marker, and Proxy.call reads it in that order.
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case RELEASE:
                    release();
                    break;
                case SET_KEEP_ALIVE:
                    // Any nonzero int reads as true, matching the 1 or 0 that Proxy writes.
                    setKeepAlive(data.readInt() != 0);
                    break;
                // After the range check, only SEND_MSG can reach this branch.
                default:
                    sendMsg(data.readString());
                    break;
            }
            // Every void method ends with the no-exception marker that Proxy's readException
            // expects.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IGPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** writes the arguments (String, Boolean or IInterface), calls, and returns the reply */
            private boolean call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written in the order given: a Boolean becomes an int, an
                    // IInterface becomes its binder, and anything else is cast to String.
                    for (Object arg : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof IInterface) {
                            data.writeStrongBinder(((IInterface) arg).asBinder());
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 blocks until the service's onTransact returns; readException
                    // rethrows any exception the service reported.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Only IS_CONNECTED has a reply value, so a reply int of 1 gives true and 0
                    // gives false. Every other code returns false, which its caller ignores.
                    return code == IS_CONNECTED && reply.readInt() != 0;
                } finally {
                    // Both Parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(String ip, String port, String session, String uid) throws RemoteException {
                call(CONNECT, ip, port, session, uid);
            }

            @Override
            public void reConnect(String url) throws RemoteException {
                call(RE_CONNECT, url);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(DISCONNECT);
            }

            @Override
            public void registerMessageCallback(IGPushMessageCallback callback) throws RemoteException {
                // The callback is passed as an IInterface, so call writes its binder rather than a
                // string.
                call(REGISTER, callback);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                return call(IS_CONNECTED);
            }

            @Override
            public void release() throws RemoteException {
                call(RELEASE);
            }

            @Override
            public void setKeepAlive(boolean enabled) throws RemoteException {
                // The boolean is autoboxed to Boolean, so call writes it as 1 or 0.
                call(SET_KEEP_ALIVE, enabled);
            }

            @Override
            public void sendMsg(String msg) throws RemoteException {
                call(SEND_MSG, msg);
            }
        }
    }
}
