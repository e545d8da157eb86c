/*
 * Drives the incoming-call answer screen. It tracks one incoming call at a time, shows or hides
 * the answer UI through the in-call activity or a cover UI, answers or rejects that call through
 * the telecom adapter, and shows call-waiting, roaming and no-Wi-Fi tips. The tracked call lives
 * in the one-element arrays mCallId, mCall and mTempCallId. processIncomingCall fills them and
 * registers for that call's updates, and onCallChanged clears them once the call leaves state 4.
 * Listener registration follows the UI lifecycle: onUiReady and onUiUnready add and remove the
 * dispatcher, audio and media-effect listeners, and onUiShowing adds or removes the call-list
 * listener.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telecom.VideoProfile;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;

import java.util.Optional;

/**
 * Presenter for the incoming call answer UI.
 */
public class AnswerPresenter extends Presenter<AnswerPresenter.AnswerUi>
        implements CallList.CallUpdateListener, InCallListenerDispatcher.InCallUiListener,
        InCallListenerDispatcher.IncomingCallListener, CallList.Listener,
        InCallListenerDispatcher.CallStateListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener,
        InCallListenerDispatcher.HiCallNearbyDeviceDiscoverListener,
        MediaEffectFragment.MediaEffectListener, AudioModeProvider.AudioModeListener {
    private static final String TAG = "AnswerPresenter";

    /**
     * Tick interval of the post-answer countdown; onTick does nothing, so only the total time set
     * below matters.
     */
    private static final int SHOW_TOAST_COUNTDOWN_INTERVAL = 1000; // 1s
    /**
     * Total countdown in milliseconds before the post-answer waiting tip is checked.
     */
    private static final int SHOW_TOAST_DELAY_TIME = 1200; // 1.2s
    private static final int BIG_CPU_BIND_THREAD = 4106;
    /**
     * Delay in milliseconds before mRunnable checks again whether a system call is still ongoing.
     */
    private static final int SYSTEM_CALL_ON_GOING_DELAYED_TIME = 100;
    // the counter call ID currently being answered,tempCallId avoid duplicating the count.
    private String[] mCallId = new String[1];
    /**
     * Call object for the id in mCallId[0]; onAnswer returns early when it is null, and onDecline
     * does nothing to the call.
     */
    private Call[] mCall = new Call[1];
    /**
     * Id of the call the countdown timer was last created for, so repeated answers of the same
     * call do not restart it; cleared in onCallChanged.
     */
    private String[] mTempCallId = new String[1];
    /**
     * Pending waiting-tip timer, null when none is pending; cancelled and nulled in onDecline,
     * onCallChanged and onUiShowing(false).
     */
    private CountDownTimer mTimer = null;
    /**
     * Set when the roam tip is shown; while true, onCallListChange leaves the tip visible; reset
     * by onCallStateChanged for any new state other than 4.
     */
    private boolean mIsShowVoipRoam = false;

    private final Handler mHandler = new Handler();

    /**
     * Posted by hideCallWaitingTip while a system call is ongoing; if that call is still ongoing
     * when it runs, the tip stays visible; removed in onUiDestroy.
     */
    private final Runnable mRunnable = () -> {
        if (!TelecomManagerUtil.isSystemCallOnGoing() && getUi() != null) {
            getUi().showCallWaitingTip(false, "");
        }
    };

    @Override
    public void onAudioMode(int mode) { }

    /**
     * Interface methods implemented by the AnswerFragment
     */
    public interface AnswerUi extends Ui {
        void showTargets(int targets);
        void showTargets(int targets, int flags);
        void releaseTargetsBackground();
        void refreshAnswerUi();
        Context getContext();
        void onShowAnswerUi(boolean show);
        void setHasShowTrafficTip(boolean value);
        /**
         * Called with false and an empty message throughout this presenter to hide the tip.
         */
        void showCallWaitingTip(boolean isShown, CharSequence message);
        boolean getHasShowTrafficTip();
        void sendAccessibilityAnnouncement();
        void showVoipAnswerByTvView(boolean isShow);
        void onMediaEffectVisibilityChanged(boolean isMediaEffectVisible, boolean isMediaEffectFull,
                Rect bounds);
    }

    /**
     * Acts only when both states and the call are non-null. A pending video upgrade request is
     * declined and the answer UI hidden, so the incoming call takes precedence.
     * processIncomingCall runs only for a new call id, so repeated notifications for the same call
     * do not register it again. Video calls that are not multi-party CaaS VoIP start device
     * discovery keyed by the call id.
     */
    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState,
            InCallPresenter.InCallState newState, Call call) {
        if (oldState != null && newState != null && call != null) {
            //incoming call and upgrade request for same call at a time
            if (CallList.getInstance().getVideoUpgradeRequestCall() != null) {
                showAnswerUi(false);
                Log.debug(TAG, "declining upgrade request id: ");
                CallList.getInstance().removeCallUpdateListener(mCallId[0], this);
                InCallPresenter.getInstance().declineUpgradeRequest(getUi() != null
                        ? getUi().getContext() : null);
            }
            if (!call.getId().equals(mCallId[0])) {
                processIncomingCall(call);
            }
            if (CallUtils.isVideoCall(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
                Log.debug(TAG, "onIncomingCall send call event EVENT_START_DEVICE_FIND");
                HiCallDeviceDiscoveredPresenter.getInstance().startLoadDevices(call.getId(), false);
            }
        }
    }

    /**
     * True only with exactly one call, a video incoming call and a UI that already showed the
     * traffic tip; onCallListChange then returns without hiding that tip.
     */
    private boolean isShowVoipTraffic() {
        return CallList.getInstance().getCallCount() == 1
                && CallUtils.isVideoCall(CallList.getInstance().getIncomingCall())
                && getUi() != null && getUi().getHasShowTrafficTip();
    }

    @Override
    public void onIncomingCall(Call call) {
    }

    /**
     * Records the call in the tracking slots before anything reads them. This path does not check
     * the id, so onUiShowing can rerun it for the call already tracked.
     */
    private void processIncomingCall(Call call) {
        mCallId[0] = call.getId();
        mCall[0] = call;
        CallList.getInstance().addCallUpdateListener(mCallId[0], this);
        Log.info(TAG, "Showing incoming for call id: " + mCallId[0]);
        Call activeCall = CallList.getInstance().getActiveCall();
        // During a CaaS video emergency call the answered flag is reset, so the new incoming call
        // starts out unanswered.
        if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
            InCallPresenter.getInstance().setIsCallAnswered(false);
        }
        boolean isSystemCallOnGoing = TelecomManagerUtil.isSystemCallOnGoing();
        Log.info(TAG, "processIncomingCall():isSystemCallOnGoing: " + isSystemCallOnGoing);
        // With a system call or an active call, a waiting tip is shown once showAnswerUi reports
        // it handled the request; the tip stays hidden while the transfer fragment is showing. If
        // showAnswerUi returns false here, the else branch calls it again and goes on to the Wi-Fi
        // and roam tips.
        if ((isSystemCallOnGoing || activeCall != null)
                && showAnswerUi(true) && getUi() != null) {
            getUi().showCallWaitingTip(!HiCallDeviceTransferredUtil.isTransferFragmentShowing(),
                    getUi().getContext().getResources().getQuantityString(
                            R.plurals.otherSubCallWaitingToast, 1));
        } else {
            showAnswerUi(true);
            showVoipNoWifiTipOrToast(call, activeCall);
            showVoipRoamTipOrToast(call);
        }
    }

    /**
     * Shows the roam tip only for toast type 3, when this is the sole call, a UI is attached and
     * no call-waiting tip is already shown on an AnswerFragment.
     */
    private void showVoipRoamTipOrToast(Call call) {
        if (call.getVoipToastType() == 3 && CallList.getInstance().getCallCount() == 1
                && getUi() != null && !isShowCallTip()) {
            Log.info(TAG, "show roam tip for caas incoming call.");
            getUi().showCallWaitingTip(true, getUi().getContext().getResources()
                    .getString(R.string.hicall_roam_notification_dialog_content));
            mIsShowVoipRoam = true;
        }
    }

    /**
     * Always false for a UI that is not an AnswerFragment.
     */
    private boolean isShowCallTip() {
        return getUi() instanceof AnswerFragment
                && ((AnswerFragment) getUi()).getHasShowCallWaitingTip();
    }

    /**
     * Handles video calls only, and only when the call did not start on Wi-Fi, no toast or dialog
     * was shown for it yet and its dialog type is not valid.
     */
    private void showVoipNoWifiTipOrToast(Call call, Call activeCall) {
        if (!CallUtils.isVideoCall(call)) {
            return;
        }
        if (!call.isStartWithWifiConnected() && !call.isHasShowVoipShowToast()
                && !call.isHasShowVoipDialog() && !call.isVoipDialogTypeValid()) {
            // A sole call gets the tip in the answer UI and is marked as shown, which
            // isShowVoipTraffic later reads; a second video call beside an audio-only active call
            // gets toast type 2 through InCallPresenter instead.
            if (CallList.getInstance().getCallCount() == 1) {
                if (getUi() != null) {
                    Log.info(TAG, "show no wifi tip for single caas video call");
                    getUi().showCallWaitingTip(true, getUi().getContext().getResources()
                                    .getString(R.string.hicall_tip_or_toast));
                    getUi().setHasShowTrafficTip(true);
                }
            } else if (activeCall != null && !CallUtils.isVideoCall(activeCall.getVideoState())) {
                Log.debug(TAG, "show toast for second incoming caas video call");
                call.setVoipToastType(2);
                InCallPresenter.getInstance().notifyGetVoipToast(call);
            } else {
                Log.debug(TAG, "nothing do for showVoipNoWifiTipOrToast");
            }
        }
    }

    /**
     * hide answering tip.
     */
    private void hideCallWaitingTip() {
        // While a system call is ongoing the hide waits 100 ms and mRunnable checks again;
        // otherwise the tip is hidden at once.
        if (TelecomManagerUtil.isSystemCallOnGoing()) {
            mHandler.postDelayed(mRunnable, SYSTEM_CALL_ON_GOING_DELAYED_TIME);
        } else if (getUi() != null) {
            Log.info(TAG, "hideCallWaitingTip()");
            getUi().showCallWaitingTip(false, "");
        }
    }

    @Override
    public void onUiReady(AnswerUi ui) {
        super.onUiReady(ui);
        AudioModeProvider.getInstance().addListener(this);
        InCallListenerDispatcher.getInstance().addCallStateListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceDiscoverListener(this);
        // The media-effect listener is added only if the activity and its fragment both exist
        // right now; if either is null, media-effect visibility changes are not forwarded.
        Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity()).ifPresent(
            inCallActivity -> Optional.ofNullable(inCallActivity.getMediaEffectFragment())
                .ifPresent(mediaEffectFragment -> mediaEffectFragment.addListener(this)));
    }

    @Override
    public void onUiUnready(AnswerUi ui) {
        super.onUiUnready(ui);
        AudioModeProvider.getInstance().removeListener(this);
        InCallListenerDispatcher.getInstance().removeCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceDiscoverListener(this);
        Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity()).ifPresent(
            inCallActivity -> Optional.ofNullable(inCallActivity.getMediaEffectFragment())
                .ifPresent(mediaEffectFragment -> mediaEffectFragment.removeListener(this)));
    }

    @Override
    public void onUiDestroy(AnswerUi ui) {
        super.onUiDestroy(ui);
        // Drops a pending delayed hide so it cannot reach the UI after destroy.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * answer incoming call.
     */
    public void onAnswer(int videoState, Context context) {
        // The performance event is sent before the null check, so it fires even when there is no
        // call to answer.
        UniPerfApi.create().uniPerfEvent(BIG_CPU_BIND_THREAD, "");
        Log.info(TAG, "onAnswer videoState=" + videoState);
        if (mCall[0] == null) {
            Log.info(TAG, "onAnswer no call");
            return;
        }
        // Answering with video hides and closes the Dhf switch on an InCallActivity and enables
        // the camera and remote video.
        if (VideoProfile.isVideo(videoState)) {
            BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
            if (inCallActivity instanceof InCallActivity) {
                ((InCallActivity) inCallActivity).showDhfSwitch(false);
                ((InCallActivity) inCallActivity).openDhf(false);
            }
            InCallCameraManager.getInstance().setCameraState(true);
            mCall[0].setRemoteVideoEnable(true);
        }
        changeTransferState();
        // Session modification state 3 is handled as an upgrade request: it is accepted instead of
        // answering the call.
        if (mCall[0].getSessionModificationState() == 3) {
            InCallPresenter.getInstance().acceptUpgradeRequest(videoState, context);
        } else {
            InCallPresenter.getInstance().setIsCallAnswered(true);
            resetCameraState();
            // Read before answerCall and before the video state is forced to audio below, so it
            // reflects the call's original type.
            boolean isVideoCall = CallUtils.isVideoCall(mCall[0]);
            MultiPartyCallManager.getInstance().setMyOwnerCallAnswerState(VideoProfile.isVideo(videoState));
            TelecomAdapter.getInstance().answerCall(mCall[0].getId(), videoState);

            boolean isEarpiece = AudioModeProvider.isEarpieceInUse();
            Log.info(TAG, "onAnswer showInwardFoldTip videoState : "
                    + videoState + "isEarpiece : "
                    + isEarpiece + " isVideoCall :"
                    + isVideoCall);
            // Answering a video call as audio only shows the inward-fold tip when the earpiece is
            // in use, then forces the call to audio only and turns off remote video and the
            // camera.
            if (videoState == VideoProfile.STATE_AUDIO_ONLY) {
                if (isEarpiece && isVideoCall) {
                    FoldScreenUtil.showInwardFoldTip();
                }
                mCall[0].setVideoState(VideoProfile.STATE_AUDIO_ONLY);
                mCall[0].setRemoteVideoEnable(false);
                mCall[0].setVoiceAnswerState(true);
                InCallCameraManager.getInstance().setCameraState(false);
            }
        }
        // Runs on both the upgrade path and the answer path.
        createCountDownTimer();
    }

    /**
     * Create a count down timer for answer one more incoming call.
     */
    private void createCountDownTimer() {
        // Relies on mCall[0] being non-null; onAnswer returns before this when it is null.
        final String tmpCallId = mCall[0].getId();
        // A new timer is created only for a different call id; any earlier timer is cancelled
        // first so only one is pending. When it finishes, the tip shows only if the tracked call
        // is still in state 4, a UI is attached and mirror link is off.
        if (!tmpCallId.equals(mTempCallId[0])) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new CountDownTimer(SHOW_TOAST_DELAY_TIME,
                    SHOW_TOAST_COUNTDOWN_INTERVAL) {
                @Override
                public void onFinish() {
                    if (mCall[0].getState() == 4 && getUi() != null
                            && !HiCarUtils.isMirrorLink()) {
                        getUi().showCallWaitingTip(true, getUi().getContext().getResources()
                                .getString(R.string.incomming_call_waiting_tip));
                    }
                    // Cleared so that other code treats the finished timer as no longer pending.
                    mTimer = null;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
            mTempCallId[0] = tmpCallId;
        }
    }

    /**
     * Resets the transfer state when the call has been transferred.
     */
    private void changeTransferState() {
        if (HiCallDeviceTransferredUtil.isTransferred()) {
            HiCallDeviceTransferredUtil.setTransferState(0);
        }
    }

    /**
     * unanswer incoming call.
     */
    public void onDecline(Context context) {
        // The pending timer is cancelled first so no waiting tip appears after a decline.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        Log.info(TAG, "onDecline");
        // Session modification state 3 declines the upgrade request; otherwise the tracked call is
        // rejected; the open-phone tag is cleared in every case, even with no tracked call.
        if (mCall[0] != null && mCall[0].getSessionModificationState() == 3) {
            InCallPresenter.getInstance().declineUpgradeRequest(context);
        } else if (mCall[0] != null) {
            TelecomAdapter.getInstance().rejectCall(mCall[0].getId(), false, null);
        }
        FoldScreenUtil.setOpenPhoneTag(false);
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        // On the change from 4 to 3 the speaker flag is cleared before the speaker opens, so it
        // opens only once for the call.
        if (oldState == 4 && newState == 3) {
            if (call != null && call.isOpenSpeakerWhenAnswerCall()) {
                call.setOpenSpeakerWhenAnswerCall(false);
                CallUtils.openSpeaker();
            }
        }
        // Any new state other than 4 clears the roam flag so onCallListChange can hide tips again.
        if (newState != 4) {
            mIsShowVoipRoam = false;
        }
    }

    /**
     * Called only for the tracked call id registered in processIncomingCall. Once the state leaves
     * 4, the timer is cancelled, the tip is hidden only if no other incoming call remains, and the
     * answer UI stays up only while one does.
     */
    @Override
    public void onCallChanged(Call call) {
        if (call == null) {
            return;
        }
        Log.debug(TAG, "onCallStateChange() " + call + " " + this);
        int state = call.getState();
        if (state != 4) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (getUi() != null) {
                if (CallList.getInstance().getIncomingCall() == null) {
                    getUi().showCallWaitingTip(false, "");
                }
            }

            // Must run before mCallId[0] is cleared, since the id selects the listener to drop.
            CallList.getInstance().removeCallUpdateListener(mCallId[0], this);
            if (CallList.getInstance().getIncomingCall() != null) {
                showAnswerUi(true);
            } else {
                showAnswerUi(false);
            }
            // Clearing all three slots lets the next incoming call be processed and gets a new
            // countdown timer even if ids repeat.
            mCallId[0] = null;
            mCall[0] = null;
            mTempCallId[0] = null;
        }
    }

    @Override
    public void onCallListChange(CallList callList) {
        Log.debug(TAG, "onCallListChange callList=" + callList);
        // The device view is refreshed on every change, before any early return.
        showVoipAnsweredByOtherDeviceView();
        // Early returns keep the tip for a sole video call with the traffic tip shown, for a null
        // list and while the roam tip is showing; only then is the tip hidden when no call is
        // active.
        if (isShowVoipTraffic()) {
            Log.debug(TAG, "onCallListChange: incoming is CaasVideoCall and only one call");
            return;
        }
        if (callList == null) {
            Log.error(TAG, "callList == null");
            return;
        }
        if (mIsShowVoipRoam) {
            Log.debug(TAG, "onCallListChange: voip roam tip is showing");
            return;
        }
        if (CallList.getInstance().getActiveCall() == null) {
            hideCallWaitingTip();
        }
    }

    private void showVoipAnsweredByOtherDeviceView() {
        Log.info(TAG, "showVoipAnsweredByOtherDeviceView isDeviceEmpty="
                + HiCallDeviceDiscoveredPresenter.getInstance().isDeviceEmpty());
        //if device not empty, show tips view.
        if (!HiCallDeviceDiscoveredPresenter.getInstance().isDeviceEmpty()
                && getUi() instanceof GlowPadAnswerFragment) {
            getUi().showVoipAnswerByTvView(CallUtils.isVideoCall(CallList.getInstance().getIncomingCall()) &&
                    CallUtils.shouldShowVoipAnswerByTvView()
            );
            if (CallUtils.shouldShowVoiceTips()) {
                Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity()).ifPresent(
                    inCallActivity -> inCallActivity.showVoiceTip(true, true));
            }
        }
    }

    @Override
    public void onDisconnect(Call call) {
        Log.info(TAG, "onDisconnect()");
        // The waiting tip is dropped only once no active call remains.
        if (CallList.getInstance().getActiveCall() == null) {
            hideCallWaitingTip();
        }
    }

    /**
     * Shows or hides the answer UI; returns whether an activity or cover UI handled it.
     */
    private boolean showAnswerUi(boolean show) {
        Log.info(TAG, "showAnswerUi: show is " + show);
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity != null) {
            if (!show || inCallActivity.isForegroundActivity() || !CallUtils.isCoverOpen()) {
                if (!(getUi() instanceof CoverInterfaceListener)) {
                    inCallActivity.showAnswerFragment(show);
                }
                if (getUi() != null) {
                    getUi().onShowAnswerUi(show);
                }
                if (getUi() != null && AccessibilityUtil.isTalkBackEnabled(inCallActivity)) {
                    getUi().sendAccessibilityAnnouncement();
                }
                Call incommingCall = CallList.getInstance().getIncomingCall();
                // With no incoming call the answer time counts as 0, so showing still starts the
                // ring animation.
                long answerTime = incommingCall != null ? incommingCall.getAnswerTime() : 0;
                // Parsed as (show and no answer time) or (hiding while in the foreground).
                if (show && answerTime == 0 || (!show && inCallActivity.isForegroundActivity())) {
                    CallUtils.showRingAnimation(show);
                }
            } else {
                Log.debug(TAG, "showAnswerUi did not show answer fragment.");
            }
            return true;
        } else if (getUi() != null && getUi() instanceof CoverInterfaceListener) {
            getUi().onShowAnswerUi(show);
            return true;
        }
        return false;
    }

    private void resetCameraState() {
        // Keeps the current camera only when mirror link is off and the device is unfolded without
        // a front camera; otherwise both media effects and the camera manager select the front
        // camera.
        if (!HiCarUtils.isMirrorLink() && FoldScreenUtil.isUnfoldedState()
                && !FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            return;
        }
        MediaEffectClientApi.create().setIsFrontCamera(true);
        InCallCameraManager.getInstance().resetCameraSelectionState(true);
    }

    @Override
    public void onTransferStateChange(int oldState, int newState) {
    }

    @Override
    public void onDeviceDiscovered() {
        showVoipAnsweredByOtherDeviceView();
    }

    @Override
    public void onUiShowing(boolean showing) {
        Log.info(TAG, "onUiShowing " + showing);
        // When shown, the call-list listener is added and an existing incoming call is processed
        // at once.
        if (showing) {
            CallList.getInstance().addListener(this);
            Call incomingCall = CallList.getInstance().getIncomingCall();
            if (incomingCall != null) {
                Log.debug(TAG, "Incoming call with invalid subId is not null, handle it");
                processIncomingCall(incomingCall);
            }
        } else {
            CallList.getInstance().removeListener(this);
            if (!(getUi() instanceof CoverInterfaceListener) && mCallId[0] != null) {
                CallList.getInstance().removeCallUpdateListener(mCallId[0], this);
            }
            if (getUi() != null) {
                getUi().showCallWaitingTip(false, "");
            }
            if (!(getUi() instanceof CoverInterfaceListener)) {
                showAnswerUi(false);
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (getUi() != null) {
                getUi().releaseTargetsBackground();
            }
        }
    }

    @Override
    public void onMute(boolean isMuted) {

    }

    @Override
    public void onSessionModificationStateChange(int state) {

    }

    /**
     * Answers through the TV only from a GlowPadAnswerFragment with discovered devices while the
     * transfer fragment is not showing.
     */
    public void answerIncomingCallByTv() {
        if (getUi() instanceof GlowPadAnswerFragment
                && !HiCallDeviceDiscoveredPresenter.getInstance().isDeviceEmpty()
                && !HiCallDeviceTransferredUtil.isTransferFragmentShowing()) {
            ((GlowPadAnswerFragment) getUi()).answerIncomingCallByTv(false);
        }
    }

    @Override
    public void onIncomingRingerSilence() {
        if (getUi() != null) {
            // Redraws the answer UI after the ringer is silenced.
            getUi().refreshAnswerUi();
        }
    }

    @Override
    public void mediaEffectVisibilityChanged(boolean isMediaEffectVisible, boolean isMediaEffectFull,
            Rect bounds) {
        if (getUi() != null) {
            // Forwarded only while a UI is attached; the call is dropped otherwise.
            getUi().onMediaEffectVisibilityChanged(isMediaEffectVisible, isMediaEffectFull, bounds);
        }
    }
}
