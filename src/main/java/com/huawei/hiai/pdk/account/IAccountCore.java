/*
 * Binder interface for fetching an authorized account, built by hand in the shape of an AIDL stub.
 * Stub is the service side: onTransact decodes the call code and replies with a presence flag
 * followed by the parcelled AuthAccount. Proxy is the client side: it sends the same code with the
 * interface token and rebuilds the account from the reply. asInterface chooses between them,
 * returning the local object when the binder lives in this process and a Proxy otherwise.
 */
package com.huawei.hiai.pdk.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Optional;

public interface IAccountCore extends IInterface {
    Optional<AuthAccount> silentGetAuthAccount();

    abstract class Stub extends Binder implements IAccountCore {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.account.IAccountCore";

        /**
         * Code that Proxy sends and onTransact switches on; both sides must use the same value.
         */
        static final int TRANSACTION_SILENTGET_AUTHACCOUNT = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAccountCore interface,
         * generating a proxy if needed.
         */
        public static Optional<IAccountCore> asInterface(IBinder obj) {
            if (obj == null) {
                return Optional.empty();
            }
            // A binder created in this process returns its own object from queryLocalInterface, so
            // calls skip parcelling; a remote binder returns null and gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof IAccountCore)) {
                return Optional.of((IAccountCore) iin);
            }
            return Optional.of((IAccountCore) new IAccountCore.Stub.Proxy(obj));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_SILENTGET_AUTHACCOUNT: {
                    // Throws SecurityException when the interface token the caller wrote does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Optional<AuthAccount> authAccount = silentGetAuthAccount();
                    reply.writeNoException();
                    // Writes 1 followed by the account, or 0 alone; Proxy reads this int to learn
                    // whether an account follows.
                    if (authAccount.isPresent()) {
                        reply.writeInt(1);
                        authAccount.get().writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IAccountCore {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Optional<AuthAccount> silentGetAuthAccount() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                AuthAccount result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_SILENTGET_AUTHACCOUNT, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the data is
                    // read.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = AuthAccount.CREATOR.createFromParcel(reply);
                    }
                } catch (RemoteException e) {
                } finally {
                    // Both parcels come from a shared pool and go back to it here, whether or not
                    // the call succeeds.
                    reply.recycle();
                    data.recycle();
                }
                // A RemoteException leaves result null, so a failed call reaches the caller as an
                // empty Optional, the same as having no account.
                return result == null ? Optional.empty() : Optional.of(result);
            }
        }
    }
}
