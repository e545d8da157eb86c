/*
 * Defines a Binder callback contract that carries multi-party call events to a listener, possibly
 * in another process. These events cover party and state changes, volume reports, audio and video
 * publish and subscribe results, mute and video switches, room id, switching to a multi-party
 * call, duration, screen share and invite cancelling. Stub is the receiving end: onTransact reads
 * each incoming Parcel by transaction code and calls the matching method on the local
 * implementation. Proxy is the sending end: it writes the interface token and arguments into a
 * Parcel and sends it with IBinder.transact as a one-way call. Both ends must use the same code
 * table and the same field order for every method. A single process-wide default implementation,
 * shared by all proxies, receives calls whose transact returns false; Default is an implementation
 * whose callbacks do nothing.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface the service implemented
 *
 */

public interface IMultiPartyChangeListener extends IInterface {
    /**
     * Notify the Euci the status of the party in the MP that has changed.
     *
     * @param reason callParty change reason
     * @param callId call id
     * @param bundle bundle
     * @throws RemoteException remote exception
     */
    void onCallPartyStateChange(int reason, String callId, Bundle bundle) throws RemoteException;

    /**
     * Reports volume of all MP members during a call.
     *
     * @param reportInfoList reportInfoList
     * @param result         result
     * @throws RemoteException remote exception
     */
    void onAudioVolumeReport(List<String> reportInfoList, int[] result) throws RemoteException;

    /**
     * Reports media stream publishing status of a party
     * in an MP call.
     *
     * @param callId      call id
     * @param reason      reason
     * @param publishList publish list
     * @throws RemoteException remote exception
     */
    void onRemotePublishAudio(String callId, int reason, List<ParcelAudioPublishInfo> publishList)
            throws RemoteException;

    /**
     * Notify the Euci this call a remote user is publishing video, and the
     * video content publishing.
     *
     * @param callId           call id
     * @param reason           reason
     * @param videoPublishList videoPublishList
     * @throws RemoteException remote exception
     */
    void onRemotePublishVideo(String callId, int reason, List<ParcelVideoPublishInfo> videoPublishList)
            throws RemoteException;

    /**
     * Indicates the audio subscription status of a party.
     *
     * @param callId call id
     * @param flag   flag
     * @param result result
     * @throws RemoteException remote exception
     */
    void onAudioSubscribe(String callId, int flag, String result) throws RemoteException;

    /**
     * Indicates the video subscription status of a party.
     *
     * @param callId      callId
     * @param strStreamId strStreamId
     * @param flag        flag
     * @param reason      reason
     * @throws RemoteException remote exception
     */
    void onVideoSubscribe(String callId, String strStreamId, int flag, String reason) throws RemoteException;

    /**
     * Notify apps the media negotiation in the MP conference has ended.
     *
     * @param flag   flag
     * @param result result
     * @throws RemoteException exception
     */
    void onMediaNegotiationEnd(int flag, int result) throws RemoteException;

    /**
     * Report the result of muting or unmuting audio in MP conference.
     *
     * @param result  result
     * @param reason  reason
     * @param callId callId
     * @throws RemoteException call party exception
     */
    void onMuteAudio(boolean result, int reason, String callId) throws RemoteException;

    /**
     * Report that a remote party muted or unmuted its audio.
     *
     * @param callId callId
     * @param result result
     * @throws RemoteException remote exception
     */
    void onRemoteMuteAudio(String callId, boolean result) throws RemoteException;

    /**
     * Report the result of switching local video sending in MP conference.
     *
     * @param shouldSend should send
     * @param result     result
     * @param callId     call id
     * @throws RemoteException remote exception
     */
    void onEnableLocalVideo(boolean shouldSend, int result, String callId) throws RemoteException;

    /**
     * Report that a remote party switched its video sending.
     *
     * @param callId call id
     * @param result result
     * @throws RemoteException remote exception
     */
    void onRemoteEnableLocalVideo(String callId, boolean result) throws RemoteException;

    /**
     * Notify eSDK the room ID of an MP conference.
     *
     * @param roomId room id
     * @throws RemoteException remote exception
     */
    void onNotifyRoomId(String roomId) throws RemoteException;

