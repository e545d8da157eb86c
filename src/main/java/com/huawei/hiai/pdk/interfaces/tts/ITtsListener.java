/*
 * Carries TTS engine callbacks across processes in both directions. Proxy marshals each of the
 * nine callbacks into a parcel and sends it with code FIRST_CALL_TRANSACTION plus the method's
 * index. Stub.onTransact reads the same fields in the same order and calls the listener's method.
 * asInterface decides which side a caller gets, so a listener in the same process is called
 * without parceling. The parcel carries no field names, so the field order in each Proxy method
 * and in the matching case of onTransact must change together.
 */
package com.huawei.hiai.pdk.interfaces.tts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that the TTS engine calls back into (the counterpart of ITtsService): the
 * utterance's start, audio progress, finish and errors, and engine events.
 */
public interface ITtsListener extends IInterface {
    void onError(String utteranceId, String error) throws RemoteException;

    void onProgress(String utteranceId, byte[] audio, int textLength) throws RemoteException;

    void onFinish(String utteranceId) throws RemoteException;

    void onSpeechFinish(String utteranceId) throws RemoteException;

    void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException;

    void onSpeechStart(String utteranceId) throws RemoteException;

    void onStart(String utteranceId) throws RemoteException;

    void onResultCode(int resultCode) throws RemoteException;

    void onEvent(int eventType, Bundle params) throws RemoteException;

    /**
     * Binder base of the app's listener: unmarshals transactions 1 to 9 (the order of the
     * methods above). asInterface gives the local listener or a Proxy.
     */
    abstract class Stub extends Binder implements ITtsListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsListener";

        /**
         * Attaching the interface under DESCRIPTOR lets queryLocalInterface in asInterface find
         * this object when the binder lives in this process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the listener binder
         * @return the listener
         */
        public static ITtsListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITtsListener) {
                return (ITtsListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Maps the code to a method index: code 1 gives 0 (onError), and code 9 gives 8
            // (onEvent). Any code outside 1 to 9 goes to Binder's default handling.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token written by Proxy.start before any argument is read. A parcel with a
            // mismatching token throws instead of being read as listener arguments.
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    // Reads the utterance id, then the error, the same order in which
                    // Proxy.onError writes them.
                    String id = data.readString();
                    onError(id, data.readString());
                    break;
                case 1:
                    String utterance = data.readString();
                    // createByteArray reads the length-prefixed array written by writeByteArray
                    // and gives null when a null array was sent. The text length int follows the
                    // array.
                    byte[] audio = data.createByteArray();
                    onProgress(utterance, audio, data.readInt());
                    break;
                case 2:
                    onFinish(data.readString());
                    break;
                case 3:
                    onSpeechFinish(data.readString());
                    break;
                case 4:
                    String speech = data.readString();
                    onSpeechProgressChanged(speech, data.readInt());
                    break;
                case 5:
                    onSpeechStart(data.readString());
                    break;
                case 6:
                    onStart(data.readString());
                    break;
                case 7:
                    onResultCode(data.readInt());
                    break;
                // Only index 8 reaches default, because the range check has already sent
                // everything above 8 to the superclass.
                default:
                    int eventType = data.readInt();
                    // The int before the bundle is a presence flag written by Proxy.onEvent: 0
                    // means the params are null, and any other value means a Bundle follows in the
                    // parcel.
                    onEvent(eventType, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // Writes an empty exception header, which Proxy.send reads back with readException.
            // The null check covers a caller that passes no reply parcel.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        /**
         * Marshals each callback to a listener in another process.
         */
        private static class Proxy implements ITtsListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call synchronously (flags 0) and rethrows any exception the listener
             * reported through readException. Both parcels are recycled in finally, so a caller
             * must not use data after send returns or throws.
             */
            private void send(int index, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // For example, send(4, ...) for onSpeechProgressChanged goes out as code 5,
                    // which onTransact maps back to index 4.
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every call parcel starts with the interface token that onTransact checks with
             * enforceInterface.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onError(String utteranceId, String error) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                data.writeString(error);
                send(0, data);
            }

            @Override
            public void onProgress(String utteranceId, byte[] audio, int textLength) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                data.writeByteArray(audio);
                data.writeInt(textLength);
                send(1, data);
            }

            @Override
            public void onFinish(String utteranceId) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                send(2, data);
            }

            @Override
            public void onSpeechFinish(String utteranceId) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                send(3, data);
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                data.writeInt(progress);
                send(4, data);
            }

            @Override
            public void onSpeechStart(String utteranceId) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                send(5, data);
            }

            @Override
            public void onStart(String utteranceId) throws RemoteException {
                Parcel data = start();
                data.writeString(utteranceId);
                send(6, data);
            }

            @Override
            public void onResultCode(int resultCode) throws RemoteException {
                Parcel data = start();
                data.writeInt(resultCode);
                send(7, data);
            }

            @Override
            public void onEvent(int eventType, Bundle params) throws RemoteException {
                Parcel data = start();
                data.writeInt(eventType);
                // Writes 1 and then the bundle, or only 0. onTransact reads this flag before
                // deciding whether to unmarshal a Bundle.
                if (params != null) {
                    data.writeInt(1);
                    params.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(8, data);
            }
        }
    }
}
