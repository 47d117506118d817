/*
 * Carries one question, whether a package name is allowed, across a Binder: the proxy writes the
 * interface token and the name, and the stub checks the token, calls its own isAllowed and writes
 * the answer back as an int. It follows the same stub, proxy and one-time fallback pattern as the
 * other service interfaces, with a default that answers false.
 */
package com.biz.base.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerifyService extends IInterface {
	boolean isAllowed(String packageName) throws RemoteException;

	public static abstract class VerifyServiceStub extends Binder implements IVerifyService {
		/**
		 * Must match on both sides, because enforceInterface rejects a transaction whose token
		 * differs.
		 */
		private static final String DESCRIPTOR = StringDecoder.decrypt("");
		public static final int TRANSACTION_isAllowed = 1;

		public VerifyServiceStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IVerifyService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A stub living in this process is returned as is, so calls skip marshalling entirely.
			if (((iin != null) && (iin instanceof IVerifyService))) {
				return (IVerifyService) iin;
			}
			return new VerifyServiceProxy(obj);
		}

		public static IVerifyService getDefaultImpl() {
			return VerifyServiceProxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(IVerifyService impl) {
			// First non-null implementation wins; later attempts return false.
			if (VerifyServiceProxy.sDefaultImpl == null && impl != null) {
				VerifyServiceProxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			String descriptor = DESCRIPTOR;
			switch (code) {
				// Answers a descriptor query without checking any interface token.
				case INTERFACE_TRANSACTION: {
					reply.writeString(descriptor);
					return true;
				}
				case TRANSACTION_isAllowed: {
					data.enforceInterface(descriptor);
					// The package name is read in the single slot the proxy writes it to.
					String arg = data.readString();
					boolean result = this.isAllowed(arg);
					reply.writeNoException();
					reply.writeInt(((result) ? (1) : (0)));
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class VerifyServiceProxy implements IVerifyService {
			public static IVerifyService sDefaultImpl;
			private IBinder remote;

			public VerifyServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return IVerifyService.VerifyServiceStub.DESCRIPTOR;
			}

			@Override
			public boolean isAllowed(String arg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IVerifyService.VerifyServiceStub.DESCRIPTOR);
					_data.writeString(arg);
					boolean _status = this.remote.transact(IVerifyService.VerifyServiceStub.TRANSACTION_isAllowed, _data, _reply, 0);
					// When transact returns false, a registered fallback answers in place of the
					// remote side.
					if ((!_status && IVerifyService.VerifyServiceStub.getDefaultImpl() != null)) {
						return IVerifyService.VerifyServiceStub.getDefaultImpl().isAllowed(arg);
					}
					_reply.readException();
					int _result = _reply.readInt();
					// Any non-zero int counts as allowed.
					return (0 != _result);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Denies every package; asBinder gives null because no binder is attached.
	 */
	public class VerifyServiceDefault implements IVerifyService {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public boolean isAllowed(String arg) throws RemoteException {
			return false;
		}
	}
}
