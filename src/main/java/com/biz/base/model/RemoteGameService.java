/*
 * Declares six calls a client can make on a game service in another process, plus the Binder
 * plumbing that carries them. The proxy packs each call's arguments behind the interface token and
 * sends them under a numbered transaction, while the stub's onTransact reads them back in the same
 * order and calls its own implementation. Strings travel as they are, booleans as ints, and the
 * ProgressCallback given to call travels as a strong binder and is rebuilt as a ProgressCallback
 * on the receiving side. Each proxy method turns to the single static fallback implementation when
 * transact returns false and one is set.
 */
package com.biz.base.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteGameService extends IInterface {
	void call(String value, String value2, String callingPart, ProgressCallback callback) throws RemoteException;

	void onStart(String name) throws RemoteException;

	boolean isReady(String name) throws RemoteException;

	void onStop(String name) throws RemoteException;

	String requestToken(String value, String value2, String callingPart) throws RemoteException;

	void onPause(String name) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class RemoteGameServiceStub extends Binder implements RemoteGameService {
		/**
		 * Written as the token by every proxy method and checked by every method case in
		 * onTransact, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = StringDecoder.decrypt("");
		/**
		 * Codes 1 to 6 are the contract between proxy and stub; renumbering one side alone would
		 * deliver arguments to the wrong method.
		 */
		public static final int TRANSACTION_isReady = 1;
		public static final int TRANSACTION_onStop = 2;
		public static final int TRANSACTION_onStart = 3;
		public static final int TRANSACTION_onPause = 4;
		public static final int TRANSACTION_requestToken = 5;
		public static final int TRANSACTION_call = 6;

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public RemoteGameServiceStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.biz.base.model.RemoteGameService interface,
		 * generating a proxy if needed.
		 */
		public static RemoteGameService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder belongs to a stub in this process, that stub is returned directly
			// and no parcels are used.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof RemoteGameService))) {
				return (RemoteGameService) iin;
			}
			return new RemoteGameServiceStub.RemoteGameServiceProxy(obj);
		}

		public static RemoteGameService getDefaultImpl() {
			return RemoteGameServiceProxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(RemoteGameService impl) {
			// Only the first non-null implementation is stored; every later call returns false.
			if (RemoteGameServiceProxy.sDefaultImpl == null && impl != null) {
				RemoteGameServiceProxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			String descriptor = DESCRIPTOR;
			// The descriptor query is handled in its own switch before the method codes and
			// replies with the descriptor alone, without an interface check.
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(descriptor);
					return true;
				}
			}
			switch (code) {
				case TRANSACTION_isReady: {
					// Each method case checks the token first, so a transaction built for another
					// interface is refused before any argument is read.
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					boolean _result = this.isReady(_arg0);
					reply.writeNoException();
					// true goes out as 1 and false as 0, and the proxy treats any non-zero value
					// as true.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_onStop: {
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					this.onStop(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onStart: {
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					this.onStart(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onPause: {
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					this.onPause(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_requestToken: {
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					// The three strings are read in the order the proxy wrote them: value, value2,
					// callingPart.
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					String _result = this.requestToken(_arg0, _arg1, _arg2);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_call: {
					data.enforceInterface(descriptor);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					// The callback arrives as a binder reference and is wrapped back into a
					// ProgressCallback before the call.
					ProgressCallback _arg3 = ProgressCallback.Stub.asInterface(data.readStrongBinder());
					this.call(_arg0, _arg1, _arg2, _arg3);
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

		/**
		 * Proxy implementation of com.biz.base.model.RemoteGameService.
		 */
		public static class RemoteGameServiceProxy implements RemoteGameService {
			/**
			 * Static, so one fallback serves every proxy of this interface in the process.
			 */
			public static RemoteGameService sDefaultImpl;
			private IBinder remote;

			public RemoteGameServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void call(String arg, String arg1, String arg2, ProgressCallback fn) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(arg);
					_data.writeString(arg1);
					_data.writeString(arg2);
					// A null callback is sent as a null binder rather than calling asBinder on it.
					IBinder iBinder = null;
					if (fn != null) {
						iBinder = fn.asBinder();
					}
					_data.writeStrongBinder(iBinder);
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_call, _data, _reply, 0);
					// A false result with a fallback set sends the whole call, callback included,
					// to the fallback and skips the reply.
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						RemoteGameServiceStub.getDefaultImpl().call(arg, arg1, arg2, fn);
						return;
					}
					// No return value is read; this only rethrows an exception the stub may have
					// written.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onStart(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					// Same send, fallback and check sequence as call, with only the name as
					// argument.
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_onStart, _data, _reply, 0);
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						RemoteGameServiceStub.getDefaultImpl().onStart(name);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isReady(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					// A false result from transact with a fallback set returns the fallback's
					// answer instead of reading the reply.
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_isReady, _data, _reply, 0);
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						return RemoteGameServiceStub.getDefaultImpl().isReady(name);
					}
					// The exception header must be read before the result int, matching the order
					// writeNoException and writeInt used on the stub side.
					_reply.readException();
					int _result = _reply.readInt();
					return (0 != _result);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onStop(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_onStop, _data, _reply, 0);
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						RemoteGameServiceStub.getDefaultImpl().onStop(name);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String requestToken(String arg, String arg1, String arg2) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(arg);
					_data.writeString(arg1);
					_data.writeString(arg2);
					// Arguments go in the order arg, arg1, arg2, which the stub reads as value,
					// value2, callingPart.
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_requestToken, _data, _reply, 0);
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						return RemoteGameServiceStub.getDefaultImpl().requestToken(arg, arg1, arg2);
					}
					_reply.readException();
					// The token string is read after the exception header and may be null if the
					// service returned null.
					String _result = _reply.readString();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPause(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					// Same pattern as onStart and onStop, under transaction code 4.
					boolean _status = this.remote.transact(RemoteGameServiceStub.TRANSACTION_onPause, _data, _reply, 0);
					if ((!_status && RemoteGameServiceStub.getDefaultImpl() != null)) {
						RemoteGameServiceStub.getDefaultImpl().onPause(name);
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
	 * Does nothing on every void call, and answers false from isReady and null from requestToken.
	 */
	class RemoteGameServiceDefault implements RemoteGameService {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void call(String arg, String arg1, String arg2, ProgressCallback fn) throws RemoteException {
		}

		@Override
		public void onStart(String name) throws RemoteException {
		}

		@Override
		public boolean isReady(String name) throws RemoteException {
			return false;
		}

		@Override
		public void onStop(String name) throws RemoteException {
		}

		@Override
		public String requestToken(String arg, String arg1, String arg2) throws RemoteException {
			return null;
		}

		@Override
		public void onPause(String name) throws RemoteException {
		}
	}
}
