/*
 * Defines a Binder interface through which a client drives a multi-party call service. The service
 * covers video surfaces, default and per-party audio and video publish and subscribe settings,
 * joining and querying calls, adding parties, screen share and volume reports. Stub.asInterface
 * returns the local object in the same process and otherwise wraps the binder in a Proxy. Each
 * Proxy method writes the interface token and its arguments in a fixed order under a numbered
 * code; Stub.onTransact reads them back in that same order, calls the implementation and, for
 * two-way calls, writes a no-exception marker and then the result. Default gives do-nothing
 * answers and can be installed once as a fallback.
 */
package com.huawei.hwvoipservice.mpc;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;

/**
 * Every method declares RemoteException because through a Proxy the call crosses into another
 * process, where the binder can die or the transaction can fail. Through a local Stub the same
 * call runs directly on the implementation. Methods returning int hand back the service's int
 * unchanged.
 */
public interface IMultiPartyCallManager extends IInterface {

    /**
     * Two-way. The account IDs travel as a string list, so a null list reaches the service as null
     * and an empty list as an empty list.
     */
    int cancelInvite(List<String> intAccIDs) throws RemoteException;

    /**
     * Two-way. The call ID and the returned string both travel as nullable strings, so a null from
     * the service comes back to the caller as null.
     */
    String getCallPartyInfos(String intCallID) throws RemoteException;

    /**
     * Two-way with no arguments: only the interface token is sent, and the reply carries one int.
     */
    int getMaxMultiPartyParticipants() throws RemoteException;

    /**
     * One-way: the Proxy returns as soon as the transaction is sent, so returning from this method
     * does not mean the service has finished initializing.
     */
    void init() throws RemoteException;

    /**
     * One-way. The listener travels as a strong binder, so the service can later call back into
     * the caller's process through it. A null listener is sent as a null binder.
     */
    void addMultiPartyChangeListener(String intCallID, IMultiPartyChangeListener listener) throws RemoteException;

    /**
     * One-way. The listener itself is not sent, only the call ID, so the call ID alone identifies
     * what to remove.
     */
    void removeMultiPartyChangeListener(String intCallID) throws RemoteException;

    /**
     * One-way. The int is passed through as written, and nothing on either side of this interface
     * checks its range.
     */
    void setVolumeInfoCatchDuration(int intMSTime) throws RemoteException;

    /**
     * One-way, carrying only the call ID.
     */
    void exitScreenShare(String intCallID) throws RemoteException;

    /**
     * Two-way. The list is rebuilt on the caller's side with ParcelVolumeInfo.CREATOR, and a null
     * list from the service arrives as null rather than empty.
     */
    List<ParcelVolumeInfo> getVolumeInfo() throws RemoteException;

    /**
     * The boolean is sent as the int 1 or 0. onTransact turns any non-zero int back into true.
     */
    int enableLocalVideo(boolean intEnabled) throws RemoteException;

    /**
     * Same 1-or-0 boolean encoding as enableLocalVideo, under code 5.
     */
    int setAudioDefaultPublish(boolean intIfPublish) throws RemoteException;

    /**
     * Same boolean encoding, under code 6.
     */
    int setAudioDefaultSubscribe(boolean intIfSubscribe) throws RemoteException;

    /**
     * The Surface follows a presence int: 1 and then the Surface, or a lone 0 when it is null.
     * This is why a null container reaches the implementation as null instead of failing to
     * marshal.
     */
    int setLocalVideo(String intCallID, Surface intVideoContainer) throws RemoteException;

    /**
     * Same boolean encoding, under code 8.
     */
    int setVideoDefaultPublish(boolean intIfPublish) throws RemoteException;

    /**
     * Same boolean encoding, under code 9.
     */
    int setVideoDefaultSubscribe(boolean intIfSubscribe) throws RemoteException;

    /**
     * The list is sent with writeTypedList and rebuilt with ParcelAudioPublishInfo.CREATOR, so its
     * element type on both sides must match exactly.
     */
    int updateAudioPublish(List<ParcelAudioPublishInfo> list) throws RemoteException;

    /**
     * Same typed-list transfer as updateAudioPublish, using ParcelVideoPublishInfo elements under
     * code 10.
     */
    int updateVideoPublish(List<ParcelVideoPublishInfo> list) throws RemoteException;

