/*
 * Drives the in-call button bar through the CarButtonUi interface, tracking one call in mCall.
 * onUiReady registers this presenter with seven listener sources, and onUiUnready removes the same
 * seven. Each state change, whether direct or through onIncomingCall, picks mCall from CallList by
 * the new state; updateUi then sets visibility and views and starts or cancels the CallTimer,
 * which calls updateCallTime about once a second. User actions for mute, camera and end call go to
 * TelecomAdapter or InCallCameraManager, and the new state is mirrored back to the UI.
 */
package com.huawei.hicallmanager.hicar;

import android.content.Context;
import android.os.SystemClock;
import android.telecom.InCallService;
import android.text.format.DateUtils;

import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallTimer;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallVideoCallCallbackNotifier;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.Presenter;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.Ui;
import com.huawei.hicallmanager.dialog.CallEndInterceptDialog;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordUtil;
import com.huawei.hicallmanager.statistical.StatisticalHelper;

import java.util.LinkedHashMap;
import java.util.Optional;

public class HiCarButtonPresenter extends Presenter<HiCarButtonPresenter.CarButtonUi>
        implements AudioModeProvider.AudioModeListener, InCallListenerDispatcher.InCallStateListener,
        InCallListenerDispatcher.IncomingCallListener, InCallListenerDispatcher.InCallDetailsListener,
        InCallListenerDispatcher.OnCallDurationLimiterChangeListener,
        InCallVideoCallCallbackNotifier.SessionModificationListener,
        InCallListenerDispatcher.RemoteCallSupportFeatureListener {
    private static final String TAG = "HiCarButtonPresenter";
    /**
     * The interval is in milliseconds, which matches the division by 1000 in updateCallTime that
     * gives seconds.
     */
    private static final long CALL_TIME_UPDATE_INTERVAL = 1000;
    /**
     * Set by onStateChange and, as a fallback, by endCallClicked; read by the timer, the
     * statistics and the end-call logic.
     */
    private Call mCall;
    private CallTimer mCallTimer;

    public HiCarButtonPresenter() {
        // The timer's only callback is updateCallTime, so every tick reads mCall and the UI again.
        mCallTimer = new CallTimer(this::updateCallTime);
    }

    @Override
    public void onUiReady(CarButtonUi ui) {
        // A null UI returns before super and before any listener is registered.
        if (ui == null) {
            return;
        }
        super.onUiReady(ui);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        InCallListenerDispatcher.getInstance().addCallDurationLimiterChangeListener(this);
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().addRemoteCallSupportFeatureListener(this);
        AudioModeProvider.getInstance().addListener(this);
        // These checks run in order, so a third-party call type of 1 or a multi-party call hides
        // the bar even when a pending outgoing call has just made it visible.
        if (CallList.getInstance().getPendingOutgoingCall() != null) {
            ui.setVisible(true);
            ui.setPrimaryCallElapsedTime(null);
        }
        if (CallList.getInstance().getThirdPartyCallType() == 1) {
            ui.setVisible(false);
        }
        if (CallList.getInstance().isMultiPartyCaasVoip()) {
            Log.debug(TAG, "onUiReady: multi party call, set invisible");
            ui.setVisible(false);
        }
    }

    @Override
    public void onUiUnready(CarButtonUi ui) {
        Log.info(TAG, "--- onUiUnready ---");
        super.onUiUnready(ui);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
        InCallListenerDispatcher.getInstance().removeCallDurationLimiterChangeListener(this);
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteCallSupportFeatureListener(this);
        AudioModeProvider.getInstance().removeListener(this);
    }

    /**
     * Sends a mute event whose id depends on whether mCall is a video call, with status "1" for
     * muted and "0" for unmuted; it does nothing if there is no UI or no call.
     */
    private void reportVoipVideoMuteTimes(boolean isMuted) {
        if (getUi() == null) {
            return;
        }
        if (getCall() == null || getUi() == null) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("status", isMuted ? "1" : "0");
        StatisticalHelper.onEvent(CallUtils.isVideoCall(mCall) ? "8004" : "8002", params);
    }

    /**
     * Runs on each timer tick. If the UI is gone, the timer is cancelled so ticks stop instead of
     * continuing for a missing view.
     */
    private void updateCallTime() {
        CarButtonUi ui = getUi();
        if (ui == null) {
            mCallTimer.cancel();
            return;
        }
        // Elapsed time is shown only while the call's state equals 3. For example, a duration of
        // 125000 ms becomes 125 seconds, which formatElapsedTime shows as "02:05"; any other state
        // clears the text and stops the timer.
        if (mCall != null && mCall.getState() == 3) {
            long callStart = mCall.getConnectTimeMillis();
            final long duration = SystemClock.elapsedRealtime() - callStart;
            ui.setPrimaryCallElapsedTime(DateUtils.formatElapsedTime(duration / 1000));
            ui.setPrimaryCallElapsedTimeLong(duration);
        } else {
            ui.setPrimaryCallElapsedTime(null);
            mCallTimer.cancel();
        }
    }

    /**
     * An INCALL state with no call is treated as a finished call: the UI is told the call ended,
     * the timer stops and the bar is hidden. A null call in any other state changes nothing.
     */
    private void updateUi(InCallPresenter.InCallState state, Call call) {
        Log.info(TAG, "updateUi: state= " + state + ", call= " + call);
        CarButtonUi ui = getUi();
        if (ui == null) {
            return;
        }
        if (state == InCallPresenter.InCallState.INCALL && call == null) {
            Log.info(TAG, "InCallState.INCALL, call == null");
            ui.notifyCallEnd();
            mCallTimer.cancel();
            ui.setVisible(false);
            return;
        } else if (call == null) {
            return;
        }

        ui.setVTElapsedTimeVisible(false);
        // This reads mCall, not the call parameter; onStateChange passes mCall, so the two are the
        // same there. Video buttons appear only for a video call that is neither receive-only nor
        // screen share.
        ui.showVideoCallButtons(CallUtils.isVideoCall(mCall)
                && !CallUtils.isOnlySupportedReception(mCall)
                && !CallUtils.isThirdPartyShareScreenCall(mCall));
        switch (state) {
            case INCOMING:
                ui.setVisible(false);
                ui.hideQosLowView();
                break;
            case OUTGOING:
            case PENDING_OUTGOING:
                ui.setVisible(true);
                ui.showOutgoingView();
                break;
            case INCALL:
                ui.setVisible(true);
                ui.notifyCallInCall();
                ui.showInCallView();
                // The timer starts on each INCALL update, and updateCallTime stops it by itself
                // once the call leaves state 3.
                mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
                break;
            case NO_CALLS:
                ui.setVisible(false);
                ui.hideQosLowView();
                ui.notifyCallEnd();
                mCallTimer.cancel();
                break;
            default:
                Log.error(TAG, "Unknown InCallState, state=" + state);
                break;
        }
    }

    /**
     * Turns the camera on or off, then enables the switch-camera button only while the camera is
     * on.
     */
    public void cameraClicked(boolean checked) {
        Log.info(TAG, "cameraClicked: checked=" + checked);
        CarButtonUi ui = getUi();
        if (ui == null) {
            Log.warn(TAG, "muteClicked: UI is null");
            return;
        }
        InCallCameraManager.getInstance().toggleCameraOnOrOff(checked);
        ui.setCameraState(checked);
        ui.enableSwitchCameraBtn(checked);
    }

    /**
     * End the current call.
     */
    public void endCallClicked() {
        if (mCall == null) {
            Log.warn(TAG, "endVideoCall, mCall is null");
            mCall = CallList.getInstance().getActiveCall();
        }
        if (mCall == null) {
            Log.warn(TAG, "endVideoCall, there is no active or bg call");
            return;
        }
        // Audio calls are ended through InCallPresenter, and the rest of this method runs only for
        // video calls.
        if (CallUtils.isAudioCall(mCall)) {
            InCallPresenter.getInstance().endCall();
            return;
        }
        InCallService.VideoCall enableVideoCall = mCall.getVideoCall();
        // The camera is detached from the video call, and its camera id is dropped, before the
        // disconnect request is sent.
        if (enableVideoCall != null) {
            enableVideoCall.setCamera(null);
            InCallCameraManager.getInstance().removeCameraIdForVideoCall(enableVideoCall);
        }
        TelecomAdapter.getInstance().disconnectCall(mCall.getId());
        // The local state is set to 6 at once, without waiting for the telecom update.
        mCall.setState(6);

        // When this is the only call, each check below can return and keep the screen open for a
        // redial dialog, end-of-call dialog, record guide or notification dialog; only when none
        // applies does the screen quit and move to the back.
        if (CallList.getInstance().getCallCount() == 1) {
            if (CallUtils.isShowRedialDialogForCaas(mCall.getCaasAdvanceDisconnectReason(), mCall)) {
                return;
            }
            if (getUi() != null
                    && (CallUtils.canShowCallEndOptionDialog(getUi().getContext(), mCall, true)
                    || CallEndInterceptDialog.canShowCallEndInterceptDialog(getUi().getContext(), mCall))) {
                return;
            }
            if (MeeTimeCallRecordUtil.canShowRecordGuide(mCall)) {
                return;
            }
            if (CallUtils.needShowNotificationDialog()) {
                return;
            }
            InCallPresenter.getInstance().quickExit();
            if (getUi() != null) {
                getUi().moveToBack();
            }
        }
    }

    public Call getCall() {
        return mCall;
    }

    public boolean isTalkingToTheWatch() {
        return mCall != null && mCall.getVoipDeviceType() == 5;
    }

    public void muteClicked(boolean checked) {
        Log.info(TAG, "muteClicked: checked=" + checked);
        CarButtonUi ui = getUi();
        if (ui == null) {
            Log.warn(TAG, "muteClicked: UI is null");
            return;
        }
        // Mute is sent through TelecomAdapter and the UI is updated directly; onMute also updates
        // the UI when the audio mode provider reports a change.
        TelecomAdapter.getInstance().mute(checked);
        reportVoipVideoMuteTimes(checked);
        ui.setMute(checked);
    }

    @Override
    public void onAudioMode(int mode) {

    }

    @Override
    public void onCallLimitationSecondCountdown(long secondCountdown) {
        // The countdown tip is forwarded only when a UI is attached.
        Optional.ofNullable(getUi()).ifPresent(ui ->
                ui.showCallLimitationSecondCountdownTip(secondCountdown));
    }

    @Override
    public void onDestroyCallLimitationCalled() {
        Optional.ofNullable(getUi()).ifPresent(ui -> ui.hideCallLimitationTip());
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        Log.info(TAG, "onDetailsChanged " + CallUtils.getCallInfoForLog(call));
        // Calls that are multi-party VoIP calls are skipped.
        if (call == null || getUi() == null || CallUtils.isMultiPartyCaasVoip(call)) {
            return;
        }
        // Only the tracked call reaching state 6 or 7 ends the UI and stops the timer;
        // endCallClicked sets state 6 locally.
        if (call.equals(mCall)
                && (call.getState() == 6 || call.getState() == 7)) {
            getUi().notifyCallEnd();
            mCallTimer.cancel();
        }
    }

    @Override
    public void onDowngradeToAudio(Call call) {
        Log.info(TAG, "onDowngradeToAudio");
        // After a downgrade, the camera state is set to true and both camera buttons are disabled;
        // onRemoteCallSupportFeature enables the camera button again.
        Optional.ofNullable(getUi()).ifPresent(ui -> {
            ui.setCameraState(true);
            ui.enableCameraButton(false);
            ui.enableSwitchCameraBtn(false);
        });
    }

    @Override
    public void onDowngradeToAudioFail(Call call) {

    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            Call call) {
        // The call argument is not used; onStateChange reads the incoming call from CallList
        // itself.
        onStateChange(oldState, newState, CallList.getInstance());
    }

    @Override
    public void onIncomingRingerSilence() {

    }

    @Override
    public void onMute(boolean isMuted) {
        Log.info(TAG, "onMute = " + isMuted);
        if (getUi() != null) {
            getUi().setMute(isMuted);
        }
    }

    @Override
    public void onRemoteCallSupportFeature(long remoteCallSupportFeature) {
        Log.info(TAG, "onRemoteCallSupportFeature");
        Optional.ofNullable(getUi()).ifPresent(ui -> ui.enableCameraButton(true));
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.info(TAG, "onStateChange: oldState: " + oldState + " newState: " + newState);
        CarButtonUi ui = getUi();
        // A multi-party call hides the bar and returns before mCall is updated.
        if (callList == null || ui == null) {
            return;
        }
        if (callList.isMultiPartyCaasVoip()) {
            ui.setVisible(false);
            return;
        }
        // The bar is made visible first; updateUi hides it again for INCOMING, and for INCALL when
        // there is no active call.
        ui.setVisible(true);
        if (newState == InCallPresenter.InCallState.INCOMING) {
            mCall = callList.getIncomingCall();
        } else if (newState == InCallPresenter.InCallState.OUTGOING
                || newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            mCall = callList.getPendingOrOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            mCall = callList.getActiveCall();
        } else {
            // Any other state clears mCall, and updateUi then returns at its null-call check
            // without changing any views.
            mCall = null;
        }
        updateUi(newState, mCall);
    }

    /**
     * getContext is used by endCallClicked to check whether an end-of-call dialog can be shown.
     */
    public interface CarButtonUi extends Ui {
        void hideQosLowView();

        void showOutgoingView();

        void showInCallView();

        void notifyCallEnd();

        void notifyCallInCall();

        void setPrimaryCallElapsedTime(String text);

        void setPrimaryCallElapsedTimeLong(long time);

        void setVTElapsedTimeVisible(boolean visible);

        void setCameraState(boolean desiredCameraState);

        void setMute(boolean desiredMuteState);

        void setVisible(boolean visible);

        void enableSwitchCameraBtn(boolean enable);

        void enableCameraButton(boolean enable);

        void setBottomButtonLayoutVisible(boolean visible);

        void moveToBack();

        Context getContext();

        void showVideoCallButtons(boolean showVideoCallButtons);

        void showCallLimitationSecondCountdownTip(long secondCountdown);

        void hideCallLimitationTip();
    }
}
