/*
 * Defines the Binder contract for a remote speech-recognition service and the client-side code
 * that carries calls across processes. Stub.asInterface turns an IBinder into an IAsrService. It
 * hands back the same-process object when one is registered under the descriptor, and otherwise
 * wraps the binder in a Proxy. Each Proxy method writes the interface token and its arguments into
 * a pooled Parcel, sends them as a numbered synchronous transaction, and rethrows any exception
 * recorded in the reply. Proxy.defaultImpl is shared static state: when set, it receives the call
 * whenever transact reports the code was not handled.
 */
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Twelve of the fourteen operations take an IAsrListener; checkServerVersion and finalDestroy do
 * not, and checkServerVersion is the only one that returns a value.
 */
public interface IAsrService extends IInterface {
    void cancel(IAsrListener iAsrListener) throws RemoteException;

    void cancelVoiceDetect(IAsrListener iAsrListener) throws RemoteException;

    boolean checkServerVersion(int i) throws RemoteException;

    void destroy(IAsrListener iAsrListener) throws RemoteException;

    void finalDestroy() throws RemoteException;

    void init(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void setParameter(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void startListening(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void startVoiceDetect(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void stopListening(IAsrListener iAsrListener) throws RemoteException;

    void stopListeningWithIntent(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void updateLexicon(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void updateParams(Intent intent, IAsrListener iAsrListener) throws RemoteException;

    void writePcm(byte[] buffer, int i, IAsrListener iAsrListener) throws RemoteException;

    /**
     * Abstract base for the receiving side; subclasses supply the IAsrService methods, while the
     * static helpers here serve callers that only hold an IBinder.
     */
    public static abstract class Stub extends Binder implements IAsrService {
        /**
         * Returns null for a null binder. queryLocalInterface yields the registered object only
         * when the binder lives in this process under the same descriptor, and the call then skips
         * marshalling. Any other binder, including a local one of a different type, is wrapped in
         * a new Proxy.
         */
        public static IAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.huawei.hiai.asr.IAsrService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IAsrService)) {
                return (IAsrService) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Exposes the shared fallback that the Proxy methods consult; it stays null until some
         * code assigns Proxy.defaultImpl.
         */
        public static IAsrService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Transaction codes must match the receiving side exactly: init 1, startListening 2,
         * writePcm 3, updateLexicon 4, stopListening 5, cancel 6, destroy 7, checkServerVersion 8,
         * startVoiceDetect 9, cancelVoiceDetect 10, finalDestroy 11, setParameter 12,
         * stopListeningWithIntent 13, updateParams 14. Renumbering any of them on one side only
         * would route calls to the wrong method.
         */
        public static class Proxy implements IAsrService {
            /**
             * Static, so one assignment affects every Proxy in the process; it is used only when
             * transact returns false.
             */
            public static IAsrService defaultImpl;
            /**
             * The binder every transaction is sent through; asBinder also returns it, so passing
             * the proxy elsewhere hands over the same remote object.
             */
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // com.huawei.hiai.asr.IAsrService, android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hiai.asr.IAsrService
            public void init(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // so neither may be kept or used after the method returns, even when an exception
                // escapes.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the receiving side checks before it
                    // reads arguments; on a mismatch the remote call fails rather than reading
                    // fields out of order.
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    // A leading 1 or 0 flags whether an Intent follows, which lets the reader
                    // rebuild a null Intent; a null intent, for example, sends just the int 0 and
                    // then the listener binder.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener goes as a strong binder rather than a copy, so the service can
                    // call back into this process; a null listener is sent as a null binder.
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    // Flag 0 makes the call two-way and blocks until the reply arrives. If
                    // transact returns true, or there is no fallback, readException rethrows any
                    // exception the service wrote into the reply. Only when transact returns false
                    // and defaultImpl is set does the call go to that fallback with the original
                    // arguments.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().init(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as init (presence flag, optional Intent, listener binder), sent under
             * code 2.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void startListening(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().startListening(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeByteArray writes the length before the bytes and writes -1 for a null array, so
             * the receiver can tell null from empty. The whole buffer is copied into the parcel,
             * and a very large one can exceed the Binder transaction limit and fail with a
             * RemoteException.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void writePcm(byte[] buffer, int i, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeByteArray(buffer);
                    // The int goes after the array and before the listener; the reader must take
                    // them in this order.
                    data.writeInt(i);
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().writePcm(buffer, i, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the Intent-plus-listener layout under code 4.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void updateLexicon(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateLexicon(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token and the listener binder, under code 5.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void stopListening(IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopListening(iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Listener-only layout, code 6.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void cancel(IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancel(iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Listener-only layout, code 7.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void destroy(IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().destroy(iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Unlike the void methods, this one returns the fallback's result straight from inside
             * try, and finally still recycles both parcels. On the normal path readException must
             * run before readInt, because the reply holds the exception header first. Any nonzero
             * int becomes true: 2 gives true, 0 gives false.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public boolean checkServerVersion(int i) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeInt(i);
                    if (!this.remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkServerVersion(i);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-plus-listener layout under code 9.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void startVoiceDetect(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().startVoiceDetect(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Listener-only layout under code 10.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void cancelVoiceDetect(IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelVoiceDetect(iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the interface token alone under code 11, with no listener and no argument.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void finalDestroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (this.remote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().finalDestroy();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-plus-listener layout under code 12.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void setParameter(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setParameter(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Like stopListening but with an optional Intent ahead of the listener, under code 13.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void stopListeningWithIntent(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopListeningWithIntent(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-plus-listener layout under code 14, the highest code in use.
             */
            @Override // com.huawei.hiai.asr.IAsrService
            public void updateParams(Intent intent, IAsrListener iAsrListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hiai.asr.IAsrService");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iAsrListener != null ? iAsrListener.asBinder() : null);
                    if (this.remote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateParams(intent, iAsrListener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