    /**
     * Shares the ParcelSubscribeInfo element type with updateVideoSubscribe. Only the code, 11
     * here and 12 there, tells the service which media is meant.
     */
    int updateAudioSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException;

    /**
     * Same element type as updateAudioSubscribe, under code 12.
     */
    int updateVideoSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException;

    /**
     * Marshalled as call ID, then account ID, then the presence-flagged Surface. Case 3 in
     * onTransact reads them in exactly this order.
     */
    int setRemoteVideo(String intCallID, String intAccID, Surface intVideoContainer) throws RemoteException;

    /**
     * The scale type is a plain int that crosses unchecked, so its valid values are whatever the
     * implementation accepts.
     */
    int setRemoteRenderMode(String intCallID, String intAccID, int intScaleType) throws RemoteException;

    /**
     * One-way. The Intent uses the same presence-int scheme as Surface and Bundle, so null is
     * allowed.
     */
    void applyScreenShare(String callID, Intent remoteMessage) throws RemoteException;

    /**
     * One-way, so nothing is returned directly. Any outcome can only reach the caller through the
     * callback binder.
     */
    void joinCall(Bundle param, IMultiPartyJoinCallback callback) throws RemoteException;

    /**
     * One-way, like joinCall. Results can only come back through the query callback.
     */
    void mpQuery(Bundle param, IMultiPartyQueryCallback callback) throws RemoteException;

    /**
     * Two-way. The Bundle is presence-flagged, so addParty(null) reaches the implementation with a
     * null Bundle.
     */
    int addParty(Bundle params) throws RemoteException;

    /**
     * Two-way, with the same presence-flagged Bundle layout as addParty but under code 19.
     */
    int switchToMultiCall(Bundle params) throws RemoteException;

    /**
     * Service-side base class: it is itself the Binder, decodes incoming transactions in
     * onTransact, and leaves every interface method for a subclass to implement.
     */
    abstract class Stub extends Binder implements IMultiPartyCallManager {

