/*
 * Defines the binder contract for a messaging service that sends, revokes and stores messages,
 * makes JSON requests, runs an encoder and registers callbacks. Callers get an ICaasMtsService
 * from Stub.asInterface. It returns the local object when the service lives in the same process
 * and otherwise wraps the binder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel in a fixed order and sends it under its own transaction code.
 * Stub.onTransact checks the token, reads the same fields in the same order and calls the
 * implementation. All calls except createEncoder are one-way, and when the remote side does not
 * handle a code, Proxy repeats the call on a process-wide default implementation that
 * setDefaultImpl installs once.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

/**
 * Messages service interface
 */
public interface ICaasMtsService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICaasMtsService {
        /**
         * The interface token: every Proxy call writes it first, and enforceInterface on the Stub
         * side checks it before reading anything else. Both processes must use the identical
         * string, or every call fails that check.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.mts.ICaasMtsService";

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, one per method, and both
         * processes must agree on each number. Renumbering or inserting a code breaks peers built
         * against the old table. For example, requestByJsonAndScenario is FIRST_CALL_TRANSACTION +
         * 13 even though onTransact lists its case before sendMessage (+6).
         */
        static final int TRANSACTION_init = android.os.IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_registerMtsCloudCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_unRegisterMtsCloudCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_registerMtsMessageCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_unRegisterMtsMessageCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_requestByJson = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_sendMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_revokeMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_notifyMsgInsertDb = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_createEncoder = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_encode = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_deleteEncode = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_setEncodeCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_requestByJsonAndScenario = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it, so callers in the same process skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.caas.messages.aidl.mts.ICaasMtsService
         * interface, generating a proxy if needed.
         *
         * @param obj The binder
         * @return ICaasMtsService The object as an ICaasMtsService
         */
        public static ICaasMtsService asInterface(IBinder obj) {
            // A null binder yields a null service rather than a proxy, so callers must check the
            // result.
            if ((obj == null)) {
                return null;
            }
            // When the binder is a Stub in this process, queryLocalInterface returns it and calls
            // go straight to the implementation. The instanceof check rejects a local interface
            // registered under this descriptor that is not of this type.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICaasMtsService))) {
                return ((ICaasMtsService) iin);
            }
            // Otherwise every call is marshalled through a Proxy; a new Proxy is built on each
            // asInterface call rather than cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case verifies the interface token, reads arguments in exactly the order the
         * matching Proxy method wrote them, then calls the implementation. Returning true marks
         * the code as handled. Unknown codes go to Binder.onTransact, which returns false for
         * codes it does not know, and that false result makes the calling Proxy fall back to the
         * default implementation.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for this binder's descriptor; nothing is read from
                // data, so there is no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The caller sent this with FLAG_ONEWAY and does not wait, so nothing is written
                // to reply; createEncoder is the only case that writes one.
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    this.init(type);
                    return true;
                }
                // The callback arrives as a binder reference and is turned back into the callback
                // interface by that interface's own Stub.asInterface. Calls made on it then travel
                // back to the registering process.
                case TRANSACTION_registerMtsCloudCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback;
                    callback = com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerMtsCloudCallback(callback);
                    return true;
                }
                // Decoded the same way as registration. The same callback object on the caller
                // side arrives here as the same binder, which lets an implementation match it
                // against the one it registered.
                case TRANSACTION_unRegisterMtsCloudCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback;
                    callback = com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterMtsCloudCallback(callback);
                    return true;
                }
                // Message callbacks use their own interface and their own pair of codes, separate
                // from the cloud callbacks, so each kind is registered and removed independently.
                case TRANSACTION_registerMtsMessageCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback;
                    callback = com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerMtsMessageCallback(callback);
                    return true;
                }
                case TRANSACTION_unRegisterMtsMessageCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback;
                    callback = com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterMtsMessageCallback(callback);
                    return true;
                }
                // Reads long, string, int in the Proxy's write order. A mismatch in order would
                // misread the bytes silently rather than raise an error.
                case TRANSACTION_requestByJson: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId = data.readLong();
                    String json = data.readString();
                    int category = data.readInt();
                    this.requestByJson(msgId, json, category);
                    return true;
                }
                // Fields are read positionally as long, string, int, string and passed on in that
                // order. The second string here is therefore the value the Proxy wrote last, and
                // it becomes the implementation's fourth argument.
                case TRANSACTION_requestByJsonAndScenario: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId = data.readLong();
                    String smc = data.readString();
                    int category = data.readInt();
                    String mime = data.readString();
                    this.requestByJsonAndScenario(msgId, smc, category, mime);
                    return true;
                }
                // The int marker before params says whether a MessageParams follows: non-zero
                // means one was written with writeToParcel and is rebuilt by its CREATOR, zero
                // means the caller passed null. For example, Proxy.sendMessage(5, "c", null) sends
                // 5, "c", 0, and this case calls sendMessage(5, "c", null).
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId;
                    msgId = data.readLong();
                    java.lang.String convId;
                    convId = data.readString();
                    com.huawei.caas.messages.aidl.im.model.MessageParams params;
                    if ((0 != data.readInt())) {
                        params = com.huawei.caas.messages.aidl.im.model.MessageParams.CREATOR.createFromParcel(data);
                    }
                    else {
                        params = null;
                    }
                    this.sendMessage(msgId, convId, params);
                    return true;
                }
                // Uses the same layout and null marker as sendMessage, only under its own code.
                case TRANSACTION_revokeMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId;
                    msgId = data.readLong();
                    java.lang.String convId;
                    convId = data.readString();
                    com.huawei.caas.messages.aidl.im.model.MessageParams params;
                    if ((0 != data.readInt())) {
                        params = com.huawei.caas.messages.aidl.im.model.MessageParams.CREATOR.createFromParcel(data);
                    }
                    else {
                        params = null;
                    }
                    this.revokeMessage(msgId, convId, params);
                    return true;
                }
                // Carries only the message id after the token.
                case TRANSACTION_notifyMsgInsertDb: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId = data.readLong();
                    this.notifyMsgInsertDb(msgId);
                    return true;
                }
                // The only two-way call. writeNoException must come before the int so the Proxy's
                // readException finds the status header ahead of readInt. If the implementation
                // throws a RuntimeException, Binder writes that exception into the reply instead
                // of a result.
                case TRANSACTION_createEncoder: {
                    data.enforceInterface(DESCRIPTOR);
                    String jsonData;
                    jsonData = data.readString();
                    int result = this.createEncoder(jsonData);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // createByteArray rebuilds the length-prefixed array that writeByteArray produced;
                // a null array from the caller arrives as null.
                case TRANSACTION_encode: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] data1 = data.createByteArray();
                    this.encode(data1);
                    return true;
                }
                // Carries nothing beyond the interface token.
                case TRANSACTION_deleteEncode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.deleteEncode();
                    return true;
                }
                // Decodes the encode callback the same way as the other callbacks; only one
                // callback is passed per call.
                case TRANSACTION_setEncodeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICaasEncodeDataCallback callback;
                    callback = ICaasEncodeDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.setEncodeCallback(callback);
                    return true;
                }
                // Codes outside this table, including ones from newer peers, go to Binder, whose
                // false result signals that the code was not handled.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side object for a service in another process, holding its binder. Each method
         * obtains a pooled Parcel and recycles it in finally, even when transact throws, so a
         * parcel must not be used after its method returns.
         */
        public static class Proxy implements ICaasMtsService {
            /**
             * Shared by every Proxy in the process as the fallback target when transact returns
             * false. Stub.setDefaultImpl fills it and refuses a second assignment.
             */
            public static ICaasMtsService sDefaultImpl;

            /**
             * The remote service's binder. asBinder returns it, so this proxy can itself be passed
             * through binder calls.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Exposes the token this proxy writes; it is not one of the interface methods.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The one-way pattern used by every method except createEncoder. It writes the token
             * and arguments, then sends with FLAG_ONEWAY and a null reply, returning without
             * waiting for the service to run the call. Errors inside the service are therefore
             * never reported back.
             */
            @Override
            public void init(int category) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(category);
                    // A false status means the remote did not handle the code. The call is then
                    // repeated locally on the default implementation if one is set, and otherwise
                    // dropped without notice.
                    boolean status = mRemote.transact(Stub.TRANSACTION_init, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().init(category);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * A null callback is sent as a null binder rather than rejected; all four register and
             * unregister methods and setEncodeCallback do the same.
             */
            @Override
            public void registerMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_registerMtsCloudCallback, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().registerMtsCloudCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unRegisterMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_unRegisterMtsCloudCallback, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().unRegisterMtsCloudCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_registerMtsMessageCallback, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().registerMtsMessageCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unRegisterMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_unRegisterMtsMessageCallback, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().unRegisterMtsMessageCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes long, string, int, matching the three reads in the requestByJson case.
             */
            @Override
            public void requestByJson(long msgId, String jsonData, int category) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(msgId);
                    data.writeString(jsonData);
                    data.writeInt(category);
                    boolean status = mRemote.transact(Stub.TRANSACTION_requestByJson, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().requestByJson(msgId, jsonData, category);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes long, string, int, string, with smc last; the stub must read them in this
             * same order.
             */
            @Override
            public void requestByJsonAndScenario(long msgId, String jsonData, int category, String smc) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(msgId);
                    data.writeString(jsonData);
                    data.writeInt(category);
                    data.writeString(smc);
                    boolean status = mRemote.transact(Stub.TRANSACTION_requestByJsonAndScenario, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().requestByJsonAndScenario(msgId, jsonData, category, smc);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * params is preceded by an int flag, 1 when present and 0 for null, so the stub knows
             * whether to read a MessageParams. Flag 0 passed to writeToParcel means no special
             * write flags.
             */
            @Override
            public void sendMessage(long msgId, String convId, com.huawei.caas.messages.aidl.im.model.MessageParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(msgId);
                    data.writeString(convId);
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_sendMessage, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().sendMessage(msgId, convId, params);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Uses the same layout as sendMessage, with its own transaction code.
             */
            @Override
            public void revokeMessage(long msgId, String convId, com.huawei.caas.messages.aidl.im.model.MessageParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(msgId);
                    data.writeString(convId);
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_revokeMessage, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().revokeMessage(msgId, convId, params);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends only the id; the service runs the call after this method has already returned.
             */
            @Override
            public void notifyMsgInsertDb(long msgId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(msgId);
                    boolean status = mRemote.transact(Stub.TRANSACTION_notifyMsgInsertDb, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().notifyMsgInsertDb(msgId);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Synchronous: flags 0 make the thread block until the service replies. readException
             * rethrows an exception the stub recorded, before readInt reads the result. The
             * fallback branch takes its value directly from the default implementation instead.
             * Both parcels are recycled in finally, reply first.
             */
            @Override
            public int createEncoder(String jsonData) throws RemoteException {
                int response = -1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonData);
                    boolean status = mRemote.transact(Stub.TRANSACTION_createEncoder, data, reply, 0);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        response = Stub.getDefaultImpl().createEncoder(jsonData);
                    } else {
                        reply.readException();
                        response = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            /**
             * The outgoing parcel is named parcel because the parameter is already called data.
             * The bytes are written with a length prefix so the stub's createByteArray can rebuild
             * the array.
             */
            @Override
            public void encode(byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeByteArray(data);
                    boolean status = mRemote.transact(Stub.TRANSACTION_encode, parcel, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().encode(data);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Sends only the interface token.
             */
            @Override
            public void deleteEncode() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_deleteEncode, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().deleteEncode();
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * The callback's binder travels in the parcel, so the service can later call back into
             * this process through it.
             */
            @Override
            public void setEncodeCallback(ICaasEncodeDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_setEncodeCallback, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setEncodeCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Installs the fallback used by every Proxy. Once a fallback is set, any further call
         * throws IllegalStateException, even when the new impl is null. Passing null while the
         * slot is empty returns false and leaves it empty; true means impl was stored.
         */
        public static boolean setDefaultImpl(ICaasMtsService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Each Proxy method reads this when transact returns false; null means no fallback is set.
         */
        public static ICaasMtsService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Default implementation that does nothing.
     */
    class Default implements ICaasMtsService {
        /**
         * Returns null, so a Default instance cannot be sent across binder and only works as a
         * local object, for example as the argument to setDefaultImpl.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Returns 0 without creating anything, so through this fallback createEncoder always
         * yields 0.
         */
        @Override
        public int createEncoder(String jsonData) throws RemoteException {
            return 0;
        }

        /**
         * This and the remaining methods ignore their arguments and return immediately.
         */
        @Override
        public void deleteEncode() throws RemoteException {}

        @Override
        public void encode(byte[] data) throws RemoteException {}

        @Override
        public void init(int category) throws RemoteException {}

        @Override
        public void notifyMsgInsertDb(long msgId) throws RemoteException {}

        @Override
        public void registerMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException {}

        @Override
        public void registerMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException {}

        /**
         * Ignores the request; as with the other void methods here, the caller cannot tell the
         * call had no effect.
         */
        @Override
        public void requestByJson(long msgId, String jsonData, int category) throws RemoteException {}

        @Override
        public void requestByJsonAndScenario(long msgId, String jsonData, int category, String mime) throws RemoteException {}

        @Override
        public void revokeMessage(long msgId, String convId, MessageParams msgParams) throws RemoteException {}

        @Override
        public void sendMessage(long msgId, String convId, MessageParams msgParams) throws RemoteException {}

        @Override
        public void setEncodeCallback(ICaasEncodeDataCallback callback) throws RemoteException {}

        @Override
        public void unRegisterMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException {}

        /**
         * The last no-op, completing the interface so Default can stand in for any method.
         */
        @Override
        public void unRegisterMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException {}
    }

    /**
     * request cloud services
     *
     * @param jsonData Json data
     * @param category Request Category
     */
    void requestByJson(long msgId, String jsonData, int category) throws RemoteException;

    /**
     * request cloud services by scenario
     *
     * @param jsonData Json data
     * @param category Request Category
     * @param mime mime type
     */
    void requestByJsonAndScenario(long msgId, String jsonData, int category, String mime) throws RemoteException;

    /**
     * Send the message
     *
     * @param msgId Message ID
     * @param convId Conversation ID
     * @param msgParams outgoing message parameters
     */
    void sendMessage(long msgId, String convId, MessageParams msgParams) throws RemoteException;

    /**
     * Revoke the message
     *
     * @param msgId Message ID
     * @param convId Conversation ID
     * @param msgParams revoke message parameters
     */
    void revokeMessage(long msgId, String convId, MessageParams msgParams) throws RemoteException;

    /**
     * notify message inserted into db
     *
     * @param msgId Message ID
     */
    void notifyMsgInsertDb(long msgId) throws RemoteException;

    /**
     * Create encoder
     *
     * @param jsonData Encoder parameters
     */
    int createEncoder(String jsonData) throws RemoteException;

    /**
     * Encode the datas to streams
     *
     * @param data Data to be encode
     */
    void encode(byte[] data) throws RemoteException;

    /**
     * Delete encoder
     */
    void deleteEncode() throws RemoteException;

    /**
     * Set encode callback
     *
     * @param callback callback
     */
    void setEncodeCallback(ICaasEncodeDataCallback callback) throws RemoteException;

    /**
     * Init service parameters
     */
    void init(int category) throws RemoteException;

    /**
     * Register callback
     *
     * @param callback will be registered to server
     */
    void registerMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException;

    /**
     * Unregister callback
     *
     * @param callback will be unregistered
     */
    void unRegisterMtsCloudCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback callback) throws RemoteException;

    /**
     * Register callback
     *
     * @param callback will be registered to server
     */
    void registerMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException;

    /**
     * Unregister callback
     *
     * @param callback will be unregistered
     */
    void unRegisterMtsMessageCallback(com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback callback) throws RemoteException;
}
