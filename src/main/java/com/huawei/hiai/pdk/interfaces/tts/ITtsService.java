/*
 * Defines a thirty-method Binder contract and the code that carries each call between processes. A
 * client turns an IBinder into an ITtsService with Stub.asInterface. In the same process it gets
 * the Stub object itself; otherwise it gets a Proxy that writes the interface token and the
 * arguments into a Parcel, sends them with transact under a fixed code, and reads back an
 * exception header and the return value. On the serving side, Stub.onTransact switches on that
 * code, checks the token, reads the arguments in the order they were written, calls the abstract
 * method and writes the result. A fallback implementation can be installed once; Default supplies
 * one that does nothing.
 */
package com.huawei.hiai.pdk.interfaces.tts;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITtsService extends IInterface {
    /**
     * Serving-side base class: a concrete service extends Stub and implements the interface
     * methods, and the Binder framework delivers incoming calls to onTransact. Proxy, nested
     * inside, is the matching client side, so each method's write order in Proxy and read order in
     * onTransact must change together.
     */
    abstract class Stub extends Binder implements ITtsService {
        /**
         * Token written first into every request Parcel and checked by enforceInterface before any
         * argument is read. It is also the key under which the Stub constructor registers itself
         * for queryLocalInterface, and the string returned for INTERFACE_TRANSACTION. Changing it
         * on one side only makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.tts.ITtsService";
        /**
         * Transaction codes, one per interface method, covering 1 through 30 with no gaps or
         * repeats. Most Proxy methods pass the bare number, which equals the constant here
         * (initOnAppStart sends 1, TRANSACTION_initOnAppStart is 1), and onTransact switches on
         * the same bare numbers, so renumbering means editing all three places.
         */
        static final int TRANSACTION_checkServerVersion = 14;
        static final int TRANSACTION_deleteTargetEngine = 23;
        static final int TRANSACTION_doBatchSpeak = 6;
        static final int TRANSACTION_doInit = 2;
        static final int TRANSACTION_doInitAS = 21;
        static final int TRANSACTION_doOnlySynthesis = 15;
        static final int TRANSACTION_doRelease = 8;
        static final int TRANSACTION_doReleaseV2 = 27;
        static final int TRANSACTION_doSpeak = 5;
        static final int TRANSACTION_doSpeakAS = 22;
        static final int TRANSACTION_doSpeakLongText = 20;
        static final int TRANSACTION_doSpeakOnlyPreDecode = 13;
        static final int TRANSACTION_doSpeakStop = 7;
        static final int TRANSACTION_doSpeakStopV2 = 26;
        static final int TRANSACTION_downloadTargetEngine = 17;
        static final int TRANSACTION_downloadTargetEngines = 25;
        static final int TRANSACTION_getPluginSupportFeatures = 29;
        static final int TRANSACTION_getSupportMaxLength = 19;
        static final int TRANSACTION_getVersion = 9;
        static final int TRANSACTION_initOnAppStart = 1;
        static final int TRANSACTION_isEngineExist = 16;
        static final int TRANSACTION_isSpeaking = 10;
        static final int TRANSACTION_isSpeakingV2 = 28;
        static final int TRANSACTION_prepare = 24;
        static final int TRANSACTION_setIsSaveTtsData = 3;
        static final int TRANSACTION_setLanguageType = 18;
        static final int TRANSACTION_setLogLevel = 11;
        static final int TRANSACTION_setParams = 4;
        static final int TRANSACTION_setParamsAs = 30;
        static final int TRANSACTION_setStreamType = 12;

        /**
         * Client-side stub that wraps a remote IBinder. Every method follows one pattern: obtain
         * request and reply Parcels, write the token and arguments, call transact synchronously
         * (flags 0, so the caller blocks until the reply arrives), then either decode the reply or
         * hand the call to the installed fallback. Both Parcels are recycled in finally.
         */
        public static class Proxy implements ITtsService {
            /**
             * Process-wide fallback shared by every Proxy instance. It is written only through
             * Stub.setDefaultImpl, which accepts it once, and read through Stub.getDefaultImpl
             * when transact reports the code as not handled.
             */
            public static ITtsService sDefaultImpl;
            /**
             * Binder handle for the remote service, set once in the constructor; every transaction
             * of this Proxy goes through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends only the listener binder under code 1 and decodes the reply int as a boolean,
             * nonzero meaning true.
             */
            public boolean initOnAppStart(ITtsListener iTtsListener) throws RemoteException {
                // Parcels come from the framework pool and go back to it in the finally block, on
                // normal return and when readException or transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder; on the serving side
                    // ITtsListener.Stub.asInterface then receives null and the implementation sees
                    // a null listener.
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    // transact returns false when the receiving side does not handle the code. The
                    // reply is decoded if the call was handled, and also if no fallback is
                    // installed; only a false result with a fallback present sends the call to
                    // Stub.getDefaultImpl() with the same arguments.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the serving side wrote into the reply; after a
                        // normal return the reply starts with the zero header from
                        // writeNoException, and readException consumes it.
                        reply.readException();
                        // Example: the serving side writes 1 for true, so readInt gives 1, result
                        // becomes true; a 0 leaves the initial false.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean initOnAppStart = Stub.getDefaultImpl().initOnAppStart(iTtsListener);
                    return initOnAppStart;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends an optional InitParams and the listener under code 2; the boolean reply
             * follows the same nonzero-is-true rule as the other boolean calls.
             */
            public boolean doInit(InitParams initParams, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starting at true and clearing only on 0 gives the same mapping as the methods
                // that start at false: a reply of 0 returns false, any other value such as 1
                // returns true.
                boolean result = true;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Nullable Parcelable encoding: an int 1 followed by the object's own fields,
                    // or a lone int 0 for null. onTransact reads this int first and calls
                    // InitParams.CREATOR only when it is nonzero, so the marker and the payload
                    // must stay together.
                    if (initParams != null) {
                        data.writeInt(1);
                        initParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    boolean doInit = Stub.getDefaultImpl().doInit(initParams, iTtsListener);
                    return doInit;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the flag as an int (true as 1, false as 0) followed by the listener, under
             * code 3. No value is returned, but the reply is still read so a remote exception
             * reaches the caller.
             */
            public void setIsSaveTtsData(boolean enabled, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setIsSaveTtsData(enabled, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as doInit (marker int, optional InitParams, listener) but sent
             * under code 4, so the serving side dispatches it to setParams.
             */
            public boolean setParams(InitParams initParams, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (initParams != null) {
                        data.writeInt(1);
                        initParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean params = Stub.getDefaultImpl().setParams(initParams, iTtsListener);
                    return params;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the two strings in order, text then utteranceId, then the listener;
             * onTransact reads them back positionally, so swapping the writes would swap the
             * values the implementation receives.
             */
            public void doSpeak(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    data.writeString(utteranceId);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_doSpeak, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doSpeak(text, utteranceId, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The list goes first, written with writeStringList and rebuilt on the other side by
             * createStringArrayList; a null list is encoded as length -1 and comes back as null,
             * an empty one as an empty list.
             */
            public void doBatchSpeak(List<String> list, String str, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(list);
                    data.writeString(str);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doBatchSpeak(list, str, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the listener under code 7 and waits for the reply, so a remote exception
             * from stopping surfaces to the caller.
             */
            public void doSpeakStop(ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doSpeakStop(iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Listener-only request under code 8; like every void call here it still waits for the
             * reply and runs readException.
             */
            public void doRelease(ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doRelease(iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the string the serving side wrote after the exception header; writeString
             * and readString carry null, so a null result from the implementation reaches the
             * caller as null.
             */
            public String getVersion(ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }
                    String version = Stub.getDefaultImpl().getVersion(iTtsListener);
                    return version;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Listener-only request under code 10; the serving side writes the boolean as 1 or 0,
             * decoded here as nonzero-is-true.
             */
            public boolean isSpeaking(ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean isSpeaking = Stub.getDefaultImpl().isSpeaking(iTtsListener);
                    return isSpeaking;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The level int is written before the enabled flag, and onTransact case 11 reads them
             * in that order. Example: setLogLevel(3, true, l) writes 3 then 1, and the serving
             * side receives level 3 and flag true.
             */
            public boolean setLogLevel(int i, boolean enabled, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // result is cleared only by a reply of 0, so any nonzero reply returns true.
                boolean result = true;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(enabled ? 1 : 0);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The value is read into a local first; the decoding matches the other
                        // boolean calls.
                        int value = reply.readInt();
                        if (value == 0) {
                            result = false;
                        }
                        return result;
                    }
                    boolean logLevel = Stub.getDefaultImpl().setLogLevel(i, enabled, iTtsListener);
                    return logLevel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends a single int followed by the listener under code 12 and returns the decoded
             * boolean.
             */
            public boolean setStreamType(int i, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean streamType = Stub.getDefaultImpl().setStreamType(i, iTtsListener);
                    return streamType;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Four arguments in fixed order: text, utteranceId, the preDecodeLevel int, then the
             * listener. onTransact reads them inline in one call expression, relying on Java's
             * left-to-right argument evaluation to keep that order.
             */
            public boolean doSpeakOnlyPreDecode(String text, String utteranceId, int preDecodeLevel, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    data.writeString(utteranceId);
                    data.writeInt(preDecodeLevel);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    // TRANSACTION_doSpeakOnlyPreDecode is 13, the code case 13 of onTransact
                    // handles.
                    if (this.mRemote.transact(TRANSACTION_doSpeakOnlyPreDecode, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().doSpeakOnlyPreDecode(text, utteranceId, preDecodeLevel, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries no listener: the request is just the token and one int, under code 14.
             */
            public boolean checkServerVersion(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (this.mRemote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean checkServerVersion = Stub.getDefaultImpl().checkServerVersion(i);
                    return checkServerVersion;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as doSpeak (text, utteranceId, listener) but under code 15, so
             * only the code decides which implementation method runs.
             */
            public void doOnlySynthesis(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    data.writeString(utteranceId);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_doOnlySynthesis, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doOnlySynthesis(text, utteranceId, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one string and the listener under code 16; the reply int is decoded as
             * nonzero-is-true.
             */
            public boolean isEngineExist(String str, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean isEngineExist = Stub.getDefaultImpl().isEngineExist(str, iTtsListener);
                    return isEngineExist;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string and the listener under code 17; the void reply is still checked for a
             * remote exception.
             */
            public void downloadTargetEngine(String str, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().downloadTargetEngine(str, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as isEngineExist, one string and the listener, but under code 18, so the
             * serving side calls setLanguageType.
             */
            public boolean setLanguageType(String str, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    boolean languageType = Stub.getDefaultImpl().setLanguageType(str, iTtsListener);
                    return languageType;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only call returning a long: onTransact writes it with writeLong, and it must be
             * read here with readLong, since readInt would take only part of the eight bytes.
             */
            public long getSupportMaxLength(ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }
                    long supportMaxLength = Stub.getDefaultImpl().getSupportMaxLength(iTtsListener);
                    return supportMaxLength;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as doSpeak (text, utteranceId, listener) under code 20.
             */
            public void doSpeakLongText(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    data.writeString(utteranceId);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_doSpeakLongText, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doSpeakLongText(text, utteranceId, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the raw int written by the serving side with no boolean mapping, so callers
             * see the implementation's own value unchanged.
             */
            public int doInitAS(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Intent uses the same marker scheme as InitParams: 1 followed by the Intent's
                    // parcelled form, or 0 for null, rebuilt through Intent.CREATOR on the serving
                    // side.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }
                    int doInitAS = Stub.getDefaultImpl().doInitAS(intent, iTtsListener);
                    return doInitAS;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Here the string comes before the Intent marker, the reverse of the other Intent
             * calls; case 22 of onTransact reads the string first for that reason.
             */
            public int doSpeakAS(String str, Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }
                    int doSpeakAS = Stub.getDefaultImpl().doSpeakAS(str, intent, iTtsListener);
                    return doSpeakAS;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent marker, optional Intent and listener under code 23; the int result is passed
             * back unchanged.
             */
            public int deleteTargetEngine(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }
                    int deleteTargetEngine = Stub.getDefaultImpl().deleteTargetEngine(intent, iTtsListener);
                    return deleteTargetEngine;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request and reply layout as deleteTargetEngine but under code 24.
             */
            public int prepare(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }
                    int prepare = Stub.getDefaultImpl().prepare(intent, iTtsListener);
                    return prepare;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the string list and the listener under code 25, with the same null and empty
             * list handling as doBatchSpeak.
             */
            public void downloadTargetEngines(List<String> list, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(list);
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().downloadTargetEngines(list, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-carrying variant of the stop call, sent under code 26 rather than 7, so
             * serving sides that handle only code 7 report this code as not handled.
             */
            public void doSpeakStopV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(26, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doSpeakStopV2(intent, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-carrying variant of the release call, under code 27.
             */
            public void doReleaseV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(27, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().doReleaseV2(intent, iTtsListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent-carrying variant of isSpeaking under code 28; the boolean is decoded from the
             * reply int.
             */
            public boolean isSpeakingV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(28, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // result is true unless the reply is 0, e.g. a reply of 1 returns true.
                        int value = reply.readInt();
                        boolean result = true;
                        if (value == 0) {
                            result = false;
                        }
                        return result;
                    }
                    boolean isSpeakingV2 = Stub.getDefaultImpl().isSpeakingV2(intent, iTtsListener);
                    return isSpeakingV2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only call with no arguments besides the token, under code 29; the list is
             * rebuilt with createStringArrayList, so a null list written by the serving side comes
             * back as null.
             */
            public List<String> getPluginSupportFeatures() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(29, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        List<String> result = reply.createStringArrayList();
                        return result;
                    }
                    List<String> pluginSupportFeatures = Stub.getDefaultImpl().getPluginSupportFeatures();
                    return pluginSupportFeatures;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Intent, listener and boolean reply under code 30; the decoding matches setParams.
             */
            public boolean setParamsAs(Intent intent, ITtsListener iTtsListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iTtsListener != null ? iTtsListener.asBinder() : null);
                    if (this.mRemote.transact(30, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int value = reply.readInt();
                        if (value == 0) {
                            result = false;
                        }
                        return result;
                    }
                    boolean paramsAs = Stub.getDefaultImpl().setParamsAs(intent, iTtsListener);
                    return paramsAs;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Decides between a direct object and a Proxy. queryLocalInterface finds the Stub
         * registered under DESCRIPTOR when the binder lives in this process, and then calls skip
         * Parcels entirely; otherwise the binder is wrapped in a new Proxy. A null binder yields
         * null.
         */
        public static ITtsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that is
            // not an ITtsService; such a binder is also wrapped in a Proxy rather than cast.
            if (localInterface == null || !(localInterface instanceof ITtsService)) {
                return new Proxy(iBinder);
            }
            return (ITtsService) localInterface;
        }

        /**
         * Returns the shared fallback, or null until setDefaultImpl succeeds; each Proxy method
         * checks it right after a transact that returns false.
         */
        public static ITtsService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback once: returns false without change if one is already set or the
         * argument is null. Example: a first call with an implementation returns true, and any
         * later call returns false and leaves the first implementation in place.
         */
        public static boolean setDefaultImpl(ITtsService iTtsService) {
            if (Proxy.sDefaultImpl != null || iTtsService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iTtsService;
            return true;
        }

        /**
         * Registers this object under DESCRIPTOR, which is what makes asInterface return it
         * directly to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call. For a known code it checks the token, reads the arguments
         * in the order the matching Proxy method wrote them, calls the implementation, writes the
         * no-exception header and then the return value, and returns true to mark the code as
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Parcel input = data;
            Parcel output = reply;
            // INTERFACE_TRANSACTION is a framework code asking for the interface name; it skips
            // the switch and is answered below with the descriptor.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // These locals start at false or null and are set only when the request's flag or
                // marker int is nonzero, so an absent InitParams or Intent reaches the
                // implementation as null. Every case returns, so a value set in one case never
                // carries into another call.
                boolean flag = false;
                Intent speakIntent = null;
                InitParams initParams = null;
                Intent intent = null;
                switch (code) {
                    case 1:
                        // enforceInterface reads the token and throws SecurityException when it
                        // does not equal DESCRIPTOR, before any argument is read.
                        input.enforceInterface(DESCRIPTOR);
                        // The listener binder is turned back into an ITtsListener, which is a
                        // direct object when the caller is in this process and a proxy otherwise.
                        boolean initOnAppStart = initOnAppStart(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        // Booleans travel as ints: true as 1, false as 0, matching the Proxy's
                        // nonzero-is-true decoding.
                        output.writeInt(initOnAppStart ? 1 : 0);
                        return true;
                    case 2:
                        input.enforceInterface(DESCRIPTOR);
                        // The marker int comes first; the InitParams is built from the same Parcel
                        // only when the marker is nonzero, and the listener binder is read after
                        // it.
                        if (data.readInt() != 0) {
                            initParams = InitParams.CREATOR.createFromParcel(input);
                        }
                        boolean doInit = doInit(initParams, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(doInit ? 1 : 0);
                        return true;
                    case 3:
                        input.enforceInterface(DESCRIPTOR);
                        // The enabled flag arrives as an int; any nonzero value turns it on.
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        setIsSaveTtsData(flag, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 4:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            initParams = InitParams.CREATOR.createFromParcel(input);
                        }
                        boolean params = setParams(initParams, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(params ? 1 : 0);
                        return true;
                    case 5:
                        input.enforceInterface(DESCRIPTOR);
                        // Arguments are read inline; Java evaluates them left to right, so the
                        // first readString gets the text and the second the utteranceId, the order
                        // doSpeak wrote them.
                        doSpeak(data.readString(), data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 6:
                        input.enforceInterface(DESCRIPTOR);
                        // The list is read before the string, the order doBatchSpeak wrote them.
                        doBatchSpeak(data.createStringArrayList(), data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 7:
                        input.enforceInterface(DESCRIPTOR);
                        doSpeakStop(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 8:
                        input.enforceInterface(DESCRIPTOR);
                        doRelease(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 9:
                        input.enforceInterface(DESCRIPTOR);
                        String version = getVersion(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeString(version);
                        return true;
                    case 10:
                        input.enforceInterface(DESCRIPTOR);
                        boolean isSpeaking = isSpeaking(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(isSpeaking ? 1 : 0);
                        return true;
                    case 11:
                        input.enforceInterface(DESCRIPTOR);
                        // The level is read into a local before the flag int so that the two ints
                        // are taken in write order.
                        int level = data.readInt();
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        boolean logLevel = setLogLevel(level, flag, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(logLevel ? 1 : 0);
                        return true;
                    case 12:
                        input.enforceInterface(DESCRIPTOR);
                        boolean streamType = setStreamType(data.readInt(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(streamType ? 1 : 0);
                        return true;
                    case 13:
                        input.enforceInterface(DESCRIPTOR);
                        // Left-to-right evaluation takes the two strings, then the int, then the
                        // binder, the order doSpeakOnlyPreDecode wrote them.
                        boolean doSpeakOnlyPreDecode = doSpeakOnlyPreDecode(data.readString(), data.readString(), data.readInt(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(doSpeakOnlyPreDecode ? 1 : 0);
                        return true;
                    case 14:
                        input.enforceInterface(DESCRIPTOR);
                        boolean checkServerVersion = checkServerVersion(data.readInt());
                        reply.writeNoException();
                        output.writeInt(checkServerVersion ? 1 : 0);
                        return true;
                    case 15:
                        input.enforceInterface(DESCRIPTOR);
                        doOnlySynthesis(data.readString(), data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 16:
                        input.enforceInterface(DESCRIPTOR);
                        boolean isEngineExist = isEngineExist(data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(isEngineExist ? 1 : 0);
                        return true;
                    case 17:
                        input.enforceInterface(DESCRIPTOR);
                        downloadTargetEngine(data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 18:
                        input.enforceInterface(DESCRIPTOR);
                        boolean languageType = setLanguageType(data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(languageType ? 1 : 0);
                        return true;
                    case 19:
                        input.enforceInterface(DESCRIPTOR);
                        long supportMaxLength = getSupportMaxLength(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        // Written as a long to match the readLong in getSupportMaxLength.
                        output.writeLong(supportMaxLength);
                        return true;
                    case 20:
                        input.enforceInterface(DESCRIPTOR);
                        doSpeakLongText(data.readString(), data.readString(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 21:
                        input.enforceInterface(DESCRIPTOR);
                        // Same marker scheme as the InitParams cases, with Intent.CREATOR building
                        // the object.
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        int doInitAS = doInitAS(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        // The int result is written as is, with no boolean conversion.
                        output.writeInt(doInitAS);
                        return true;
                    case 22:
                        input.enforceInterface(DESCRIPTOR);
                        // For this code the string precedes the Intent marker, so it is read
                        // first, into a local, before the marker is tested.
                        String text = data.readString();
                        if (data.readInt() != 0) {
                            speakIntent = Intent.CREATOR.createFromParcel(input);
                        }
                        int doSpeakAS = doSpeakAS(text, speakIntent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(doSpeakAS);
                        return true;
                    case 23:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        int deleteTargetEngine = deleteTargetEngine(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(deleteTargetEngine);
                        return true;
                    case 24:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        int prepare = prepare(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(prepare);
                        return true;
                    case 25:
                        input.enforceInterface(DESCRIPTOR);
                        downloadTargetEngines(data.createStringArrayList(), ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 26:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        doSpeakStopV2(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 27:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        doReleaseV2(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 28:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        boolean isSpeakingV2 = isSpeakingV2(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(isSpeakingV2 ? 1 : 0);
                        return true;
                    case 29:
                        input.enforceInterface(DESCRIPTOR);
                        List<String> pluginSupportFeatures = getPluginSupportFeatures();
                        reply.writeNoException();
                        // writeStringList accepts null and writes length -1, which the Proxy's
                        // createStringArrayList turns back into null.
                        output.writeStringList(pluginSupportFeatures);
                        return true;
                    case 30:
                        input.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(input);
                        }
                        boolean paramsAs = setParamsAs(intent, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        output.writeInt(paramsAs ? 1 : 0);
                        return true;
                    // Codes outside 1 through 30 go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for unknown ones; on the Proxy side
                    // that false result is what lets a call fall back to the default
                    // implementation.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answer to INTERFACE_TRANSACTION: the descriptor string, which callers can compare
            // against their expected interface name.
            output.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Implementation that does nothing: each void method returns at once, each boolean method
     * returns false, each int or long method returns 0, and each object method returns null. It is
     * a ready-made candidate for Stub.setDefaultImpl, giving Proxy calls a quiet result instead of
     * a reply decoded from an unhandled transaction.
     */
    class Default implements ITtsService {
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null; passing it where a binder is
            // expected sends a null binder.
            return null;
        }

        public boolean checkServerVersion(int i) throws RemoteException {
            return false;
        }

        public int deleteTargetEngine(Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return 0;
        }

        public void doBatchSpeak(List<String> list, String str, ITtsListener iTtsListener) throws RemoteException {
        }

        public boolean doInit(InitParams initParams, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public int doInitAS(Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return 0;
        }

        public void doOnlySynthesis(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
        }

        public void doRelease(ITtsListener iTtsListener) throws RemoteException {
        }

        public void doReleaseV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
        }

        public void doSpeak(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
        }

        public int doSpeakAS(String str, Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return 0;
        }

        public void doSpeakLongText(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException {
        }

        public boolean doSpeakOnlyPreDecode(String text, String utteranceId, int preDecodeLevel, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public void doSpeakStop(ITtsListener iTtsListener) throws RemoteException {
        }

        public void doSpeakStopV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
        }

        public void downloadTargetEngine(String str, ITtsListener iTtsListener) throws RemoteException {
        }

        public void downloadTargetEngines(List<String> list, ITtsListener iTtsListener) throws RemoteException {
        }

        /**
         * Returns null rather than an empty list, so callers of getPluginSupportFeatures must
         * check for null whether the result comes from here or from a null written by the serving
         * side.
         */
        public List<String> getPluginSupportFeatures() throws RemoteException {
            return null;
        }

        public long getSupportMaxLength(ITtsListener iTtsListener) throws RemoteException {
            // 0 is what getSupportMaxLength reports whenever this implementation answers.
            return 0;
        }

        /**
         * Returns null for the version string, the same value a caller sees when the serving side
         * writes a null string.
         */
        public String getVersion(ITtsListener iTtsListener) throws RemoteException {
            return null;
        }

        public boolean initOnAppStart(ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean isEngineExist(String str, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean isSpeaking(ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean isSpeakingV2(Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        /**
         * Returns 0, the same as the other int-returning calls in this class.
         */
        public int prepare(Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return 0;
        }

        public void setIsSaveTtsData(boolean enabled, ITtsListener iTtsListener) throws RemoteException {
        }

        public boolean setLanguageType(String str, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean setLogLevel(int i, boolean enabled, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean setParams(InitParams initParams, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean setParamsAs(Intent intent, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }

        public boolean setStreamType(int i, ITtsListener iTtsListener) throws RemoteException {
            return false;
        }
    }

    /**
     * Interface methods. Each is carried by the transaction code of the same name in Stub; all of
     * them declare RemoteException because a Proxy call can fail in the transport or rethrow an
     * exception written by the serving side.
     */
    int deleteTargetEngine(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void doBatchSpeak(List<String> list, String str, ITtsListener iTtsListener) throws RemoteException;

    boolean doInit(InitParams initParams, ITtsListener iTtsListener) throws RemoteException;

    int doInitAS(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void doOnlySynthesis(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException;

    void doRelease(ITtsListener iTtsListener) throws RemoteException;

    void doReleaseV2(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void doSpeak(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException;

    int doSpeakAS(String str, Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void doSpeakLongText(String text, String utteranceId, ITtsListener iTtsListener) throws RemoteException;

    /**
     * The only method taking two strings and an int before the listener; its argument order is
     * what Proxy writes and onTransact case 13 reads.
     */
    boolean doSpeakOnlyPreDecode(String text, String utteranceId, int preDecodeLevel, ITtsListener iTtsListener) throws RemoteException;

    void doSpeakStop(ITtsListener iTtsListener) throws RemoteException;

    void doSpeakStopV2(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void downloadTargetEngine(String str, ITtsListener iTtsListener) throws RemoteException;

    void downloadTargetEngines(List<String> list, ITtsListener iTtsListener) throws RemoteException;

    /**
     * Takes no listener and no other argument; its reply is the only list-valued result in the
     * contract.
     */
    List<String> getPluginSupportFeatures() throws RemoteException;

    long getSupportMaxLength(ITtsListener iTtsListener) throws RemoteException;

    String getVersion(ITtsListener iTtsListener) throws RemoteException;

    boolean initOnAppStart(ITtsListener iTtsListener) throws RemoteException;

    boolean isEngineExist(String str, ITtsListener iTtsListener) throws RemoteException;

    boolean isSpeaking(ITtsListener iTtsListener) throws RemoteException;

    boolean isSpeakingV2(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    int prepare(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    void setIsSaveTtsData(boolean enabled, ITtsListener iTtsListener) throws RemoteException;

    boolean setLanguageType(String str, ITtsListener iTtsListener) throws RemoteException;

    boolean setLogLevel(int i, boolean enabled, ITtsListener iTtsListener) throws RemoteException;

    boolean setParams(InitParams initParams, ITtsListener iTtsListener) throws RemoteException;

    boolean setParamsAs(Intent intent, ITtsListener iTtsListener) throws RemoteException;

    boolean setStreamType(int i, ITtsListener iTtsListener) throws RemoteException;

    /**
     * Takes only an int and no listener; its request is the token plus that int, under code 14.
     */
    boolean checkServerVersion(int i) throws RemoteException;
}