        /**
         * The Proxy sends these constants, while onTransact switches on the same numbers written
         * as literals, so renumbering one code means editing both places. Both processes must
         * agree on every number. The values are not in alphabetical or declaration order, and each
         * must stay unique.
         */
        static final int TRANSACTION_addMultiPartyChangeListener = 14;
        static final int TRANSACTION_addParty = 17;
        static final int TRANSACTION_applyScreenShare = 22;
        static final int TRANSACTION_cancelInvite = 26;
        static final int TRANSACTION_enableLocalVideo = 13;
        static final int TRANSACTION_exitScreenShare = 23;
        static final int TRANSACTION_getCallPartyInfos = 18;
        static final int TRANSACTION_getMaxMultiPartyParticipants = 16;
        static final int TRANSACTION_getVolumeInfo = 20;
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION. All 26 codes therefore sit in the range
         * the platform reserves for user calls, well below LAST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_joinCall = 24;
        static final int TRANSACTION_mpQuery = 25;
        static final int TRANSACTION_removeMultiPartyChangeListener = 15;
        static final int TRANSACTION_setAudioDefaultPublish = 5;
        static final int TRANSACTION_setAudioDefaultSubscribe = 6;
        static final int TRANSACTION_setLocalVideo = 2;
        static final int TRANSACTION_setRemoteRenderMode = 4;
        static final int TRANSACTION_setRemoteVideo = 3;
        static final int TRANSACTION_setVideoDefaultPublish = 8;
        static final int TRANSACTION_setVideoDefaultSubscribe = 9;
        static final int TRANSACTION_setVolumeInfoCatchDuration = 21;
        static final int TRANSACTION_switchToMultiCall = 19;
        static final int TRANSACTION_updateAudioPublish = 7;
        static final int TRANSACTION_updateAudioSubscribe = 11;
        static final int TRANSACTION_updateVideoPublish = 10;
        static final int TRANSACTION_updateVideoSubscribe = 12;
        /**
         * Written first into every request and checked by enforceInterface on receipt. It is also
         * the key that attachInterface and queryLocalInterface use, so it must be identical in
         * client and service.
         */
        private static final String DESCRIPTOR =
                "com.huawei.hwvoipservice.mpc.IMultiPartyCallManager";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it in
            // the same process. That lets asInterface return it directly with no Parcel round
            // trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Takes the three paths in order: a null binder gives null; a local object registered
         * under DESCRIPTOR is returned as is; any other binder is wrapped in a new Proxy. The
         * instanceof test keeps a local object registered under the same descriptor but not
         * implementing this interface from being cast.
         */
        public static IMultiPartyCallManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IMultiPartyCallManager))) {
                return (IMultiPartyCallManager) iin;
            }
            return new Proxy(obj);
        }

        public static IMultiPartyCallManager getDefaultImpl() {
            // Null until setDefaultImpl succeeds. The value lives in Proxy, so every Proxy
            // instance in the process sees the same fallback.
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback at most once. A first call with null returns false and leaves
         * nothing set, so a later non-null call still succeeds and returns true. Any call after a
         * successful one throws IllegalStateException, even if it passes null.
         */
        public static boolean setDefaultImpl(IMultiPartyCallManager impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns this. Passing a local Stub through
            // another call sends this very object.
            return this;
        }

        /**
         * Runs in the service process on a binder thread. Each case checks the token, reads
         * arguments in the Proxy's write order, and calls the implementation. Only two-way cases
         * touch reply; one-way cases return without writing to it.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // These locals are declared once and reused by several cases, because all case labels
            // share the switch's single block scope.
            String descriptor = DESCRIPTOR;
            boolean enabled;
            Surface remoteSurface;
            String stringValue;
            Surface localSurface;
            int intValue;
            Bundle bundle;
            IMultiPartyJoinCallback joinCallback;
            IMultiPartyQueryCallback queryCallback;
            switch (code) {
                case 1:
                    // Reads the token the Proxy wrote first and throws SecurityException if it is
                    // not DESCRIPTOR. No argument is read before this check.
                    data.enforceInterface(descriptor);
                    // Code 1 is one-way, so no reply is written.
                    init();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    String callId = data.readString();
                    // The presence int written by the Proxy. For example, a null Surface arrives
                    // as a single 0, no Surface bytes follow, and setLocalVideo gets null.
                    if (0 != data.readInt()) {
                        localSurface = Surface.CREATOR.createFromParcel(data);
                    } else {
                        localSurface = null;
                    }
                    // result and callId are declared in this case and assigned again in later
                    // ones. Java allows this because the declaration belongs to the switch block,
                    // and each later case sets them before use.
                    int result = setLocalVideo(callId, localSurface);
                    // The no-exception marker must come before the int, because the Proxy calls
                    // readException before readInt and would otherwise misread the result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    callId = data.readString();
                    stringValue = data.readString();
                    // The same presence-int scheme as case 2, read after the two strings.
                    if (0 != data.readInt()) {
                        remoteSurface = Surface.CREATOR.createFromParcel(data);
                    } else {
                        remoteSurface = null;
                    }
                    result = setRemoteVideo(callId, stringValue, remoteSurface);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    callId = data.readString();
                    stringValue = data.readString();
                    // The scale type is read as a plain int and handed on unchanged.
                    intValue = data.readInt();
                    result = setRemoteRenderMode(callId, stringValue, intValue);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    // Any non-zero int counts as true, though the Proxy only ever writes 1 or 0.
                    enabled = 0 != data.readInt();
                    result = setAudioDefaultPublish(enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    enabled = 0 != data.readInt();
                    result = setAudioDefaultSubscribe(enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 7:
                    data.enforceInterface(descriptor);
                    List<ParcelAudioPublishInfo> audioPublishInfos = data
                            .createTypedArrayList(ParcelAudioPublishInfo.CREATOR);
                    result = updateAudioPublish(audioPublishInfos);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 8:
                    data.enforceInterface(descriptor);
                    enabled = 0 != data.readInt();
                    result = setVideoDefaultPublish(enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 9:
                    data.enforceInterface(descriptor);
                    enabled = 0 != data.readInt();
                    result = setVideoDefaultSubscribe(enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 10:
                    data.enforceInterface(descriptor);
                    List<ParcelVideoPublishInfo> videoPublishInfos = data
                            .createTypedArrayList(ParcelVideoPublishInfo.CREATOR);
                    result = updateVideoPublish(videoPublishInfos);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 11:
                    data.enforceInterface(descriptor);
                    List<ParcelSubscribeInfo> audioSubscribeInfos = data
                            .createTypedArrayList(ParcelSubscribeInfo.CREATOR);
                    result = updateAudioSubscribe(audioSubscribeInfos);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 12:
                    data.enforceInterface(descriptor);
                    List<ParcelSubscribeInfo> videoSubscribeInfos = data
                            .createTypedArrayList(ParcelSubscribeInfo.CREATOR);
                    result = updateVideoSubscribe(videoSubscribeInfos);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 13:
                    data.enforceInterface(descriptor);
                    enabled = 0 != data.readInt();
                    result = enableLocalVideo(enabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 14:
                    data.enforceInterface(descriptor);
                    stringValue = data.readString();
                    // The binder read here becomes a listener proxy, so calls made on it go back
                    // to the caller's process.
                    IMultiPartyChangeListener listener = IMultiPartyChangeListener.Stub
                            .asInterface(data.readStrongBinder());
                    addMultiPartyChangeListener(stringValue, listener);
                    // One-way like codes 15 and 21 to 25: nothing is written to reply, so any
                    // result must come through listeners or callbacks.
                    return true;
                case 15:
                    data.enforceInterface(descriptor);
                    stringValue = data.readString();
                    removeMultiPartyChangeListener(stringValue);
                    return true;
                case 16:
                    data.enforceInterface(descriptor);
                    result = getMaxMultiPartyParticipants();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 17:
                    data.enforceInterface(descriptor);
                    // Cases 17, 19, 24 and 25 share this Bundle presence check and the bundle
                    // local.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    result = addParty(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 18:
                    data.enforceInterface(descriptor);
                    stringValue = data.readString();
                    String partyInfos = getCallPartyInfos(stringValue);
                    reply.writeNoException();
                    // The string, possibly null, is written after the no-exception marker,
                    // matching the Proxy's readException and then readString.
                    reply.writeString(partyInfos);
                    return true;
                case 19:
                    data.enforceInterface(descriptor);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    result = switchToMultiCall(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 20:
                    data.enforceInterface(descriptor);
                    List<ParcelVolumeInfo> volumeInfos = getVolumeInfo();
                    reply.writeNoException();
                    // A null list from the implementation is written as a length of -1, and the
                    // caller's createTypedArrayList turns that back into null.
                    reply.writeTypedList(volumeInfos);
                    return true;
                case 21:
                    data.enforceInterface(descriptor);
                    intValue = data.readInt();
                    // The duration int goes straight to the implementation with no range check
                    // here.
                    setVolumeInfoCatchDuration(intValue);
                    return true;
                case 22:
                    data.enforceInterface(descriptor);
                    stringValue = data.readString();
                    Intent intent;
                    // The Intent is rebuilt with Intent.CREATOR only when the flag is non-zero;
                    // otherwise applyScreenShare gets null.
                    if (0 != data.readInt()) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }
                    applyScreenShare(stringValue, intent);
                    return true;
                case 23:
                    data.enforceInterface(descriptor);
                    stringValue = data.readString();
                    exitScreenShare(stringValue);
                    return true;
                case 24:
                    data.enforceInterface(descriptor);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    // The callback binder follows the Bundle, the same order joinCall writes them.
                    // Reading it earlier would take Bundle bytes as the binder.
                    joinCallback = IMultiPartyJoinCallback.Stub.asInterface(data.readStrongBinder());
                    joinCall(bundle, joinCallback);
                    return true;
                case 25:
                    data.enforceInterface(descriptor);
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    queryCallback = IMultiPartyQueryCallback.Stub.asInterface(data.readStrongBinder());
                    mpQuery(bundle, queryCallback);
                    return true;
                case 26:
                    data.enforceInterface(descriptor);
                    // Rebuilds the account ID list. A null list sent by the Proxy comes back as
                    // null.
                    List<String> accountIds = data.createStringArrayList();
                    result = cancelInvite(accountIds);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The platform's descriptor query. It carries no token, so it is answered without
                // enforceInterface and writes only DESCRIPTOR.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    break;
            }
            // Codes outside the switch reach Binder.onTransact, which handles the platform's
            // built-in codes and returns false for the rest. The Proxy sees that false as its
            // _status.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. It holds the remote binder and turns each method into a
         * Parcel transaction, and it can divert a call to sDefaultImpl when the remote side
         * reports the code unhandled.
         */
        public static class Proxy implements IMultiPartyCallManager {

            /**
             * Static and shared by every Proxy in the process. It is set through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IMultiPartyCallManager sDefaultImpl;
            /**
             * The binder of the service object. Every transaction in this class goes through it.
             */
            private IBinder mRemote;


            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so passing the Proxy through
                // another Binder call sends the original service binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                // Always DESCRIPTOR. It is answered locally and never sent as a transaction.
                return DESCRIPTOR;
            }

            @Override
            public void init() throws RemoteException {
                // One-way pattern: only a request Parcel is obtained, and transact is given a null
                // reply and FLAG_ONEWAY.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_init, _data, null, FLAG_ONEWAY);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a fallback is installed, is the call repeated on the
                    // fallback.
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().init();
                        return;
                    }
                } finally {
                    // Returns the pooled Parcel in finally, so it is released whether transact
                    // succeeds, throws RemoteException, or the fallback runs.
                    _data.recycle();
                }
            }

            @Override
            public void addMultiPartyChangeListener(String intCallID,
                    IMultiPartyChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(intCallID);
                    // Sends the listener's own binder so the service can call back. A null
                    // listener is sent as a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_addMultiPartyChangeListener, _data,
                                    null, FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().addMultiPartyChangeListener(intCallID, listener);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeMultiPartyChangeListener(String intCallID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the call ID is marshalled, matching case 15, which reads a single
                    // string.
                    _data.writeString(intCallID);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_removeMultiPartyChangeListener, _data,
                                    null, FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().removeMultiPartyChangeListener(intCallID);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setVolumeInfoCatchDuration(int intMSTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes onto the wire unchanged. Case 21 reads it back with readInt.
                    _data.writeInt(intMSTime);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setVolumeInfoCatchDuration, _data,
                                    null, FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().setVolumeInfoCatchDuration(intMSTime);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void exitScreenShare(String callID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single string, matching case 23.
                    _data.writeString(callID);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_exitScreenShare, _data, null,
                                    FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().exitScreenShare(callID);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public List<ParcelVolumeInfo> getVolumeInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Two-way calls also need a reply Parcel, into which the service writes its
                // exception marker and result.
                Parcel _reply = Parcel.obtain();
                List<ParcelVolumeInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: this thread blocks until the service's
                    // onTransact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVolumeInfo, _data, _reply,
                            0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        // With the fallback the reply Parcel is never read. Both Parcels are still
                        // recycled by the finally block before the fallback's value is returned.
                        return Stub.getDefaultImpl().getVolumeInfo();
                    }
                    // Reads the marker written by the service side and rethrows here any exception
                    // reported in it. The result is read only after this check.
                    _reply.readException();
                    // Uses ParcelVolumeInfo.CREATOR to rebuild each element. A -1 length yields
                    // null, not an empty list.
                    _result = _reply.createTypedArrayList(ParcelVolumeInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int enableLocalVideo(boolean intEnabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0. The stub treats any non-zero value as true.
                    _data.writeInt(intEnabled ? 1 : 0);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_enableLocalVideo, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().enableLocalVideo(intEnabled);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setAudioDefaultPublish(boolean intIfPublish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same boolean encoding, sent under TRANSACTION_setAudioDefaultPublish.
                    _data.writeInt(intIfPublish ? 1 : 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAudioDefaultPublish, _data, _reply,
                            0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setAudioDefaultPublish(intIfPublish);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setAudioDefaultSubscribe(boolean intIfSubscribe) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same boolean encoding, sent under code 6.
                    _data.writeInt(intIfSubscribe ? 1 : 0);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setAudioDefaultSubscribe, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setAudioDefaultSubscribe(intIfSubscribe);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setLocalVideo(String intCallID, Surface intVideoContainer)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(intCallID);
                    // A presence int precedes the Surface. For example, passing null writes only
                    // 0, and case 2 then hands null to setLocalVideo.
                    if (intVideoContainer != null) {
                        _data.writeInt(1);
                        // Flags 0 passed to writeToParcel is the plain write mode used for every
                        // Parcelable argument here.
                        intVideoContainer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLocalVideo, _data, _reply,
                            0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setLocalVideo(intCallID, intVideoContainer);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setVideoDefaultPublish(boolean intIfPublish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same boolean encoding, sent under code 8.
                    _data.writeInt(intIfPublish ? 1 : 0);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setVideoDefaultPublish, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setVideoDefaultPublish(intIfPublish);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setVideoDefaultSubscribe(boolean intIfSubscribe) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same boolean encoding, sent under code 9.
                    _data.writeInt(intIfSubscribe ? 1 : 0);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setVideoDefaultSubscribe, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().setVideoDefaultSubscribe(intIfSubscribe);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateAudioPublish(List<ParcelAudioPublishInfo> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list's length and then each element, or -1 for a null list.
                    // createTypedArrayList in case 7 reverses this.
                    _data.writeTypedList(list);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_updateAudioPublish, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().updateAudioPublish(list);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateVideoPublish(List<ParcelVideoPublishInfo> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same typed-list encoding, read in case 10 with
                    // ParcelVideoPublishInfo.CREATOR.
                    _data.writeTypedList(list);
                    boolean _status
                            = mRemote.transact(Stub.TRANSACTION_updateVideoPublish, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().updateVideoPublish(list);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateAudioSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The ParcelSubscribeInfo list written here differs from
                    // updateVideoSubscribe's only in the code, 11.
                    _data.writeTypedList(list);
                    boolean _status
                            = mRemote.transact(Stub.TRANSACTION_updateAudioSubscribe, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().updateAudioSubscribe(list);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateVideoSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same list encoding as updateAudioSubscribe, sent under code 12.
                    _data.writeTypedList(list);
                    boolean _status
                            = mRemote.transact(Stub.TRANSACTION_updateVideoSubscribe, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().updateVideoSubscribe(list);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setRemoteVideo(String intCallID, String intAccID,
                    Surface intVideoContainer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Call ID first, then account ID. Swapping the two arguments would go
                    // undetected, since both are plain strings.
                    _data.writeString(intCallID);
                    _data.writeString(intAccID);
                    if (intVideoContainer != null) {
                        _data.writeInt(1);
                        intVideoContainer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setRemoteVideo, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl()
                                .setRemoteVideo(intCallID, intAccID, intVideoContainer);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setRemoteRenderMode(String intCallID, String intAccID, int intScaleType)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(intCallID);
                    _data.writeString(intAccID);
                    // The scale type is the last field, read by case 4 after the two strings.
                    _data.writeInt(intScaleType);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_setRemoteRenderMode, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl()
                                .setRemoteRenderMode(intCallID, intAccID, intScaleType);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int cancelInvite(List<String> intAccIDs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count and then each string, or -1 for a null list, matching
                    // createStringArrayList in case 26.
                    _data.writeStringList(intAccIDs);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cancelInvite, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().cancelInvite(intAccIDs);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void applyScreenShare(String callID, Intent remoteMessage)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callID);
                    // The Intent uses the same presence-int scheme as the Surface arguments.
                    if (remoteMessage != null) {
                        _data.writeInt(1);
                        remoteMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way, so the Intent is handed off without waiting, and no exception from
                    // the service's handling comes back here.
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_applyScreenShare, _data, null,
                                    FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().applyScreenShare(callID, remoteMessage);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void joinCall(Bundle param, IMultiPartyJoinCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Bundle presence flag. For example, a null Bundle writes only 0, and case 24
                    // passes null to joinCall.
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback binder must follow the Bundle, because case 24 reads the Bundle
                    // first and then readStrongBinder.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_joinCall, _data, null, FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().joinCall(param, callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void mpQuery(Bundle param, IMultiPartyQueryCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same Bundle-then-callback order as joinCall, read by case 25.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_mpQuery, _data, null, FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().mpQuery(param, callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public String getCallPartyInfos(String intCallID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(intCallID);
                    boolean _status
                            = mRemote.transact(Stub.TRANSACTION_getCallPartyInfos, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getCallPartyInfos(intCallID);
                    }
                    _reply.readException();
                    // Reads the string the service wrote after its no-exception marker, which may
                    // be null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMaxMultiPartyParticipants() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries no arguments beyond the token. The reply holds only the marker and
                    // one int.
                    boolean _status
                            = mRemote.transact(Stub.TRANSACTION_getMaxMultiPartyParticipants, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getMaxMultiPartyParticipants();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int addParty(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same Bundle presence flag as joinCall, but this call is two-way and
                    // waits for the int result.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addParty, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().addParty(params);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int switchToMultiCall(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same Bundle encoding as addParty, read by case 19.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_switchToMultiCall, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().switchToMultiCall(params);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Do-nothing implementation: every void method is empty and every other method returns 0 or
     * null. Installed through Stub.setDefaultImpl, it answers Proxy calls whose code the remote
     * side left unhandled.
     */
    class Default implements IMultiPartyCallManager {

        @Override
        public void addMultiPartyChangeListener(String intCallID,
                IMultiPartyChangeListener listener) throws RemoteException {
        }

        @Override
        public int addParty(Bundle params) throws RemoteException {
            // Returns 0. A caller cannot tell this from a 0 that a real service returned.
            return 0;
        }

        @Override
        public void applyScreenShare(String callID, Intent remoteMessage)
                throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null, so this object cannot be sent through Binder as a service, nor wrapped
            // by asInterface.
            return null;
        }

        @Override
        public int cancelInvite(List<String> intAccIDs) throws RemoteException {
            // Returns 0 without touching the list.
            return 0;
        }

        @Override
        public int enableLocalVideo(boolean intEnabled) throws RemoteException {
            return 0;
        }

        @Override
        public void exitScreenShare(String intCallID) throws RemoteException {
        }

        @Override
        public String getCallPartyInfos(String intCallID) throws RemoteException {
            // Returns null, so callers of getCallPartyInfos must handle a null string.
            return null;
        }

        @Override
        public int getMaxMultiPartyParticipants() throws RemoteException {
            // Returns 0, which a caller would read as a maximum of zero participants.
            return 0;
        }

        @Override
        public List<ParcelVolumeInfo> getVolumeInfo() throws RemoteException {
            // Returns null rather than an empty list, so callers must check before iterating.
            return null;
        }

        /**
         * Empty, like every void method here. With this fallback, one-way calls the service leaves
         * unhandled have no effect.
         */
        @Override
        public void init() throws RemoteException {
        }

        @Override
        public void joinCall(Bundle param, IMultiPartyJoinCallback callback)
                throws RemoteException {
        }

        @Override
        public void mpQuery(Bundle param, IMultiPartyQueryCallback callback)
                throws RemoteException {
        }

        @Override
        public void removeMultiPartyChangeListener(String intCallID) throws RemoteException {
        }

        @Override
        public int setAudioDefaultPublish(boolean intIfPublish) throws RemoteException {
            return 0;
        }

        @Override
        public int setAudioDefaultSubscribe(boolean intIfSubscribe) throws RemoteException {
            return 0;
        }

        @Override
        public int setLocalVideo(String intCallID, Surface intVideoContainer)
                throws RemoteException {
            // Returns 0 and keeps no reference to the Surface.
            return 0;
        }

        @Override
        public int setRemoteRenderMode(String intCallID, String intAccID, int intScaleType)
                throws RemoteException {
            return 0;
        }

        @Override
        public int setRemoteVideo(String intCallID, String intAccID,
                Surface intVideoContainer) throws RemoteException {
            // Returns 0 and ignores both IDs and the Surface.
            return 0;
        }

        @Override
        public int setVideoDefaultPublish(boolean intIfPublish) throws RemoteException {
            return 0;
        }

        @Override
        public int setVideoDefaultSubscribe(boolean intIfSubscribe) throws RemoteException {
            return 0;
        }

        @Override
        public void setVolumeInfoCatchDuration(int intMSTime) throws RemoteException {
        }

        @Override
        public int switchToMultiCall(Bundle params) throws RemoteException {
            // Returns 0 and leaves the Bundle untouched.
            return 0;
        }

        @Override
        public int updateAudioPublish(List<ParcelAudioPublishInfo> list) throws RemoteException {
            // Returns 0 whatever the list holds, including null.
            return 0;
        }

        @Override
        public int updateAudioSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException {
            return 0;
        }

        @Override
        public int updateVideoPublish(List<ParcelVideoPublishInfo> list) throws RemoteException {
            return 0;
        }

        @Override
        public int updateVideoSubscribe(List<ParcelSubscribeInfo> list) throws RemoteException {
            // Returns 0, the same as the three other list-update fallbacks.
            return 0;
        }
    }
}