    /**
     * Notify upper layer call convert to multi-Party call
     *
     * @param callParty callParty
     * @throws RemoteException remote exception
     */
    void onSwitchToMultiCall(Bundle callParty) throws RemoteException;

    /**
     * Notify remote user this call has been converted to multi-Party call
     *
     * @param callParty callParty
     * @throws RemoteException remote exception
     */
    void onRemoteSwitchToMultiCall(Bundle callParty) throws RemoteException;

    /**
     * Report the call duration.
     *
     * @param duration duration
     * @throws RemoteException call party exception
     */
    void onCallDurationUpdate(int duration) throws RemoteException;

    /**
     * Notify call back the new call status once it changed
     *
     * @param callParty callParty
     * @throws RemoteException remote exception
     */
    void onCallPartyUpdate(Bundle callParty) throws RemoteException;

    /**
     * Report the result of starting desktop share.
     *
     * @param callId call id
     * @throws RemoteException remote exception
     */
    void onApplyScreenShare(int callId) throws RemoteException;

    /**
     * Report the result of quitting desktop share.
     *
     * @param callId call id
     * @throws RemoteException remote exception
     */
    void onExitScreenShare(int callId) throws RemoteException;

    /**
     * Notify that a remote party has been added to the call.
     *
     * @param bundle bundle
     * @throws RemoteException remote exception
     */
    void onRemoteAddCallParty(Bundle bundle) throws RemoteException;

    /**
     * Notify that a party has been added to the call.
     *
     * @param callParty callParty
     * @throws RemoteException remote exception
     */
    void onAddParty(Bundle callParty) throws RemoteException;

    /**
     * Report a status update of a remote party's video.
     *
     * @param strStreamId StreamId
     * @param callId callId
     * @param number number
     * @param strDisplayName display name
     * @throws RemoteException remote exception
     */
    void onRemoteVideoStatusUpdated(String strStreamId, int callId, String number, String strDisplayName)
            throws RemoteException;

    /**
     * cancel a call party
     *
     * @param result  bCancelled result
     * @param desc desc
     * @throws RemoteException call party exception
     */
    void onCancelInvite(int result, List<String> desc) throws RemoteException;

    /**
     * Base class for the receiving side: subclass it and implement the callbacks, then hand it out
     * as an IBinder. Incoming transactions are unpacked in onTransact and run on this object, and
     * no result is ever written back to the caller.
     */
    abstract class Stub extends Binder implements IMultiPartyChangeListener {
        /**
         * Interface token written first into every outgoing Parcel and checked by enforceInterface
         * before any argument is read. It is also the string returned for INTERFACE_TRANSACTION,
         * so both ends must use exactly this value.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.mpc.IMultiPartyChangeListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so this one is 1 + 0 = 1 on
         * the wire. Proxy and onTransact both select methods by these numbers, so a peer built
         * with a different table would run the wrong callback on the wrong fields.
         */
        static final int TRANSACTION_onCallPartyStateChange = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onAudioVolumeReport = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onRemotePublishAudio = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onRemotePublishVideo = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_onAudioSubscribe = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_onVideoSubscribe = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_onMediaNegotiationEnd = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * The numbering does not follow the declaration order of the interface: onAddParty is
         * offset 7 and onRemoteAddCallParty is 8, both ahead of onMuteAudio at 9. Only this table
         * matters on the wire, so reordering the interface methods is harmless but renumbering
         * here is not.
         */
        static final int TRANSACTION_onAddParty = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_onRemoteAddCallParty = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_onMuteAudio = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_onRemoteMuteAudio = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_onEnableLocalVideo = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_onRemoteEnableLocalVideo = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_onNotifyRoomId = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_onSwitchToMultiCall = IBinder.FIRST_CALL_TRANSACTION + 14;

        static final int TRANSACTION_onRemoteSwitchToMultiCall = IBinder.FIRST_CALL_TRANSACTION + 15;

        static final int TRANSACTION_onCallDurationUpdate = IBinder.FIRST_CALL_TRANSACTION + 16;

