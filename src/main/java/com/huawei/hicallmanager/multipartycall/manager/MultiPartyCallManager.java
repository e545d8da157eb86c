/*
 * Runs the in-call side of a multi-party call as a process-wide singleton. The init methods build
 * the local party and the remote party list from a call's extras and wrap them in a MultiPartyCall
 * held as the new-coming call. InCallPresenter state changes then promote it to the active call,
 * and a report of no calls clears all per-call state. Remote camera and screen-share streams are
 * chosen and subscribed through MultiPartyCallServiceClient. Party, camera, share, thermal and
 * group-member events go to the attached MultiPartyCallUi and to the floating-card and status-bar
 * listeners when they are set. Group-member and thermal events are posted through two weakly
 * referencing Handlers, and onUiReady must run before this object receives state or camera
 * callbacks.
 */
package com.huawei.hicallmanager.multipartycall.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallTimer;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.calllog.CallLogManager;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCallServiceClient;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallFloatingChangedListener;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallStatusBarChangedListener;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallUi;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyGroupCallReceiver;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hwvoipservice.mpc.ParcelSubscribeInfo;
import com.huawei.hwvoipservice.mpc.ParcelVideoPublishInfo;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Manager that handle multi-party call.
 *
 */
public class MultiPartyCallManager implements InCallListenerDispatcher.InCallStateListener, ThermalChangedListener,
        InCallCameraManager.OnCameraOpenStateChangeListener {
    private static final String TAG = "MultiPartyCallManager";

    /**
     * Settings.System key that addFirstUsageStateSettings sets to STATE_USED the first time a
     * multi-party call is initialized.
     */
    private static final String MULTI_PARTY_CALL_USAGE_STATE = "multi_party_call_usage_state";
    /**
     * Boolean intent extra read by initMultiPartyCall; when it is false or absent, the local party
     * is marked as the caller.
     */
    private static final String KEY_MULTI_PARTY_CALLER_JOIN_FLAG = "key_multi_party_caller_join_flag";
    /**
     * Bundle key for the remover's name, passed from onGroupMemberChanged to ManagerHandler and
     * used for the removal toast.
     */
    private static final String REMOVE_BY_NAME = "remove_by_name";
    /**
     * Bundle key telling ManagerHandler whether the member left the group (true) or joined it
     * (false).
     */
    private static final String IS_LEAVE = "is_leave";

    /**
     * Default max connected participants number in a multi-party call.
     *
     */
    private static final int DEFAULT_MAX_PARTICIPANTS_NUM = 12;

    /**
     * Message code that onGroupMemberChanged posts and ManagerHandler dispatches to
     * updateUiWhenGroupMemberChanged.
     */
    private static final int MSG_GROUP_MEMBER_CHANGE = 100;

    /**
     * Value of the usage-state setting before any multi-party call; also the default when the
     * setting is missing.
     */
    private static final int STATE_NOT_USED = 0;

    /**
     * Value written to the usage-state setting once a multi-party call has been initialized.
     */
    private static final int STATE_USED = 1;

    /**
     * Tick period handed to mCallTimer when the call goes in-call, so updateCallTime refreshes the
     * elapsed time once per second.
     */
    private static final long CALL_TIME_UPDATE_INTERVAL_MS = 1000;

    /**
     * Divisor that turns the millisecond duration into the whole seconds
     * DateUtils.formatElapsedTime expects.
     */
    private static final long SECOND_TO_MILLISECOND = 1000;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile MultiPartyCallManager sMultiPartyCallManager;

    private static final Object LOCK = new Object();

    /**
     * Serializes setLocalVideo and clearLocalVideo so the service call and the remembered
     * mLocalSurface change together.
     */
    private static final Object SURFACE_LOCK = new Object();

    /**
     * Plain value store for callers; this class only writes it through setShowNetWorkWeakStatus
     * and reads it through getShowNetWorkWeakStatus.
     */
    private int mShowNetWorkWeakStatus = STATE_NOT_USED;

    /**
     * Registered with LocalBroadcastManager in initializeMultiPartyCall and unregistered in
     * onMultiPartyCallDisconnect.
     */
    private final MultiPartyGroupCallReceiver mMultiPartyGroupCallReceiver =
        new MultiPartyGroupCallReceiver();

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * thread that first calls getInstance decides where group-member changes are handled.
     */
    private final Handler mHandler = new ManagerHandler(this);

    /**
     * Receives thermal events that onThermalChanged posts through dispatchEvent, so the UI update
     * runs on this handler's thread.
     */
    private final EventHandler mCaasEventHandler = new EventHandler(this);

    /**
     * Used for call list sort on ui.
     */
    private ArrayList<CallParty> mOrderedAudioCallIdList;

    /**
     * Single slot: each register call replaces the previous listener. Only
     * updateUiWhenCallPartyStateChanged notifies it.
     */
    private MultiPartyCallStatusBarChangedListener mStatusBarChangedListener;

    /**
     * Single slot that gets party state, camera, share and remote-video changes even when no
     * MultiPartyCallUi is attached.
     */
    private MultiPartyCallFloatingChangedListener mFloatingCallCardServiceListener;

    /**
     * Set by onUiReady and cleared by onUiUnReady. Every UI forward checks it through
     * isMultiPartyUiReady first.
     */
    private MultiPartyCallUi mMultiPartyCallUi;

    /**
     * Built by initializeMultiPartyCall. It stays here after promotion; getMultiPartyCall only
     * falls back to it while no call is active.
     */
    private MultiPartyCall mNewComingMultiPartyCall;

    /**
     * Set by setActiveMultiPartyCall on an outgoing or in-call state; getCallPartyById and
     * updateCallTime use only this call.
     */
    private MultiPartyCall mActiveMultiPartyCall;

    /**
     * Last surface that the service accepted with result 0; clearLocalVideo compares against it.
     */
    private Surface mLocalSurface;

    /**
     * Party the user pinned through setTopCallParty. getTopCallParty prefers it while its call
     * status is 5, and a disconnect clears it.
     */
    private CallParty mPauseTopCallParty;

    /**
     * Local party built by the init methods and passed into the new MultiPartyCall. Public readers
     * go through getMyOwnCall, which reads the MultiPartyCall instead.
     */
    private CallParty mMyOwnCall;

    /**
     * Latest thermal level, stored synchronously on the callback thread before the UI update is
     * posted.
     */
    private int mThermalLevel;

    /**
     * Calls updateCallTime on each tick; started on the in-call state and cancelled on disconnect.
     */
    private CallTimer mCallTimer;

    /**
     * Kept so the disconnect unregisters from the same manager instance; it stays null if no
     * context was available at init.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    private MultiPartyCallManager() {
        // The timer callback is bound here once, so updateCallTime has to cope with there being no
        // active call or no UI.
        mCallTimer = new CallTimer(this::updateCallTime);
        // Registers for thermal callbacks once, for the whole lifetime of the singleton.
        MediaEffectClientApi.create().addThermalChangeListener(this);
    }

    /**
     * Turns a group-member-change Bundle back into arguments on the handler's thread. The weak
     * reference keeps the handler from holding the manager strongly.
     */
    public static class ManagerHandler extends Handler {
        private final WeakReference<MultiPartyCallManager> managerRef;

        public ManagerHandler(MultiPartyCallManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected manager means there is nothing to update, so the message is dropped.
            MultiPartyCallManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Missing Bundle keys fall back to null strings and isLeave=false, so a bare message
            // is handled as a join with null ids.
            if (msg.what == MSG_GROUP_MEMBER_CHANGE && msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                String accountId = BundleHelper.getString(bundle, "key_account_id", null);
                String groupId = BundleHelper.getString(bundle, "key_group_id", null);
                String removeByName = BundleHelper.getString(bundle, REMOVE_BY_NAME, null);
                boolean isLeave = BundleHelper.getBoolean(bundle, IS_LEAVE, false);
                manager.updateUiWhenGroupMemberChanged(accountId, groupId, removeByName, isLeave);
            } else {
                Log.error(TAG, "Unknown msg.what=" + msg.what);
            }
        }
    }

    /**
     * Handles the event codes that dispatchEvent posts; code 10 is the one onThermalChanged uses.
     */
    public static class EventHandler extends Handler {
        private final WeakReference<MultiPartyCallManager> mRef;

        public EventHandler(MultiPartyCallManager manager) {
            mRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Unlike ManagerHandler, a cleared reference is logged as an error before the message
            // is dropped.
            MultiPartyCallManager manager = mRef.get();
            if (manager == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case 10:
                    manager.handleThermalChanged(msg);
                    break;
                default:
                    Log.debug(TAG, "handleMessage: no need to handle event:" + msg.what);
                    break;
            }
        }
    }

    /**
     * Get manager instance
     *
     * @return manager instance.
     */
    public static MultiPartyCallManager getInstance() {
        // Double-checked locking: after the first creation, callers return without taking LOCK.
        if (sMultiPartyCallManager == null) {
            synchronized (LOCK) {
                if (sMultiPartyCallManager == null) {
                    sMultiPartyCallManager = new MultiPartyCallManager();
                }
            }
        }
        return sMultiPartyCallManager;
    }

    /**
     * New call is come, then notify and Multi-Party Call Manager handle this.
     *
     * @param call new active call,can be the call that you want to treated as multi-Party call or 2
     *            party call.
     */
    public void initMultiPartyCall(@NonNull Call call) {
        // The local party is created before the extras check, so mMyOwnCall is replaced even when
        // the method returns early without building a MultiPartyCall.
        log("initMultiPartyCall: call = " + call);
        /** 创建本端对象. */
        mMyOwnCall = CallPartyUtils.generateCallPartyForMySelf();

        // Publish info is first built from the freshly generated party's video flag. The
        // non-state-4 branch rebuilds it in setMyOwnerCallAnswerState once the real video status
        // is set.
        initVideoPublishInfo(mMyOwnCall);

        Bundle extras = call.getIntentExtras();
        // Without intent extras, neither new-coming nor active call changes, and getMultiPartyCall
        // keeps returning whatever it held before.
        if (extras == null) {
            Log.error(TAG, "call intent extras is null");
            return;
        }

        int callState = call.getState();
        int videoState = call.getVideoState();
        // The state-4 branch keeps this video status. The other branch overwrites it according to
        // camera permission and camera state.
        CallPartyUtils.updateVideoStatus(mMyOwnCall, CallUtils.isVideoCall(videoState));

        List<CallParty> callParties;
        // State 4 parses the parties from the multi_party_call_info string extra and marks them
        // with invite flag false. Every other state reads them from the contacts intent extras and
        // marks them with flag true.
        if (callState == 4) {
            /* 解析 - 多方通话信息，并转换*/
            callParties = CallPartyUtils.convertCallPartyInfoToCallList(CallPartyUtils
                    .parseMultiCallPartyInfo(BundleHelper.getString(extras, "multi_party_call_info", null)));

            /** 标识INVITED. */
            CallPartyUtils.markInviteType(callParties, false);
        } else {
            // Sets the local video status, call status 5 and publish info before the parties are
            // parsed.
            setMyOwnerCallAnswerState(VideoProfile.isVideo(videoState));

            // A missing flag reads as false, so a call without it makes the local party the
            // caller.
            boolean callerJoinFlag = BundleHelper.getBoolean(extras, KEY_MULTI_PARTY_CALLER_JOIN_FLAG, false);
            if (!callerJoinFlag) {
                /* 标识为发起方*/
                CallPartyUtils.markCallPartyAsCaller(mMyOwnCall);
            }
            callParties = CallPartyUtils.parseCallListFromContactsIntent(extras);

            /** 标识INVITING. */
            CallPartyUtils.markInviteType(callParties, true);
        }
        Log.info(TAG, "initMultiPartyCall: callPartyList: " + callParties);
        // Hands the prepared party list to initializeMultiPartyCall, which stores the result as
        // the new-coming call.
        initializeMultiPartyCall(call, callParties);
    }

    /**
     * Initialize Multi-Party Call from Two Party Call ringing in.
     *
     * @param call the new coming call.
     */
    public void initMultiPartyCallFromTwoPartyCall(@NonNull Call call, CallParty callParty,
            boolean shouldAnswer) {
        // Reuses the supplied local party when it is valid, so its existing info carries over into
        // the multi-party call; otherwise a fresh one is generated.
        Log.info(TAG, "initMultiPartyCallFromTwoPartyCall");

        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            mMyOwnCall = CallPartyUtils.generateCallPartyForMySelf();
        } else {
            mMyOwnCall = callParty;
        }
        initVideoPublishInfo(mMyOwnCall);

        // Reads Call.getExtras, not the intent extras used by initMultiPartyCall, and parses the
        // same multi_party_call_info key.
        Bundle extras = call.getExtras();
        if (extras == null) {
            Log.error(TAG, "call extras is null");
            return;
        }
        int videoState = call.getVideoState();

        /*  解析 - 多方通话信息，并转换*/
        List<CallParty> callParties = CallPartyUtils.convertCallPartyInfoToCallList(
                CallPartyUtils.parseMultiCallPartyInfo(extras.getString("multi_party_call_info")));
        Log.info(TAG, "initMultiPartyCallFromTwoPartyCall: callPartyList: " + callParties);

        // Re-sends the current in-call UI display state to the presenter before the multi-party
        // call is built.
        InCallPresenter.getInstance().notifyInCallScreenIsForeground(
                InCallPresenter.getInstance().isDisplayingInCallUi(), null);
        /** 根据视频状态设置本端应答状态. */
        setMyOwnerCallAnswerState(VideoProfile.isVideo(videoState));

        // shouldAnswer=true makes the local party the caller and the parties inviting (flag true);
        // false marks them invited (flag false).
        if (shouldAnswer) {
            /* 标识为发起方*/
            CallPartyUtils.markCallPartyAsCaller(mMyOwnCall);

            /** 标识INVITING. */
            CallPartyUtils.markInviteType(callParties, true);
        } else {
            /** 标识INVITED. */
            CallPartyUtils.markInviteType(callParties, false);
        }
        initializeMultiPartyCall(call, callParties);
        // Once the new-coming call exists, the presenter reprocesses the call list, and
        // onStateChange can then match the UI call and promote it.
        InCallPresenter.getInstance().onCallListChange(CallList.getInstance());
    }

    /**
     * cancel the invitation of a call party.
     *
     * @param callId id of the invited call party
     * @return the operate result.
     */
    public int cancelInvite(String callId) {
        log("cancelInvite: callId:" + callId);
        // The service takes a list, so the single id is wrapped; the service result is returned
        // unchanged.
        List<String> participantIdList = new ArrayList<>();
        participantIdList.add(callId);
        return MultiPartyCallServiceClient.getInstance().cancelInvite(participantIdList);
    }


    /**
     * add part.
     */
    public int addParty(Bundle extras) {
        return MultiPartyCallServiceClient.getInstance().addParty(extras);
    }

    /**
     * remove self from the multi-party call.
     */
    public void endCall() {
        // Prefers the active call and falls back to the outgoing call; with neither, nothing is
        // disconnected or cleaned up.
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            call = CallList.getInstance().getOutgoingCall();
        }
        if (call == null) {
            Log.error(TAG, "endCall: mPrimaryCall is null");
            return;
        }
        InCallService.VideoCall videoCall = call.getVideoCall();
        // The camera is detached from the video call before the disconnect request.
        if (videoCall != null) {
            Log.info(TAG, "endCall: mVideoCall is not null");
            endVideoCall(videoCall);
        }
        TelecomAdapter.getInstance().disconnectCall(call.getId());
        // The local state is set to 6 right after the disconnect request instead of waiting for a
        // telecom update.
        call.setState(6);

        InCallPresenter.getInstance().quickExit();
        // Toasts and tips are cleaned only when a UI is attached.
        if (mMultiPartyCallUi != null) {
            mMultiPartyCallUi.cleanDisplayPanelToastAndTipsStatus();
        }
    }

    /**
     * It is local camera that carry the data.
     *
     * @param surface carries the local video data
     * @return the operate result.
     */
    public int setLocalVideo(Surface surface) {
        // Returns 1 without calling the service when there is no active call or no surface; the
        // service's own result is returned otherwise.
        if (mActiveMultiPartyCall == null || surface == null) {
            return 1;
        }
        synchronized (SURFACE_LOCK) {
            int result =
                MultiPartyCallServiceClient.getInstance().setLocalVideo(mActiveMultiPartyCall.getSessionId(),
                    surface);
            // Only a surface the service accepted with 0 is remembered, so a failed call leaves
            // the previous surface as the one clearLocalVideo matches.
            if (result == 0) {
                mLocalSurface = surface;
            }
            return result;
        }
    }

    /**
     * Clear the video data of the surface.
     *
     * @param surface carries the local video data
     */
    public void clearLocalVideo(Surface surface) {
        if (mActiveMultiPartyCall == null || surface == null) {
            return;
        }
        synchronized (SURFACE_LOCK) {
            // Clears only the surface last set. For example, after setLocalVideo(A),
            // clearLocalVideo(B) returns without clearing; with nothing remembered, any surface
            // clears.
            if (mLocalSurface != null && surface != mLocalSurface) {
                log("this surface is different with last setLocal surface, don't set local null");
                return;
            }
            MultiPartyCallServiceClient.getInstance().setLocalVideo(mActiveMultiPartyCall.getSessionId(),
                null);
        }
    }

    /**
     * to call remote video.
     *
     * @param callId call party id.
     * @param streamId stream id.
     * @param surface carries the local video data
     * @param renderMode video render mode
     * @return setRemoteVideo result
     */
    public int setRemoteVideo(String callId, String streamId, Surface surface, int renderMode) {
        // Both service calls are always made; only the setRemoteVideo result is returned, and the
        // render-mode result is just logged.
        int resultOfSetRemoteVideo =
                MultiPartyCallServiceClient.getInstance().setRemoteVideo(callId, streamId, surface);
        int resultOfSetRemoteRender =
                MultiPartyCallServiceClient.getInstance()
                        .setRemoteRenderMode(callId, streamId, renderMode);
        Log.info(TAG, "setRemoteVideo: resultOfSetRemoteVideo: " + resultOfSetRemoteVideo + " resultOfSetRemoteRender: " + resultOfSetRemoteRender);
        return resultOfSetRemoteVideo;
    }

    /**
     * Get current multi-party call.
     *
     * @return multi-party call instance.
     */
    public MultiPartyCall getMultiPartyCall() {
        // The active call wins; the new-coming one is used only before promotion.
        return mActiveMultiPartyCall == null ? mNewComingMultiPartyCall : mActiveMultiPartyCall;
    }

    /**
     * 获取本端通话对象.
     *
     * @return call party.
     */
    public CallParty getMyOwnCall() {
        // Reads the local party from the MultiPartyCall, not from mMyOwnCall, so it is null before
        // init and after disconnect.
        return getMultiPartyCall() != null ? getMultiPartyCall().getMyOwnCall() : null;
    }

    /**
     * getCallPartyList.
     *
     * @return call party List.
     */
    public List<CallParty> getCallPartyList() {
        MultiPartyCall multiPartyCall = getMultiPartyCall();
        // Returns a new empty list rather than null when there is no call, so callers can iterate
        // directly.
        return multiPartyCall != null ? multiPartyCall.getCallPartyList() : new ArrayList<>();
    }

    /**
     * get alive call parties, included myself.
     *
     * @return alive call party List.
     */
    public List<CallParty> getAlivePartyList() {
        // The local party comes first, and only if valid; alive remote parties follow in list
        // order.
        List<CallParty> aliveParties = new ArrayList<>();
        if (CallPartyUtils.isCallPartyValid(getMyOwnCall())) {
            aliveParties.add(getMyOwnCall());
        }
        for (CallParty callParty : getCallPartyList()) {
            if (CallPartyUtils.isCallPartyAlive(callParty)) {
                aliveParties.add(callParty);
            }
        }
        return aliveParties;
    }

    /**
     * get connected participants number, included myself.
     *
     * @return connected participants number.
     */
    public int getConnectedParticipantsNum() {
        // Returns 0 when there are no remote parties. Otherwise it counts the local party plus
        // remotes with status 3, 4 or 5. For example, remote statuses 5, 3 and 2 give 1 + 2 = 3.
        int participantsNum = 0;
        List<CallParty> callParties = getCallPartyList();
        if (callParties.isEmpty()) {
            return participantsNum;
        }
        participantsNum++;
        for (CallParty callParty : getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                Log.error(TAG, "getConnectedParticipantsNum CallParty is invalid");
                continue;
            }

            int callStatus = callParty.getCallPartyInfo().getCallStatus();

            if (callStatus == 3 || callStatus == 4 || callStatus == 5) {
                participantsNum++;
            }
        }
        log("getConnectedParticipantsNum: count: " + participantsNum);
        return participantsNum;
    }

    /**
     * get max participants.
     *
     * @return max connected participants number.
     */
    private int getMaxMultiPartyParticipants() {
        // initializeMultiPartyCall treats -1 from the service as failure.
        return MultiPartyCallServiceClient.getInstance().getMaxMultiPartyParticipants();
    }

    /**
     * get callParty by callId.
     *
     * @param id call party id.
     * @return call party.
     */
    public CallParty getCallPartyById(String id) {
        log("getCallPartyById id = " + id);
        // Id "1000" resolves to the local party. Every other id is searched only in the active
        // call, so remotes of a new-coming call are not found before promotion.
        if (TextUtils.equals("1000", id)) {
            return getMyOwnCall();
        }

        if (mActiveMultiPartyCall == null || mActiveMultiPartyCall.getCallPartyList() == null) {
            Log.debug(TAG, "getCallPartyById party list is null");
            return null;
        }

        for (CallParty callParty : mActiveMultiPartyCall.getCallPartyList()) {
            if (callParty == null) {
                continue;
            }
            if (TextUtils.equals(callParty.getCallId(), id)) {
                return callParty;
            }
        }
        return null;
    }

    /**
     * update UI about thermal state.
     *
     * @param thermalLevel thermal value
     */
    private void updateUiWhenThermalStateChanged(int thermalLevel) {
        log("updateUiWhenThermalStateChanged: thermalLevel:" + thermalLevel);
        // The level is already stored in mThermalLevel, so a missing UI only skips the visual
        // update.
        if (!isMultiPartyUiReady()) {
            return;
        }
        mMultiPartyCallUi.onThermalChanged(thermalLevel);
    }

    /**
     * update UI about call party status.
     *
     * @param callParty call party.
     * @param oldState call party old state.
     * @param newState call party new state.
     */
    public void updateUiWhenCallPartyStateChanged(CallParty callParty, final int oldState,
        final int newState) {
        // After validation, the UI, the floating card and the status bar are each notified
        // independently, so the listeners still get updates without a UI.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenCallPartyStateChanged: callParty is invalid");
            return;
        }
        log("updateUiWhenCallPartyStateChanged: callPartyId:" + callParty.getCallId());

        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onCallPartyStateChanged(callParty, oldState, newState);
        }

        if (mFloatingCallCardServiceListener != null) {
            mFloatingCallCardServiceListener.onMultiPartyCallStateChanged(callParty,
                oldState, newState);
        }

        if (mStatusBarChangedListener != null) {
            mStatusBarChangedListener.onMultiPartyCallStateChanged();
        }
    }

    /**
     * update UI when the call party state changed to inviting.
     *
     * @param callParties call party List added.
     */
    public void updateUiWhenNewPartyAdded(List<CallParty> callParties) {
        // A null or empty list is ignored without reaching the UI.
        if (callParties == null || callParties.isEmpty()) {
            Log.error(TAG, "updateUiWhenNewPartyAdded, callPartyList is empty");
            return;
        }
        log("updateUiWhenNewPartyAdded: Enter");
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onNewCallPartiesAdded(callParties);
        }
    }

    private void updateUiWhenGroupMemberChanged(String accountId, String groupId,
            String removeByName, boolean isLeave) {
        // A leave goes through updateUiWhenGroupMemberLeaved. A join is applied to whichever of
        // the active and new-coming calls have the same group id; both can match.
        if (isLeave) {
            updateUiWhenGroupMemberLeaved(accountId, groupId, removeByName);
        } else {
            if (mActiveMultiPartyCall != null
                    && TextUtils.equals(mActiveMultiPartyCall.getUiCall().getGroupId(), groupId)) {
                mActiveMultiPartyCall.memberJoinGroup(accountId);
            }
            if (mNewComingMultiPartyCall != null
                    && TextUtils.equals(mNewComingMultiPartyCall.getUiCall().getGroupId(), groupId)) {
                mNewComingMultiPartyCall.memberJoinGroup(accountId);
            }
        }
        // Runs after both branches, including the one where the local user was removed and the
        // call was disconnected.
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onGroupMemberChanged(accountId, groupId, isLeave);
        }
    }

    private void updateUiWhenGroupMemberLeaved(String accountId, String groupId, String removeByName) {
        // Compares the changed account with the local party's member account id to decide whether
        // this device was removed.
        CallParty myOwnCall = getInstance().getMyOwnCall();
        String myAccountId = CallPartyUtils.isCallPartyValid(myOwnCall)
                ? myOwnCall.getCallPartyInfo().getCallMemberAccountId() : null;
        if (TextUtils.equals(accountId, myAccountId)) {
            // 自己被移出群组时，结束该群组对应的通话
            Call groupCall = null;
            // The matching group call is looked up first among outgoing or active calls, then
            // among incoming calls. Both must be group multi-party VoIP calls with the same group
            // id.
            Call outgoingOrActive = CallList.getInstance().getOutgoingOrActive();
            if (CallUtils.isGroupMultiPartyVoip(outgoingOrActive)
                    && TextUtils.equals(outgoingOrActive.getGroupId(), groupId)) {
                groupCall = outgoingOrActive;
            } else {
                Call incomingCall = CallList.getInstance().getIncomingCall();
                if (CallUtils.isGroupMultiPartyVoip(incomingCall)
                        && TextUtils.equals(incomingCall.getGroupId(), groupId)) {
                    groupCall = incomingCall;
                }
            }
            // Removal from a group with no matching call only logs, and the member lists are left
            // unchanged.
            if (groupCall == null) {
                Log.info(TAG, "no call is same as received call");
                return;
            }
            // The toast names the remover only when a name was supplied.
            if (!TextUtils.isEmpty(removeByName)) {
                HiToast.makeHiText(InCallApp.getContext(),
                        InCallApp.getContext().getString(R.string.disconnect_of_remove_from_group_chat, removeByName),
                        0).show();
            }
            // Same teardown as endCall (camera release, disconnect, state 6, quick exit), applied
            // to the group call found above.
            InCallService.VideoCall videoCall = groupCall.getVideoCall();
            if (videoCall != null) {
                Log.info(TAG, "endCall: mVideoCall is not null");
                endVideoCall(videoCall);
            }
            TelecomAdapter.getInstance().disconnectCall(groupCall.getId());
            groupCall.setState(6);
            InCallPresenter.getInstance().quickExit();
            return;
        }
        // Another member left: remove the account from each held call whose group id matches.
        if (mActiveMultiPartyCall != null
                && TextUtils.equals(mActiveMultiPartyCall.getUiCall().getGroupId(), groupId)) {
            mActiveMultiPartyCall.memberLeaveGroup(accountId);
        }
        if (mNewComingMultiPartyCall != null
                && TextUtils.equals(mNewComingMultiPartyCall.getUiCall().getGroupId(), groupId)) {
            mNewComingMultiPartyCall.memberLeaveGroup(accountId);
        }
    }

    /**
     * update UI when the call party Contact query complete.
     */
    public void updateUiWhenCallPartyContactQueryDone() {
        // Nothing is done without a UI; the contact data already sits in the call parties.
        if (!isMultiPartyUiReady()) {
            return;
        }
        mMultiPartyCallUi.onAllCallPartyInfoUpdated();
    }

    /**
     * update UI when the call party camera state changed.
     *
     * @param callParty call party changed.
     * @param isCameraOn if camera is on
     */
    public void updateUiWhenCallPartyCameraStateChanged(CallParty callParty, final boolean isCameraOn) {
        // Invalid parties are rejected before anything is notified.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenCallPartyCameraStateChanged: callParty is invalid");
            return;
        }
        log("updateUiWhenCallPartyCameraStateChanged: callPartyId:" + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            // The orientation is refreshed only when a UI is attached, before the UI is told about
            // the camera change.
            InCallPresenter.getInstance().updateOrientation();
            mMultiPartyCallUi.onCallPartyCameraStateChanged(callParty, isCameraOn);
        }

        // The floating card is notified even when no UI is attached.
        if (mFloatingCallCardServiceListener != null) {
            mFloatingCallCardServiceListener.onMultiPartyCallCameraStateChanged(callParty,
                    isCameraOn);
        }
    }

    /**
     * update UI when the call party screen state changed.
     *
     * @param callParty call party is sharing.
     * @param isSharing if sharing
     */
    public void updateUiWhenCallPartyShareStateChangedInAudio(CallParty callParty,
        boolean isSharing) {
        // Audio-layout share change: validated, then sent to the UI and the floating card
        // independently.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenCallPartyShareStateChangedInAudio: callParty is invalid");
            return;
        }
        log("updateUiWhenCallPartyShareStateChangedInAudio: callPartyId:" + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onCallPartyShareStateChangedInAudio(callParty, isSharing);
        }

        if (mFloatingCallCardServiceListener != null) {
            mFloatingCallCardServiceListener.onCallPartyShareStateChangedInAudio(
                callParty, isSharing);
        }
    }

    /**
     * update UI when the call party screen state changed.
     *
     * @param callParty call party is sharing.
     * @param isSharing if sharing
     */
    public void updateUiWhenCallPartyShareStateChangedInVideo(CallParty callParty,
            boolean isSharing) {
        // Video-layout counterpart of the audio share update, with the same validation and
        // fan-out.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenCallPartyShareStateChangedInVideo: callParty is invalid");
            return;
        }
        log("updateUiWhenCallPartyShareStateChangedInVideo: callPartyId:" + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onCallPartyShareStateChangedInVideo(callParty, isSharing);
        }

        if (mFloatingCallCardServiceListener != null) {
            mFloatingCallCardServiceListener.onCallPartyShareStateChangedInVideo(
                callParty, isSharing);
        }
    }

    /**
     * update UI about call party info.
     *
     * @param callParty call party.
     */
    public void updateUiWhenCallPartyInfoUpdated(CallParty callParty) {
        // Party info updates reach only the main UI, not the floating card or the status bar.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenCallPartyInfoUpdated: callParty is invalid");
            return;
        }
        log("updateUiWhenCallPartyInfoUpdated: callPartyId:" + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onCallPartyInfoUpdated(callParty);
        }
    }

    /**
     * update UI when remote video start or stop.
     *
     * @param callId video call id.
     * @param videoStatus video event.
     * @param failReason video fail reason.
     * @param streamIdList video stream id list.
     */
    public void updateUiWhenRemoteVideoStatusUpdated(String callId, int videoStatus,
            String failReason, String streamIdList) {
        // No validation here: the raw ids and status go to the UI and the floating card as
        // received.
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onRemoteVideoStatusUpdated(callId, videoStatus, failReason, streamIdList);
        }
        if (mFloatingCallCardServiceListener != null) {
            mFloatingCallCardServiceListener.onRemoteVideoStatusUpdated(callId, videoStatus, failReason, streamIdList);
        }
    }

    /**
     * update UI when remote video start.
     *
     * @param callParty video call party.
     */
    public void updateUiWhenRemoteVideoStart(CallParty callParty) {
        // Only the main UI is told about a remote video start; the floating card is not.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenRemoteVideoStart: callPartyId is invalid");
            return;
        }
        log("updateUiWhenRemoteVideoStart: callPartyId = " + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            Log.debug(TAG, "updateUiWhenRemoteVideoStart: isMultiPartyUiReady callPartyId = " + callParty.getCallId());
            mMultiPartyCallUi.onRemoteVideoStart(callParty);
        }
    }

    /**
     * update UI when video of the call party is subscribed.
     *
     * @param callParty subscribed call party.
     */
    public void updateUiWhenVideoSubscribed(CallParty callParty) {
        // Subscription results reach only the main UI.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "updateUiWhenVideoSubscribed: callParty is invalid");
            return;
        }
        log("updateUiWhenVideoSubscribed: callPartyId = " + callParty.getCallId());
        if (isMultiPartyUiReady()) {
            mMultiPartyCallUi.onVideoSubscribed(callParty);
        }
    }

    private void updateCallTime() {
        // Timer tick. It does nothing until a call is active, then measures from the call's
        // connect time on the elapsedRealtime clock.
        if (mActiveMultiPartyCall == null) {
            log("updateCallTime: mActiveMultiPartyCall is null");
            return;
        }

        long callDuration = SystemClock.elapsedRealtime() - mActiveMultiPartyCall.getCallConnectTime();

        if (mMultiPartyCallUi == null) {
            log("updateCallTime: mMultiPartyCallUi is null");
            return;
        }
        // Two formats of one duration: whole seconds for DateUtils (125000 ms gives 125) and the
        // raw milliseconds for InCallDateUtils.
        mMultiPartyCallUi.updateCallElapsedTime(DateUtils.formatElapsedTime(
                callDuration / SECOND_TO_MILLISECOND), InCallDateUtils.formatDuration(callDuration));
    }

    /**
     * subscribe video.
     *
     * @param callParty call party that need subscribe video.
     */
    public void subscribeVideo(CallParty callParty, boolean shouldSubscribeBig, int videoStreamPriority) {
        // Skips parties with no publish info, the local party, and parties sharing their screen,
        // whose streams go through subscribeShare instead.
        if (!CallPartyUtils.isCallPartyValid(callParty) || callParty.getParcelVideoPublishInfo() == null) {
            log("subscribeVideo: invalid publish info");
            return;
        }
        if (CallPartyUtils.isMyOwnCall(callParty)) {
            log("subscribeVideo: my own call party, no need");
            return;
        }
        if (callParty.getCallPartyInfo().isSharingScreen()) {
            log("subscribeVideo: share stream");
            return;
        }
        // The big stream is the published one with the greatest height, the small one the least.
        // With a single published stream, both ids are the same.
        String bigStreamId = getBigStreamId(callParty.getParcelVideoPublishInfo());
        String smallStreamId = getSmallStreamId(callParty.getParcelVideoPublishInfo());
        Log.info(TAG, "subscribeVideo: callId = " + callParty.getCallId() + ", should subscribe big \uff1f" + shouldSubscribeBig + ",videoStreamPriority: " + videoStreamPriority);
        String streamId = bigStreamId;
        // Both ids empty subscribes to "". A missing big id or shouldSubscribeBig=false picks the
        // small id. For example, published heights 720 (id A) and 360 (id B) give A when
        // shouldSubscribeBig is true and B when it is false.
        if (TextUtils.isEmpty(smallStreamId) && TextUtils.isEmpty(bigStreamId)) {
            streamId = "";
            Log.warn(TAG, "subscribeVideo all streamId null");
        } else if (!TextUtils.isEmpty(smallStreamId)) {
            if (TextUtils.isEmpty(bigStreamId) || !shouldSubscribeBig) {
                streamId = smallStreamId;
            }
        }
        // The chosen id is stored on the party first, because subscribeStream and unSubscribeVideo
        // read it from there.
        callParty.setStreamId(streamId);
        subscribeStream(callParty, videoStreamPriority);
    }

    /**
     * subscribe screen.
     */
    public void subscribeShare(CallParty callParty, int videoStreamPriority) {
        // Same validity and local-party guards as subscribeVideo, but this path needs the party to
        // be sharing.
        if (!CallPartyUtils.isCallPartyValid(callParty) || callParty.getParcelVideoPublishInfo() == null) {
            log("subscribeShare: invalid publish info");
            return;
        }
        if (CallPartyUtils.isMyOwnCall(callParty)) {
            return;
        }
        if (callParty.getCallPartyInfo() != null
            && !callParty.getCallPartyInfo().isSharingScreen()) {
            log("subscribeShare: not sharing");
            return;
        }
        // One batch turns off every other published stream of this party and turns on the
        // screen_dim stream at the given priority.
        callParty.setStreamId("screen_dim");
        List<ParcelSubscribeInfo> parcelSubscribeInfoList = new ArrayList<>();
        String callId = callParty.getCallId();
        Log.debug(TAG, "subscribeShare: callId = " + callId);
        // Null entries and the share stream itself are skipped, so screen_dim appears only once,
        // as the subscribe entry added below.
        for (ParcelVideoPublishInfo parcelVideoPublishInfo : callParty.getParcelVideoPublishInfo()) {
            if (parcelVideoPublishInfo == null) {
                continue;
            }
            String streamId = parcelVideoPublishInfo.getStreamId();
            if (TextUtils.equals(streamId, "screen_dim")) {
                continue;
            }
            parcelSubscribeInfoList.add(new ParcelSubscribeInfo(callId, streamId, false));
        }
        ParcelSubscribeInfo shareSubInfo = new ParcelSubscribeInfo(callId, "screen_dim", true);
        shareSubInfo.setVideoStreamPriority(videoStreamPriority);
        parcelSubscribeInfoList.add(shareSubInfo);
        int result = MultiPartyCallServiceClient.getInstance().updateVideoSubscribe(parcelSubscribeInfoList);
        // The service returns 0 on success, in which case screen_dim is set as the party's stream
        // id.
        if (result == 0) {
            callParty.setStreamId("screen_dim");
        }
    }

    /**
     * get big stream id.
     *
     * @param parcelVideoPublishInfoList parcelVideoPublishInfoList.
     * @return bigStreamId.
     */
    private String getBigStreamId(List<ParcelVideoPublishInfo> parcelVideoPublishInfoList) {
        // Strict comparison keeps the first stream on equal heights. Null and unpublished entries
        // are skipped, and "" is returned when none qualify. For example, heights 360 then 720
        // pick the second id.
        int max = Integer.MIN_VALUE;
        String bigStreamId = "";
        for (ParcelVideoPublishInfo publishInfo : parcelVideoPublishInfoList) {
            if (publishInfo == null) {
                continue;
            }
            if (!publishInfo.isPublish()) {
                continue;
            }
            if (publishInfo.getHeight() > max) {
                max = publishInfo.getHeight();
                bigStreamId = publishInfo.getStreamId();
            }
        }
        return bigStreamId;
    }

    /**
     * get small stream id.
     *
     * @param parcelVideoPublishInfoList parcelVideoPublishInfoList.
     * @return smallStreamId.
     */
    private String getSmallStreamId(List<ParcelVideoPublishInfo> parcelVideoPublishInfoList) {
        // Mirror of getBigStreamId: strict less-than keeps the first of equal heights, and ""
        // means no published stream.
        int min = Integer.MAX_VALUE;
        String smallStreamId = "";
        for (ParcelVideoPublishInfo publishInfo : parcelVideoPublishInfoList) {
            if (publishInfo == null) {
                continue;
            }
            if (!publishInfo.isPublish()) {
                continue;
            }
            if (publishInfo.getHeight() < min) {
                min = publishInfo.getHeight();
                smallStreamId = publishInfo.getStreamId();
            }
        }
        return smallStreamId;
    }

    private void subscribeStream(CallParty callParty, int videoStreamPriority) {
        // The batch first unsubscribes any screen_dim entry of this party, then subscribes the
        // stored stream id, so a party that stopped sharing moves back to its camera stream.
        List<ParcelSubscribeInfo> parcelSubscribeInfoList = makeParcelSubscribeInfos(callParty);

        ParcelSubscribeInfo subscribeInfo =
            new ParcelSubscribeInfo(callParty.getCallId(), callParty.getStreamId(), true);
        subscribeInfo.setVideoStreamPriority(videoStreamPriority);
        parcelSubscribeInfoList.add(subscribeInfo);
        MultiPartyCallServiceClient.getInstance().updateVideoSubscribe(parcelSubscribeInfoList);
    }

    /**
     * unSubscribeVideo.
     *
     * @param callParty
     */
    public int unSubscribeVideo(CallParty callParty) {
        // Returns 1 for an invalid party, the local party, or a party with no subscribed stream
        // id; otherwise it returns the service result.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "unSubscribeVideo: callParty is invalid ");
            return 1;
        }
        log("unSubscribeVideo: callId = " + callParty.getCallId());
        if (CallPartyUtils.isMyOwnCall(callParty)) {
            return 1;
        }
        if (TextUtils.isEmpty(callParty.getStreamId())) {
            Log.error(TAG, "unSubscribeVideo: no stream subscribed,");
            return 1;
        }
        List<ParcelSubscribeInfo> parcelSubscribeInfos = new ArrayList<>();
        List<ParcelVideoPublishInfo> videoPublishInfos = callParty.getParcelVideoPublishInfo();
        // Without publish info, the party's fixed stream ids are unsubscribed instead, and the
        // method still returns 1.
        if (videoPublishInfos == null || videoPublishInfos.isEmpty()) {
            Log.error(TAG, "unSubscribeVideo: parcelVideoPublishInfo null," + callParty);
            unSubscribeAllStream(callParty);
            return 1;
        }
        String callId = callParty.getCallId();
        // Every listed stream, whether published or not, gets an unsubscribe entry.
        for (ParcelVideoPublishInfo publishInfo : videoPublishInfos) {
            parcelSubscribeInfos.add(new ParcelSubscribeInfo(callId, publishInfo.getStreamId(), false));
        }
        int result = MultiPartyCallServiceClient.getInstance().updateVideoSubscribe(parcelSubscribeInfos);
        // The stored stream id is cleared whatever the service returns, so a later unsubscribe
        // call stops at the empty-id check.
        callParty.setStreamId("");
        return result;
    }

    /**
     * unSubscribeAllStream.
     *
     * @param callParty
     */
    private void unSubscribeAllStream(CallParty callParty) {
        // Unsubscribes a fixed set of three stream ids without consulting publish info, and clears
        // the stored stream id before sending.
        String callId = callParty.getCallId();
        List<ParcelSubscribeInfo> parcelSubscribeInfos = new ArrayList<>();
        String bigStream = "540";
        String smallStream = "360";
        ParcelSubscribeInfo bigSubInfo = new ParcelSubscribeInfo(callId, bigStream, false);
        ParcelSubscribeInfo smallSubInfo = new ParcelSubscribeInfo(callId, smallStream, false);
        ParcelSubscribeInfo screenSubInfo = new ParcelSubscribeInfo(callId, "screen_dim", false);
        parcelSubscribeInfos.add(bigSubInfo);
        parcelSubscribeInfos.add(smallSubInfo);
        parcelSubscribeInfos.add(screenSubInfo);
        callParty.setStreamId("");
        MultiPartyCallServiceClient.getInstance().updateVideoSubscribe(parcelSubscribeInfos);
    }

    public void onUiReady(MultiPartyCallUi multiPartyCallUi) {
        log("onUiReady: ");
        // Setting the UI before adding the listeners means callbacks arriving right after
        // registration already find it.
        mMultiPartyCallUi = multiPartyCallUi;
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallCameraManager.getInstance().addCameraOpenStateListener(this);
    }

    /**
     * Notify Multi-Party Call Manager that the Multi-Party Call UI is gone.
     */
    public void onUiUnReady() {
        log("onUiUnReady: ");
        // Clears the UI first; later events are then dropped by isMultiPartyUiReady.
        mMultiPartyCallUi = null;
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallCameraManager.getInstance().removeCameraOpenStateListener(this);
    }

    private void initializeMultiPartyCall(Call call, List<CallParty> callPartyList) {

        // A -1 from the service falls back to DEFAULT_MAX_PARTICIPANTS_NUM (12).
        int maxParticipants = getMaxMultiPartyParticipants();
        if (maxParticipants == -1) {
            log("initMultiPartyCall: get max participants failed");
            maxParticipants = DEFAULT_MAX_PARTICIPANTS_NUM;
        }

        // Marks the party list with data from the call before the MultiPartyCall takes it.
        CallPartyUtils.setCallPartyMarkInfo(callPartyList, call);

        // Replaces any previous new-coming call; it becomes active only through onStateChange.
        mNewComingMultiPartyCall = new MultiPartyCall(
                call, mMyOwnCall, callPartyList, maxParticipants);

        // The contact lookup runs on the new call, so it can fill in info for every party it
        // holds.
        CallPartyUtils.queryContactAndUpdateCallPartyInfo(mNewComingMultiPartyCall);

        // The service client is initialized and configured only after the call object exists.
        MultiPartyCallServiceClient.getInstance().init();

        MultiPartyCallServiceClient.getInstance().setVolumeInfoCatchDuration(4000);

        addFirstUsageStateSettings();

        // Each init registers the group receiver again when a context exists; with no context,
        // group-member broadcasts are not received.
        Context context = InCallApp.getContext();
        if (context != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mLocalBroadcastManager.registerReceiver(
                    mMultiPartyGroupCallReceiver,
                    MultiPartyGroupCallReceiver.getGroupMemberChangeIntentFilter());
        }
    }

    /**
     * check ui state.
     */
    private boolean isMultiPartyUiReady() {
        if (mMultiPartyCallUi == null) {
            Log.error(TAG, "UI is not ready");
            return false;
        }
        return true;
    }

    private void addFirstUsageStateSettings() {
        // The setting is read and written on a ThreadExecutor thread, and written only when it is
        // not already STATE_USED.
        ThreadExecutor.getInstance().execute(() -> {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver contentResolver = context.getContentResolver();
            int usageState = Settings.System.getInt(
                    contentResolver, MULTI_PARTY_CALL_USAGE_STATE, STATE_NOT_USED);
            if (usageState != STATE_USED) {
                Settings.System.putInt(
                        contentResolver, MULTI_PARTY_CALL_USAGE_STATE, STATE_USED);
            }
        });
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        log("onStateChange: oldState = " + oldState + " newState = " + newState);
        // NO_CALLS triggers the full cleanup, whatever the call list holds.
        if (newState == InCallPresenter.InCallState.NO_CALLS) {
            onMultiPartyCallDisconnect();
            return;
        }
        if (callList == null) {
            Log.error(TAG, "onStateChange:NO CALL");
            return;
        }
        // Only the list's first call is checked against the held multi-party calls.
        Call call = callList.getFirstCall();
        onStateChange(oldState, newState, call);
    }

    private void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            Call call) {
        log("onStateChange:call = " + call);
        /** 通过uiCall找到MPC通话对象. */
        MultiPartyCall multiPartyCall = findMultiPartyCallByUiCall(call);
        if (multiPartyCall == null) {
            Log.error(TAG, "onStateChange: Not Multi-Party Call");
            return;
        }
        switch (newState) {
            // Outgoing states promote the call at once and may switch the audio route to the
            // speaker.
            case OUTGOING:
            case PENDING_OUTGOING:
                setActiveMultiPartyCall(multiPartyCall);
                updateAudioMode(call);
                break;
            case INCALL:
                // The in-call state counts only when the call's state is 3 and the device is not
                // the screen-share initiator. Either early return also skips the UI notification
                // below.
                if (call == null || call.getState() != 3) {
                    // 非激活状态返回
                    return;
                }
                if (ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
                    //分享时不走这一步
                    return;
                }
                // Marks the local party with status 5, starts the elapsed-time timer and then
                // promotes the call.
                CallPartyUtils.updateCallStatus(getMyOwnCall(), 5);
                mCallTimer.start(CALL_TIME_UPDATE_INTERVAL_MS);
                setActiveMultiPartyCall(multiPartyCall);
                break;
            default:
                Log.error(TAG, "onStateChange: " + oldState + " --> " + newState + " no need process.");
                break;
        }
        if (!isMultiPartyUiReady()) {
            return;
        }
        // The UI receives the transition only after the manager's own state is updated, so it
        // reads the promoted call.
        mMultiPartyCallUi.onCallStateChange(oldState, newState, multiPartyCall);
    }

    private void setActiveMultiPartyCall(MultiPartyCall call) {
        if (call == null) {
            Log.error(TAG, "setActiveMultiPartyCall: invalid mpc call");
            return;
        }
        // A first promotion just stores the call. Switching to a different call also tells the UI
        // that a new multi-party call is connected.
        MultiPartyCall activeMultiPartyCall = mActiveMultiPartyCall;
        if (activeMultiPartyCall == null) {
            mActiveMultiPartyCall = call;
        } else if (activeMultiPartyCall != call) {
            mActiveMultiPartyCall = call;
            // 有呼叫中通话新产生的 notify 多方 UI 准备绘制
            notifyUiNewMultiPartyCallConnected();
        } else {
            log("setActiveMultiPartyCall: mpc call not changed, no need process");
        }
        // Runs on every valid promotion, including one where the call did not change.
        call.setShouldUpdateUi(true);
    }

    private void notifyUiNewMultiPartyCallConnected() {
        log("notifyUiNewMultiPartyCallConnected");
        if (!isMultiPartyUiReady()) {
            return;
        }
        mMultiPartyCallUi.onMultiPartyCallConnected();
    }

    /**
     * Required by InCallStateListener; nothing is restored here.
     */
    @Override
    public void restoreDelayTask() {
    }

    private void onMultiPartyCallDisconnect() {
        log("onMultiPartyCallDisconnect");
        // Unregisters the group receiver, stops the timer and drops every per-call reference.
        // mLocalBroadcastManager is kept for the next init.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mMultiPartyGroupCallReceiver);
        }
        mCallTimer.cancel();
        mNewComingMultiPartyCall = null;
        mActiveMultiPartyCall = null;
        mMyOwnCall = null;
        mPauseTopCallParty = null;
        // The rank engine is shut down together with the call state.
        RankEngine.getInstance().unInit();
    }

    private void updateAudioMode(Call call) {
        // The speaker is forced on only when Bluetooth, wired headset and speaker are all unused
        // and the call is not ringing, and only when CallUtils.isSpeakerOff() is false; auto-open
        // is then flagged.
        if (!AudioModeProvider.isBluetoothInUse()
                && !AudioModeProvider.isWiredHeadsetInUse()
                && !AudioModeProvider.isSpeakerInUse()
                && !Call.State.isRinging(call.getState())) {
            Log.info(TAG, "openSpeaker" + CallUtils.isSpeakerOff());
            if (!CallUtils.isSpeakerOff()) {
                CallUtils.openSpeaker();
                CallUtils.setsAutoOpenSpeaker(true);
            }
        }
    }

    /**
     * look for MultiPartyCall according to the call.
     *
     * @param call the call use to find multiPartyCall.
     * @return MultiPartyCall instance if found, otherwise null
     */
    public MultiPartyCall findMultiPartyCallByUiCall(Call call) {
        // Matches by object identity, checking the new-coming call first, so a call held in both
        // fields resolves to the new-coming one.
        if (mNewComingMultiPartyCall != null && mNewComingMultiPartyCall.getUiCall() == call) {
            Log.info(TAG, "findMultiPartyCallByUiCall NewComingMultiPartyCall");
            return mNewComingMultiPartyCall;
        }
        if (mActiveMultiPartyCall != null && mActiveMultiPartyCall.getUiCall() == call) {
            Log.info(TAG, "findMultiPartyCallByUiCall ActiveMultiPartyCall");
            return mActiveMultiPartyCall;
        }
        return null;
    }

    /**
     * set answer state of my own call.
     *
     * @param isVideoCall 是否是视频通话
     */
    public void setMyOwnerCallAnswerState(boolean isVideoCall) {
        // The camera counts as on only for a video call whose camera is already open; without
        // camera permission, video is forced off.
        boolean isCameraOn = isVideoCall && InCallCameraManager.getInstance().isCameraOn();
        log("setMyOwnerCallAnswerState: " + isCameraOn);

        if (!PermissionsUtil.hasCameraPermission(InCallApp.getContext())) {
            /** 如果用户无摄像头权限，则视频状态为OFF. */
            CallPartyUtils.updateVideoStatus(mMyOwnCall, false);
        } else {
            /** 视频状态跟实际的摄像头状态保持一致. */
            CallPartyUtils.updateVideoStatus(mMyOwnCall, isCameraOn);
        }
        // Writes to mMyOwnCall directly, so it must run after the local party is created. The
        // publish info is rebuilt afterwards to pick up the new video flag.
        CallPartyUtils.updateCallStatus(mMyOwnCall, 5);
        initVideoPublishInfo(mMyOwnCall);
    }

    /**
     * Initialize video publish info.
     *
     * @param callParty the one need to init video publish info.
     */
    private void initVideoPublishInfo(CallParty callParty) {
        // Builds a single publish entry whose publish flag follows the party's current video flag;
        // the other constructor values are fixed.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "initVideoPublishInfo call party invalid");
            return;
        }
        boolean videoOn = callParty.getCallPartyInfo().isVideoOn();
        log("initVideoPublishInfo: " + videoOn);
        List<ParcelVideoPublishInfo> videoPublishInfos = new ArrayList<>();
        ParcelVideoPublishInfo publishInfo = new ParcelVideoPublishInfo("360", 0, videoOn, 640, 360, 20);
        publishInfo.setStreamLevel(1);
        videoPublishInfos.add(publishInfo);
        callParty.setParcelVideoPublishInfo(videoPublishInfos);
    }

    private List<ParcelSubscribeInfo> makeParcelSubscribeInfos(CallParty callParty) {
        // Returns a new mutable list holding unsubscribe entries only for the screen_dim stream,
        // so subscribeStream can append its subscribe entry.
        List<ParcelVideoPublishInfo> videoPublishInfoList = callParty.getParcelVideoPublishInfo();
        List<ParcelSubscribeInfo> parcelSubscribeInfoList = new ArrayList<>();
        for (ParcelVideoPublishInfo parcelVideoPublishInfo : videoPublishInfoList) {
            if (parcelVideoPublishInfo == null) {
                continue;
            }
            String streamId = parcelVideoPublishInfo.getStreamId();
            if (TextUtils.equals(streamId, "screen_dim")) {
                Log.debug(TAG, "subscribeVideo: callId = " + callParty.getCallId() + ", SHARE_STREAM false: " + streamId);
                parcelSubscribeInfoList.add(new ParcelSubscribeInfo(callParty.getCallId(), streamId, false));
            }
        }
        return parcelSubscribeInfoList;
    }

    /**
     * 群组成员变化后通知处理.
     *
     * @param account 成员账号
     * @param groupId 群组 ID
     * @param removeByName 移除者名称
     * @param isLeave 是否离开群组
     */
    public void onGroupMemberChanged(String account, String groupId, String removeByName, boolean isLeave) {
        Log.info(TAG, "onGroupMemberChanged accountId: "
                + account + ", groupId: " + groupId + ", isLeave: " + isLeave);
        // Packs the arguments into a Bundle so the update runs on mHandler's thread rather than
        // the caller's.
        Message msg = Message.obtain();
        msg.what = MSG_GROUP_MEMBER_CHANGE;
        Bundle bundle = new Bundle();
        bundle.putString("key_account_id", account);
        bundle.putString("key_group_id", groupId);
        bundle.putBoolean(IS_LEAVE, isLeave);
        bundle.putString(REMOVE_BY_NAME, removeByName);
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * 开启/关闭摄像头成功后
     * 修改 MyOwCall 的视频推流状态 并且通知 UI 层更新视频状态
     *
     * @param isVideoOn true:开启视频推流 false：关闭视频推流
     */
    @Override
    public void onCameraOpenStateChange(boolean isVideoOn) {
        // Without a local party (before init or after disconnect), camera changes are ignored.
        if (getMyOwnCall() == null) {
            Log.error(TAG, "onCameraOpenStateChange getMyOwnCall is null.");
            return;
        }
        List<ParcelVideoPublishInfo> parcelVideoPublishInfoList =
        getMyOwnCall().getParcelVideoPublishInfo();
        if (parcelVideoPublishInfoList == null) {
            Log.error(TAG, "onMyCameraOn: video publish info of my own call is null.");
            return;
        }
        // Every publish entry of the local party takes the new flag before the list goes to the
        // service in one call.
        for (ParcelVideoPublishInfo publishInfo : parcelVideoPublishInfoList) {
            publishInfo.setIsPublish(isVideoOn);
        }
        MultiPartyCallServiceClient.getInstance().updateVideoPublish(parcelVideoPublishInfoList);
        // The local video status, the UI and floating card, and the orientation listener are
        // updated only after the publish change is sent.
        CallPartyUtils.updateVideoStatus(getMyOwnCall(), isVideoOn);
        updateUiWhenCallPartyCameraStateChanged(getMyOwnCall(), isVideoOn);
        if (isVideoOn) {
            CaasUtils.enableCaasOrientationListener();
        } else {
            CaasUtils.disableCaasOrientationListener();
        }
    }

    private static void log(String msg) {
        Log.debug(TAG, msg);
    }

    private void endVideoCall(InCallService.VideoCall videoCall) {
        // Detaches the camera, then drops the camera id kept for this video call.
        videoCall.setCamera(null);
        InCallCameraManager.getInstance().removeCameraIdForVideoCall(videoCall);
    }

    /**
     * write call log(after the conference ends).
     *
     * @param multiPartyCall the MPC call need write log.
     */
    public void writeCallLog(MultiPartyCall multiPartyCall) {
        if (multiPartyCall != null) {
            // Copies the party list so adding the local party does not change the call's own list;
            // a null call writes nothing.
            List<CallParty> callParties = new ArrayList<>(multiPartyCall.getCallPartyList());
            callParties.add(multiPartyCall.getMyOwnCall());
            CallLogManager.getInstance().logCall(multiPartyCall.getUiCall(), callParties);
        }
    }

    public void setOrderedAudioCallIdList(ArrayList<CallParty> orderedAudioCallIdList) {
        // Stores the caller's list instance as is; later changes to it show through the getter.
        mOrderedAudioCallIdList = orderedAudioCallIdList;
    }

    public ArrayList<CallParty> getOrderedAudioCallIdList() {
        return mOrderedAudioCallIdList;
    }

    public Optional<CallParty> getTopCallParty() {
        // 若之前已经记录了被点击做顶部大屏的用户，这里优先使用
        if (CallPartyUtils.isCallPartyValid(mPauseTopCallParty)
                && mPauseTopCallParty.getCallPartyInfo().getCallStatus() == 5) {
            return Optional.of(mPauseTopCallParty);
        }
        Optional<CallParty> optionalCallParty;
        // 若有成员处于状态 11，则让自己作为顶部用户
        for (CallParty callParty : getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.getCallPartyInfo().getCallStatus() == 11) {
                optionalCallParty = Optional.of(getMyOwnCall());
                return optionalCallParty;
            }
        }
        // 再尝试找到第一个状态为 5 的用户
        for (CallParty callParty : getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.getCallPartyInfo().getCallStatus() == 5) {
                optionalCallParty = Optional.of(callParty);
                return optionalCallParty;
            }
        }

        // 再尝试找到第一个状态为 3 的用户
        for (CallParty callParty : getCallPartyList()) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.getCallPartyInfo().getCallStatus() == 3) {
                optionalCallParty = Optional.of(callParty);
                return optionalCallParty;
            }
        }
        return Optional.empty();
    }

    public void setTopCallParty(CallParty pauseTopCallParty) {
        // Pinning is ignored while no multi-party call exists, and a disconnect clears the pin.
        if (getMultiPartyCall() != null) {
            log("setTopCallParty: " + pauseTopCallParty);
            mPauseTopCallParty = pauseTopCallParty;
        }
    }

    @Override
    public void onThermalChanged(int level) {
        // The level is stored at once on the callback thread; the UI update is posted as event 10
        // to EventHandler.
        mThermalLevel = level;
        Bundle bundle = new Bundle();
        bundle.putInt("onThermalChanged", level);
        dispatchEvent(10, bundle);
    }

    public void setShowNetWorkWeakStatus(int level) {
        // Stored as given; this class does not check the value against STATE_NOT_USED or
        // STATE_USED.
        mShowNetWorkWeakStatus = level;
    }

    public int getShowNetWorkWeakStatus() {
        return mShowNetWorkWeakStatus;
    }

    public int getThermalLevel() {
        return mThermalLevel;
    }

    public void registerStatusBarChangedListener(
            MultiPartyCallStatusBarChangedListener multiPartyCallStatusBarChangedListener) {
        mStatusBarChangedListener = multiPartyCallStatusBarChangedListener;
    }

    public void registerFloatingCallCardListener(
            MultiPartyCallFloatingChangedListener multiPartyCallFloatingChangedListener) {
        mFloatingCallCardServiceListener = multiPartyCallFloatingChangedListener;
    }

    public MultiPartyCall getInComingMultiPartyCall() {
        return mNewComingMultiPartyCall;
    }

    public boolean isCurrentVideoLayout() {
        MultiPartyCall multiPartyCall = getMultiPartyCall();
        // A video layout applies when any party has video on or is sharing; with no call it is
        // false.
        return multiPartyCall != null
                && (multiPartyCall.isAnyCallPartyVideoOn()
                || multiPartyCall.isAnyCallPartyShareOn());
    }

    private void dispatchEvent(int event, Bundle data) {
        if (mCaasEventHandler == null) {
            Log.debug(TAG, "dispatchEvent: handler is null");
            return;
        }
        // The message carries the event code as what and the Bundle as its data, which
        // handleThermalChanged reads.
        Message msg = mCaasEventHandler.obtainMessage(event);
        msg.setData(data);
        mCaasEventHandler.sendMessage(msg);
    }

    private void handleThermalChanged(Message msg) {
        // A message without data is dropped; a missing level key reads as 0.
        if (eventInvalidityCheck(msg)) {
            log("handleCallPartyCameraChanged:invalid message");
            return;
        }
        updateUiWhenThermalStateChanged(
                BundleHelper.getInt(msg.getData(), "onThermalChanged", 0));
    }

    private boolean eventInvalidityCheck(Message msg) {
        // Returns true when the message is unusable, so callers treat true as a reason to stop.
        if (msg == null || msg.getData() == null) {
            Log.error(TAG, "eventInvalidityCheck: no data.");
            return true;
        }
        return false;
    }
}
