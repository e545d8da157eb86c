/*
 * Android Binder contract for a remote payment service with eight methods, each returning a
 * Parcelable result (PayState or PetalPayResp) or null. Stub is the service-side base class: its
 * onTransact unpacks each call by transaction code, runs the subclass method and writes the result
 * back. Proxy is the client side: it writes the interface token and the arguments into a Parcel,
 * sends them with transact, and then reads an exception header, a presence int and the result.
 * asInterface chooses between the local Stub and a Proxy, and a process-wide default
 * implementation, which can be set only once, handles calls the remote side does not recognise.
 */
package com.huawei.petalpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method may throw RemoteException when the call crosses processes, for example if the remote
 * process has died. A null return means the other side wrote the absence marker 0.
 */
public interface IPetalPayService extends IInterface {
    /**
     * This is the only method whose argument is a Parcelable. The argument may be null, in which
     * case it is sent as a 0 presence marker instead of the object.
     */
    PetalPayResp checkThirdPayList(PetalPayReq petalPayReq) throws RemoteException;

    /**
     * Each PayState method takes two Strings; Proxy writes them in order and onTransact reads them
     * back in the same order.
     */
    PayState startIsvWithhold(String str, String str2) throws RemoteException;

    PayState startIsvWithholdOrder(String str, String str2) throws RemoteException;

    PayState startPay(String str, String str2) throws RemoteException;

    PayState startPayForRedPacket(String str, String str2) throws RemoteException;

    PayState startSignWithhold(String str, String str2) throws RemoteException;

    PayState startThirdPay(String str, String str2) throws RemoteException;

    PayState startWithholdOrder(String str, String str2) throws RemoteException;

    /**
     * Server-side base class: a service subclasses Stub, implements the eight methods and hands
     * the instance out as its binder. Incoming calls from other processes reach onTransact on a
     * binder thread.
     */
    public static abstract class Stub extends Binder implements IPetalPayService {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface in onTransact
         * checks it, so both sides must hold the same string. It is also the key used by
         * attachInterface and queryLocalInterface.
         */
        public static final String DESCRIPTOR = "com.huawei.petalpay.aidl.IPetalPayService";
        /**
         * Transaction codes shared by Proxy and onTransact. They do not follow declaration order
         * (startPay is 1, checkThirdPayList is 5), so renumbering only one side makes calls land
         * on the wrong method.
         */
        public static final int TRANSACTION_checkThirdPayList = 5;
        public static final int TRANSACTION_startIsvWithhold = 8;
        public static final int TRANSACTION_startIsvWithholdOrder = 7;
        public static final int TRANSACTION_startPay = 1;
        public static final int TRANSACTION_startPayForRedPacket = 2;
        public static final int TRANSACTION_startSignWithhold = 3;
        public static final int TRANSACTION_startThirdPay = 4;
        public static final int TRANSACTION_startWithholdOrder = 6;

