/*
 * Defines a two-method callback that can cross processes over Android Binder, in the shape of
 * AIDL-generated code. A receiving side subclasses Stub, whose onTransact unpacks each incoming
 * call and runs the matching method; a sending side wraps a received IBinder with asInterface,
 * getting either the local object or a Proxy that packs arguments into a Parcel and calls
 * transact. Transaction codes 1 and 2 must agree on both sides; DefaultProgressCallback is a
 * do-nothing implementation.
 */
package com.biz.base.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProgressCallback extends IInterface {

    void complete(String path) throws RemoteException;

    void setProgressData(String data) throws RemoteException;

    abstract class Stub extends Binder implements ProgressCallback {

        private static final String DESCRIPTOR = StringDecoder.decrypt("");

        /**
         * These codes are the contract between Proxy and onTransact; changing one side alone sends
         * calls to the wrong method or to Binder's default handling.
         */
        public static final int TRANSACTION_complete = 1;
        public static final int TRANSACTION_setProgressData = 2;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object in the same process, so
            // asInterface skips the Proxy.
            this.attachInterface(this, StringDecoder.decrypt(""));
        }

        public static ProgressCallback getDefaultImpl() {

            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ProgressCallback sDefaultImpl) {

            // The fallback can be set only once and never to null; later calls return false and
            // keep the first.
            if (Stub.Proxy.sDefaultImpl == null && sDefaultImpl != null) {

                Stub.Proxy.sDefaultImpl = sDefaultImpl;

                return true;
            }

            return false;
        }

        public static ProgressCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Same-process callers get the object itself and call it directly; otherwise a Proxy
            // wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ProgressCallback)) {
                return ((ProgressCallback) iin);
            }
            return new ProgressCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Unknown codes leave the switch and go to Binder's own handling below.
                default: {

                    break;
                }
                // Answers a descriptor query without reading an interface token from data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_complete: {
                    // enforceInterface throws SecurityException if the caller wrote a different
                    // interface token.
                    data.enforceInterface(DESCRIPTOR);
                    complete(data.readString());
                    // writeNoException is what the Proxy's readException reads to learn the call
                    // succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgressData: {
                    data.enforceInterface(DESCRIPTOR);
                    setProgressData(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ProgressCallback {

            /**
             * Shared by all proxies and used only when transact returns false.
             */
            public static ProgressCallback sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return StringDecoder.decrypt("");
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void complete(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decrypt(""));
                    _data.writeString(path);
                    // Flags 0 makes this a blocking call that waits for the other side's
                    // onTransact to finish.
                    boolean _status = remote.transact(Stub.TRANSACTION_complete, _data, _reply, 0);
                    // A false result means the remote did not handle the code; the call then goes
                    // to the default implementation, if set, and the reply is not read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().complete(path);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProgressData(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decrypt(""));
                    _data.writeString(data);
                    boolean _status = remote.transact(Stub.TRANSACTION_setProgressData, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setProgressData(data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Nested in an interface, so it is implicitly public and static; asBinder returns null and
     * both methods ignore their input.
     */
    class DefaultProgressCallback implements ProgressCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void complete(String path) throws RemoteException {
        }

        @Override
        public void setProgressData(String data) throws RemoteException {
        }
    }
}