        static final int TRANSACTION_onCallPartyUpdate = IBinder.FIRST_CALL_TRANSACTION + 17;

        static final int TRANSACTION_onApplyScreenShare = IBinder.FIRST_CALL_TRANSACTION + 18;

        static final int TRANSACTION_onExitScreenShare = IBinder.FIRST_CALL_TRANSACTION + 19;

        static final int TRANSACTION_onRemoteVideoStatusUpdated = IBinder.FIRST_CALL_TRANSACTION + 20;

        /**
         * Highest offset in use is 21, so this code is 1 + 21 = 22. Appending a new method at
         * offset 22 leaves every existing code unchanged; any code not listed falls to the default
         * branch of onTransact.
         */
        static final int TRANSACTION_onCancelInvite = IBinder.FIRST_CALL_TRANSACTION + 21;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface on this binder returns
         * it. That lets asInterface skip parceling when caller and listener share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into a listener, choosing between a direct reference and a
         * marshalling Proxy.
         */
        public static IMultiPartyChangeListener asInterface(IBinder obj) {
            // A null binder yields a null listener rather than a Proxy around null.
            if (obj == null) {
                return null;
            }
            // Returns the object attached by the Stub constructor when the binder lives in this
            // process. For a binder from another process it returns null, so the Proxy path is
            // taken.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also rejects a local interface registered under the same
            // descriptor whose type is not this interface; such a binder gets a Proxy.
            if (iIn != null && iIn instanceof IMultiPartyChangeListener) {
                return (IMultiPartyChangeListener) iIn;
            }
            // A new Proxy is built on every call with no caching, so two calls with the same
            // binder give two distinct Proxy objects that share the static default implementation.
            return new IMultiPartyChangeListener.Stub.Proxy(obj);
        }