        public static class Proxy implements IPetalPayService {
            /**
             * Fallback used when transact returns false. It is set only through
             * Stub.setDefaultImpl and shared by all Proxy instances.
             */
            public static IPetalPayService sDefaultImpl;
            /**
             * Binder of the remote Stub; asBinder returns it unchanged, and every call is sent
             * through it.
             */
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Pattern shared by all the string-argument methods below; only the transaction code
             * and the method called on the default implementation differ.
             */
            @Override
            public PayState startPay(String str, String str2) throws RemoteException {
                PayState payState;
                // Both Parcels come from the pool and must be returned with recycle, which the
                // finally block does on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token has to go first, because onTransact calls enforceInterface before
                    // it reads any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Argument order matters: onTransact reads the first string into str and the
                    // second into str2.
                    data.writeString(str);
                    data.writeString(str2);
                    // Flags 0 makes this a two-way call that waits for the reply. transact returns
                    // false when the remote side does not handle code 1; only then, and only if a
                    // default implementation is set, does the call go to that default instead.
                    // With no default set, the reply is parsed anyway.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception the service wrote into the reply, so a remote
                        // failure surfaces here before any result is read.
                        reply.readException();
                        // A presence int of 0 means the service returned null; any other value
                        // means a PayState follows in the reply.
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    // Reached only when transact returned false and a default is set; the
                    // default's result is returned as it is.
                    payState = Stub.getDefaultImpl().startPay(str, str2);
                    return payState;
                } finally {
                    // Runs on normal return, on the fallback path and when readException throws,
                    // so the pooled Parcels are always released.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startPay, with transaction code 2, which case 2 in onTransact
             * reads.
             */
            @Override
            public PayState startPayForRedPacket(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startPayForRedPacket = Stub.getDefaultImpl().startPayForRedPacket(str, str2);
                    return startPayForRedPacket;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startPay, with transaction code 3, which case 3 in onTransact
             * reads.
             */
            @Override
            public PayState startSignWithhold(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startSignWithhold = Stub.getDefaultImpl().startSignWithhold(str, str2);
                    return startSignWithhold;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startPay, with transaction code 4, which case 4 in onTransact
             * reads.
             */
            @Override
            public PayState startThirdPay(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startThirdPay = Stub.getDefaultImpl().startThirdPay(str, str2);
                    return startThirdPay;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses code 5; unlike the string methods, the argument is a Parcelable and may be
             * null.
             */
            @Override
            public PetalPayResp checkThirdPayList(PetalPayReq petalPayReq) throws RemoteException {
                PetalPayResp petalPayResp;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence marker: 1 followed by the object's fields, or 0 alone for null.
                    // Case 5 in onTransact reads the int first and creates a PetalPayReq only when
                    // it is non-zero.
                    if (petalPayReq != null) {
                        data.writeInt(1);
                        petalPayReq.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            petalPayResp = PetalPayResp.CREATOR.createFromParcel(reply);
                        } else {
                            petalPayResp = null;
                        }
                        return petalPayResp;
                    }
                    // The default implementation receives the original petalPayReq object, not a
                    // copy rebuilt from the Parcel.
                    PetalPayResp checkThirdPayList = Stub.getDefaultImpl().checkThirdPayList(petalPayReq);
                    return checkThirdPayList;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startPay, with transaction code 6.
             */
            @Override
            public PayState startWithholdOrder(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startWithholdOrder = Stub.getDefaultImpl().startWithholdOrder(str, str2);
                    return startWithholdOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startPay, with transaction code 7.
             */
            @Override
            public PayState startIsvWithholdOrder(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startIsvWithholdOrder = Stub.getDefaultImpl().startIsvWithholdOrder(str, str2);
                    return startIsvWithholdOrder;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Not part of IPetalPayService; it returns the same token that each call writes.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Same marshalling as startPay, with transaction code 8, the highest code onTransact
             * handles.
             */
            @Override
            public PayState startIsvWithhold(String str, String str2) throws RemoteException {
                PayState payState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeString(str2);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            payState = PayState.CREATOR.createFromParcel(reply);
                        } else {
                            payState = null;
                        }
                        return payState;
                    }
                    PayState startIsvWithhold = Stub.getDefaultImpl().startIsvWithhold(str, str2);
                    return startIsvWithhold;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If a Stub in this process attached itself under
         * DESCRIPTOR, that object is returned directly and calls skip Parcel marshalling; any
         * other binder is wrapped in a new Proxy.
         */
        public static IPetalPayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local interface registered under the same descriptor
            // that does not implement IPetalPayService; such a binder still gets a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IPetalPayService)) ? new Proxy(iBinder) : (IPetalPayService) queryLocalInterface;
        }

        /**
         * May return null; Proxy methods consult it only after transact has returned false.
         */
        public static IPetalPayService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Succeeds at most once per process. A second call throws IllegalStateException, even with
         * the same object. Passing null returns false and leaves the slot empty, so a later
         * non-null call can still set it.
         */
        public static boolean setDefaultImpl(IPetalPayService iPetalPayService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iPetalPayService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iPetalPayService;
                return true;
            }
        }

        /**
         * attachInterface registers this Stub under DESCRIPTOR, which lets asInterface return this
         * object itself instead of a Proxy within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Stub is its own Binder, so it is the object handed to other processes.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs once for each incoming call. Each known case checks the token, reads the arguments
         * in the order Proxy wrote them, calls the subclass method, then writes a no-exception
         * header, a presence int and the result. Returning true marks the call as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the binder interface-descriptor query
            if (code != 1598968902) {
                // Declared before the switch so that case 5 can leave it null when the presence
                // int is 0.
                PetalPayReq petalPayReq = null;
                // Cases must match the TRANSACTION_ constants and the codes used in Proxy; codes 1
                // to 8 are handled here.
                switch (code) {
                    case 1:
                        // Throws SecurityException when the token is missing or differs from
                        // DESCRIPTOR, before any argument is read.
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readString becomes
                        // str, which matches Proxy's write order.
                        PayState startPay = startPay(parcel.readString(), parcel.readString());
                        // Writes the header that Proxy's readException consumes; it must come
                        // before the presence int.
                        reply.writeNoException();
                        // A null result is sent as 0 with nothing after it, and Proxy turns that
                        // back into null.
                        if (startPay != null) {
                            reply.writeInt(1);
                            startPay.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // Cases 2, 3, 4, 6, 7 and 8 repeat case 1 for their own methods; only case 5
                    // reads its argument differently.
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startPayForRedPacket = startPayForRedPacket(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startPayForRedPacket != null) {
                            reply.writeInt(1);
                            startPayForRedPacket.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startSignWithhold = startSignWithhold(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startSignWithhold != null) {
                            reply.writeInt(1);
                            startSignWithhold.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startThirdPay = startThirdPay(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startThirdPay != null) {
                            reply.writeInt(1);
                            startThirdPay.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Reads the presence int Proxy wrote. petalPayReq stays null when it is 0,
                        // so the subclass's checkThirdPayList has to handle a null request.
                        if (parcel.readInt() != 0) {
                            petalPayReq = PetalPayReq.CREATOR.createFromParcel(parcel);
                        }
                        PetalPayResp checkThirdPayList = checkThirdPayList(petalPayReq);
                        reply.writeNoException();
                        if (checkThirdPayList != null) {
                            reply.writeInt(1);
                            checkThirdPayList.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startWithholdOrder = startWithholdOrder(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startWithholdOrder != null) {
                            reply.writeInt(1);
                            startWithholdOrder.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startIsvWithholdOrder = startIsvWithholdOrder(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startIsvWithholdOrder != null) {
                            reply.writeInt(1);
                            startIsvWithholdOrder.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        PayState startIsvWithhold = startIsvWithhold(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        if (startIsvWithhold != null) {
                            reply.writeInt(1);
                            startIsvWithhold.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // Codes not listed here go to Binder.onTransact, which returns false for codes
                    // it does not handle; on the calling side, that false sends a Proxy to the
                    // default implementation if one is set.
                    default:
                        return super.onTransact(code, parcel, reply, flags);
                }
            } else {
                // Answers with the descriptor string alone, with no exception header.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Implementation in which each method returns null, so a client gets the same result as a null
     * reply. It can be passed to Stub.setDefaultImpl so that unhandled codes yield null results.
     */
    public static class Default implements IPetalPayService {
        /**
         * Returns null, so this object has no binder behind it.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public PetalPayResp checkThirdPayList(PetalPayReq petalPayReq) {
            return null;
        }

        @Override
        public PayState startIsvWithhold(String str, String str2) {
            return null;
        }

        @Override
        public PayState startIsvWithholdOrder(String str, String str2) {
            return null;
        }

        @Override
        public PayState startPay(String str, String str2) {
            return null;
        }

        @Override
        public PayState startPayForRedPacket(String str, String str2) {
            return null;
        }

        @Override
        public PayState startSignWithhold(String str, String str2) {
            return null;
        }

        @Override
        public PayState startThirdPay(String str, String str2) {
            return null;
        }

        @Override
        public PayState startWithholdOrder(String str, String str2) {
            return null;
        }
    }
}
