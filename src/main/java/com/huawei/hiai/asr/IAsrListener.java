/*
 * Declares the callbacks the recognition service sends over binder and, in Stub, the receiving
 * side that rebuilds each call from its parcel. Stub checks the code range and the interface
 * token, reads the arguments in the order they were written, and calls the method that a subclass
 * such as ServiceCallback implements. No reply is written for these calls.
 */
package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that the speech recognition service calls back into (the counterpart of
 * IAsrService). Each call is one-way: the service does not wait for the app.
 */
public interface IAsrListener extends IInterface {
    void onBeginningOfSpeech() throws RemoteException;

    void onBufferReceived(byte[] buffer) throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onInit(Bundle params) throws RemoteException;

    void onResults(Bundle results) throws RemoteException;

    void onPartialResults(Bundle partialResults) throws RemoteException;

    void onRmsChanged(float rmsDb) throws RemoteException;

    void onEvent(int eventType, Bundle params) throws RemoteException;

    void onEnd() throws RemoteException;

    void onLexiconUpdated(String name, int reason) throws RemoteException;

    void onRecordStart() throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onSubText(Bundle subText) throws RemoteException;

    void onUpdateParams(Bundle params) throws RemoteException;

    /**
     * Binder base of the app's listener: unmarshals each transaction (codes 1 to 15, in the order
     * of the methods above) and calls the method.
     */
    abstract class Stub extends Binder implements IAsrListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrListener";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            // A zero flag means the sender wrote null and no Bundle data follows. Any other value
            // means a full Bundle comes next, so skipping the flag would misread every later
            // field.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 15 past FIRST_CALL_TRANSACTION, including the framework's own
            // system codes, go to Binder's default handling and never reach the switch.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 14) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token is not this descriptor, so a parcel
            // meant for another interface is rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onBeginningOfSpeech();
                    break;
                case 1:
                    onBufferReceived(data.createByteArray());
                    break;
                case 2:
                    onEndOfSpeech();
                    break;
                case 3:
                    onError(data.readInt());
                    break;
                case 4:
                    onInit(readBundle(data));
                    break;
                case 5:
                    onResults(readBundle(data));
                    break;
                case 6:
                    onPartialResults(readBundle(data));
                    break;
                case 7:
                    onRmsChanged(data.readFloat());
                    break;
                case 8:
                    // The int comes before the Bundle in the parcel, so it must be read first.
                    int eventType = data.readInt();
                    onEvent(eventType, readBundle(data));
                    break;
                case 9:
                    onEnd();
                    break;
                case 10:
                    // The name is written before the reason, so it is read first.
                    String name = data.readString();
                    onLexiconUpdated(name, data.readInt());
                    break;
                case 11:
                    onRecordStart();
                    break;
                case 12:
                    onRecordEnd();
                    break;
                case 13:
                    onSubText(readBundle(data));
                    break;
                // After the range check, only offset 14 can reach here, which is onUpdateParams.
                // Widening the range without adding a case would send new codes here as well.
                default:
                    onUpdateParams(readBundle(data));
                    break;
            }
            return true;
        }
    }
}
