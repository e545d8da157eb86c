/*
 * Declares a Binder IPC contract of eleven calls taking strings, Bundles and listener binders, and
 * implements both ends of it. A client calls Stub.asInterface on a service binder and gets either
 * the local object or a Proxy. Each Proxy method writes the interface token and its arguments into
 * a Parcel and calls transact with a fixed code, and the service-side Stub.onTransact reads them
 * back in the same order and calls the implementation. Four calls are one-way and return nothing;
 * the rest wait for a reply that starts with an exception marker. When transact returns false, the
 * Proxy repeats the call on a process-wide default implementation such as Default, if one was set.
 */
package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasFtsService extends IInterface {

    /**
     * init and the three listener setters are sent one-way by Proxy: the caller does not wait and
     * receives no result or exception from the service.
     */
    void init() throws RemoteException;

    void setChannelStateListener(IChannelStateListener channelStateListener) throws RemoteException;

    void setFtsStateListener(IFtsStateListener ftsStateListener) throws RemoteException;

    boolean isServer(String tag) throws RemoteException;

    int connect(String taskId) throws RemoteException;

    int prepareConnect(String caasHeader) throws RemoteException;

    int generateFileId(String caasFileCard) throws RemoteException;

    int sendFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException;

    int downloadFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException;

    void controlTask(Bundle dataBundle) throws RemoteException;

    void setP2PEventListener(IP2PEventListener eventListener) throws RemoteException;

    /**
     * Service-side base: a subclass implements the interface methods, and this class turns
     * incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements ICaasFtsService {

        /**
         * Interface token written first by every Proxy call and checked by each onTransact case;
         * both ends must use the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.fts.ICaasFtsService";

        /**
         * Proxy and onTransact must map each method to the same number, so renumbering one side
         * alone routes calls to the wrong method.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_setChannelStateListener = 2;
        static final int TRANSACTION_setFtsStateListener = 3;
        static final int TRANSACTION_isServer = 4;
        static final int TRANSACTION_connect = 5;
        static final int TRANSACTION_prepareConnect = 6;
        static final int TRANSACTION_generateFileId = 7;
        static final int TRANSACTION_sendFile = 8;
        static final int TRANSACTION_downloadFile = 9;
        static final int TRANSACTION_controlTask = 10;
        static final int TRANSACTION_setP2PEventListener = 11;

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface in
         * asInterface finds it within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * object itself, and calls then skip parcelling; otherwise it returns a new Proxy that
         * marshals each call.
         */
        public static ICaasFtsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof ICaasFtsService) {
                return ((ICaasFtsService) iinterface);
            }
            return new ICaasFtsService.Stub.Proxy(binder);
        }

        public static ICaasFtsService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once: a call after a successful set throws
         * IllegalStateException, while passing null stores nothing and returns false, so a later
         * non-null call still succeeds.
         */
        public static boolean setDefaultImpl(ICaasFtsService defaultImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (defaultImpl != null) {
                Proxy.sDefaultImpl = defaultImpl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query without requiring an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // One-way cases call the implementation and write nothing to reply; the Proxy
                // sends them with FLAG_ONEWAY and no reply parcel.
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    this.init();
                    return true;
                }
                case TRANSACTION_setChannelStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener binder written by the Proxy is turned back into the interface
                    // through that listener type's own Stub.asInterface.
                    this.setChannelStateListener(IChannelStateListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_setFtsStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setFtsStateListener(IFtsStateListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                case TRANSACTION_isServer: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isServer(data.readString());
                    // writeNoException comes before the result because the Proxy calls
                    // readException first; the order of reply fields must match on both sides.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.connect(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_prepareConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.prepareConnect(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_generateFileId: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.generateFileId(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a Bundle follows. 0 means the Proxy sent null and
                    // nothing more is read for it; any other value means the Bundle itself comes
                    // next.
                    Bundle bundleArg =
                            data.readInt() != 0
                                    ? Bundle.CREATOR.createFromParcel(data)
                                    : null;
                    // The Bundle is read before the listener binder because the Proxy writes them
                    // in that order; changing the order on one side alone misreads the parcel.
                    int result = this.sendFile(bundleArg, IFtsStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_downloadFile: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundleArg =
                            data.readInt() != 0
                                    ? Bundle.CREATOR.createFromParcel(data)
                                    : null;
                    int result =
                            this.downloadFile(bundleArg, IFtsStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_controlTask: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundleArg =
                            data.readInt() != 0
                                    ? Bundle.CREATOR.createFromParcel(data)
                                    : null;
                    this.controlTask(bundleArg);
                    // controlTask returns nothing but is two-way, so it still writes the
                    // no-exception marker that the Proxy reads.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setP2PEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setP2PEventListener(IP2PEventListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles system transactions and
                    // otherwise returns false; transact then reports false to the Proxy, which
                    // triggers its default-implementation fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: each method serialises its arguments into a pooled Parcel, sends them
         * through mRemote and, for two-way calls, decodes the reply.
         */
        public static class Proxy implements ICaasFtsService {
            /**
             * Process-wide fallback used when transact returns false, set through
             * Stub.setDefaultImpl and shared by every Proxy instance.
             */
            public static ICaasFtsService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent with FLAG_ONEWAY and a null reply parcel, so transact returns without
                    // waiting for the service. If it returns false and a default implementation
                    // exists, the call is repeated there.
                    if (!this.mRemote.transact(TRANSACTION_init, data, null, FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().init();
                        return;
                    }
                } finally {
                    // Parcels come from a pool and are recycled in finally, so they go back on
                    // every exit: normal return, the fallback return and a thrown RemoteException.
                    data.recycle();
                }
            }

            @Override
            public void setChannelStateListener(IChannelStateListener channelStateListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Passes the listener's binder so the service can call into this process; a
                    // null listener is sent as a null binder.
                    data.writeStrongBinder(((channelStateListener != null) ? channelStateListener.asBinder() : null));
                    if (!this.mRemote.transact(TRANSACTION_setChannelStateListener, data, null, FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setChannelStateListener(channelStateListener);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setFtsStateListener(IFtsStateListener ftsStateListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(((ftsStateListener != null) ? ftsStateListener.asBinder() : null));
                    if (!this.mRemote.transact(TRANSACTION_setFtsStateListener, data, null, FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setFtsStateListener(ftsStateListener);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isServer(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // service has filled reply.
                    if (!this.mRemote.transact(TRANSACTION_isServer, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isServer(tag);
                    }
                    // Rethrows an exception the service reported, before the result is read;
                    // onTransact writes this marker ahead of the value.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int connect(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    if (!this.mRemote.transact(TRANSACTION_connect, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().connect(tag);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int prepareConnect(String caasHeader) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caasHeader);
                    if (!this.mRemote.transact(TRANSACTION_prepareConnect, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().prepareConnect(caasHeader);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int generateFileId(String caasFileCard) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caasFileCard);
                    if (!this.mRemote.transact(TRANSACTION_generateFileId, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().generateFileId(caasFileCard);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int sendFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 then the Bundle, or 0 alone for null, matching the marker
                    // onTransact reads.
                    if (dataBundle != null) {
                        data.writeInt(1);
                        dataBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener binder goes after the Bundle, the order in which onTransact
                    // reads them.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_sendFile, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's own Bundle and listener objects, not
                        // the parcelled copies.
                        return Stub.getDefaultImpl().sendFile(dataBundle, listener);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int downloadFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (dataBundle != null) {
                        data.writeInt(1);
                        dataBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_downloadFile, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().downloadFile(dataBundle, listener);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void controlTask(Bundle dataBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                // controlTask still needs a reply parcel without a result, so exceptions from the
                // service come back through readException.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (dataBundle != null) {
                        data.writeInt(1);
                        dataBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_controlTask, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().controlTask(dataBundle);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setP2PEventListener(IP2PEventListener eventListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(((eventListener != null) ? eventListener.asBinder() : null));
                    // One-way like init: with no reply parcel, exceptions inside the service are
                    // not reported back to this caller.
                    if (!this.mRemote.transact(TRANSACTION_setP2PEventListener, data, null, FLAG_ONEWAY)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setP2PEventListener(eventListener);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: void methods do nothing, isServer returns false, int methods return 0
     * and asBinder returns null. It can be installed through Stub.setDefaultImpl as the fallback
     * for unhandled transactions.
     */
    class Default implements ICaasFtsService {
        @Override
        public void init() throws RemoteException {
        }

        @Override
        public void setChannelStateListener(IChannelStateListener channelStateListener) throws RemoteException {
        }

        @Override
        public void setFtsStateListener(IFtsStateListener ftsStateListener) throws RemoteException {
        }

        @Override
        public boolean isServer(String tag) throws RemoteException {
            return false;
        }

        @Override
        public int connect(String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int prepareConnect(String caasHeader) throws RemoteException {
            return 0;
        }

        @Override
        public int generateFileId(String caasFileCard) throws RemoteException {
            return 0;
        }

        @Override
        public int sendFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public int downloadFile(Bundle dataBundle, IFtsStateListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public void controlTask(Bundle dataBundle) throws RemoteException {
        }

        @Override
        public void setP2PEventListener(IP2PEventListener eventListener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
