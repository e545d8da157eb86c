/*
 * Declares the NLU service calls and, in Stub.Proxy, how they are marshalled on the client side.
 * Each proxy method fills a parcel with the interface token and its arguments and sends it through
 * transact under its own code. It then turns any exception the service recorded in the reply into
 * a thrown one, and reads a string or int answer. The nine analyses share analyze, which differs
 * only by index. getVersionInfo and systemInit send no arguments. Both parcels are recycled on
 * every path.
 */
package com.huawei.hiai.nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the AI engine's NLU service (bound by the action
 * "com.huawei.hiai.nlu.service.INLUService"): each analysis takes the words and a callback and
 * answers JSON at once; the callback gets the same result. Every call is a blocking binder call.
 */
public interface INLUService extends IInterface {
    String getAppNlpResult(String words, INLUCallback callback) throws RemoteException;

    String getAssistantIntention(String words, INLUCallback callback) throws RemoteException;

    String getCategory(String words, INLUCallback callback) throws RemoteException;

    String getChatIntention(String words, INLUCallback callback) throws RemoteException;

    String getChatNlpResult(String words, INLUCallback callback) throws RemoteException;

    String getEntity(String words, INLUCallback callback) throws RemoteException;

    String getKeywords(String words, INLUCallback callback) throws RemoteException;

    String getWordPos(String words, INLUCallback callback) throws RemoteException;

    String getWordSegment(String words, INLUCallback callback) throws RemoteException;

    String getVersionInfo() throws RemoteException;

    int systemInit() throws RemoteException;

    /**
     * Binder base; asInterface wraps a remote binder in a Proxy.
     */
    abstract class Stub extends android.os.Binder implements INLUService {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUService";

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the service binder
         * @return the interface
         */
        public static INLUService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when one was attached in this process
            // under this descriptor. For a binder from another process it is null, and a Proxy is
            // used instead.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INLUService) {
                return (INLUService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Marshals the analyses as transactions 1 to 9 (the order above), then getVersionInfo
         * (10) and systemInit (11).
         */
        private static class Proxy implements INLUService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends data under code FIRST_CALL_TRANSACTION + index and returns the reply for the
             * caller to read and recycle. data is always recycled, on success or on failure. reply
             * is recycled here only when the call fails, since on success it passes to the caller.
             * Flags 0 makes the call block until the service answers.
             */
            private Parcel transact(int index, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Throws here if the service recorded an exception in the reply, so a failed
                    // call never yields a result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the token, then the words, then the callback binder, the order in which the
             * service reads them; a null callback goes out as a null binder. The index picks the
             * analysis: getEntity passes 5 and so sends FIRST_CALL_TRANSACTION + 5, which is
             * transaction 6.
             */
            private String analyze(int index, String words, INLUCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(words);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = transact(index, data);
                try {
                    // readString returns null when the service wrote a null string, so callers can
                    // get null as well as JSON.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getAppNlpResult(String words, INLUCallback callback) throws RemoteException {
                // Each index must match the service's code for that method; giving two methods the
                // same index would send both to the same service call.
                return analyze(0, words, callback);
            }

            @Override
            public String getAssistantIntention(String words, INLUCallback callback) throws RemoteException {
                return analyze(1, words, callback);
            }

            @Override
            public String getCategory(String words, INLUCallback callback) throws RemoteException {
                return analyze(2, words, callback);
            }

            @Override
            public String getChatIntention(String words, INLUCallback callback) throws RemoteException {
                return analyze(3, words, callback);
            }

            @Override
            public String getChatNlpResult(String words, INLUCallback callback) throws RemoteException {
                return analyze(4, words, callback);
            }

            @Override
            public String getEntity(String words, INLUCallback callback) throws RemoteException {
                return analyze(5, words, callback);
            }

            @Override
            public String getKeywords(String words, INLUCallback callback) throws RemoteException {
                return analyze(6, words, callback);
            }

            @Override
            public String getWordPos(String words, INLUCallback callback) throws RemoteException {
                return analyze(7, words, callback);
            }

            @Override
            public String getWordSegment(String words, INLUCallback callback) throws RemoteException {
                return analyze(8, words, callback);
            }

            @Override
            public String getVersionInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = transact(9, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int systemInit() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = transact(10, data);
                try {
                    // systemInit's reply carries an int rather than a string, so it is read with
                    // readInt.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
