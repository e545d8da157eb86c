/*
 * Drives the in-call button panel. When a UI attaches, it registers with the audio, cover and
 * in-call dispatchers, and it removes those registrations when the UI detaches. State,
 * incoming-call and cover changes all lead into onStateChange, which picks the current call from
 * the call list, stores it with the state, and enables or disables the buttons and mute control.
 * Button actions such as end call, mute and speaker toggle go out through InCallPresenter and
 * TelecomAdapter, and audio-route and mute callbacks come back to update the UI. Mute changes also
 * push a phone-state string to the audio manager on a background thread, and the automatic-mute
 * flags survive instance state save and restore.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telecom.CallAudioState;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

public class CallButtonPresenter extends Presenter<CallButtonPresenter.CallButtonUi>
        implements InCallListenerDispatcher.InCallStateListener, AudioModeProvider.AudioModeListener,
        InCallListenerDispatcher.IncomingCallListener, InCallListenerDispatcher.InCallDetailsListener,
        InCallListenerDispatcher.CallStateListener, CoverCallManager.CoverStateChangeListener {
    private static final String TAG = "CallButtonPresenter";

    /**
     * Bundle key under which mAutomaticallyMuted is saved and restored.
     */
    private static final String KEY_AUTOMATICALLY_MUTED = "incall_key_automatically_muted";

    /**
     * Bundle key under which mPreviousMuteState is saved and restored.
     */
    private static final String KEY_PREVIOUS_MUTE_STATE = "incall_key_previous_mute_state";

    /**
     * Call the buttons act on. onStateChange sets it from the new in-call state, and it becomes
     * null when that state maps to no call. onMute, reportVoipVoiceSpeakerTimes and
     * onDetailsChanged all check against it.
     */
    private Call mCall;

    /**
     * Last state applied by onStateChange, used only to skip a repeated PENDING_OUTGOING refresh.
     */
    private InCallPresenter.InCallState mState;

    /**
     * While true, onMute ignores mute callbacks, and refreshMuteState restores mPreviousMuteState
     * before clearing it.
     */
    private boolean mAutomaticallyMuted = false;

    /**
     * Mute state that refreshMuteState returns to after an automatic mute.
     */
    private boolean mPreviousMuteState = false;

    /**
     * Fetched lazily on the background thread in sendParameters from the UI's context, then
     * reused.
     */
    private AudioManager mAudioManager;

    @Override
    public void onUiReady(CallButtonUi ui) {
        super.onUiReady(ui);
        // onUiUnready undoes every registration made here, so the listeners stay paired with the
        // UI's lifetime.
        AudioModeProvider.getInstance().addListener(this);
        CoverCallManager.getInstance().addListener(this);
        // register InCallUI listeners
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        // update buttons state for the current call
        ui.updateAudioButtons(true);
        // Update the buttons state immediately for the current call
        final InCallPresenter.InCallState inCallState = InCallPresenter.getInstance().getInCallState();
        // When an activity exists, common buttons stay off while a redial dialog is pending. With
        // no activity, the redial check is skipped and counts as passed.
        final boolean isEnabledWhenRedial = InCallPresenter.getInstance().getActivity() != null
                ? !HiCallDialogUtils.hasPendingWithRedialDialog() :
                true;
        // Common buttons are on for a connecting or connected call that is not incoming and passes
        // the redial check, or for any pending outgoing call whatever the dialog state. For
        // example, an incoming state gives false.
        final boolean enableCommon = (isEnabledWhenRedial && inCallState.isConnectingOrConnected()
                && !inCallState.isIncoming()) || inCallState.isPendingOutgoing();
        Log.debug(TAG, String.format(Locale.ENGLISH, "onUiReady - isEnabledWhenRedial: %s, state: %s",
                isEnabledWhenRedial, inCallState));
        ui.enableCommonButton(enableCommon);
        // onUiReady does not set mCall itself, so the end button reflects whatever the last
        // onStateChange chose.
        ui.setEndCallButtonEnabled(mCall != null);

        // Outside mirror-link mode, the panel hides if the pending outgoing call carries video
        // extras or the active call is video.
        if (!HiCarUtils.isMirrorLink()) {
            // Video calls don't show common button
            final Call pendingOutgoingCall = CallList.getInstance().getPendingOutgoingCall();
            final Call activeCall = CallList.getInstance().getActiveCall();
            if ((pendingOutgoingCall != null && pendingOutgoingCall.isVideoExtras())
                    || CallUtils.isVideoCall(activeCall)) {
                ui.setVisible(false);
            }
        }

        // Caas VoIP does not show common button
        if (CallList.getInstance().isMultiPartyCaasVoip()) {
            // This check runs in mirror-link mode too, so it can hide the panel even when the
            // video check above was skipped.
            ui.setVisible(false);
        }
    }

    @Override
    public void onUiUnready(CallButtonUi ui) {
        super.onUiUnready(ui);
        CoverCallManager.getInstance().removeListener(this);
        AudioModeProvider.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
    }

    /**
     * Maps OUTGOING, INCALL and INCOMING to the matching call from the CallList singleton. Every
     * other state, including PENDING_OUTGOING, gives null.
     */
    private Call getCallByInCallState(InCallPresenter.InCallState state) {
        if (state == InCallPresenter.InCallState.OUTGOING) {
            return CallList.getInstance().getOutgoingCall();
        } else if (state == InCallPresenter.InCallState.INCALL) {
            return CallList.getInstance().getActiveCall();
        } else if (state == InCallPresenter.InCallState.INCOMING) {
            return CallList.getInstance().getIncomingCall();
        }
        return null;
    }

    /**
     * Returns true when onStateChange should stop early because a video or video-upgrade case has
     * taken over. The panel has already been hidden in that case.
     */
    private boolean onStateChangeInExternalCall(InCallPresenter.InCallState state) {
        Log.debug(TAG, "onStateChangeInCallButton InCallState:" + state);
        if (getUi() == null) {
            return false;
        }
        Call call = CallList.getInstance().getFirstCall();
        // A third-party call of type 1 that is outgoing and not in state 3 leaves the normal
        // update flow to run.
        if (call != null && call.isThirdPartyCallByType(1) && !call.isIncoming()
                && call.getState() != 3) {
            return false;
        }
        boolean isVideoCall = CallUtils.isCurrentVideoCall();
        boolean isUpgradeToVideo = state.isInvitingUpgradeToVideo();
        Log.info(TAG, "isVideoCall :" + isVideoCall);
        // The panel hides for a current video call, or for a video-upgrade invitation while the
        // cover is open. The method still returns false, so normal updates follow, when the first
        // call supports only reception and the cover is closed.
        if (isVideoCall || (isUpgradeToVideo && CallUtils.isCoverOpen())) {
            getUi().setVisible(false);
            Log.info(TAG, "onStateChangeInExternalCall return true");
            if (!CallUtils.isOnlySupportedReception(call) || CallUtils.isCoverOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports statistics event 8003 with status 1 for the speaker route and 0 for any other route.
     * Nothing is sent without a current call or an attached UI.
     */
    private void reportVoipVoiceSpeakerTimes(int newAudioMode) {
        if (mCall == null) {
            return;
        }
        if (getUi() == null) {
            return;
        }
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        valueMap.put("status",
                newAudioMode == CallAudioState.ROUTE_SPEAKER ? "1" : "0");
        StatisticalHelper.onEvent("8003",valueMap);
    }

    /**
     * Sends the given phone state to the audio manager on a background thread.
     *
     * @param state parameter
     */
    private void sendParameters(String state) {
        Log.debug(TAG, "sendParameters start a new thread.");
        // Slot number appended to the parameters.
        final int tranceNum = 0;
        // Example: "BSD_phone_state=phone_mute_sim" with slot 0 gives
        // "BSD_phone_state=phone_mute_sim0".
        final String subTransParams = state + tranceNum;
        ThreadExecutor.getInstance().execute(() -> {
            Log.debug(TAG, "start sendParameters");
            // This runs on the executor thread, so the audio manager is looked up here only if the
            // UI is still attached. If neither the field nor the UI is available, the parameters
            // are dropped.
            if ((mAudioManager == null) && (getUi() != null)) {
                mAudioManager = getUi().getContext().getSystemService(AudioManager.class);
            }
            if (mAudioManager != null) {
                mAudioManager.setParameters("BSD_phone_lines=1" + "_lines_sim" + tranceNum + ";"
                        + subTransParams);
            }
            Log.debug(TAG, "exit sendParameters");
        });
    }

    private void setAudioMode(int mode) {
        Log.info(TAG, "Sending new Audio Mode: " + CallAudioState.audioRouteToString(mode));
        TelecomAdapter.getInstance().setAudioRoute(mode);
    }

    private void updateUi(InCallPresenter.InCallState state, Call call) {
        final CallButtonUi ui = getUi();
        if (ui == null) {
            return;
        }

        // Buttons are enabled only when a call exists and the state is pending outgoing, or
        // connecting or connected but not incoming. A disabled panel skips the per-call update.
        final boolean isEnabled = (state.isPendingOutgoing()
                || (state.isConnectingOrConnected() && !state.isIncoming())) && call != null;
        ui.setEnabled(isEnabled);
        if (!isEnabled) {
            return;
        }

        updateVoiceCallButtons(call);
    }

    private void updateVoiceCallButtons(final Call call) {
        Log.verbose(TAG, "Showing buttons for voice call.");
        final CallButtonUi ui = getUi();
        if (ui == null) {
            return;
        }
        // Mute is enabled only when the call has capability 64 and is in state 3.
        final boolean callCanMute = call.can(64);
        final boolean callIsActive = call.getState() == 3;
        Log.info(TAG, "Show mute ", callCanMute);
        boolean hasLocalCap = call.can(768);
        boolean hasRemoteCap = call.can(3072);
        Log.verbose(TAG, "Show video call local:", hasLocalCap + " remote: " + hasRemoteCap);
        boolean canVideoCall = hasRemoteCap && hasLocalCap;
        Log.info(TAG, "canVideoCall :" + canVideoCall);
        ui.enableMute(callCanMute && callIsActive);
    }

    /**
     * End the current call.
     */
    public void endCallClicked() {
        Log.info(TAG, "CallButtonPresenter "
                + "endCallClicked" + " mCall: " + mCall + "; getUi(): " + getUi());
        // Ending goes through InCallPresenter rather than mCall, so it is attempted even when
        // mCall or the UI is null.
        InCallPresenter.getInstance().endCall();
    }

    public Call getCall() {
        return mCall;
    }

    /**
     * Called when the state of the mute button changed.
     *
     * @param checked Whether or not the mute button is checked.
     */
    public void muteClicked(boolean checked) {
        Log.info(TAG, "turning on mute: " + checked);
        // This only forwards the request to TelecomAdapter. It changes neither the button nor
        // mAutomaticallyMuted.
        TelecomAdapter.getInstance().mute(checked);
    }

    @Override
    public void onAudioMode(int mode) {
        if (getUi() != null) {
            getUi().setAudio(mode);
        }
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call c) {
        Log.info(TAG, "onCallStateChanged() oldState: " + oldState + " newState: " + newState);
        if (getUi() == null) {
            return;
        }
        // Leaving state 4 for state 3, or entering state 6 or 7, clears the call's
        // video-answered-by-voice flag. This happens only while a UI is attached.
        if (oldState == 4 && newState == 3) {
            c.setVideoAnsweredByVoice(false);
        }
        if (newState == 7 || newState == 6) {
            c.setVideoAnsweredByVoice(false);
        }
    }

    @Override
    public void onCoverStateChange(boolean isOpen) {
        // A cover change reruns the full state update with the previous and current in-call
        // states, because the external-call check depends on whether the cover is open.
        onStateChange(InCallPresenter.getInstance().getOldInCallState(),
                InCallPresenter.getInstance().getInCallState(),
                InCallPresenter.getInstance().getCallList());
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        if (getUi() == null) {
            return;
        }
        // Only the tracked call refreshes the buttons, and multi-party CaaS VoIP calls are left
        // alone.
        if (call != null && call.equals(mCall)) {
            if (CallUtils.isMultiPartyCaasVoip(call)) {
                Log.debug(TAG, "onDetailsChanged: call.isMultiPartyCaasVoip");
                return;
            }
            updateVoiceCallButtons(call);
        }
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState,
            InCallPresenter.InCallState newState, Call call) {
        // Incoming calls take the same path as state changes, using the CallList singleton.
        onStateChange(oldState, newState, CallList.getInstance());
    }

    @Override
    public void onIncomingRingerSilence() {
        // no event
    }

    @Override
    public void onMute(boolean muted) {
        // While an automatic mute is in effect, mute callbacks change neither the button nor the
        // audio parameters.
        if (getUi() == null || mAutomaticallyMuted) {
            return;
        }
        getUi().setMute(muted);
        if (mCall == null) {
            return;
        }
        // With no current call, the button still updates but no parameters are sent.
        if (muted) {
            // This is phone mute
            sendParameters("BSD_phone_state=phone_mute_sim");
        } else {
            sendParameters("BSD_phone_state=phone_unmute_sim");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key keeps the current field value.
            mAutomaticallyMuted = BundleHelper.getBoolean(savedInstanceState, KEY_AUTOMATICALLY_MUTED, mAutomaticallyMuted);
            mPreviousMuteState = BundleHelper.getBoolean(savedInstanceState, KEY_PREVIOUS_MUTE_STATE, mPreviousMuteState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null bundle skips the superclass save as well.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_AUTOMATICALLY_MUTED, mAutomaticallyMuted);
        outState.putBoolean(KEY_PREVIOUS_MUTE_STATE, mPreviousMuteState);
    }

    @Override
    public void onStateChange(
            InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.debug(TAG, "onStateChange() oldState " + oldState + " newState " + newState);

        // A repeated PENDING_OUTGOING update is dropped, so the buttons are not refreshed twice
        // for the same pending call.
        if (mState == newState && newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            Log.debug(TAG, "onStateChange() block PENDING_OUTGOING refresh.");
            return;
        }
        // In the video case, mCall comes from the helper mapping, but mState and the buttons are
        // left unchanged.
        if (onStateChangeInExternalCall(newState)) {
            mCall = getCallByInCallState(newState);
            return;
        }
        CallButtonUi ui = getUi();
        if (ui == null || callList == null) {
            return;
        }

        // The chosen call depends only on the new state. Any other state clears mCall, which makes
        // updateUi disable the panel.
        if (newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            mCall = callList.getPendingOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.OUTGOING) {
            mCall = callList.getOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            mCall = callList.getActiveCall();
        } else if (newState == InCallPresenter.InCallState.INCOMING) {
            mCall = callList.getIncomingCall();
        } else {
            mCall = null;
        }
        mState = newState;

        // Update the buttons for the current call
        updateUi(newState, mCall);

        // When there is no current call, the CaaS layout is still refreshed if a pending outgoing
        // call is found, or, for INCALL, a disconnecting call or else a disconnected one.
        Call disCallCaas = null;
        if (mCall != null) {
            ui.updateCaasCallLayout();
            return;
        }
        if (newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            disCallCaas = callList.getPendingOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            // Fall back to a disconnecting or disconnected call.
            disCallCaas = callList.getDisconnectingCall();
            if (disCallCaas == null) {
                disCallCaas = callList.getDisconnectedCall();
            }
        } else {
            Log.debug(TAG, " The newState is not pending outgoing or incall ");
        }

        if (disCallCaas != null) {
            ui.updateCaasCallLayout();
        }
    }

    /**
     * Ends an automatic mute: if the audio mute differs from the saved state, mute is sent back to
     * that state. The flag is cleared on every path except one: a restore is needed but no UI is
     * attached, which returns early and leaves the flag set.
     */
    public void refreshMuteState() {
        if (mAutomaticallyMuted) {
            boolean isMuted = AudioModeProvider.getInstance().getMute();
            if (isMuted != mPreviousMuteState) {
                // Restore the mute state from before the automatic mute.
                if (getUi() == null) {
                    return;
                }
                muteClicked(mPreviousMuteState);
            }
        }
        mAutomaticallyMuted = false;
    }

    /**
     * Called when the user presses the speaker phone button.
     */
    public void toggleSpeakerphone() {
        // The speaker-off flag is reset first and set again only when the speaker is being turned
        // off.
        CallUtils.setSpeakerOff(false);
        int newRoute;
        // The speaker route switches to wired-or-earpiece, and any other route switches to
        // speaker.
        if (AudioModeProvider.isSpeakerInUse()) {
            // Close speaker
            CallUtils.setSpeakerOff(true);
            newRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        } else {
            newRoute = CallAudioState.ROUTE_SPEAKER;
        }

        // Event 8050 counts switches to speaker, and is reported only while a UI is attached.
        if (newRoute == CallAudioState.ROUTE_SPEAKER && getUi() != null) {
            // Report switch success times on speaker
            StatisticalHelper
                    .onEvent("8050");
        }
        // The new route goes to the speaker helper, the voice-mode record and the statistics
        // report before the route request reaches TelecomAdapter.
        CallUtils.closeSpeakerByUser(newRoute);
        InCallPresenter.getInstance().setVoiceMode(newRoute);
        reportVoipVoiceSpeakerTimes(newRoute);
        setAudioMode(newRoute);
    }

    /**
     * The view side the presenter drives. sendParameters calls getContext from its background
     * task.
     */
    public interface CallButtonUi extends Ui {

        void enableMute(boolean enabled);

        void enableEnd(boolean enabled);

        void enableCommonButton(boolean enabled);

        void setMute(boolean on);

        void setAudio(int mode);

        void setEnabled(boolean on);

        void setVisible(boolean on);

        boolean isMuteButtonSelected();

        void updateAudioButtons(boolean wip);

        void setEndCallButtonEnabled(boolean enabled);

        Context getContext();

        void updateCaasCallLayout();

        void displayAllButtons(boolean display);

        void showAudioButton(boolean muteButtonSelected);
    }
}
