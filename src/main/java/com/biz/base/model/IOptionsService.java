/*
 * Defines a two-method Binder interface and its marshalling on both ends: OptionsServiceStub
 * receives transactions and turns each code back into a call on its own implementation, while
 * OptionsServiceProxy writes the arguments into a Parcel, sends it and reads the reply. Both sides
 * must agree on the descriptor, the codes 1 and 2, and the order of the ints, since onTransact
 * reads the two booleans in the order setOptions writes them. asInterface returns the local object
 * when one is registered in this process and otherwise wraps the binder in a proxy.
 */
package com.biz.base.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOptionsService extends IInterface {
	boolean isEnabled() throws RemoteException;

	void setOptions(boolean isEnabled, boolean threadStarted) throws RemoteException;

	abstract class OptionsServiceStub extends Binder implements IOptionsService {
		/**
		 * The proxy writes this as the interface token and the stub checks it with
		 * enforceInterface, which throws when a caller sends a different one.
		 */
		private static final String DESCRIPTOR = StringDecoder.decrypt("");
		public static final int TRANSACTION_isEnabled = 1;
		public static final int TRANSACTION_setOptions = 2;

		public OptionsServiceStub() {
			// Registering under the descriptor is what lets queryLocalInterface in asInterface
			// find this object in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IOptionsService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IOptionsService) {
				return (IOptionsService) iInterface;
			}
			return new OptionsServiceProxy(iBinder);
		}

		public static IOptionsService getDefaultImpl() {
			return OptionsServiceProxy.sDefaultImpl;
		}

		public static boolean setDefaultImpl(IOptionsService iOptionsService) {
			// Only the first non-null implementation is kept; later calls, and any null, return
			// false and change nothing.
			if (OptionsServiceProxy.sDefaultImpl == null && iOptionsService != null) {
				OptionsServiceProxy.sDefaultImpl = iOptionsService;
				return true;
			}
			return false;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Booleans travel as ints: true is written as 1, and any non-zero int read back counts as
		 * true.
		 */
		public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
			String str = DESCRIPTOR;
			if (i == 1) {
				parcel.enforceInterface(str);
				boolean isEnabled = isEnabled();
				parcel2.writeNoException();
				parcel2.writeInt(isEnabled ? 1 : 0);
				return true;
			} else if (i == 2) {
				parcel.enforceInterface(str);
				setOptions(parcel.readInt() != 0, parcel.readInt() != 0);
				parcel2.writeNoException();
				return true;
			} else if (i != 1598968902) {
				return super.onTransact(i, parcel, parcel2, i2);
			} else {
				parcel2.writeString(str);
				return true;
			}
		}

		public static class OptionsServiceProxy implements IOptionsService {
			/**
			 * Shared by every proxy of this interface and used only when transact returns false.
			 */
			public static IOptionsService sDefaultImpl;
			private IBinder remote;

			public OptionsServiceProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return IOptionsService.OptionsServiceStub.DESCRIPTOR;
			}

			public boolean isEnabled() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(IOptionsService.OptionsServiceStub.DESCRIPTOR);
					// When transact returns false and a fallback is set, the call goes to that
					// fallback and the reply is never read.
					if (!this.remote.transact(IOptionsService.OptionsServiceStub.TRANSACTION_isEnabled, obtain, obtain2, 0) && IOptionsService.OptionsServiceStub.getDefaultImpl() != null) {
						return IOptionsService.OptionsServiceStub.getDefaultImpl().isEnabled();
					}
					// Rethrows here any exception the stub wrote into the reply ahead of the
					// result int.
					obtain2.readException();
					return obtain2.readInt() != 0;
				} finally {
					// Both parcels go back to the pool even when the call throws.
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void setOptions(boolean z, boolean z2) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(IOptionsService.OptionsServiceStub.DESCRIPTOR);
					obtain.writeInt(z ? 1 : 0);
					obtain.writeInt(z2 ? 1 : 0);
					// The fallback is used only when transact returns false; otherwise the reply
					// is checked for a remote exception.
					if (this.remote.transact(IOptionsService.OptionsServiceStub.TRANSACTION_setOptions, obtain, obtain2, 0) || IOptionsService.OptionsServiceStub.getDefaultImpl() == null) {
						obtain2.readException();
					} else {
						IOptionsService.OptionsServiceStub.getDefaultImpl().setOptions(z, z2);
					}
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}
		}
	}

	/**
	 * Reports disabled on every call and ignores setOptions; asBinder gives null since no binder
	 * stands behind it.
	 */
	public class OptionsServiceDefault implements IOptionsService {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public boolean isEnabled() throws RemoteException {
			return false;
		}

		@Override
		public void setOptions(boolean isEnabled, boolean threadStarted) throws RemoteException {
		}
	}
}