        /**
         * Sets the fallback used by every Proxy when transact returns false. It can be set only
         * once per process.
         */
        public static boolean setDefaultImpl(IMultiPartyChangeListener impl) {
            // Any call after a non-null implementation has been stored throws, even if the new
            // argument is null, so the fallback cannot be replaced or cleared through this method.
            if (IMultiPartyChangeListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument stores nothing and returns false, which leaves the slot empty so a
            // later call with a real implementation still succeeds.
            if (impl != null) {
                IMultiPartyChangeListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Read by each Proxy method on its fallback path. It returns null until setDefaultImpl has
         * stored an implementation, and in that case proxies skip the fallback.
         */
        public static IMultiPartyChangeListener getDefaultImpl() {
            return IMultiPartyChangeListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The Stub itself is the Binder, so handing this out is what lets remote callers reach the
         * object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction by code. Every handled case returns true and never
         * writes to reply, which fits the Proxy side sending with a null reply and the one-way
         * flag.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is handled in the else branch below; every other code goes
            // through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    // Every case calls enforceInterface before reading any argument. The token is
                    // the first thing the Proxy writes, and a mismatched token makes
                    // enforceInterface throw a SecurityException so no fields are misread.
                    case TRANSACTION_onCallPartyStateChange:
                        data.enforceInterface(descriptor);
                        // Fields are read in the Proxy's write order: int reason, string call id,
                        // then the bundle marker.
                        int stateReason = data.readInt();
                        String stateCallId = data.readString();
                        Bundle varBundleStateChange;
                        // An int marker precedes every Bundle argument. A nonzero marker means a
                        // Bundle follows and is rebuilt through Bundle.CREATOR; 0 means the sender
                        // passed null. Example: a Proxy call with a null bundle writes 0, so the
                        // callback receives null.
                        varBundleStateChange = data.readInt() != 0 ? Bundle.CREATOR.
                                createFromParcel(data) : null;
                        this.onCallPartyStateChange(stateReason,
                                stateCallId,
                                varBundleStateChange);
                        return true;
                    case TRANSACTION_onAudioVolumeReport:
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the string list is consumed
                        // before the int array, matching the Proxy's writeStringList then
                        // writeIntArray. A list sent as null comes back as null.
                        this.onAudioVolumeReport(data.createStringArrayList(),
                                data.createIntArray());
                        return true;
                    case TRANSACTION_onRemotePublishAudio:
                        data.enforceInterface(descriptor);
                        // The read order is string, int, then typed list; the list is rebuilt
                        // element by element with ParcelAudioPublishInfo.CREATOR, which must
                        // mirror that class's writeToParcel.
                        this.onRemotePublishAudio(data.readString(),
                                data.readInt(),
                                data.createTypedArrayList(
                                        ParcelAudioPublishInfo.CREATOR));
                        return true;
                    case TRANSACTION_onRemotePublishVideo:
                        data.enforceInterface(descriptor);
                        // Same layout as the audio case but rebuilt with
                        // ParcelVideoPublishInfo.CREATOR; using the wrong CREATOR would misparse
                        // every element.
                        this.onRemotePublishVideo(data.readString(),
                                data.readInt(),
                                data.createTypedArrayList(
                                        ParcelVideoPublishInfo.CREATOR));
                        return true;
                    case TRANSACTION_onAudioSubscribe:
                        data.enforceInterface(descriptor);
                        // The layout is string, int, string. The second string is the last field
                        // written by the Proxy and reaches the callback as its third argument.
                        this.onAudioSubscribe(data.readString(),
                                data.readInt(),
                                data.readString());
                        return true;
                    case TRANSACTION_onVideoSubscribe:
                        data.enforceInterface(descriptor);
                        // The layout is two strings, then an int, then a string. Swapping the
                        // first two reads would hand the stream id in as the call id without any
                        // error.
                        this.onVideoSubscribe(data.readString(),
                                data.readString(),
                                data.readInt(),
                                data.readString());
                        return true;
                    case TRANSACTION_onMediaNegotiationEnd:
                        data.enforceInterface(descriptor);
                        // Two ints are passed on in the order they were written; nothing on the
                        // wire tells them apart except position.
                        this.onMediaNegotiationEnd(data.readInt(),
                                data.readInt());
                        return true;
                    case TRANSACTION_onAddParty:
                        data.enforceInterface(descriptor);
                        // The presence marker is read before the Bundle itself, and a 0 marker
                        // leaves the argument null.
                        Bundle bundle = null;
                        if (0 != data.readInt()) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        this.onAddParty(bundle);
                        return true;
                    case TRANSACTION_onRemoteAddCallParty:
                        data.enforceInterface(descriptor);
                        // Same marker-then-Bundle decoding as onAddParty, under a separate code.
                        Bundle bundleParty = null;
                        if (0 != data.readInt()) {
                            bundleParty = Bundle.CREATOR.createFromParcel(data);
                        }
                        this.onRemoteAddCallParty(bundleParty);
                        return true;
                    case TRANSACTION_onRemoteMuteAudio:
                        data.enforceInterface(descriptor);
                        String muteCallId = data.readString();
                        // Booleans travel as ints: any nonzero value is true, and the Proxy writes
                        // 1 or 0.
                        boolean muteAudio = data.readInt() != 0;
                        this.onRemoteMuteAudio(muteCallId, muteAudio);
                        return true;
                    case TRANSACTION_onMuteAudio:
                        data.enforceInterface(descriptor);
                        // This case reads the boolean first, then int, then string, while
                        // onRemoteMuteAudio reads its string first. Each case mirrors only its own
                        // Proxy method, not the others.
                        boolean muteAudioResult = data.readInt() != 0;
                        int muteAudioReason = data.readInt();
                        String muteAudioId = data.readString();
                        this.onMuteAudio(muteAudioResult, muteAudioReason, muteAudioId);
                        return true;
                    // The braces give each case its own scope, so names such as callId and result
                    // can be declared again in later cases.
                    case TRANSACTION_onEnableLocalVideo: {
                        data.enforceInterface(descriptor);
                        // The layout is boolean as int, then int, then string, matching the order
                        // in which Proxy.onEnableLocalVideo writes shouldSend, result and callId.
                        boolean shouldvideo = data.readInt() != 0;
                        int reason = data.readInt();
                        String callId = data.readString();
                        this.onEnableLocalVideo(shouldvideo, reason, callId);
                        return true;
                    }
                    case TRANSACTION_onRemoteEnableLocalVideo: {
                        data.enforceInterface(descriptor);
                        // The string comes first and the boolean second here, the reverse of
                        // onEnableLocalVideo above.
                        String callId = data.readString();
                        boolean shouldvideo = data.readInt() != 0;
                        this.onRemoteEnableLocalVideo(callId, shouldvideo);
                        return true;
                    }
                    case TRANSACTION_onNotifyRoomId: {
                        data.enforceInterface(descriptor);
                        // A single string; a null sent by the Proxy is read back as null.
                        String roomId = data.readString();
                        this.onNotifyRoomId(roomId);
                        return true;
                    }
                    case TRANSACTION_onSwitchToMultiCall: {
                        data.enforceInterface(descriptor);
                        // Marker-then-Bundle decoding; the callback receives null when the marker
                        // is 0.
                        Bundle callParty = null;
                        if (0 != data.readInt()) {
                            callParty = Bundle.CREATOR.createFromParcel(data);
                        }
                        this.onSwitchToMultiCall(callParty);
                        return true;
                    }
                    case TRANSACTION_onRemoteSwitchToMultiCall: {
                        data.enforceInterface(descriptor);
                        // Marker-then-Bundle decoding, identical in layout to onSwitchToMultiCall;
                        // only the transaction code tells the two apart.
                        Bundle callParty = null;
                        if (0 != data.readInt()) {
                            callParty = Bundle.CREATOR.createFromParcel(data);
                        }
                        this.onRemoteSwitchToMultiCall(callParty);
                        return true;
                    }
                    case TRANSACTION_onCallDurationUpdate: {
                        data.enforceInterface(descriptor);
                        // A single int is passed through unchanged; no range check is applied
                        // here.
                        int duration = data.readInt();
                        this.onCallDurationUpdate(duration);
                        return true;
                    }
                    case TRANSACTION_onCallPartyUpdate: {
                        data.enforceInterface(descriptor);
                        // Marker-then-Bundle decoding for the updated party data.
                        Bundle callParty = null;
                        if (0 != data.readInt()) {
                            callParty = Bundle.CREATOR.createFromParcel(data);
                        }
                        this.onCallPartyUpdate(callParty);
                        return true;
                    }
                    case TRANSACTION_onApplyScreenShare: {
                        data.enforceInterface(descriptor);
                        // The one int read is passed as the method's only int parameter, whatever
                        // the names on either side.
                        int result = data.readInt();
                        this.onApplyScreenShare(result);
                        return true;
                    }
                    case TRANSACTION_onExitScreenShare: {
                        data.enforceInterface(descriptor);
                        // Same single-int layout as onApplyScreenShare; only the code differs.
                        int result = data.readInt();
                        this.onExitScreenShare(result);
                        return true;
                    }
                    case TRANSACTION_onRemoteVideoStatusUpdated: {
                        data.enforceInterface(descriptor);
                        // The layout is string, int, string, string, handed to the callback by
                        // position. The local names here, the Proxy's names and the interface's
                        // names differ, and only the order carries meaning.
                        String callId = data.readString();
                        int result = data.readInt();
                        String strOfHoldName = data.readString();
                        String strDisplayName = data.readString();
                        this.onRemoteVideoStatusUpdated(callId, result,
                                strOfHoldName, strDisplayName);
                        return true;
                    }
                    case TRANSACTION_onCancelInvite: {
                        data.enforceInterface(descriptor);
                        // An int followed by a string list; a list sent as null arrives as null.
                        int result = data.readInt();
                        List<String> desc = data.createStringArrayList();
                        this.onCancelInvite(result, desc);
                        return true;
                    }
                    default:
                        // Codes not listed go to Binder.onTransact, which handles the framework's
                        // own transaction codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flag);
                }

            } else {
                // Answers descriptor queries on the reply Parcel, the only place this method
                // writes a reply.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Sending side that wraps a binder from another process. Each method obtains a Parcel,
         * writes the token and arguments in the order onTransact reads them, and sends it one-way.
         * If transact returns false, it passes the same arguments to the default implementation.
         */
        public static class Proxy implements IMultiPartyChangeListener {
            /**
             * Static slot shared by every Proxy in the process, normally filled through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IMultiPartyChangeListener sDefaultImpl;
            /**
             * Target binder for every transact; it is fixed when the Proxy is constructed.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not this Proxy, so passing the result to
             * asInterface again yields a new Proxy for the same remote.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token that every method writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends a party state change: int, string, then an optional Bundle behind a presence
             * marker.
             */
            public void onCallPartyStateChange(int state, String callId, Bundle callParty)
                    throws RemoteException {
                // Parcel.obtain takes a Parcel from a pool; the finally block returns it whether
                // transact succeeds, returns false or throws.
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first because the receiver's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeString(callId);
                    // Writes 1 followed by the Bundle when one is given and 0 when it is null,
                    // which is the marker the Stub checks before reading a Bundle.
                    if (callParty != null) {
                        data.writeInt(1);
                        // A flags value of 0 asks for plain serialization of the Bundle with no
                        // special write flags.
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY and the reply is null, so this does not wait
                    // for the listener to run. The condition short-circuits: a true transact
                    // returns at once, and a false one returns silently when no default exists.
                    // Only a false result with a default set falls through.
                    if (this.mRemote.transact(TRANSACTION_onCallPartyStateChange, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The fallback runs the call locally on the default implementation with the
                    // original arguments, not the parceled copy.
                    IMultiPartyChangeListener.Stub.getDefaultImpl().
                            onCallPartyStateChange(state, callId, callParty);
                } finally {
                    // The Parcel is recycled in every path, including after the fallback call or
                    // an exception from transact.
                    data.recycle();
                }

            }

            /**
             * Sends the string list and the int array as two independent items; nothing here
             * checks that their lengths match.
             */
            public void onAudioVolumeReport(List<String> callIdList, int[] volumeList)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes a count and then each string; a null list is written
                    // as count -1, which createStringArrayList turns back into null.
                    data.writeStringList(callIdList);
                    data.writeIntArray(volumeList);
                    if (this.mRemote.transact(TRANSACTION_onAudioVolumeReport, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onAudioVolumeReport(callIdList, volumeList);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The int named progress fills the interface's reason slot; it is written between the
             * call id and the list, the position the Stub reads it from.
             */
            public void onRemotePublishAudio(String callId, int progress,
                    List<ParcelAudioPublishInfo> publishList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeInt(progress);
                    // writeTypedList writes the element count and then each element through its
                    // own writeToParcel; a null list is sent as -1 and received as null.
                    data.writeTypedList(publishList);
                    if (this.mRemote.transact(TRANSACTION_onRemotePublishAudio, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().
                            onRemotePublishAudio(callId, progress, publishList);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Same layout as onRemotePublishAudio but with ParcelVideoPublishInfo elements under a
             * different code.
             */
            public void onRemotePublishVideo(String callId, int progress,
                    List<ParcelVideoPublishInfo> videoPublishList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeInt(progress);
                    data.writeTypedList(videoPublishList);
                    if (this.mRemote.transact(TRANSACTION_onRemotePublishVideo, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onRemotePublishVideo(callId, progress, videoPublishList);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The layout is string, int, string; the second string, named strErrorCode here, is
             * the third argument the receiver gets.
             */
            public void onAudioSubscribe(String callId, int result, String strErrorCode)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeInt(result);
                    data.writeString(strErrorCode);
                    if (this.mRemote.transact(TRANSACTION_onAudioSubscribe, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onAudioSubscribe(callId, result, strErrorCode);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Four fields are written in the order call id, stream id, int result, error string,
             * and the Stub reads them back in that same order.
             */
            public void onVideoSubscribe(String callId, String streamId,
                    int result, String strErrorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeString(streamId);
                    data.writeInt(result);
                    data.writeString(strErrorCode);
                    if (this.mRemote.transact(TRANSACTION_onVideoSubscribe, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onVideoSubscribe(callId, streamId, result, strErrorCode);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Two ints in fixed order; the parameter names here differ from the interface's, but
             * only the position matters on the wire.
             */
            public void onMediaNegotiationEnd(int declineReason, int restoreReason)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(declineReason);
                    data.writeInt(restoreReason);
                    if (this.mRemote.transact(TRANSACTION_onMediaNegotiationEnd, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onMediaNegotiationEnd(declineReason, restoreReason);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Carries one optional Bundle behind the 1/0 presence marker.
             */
            public void onAddParty(Bundle callParty) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != callParty) {
                        data.writeInt(1);
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onAddParty, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onAddParty(callParty);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same marker-then-Bundle layout as onAddParty, sent under the code onTransact decodes
             * for onRemoteAddCallParty.
             */
            public void onRemoteAddCallParty(Bundle callParty) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((null != callParty)) {
                        data.writeInt(1);
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onRemoteAddCallParty, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onRemoteAddCallParty(callParty);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The boolean is written as 1 or 0 after the call id; the Stub reads any nonzero value
             * as true.
             */
            public void onRemoteMuteAudio(String callId, boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeInt(result ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_onRemoteMuteAudio, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onRemoteMuteAudio(callId, result);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The boolean is written first, then the reason, then the call id, the reverse of
             * onRemoteMuteAudio's string-first layout.
             */
            public void onMuteAudio(boolean result, int reason, String callId) throws
                    RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    data.writeInt(reason);
                    data.writeString(callId);
                    if (this.mRemote.transact(TRANSACTION_onMuteAudio, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onMuteAudio(result, reason, callId);
                } finally {
                    data.recycle();
                }
            }

            /**
             * shouldSend goes out as 1 or 0 ahead of the int result and the call id.
             */
            public void onEnableLocalVideo(boolean shouldSend, int result, String callId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shouldSend ? 1 : 0);
                    data.writeInt(result);
                    data.writeString(callId);
                    if (this.mRemote.transact(TRANSACTION_onEnableLocalVideo, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onEnableLocalVideo(shouldSend, result, callId);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The call id precedes the 1/0 boolean, matching the read order of the Stub's
             * onRemoteEnableLocalVideo case.
             */
            public void onRemoteEnableLocalVideo(String callId, boolean result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeInt(result ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_onRemoteEnableLocalVideo, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onRemoteEnableLocalVideo(callId, result);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Sends just the token and one string; a null room id is carried as null.
             */
            public void onNotifyRoomId(String roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(roomId);
                    if (this.mRemote.transact(TRANSACTION_onNotifyRoomId, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onNotifyRoomId(roomId);
                } finally {
                    data.recycle();
                }
            }

            /**
             * An optional Bundle goes out behind the presence marker; the remote side receives
             * null when the marker is 0.
             */
            public void onSwitchToMultiCall(Bundle callParty) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != callParty) {
                        data.writeInt(1);
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onSwitchToMultiCall, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onSwitchToMultiCall(callParty);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Same layout as onSwitchToMultiCall under its own code.
             */
            public void onRemoteSwitchToMultiCall(Bundle callParty) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != callParty) {
                        data.writeInt(1);
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onRemoteSwitchToMultiCall, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().
                            onRemoteSwitchToMultiCall(callParty);
                } finally {
                    data.recycle();
                }
            }

            /**
             * A single int is sent as given; the Proxy does no validation of the duration.
             */
            public void onCallDurationUpdate(int duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(duration);
                    if (this.mRemote.transact(TRANSACTION_onCallDurationUpdate, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onCallDurationUpdate(duration);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The updated party Bundle is sent behind the 1/0 marker, like the other Bundle
             * callbacks.
             */
            public void onCallPartyUpdate(Bundle callParty) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != callParty) {
                        data.writeInt(1);
                        callParty.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onCallPartyUpdate, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onCallPartyUpdate(callParty);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends one int; the Stub passes it on as the method's only argument.
             */
            public void onApplyScreenShare(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    if (this.mRemote.transact(TRANSACTION_onApplyScreenShare, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onApplyScreenShare(result);
                } finally {
                    data.recycle();
                }

            }

            /**
             * Same single-int layout as onApplyScreenShare under the exit code.
             */
            public void onExitScreenShare(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    if (this.mRemote.transact(TRANSACTION_onExitScreenShare, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl().onExitScreenShare(result);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes string, int, string, string; the Stub reads four fields in this order and
             * passes them on by position.
             */
            public void onRemoteVideoStatusUpdated(String streamId, int result, String holdByName,
                    String displayName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(streamId);
                    data.writeInt(result);
                    data.writeString(holdByName);
                    data.writeString(displayName);
                    if (this.mRemote.transact(TRANSACTION_onRemoteVideoStatusUpdated, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onRemoteVideoStatusUpdated(streamId, result, holdByName, displayName);
                } finally {
                    data.recycle();
                }

            }

            /**
             * The int is written before the string list, and a null list arrives as null on the
             * receiving side.
             */
            public void onCancelInvite(int result, List<String> desc) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeStringList(desc);
                    // As in every Proxy method, the default implementation is consulted only when
                    // transact returns false.
                    if (this.mRemote.transact(TRANSACTION_onCancelInvite, data, null, 1)
                            || IMultiPartyChangeListener.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IMultiPartyChangeListener.Stub.getDefaultImpl()
                            .onCancelInvite(result, desc);
                } finally {
                    data.recycle();
                }

            }
        }
    }

    /**
     * Default implementation that ignores every callback.
     */
    class Default implements IMultiPartyChangeListener {
        /**
         * Returns null because no Binder backs this class: asInterface never produces it, and it
         * cannot be sent to another process. It can serve as the implementation passed to
         * setDefaultImpl.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * Every callback in this class has an empty body, so events delivered here are dropped
         * without effect.
         */
        public void onCallPartyStateChange(int reason, String callId, Bundle bundle) throws RemoteException {
        }

        public void onAudioVolumeReport(List<String> reportInfoList, int[] result) throws RemoteException {
        }

        public void onRemotePublishAudio(String callId, int reason, List<ParcelAudioPublishInfo> publishList)
                throws RemoteException {
        }

        public void onRemotePublishVideo(String callId, int reason, List<ParcelVideoPublishInfo> videoPublishList)
                throws RemoteException {
        }

        public void onAudioSubscribe(String callId, int flag, String result) throws RemoteException {
        }

        public void onVideoSubscribe(String callId, String strStreamId, int flag, String reason)
                throws RemoteException {
        }

        /**
         * Subclasses can override only the callbacks they need and inherit empty bodies for the
         * rest.
         */
        public void onMediaNegotiationEnd(int flag, int result) throws RemoteException {
        }

        public void onMuteAudio(boolean result, int reason, String callId) throws RemoteException {
        }

        public void onRemoteMuteAudio(String callId, boolean result) throws RemoteException {
        }

        public void onEnableLocalVideo(boolean shouldSend, int result, String callId) throws RemoteException {
        }

        public void onRemoteEnableLocalVideo(String callId, boolean result) throws RemoteException {
        }

        public void onNotifyRoomId(String roomId) throws RemoteException {
        }

        public void onSwitchToMultiCall(Bundle callParty) throws RemoteException {
        }

        public void onRemoteSwitchToMultiCall(Bundle callParty) throws RemoteException {
        }

        public void onCallDurationUpdate(int duration) throws RemoteException {
        }

        public void onCallPartyUpdate(Bundle callParty) throws RemoteException {
        }

        /**
         * Empty like the rest; the int argument is ignored.
         */
        public void onApplyScreenShare(int callId) throws RemoteException {
        }

        public void onExitScreenShare(int callId) throws RemoteException {
        }

        public void onRemoteAddCallParty(Bundle bundle) throws RemoteException {
        }

        public void onAddParty(Bundle callParty) throws RemoteException {
        }

        public void onRemoteVideoStatusUpdated(String strStreamId, int callId, String number,
                String strDisplayName) throws RemoteException {
        }

        /**
         * The last callback is also empty, so a default built from this class drops cancel-invite
         * reports as well.
         */
        public void onCancelInvite(int result, List<String> desc) throws RemoteException {
        }
    }
}
