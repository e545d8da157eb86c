/*
 * Binder IPC contract for a remote service, in three parts. The interface declares the remote
 * operations. Stub is the service-side base class: onTransact unmarshals each request and calls
 * the abstract methods that a concrete service implements. Proxy2 is the client side: it marshals
 * arguments into a Parcel and sends them through IBinder.transact. A caller turns a raw IBinder
 * into the interface with Stub.asInterface, which returns the local Stub when caller and service
 * share a process and a new Proxy2 otherwise. Each operation is identified by a TRANSACTION_ code,
 * and both sides must agree on that code and on the exact order and encoding of every field,
 * because a Parcel is read back strictly in the order it was written. Every call is synchronous,
 * starts with the DESCRIPTOR interface token, and gets back a reply that begins with an exception
 * header.
 */
package velritra.openservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import weldefen.framework.aidl.IResultCallback;

/**
 * IVelriTraOpenService
 */
public interface IVelriTraOpenService extends IInterface
{
    /**
     * MAX_COUNT
     */
    int MAX_COUNT = 10;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IVelriTraOpenService
    {
        /**
         * DESCRIPTOR
         */
        public static final String DESCRIPTOR = "com.huawei.velritra.service.aidl.IVelriTraOpenService";

        /**
         * TRANSACTION_queryStatus
         */
        public static final int TRANSACTION_queryStatus = Binder.FIRST_CALL_TRANSACTION + 0;

        /**
         * TRANSACTION_isReady
         */
        public static final int TRANSACTION_isReady = Binder.FIRST_CALL_TRANSACTION + 1;

        /**
         * TRANSACTION_send
         */
        public static final int TRANSACTION_send = Binder.FIRST_CALL_TRANSACTION + 49;

        /**
         * TRANSACTION_subscribe
         */
        public static final int TRANSACTION_subscribe = Binder.FIRST_CALL_TRANSACTION + 2;

        /**
         * TRANSACTION_unsubscribe
         */
        public static final int TRANSACTION_unsubscribe = Binder.FIRST_CALL_TRANSACTION + 3;

        /**
         * TRANSACTION_sendCommand
         */
        public static final int TRANSACTION_sendCommand = Binder.FIRST_CALL_TRANSACTION + 4;

        /**
         * TRANSACTION_sendCommandList
         */
        public static final int TRANSACTION_sendCommandList = Binder.FIRST_CALL_TRANSACTION + 5;

        /**
         * TRANSACTION_getDeviceInfo
         */
        public static final int TRANSACTION_getDeviceInfo = Binder.FIRST_CALL_TRANSACTION + 6;

        /**
         * TRANSACTION_control
         */
        public static final int TRANSACTION_control = Binder.FIRST_CALL_TRANSACTION + 7;

        /**
         * TRANSACTION_execute
         */
        public static final int TRANSACTION_execute = Binder.FIRST_CALL_TRANSACTION + 8;

        /**
         * TRANSACTION_batchOperate
         */
        public static final int TRANSACTION_batchOperate = Binder.FIRST_CALL_TRANSACTION + 9;

        /**
         * TRANSACTION_fetchList
         */
        public static final int TRANSACTION_fetchList = Binder.FIRST_CALL_TRANSACTION + 10;

        /**
         * TRANSACTION_queryListResult
         */
        public static final int TRANSACTION_queryListResult = Binder.FIRST_CALL_TRANSACTION + 11;

        /**
         * TRANSACTION_observe
         */
        public static final int TRANSACTION_observe = Binder.FIRST_CALL_TRANSACTION + 12;

        /**
         * TRANSACTION_attach
         */
        public static final int TRANSACTION_attach = Binder.FIRST_CALL_TRANSACTION + 13;

        /**
         * TRANSACTION_detach
         */
        public static final int TRANSACTION_detach = Binder.FIRST_CALL_TRANSACTION + 14;

        /**
         * TRANSACTION_connect
         */
        public static final int TRANSACTION_connect = Binder.FIRST_CALL_TRANSACTION + 15;

        /**
         * TRANSACTION_reset
         */
        public static final int TRANSACTION_reset = Binder.FIRST_CALL_TRANSACTION + 16;

        /**
         * TRANSACTION_bind
         */
        public static final int TRANSACTION_bind = Binder.FIRST_CALL_TRANSACTION + 17;

        /**
         * TRANSACTION_bindWithId
         */
        public static final int TRANSACTION_bindWithId = Binder.FIRST_CALL_TRANSACTION + 18;

        /**
         * TRANSACTION_executeWithId
         */
        public static final int TRANSACTION_executeWithId = Binder.FIRST_CALL_TRANSACTION + 19;

        /**
         * TRANSACTION_start
         */
        public static final int TRANSACTION_start = Binder.FIRST_CALL_TRANSACTION + 20;

        /**
         * TRANSACTION_startWithId
         */
        public static final int TRANSACTION_startWithId = Binder.FIRST_CALL_TRANSACTION + 21;

        /**
         * TRANSACTION_startNamed
         */
        public static final int TRANSACTION_startNamed = Binder.FIRST_CALL_TRANSACTION + 22;

        /**
         * TRANSACTION_stop
         */
        public static final int TRANSACTION_stop = Binder.FIRST_CALL_TRANSACTION + 23;

        /**
         * TRANSACTION_pause
         */
        public static final int TRANSACTION_pause = Binder.FIRST_CALL_TRANSACTION + 24;

        /**
         * TRANSACTION_resume
         */
        public static final int TRANSACTION_resume = Binder.FIRST_CALL_TRANSACTION + 25;

        /**
         * TRANSACTION_update
         */
        public static final int TRANSACTION_update = Binder.FIRST_CALL_TRANSACTION + 26;

        /**
         * TRANSACTION_modify
         */
        public static final int TRANSACTION_modify = Binder.FIRST_CALL_TRANSACTION + 27;

        /**
         * TRANSACTION_remove
         */
        public static final int TRANSACTION_remove = Binder.FIRST_CALL_TRANSACTION + 28;

        /**
         * TRANSACTION_removeWithKey
         */
        public static final int TRANSACTION_removeWithKey = Binder.FIRST_CALL_TRANSACTION + 29;

        /**
         * TRANSACTION_addAll
         */
        public static final int TRANSACTION_addAll = Binder.FIRST_CALL_TRANSACTION + 30;

        /**
         * TRANSACTION_add
         */
        public static final int TRANSACTION_add = Binder.FIRST_CALL_TRANSACTION + 31;

        /**
         * TRANSACTION_register
         */
        public static final int TRANSACTION_register = Binder.FIRST_CALL_TRANSACTION + 32;

        /**
         * TRANSACTION_unregister
         */
        public static final int TRANSACTION_unregister = Binder.FIRST_CALL_TRANSACTION + 33;

        /**
         * TRANSACTION_replace
         */
        public static final int TRANSACTION_replace = Binder.FIRST_CALL_TRANSACTION + 34;

        /**
         * TRANSACTION_merge
         */
        public static final int TRANSACTION_merge = Binder.FIRST_CALL_TRANSACTION + 35;

        /**
         * TRANSACTION_store
         */
        public static final int TRANSACTION_store = Binder.FIRST_CALL_TRANSACTION + 36;

        /**
         * TRANSACTION_readValue
         */
        public static final int TRANSACTION_readValue = Binder.FIRST_CALL_TRANSACTION + 37;

        /**
         * TRANSACTION_fetch
         */
        public static final int TRANSACTION_fetch = Binder.FIRST_CALL_TRANSACTION + 38;

        /**
         * TRANSACTION_listen
         */
        public static final int TRANSACTION_listen = Binder.FIRST_CALL_TRANSACTION + 39;

        /**
         * TRANSACTION_listenAll
         */
        public static final int TRANSACTION_listenAll = Binder.FIRST_CALL_TRANSACTION + 40;

        /**
         * TRANSACTION_poll
         */
        public static final int TRANSACTION_poll = Binder.FIRST_CALL_TRANSACTION + 41;

        /**
         * TRANSACTION_flush
         */
        public static final int TRANSACTION_flush = Binder.FIRST_CALL_TRANSACTION + 42;

        /**
         * TRANSACTION_close
         */
        public static final int TRANSACTION_close = Binder.FIRST_CALL_TRANSACTION + 43;

        /**
         * TRANSACTION_bindListener
         */
        public static final int TRANSACTION_bindListener = Binder.FIRST_CALL_TRANSACTION + 44;

        /**
         * TRANSACTION_bindAll
         */
        public static final int TRANSACTION_bindAll = Binder.FIRST_CALL_TRANSACTION + 45;

        /**
         * TRANSACTION_cancel
         */
        public static final int TRANSACTION_cancel = Binder.FIRST_CALL_TRANSACTION + 46;

        /**
         * TRANSACTION_deliver
         */
        public static final int TRANSACTION_deliver = Binder.FIRST_CALL_TRANSACTION + 47;

        /**
         * TRANSACTION_query
         */
        public static final int TRANSACTION_query = Binder.FIRST_CALL_TRANSACTION + 48;

        /**
         * TRANSACTION_pushEvent
         */
        public static final int TRANSACTION_pushEvent = Binder.FIRST_CALL_TRANSACTION + 50;

        /**
         * TRANSACTION_setListener
         */
        public static final int TRANSACTION_setListener = Binder.FIRST_CALL_TRANSACTION + 51;

        /**
         * Proxy2
         */
        public static class Proxy2 implements IVelriTraOpenService
        {
            /**
             * Binder of the remote service that every Proxy2 call transacts on. In the shown code
             * it is set only by the constructor, and asBinder hands it back unchanged.
             */
            public IBinder mRemote;

            /**
             * Only stores the binder; no transaction or check happens here. Stub.asInterface
             * creates the proxy after finding that the binder has no local IVelriTraOpenService
             * registered under DESCRIPTOR.
             */
            public Proxy2(IBinder remote)
            {
                // All later calls depend on this reference. A null remote would make the first
                // method call fail with a NullPointerException at mRemote.transact, after both
                // parcels have already been obtained.
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than this. When the proxy is passed onward,
             * or written into another Parcel, the receiver therefore gets the service's own binder
             * and not a binder for the proxy object.
             */
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Supplies the token that every request starts with. It must equal the DESCRIPTOR that
             * Stub.onTransact passes to enforceInterface, or the service side rejects the call
             * before reading any argument.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Synchronous call that returns an int. The request carries the token, iotType and the
             * optional Bundle; the reply carries an exception header and then the int the service
             * method returned. For example, queryStatus(3, null) writes the token, the int 3 and
             * the flag 0, and the Stub reads 3, sees flag 0 and passes a null Bundle to the
             * implementation.
             */
            @Override
            public int queryStatus(int iotType, Bundle data) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                // data2 is the request parcel and data1 the reply. Both come from the Parcel pool
                // via obtain and must be handed back with recycle, which the finally block does on
                // every exit path, including exceptions.
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    // The token must be written first, because the Stub calls enforceInterface
                    // before it reads any argument.
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // Written ahead of the Bundle flag. This matches the Stub, which reads the
                    // first int as iotType and the second as the presence flag.
                    data2.writeInt(iotType);
                    // A Bundle cannot be written as null directly, so a leading int marks whether
                    // one is present: 1 followed by the bundle's contents, or 0 alone. The Stub
                    // reads that int and calls Bundle.CREATOR only when it is nonzero, so a null
                    // Bundle here arrives as null on the service side.
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call: the calling thread waits until
                    // the service's onTransact has filled data1. If the service process has died,
                    // transact throws a RemoteException, which leaves this method after the
                    // finally block has recycled both parcels.
                    mRemote.transact(Stub.TRANSACTION_queryStatus, data2, data1, 0);
                    // readException must come before the result is read. It consumes the header
                    // the Stub writes with writeNoException; if the service side reported an
                    // exception instead, it rethrows it here and the int below is never read.
                    data1.readException();
                    // Reads the int the Stub wrote with reply.writeInt, directly after the header.
                    return data1.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool whether the call
                    // returned normally, threw a RemoteException or rethrew a service-side
                    // exception. Neither parcel may be read after this point, which is why the
                    // result is read inside the try.
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Boolean query. The request is the token followed by the optional Bundle as a
             * presence flag plus contents. The int that follows the exception header in the reply
             * is turned into the boolean.
             */
            @Override
            public boolean isReady(Bundle iotInfo) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // Same presence encoding as queryStatus: 1 plus the bundle, or 0 alone. Here
                    // the flag is the first field after the token, because this call has no int
                    // argument.
                    if (iotInfo != null) {
                        data2.writeInt(1);
                        iotInfo.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // Blocks until the Stub's TRANSACTION_isReady case has written its reply.
                    mRemote.transact(Stub.TRANSACTION_isReady, data2, data1, 0);
                    data1.readException();
                    // Any nonzero int counts as true. The Stub writes exactly 1 for true and 0 for
                    // false, so a reply int of 1 gives true and 0 gives false.
                    return data1.readInt() != 0;
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Request layout is the token, the Bundle flag with the optional bundle, then the
             * callback binder; the reply holds only the exception status. The code is
             * FIRST_CALL_TRANSACTION + 49, which is 50 since FIRST_CALL_TRANSACTION is 1. On the
             * wire it therefore sits between query (49) and pushEvent (51), although it is
             * declared near the top.
             */
            @Override
            public void send(Bundle data, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // A null callback is sent as a null binder, so asBinder is never called on
                    // null. Sending the binder rather than the Java object is what lets the
                    // service side reach an object that lives in this process.
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Both sides take the code from the same TRANSACTION_send constant. A peer
                    // compiled with a different value for it would reach a different method or the
                    // default handler.
                    mRemote.transact(Stub.TRANSACTION_send, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the eventType string, the filter Bundle flag and contents, then
             * the listener's binder. The Stub rebuilds the listener from that binder through
             * EventListener2.EventListenerStub.asInterface before calling subscribe.
             */
            @Override
            public void subscribe(String eventType, Bundle filter, EventListener2 listener)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // writeString accepts null, and the Stub's readString gives null back for it,
                    // so a null eventType reaches the service as null and not as an empty string.
                    data2.writeString(eventType);
                    if (filter != null) {
                        data2.writeInt(1);
                        filter.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // The listener is sent as a binder in the last slot. The Stub reads it with
                    // readStrongBinder only after it has consumed the Bundle, so this write must
                    // stay after the Bundle block.
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribe, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Same encoding as subscribe without the event string: the token, the filter Bundle
             * flag and contents, then the listener binder; the reply carries only the exception
             * status.
             */
            @Override
            public void unsubscribe(Bundle filter, EventListener2 listener)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (filter != null) {
                        data2.writeInt(1);
                        filter.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // A null listener is sent as a null binder, in the same form that subscribe
                    // uses for its listener.
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unsubscribe, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the int argument, the commandInfo Bundle flag and contents, then
             * the callback binder. The int is written first, so the Stub passes it as the first
             * argument of sendCommand.
             */
            @Override
            public void sendCommand(int aliveStatus, Bundle commandInfo, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // This int comes before the Bundle flag, so the Stub's two consecutive readInt
                    // calls get this value first and the presence flag second.
                    data2.writeInt(aliveStatus);
                    if (commandInfo != null) {
                        data2.writeInt(1);
                        commandInfo.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_sendCommand, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, then iotType, deviceNameList, cmd, the value Bundle flag and
             * contents, and finally the callback binder. The Stub reads these back in the same
             * order: readInt, createStringArrayList, readString, the flag and bundle, then
             * readStrongBinder.
             */
            @Override
            public void sendCommandList(int iotType, List<String> deviceNameList, String cmd,
                                        Bundle value, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeInt(iotType);
                    // writeStringList writes a count and then each string, or -1 for a null list.
                    // The Stub's createStringArrayList turns these back into a new ArrayList or
                    // null; an empty list arrives as an empty list and a null list as null.
                    data2.writeStringList(deviceNameList);
                    // The command string sits between the list and the Bundle flag. Reading order
                    // on the Stub side must match this position exactly, or the flag int would be
                    // read as part of a string.
                    data2.writeString(cmd);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_sendCommandList, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Returns a String. Writes the token, iotType, deviceName and the optional info
             * Bundle, then reads the exception header and the string the Stub wrote with
             * writeString.
             */
            @Override
            public String getDeviceInfo(int iotType, String deviceName, Bundle info)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // iotType comes first and deviceName second, matching the Stub's readInt
                    // followed by readString.
                    data2.writeInt(iotType);
                    data2.writeString(deviceName);
                    if (info != null) {
                        data2.writeInt(1);
                        info.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceInfo, data2, data1, 0);
                    data1.readException();
                    // The Stub writes the implementation's return value with writeString, so a
                    // null return on the service side reaches the caller as null.
                    return data1.readString();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes three strings in the order deviceName, productId, deviceType, then the value
             * Bundle flag and contents and the callback binder. The Stub reads three strings in a
             * row, so swapping two of these writes would silently swap the arguments the service
             * sees without any error.
             */
            @Override
            public void control(String deviceName, String productId, String deviceType, Bundle value,
                                IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(deviceName);
                    data2.writeString(productId);
                    data2.writeString(deviceType);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // The callback binder is the final field, read by the Stub after the Bundle,
                    // and IResultCallback.RemoteResultCallback.asInterface rebuilds it there.
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_control, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the effect and name strings, the config Bundle flag and contents,
             * then the callback binder. startNamed uses the same layout under a different
             * transaction code.
             */
            @Override
            public void execute(String effect, String name, Bundle config, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(effect);
                    data2.writeString(name);
                    if (config != null) {
                        data2.writeInt(1);
                        config.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // A null callback is encoded as a null binder, as in the other callback-taking
                    // methods.
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_execute, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the deviceNames string list, the options Bundle flag and contents,
             * then the callback binder. A null list is written as a count of -1 and reaches the
             * service as null.
             */
            @Override
            public void batchOperate(List<String> deviceNames, Bundle options, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeStringList(deviceNames);
                    if (options != null) {
                        data2.writeInt(1);
                        options.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Blocks until the service's batchOperate has returned; the reply carries only
                    // the exception status.
                    mRemote.transact(Stub.TRANSACTION_batchOperate, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the cardNames list, the args Bundle flag and contents, then the
             * callback. The layout matches batchOperate; only the transaction code differs.
             */
            @Override
            public void fetchList(List<String> cardNames, Bundle args, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeStringList(cardNames);
                    if (args != null) {
                        data2.writeInt(1);
                        args.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_fetchList, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Same request layout as fetchList minus the callback binder. Instead of an outcome
             * delivered through a callback, the reply carries a String after the exception header.
             */
            @Override
            public String queryListResult(List<String> cardNames, Bundle args) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeStringList(cardNames);
                    if (args != null) {
                        data2.writeInt(1);
                        args.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_queryListResult, data2, data1, 0);
                    data1.readException();
                    // Read only after readException has confirmed that the service recorded no
                    // exception, so it holds the String returned by queryListResult on the service
                    // side.
                    return data1.readString();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the params Bundle flag and contents, and the callback binder; the
             * reply is only the exception status.
             */
            @Override
            public void observe(Bundle params, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_observe, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * No Bundle is involved: the request is the token, the name string and the callback
             * binder, so the Stub has no presence flag to read for this call.
             */
            @Override
            public void attach(String name, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(name);
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_attach, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Request is the token and the name string only, and the reply holds only the
             * exception status.
             */
            @Override
            public void detach(String name) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_detach, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, then cardType, cardId and name as three consecutive strings, then
             * the callback binder. bind uses the identical layout, so only TRANSACTION_connect
             * versus TRANSACTION_bind tells the Stub which method to call.
             */
            @Override
            public void connect(String cardType, String cardId, String name, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    data2.writeString(name);
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_connect, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Request holds only the interface token, and the reply only the exception status. A
             * successful return therefore means the service's reset returned without throwing.
             */
            @Override
            public void reset() throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    mRemote.transact(Stub.TRANSACTION_reset, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Identical wire layout to connect: the token, three strings in the order cardType,
             * cardId, name, then the callback binder, sent under TRANSACTION_bind.
             */
            @Override
            public void bind(String cardType, String cardId, String name, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    data2.writeString(name);
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_bind, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the int argument, the name string, the option Bundle flag and
             * contents, then the callback binder. The Stub reads an int, a string, the flag int
             * and the optional bundle, then the binder.
             */
            @Override
            public void bindWithId(int aliveStatus, String name, Bundle option, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // The int comes first and the presence flag comes after the string. The two
                    // ints are therefore not adjacent here, unlike in queryStatus and sendCommand.
                    data2.writeInt(aliveStatus);
                    data2.writeString(name);
                    if (option != null) {
                        data2.writeInt(1);
                        option.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_bindWithId, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, iotType, the ability string, the drives Bundle flag and contents,
             * then the callback. This is the same layout as bindWithId and startWithId, under
             * TRANSACTION_executeWithId.
             */
            @Override
            public void executeWithId(int iotType, String ability, Bundle drives,
                                      IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeInt(iotType);
                    data2.writeString(ability);
                    if (drives != null) {
                        data2.writeInt(1);
                        drives.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_executeWithId, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the args Bundle flag and contents, then the callback binder; the
             * reply carries only the exception status.
             */
            @Override
            public void start(Bundle args, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (args != null) {
                        data2.writeInt(1);
                        args.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_start, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, iotType, the name string, the condition Bundle flag and contents,
             * then the callback binder, under TRANSACTION_startWithId.
             */
            @Override
            public void startWithId(int iotType, String name, Bundle condition, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeInt(iotType);
                    data2.writeString(name);
                    if (condition != null) {
                        data2.writeInt(1);
                        condition.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startWithId, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the effect and ability strings, the config Bundle flag and
             * contents, then the callback. This has the same layout as execute, so only the
             * transaction code selects startNamed on the service side.
             */
            @Override
            public void startNamed(String effect, String ability, Bundle config, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(effect);
                    data2.writeString(ability);
                    if (config != null) {
                        data2.writeInt(1);
                        config.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startNamed, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the effects Bundle flag and contents, then the callback binder;
             * cancel sends the same layout under its own code.
             */
            @Override
            public void stop(Bundle effects, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (effects != null) {
                        data2.writeInt(1);
                        effects.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_stop, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the target string, the action Bundle flag and contents, then the
             * callback binder; the reply carries only the exception status.
             */
            @Override
            public void pause(String target, Bundle action, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(target);
                    if (action != null) {
                        data2.writeInt(1);
                        action.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_pause, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Same layout as pause: one string, a Bundle flag with contents, then the callback
             * binder, sent under TRANSACTION_resume.
             */
            @Override
            public void resume(String cardType, Bundle action, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    if (action != null) {
                        data2.writeInt(1);
                        action.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_resume, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the target string, the data Bundle flag and contents, then the
             * callback binder.
             */
            @Override
            public void update(String target, Bundle data, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(target);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_update, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the cardType and cardId strings, the update Bundle flag and
             * contents, then the callback binder. The Stub reads two strings before the flag, so
             * their order decides which string the service receives as cardType.
             */
            @Override
            public void modify(String cardType, String cardId, Bundle update, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (update != null) {
                        data2.writeInt(1);
                        update.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_modify, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the target string, the condition Bundle flag and contents, then
             * the callback binder, under TRANSACTION_remove.
             */
            @Override
            public void remove(String target, Bundle condition, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(target);
                    if (condition != null) {
                        data2.writeInt(1);
                        condition.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_remove, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the cardType and cardId strings, the key Bundle flag and contents,
             * then the callback binder. This is the same layout as modify, add and replace, under
             * TRANSACTION_removeWithKey.
             */
            @Override
            public void removeWithKey(String cardType, String cardId, Bundle key, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (key != null) {
                        data2.writeInt(1);
                        key.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_removeWithKey, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the cardType and cardId strings, the string list, the value Bundle
             * flag and contents, then the callback binder. The list comes between the two strings
             * and the Bundle flag, matching the Stub's createStringArrayList call in that
             * position.
             */
            @Override
            public void addAll(String cardType, String cardId, List<String> list, Bundle value,
                               IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    // A null list is written as count -1 and read back as null; an empty list
                    // gives a count of 0 and arrives as an empty list.
                    data2.writeStringList(list);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addAll, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, cardId, the value Bundle flag and contents, then the
             * callback binder, under TRANSACTION_add.
             */
            @Override
            public void add(String cardType, String cardId, Bundle value, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_add, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the params Bundle flag and contents, then the listener's binder.
             * The Stub turns that binder back into an EventListener2 before calling register.
             */
            @Override
            public void register(Bundle params, EventListener2 listener)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // The listener goes over as its binder. The service therefore holds a
                    // reference it can call back through, not a copy of the listener object.
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_register, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Same layout as register, sent under TRANSACTION_unregister: the params Bundle flag
             * and contents, then the listener binder.
             */
            @Override
            public void unregister(Bundle params, EventListener2 listener)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregister, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, cardId, the value Bundle flag and contents, then the
             * callback binder. Only TRANSACTION_replace distinguishes this request from add on the
             * wire.
             */
            @Override
            public void replace(String cardType, String cardId, Bundle value, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_replace, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token and three strings (effect, name, key), then the value Bundle flag
             * and contents and the callback binder. The Stub reads three strings in a row, so the
             * service receives them strictly by position.
             */
            @Override
            public void merge(String effect, String name, String key, Bundle value,
                              IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(effect);
                    data2.writeString(name);
                    data2.writeString(key);
                    if (value != null) {
                        data2.writeInt(1);
                        value.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_merge, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, three strings (cardType, cardId, name) and the data Bundle flag
             * and contents, with no callback. The reply carries only the exception status, so a
             * normal return means the service's store call returned without throwing.
             */
            @Override
            public void store(String cardType, String cardId, String name, Bundle data)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    data2.writeString(name);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // There is no binder to write after the Bundle, and the Stub reads nothing
                    // after the bundle for this code.
                    mRemote.transact(Stub.TRANSACTION_store, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Returns a String. Writes the token, the cardType string and the key Bundle flag and
             * contents, then reads the exception header and the string the service method
             * returned.
             */
            @Override
            public String readValue(String cardType, Bundle key) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    if (key != null) {
                        data2.writeInt(1);
                        key.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_readValue, data2, data1, 0);
                    data1.readException();
                    // Holds whatever the Stub wrote with writeString, so a null returned by the
                    // implementation arrives here as null.
                    return data1.readString();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, cardId, the data Bundle flag and contents, then the
             * callback binder, under TRANSACTION_fetch.
             */
            @Override
            public void fetch(String cardType, String cardId, Bundle data, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_fetch, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, cardId, the params Bundle flag and contents, then the
             * listener's binder. The Stub rebuilds the listener with
             * DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface.
             */
            @Override
            public void listen(String cardType, String cardId, Bundle params,
                               DeviceAlarmEventListener listener) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    data2.writeString(cardId);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    // A null listener is sent as a null binder. Whatever the Stub's asInterface
                    // returns for that value is what the service's listen receives.
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_listen, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the params Bundle flag and contents, then the
             * DeviceAlarmEventListener binder, under TRANSACTION_listenAll.
             */
            @Override
            public void listenAll(Bundle params, DeviceAlarmEventListener listener)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_listenAll, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the data Bundle flag and contents, then the callback binder; the
             * reply is only the exception status.
             */
            @Override
            public void poll(Bundle data, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_poll, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the cardType string, the data Bundle flag and contents, then the
             * callback binder, under TRANSACTION_flush.
             */
            @Override
            public void flush(String cardType, Bundle data, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_flush, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, the condition Bundle flag and contents, then the
             * callback binder. This is the same layout as flush, remove and pause under a
             * different code.
             */
            @Override
            public void close(String cardType, Bundle condition, IResultCallback callback)
                    throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    if (condition != null) {
                        data2.writeInt(1);
                        condition.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_close, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, cardType, the params Bundle flag and contents, then the
             * LocationListener2 binder. The Stub rebuilds that binder with
             * LocationListener2.LocationListenerStub.asInterface.
             */
            @Override
            public void bindListener(String cardType, Bundle params,
                                     LocationListener2 listener) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    data2.writeString(cardType);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_bindListener, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the params Bundle flag and contents, then the LocationListener2
             * binder, under TRANSACTION_bindAll.
             */
            @Override
            public void bindAll(Bundle params, LocationListener2 listener) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_bindAll, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the effects Bundle flag and contents, then the callback binder.
             * This is the same layout as stop, distinguished only by TRANSACTION_cancel.
             */
            @Override
            public void cancel(Bundle effects, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (effects != null) {
                        data2.writeInt(1);
                        effects.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_cancel, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the msgs Bundle flag and contents, then the callback binder. The
             * whole Bundle is flattened into this one request parcel, so its size adds directly to
             * the transaction.
             */
            @Override
            public void deliver(Bundle msgs, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (msgs != null) {
                        data2.writeInt(1);
                        msgs.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_deliver, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the params Bundle flag and contents, then the callback binder,
             * under the code FIRST_CALL_TRANSACTION + 48, which is 49.
             */
            @Override
            public void query(Bundle params, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (params != null) {
                        data2.writeInt(1);
                        params.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_query, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Writes the token, the data Bundle flag and contents, then the callback binder, under
             * the code FIRST_CALL_TRANSACTION + 50, which is 51.
             */
            @Override
            public void pushEvent(Bundle data, IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    if (data != null) {
                        data2.writeInt(1);
                        data.writeToParcel(data2, 0);
                    } else {
                        data2.writeInt(0);
                    }
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_pushEvent, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }

            /**
             * Request is the token and one callback binder, with no Bundle or flag. It uses the
             * highest code, FIRST_CALL_TRANSACTION + 51, which is 52.
             */
            @Override
            public void setListener(IResultCallback callback) throws RemoteException
            {
                String interfaceDescriptor = getInterfaceDescriptor();
                android.os.Parcel data2 = android.os.Parcel.obtain();
                android.os.Parcel data1 = android.os.Parcel.obtain();
                try {
                    data2.writeInterfaceToken(interfaceDescriptor);
                    // A null callback goes over as a null binder. Whatever
                    // IResultCallback.RemoteResultCallback.asInterface returns for it is passed to
                    // the service's setListener.
                    data2.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setListener, data2, data1, 0);
                    data1.readException();
                } finally {
                    data1.recycle();
                    data2.recycle();
                }
            }
        }

        /**
         * Stub
         */
        public Stub()
        {
            // attachInterface records this object under DESCRIPTOR. That registration is what lets
            // queryLocalInterface in asInterface return this same object to callers in the
            // service's own process, so their calls bypass parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * interface
         *
         * @param binder binder
         * @return IVelriTraOpenService
         */
        public static IVelriTraOpenService asInterface(IBinder binder)
        {
            // A null binder yields null rather than a proxy, so callers have to check the result
            // before use.
            if (binder == null) {
                return null;
            }

            // queryLocalInterface returns the object registered through attachInterface only when
            // the binder lives in this process and was registered under the same descriptor. For a
            // binder from another process it returns null.
            IInterface queryInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local match is returned as it is. Calls on it run directly on the service object
            // in the caller's thread with no Parcel involved, so the implementation receives the
            // caller's own Bundle and list objects rather than unmarshalled copies.
            if ((queryInterface != null) && (queryInterface instanceof IVelriTraOpenService)) {
                return (IVelriTraOpenService) queryInterface;
            }

            // Any other binder is wrapped in a new Proxy2 on each call; this method keeps no cache
            // of proxies.
            return new Proxy2(binder);
        }

        /**
         * On the service side the Stub is itself the Binder, so it returns this. Writing it into a
         * Parcel therefore sends the service object's own binder.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Invoked by the binder framework for each incoming transaction; remote calls arrive on
         * binder threads, so implementations may see several calls at once. Each case checks the
         * token, reads the arguments in exactly the order the matching Proxy2 method wrote them,
         * calls the abstract method, and writes the exception header followed by any return value.
         * Returning true reports the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Dispatch uses the numeric code alone. For example, code 1 (FIRST_CALL_TRANSACTION +
            // 0) goes to queryStatus and code 50 (FIRST_CALL_TRANSACTION + 49) goes to send,
            // whatever order the cases appear in.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered
                // without a token check by writing DESCRIPTOR as the whole reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Reads, in order, the token, the iotType int, the Bundle presence int and the
                // optional bundle. The int result goes into the reply after the exception header.
                case TRANSACTION_queryStatus: {
                    // enforceInterface reads the token Proxy2 wrote and throws SecurityException
                    // if it does not match DESCRIPTOR. It also moves the read position past the
                    // token, so it must run before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates method arguments left to right, so the first readInt yields
                    // iotType and the second the Bundle flag, and createFromParcel runs only when
                    // that flag is nonzero. Splitting these reads into separate statements in
                    // another order would misalign every later field.
                    int result = queryStatus(data.readInt(), data.readInt() != 0 ?
                            Bundle.CREATOR.createFromParcel(data) : null);
                    // The header must come before the result, because Proxy2 calls readException
                    // before readInt. If queryStatus throws, both writes are skipped and the
                    // exception propagates out of onTransact.
                    reply.writeNoException();
                    // The implementation's int is written directly after the header, in the
                    // position Proxy2's readInt expects.
                    reply.writeInt(result);
                    return true;
                }
                // Reads the token and the optional Bundle, calls isReady, then encodes the boolean
                // as an int in the reply.
                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isReady(data.readInt() != 0 ?
                            Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // Booleans travel as 1 or 0. Proxy2 turns any nonzero value back into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Reached for code 50. Reads the optional Bundle and then the callback binder, in
                // the same order Proxy2.send wrote them.
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    // IResultCallback.RemoteResultCallback.asInterface converts the raw binder
                    // read from the parcel into an IResultCallback before send is called.
                    send(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    // A void call still writes the no-exception header, because Proxy2 calls
                    // readException on every reply.
                    reply.writeNoException();
                    return true;
                }
                // Reads the event string, then the optional filter Bundle, then the listener
                // binder, which EventListener2.EventListenerStub.asInterface wraps before
                // subscribe runs.
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    subscribe(data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            EventListener2.EventListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the listener binder, matching the two fields
                // Proxy2.unsubscribe writes after the token.
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    unsubscribe(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            EventListener2.EventListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, then the Bundle flag and optional bundle, then the callback
                // binder. The two leading readInt calls are evaluated left to right, so the first
                // is the int argument and the second the flag.
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    sendCommand(data.readInt(), data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string list via createStringArrayList, a string, the optional
                // Bundle and the callback binder, in exactly the order Proxy2.sendCommandList
                // wrote them.
                case TRANSACTION_sendCommandList: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList returns null when the proxy wrote a null list (count
                    // -1) and a new list otherwise, so the implementation can receive null here.
                    sendCommandList(data.readInt(), data.createStringArrayList(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string and the optional Bundle, then returns the
                // implementation's String after the exception header.
                case TRANSACTION_getDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getDeviceInfo(data.readInt(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // writeString accepts null, so a null result from getDeviceInfo is passed back
                    // to the caller as null.
                    reply.writeString(result);
                    return true;
                }
                // Reads three strings, the optional Bundle and the callback binder. The three
                // readString calls map by position to deviceName, productId and deviceType.
                case TRANSACTION_control: {
                    data.enforceInterface(DESCRIPTOR);
                    control(data.readString(), data.readString(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder, matching
                // Proxy2.execute.
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    execute(data.readString(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the string list, the optional Bundle and the callback binder for
                // batchOperate.
                case TRANSACTION_batchOperate: {
                    data.enforceInterface(DESCRIPTOR);
                    batchOperate(data.createStringArrayList(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the string list, the optional Bundle and the callback binder. The layout
                // matches batchOperate, so only the code separates the two.
                case TRANSACTION_fetchList: {
                    data.enforceInterface(DESCRIPTOR);
                    fetchList(data.createStringArrayList(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the string list and the optional Bundle, then writes the String returned
                // by queryListResult after the exception header.
                case TRANSACTION_queryListResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = queryListResult(data.createStringArrayList(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // The return value follows the no-exception header, where
                    // Proxy2.queryListResult reads it with readString.
                    reply.writeString(result);
                    return true;
                }
                // Reads the optional Bundle and the callback binder for observe.
                case TRANSACTION_observe: {
                    data.enforceInterface(DESCRIPTOR);
                    observe(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the name string and the callback binder. There is no Bundle flag to
                // consume for this code.
                case TRANSACTION_attach: {
                    data.enforceInterface(DESCRIPTOR);
                    attach(data.readString(),
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads a single string and calls detach. The reply holds only the exception
                // header.
                case TRANSACTION_detach: {
                    data.enforceInterface(DESCRIPTOR);
                    detach(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads three strings and the callback binder for connect.
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    connect(data.readString(),
                            data.readString(),
                            data.readString(),
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Nothing follows the token for this code, so reset is called as soon as
                // enforceInterface succeeds.
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                }
                // Reads three strings and the callback binder. This is the same wire form as
                // connect, told apart only by TRANSACTION_bind.
                case TRANSACTION_bind: {
                    data.enforceInterface(DESCRIPTOR);
                    bind(data.readString(),
                            data.readString(),
                            data.readString(),
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string, the Bundle flag with the optional bundle, then the
                // callback binder. Here the flag is read after the string, not straight after the
                // first int.
                case TRANSACTION_bindWithId: {
                    data.enforceInterface(DESCRIPTOR);
                    bindWithId(data.readInt(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string, the optional Bundle and the callback binder for
                // executeWithId.
                case TRANSACTION_executeWithId: {
                    data.enforceInterface(DESCRIPTOR);
                    executeWithId(data.readInt(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the callback binder for start.
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    start(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string, the optional Bundle and the callback binder for
                // startWithId.
                case TRANSACTION_startWithId: {
                    data.enforceInterface(DESCRIPTOR);
                    startWithId(data.readInt(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder. This is the same
                // wire form as execute under a different code.
                case TRANSACTION_startNamed: {
                    data.enforceInterface(DESCRIPTOR);
                    startNamed(data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the callback binder for stop.
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for pause.
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    pause(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for resume.
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    resume(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for update.
                case TRANSACTION_update: {
                    data.enforceInterface(DESCRIPTOR);
                    update(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder for modify.
                case TRANSACTION_modify: {
                    data.enforceInterface(DESCRIPTOR);
                    modify(data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for remove.
                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    remove(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder for
                // removeWithKey.
                case TRANSACTION_removeWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    removeWithKey(data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, a string list, the optional Bundle and the callback binder.
                // The list is read between the strings and the flag, where Proxy2.addAll wrote it.
                case TRANSACTION_addAll: {
                    data.enforceInterface(DESCRIPTOR);
                    addAll(data.readString(), data.readString(), data.createStringArrayList(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder for add.
                case TRANSACTION_add: {
                    data.enforceInterface(DESCRIPTOR);
                    add(data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the listener binder, which
                // EventListener2.EventListenerStub.asInterface wraps before register is called.
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    register(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            EventListener2.EventListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the listener binder for unregister, in the same
                // form register uses.
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    unregister(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            EventListener2.EventListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder for replace.
                case TRANSACTION_replace: {
                    data.enforceInterface(DESCRIPTOR);
                    replace(data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads three strings, the optional Bundle and the callback binder for merge.
                case TRANSACTION_merge: {
                    data.enforceInterface(DESCRIPTOR);
                    merge(data.readString(), data.readString(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads three strings and the optional Bundle, with no binder after it, because
                // Proxy2.store sends no callback.
                case TRANSACTION_store: {
                    data.enforceInterface(DESCRIPTOR);
                    store(data.readString(),
                            data.readString(),
                            data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                // Reads one string and the optional Bundle, then writes the String returned by
                // readValue after the exception header.
                case TRANSACTION_readValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = readValue(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // A null return is written as a null string, and Proxy2.readValue reads it
                    // back as null.
                    reply.writeString(result);
                    return true;
                }
                // Reads two strings, the optional Bundle and the callback binder for fetch.
                case TRANSACTION_fetch: {
                    data.enforceInterface(DESCRIPTOR);
                    fetch(data.readString(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings, the optional Bundle and the listener binder, which
                // DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface wraps before
                // listen is called.
                case TRANSACTION_listen: {
                    data.enforceInterface(DESCRIPTOR);
                    listen(data.readString(), data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the DeviceAlarmEventListener binder for listenAll.
                case TRANSACTION_listenAll: {
                    data.enforceInterface(DESCRIPTOR);
                    listenAll(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the callback binder for poll.
                case TRANSACTION_poll: {
                    data.enforceInterface(DESCRIPTOR);
                    poll(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for flush.
                case TRANSACTION_flush: {
                    data.enforceInterface(DESCRIPTOR);
                    flush(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the callback binder for close.
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    close(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string, the optional Bundle and the listener binder, which
                // LocationListener2.LocationListenerStub.asInterface wraps before bindListener
                // runs.
                case TRANSACTION_bindListener: {
                    data.enforceInterface(DESCRIPTOR);
                    bindListener(data.readString(),
                            data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            LocationListener2.LocationListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the LocationListener2 binder for bindAll.
                case TRANSACTION_bindAll: {
                    data.enforceInterface(DESCRIPTOR);
                    bindAll(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            LocationListener2.LocationListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the callback binder for cancel.
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    cancel(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reads the optional Bundle and the callback binder for deliver.
                case TRANSACTION_deliver: {
                    data.enforceInterface(DESCRIPTOR);
                    deliver(data.readInt() != 0 ?
                                    Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reached for code 49. Reads the optional Bundle and the callback binder for
                // query.
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    query(data.readInt() != 0
                                    ? Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reached for code 51. Reads the optional Bundle and the callback binder for
                // pushEvent.
                case TRANSACTION_pushEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    pushEvent(data.readInt() != 0
                                    ? Bundle.CREATOR.createFromParcel(data) : null,
                            IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Reached for code 52. Only a callback binder follows the token, and it is wrapped
                // by IResultCallback.RemoteResultCallback.asInterface before setListener runs.
                case TRANSACTION_setListener: {
                    data.enforceInterface(DESCRIPTOR);
                    setListener(IResultCallback.RemoteResultCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes no case handles, such as any above FIRST_CALL_TRANSACTION + 51, fall through
            // to Binder.onTransact. That handles the framework's own codes and returns false for
            // unknown ones.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * send
     *
     * @param params Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void send(Bundle params, IResultCallback callback) throws RemoteException;

    /**
     * queryStatus
     *
     * @param iotType be int
     * @param info Bundle
     * @return be int
     * @throws RemoteException ipc common exception
     */
    int queryStatus(int iotType, Bundle info) throws RemoteException;

    /**
     * isReady
     *
     * @param info Bundle
     * @return be boolean
     * @throws RemoteException ipc common exception
     */
    boolean isReady(Bundle info) throws RemoteException;

    /**
     * subscribe
     *
     * @param eventName String
     * @param params Bundle
     * @param listener EventListener2
     * @throws RemoteException ipc common exception
     */
    void subscribe(String eventName, Bundle params, EventListener2 listener)
            throws RemoteException;

    /**
     * unsubscribe
     *
     * @param params Bundle
     * @param listener EventListener2
     * @throws RemoteException ipc common exception
     */
    void unsubscribe(Bundle params, EventListener2 listener) throws RemoteException;

    /**
     * sendCommand
     *
     * @param iotType int
     * @param info Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void sendCommand(int iotType, Bundle info, IResultCallback callback) throws RemoteException;

    /**
     * sendCommandList
     *
     * @param iotType int
     * @param deviceNameList List<String>
     * @param cmd String
     * @param parameter Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void sendCommandList(int iotType, List<String> deviceNameList,
                         String cmd, Bundle parameter, IResultCallback callback) throws RemoteException;

    /**
     * getDeviceInfo
     *
     * @param iotType int
     * @param deviceName String
     * @param info Bundle
     * @return String
     * @throws RemoteException ipc common exception
     */
    String getDeviceInfo(int iotType, String deviceName, Bundle info) throws RemoteException;

    /**
     * control
     *
     * @param deviceName String
     * @param productId String
     * @param deviceType String
     * @param cmd Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void control(String deviceName, String productId, String deviceType,
                 Bundle cmd, IResultCallback callback) throws RemoteException;

    /**
     * execute
     *
     * @param effect String
     * @param name String
     * @param config Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void execute(String effect, String name, Bundle config, IResultCallback callback) throws RemoteException;

    /**
     * batchOperate
     *
     * @param deviceNames List<String>
     * @param options Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void batchOperate(List<String> deviceNames, Bundle options, IResultCallback callback) throws RemoteException;

    /**
     * fetchList
     *
     * @param cardNames List<String>
     * @param callback IResultCallback
     * @param args Bundle
     * @throws RemoteException ipc common exception
     */
    void fetchList(List<String> cardNames, Bundle args, IResultCallback callback) throws RemoteException;

    /**
     * queryListResult
     *
     * @param cardNames List<String>
     * @param args Bundle
     * @return String
     * @throws RemoteException ipc common exception
     */
    String queryListResult(List<String> cardNames, Bundle args) throws RemoteException;

    /**
     * observe
     *
     * @param params Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void observe(Bundle params, IResultCallback callback) throws RemoteException;

    /**
     * attach
     *
     * @param name String
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void attach(String name, IResultCallback callback) throws RemoteException;

    /**
     * detach
     *
     * @param name String
     * @throws RemoteException ipc common exception
     */
    void detach(String name) throws RemoteException;

    /**
     * connect
     *
     * @param cardType String
     * @param cardId String
     * @param name String
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void connect(String cardType, String cardId, String name, IResultCallback callback)
            throws RemoteException;

    /**
     * reset
     *
     * @throws RemoteException ipc common exception
     */
    void reset() throws RemoteException;

    /**
     * bind
     *
     * @param cardType String
     * @param cardId String
     * @param name String
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void bind(String cardType, String cardId, String name, IResultCallback callback)
            throws RemoteException;

    /**
     * bindWithId
     *
     * @param iotType int
     * @param name String
     * @param option Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void bindWithId(int iotType, String name, Bundle option, IResultCallback callback)
            throws RemoteException;

    /**
     * executeWithId
     *
     * @param iotType int
     * @param ability String
     * @param drives Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void executeWithId(int iotType, String ability, Bundle drives, IResultCallback callback)
            throws RemoteException;

    /**
     * start
     *
     * @param args Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void start(Bundle args, IResultCallback callback) throws RemoteException;

    /**
     * startWithId
     *
     * @param iotType int
     * @param name String
     * @param condition Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void startWithId(int iotType, String name, Bundle condition, IResultCallback callback)
            throws RemoteException;

    /**
     * startNamed
     *
     * @param effect String
     * @param ability String
     * @param config Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void startNamed(String effect, String ability, Bundle config, IResultCallback callback)
            throws RemoteException;

    /**
     * stop
     *
     * @param effects Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void stop(Bundle effects, IResultCallback callback) throws RemoteException;

    /**
     * pause
     *
     * @param target String
     * @param action Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void pause(String target, Bundle action, IResultCallback callback) throws RemoteException;

    /**
     * resume
     *
     * @param cardType String
     * @param action Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void resume(String cardType, Bundle action, IResultCallback callback) throws RemoteException;

    /**
     * update
     *
     * @param target String
     * @param data Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void update(String target, Bundle data, IResultCallback callback) throws RemoteException;

    /**
     * modify
     *
     * @param cardType String
     * @param cardId String
     * @param update Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void modify(String cardType, String cardId, Bundle update, IResultCallback callback)
            throws RemoteException;

    /**
     * remove
     *
     * @param target String
     * @param condition Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void remove(String target, Bundle condition, IResultCallback callback) throws RemoteException;

    /**
     * removeWithKey
     *
     * @param cardType String
     * @param cardId String
     * @param key Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void removeWithKey(String cardType, String cardId, Bundle key, IResultCallback callback)
            throws RemoteException;

    /**
     * addAll
     *
     * @param cardType String
     * @param cardId String
     * @param deviceName List<String>
     * @param value Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void addAll(String cardType, String cardId, List<String> deviceName, Bundle value,
                IResultCallback callback) throws RemoteException;

    /**
     * add
     *
     * @param cardType String
     * @param cardId String
     * @param value Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void add(String cardType, String cardId, Bundle value, IResultCallback callback)
            throws RemoteException;

    /**
     * register
     *
     * @param params Bundle
     * @param listener EventListener2
     * @throws RemoteException ipc common exception
     */
    void register(Bundle params, EventListener2 listener) throws RemoteException;

    /**
     * unregister
     *
     * @param params Bundle
     * @param listener EventListener2
     * @throws RemoteException ipc common exception
     */
    void unregister(Bundle params, EventListener2 listener) throws RemoteException;

    /**
     * replace
     *
     * @param cardType String
     * @param cardId String
     * @param value Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void replace(String cardType, String cardId, Bundle value, IResultCallback callback)
            throws RemoteException;

    /**
     * merge
     *
     * @param cardType String
     * @param cardId String
     * @param deviceUUid String
     * @param value Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void merge(String cardType, String cardId, String deviceUUid, Bundle value,
               IResultCallback callback) throws RemoteException;

    /**
     * store
     *
     * @param cardType cardType
     * @param cardId cardId
     * @param propertyName propertyName
     * @param value value Bundle
     * @throws RemoteException ipc common exception
     */
    void store(String cardType, String cardId, String propertyName, Bundle value) throws RemoteException;

    /**
     * readValue
     *
     * @param cardType cardType
     * @param key key
     * @return String
     * @throws RemoteException ipc common exception
     */
    String readValue(String cardType, Bundle key) throws RemoteException;

    /**
     * fetch
     *
     * @param cardType cardType
     * @param cardId cardId
     * @param data data Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void fetch(String cardType, String cardId, Bundle data, IResultCallback callback)
            throws RemoteException;

    /**
     * listen
     *
     * @param cardType String
     * @param cardId String
     * @param params Bundle
     * @param listener DeviceAlarmEventListener
     * @throws RemoteException ipc common exception
     */
    void listen(String cardType, String cardId, Bundle params,
                DeviceAlarmEventListener listener) throws RemoteException;

    /**
     * listenAll
     *
     * @param params Bundle
     * @param listener DeviceAlarmEventListener
     * @throws RemoteException ipc common exception
     */
    void listenAll(Bundle params, DeviceAlarmEventListener listener) throws RemoteException;

    /**
     * poll
     *
     * @param data Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void poll(Bundle data, IResultCallback callback) throws RemoteException;

    /**
     * flush
     *
     * @param cardType String
     * @param data Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void flush(String cardType, Bundle data, IResultCallback callback) throws RemoteException;

    /**
     * close
     *
     * @param cardType String
     * @param condition Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void close(String cardType, Bundle condition, IResultCallback callback) throws RemoteException;

    /**
     * bindListener
     *
     * @param cardType String
     * @param params Bundle
     * @param listener LocationListener2
     * @throws RemoteException ipc common exception
     */
    void bindListener(String cardType, Bundle params, LocationListener2 listener) throws RemoteException;

    /**
     * bindAll
     *
     * @param params Bundle
     * @param listener LocationListener2
     * @throws RemoteException ipc common exception
     */
    void bindAll(Bundle params, LocationListener2 listener) throws RemoteException;

    /**
     * cancel
     *
     * @param effects Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void cancel(Bundle effects, IResultCallback callback) throws RemoteException;

    /**
     * deliver
     *
     * @param msgs Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void deliver(Bundle msgs, IResultCallback callback) throws RemoteException;

    /**
     * query
     *
     * @param params Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void query(Bundle params, IResultCallback callback) throws RemoteException;

    /**
     * pushEvent
     *
     * @param data Bundle
     * @param callback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void pushEvent(Bundle data, IResultCallback callback) throws RemoteException;

    /**
     * setListener
     *
     * @param velriTraDataCallback IResultCallback
     * @throws RemoteException ipc common exception
     */
    void setListener(IResultCallback velriTraDataCallback)
            throws RemoteException;
}
