/*
 * Keeps the participant model of one multi-party call that is tied to a UI Call, and turns
 * callbacks from the call service into model changes and UI refreshes. Service callbacks reach the
 * MultiPartyChangeListener stub, which packs their data into Bundles and posts them as numbered
 * messages to EventHandler. The handler sends each code through a static forward* bridge to a
 * private handle* method; these methods mutate mCallPartyList, mLeaveGroupPartyList and mMyself,
 * and notify MultiPartyCallManager only while mShouldUpdateUi is true. The constructor registers
 * with InCallListenerDispatcher, and call state 7 unregisters everything. The service listener is
 * added only after a non-empty session id has been read from the call extras.
 */
package com.huawei.hicallmanager.multipartycall.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CaasCallPartyInfo;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyDeviceInfo;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.utils.MultiPartyConstants;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenUtils;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hwvoipservice.mpc.IMultiPartyChangeListener;
import com.huawei.hwvoipservice.mpc.ParcelAudioPublishInfo;
import com.huawei.hwvoipservice.mpc.ParcelVideoPublishInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Every dispatcher callback first compares the incoming Call with mCall by reference, so each
 * instance reacts only to its own UI call even though InCallListenerDispatcher is shared.
 */
public class MultiPartyCall implements InCallListenerDispatcher.CallStateListener,
        InCallListenerDispatcher.InCallDetailsListener,
        InCallListenerDispatcher.InCallConnectionEventListener {
    /**
     * Extras key read by getSessionIdFromCall; a missing key leaves the session id empty and
     * postpones service listener registration.
     */
    private static final String EVENT_EXTRA_SESSION_ID = "session_id";
    /**
     * Connection event name matched in onConnectionEvent; the only event that is acted on there.
     */
    private static final String EVENT_VOIP_REMOTE_VIDEO_START = "remoteVideoDrawStart";
    /**
     * The KEY_* names are shared between the on* methods that pack a Bundle and the handle*
     * methods that unpack it, so a key must be renamed on both sides together or the handler
     * silently reads its default value.
     */
    private static final String KEY_CALL_PARTY_ID = "callPartyId";
    private static final String KEY_CODEC_TYPE = "codecType";
    private static final String KEY_DISCONNECT_CAUSE = "key_disconnect_cause";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_IS_LOCAL_INVITE = "isLocalInvite";
    private static final String KEY_NEW_CALL_PARTY = "newCallParty";
    private static final String KEY_NEW_STATE = "newState";
    private static final String KEY_RESULT = "result";
    private static final String KEY_STREAM_COUNT = "streamCount";
    private static final String KEY_STREAM_ID = "streamId";
    private static final String KEY_STREAM_INFOS = "streamInfos";
    private static final String KEY_VIDEO_STATUS_ACTION = "videoStatusAction";
    private static final String KEY_VIDEO_STATUS_DESC = "videoStatusDesc";
    private static final String KEY_VIDEO_STATUS_REASON = "videoStatusReason";
    /**
     * Static, so it is one lock for all instances; it serialises the background getCallPartyInfos
     * queries in updateCallPartyInfo even across different MultiPartyCall objects.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = "MultiPartyCall";
    /**
     * Result codes compared in onApplyScreenShare; only SHARE_RESULT_SUCCESS forwards a share
     * event, and any other value is just logged.
     */
    private static final int SHARE_RESULT_FAIL = 501;
    private static final int SHARE_RESULT_SUCCESS = 500;

    /**
     * The local party is kept apart from mCallPartyList; isAnyCallPartyVideoOn checks it first,
     * and media negotiation writes its publish info.
     */
    private final CallParty mMyself;
    /**
     * Remote parties in arrival order, mutated by the handle* methods; getCallPartyList hands out
     * this same list, so callers see every later change.
     */
    private final List<CallParty> mCallPartyList = new ArrayList<>();
    /**
     * Parties that left the group; each entry is also in mCallPartyList, and a party found here
     * when it disconnects is removed from both lists.
     */
    private final List<CallParty> mLeaveGroupPartyList = new ArrayList<>();
    /**
     * Created in the constructor with this instance; every on* method posts through it, so all
     * handle* work runs on this handler's thread.
     */
    private final EventHandler mCaasEventHandler;
    private final MultiPartyChangeListener mMultiPartyChangeListener;
    private final Call mCall;
    /**
     * Starts as "" and is set at most once, by tryAddCallPartyChangeListener; while it is empty
     * the screen-share requests return early.
     */
    private String mSessionId;
    private String mCallId;
    /**
     * Taken from the constructor and only read through getMaxParticipantsNum.
     */
    private int mMaxParticipantsNum;
    /**
     * False by default; handle* methods still update the model, but skip every
     * MultiPartyCallManager UI call until setShouldUpdateUi(true).
     */
    private boolean mShouldUpdateUi = false;
    /**
     * Becomes true after the first media negotiation end is forwarded, so later negotiation
     * callbacks are dropped; nothing in this class resets it to false.
     */
    private boolean mIsPublished = false;
    /**
     * Pairs addMultiPartyChangeListener with removeMultiPartyChangeListener so that each happens
     * at most once.
     */
    private boolean mIsMultiPartyCallChangedListenerAdded = false;

    /**
     * event handler
     */
    public static class EventHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the call model alive; once it is
         * collected, handleMessage returns without acting.
         */
        private final WeakReference<MultiPartyCall> mRef;

        /**
         * The implicit super() binds this handler to the Looper of the thread that runs the
         * MultiPartyCall constructor, so every handle* method runs on that thread.
         */
        public EventHandler(MultiPartyCall multiPartyCall) {
            mRef = new WeakReference<>(multiPartyCall);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A message can outlive its owner if it was queued before collection; it is dropped
            // here.
            MultiPartyCall thisObj = mRef.get();
            if (thisObj == null) {
                return;
            }

            // Codes and their posters: 1 onCallPartyStateChanged, 2 onCallPartyPublishVideo, 3
            // onVideoSubscribed, 4 onAllCallPartyInfoUpdated, 6 onNewCallPartiesAdded, 7
            // onCallPartyUpdate, 8 onRemoteVideoStart, 9 onMediaNegotiationEnd, 11
            // onRemoteVideoStatusUpdated.
            switch (msg.what) {
                case 1:
                    forwardCallPartyStatusChanged(thisObj, msg);
                    break;
                case 2:
                    forwardCallPartyVideoPublished(thisObj, msg);
                    break;
                case 3:
                    forwardCallPartyVideoSubscribed(thisObj, msg);
                    break;
                case 4:
                    forwardAllCallPartyInfoUpdated(thisObj);
                    break;
                case 5:
                    forwardCallPartyInfoUpdated(thisObj, msg);
                    break;
                case 6:
                    forwardAddNewCallParty(thisObj, msg);
                    break;
                case 7:
                    forwardCallPartyUpdate(thisObj, msg);
                    break;
                case 8:
                    forwardRemoteVideoStart(thisObj, msg);
                    break;
                case 9:
                    forwardMediaNegotiationEnd(thisObj, msg);
                    break;
                case 11:
                    forwardRemoteVideoStatusUpdated(thisObj, msg);
                    break;
                default:
                    Log.debug(TAG, "handleMessage: no need to handle event:" + msg.what);
                    break;
            }
        }
    }

    /**
     * CallPartyList and UI Refresh event listener
     */
    public class MultiPartyChangeListener extends IMultiPartyChangeListener.Stub {
        /**
         * The service invokes these AIDL stub callbacks; those that change party state do not
         * touch the lists here but repack their data and post it to mCaasEventHandler, while
         * callbacks like this one only log.
         */
        @Override
        public void onCallDurationUpdate(int leftTime) {
            Log.debug(TAG, "onCallDurationUpdate: leftTime" + leftTime);
        }

        @Override
        public void onMuteAudio(boolean isMute, int errorCode, String errDesc) {
            Log.debug(TAG, "onMuteAudio: isMuted = " + isMute + " result = " + errorCode
                    + " desc = " + errDesc);
        }

        @Override
        public void onRemoteMuteAudio(String callId, boolean isMute) {
            Log.debug(TAG, "onRemoteMuteAudio: callId = " + callId + " isMuted = " + isMute);
            // Mute is posted to the handler thread, and an unknown callId is ignored.
            mCaasEventHandler.post(() -> Optional.ofNullable(findCallParty(
                    MultiPartyCall.this, callId)).ifPresent(callParty ->callParty.setMuted(isMute)));
        }

        @Override
        public void onAudioSubscribe(String callId, int errorCode, String errDesc) {
            Log.debug(TAG, "onAudioSubscribe: callId = " + callId + " result = "
                    + errorCode + " desc = " + errDesc);
        }

        @Override
        public void onApplyScreenShare(int reCode) {
            Log.debug(TAG, "onApplyScreenShare reasonCode: " + reCode);
            // 501 logs a failure, 500 notifies ShareScreenManager, and any other code is logged as
            // unknown.
            if (reCode == SHARE_RESULT_FAIL) {
                Log.error(TAG, "onApplyScreenShare fail");
            } else if (reCode == SHARE_RESULT_SUCCESS) {
                Log.debug(TAG, "onApplyScreenShare success");
                // Only a successful share application forwards the share-entered event; exiting a
                // share is only logged in onExitScreenShare.
                ShareScreenManager.getInstance()
                        .notifyMultiPartyShareEventReceived(
                                "multi_party_enter_share");
            } else {
                Log.error(TAG, "onApplyScreenShare unknown reasonCode: " + reCode);
            }
        }

        @Override
        public void onExitScreenShare(int reCode) {
            Log.debug(TAG, "onExitScreenShare reasonCode: " + reCode);
        }

        @Override
        public void onAudioVolumeReport(List<String> callIdList, int[] volumes) {
            // The volume array is formatted by arrayToString, so a report of {3, 7} logs as "3 ,
            // 7".
            Log.debug(TAG, "onAudioVolumeReport: callIds = " + callIdList + " volumes = "
                    + arrayToString(volumes));
        }

        @Override
        public void onNotifyRoomId(String roomId) {
            Log.debug(TAG, "onNotifyRoomId: roomId = " + roomId);
        }

        @Override
        public void onAddParty(Bundle extra) {
            // Local additions are posted with isLocalInvite true, remote ones in
            // onRemoteAddCallParty with false; both end up as message code 6.
            Log.debug(TAG, "onAddParty.");
            // The member string is passed on unparsed; handleAddNewCallParty drops the message if
            // this key was absent and the value is null.
            String callPartyInfoStr = extra.getString("key_add_members");
            notifyNewCallPartiesAdded(MultiPartyCall.this, callPartyInfoStr, true);
        }

        @Override
        public void onRemotePublishAudio(String callId, int streamCount,
                List<ParcelAudioPublishInfo> parcelAudioPublishInfoList) {
            Log.debug(TAG, "onRemotePublishAudio: callId = " + callId
                    + " streamCount = " + streamCount
                    + " audioPublishInfo = " + parcelAudioPublishInfoList);
        }

        @Override
        public void onRemotePublishVideo(String callId, int streamCount,
                List<ParcelVideoPublishInfo> parcelVideoPublishInfoList) {
            Log.debug(TAG, "onRemotePublishVideo: callId = " + callId + " streamCount = "
                    + streamCount + " videoPublishInfo = " + parcelVideoPublishInfoList);
            // Forwarded as message code 2; handleCallPartyVideoPublished compares this list with
            // the party's stored one.
            notifyCallPartyPublishVideo(
                    MultiPartyCall.this, callId, streamCount, parcelVideoPublishInfoList);
        }

        @Override
        public void onCancelInvite(int errorCode, List<String> callIdList) {
            Log.debug(TAG, "onCancelInvite: result:" + errorCode + " callIdList:"
                    + callIdList.toString());
        }

        @Override
        public void onEnableLocalVideo(boolean isEnable, int errorCode, String errDesc) {
            Log.debug(TAG, "onEnableLocalVideo: isEnabled = " + isEnable + " result = "
                    + errorCode + " desc = " + errDesc);
        }

        @Override
        public void onVideoSubscribe(String callId, String streamId, int errorCode,
                String errDesc) {
            Log.debug(TAG, "onVideoSubscribe: callId = " + callId
                    + " result = " + errorCode + " desc = " + errDesc);
            // Forwarded as message code 3; a non-zero errorCode makes the handler clear the
            // party's stream id.
            notifyVideoSubscribed(MultiPartyCall.this, callId, streamId, errorCode);
        }

        @Override
        public void onRemoteEnableLocalVideo(String callId, boolean isEnable) {
            Log.debug(TAG, "onRemoteEnableLocalVideo: callId = " + callId
                    + " isEnabled = " + isEnable);
        }

        @Override
        public void onCallPartyStateChange(int state, String callId, Bundle extra) {
            Log.debug(TAG, "onCallPartyStateChange: newState = " + state
                    + " callId = " + callId + " extras = " + extra);
            // The service extra Bundle is nested whole under KEY_EXTRA so that the disconnect
            // cause can be read on the handler thread.
            notifyCallPartyStateChanged(MultiPartyCall.this, callId, state, extra);
        }

        @Override
        public void onCallPartyUpdate(Bundle extra) {
            Log.debug(TAG, "onCallPartyUpdate.");
            // A full participant snapshot, posted as code 7; handleCallPartyUpdate ends parties
            // missing from it and adds unknown ones.
            String callPartyInfoStr = extra.getString("key_call_party_list");
            notifyCallPartyUpdate(MultiPartyCall.this, callPartyInfoStr);
        }

        @Override
        public void onSwitchToMultiCall(Bundle extra) {
            Log.debug(TAG, "onSwitchToMultiCall.");
        }

        @Override
        public void onMediaNegotiationEnd(int codecType, int streamCount) {
            Log.debug(TAG, "onMediaNegotiationEnd: codecType = " + codecType
                    + " streamCount = " + streamCount);
            // Only the first negotiation end is forwarded; the flag is set right after posting, so
            // a repeated callback does not rebuild the local publish info.
            if (!MultiPartyCall.isPublished(MultiPartyCall.this)) {
                notifyMediaNegotiationEnd(MultiPartyCall.this, codecType, streamCount);
                MultiPartyCall.setPublished(MultiPartyCall.this, true);
            }
        }

        @Override
        public void onRemoteAddCallParty(Bundle extra) {
            Log.debug(TAG, "onRemoteAddCallParty.");
            // Same path as onAddParty but marked as a remote invite.
            String callPartyInfoStr = extra.getString("key_remote_add_members");
            notifyNewCallPartiesAdded(MultiPartyCall.this, callPartyInfoStr, false);
        }

        @Override
        public void onRemoteSwitchToMultiCall(Bundle extra) {
            Log.debug(TAG, "onRemoteSwitchToMultiCall.");
        }

        @Override
        public void onRemoteVideoStatusUpdated(String callId, int action, String videoStatusReason,
                String videoStatusDesc) throws RemoteException {
            Log.debug(TAG, "onRemoteVideoStatusUpdated: action = " + action
                    + " callId = " + callId + " reason = " + videoStatusReason);
            // Forwarded as code 11; the handler passes the values to the UI without looking up the
            // party.
            notifyRemoteVideoStatusUpdated(
                    MultiPartyCall.this, callId, action, videoStatusReason, videoStatusDesc);
        }

        /**
         * Joins with " , " and no trailing separator; an empty array gives "".
         */
        private String arrayToString(int[] array) {
            StringBuilder rList = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                if (i != 0) {
                    rList.append(" , ");
                }
                rList.append(array[i]);
            }
            return rList.toString();
        }
    }

    /**
     * Order matters: the handler exists before any registration can post to it, group ids are
     * stamped on the initial parties, and only then are the dispatcher and service listeners
     * added.
     */
    public MultiPartyCall(Call uiCall, CallParty myself,
            List<CallParty> partyList, int maxParticipantsNum) {
        mMultiPartyChangeListener = new MultiPartyChangeListener();
        mSessionId = "";
        mCall = uiCall;
        mCallId = uiCall.getId();
        mMyself = myself;
        // Only element references are copied; later changes to the caller's list do not reach
        // mCallPartyList, but the CallParty objects are shared.
        mCallPartyList.addAll(partyList);
        mMaxParticipantsNum = maxParticipantsNum;
        mCaasEventHandler = new EventHandler(this);
        // Stamps the UI call's group id into every valid initial party; nothing is stamped if the
        // call has no group id.
        refreshCallPartyGroupInfo();

        // These three registrations are undone only by removeAllListeners, which runs when the
        // call reaches state 7.
        InCallListenerDispatcher.getInstance().addCallStateListener(this);
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        InCallListenerDispatcher.getInstance().addInCallConnectionEventListener(this);

        // May do nothing if the call extras have no session id yet; onDetailsChanged and call
        // state 8 retry it.
        tryAddCallPartyChangeListener();

        StatisticalMultiPartyCall.initProcess();
    }

    /**
     * Appends without checking for duplicates, so callers must filter parties already present;
     * group ids are re-stamped on the whole list, but only the new parties are passed to the
     * member info query.
     */
    private void addNewCallParty(List<CallParty> callPartyList) {
        Log.info(TAG, "addNewMultiPartyCalls.");
        mCallPartyList.addAll(callPartyList);
        refreshCallPartyGroupInfo();
        CallPartyUtils.queryAndUpdateCallMemberInfo(callPartyList);
    }

    /**
     * True when any non-null entry has stream id "screen_dim" and is published; a null list gives
     * false, so a party with no stored publish info counts as not sharing.
     */
    private boolean containShareScreen(List<ParcelVideoPublishInfo> videoPublishInfo) {
        if (videoPublishInfo == null) {
            return false;
        }

        for (ParcelVideoPublishInfo info : videoPublishInfo) {
            if (info == null) {
                continue;
            }

            if (TextUtils.equals(info.getStreamId(), "screen_dim") &&
                    info.isPublish()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Static accessors let the binder stub read and write the flag through the outer instance.
     */
    public static boolean isPublished(MultiPartyCall thisObj) {
        return thisObj.mIsPublished;
    }

    /**
     * Called only when the old or new share state is true; the first matching branch wins. For
     * example, old video false and new share true gives an audio-layout share start, while old
     * share true, new share false and new video true gives share-to-video. A party that keeps
     * sharing matches the first or second branch and is reported as sharing again.
     */
    private void dealWithShareScreenChannel(CallParty callParty, boolean oldShareScreenState,
                               boolean newShareScreenState, boolean oldVideoPublishState,
                               boolean newVideoPublishState) {
        if (!oldVideoPublishState && newShareScreenState) {
            Log.debug(TAG, "dealWithShareScreenChannel audio->share");
            handleCallPartyShareChangedInAudio(callParty, true);
        } else if (oldVideoPublishState && newShareScreenState) {
            Log.debug(TAG, "dealWithShareScreenChannel video->share");
            handleCallPartyShareChangedInVideo(callParty, true);
        } else if (oldShareScreenState && !newVideoPublishState) {
            Log.debug(TAG, "dealWithShareScreenChannel share->audio");
            handleCallPartyShareChangedInAudio(callParty, false);
        } else if (oldShareScreenState && newVideoPublishState) {
            Log.debug(TAG, "dealWithShareScreenChannel share->video");
            handleCallPartyShareChangedInVideo(callParty, false);
        } else {
            Log.error(TAG, "dealWithShareScreenChannel error case "
                    + "oldShareScreenState:" + oldShareScreenState + " "
                    + "newShareScreenState:" + newShareScreenState + " "
                    + "oldVideoPublishState:" + oldVideoPublishState + " "
                    + "newVideoPublishState:" + newVideoPublishState);
        }
    }

    /**
     * Wraps the event code and Bundle in a Message; the handle* method then runs later on the
     * handler's thread, not inside the caller.
     */
    private void dispatchEvent(int event, Bundle extra) {
        if (mCaasEventHandler == null) {
            Log.debug(TAG, "dispatchEvent: handler is null");
            return;
        }

        Message msg = mCaasEventHandler.obtainMessage(event);
        // Code 4 is posted with null data; its handler reads no data and does not call
        // eventInvalidityCheck.
        msg.setData(extra);
        mCaasEventHandler.sendMessage(msg);
    }

    public static void setPublished(MultiPartyCall thisObj, boolean enable) {
        thisObj.mIsPublished = enable;
    }

    /**
     * Returns true when the message must be rejected, so callers return on a true result.
     */
    private boolean eventInvalidityCheck(Message msg) {
        if (msg == null || msg.getData() == null) {
            Log.error(TAG, "eventInvalidityCheck: no data.");
            return true;
        }
        return false;
    }

    /**
     * Static bridge used by the stub's posted lambda to reach the private lookup.
     */
    public static CallParty findCallParty(MultiPartyCall thisObj, String callId) {
        return thisObj.getCallParty(callId);
    }

    /**
     * The forward* bridges let the static EventHandler call private handle* methods on the
     * instance taken from its weak reference; each only delegates.
     */
    public static void forwardAddNewCallParty(MultiPartyCall thisObj, Message msg) {
        thisObj.handleAddNewCallParty(msg);
    }

    public static void forwardAllCallPartyInfoUpdated(MultiPartyCall thisObj) {
        thisObj.handleAllCallPartyInfoUpdated();
    }

    public static void forwardCallPartyInfoUpdated(MultiPartyCall thisObj, Message msg) {
        thisObj.handleCallPartyInfoUpdated(msg);
    }

    public static void forwardCallPartyStatusChanged(MultiPartyCall thisObj, Message msg) {
        thisObj.handleCallPartyStatusChanged(msg);
    }

    public static void forwardCallPartyUpdate(MultiPartyCall thisObj, Message msg) {
        thisObj.handleCallPartyUpdate(msg);
    }

    public static void forwardCallPartyVideoPublished(MultiPartyCall thisObj, Message msg) {
        thisObj.handleCallPartyVideoPublished(msg);
    }

    public static void forwardCallPartyVideoSubscribed(MultiPartyCall thisObj, Message msg) {
        thisObj.handleCallPartyVideoSubscribed(msg);
    }

    public static void forwardMediaNegotiationEnd(MultiPartyCall thisObj, Message msg) {
        thisObj.handleMediaNegotiationEnd(msg);
    }

    public static void forwardRemoteVideoStart(MultiPartyCall thisObj, Message msg) {
        thisObj.handleRemoteVideoStart(msg);
    }

    public static void forwardRemoteVideoStatusUpdated(MultiPartyCall thisObj, Message msg) {
        thisObj.handleRemoteVideoStatusUpdated(msg);
    }

    /**
     * Linear search returning the first party whose call id equals callId, or null. Disconnected
     * parties have their id set to "", so later events that carry their old id no longer find
     * them.
     */
    private CallParty getCallParty(String callId) {
        for (CallParty callParty : mCallPartyList) {
            if (Objects.equals(callParty.getCallId(), callId)) {
                return callParty;
            }
        }
        return null;
    }

    /**
     * Returns "" when the call has no extras or no session id entry, which
     * tryAddCallPartyChangeListener treats as not ready yet.
     */
    private String getSessionIdFromCall() {
        String sessionId = "";
        BaseBundle extras = mCall.getExtras();
        if (extras != null) {
            sessionId = extras.getString(EVENT_EXTRA_SESSION_ID, "");
        }
        Log.debug(TAG, "getSessionIdFromCall sessionId = " + sessionId);
        return sessionId;
    }

    /**
     * Handles code 6: parties already in the list are updated in place, the rest are appended, and
     * the union goes to the UI. For example, if the string lists A and B and only A exists, A is
     * updated and B is appended.
     */
    private void handleAddNewCallParty(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.debug(TAG, "handleAddNewCallParty: invalid message");
            return;
        }

        // Defaults to false when absent, which marks parties as remote invites.
        boolean isLocalInvite = BundleHelper
                .getBoolean(msg.getData(), KEY_IS_LOCAL_INVITE, false);
        String callPartyInfoStr = BundleHelper.getString(msg.getData(), KEY_NEW_CALL_PARTY, null);
        if (callPartyInfoStr == null) {
            Log.error(TAG, "handleAddNewCallParty: callPartyInfoStr is null.");
            return;
        }
        Log.debug(TAG, "handleAddNewCallParty isLocalInvite:" + isLocalInvite);

        // The same parsed list feeds both the in-place update and the conversion to new CallParty
        // objects.
        List<CaasCallPartyInfo> caasCallPartyInfoList = CallPartyUtils
                .parseMultiCallPartyInfo(callPartyInfoStr);
        // Gets the existing parties that matched entries of the parsed list, after they have been
        // updated with the new info.
        List<CallParty> updatedCallPartyList  = CallPartyUtils
                .updateCallPartyInfoIfExist(getCallPartyList(), caasCallPartyInfoList,
                        isLocalInvite);
        // Converts every parsed entry, including those that matched existing parties; the removeIf
        // below drops those duplicates.
        List<CallParty> addCallPartyList =
                CallPartyUtils.convertCallPartyInfoToCallList(caasCallPartyInfoList);

        Log.info(TAG, "handleAddNewCallParty: addCallPartyList: " + addCallPartyList);

        // Removes new objects whose call id equals an updated party's, so a member already in the
        // call is not appended a second time.
        addCallPartyList.removeIf(addParty -> {
            for (CallParty updatedParty : updatedCallPartyList) {
                if (addParty.getCallId().equals(updatedParty.getCallId())) {
                    return true;
                }
            }
            return false;
        });

        // Invite type is marked only on the newly appended parties; updated ones got isLocalInvite
        // through updateCallPartyInfoIfExist.
        CallPartyUtils.markInviteType(addCallPartyList, isLocalInvite);

        addNewCallParty(addCallPartyList);

        // Updated parties come first, then appended ones, and the UI receives both groups in this
        // order.
        List<CallParty> allChangedCallPartyList = new ArrayList<>(updatedCallPartyList);
        allChangedCallPartyList.addAll(addCallPartyList);

        // No UI call when nothing changed or the UI gate is closed.
        if (!allChangedCallPartyList.isEmpty() && mShouldUpdateUi) {
            MultiPartyCallManager.getInstance().updateUiWhenNewPartyAdded(allChangedCallPartyList);
        }
    }

    /**
     * Code 4, posted by onAllCallPartyContactQueryDone; it only relays to the UI.
     */
    private void handleAllCallPartyInfoUpdated() {
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance().updateUiWhenCallPartyContactQueryDone();
        }
    }

    /**
     * Called for new status 7 after the status has already been written. It records the cause and
     * the previous status, clears the stream id, notifies the UI, may show a leave toast, then
     * clears the call id; the UI and the toast run before the id is cleared, so they still see the
     * old id.
     */
    private void handleCallPartyDisconnected(CallParty callParty, CallPartyInfo callPartyInfo,
            Bundle extra, int oldState, int newState) {
        // -1 is the cause recorded when there is no extra or no cause key.
        int disconnectCause = -1;
        if (extra != null) {
            disconnectCause = BundleHelper.getInt(extra, KEY_DISCONNECT_CAUSE, -1);
        }
        Log.debug(TAG, "handleCallPartyStatusChanged: disconnected state cause: "
                + MultiPartyConstants.DisconnectCause.getReasonMsg(disconnectCause));
        // Keeps the previous status next to the cause, so a later reader can tell what the party
        // was doing before it disconnected.
        callPartyInfo.setDisconnectCause(new DisconnectInfo(disconnectCause, oldState));
        // Without a stream id, no stale video stream is tied to the departed party.
        callParty.setStreamId("");
        int deviceCategory = callPartyInfo.getDeviceCategory();
        // Only device category 1 restores the communication id and device type.
        if (deviceCategory == 1) {
            callPartyInfo.restoreComIdAndDeviceType();
        }

        // Parties not in the leave-group list stay in mCallPartyList with status 7, which the
        // count and isAnyCallParty* methods filter out.
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance().updateUiWhenCallPartyStateChanged(callParty,
                    oldState, newState);
        }

        String callPartyName = "";
        if (CallPartyUtils.isCallPartyValid(callParty)) {
            callPartyName = CallPartyUtils.getDisplayName(callParty);
        }
        // The caller always passes 7 as newState, so in effect the toast shows only for a party
        // that left from status 5; for example 5 to 7 shows it and 7 to 7 does not.
        if (newState != oldState
                && oldState == 5) {
            Activity activity = InCallPresenter.getInstance().getActivity();
            Context context = activity != null ? activity : InCallApp.getContext();
            ShareScreenUtils.showToast(context, R.string.member_leave, callPartyName);
        }

        // After this, getCallParty can no longer find the party by its old id, so later service
        // events for that id are ignored.
        callParty.setCallId("");
        // A party that had left the group is removed from both lists on disconnect rather than
        // kept as an ended entry.
        if (mLeaveGroupPartyList.contains(callParty)) {
            mLeaveGroupPartyList.remove(callParty);
            mCallPartyList.remove(callParty);
        }
    }

    /**
     * Handles code 5; the CallParty parcelable is passed to the UI as is, and is null when the key
     * is missing.
     */
    private void handleCallPartyInfoUpdated(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.debug(TAG, "handleCallPartyInfoUpdated: invalid message");
            return;
        }

        // The key is the simple class name, the same key onRemoteVideoStart uses for its
        // parcelable.
        CallParty updatedCallParty = BundleHelper.getParcelable(msg.getData(),
                CallParty.class.getSimpleName(), null);
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance().updateUiWhenCallPartyInfoUpdated(
                    updatedCallParty);
        }
    }

    /**
     * The audio and video variants differ only in which MultiPartyCallManager method receives the
     * share change.
     */
    private void handleCallPartyShareChangedInAudio(CallParty callParty, boolean isSharing) {
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance()
                    .updateUiWhenCallPartyShareStateChangedInAudio(callParty, isSharing);
        }
    }

    private void handleCallPartyShareChangedInVideo(CallParty callParty, boolean isSharing) {
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance()
                    .updateUiWhenCallPartyShareStateChangedInVideo(callParty, isSharing);
        }
    }

    /**
     * Handles code 1; an unknown or missing id gives no valid party and the event is dropped. The
     * new status is stored before the switch, so the branch handlers already see it.
     */
    private void handleCallPartyStatusChanged(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.error(TAG, "handleCallPartyStatusChanged:invalid message");
            return;
        }

        String updateCallId = BundleHelper.getString(msg.getData(), KEY_CALL_PARTY_ID, null);
        // 0 is used when the state key is missing, which falls to the default branch.
        int newState = BundleHelper.getInt(msg.getData(), KEY_NEW_STATE, 0);

        // A missing id key gives null, and a null lookup fails the validity check below.
        CallParty callParty = getCallParty(updateCallId);
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "handleCallPartyStatusChanged: callParty is invalid");
            return;
        }
        // Read before setCallStatus overwrites it; the UI and toast decisions compare this value
        // with the new one.
        int oldState = callParty.getCallPartyInfo().getCallStatus();
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        // Written before the switch, so handleCallPartyDisconnected and the UI read the new status
        // from the party itself.
        callPartyInfo.setCallStatus(newState);

        String callPartyName = "";
        if (CallPartyUtils.isCallPartyValid(callParty)) {
            callPartyName = CallPartyUtils.getDisplayName(callParty);
        }

        // The service's own extra, or null; only the status 7 path reads it.
        Bundle extra = BundleHelper.getBundle(msg.getData(), KEY_EXTRA).orElse(null);

        switch (newState) {
            case 5:
                // Since the status was just set, this is the same test as oldState != newState.
                // The device info query runs on a background thread and finishes later, so the UI
                // call below does not wait for it.
                if (oldState != callPartyInfo.getCallStatus()) {
                    updateCallPartyInfo(callParty);
                }
                // The UI is notified even when 5 repeats, but the join toast below is shown only
                // on an actual transition into 5.
                if (mShouldUpdateUi) {
                    MultiPartyCallManager.getInstance().updateUiWhenCallPartyStateChanged(
                            callParty, oldState, newState);
                }
                // The toast is not gated by mShouldUpdateUi; it uses the in-call activity when
                // there is one, otherwise the application context.
                if (newState != oldState) {
                    Activity activity = InCallPresenter.getInstance().getActivity();
                    Context context = activity != null ? activity : InCallApp.getContext();
                    ShareScreenUtils.showToast(context, R.string.member_join, callPartyName);
                }
                break;
            // Status 7 takes the disconnect path, which may also drop the party from the lists.
            case 7:
                handleCallPartyDisconnected(callParty, callPartyInfo, extra, oldState, newState);
                break;
            // Any other status only updates the UI, with no toast and no list change.
            default:
                if (mShouldUpdateUi) {
                    MultiPartyCallManager.getInstance().updateUiWhenCallPartyStateChanged(
                            callParty, oldState, newState);
                }
                break;
        }

        Log.info(TAG, "handleCallPartyStatusChanged: updated callParty: " + callParty);
    }

    /**
     * Handles code 7 as a full snapshot sync: matched parties are updated, valid parties missing
     * from the snapshot get status 7, and unmatched entries are appended. For example, list [A, B]
     * and snapshot [B, C] give B updated, A ended and C added.
     */
    private void handleCallPartyUpdate(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.debug(TAG, "handleCallPartyUpdate: invalid message");
            return;
        }

        // Reads the same key as code 6, because onCallPartyUpdate packs the snapshot under
        // KEY_NEW_CALL_PARTY.
        String callPartyInfoStr = msg.getData().getString(KEY_NEW_CALL_PARTY);
        if (callPartyInfoStr == null) {
            Log.error(TAG, "handleCallPartyUpdate: callPartyInfoStr is null.");
            return;
        }
        Log.debug(TAG, "handleCallPartyUpdate.");

        List<CaasCallPartyInfo> caasCallPartyInfoList = CallPartyUtils
                .parseMultiCallPartyInfo(callPartyInfoStr);
        // An empty or unparsable snapshot returns before the sweep, so it cannot end every party.
        if (caasCallPartyInfoList.isEmpty()) {
            Log.error(TAG, "handleCallPartyUpdate: caas info is empty");
            return;
        }
        Log.info(TAG, "handleCallPartyUpdate begin callPartyList : " + mCallPartyList);
        List<CaasCallPartyInfo> newCallParties = new ArrayList<>();
        // Clears the flag on all valid parties so that only parties matched by this snapshot are
        // flagged afterwards.
        mCallPartyList.forEach(i -> {
            if (CallPartyUtils.isCallPartyValid(i)) {
                i.setUpdated(false);
            }
        });

        // Each snapshot entry is matched to the first valid party for which match() holds; two
        // entries matching the same party both update it, and the later entry wins.
        for (CaasCallPartyInfo caasCallPartyInfo : caasCallPartyInfoList) {
            boolean matchResult = false;
            for (CallParty callParty : mCallPartyList) {
                if (!CallPartyUtils.isCallPartyValid(callParty)) {
                    continue;
                }
                if (callParty.match(caasCallPartyInfo)) {
                    Log.info(TAG, "handleCallPartyUpdate: matched: CallParty = " + callParty
                            + " CaasCallParty = " + caasCallPartyInfo);
                    matchResult = true;
                    CallPartyUtils.updateMultiPartyCallWithPartyInfo(callParty, caasCallPartyInfo);
                    callParty.setUpdated(true);
                    break;
                }
            }
            // Entries that matched no valid party are collected and created as new parties after
            // the sweep.
            if (!matchResult) {
                newCallParties.add(caasCallPartyInfo);
            }
        }

        // set event to end for callParties which are no longer in call
        mCallPartyList.forEach(i -> {
            // The updated flag is cleared at the start of each update, so only parties matched by
            // this update stay alive.
            if (CallPartyUtils.isCallPartyValid(i) && !i.isUpdated()) {
                // Only the status changes: unlike handleCallPartyDisconnected, there is no UI
                // call, toast, cause, or call id clearing, and the party stays in the list.
                i.getCallPartyInfo().setCallStatus(7);
            }
        });

        // Appended after the sweep, so the new parties are never marked as ended by it.
        if (!newCallParties.isEmpty()) {
            addNewCallParty(CallPartyUtils.convertCallPartyInfoToCallList(newCallParties));
        }
        Log.info(TAG, "handleCallPartyUpdate end callPartyList : " + mCallPartyList);
    }

    /**
     * Handles code 2: the incoming publish list is compared with the party's stored one, and the
     * result is a camera change or a share transition. The old states are read before
     * setParcelVideoPublishInfo replaces the stored list.
     */
    private void handleCallPartyVideoPublished(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.debug(TAG, "handleCallPartyVideoPublished:invalid message");
            return;
        }

        String updateCallId = msg.getData().getString(KEY_CALL_PARTY_ID);
        ArrayList<ParcelVideoPublishInfo> videoPublishInfo = BundleHelper
                .getParcelableArrayList(msg.getData(), KEY_STREAM_INFOS);

        CallParty callParty = getCallParty(updateCallId);
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "handleCallPartyVideoPublished: callParty is invalid.");
            return;
        }

        // For example, old [camera published] and new [camera published, "screen_dim" published]
        // give old share false, new share true, and both video states true, which leads to the
        // video-to-share branch.
        boolean newShareScreenState = containShareScreen(videoPublishInfo);
        boolean oldShareScreenState = containShareScreen(callParty.getParcelVideoPublishInfo());
        boolean newVideoPublishState = isVideoPublished(videoPublishInfo);
        boolean oldVideoPublishState = isVideoPublished(callParty.getParcelVideoPublishInfo());
        Log.debug(TAG, "videoPublishInfo: " + videoPublishInfo);
        Log.info(TAG, "oldShareState:" + oldShareScreenState + " newShareState:"
                + newShareScreenState + " oldViPublishState:" + oldVideoPublishState
                + " newViPublishState:" + newVideoPublishState);

        // With neither a camera nor a share stream published, the party keeps no stream id.
        if (!newVideoPublishState && !newShareScreenState) {
            callParty.setStreamId("");
        }

        // The flags are updated before the UI is notified, so UI code reading the party sees the
        // new states.
        callParty.updateCallMemberShareState(newShareScreenState);
        callParty.updateCallMemberVideoState(newVideoPublishState);
        callParty.setParcelVideoPublishInfo(videoPublishInfo);

        // With no share on either side, the UI hears only actual camera changes; for example, old
        // published and new empty reports the camera off, and two equal lists report nothing.
        if (newShareScreenState == false && oldShareScreenState == false) {
            if (oldVideoPublishState != newVideoPublishState) {
                if (mShouldUpdateUi) {
                    MultiPartyCallManager.getInstance().updateUiWhenCallPartyCameraStateChanged(
                            callParty, newVideoPublishState);
                }
            }
        } else {
            // At least one side involves screen sharing, which dealWithShareScreenChannel sorts
            // into one of four transitions.
            Log.debug(TAG, "involve share screen");
            dealWithShareScreenChannel(
                    callParty, oldShareScreenState, newShareScreenState,
                    oldVideoPublishState, newVideoPublishState);
        }
    }

    /**
     * Handles code 3. On success the UI is told even if the lookup returned null; on failure the
     * valid party's stream id is cleared, so no stream is kept for it.
     */
    private void handleCallPartyVideoSubscribed(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.debug(TAG, "handleCallPartyVideoSubscribed: invalid message");
            return;
        }

        String updateCallId = msg.getData().getString(KEY_CALL_PARTY_ID);
        // 0 is treated as success, and is also the default when the key is missing.
        int errorCode = BundleHelper.getInt(msg.getData(), KEY_RESULT, 0);
        CallParty callParty = getCallParty(updateCallId);
        if (errorCode == 0) {
            if (mShouldUpdateUi) {
                MultiPartyCallManager.getInstance().updateUiWhenVideoSubscribed(
                        callParty);
            }
        } else {
            // A failed subscription for an unknown id changes nothing.
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                callParty.setStreamId("");
            }
        }
    }

    /**
     * Handles code 9, which the publish flag limits to the first negotiation end. It builds the
     * local publish info from the codec type and sends it to the service only if the local party
     * is valid and its video is on.
     */
    private void handleMediaNegotiationEnd(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.error(TAG, "handleMediaNegotiationEnd: invalid message");
            return;
        }

        // Runs before the publish info is rebuilt, on every negotiation that reaches here.
        MultiPartyCallServiceClient.getInstance().setVolumeInfoCatchDuration(4000);

        // 0 is used when the key is missing, which selects the "540" branch of
        // updateVideoPublishByEncoderType on platforms where isQcomPlatform returns false.
        int encoderType = BundleHelper.getInt(msg.getData(), KEY_CODEC_TYPE, 0);
        updateVideoPublishByEncoderType(encoderType);
        // Reads the publish info just written by updateVideoPublishByEncoderType, so the call
        // order matters.
        if (CallPartyUtils.isCallPartyValid(getMyOwnCall())
                && getMyOwnCall().getCallPartyInfo().isVideoOn()) {
            MultiPartyCallServiceClient.getInstance()
                    .updateVideoPublish(getMyOwnCall().getParcelVideoPublishInfo());
        }
    }

    /**
     * Handles code 8, posted by onRemoteVideoStart; the party stored in the Bundle is passed to
     * the UI.
     */
    private void handleRemoteVideoStart(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.error(TAG, "handleRemoteVideoStart: invalid message");
            return;
        }
        CallParty callParty = BundleHelper.getParcelable(msg.getData(),
                CallParty.class.getSimpleName(), null);
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance().updateUiWhenRemoteVideoStart(callParty);
        }
    }

    /**
     * Handles code 11; there is no party lookup, and missing keys give action 0 and null strings,
     * which reach the UI unchanged.
     */
    private void handleRemoteVideoStatusUpdated(Message msg) {
        if (eventInvalidityCheck(msg)) {
            Log.error(TAG, "handleRemoteVideoStatusUpdated: invalid message");
            return;
        }

        String updateCallId = BundleHelper.getString(msg.getData(), KEY_CALL_PARTY_ID, null);
        int action = BundleHelper.getInt(msg.getData(), KEY_VIDEO_STATUS_ACTION, 0);
        String reason = BundleHelper.getString(msg.getData(), KEY_VIDEO_STATUS_REASON, null);
        String desc = BundleHelper.getString(msg.getData(), KEY_VIDEO_STATUS_DESC, null);
        // Like the other UI calls, this is skipped while the UI gate is closed.
        if (mShouldUpdateUi) {
            MultiPartyCallManager.getInstance()
                    .updateUiWhenRemoteVideoStatusUpdated(updateCallId, action, reason, desc);
        }
    }

    /**
     * True when any entry is published with a stream id other than "screen_dim"; null or empty
     * lists give false. For example, [screen_dim published] gives false here and true in
     * containShareScreen.
     */
    private boolean isVideoPublished(List<ParcelVideoPublishInfo> videoPublishInfo) {
        if (videoPublishInfo == null || videoPublishInfo.isEmpty()) {
            return false;
        }

        for (ParcelVideoPublishInfo info : videoPublishInfo) {
            if (info.isPublish()
                    && !TextUtils.equals(info.getStreamId(), "screen_dim")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts code 4 with no data.
     */
    private void onAllCallPartyInfoUpdated() {
        dispatchEvent(4, null);
    }

    /**
     * Packs the callback into code 2 for the handler thread.
     */
    private void onCallPartyPublishVideo(String callId, int streamCount,
            List<ParcelVideoPublishInfo> videoPublishInfo) {
        // Copied because putParcelableArrayList takes an ArrayList; the handler later stores this
        // copy as the party's publish info.
        ArrayList<ParcelVideoPublishInfo> videoPublishInfoArrayList =
                new ArrayList<>(videoPublishInfo);
        Bundle extra = new Bundle();
        extra.putString(KEY_CALL_PARTY_ID, callId);
        extra.putInt(KEY_STREAM_COUNT, streamCount);
        extra.putParcelableArrayList(KEY_STREAM_INFOS, videoPublishInfoArrayList);
        dispatchEvent(2, extra);
    }

    /**
     * Packs a state change as code 1; the service extra is nested so that the disconnect cause can
     * be read there.
     */
    private void onCallPartyStateChanged(String updateCallId, int newState, Bundle extra) {
        Bundle info = new Bundle();
        info.putString(KEY_CALL_PARTY_ID, updateCallId);
        info.putInt(KEY_NEW_STATE, newState);
        info.putBundle(KEY_EXTRA, extra);
        dispatchEvent(1, info);
    }

    /**
     * Packs a snapshot as code 7; it shares KEY_NEW_CALL_PARTY with code 6, but
     * handleCallPartyUpdate treats it as a snapshot.
     */
    private void onCallPartyUpdate(String callPartyInfoStr) {
        Bundle extra = new Bundle();
        extra.putString(KEY_NEW_CALL_PARTY, callPartyInfoStr);
        dispatchEvent(7, extra);
    }

    /**
     * Packs codec type and stream count as code 9; the handler reads only the codec type.
     */
    private void onMediaNegotiationEnd(int codecType, int streamCount) {
        Bundle extra = new Bundle();
        extra.putInt(KEY_CODEC_TYPE, codecType);
        extra.putInt(KEY_STREAM_COUNT, streamCount);
        dispatchEvent(9, extra);
    }

    /**
     * Packs added members and their invite origin as code 6.
     */
    private void onNewCallPartiesAdded(String callPartyInfoStr,
            boolean isLocalInvite) {
        Log.debug(TAG, "onNewCallPartiesAdded.");
        Bundle extra = new Bundle();
        extra.putString(KEY_NEW_CALL_PARTY, callPartyInfoStr);
        extra.putBoolean(KEY_IS_LOCAL_INVITE, isLocalInvite);
        dispatchEvent(6, extra);
    }

    /**
     * Packs the remote video status fields as code 11.
     */
    private void onRemoteVideoStatusUpdated(String callId, int action,
            String videoStatusReason, String videoStatusDesc) {
        Bundle extra = new Bundle();
        extra.putString(KEY_CALL_PARTY_ID, callId);
        extra.putInt(KEY_VIDEO_STATUS_ACTION, action);
        extra.putString(KEY_VIDEO_STATUS_REASON, videoStatusReason);
        extra.putString(KEY_VIDEO_STATUS_DESC, videoStatusDesc);
        dispatchEvent(11, extra);
    }

    /**
     * Packs a subscription result as code 3; the handler reads the id and result.
     */
    private void onVideoSubscribed(String updateCallId, String streamId, int errorCode) {
        Bundle extra = new Bundle();
        extra.putString(KEY_CALL_PARTY_ID, updateCallId);
        extra.putString(KEY_STREAM_ID, streamId);
        extra.putInt(KEY_RESULT, errorCode);
        dispatchEvent(3, extra);
    }

    /**
     * Runs on the executor thread under LOCK. For the entry with the party's call id, it copies
     * communication id, device type and phone numbers only when exactly one device is listed;
     * otherwise it returns and leaves the party unchanged.
     */
    private void processCaasCallPartyInfoList(List<CaasCallPartyInfo> caasCallPartyInfoList,
            CallParty callParty) {
        for (CaasCallPartyInfo caasCallPartyInfo : caasCallPartyInfoList) {
            // A disconnected party has call id "" and matches only an entry whose id is also "".
            if (!caasCallPartyInfo.getCallId().equals(callParty.getCallId())) {
                continue;
            }
            List<CallPartyDeviceInfo> deviceInfos = caasCallPartyInfo.getCallPartyDeviceInfos();
            // More or fewer than one device means the answering device is not known yet, so
            // nothing is copied and the rest of the list is not scanned.
            if (deviceInfos.size() != 1) {
                Log.debug(TAG,
                        "updateCallPartyInfo: still do not know the actual device info"
                                + " which picked up this callParty, return");
                return;
            }
            CallPartyDeviceInfo deviceInfo = deviceInfos.get(0);
            callParty.getCallPartyInfo().setCommunicationId(deviceInfo.getDeviceComId());
            callParty.getCallPartyInfo().setDeviceType(deviceInfo.getDeviceType());
            callParty.getCallPartyInfo().setCallMemberPhoneNumber(deviceInfo.getPhoneNumberList());
        }
    }

    /**
     * The notify* bridges let the binder stub reach the private on* packers; each only delegates.
     */
    public static void notifyCallPartyPublishVideo(MultiPartyCall thisObj, String callId,
            int streamCount, List<ParcelVideoPublishInfo> videoPublishInfo) {
        thisObj.onCallPartyPublishVideo(callId, streamCount, videoPublishInfo);
    }

    public static void notifyCallPartyStateChanged(MultiPartyCall thisObj, String updateCallId,
            int newState, Bundle extras) {
        thisObj.onCallPartyStateChanged(updateCallId, newState, extras);
    }

    public static void notifyCallPartyUpdate(MultiPartyCall thisObj, String callPartyInfoStr) {
        thisObj.onCallPartyUpdate(callPartyInfoStr);
    }

    public static void notifyMediaNegotiationEnd(MultiPartyCall thisObj, int codecType,
            int streamCount) {
        thisObj.onMediaNegotiationEnd(codecType, streamCount);
    }

    public static void notifyNewCallPartiesAdded(MultiPartyCall thisObj, String callPartyInfoStr,
            boolean isLocalInvite) {
        thisObj.onNewCallPartiesAdded(callPartyInfoStr, isLocalInvite);
    }

    public static void notifyRemoteVideoStatusUpdated(MultiPartyCall thisObj, String callId,
            int action, String reason, String desc) {
        thisObj.onRemoteVideoStatusUpdated(callId, action, reason, desc);
    }

    public static void notifyVideoSubscribed(MultiPartyCall thisObj, String updateCallId,
            String streamId, int errorCode) {
        thisObj.onVideoSubscribed(updateCallId, streamId, errorCode);
    }

    /**
     * Writes the UI call's group id into every valid party in the list, including parties already
     * stamped; with no call or an empty group id nothing changes.
     */
    private void refreshCallPartyGroupInfo() {
        if (mCall == null || TextUtils.isEmpty(mCall.getGroupId())) {
            return;
        }
        for (CallParty callParty : mCallPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                callParty.getCallPartyInfo().setGroupId(mCall.getGroupId());
            }
        }
    }

    /**
     * Runs when the call reaches state 7; after it, this instance gets no dispatcher callbacks.
     */
    private void removeAllListeners() {
        // The service listener is removed only if it was added, and the flag is set only together
        // with a non-empty session id.
        if (mIsMultiPartyCallChangedListenerAdded && !TextUtils.isEmpty(mSessionId)) {
            MultiPartyCallServiceClient.getInstance().removeMultiPartyChangeListener(this);
            mIsMultiPartyCallChangedListenerAdded = false;
        }
        // The dispatcher registrations from the constructor are removed every time, without a
        // guard.
        InCallListenerDispatcher.getInstance().removeCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
        InCallListenerDispatcher.getInstance().removeInCallConnectionEventListener(this);
    }

    /**
     * Acts only while no listener is added and the session id is empty; once a session id has been
     * read, later calls do nothing and the id is not read again.
     */
    private void tryAddCallPartyChangeListener() {
        if (!mIsMultiPartyCallChangedListenerAdded && TextUtils.isEmpty(mSessionId)) {
            mSessionId = getSessionIdFromCall();
            // If the extras still have no session id, mSessionId stays "" and the next details
            // change or call state 8 retries.
            if (!TextUtils.isEmpty(mSessionId)) {
                MultiPartyCallServiceClient.getInstance()
                        .addMultiPartyChangeListener(this);
                mIsMultiPartyCallChangedListenerAdded = true;
            }
        }
    }

    /**
     * Queries all party infos for the current session on ThreadExecutor, then copies device
     * details into callParty. The caller does not wait, so the UI may show the party before these
     * fields are filled.
     */
    private void updateCallPartyInfo(CallParty callParty) {
        ThreadExecutor.getInstance().execute(() -> {
            // Serialises concurrent queries, including those from status changes of other parties
            // or other instances.
            synchronized (LOCK) {
                String multiCallPartyInfo = MultiPartyCallServiceClient
                        .getInstance().getCallPartyInfos(mSessionId);
                List<CaasCallPartyInfo> caasCallPartyInfoList = CallPartyUtils
                        .parseMultiCallPartyInfo(multiCallPartyInfo);
                // An empty result leaves the party unchanged.
                if (caasCallPartyInfoList.isEmpty()) {
                    return;
                }
                processCaasCallPartyInfoList(caasCallPartyInfoList, callParty);
            }
        });
    }

    /**
     * Builds a single-entry publish list for the local party. isQcomPlatform is checked first and
     * overrides the codec type; otherwise type 1 picks the "360" entry and any other value the
     * "540" entry. For example, type 2 on a platform where isQcomPlatform is false gives "540"
     * with stream level 2.
     */
    private void updateVideoPublishByEncoderType(int encoderType) {
        Log.info(TAG, "updateVideoPublishByEncoderType: " + encoderType);
        List<ParcelVideoPublishInfo> parcelVideoPublishInfoList = new ArrayList<>();
        // Same values as the encoderType 1 branch, but chosen whatever the codec type is.
        if (CallUtils.isQcomPlatform()) {
            Log.info(TAG, "updateVideoPublishByEncoderType special config");
            ParcelVideoPublishInfo parcelVideoPublishInfo = new ParcelVideoPublishInfo(
                    "360",
                    0, true,
                    640,
                    360,
                    15);
            parcelVideoPublishInfo.setStreamLevel(1);
            parcelVideoPublishInfoList.add(parcelVideoPublishInfo);
        } else if (encoderType == 1) {
            // Arguments "360", 0, true, 640, 360, 15 with stream level 1.
            ParcelVideoPublishInfo parcelVideoPublishInfo = new ParcelVideoPublishInfo(
                    "360",
                    0, true,
                    640,
                    360,
                    15);
            parcelVideoPublishInfo.setStreamLevel(1);
            parcelVideoPublishInfoList.add(parcelVideoPublishInfo);
        } else {
            // Arguments "540", 0, true, 960, 540, 15 with stream level 2.
            ParcelVideoPublishInfo parcelVideoPublishInfo = new ParcelVideoPublishInfo(
                    "540",
                    0, true,
                    960,
                    540,
                    15);
            parcelVideoPublishInfo.setStreamLevel(2);
            parcelVideoPublishInfoList.add(parcelVideoPublishInfo);
        }
        // Replaces the local party's whole publish list; nothing is written when the local party
        // is invalid.
        if (CallPartyUtils.isCallPartyValid(getMyOwnCall())) {
            getMyOwnCall().setParcelVideoPublishInfo(parcelVideoPublishInfoList);
        }
    }

    /**
     * Sends the share request for this session; the outcome comes back asynchronously through
     * onApplyScreenShare.
     */
    public void applyScreenShare(Intent intent) {
        MultiPartyCallServiceClient client = MultiPartyCallServiceClient.getInstance();
        if (client == null) {
            Log.error(TAG, "applyScreenShare: MultiPartyCallServiceClient null");
            return;
        }
        // Without a session id there is nothing to address, so the request is dropped.
        if (TextUtils.isEmpty(mSessionId)) {
            Log.error(TAG, "sessionId empty");
            return;
        }
        client.applyScreenShare(mSessionId, intent);
    }

    /**
     * Same preconditions as applyScreenShare; the result arrives in onExitScreenShare, which only
     * logs it.
     */
    public void exitScreenShare() {
        MultiPartyCallServiceClient client = MultiPartyCallServiceClient.getInstance();
        if (client == null) {
            Log.error(TAG, "applyScreenShare: MultiPartyCallServiceClient null");
            return;
        }
        if (TextUtils.isEmpty(mSessionId)) {
            Log.error(TAG, "sessionId empty");
            return;
        }
        client.exitScreenShare(mSessionId);
    }

    /**
     * Counts valid parties in mCallPartyList whose status is 5; an empty list gives 0.
     */
    public int getActiveParticipantsNum() {
        int count = 0;
        if (mCallPartyList.isEmpty()) {
            return count;
        }
        for (CallParty callParty : mCallPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)
                    && callParty.getCallPartyInfo()
                    .getCallStatus() == 5) {
                count++;
            }
        }

        Log.debug(TAG, "getActiveParticipantsNum: count: " + count);
        return count;
    }

    public long getCallConnectTime() {
        return mCall.getConnectTimeMillis();
    }

    public String getCallId() {
        return mCallId;
    }

    /**
     * Counts valid, non-ended parties with video or share on; together with the voice count it
     * adds up to all valid parties not at status 7. For example, 4 such parties with 1 sharing
     * give 1 here and 3 in the voice count.
     */
    public int getCallPartyActiveVideoMembersCount() {
        int count = 0;
        if (mCallPartyList.isEmpty()) {
            return count;
        }
        for (CallParty callParty : mCallPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)
                    && (callParty.getCallPartyInfo()
                    .getCallStatus() != 7)
                    && CallPartyUtils.isVideoOrShareOn(callParty.getCallPartyInfo())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Complement of the video count among valid parties not at status 7.
     */
    public int getCallPartyActiveVoiceMembersCount() {
        int count = 0;
        if (mCallPartyList.isEmpty()) {
            return count;
        }
        for (CallParty callParty : mCallPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)
                    && (callParty.getCallPartyInfo()
                    .getCallStatus() != 7)
                    && !CallPartyUtils.isVideoOrShareOn(callParty.getCallPartyInfo())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the live list, not a copy; handle* methods change it on the handler thread.
     */
    public List<CallParty> getCallPartyList() {
        return mCallPartyList;
    }

    public int getCallState() {
        return mCall.getState();
    }

    /**
     * Live list; memberLeaveGroup and memberJoinGroup change it, and so does disconnect handling.
     */
    public List<CallParty> getLeaveGroupPartyList() {
        return mLeaveGroupPartyList;
    }

    public int getMaxParticipantsNum() {
        return mMaxParticipantsNum;
    }

    public MultiPartyChangeListener getMultiPartyChangeListener() {
        return mMultiPartyChangeListener;
    }

    public CallParty getMyOwnCall() {
        return mMyself;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public Call getUiCall() {
        return mCall;
    }

    /**
     * True as soon as one valid party has status 5; invalid entries are skipped.
     */
    public boolean isAnyCallPartyAlive() {
        for (CallParty callParty : mCallPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                Log.error(TAG, "isAnyCallPartyAlive CallParty is invalid: " + callParty);
                continue;
            }

            if (callParty.getCallPartyInfo()
                    .getCallStatus() == 5) {
                Log.info(TAG, "isAnyCallPartyVideoOn: true: " + callParty);
                return true;
            }
        }
        Log.debug(TAG, "isAnyCallPartyVideoOn: false");
        return false;
    }

    /**
     * Checks every party, including ended ones, with no validity check; NumberMarkUtil decides
     * from each party's mark info.
     */
    public boolean isAnyCallPartyFraud() {
        for (CallParty callParty : mCallPartyList) {
            if (NumberMarkUtil.isStrictFraudClassify(callParty.getNumberMarkInfo())) {
                Log.info(TAG, "isFraudClassify true, callParty:" + callParty);
                return true;
            }
        }
        Log.info(TAG, "isFraudClassify, callparty isn't found");
        return false;
    }

    /**
     * Only valid parties not at status 7 count, so a locked party that has ended is ignored.
     */
    public boolean isAnyCallPartyLocked() {
        if (mCallPartyList.isEmpty()) {
            return false;
        }

        for (CallParty callParty : mCallPartyList) {
            if (CallPartyUtils.isCallPartyValid(callParty)) {
                if (callParty.getCallPartyInfo()
                        .getCallStatus() != 7) {
                    if (callParty.isLocked()) {
                        Log.debug(TAG, "isAnyCallPartyLocked: true");
                        return true;
                    }
                }
            }
        }
        Log.debug(TAG, "isAnyCallPartyLocked: false");
        return false;
    }

    /**
     * Ended parties are excluded even if their sharing flag is still set.
     */
    public boolean isAnyCallPartyShareOn() {
        for (CallParty callParty : mCallPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                Log.error(TAG, "isAnyCallPartyShareOn callParty: null");
                continue;
            }

            if (callParty.getCallPartyInfo()
                    .getCallStatus() != 7
                    && callParty.getCallPartyInfo().isSharingScreen()) {
                Log.info(TAG, "isAnyCallPartyShareOn: true");
                return true;
            }
        }
        Log.debug(TAG, "isAnyCallPartyShareOn: false");
        return false;
    }

    /**
     * The local party is checked first and without a status filter; remote parties count only
     * while not at status 7.
     */
    public boolean isAnyCallPartyVideoOn() {
        if (CallPartyUtils.isCallPartyValid(mMyself)
                && mMyself.getCallPartyInfo().isVideoOn()) {
            Log.info(TAG, "isAnyCallPartyVideoOn my: true");
            return true;
        }

        for (CallParty callParty : mCallPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                Log.error(TAG, "isAnyCallPartyVideoOn CallParty is invalid");
                continue;
            }

            if (callParty.getCallPartyInfo()
                    .getCallStatus() != 7
                    && callParty.getCallPartyInfo().isVideoOn()) {
                Log.info(TAG, "isAnyCallPartyVideoOn: true"  + callParty);
                return true;
            }
        }
        Log.debug(TAG, "isAnyCallPartyVideoOn: false");
        return false;
    }

    /**
     * True when any party has a non-empty classify; parties without mark info are skipped, and
     * ended parties are included.
     */
    public boolean isCallPartyMarkInfoExists() {
        for (CallParty callParty : mCallPartyList) {
            if (callParty == null || callParty.getNumberMarkInfo() == null) {
                continue;
            }
            if (!TextUtils.isEmpty(callParty.getNumberMarkInfo().classify)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first valid party with this account id from the leave-group list; the party
     * stays in mCallPartyList, so a later disconnect keeps it as an ended entry.
     */
    public void memberJoinGroup(String accountId) {
        CallParty joinCallParty = null;
        for (CallParty callParty : mLeaveGroupPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (TextUtils.equals(accountId, callParty.getCallPartyInfo().getCallMemberAccountId())) {
                joinCallParty = callParty;
                break;
            }
        }
        if (joinCallParty != null) {
            mLeaveGroupPartyList.remove(joinCallParty);
        }
    }

    /**
     * Records the first valid party with this account id that is not already listed, so repeated
     * calls add no duplicate; the party is dropped from the call list only when it disconnects.
     */
    public void memberLeaveGroup(String accountId) {
        CallParty leaveCallParty = null;
        for (CallParty callParty : getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            // The contains check also means that a second party with the same account id can be
            // added on a later call.
            if (TextUtils.equals(accountId, callParty.getCallPartyInfo().getCallMemberAccountId())
                    && !mLeaveGroupPartyList.contains(callParty)) {
                leaveCallParty = callParty;
                break;
            }
        }
        if (leaveCallParty != null) {
            mLeaveGroupPartyList.add(leaveCallParty);
        }
    }

    /**
     * Posts code 4 rather than calling the UI directly, so the refresh runs on the handler thread.
     */
    public void onAllCallPartyContactQueryDone() {
        Log.info(TAG, "onAllCallPartyContactQueryDone: callPartyList: " + getCallPartyList());
        onAllCallPartyInfoUpdated();
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        // If this method was called by a non-ui call, no need process
        if (call != mCall) {
            Log.debug(TAG, "onCallStateChanged: not this call, return");
            return;
        }
        Log.debug(TAG, "onCallStateChanged: oldState = " + oldState + " newState = " + newState);

        // State 3 resets the weak-network display to 0, state 8 retries service registration, and
        // state 7 reports statistics, writes the call log and removes all listeners.
        switch (newState) {
            // Clears any weak-network status shown for this call.
            case 3:
                MultiPartyCallManager.getInstance().setShowNetWorkWeakStatus(0);
                break;
            // The session id may be in the extras by now, so registration is tried again.
            case 8:
                tryAddCallPartyChangeListener();
                break;
            // The call log is written before the listeners are removed.
            case 7:
                StatisticalMultiPartyCall.reportBeautifyLevel();
                MultiPartyCallManager.getInstance().writeCallLog(this);
                removeAllListeners();
                break;
            default:
                // nothing to do
                break;
        }
    }

    @Override
    public void onConnectionEvent(Call call, String event, Bundle extras) {
        // Events for other calls and empty event names are ignored.
        if (call != mCall || TextUtils.isEmpty(event)) {
            return;
        }

        switch (event) {
            case EVENT_VOIP_REMOTE_VIDEO_START:
                // extras must not be null for this event; an unknown callId is ignored.
                String callId = extras.getString("callId");
                Log.debug(TAG, "onRemoteVideoStart callId = " + callId);
                // Only a party found by its current call id is posted as code 8; disconnected
                // parties have id "" and are skipped.
                CallParty callParty = getCallParty(callId);
                if (callParty != null) {
                    onRemoteVideoStart(callParty);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each details change may bring a session id in the extras, so registration is retried; once
     * registered, the retry does nothing.
     */
    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        if (call != mCall) {
            Log.debug(TAG, "onDetailsChanged: not this call, return");
            return;
        }
        Log.debug(TAG, "onDetailsChanged");
        // A no-op once a session id has been stored.
        tryAddCallPartyChangeListener();
    }

    /**
     * Posts the party as code 8 so that the UI update runs on the handler thread.
     */
    public void onRemoteVideoStart(CallParty callParty) {
        Bundle extra = new Bundle();
        extra.putParcelable(CallParty.class.getSimpleName(), callParty);
        dispatchEvent(8, extra);
    }

    /**
     * Gates every MultiPartyCallManager UI call in the handle* methods; the join and leave toasts
     * in status handling are shown whatever this flag is.
     */
    public void setShouldUpdateUi(boolean shouldUpdateUi) {
        mShouldUpdateUi = shouldUpdateUi;
    }
}
