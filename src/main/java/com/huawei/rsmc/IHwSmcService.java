/*
 * Declares the calls a client can make on a remote service over Binder and supplies both ends of
 * the wire protocol. On the client side, Stub.asInterface hands back either the local object or a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends them
 * with a numbered transaction, and reads back the exception status and any result. On the service
 * side, a Stub subclass receives the same numbers in onTransact, checks the token, reads the
 * arguments in the same order, calls the matching method and writes the reply; _Parcel encodes a
 * possibly null Parcelable behind an int marker, and Default is a do-nothing implementation.
 */
package com.huawei.rsmc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHwSmcService extends IInterface {
    /**
     * Written by each Proxy call and checked in Stub.onTransact; both sides must use this exact
     * string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.huawei.rsmc.IHwSmcService";

    Bundle queryProductCapability() throws RemoteException;

    Bundle querySysCapability() throws RemoteException;

    /**
     * The callback travels as a strong binder, so the service receives a handle it can call back
     * on in the client's process.
     */
    int startSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException;

    int stopSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException;

    int sendSmcMessage(int type, Bundle bundle) throws RemoteException;

    void notifyOprateStatus(int type) throws RemoteException;

    int queryNextAllowedSendTime() throws RemoteException;

    int queryNextAllowedReceiveTime() throws RemoteException;

    /**
     * The reply carries only the exception status, so apart from a thrown exception the caller
     * learns the outcome only through the callback passed in.
     */
    void figureCompress(String path, IHwCompressCallBack iHwCompressCallBack) throws RemoteException;

    void setCompressPreload(boolean canPreload) throws RemoteException;

    void voiceCompress(String path, IHwCompressCallBack iHwCompressCallBack) throws RemoteException;

    void setVoiceCompressPreload(boolean canPreload) throws RemoteException;

    /**
     * Helpers for nullable Parcelables: an int 1 followed by the object, or a single int 0 for
     * null. Writer and reader must pair up, or every later field in the Parcel is read from the
     * wrong offset.
     */
    class _Parcel {
        /**
         * Takes a raw Creator and returns Object, so callers cast the result, as onTransact and
         * the Proxy do with Bundle.
         */
        public static Object readTypedValue(Parcel parcel, Parcelable.Creator cr) {
            return readTypedObject(parcel, cr);
        }

        public static void writeTypedValue(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
            writeTypedObject(parcel, parcelable, parcelableFlags);
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> cr) {
            // Any nonzero marker means an object follows; zero yields null without consuming more
            // data.
            if (parcel.readInt() != 0) {
                return cr.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Base for the service side: a subclass supplies the IHwSmcService methods, and this class
     * turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements IHwSmcService {
        /**
         * Numbers 1 to 12 identify each call on the wire; the Proxy and onTransact in both
         * processes must agree on them, so changing one breaks calls between builds that differ.
         */
        static final int TRANSACTION_queryProductCapability = 1;
        static final int TRANSACTION_querySysCapability = 2;
        static final int TRANSACTION_startSmcService = 3;
        static final int TRANSACTION_stopSmcService = 4;
        static final int TRANSACTION_sendSmcMessage = 5;
        static final int TRANSACTION_notifyOprateStatus = 6;
        static final int TRANSACTION_queryNextAllowedSendTime = 7;
        static final int TRANSACTION_queryNextAllowedReceiveTime = 8;
        static final int TRANSACTION_figureCompress = 9;
        static final int TRANSACTION_setCompressPreload = 10;
        static final int TRANSACTION_voiceCompress = 11;
        static final int TRANSACTION_setVoiceCompressPreload = 12;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, which is how
            // asInterface skips marshalling inside one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process gives the Stub itself, so calls
         * are direct Java calls. Anything else is wrapped in a Proxy that marshals each call.
         */
        public static IHwSmcService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHwSmcService) {
                return (IHwSmcService) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // 1 to 16777215 is the range from IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION; only these user calls must carry the token, while system
            // codes such as INTERFACE_TRANSACTION arrive without one.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers a descriptor query with DESCRIPTOR, which is what a peer gets from
                    // IBinder.getInterfaceDescriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_queryProductCapability:
                    Bundle _result = this.queryProductCapability();
                    // writeNoException must come before the result because the Proxy calls
                    // readException first and only then reads the value. The flag 1 is
                    // PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return value.
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                case TRANSACTION_querySysCapability:
                    Bundle _result2 = this.querySysCapability();
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result2, 1);
                    return true;
                case TRANSACTION_startSmcService:
                    // The binder read from the Parcel is turned back into an IHwSmcCallBack
                    // through that type's own Stub.asInterface.
                    int _result3 = this.startSmcService(IHwSmcCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_stopSmcService:
                    int _result4 = this.stopSmcService(IHwSmcCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case TRANSACTION_sendSmcMessage:
                    // Reads the int before the Bundle, the order in which Proxy.sendSmcMessage
                    // writes them.
                    int _result5 = this.sendSmcMessage(data.readInt(), (Bundle) _Parcel.readTypedValue(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case TRANSACTION_notifyOprateStatus:
                    this.notifyOprateStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryNextAllowedSendTime:
                    int _result6 = this.queryNextAllowedSendTime();
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                case TRANSACTION_queryNextAllowedReceiveTime:
                    int _result7 = this.queryNextAllowedReceiveTime();
                    reply.writeNoException();
                    reply.writeInt(_result7);
                    return true;
                case TRANSACTION_figureCompress:
                    // The path string is read before the callback binder, matching the write order
                    // in Proxy.figureCompress.
                    String figurePath = data.readString();
                    IHwCompressCallBack figureCallBack = IHwCompressCallBack.Stub.asInterface(data.readStrongBinder());
                    this.figureCompress(figurePath, figureCallBack);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setCompressPreload:
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value here
                    // counts as true.
                    boolean _flag = (0 != data.readInt());
                    this.setCompressPreload(_flag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_voiceCompress:
                    String voicePath = data.readString();
                    IHwCompressCallBack voiceCallBack = IHwCompressCallBack.Stub.asInterface(data.readStrongBinder());
                    this.voiceCompress(voicePath, voiceCallBack);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVoiceCompressPreload:
                    boolean _flag1 = (0 != data.readInt());
                    this.setVoiceCompressPreload(_flag1);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IHwSmcService {
            /**
             * The remote binder, fixed at construction and also returned by asBinder.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle queryProductCapability() throws RemoteException {
                Bundle _result;
                // Every Proxy method follows this sequence: obtain two pooled Parcels, write the
                // token and arguments, and transact with flags 0 so the call blocks until the
                // reply. It then rethrows any service-side exception through readException, reads
                // any result, and recycles both Parcels in finally even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_queryProductCapability, _data, _reply, 0);
                    _reply.readException();
                    // Reads the marker int and, if it is nonzero, the Bundle that onTransact wrote
                    // with writeTypedValue.
                    _result = (Bundle) _Parcel.readTypedValue(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle querySysCapability() throws RemoteException {
                Bundle _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_querySysCapability, _data, _reply, 0);
                    _reply.readException();
                    _result = (Bundle) _Parcel.readTypedValue(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or a null binder when the
                    // callback is null.
                    _data.writeStrongInterface(iHwSmcCallBack);
                    mRemote.transact(TRANSACTION_startSmcService, _data, _reply, 0);
                    _reply.readException();
                    // The int written by onTransact after writeNoException; a failure in the
                    // service surfaces as an exception from readException instead of a value.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(iHwSmcCallBack);
                    mRemote.transact(TRANSACTION_stopSmcService, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int sendSmcMessage(int type, Bundle bundle) throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // Flag 0 here, unlike the 1 used for return values in onTransact, since the
                    // Bundle is an argument.
                    _Parcel.writeTypedValue(_data, bundle, 0);
                    mRemote.transact(TRANSACTION_sendSmcMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void notifyOprateStatus(int opportunity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(opportunity);
                    mRemote.transact(TRANSACTION_notifyOprateStatus, _data, _reply, 0);
                    // Even with no result, the reply is still read for an exception, so a failure
                    // in the service reaches this caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryNextAllowedSendTime() throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_queryNextAllowedSendTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int queryNextAllowedReceiveTime() throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_queryNextAllowedReceiveTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void figureCompress(String filePath, IHwCompressCallBack callBack)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeStrongInterface(callBack);
                    mRemote.transact(TRANSACTION_figureCompress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCompressPreload(boolean canPreload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 for the nonzero test in onTransact.
                    _data.writeInt(canPreload ? 1 : 0);
                    mRemote.transact(TRANSACTION_setCompressPreload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void voiceCompress(String srcPath, IHwCompressCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Path before callback, the same order as in figureCompress and in the
                    // voiceCompress case of onTransact.
                    _data.writeString(srcPath);
                    _data.writeStrongInterface(callBack);
                    mRemote.transact(TRANSACTION_voiceCompress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVoiceCompressPreload(boolean preload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(preload ? 1 : 0);
                    mRemote.transact(TRANSACTION_setVoiceCompressPreload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that contacts nothing: queries return null or 0, the remaining calls do
     * nothing, and asBinder returns null.
     */
    class Default implements IHwSmcService {
        @Override
        public Bundle queryProductCapability() throws RemoteException {
            return null;
        }

        @Override
        public Bundle querySysCapability() throws RemoteException {
            return null;
        }

        @Override
        public int startSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException {
            return 0;
        }

        @Override
        public int stopSmcService(IHwSmcCallBack iHwSmcCallBack) throws RemoteException {
            return 0;
        }

        @Override
        public int sendSmcMessage(int type, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public void notifyOprateStatus(int opportunity) throws RemoteException {

        }

        @Override
        public int queryNextAllowedSendTime() throws RemoteException {
            return 0;
        }

        @Override
        public int queryNextAllowedReceiveTime() throws RemoteException {
            return 0;
        }

        @Override
        public void figureCompress(String filePath, IHwCompressCallBack callBack) throws RemoteException {
        }

        @Override
        public void setCompressPreload(boolean canPreload) throws RemoteException {

        }

        @Override
        public void voiceCompress(String filePath, IHwCompressCallBack callBack) throws RemoteException {
        }

        @Override
        public void setVoiceCompressPreload(boolean preload) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // With no binder behind it, writing this object with writeStrongInterface sends a null
            // binder.
            return null;
        }
    }
}
