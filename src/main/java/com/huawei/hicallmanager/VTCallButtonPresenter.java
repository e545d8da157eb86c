/*
 * Drives the video-call button UI from call, panel, camera, share and fold events. onUiReady
 * registers the presenter with twelve listener sources, and onUiUnready removes the same twelve.
 * Call-state changes, including those arriving through onIncomingCall, go through onStateChange:
 * it filters out hidden cases, then updateCall picks the tracked call from CallList and updateUi
 * chooses which view to show. The tracked call (mCall) and the last state (mCurrentState) are
 * shared by nearly every callback, and a CallTimer started by the in-call views is cancelled
 * whenever the call disappears. Camera selection changes are posted to UiHandler rather than
 * handled inline, and endVideoCall disconnects the call and decides whether the screen exits.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telecom.InCallService;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.InCallPresenter.InCallState;
import com.huawei.hicallmanager.dialog.CallEndInterceptDialog;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordUtil;
import com.huawei.hicallmanager.sharescreen.IHiCallShareListener;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.PanelType;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class VTCallButtonPresenter extends
        Presenter<VTCallButtonPresenter.VTCallButtonUi> implements InCallListenerDispatcher.InCallStateListener,
        InCallListenerDispatcher.IncomingCallListener,
        InCallListenerDispatcher.InCallDetailsListener, InCallListenerDispatcher.InCallOrientationListener,
        InCallListenerDispatcher.DisconnectCallListener,
        InCallListenerDispatcher.VoipDeviceTypeListener,
        IHiCallShareListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener,
        BottomSheetPanelManager.BottomSheetHeightChangeListener,
        InCallCameraManager.OnCameraSelectionChangeListener,
        BottomSheetPanelManager.SheetSliderListener,
        FoldScreenPresenter.OnFoldScreenFoldStateChange {
    /**
     * Message code posted by onActiveCameraSelectionChanged; it is the only code UiHandler acts
     * on, and any other code is only logged.
     */
    private static final int MSG_CAMERA_STATE_CHANGE = 17;
    /**
     * Interval passed to mCallTimer.start when the in-call or video-to-video view is shown.
     */
    private static final long CALL_TIME_UPDATE_INTERVAL = 1000;
    private static final String TAG = "VTCallButtonPresenter";
    /**
     * Sheet height at or below which the sheet counts as collapsed. Only a crossing from above it
     * to at or below it hides the top buttons, for example 0.4 then 0.08.
     */
    private static final float BOTTOM_SHEET_COLLAPSE_INDEX = 0.1f;
    /**
     * Latch that makes hideOrShowTopButtons(true) fire once per expansion; the collapse crossing
     * clears it.
     */
    private boolean isTopButtonsHasShowed = false;
    /**
     * Last orientation reported by onDeviceOrientationChanged, applied to the video call on the
     * next camera switch; -1 is never applied.
     */
    private int mDeviceOrientation = 0;
    /**
     * The timer's callback is updateCallTime, which only ever cancels the timer, so ticks continue
     * until the UI, the call or call state 3 goes away.
     */
    private CallTimer mCallTimer;

    /**
     * Call the UI currently reflects. updateCall sets it, the NO_CALLS state clears it, and
     * endVideoCall may fill it from the active call.
     */
    private Call mCall;

    /**
     * Last state accepted by onStateChange. It is not updated when third-party or multi-party
     * calls cause an early return.
     */
    private InCallPresenter.InCallState mCurrentState = InCallPresenter.InCallState.NO_CALLS;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the presenter, so camera messages are handled there.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Previous height from bottomSheetHeightChange, used to detect growth and collapse crossings.
     * It starts at 0 and changes only while both the UI and the call card fragment exist.
     */
    private float oldBottomSheetHeight;

    public VTCallButtonPresenter() {
        mCallTimer = new CallTimer(() -> updateCallTime());
    }

    /**
     * Holds the presenter weakly, so a queued message does not keep a discarded presenter
     * reachable.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<VTCallButtonPresenter> mRef;

        public UiHandler(VTCallButtonPresenter presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The presenter may already have been collected when a queued message runs; in that
            // case the message is dropped.
            VTCallButtonPresenter presenter = mRef.get();
            if (presenter == null) {
                Log.debug(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case MSG_CAMERA_STATE_CHANGE:
                    VTCallButtonUi ui = presenter.getUi();
                    if (ui == null) {
                        return;
                    }
                    // Camera changes are ignored while this device initiates a screen share, so
                    // neither the orientation push nor the UI update happens.
                    if (ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
                        return;
                    }
                    // Pushes the stored orientation to the video call before the UI is told about
                    // the switch.
                    switchCameraOf(presenter);
                    // A null or non-Boolean obj counts as false. Because the UI receives the
                    // negation, it then gets notifyCameraSwitch(true).
                    boolean isFrontCamera = msg.obj instanceof Boolean
                        && (boolean) msg.obj;
                    Log.debug(TAG, "onActiveCameraSelectionChanged: isFrontCamera " + isFrontCamera);
                    ui.notifyCameraSwitch(!isFrontCamera);
                    break;
                default:
                    Log.debug(TAG, "unknown msg what");
                    break;
            }
        }
    }

    /**
     * A null UI returns before super.onUiReady, so no listener is registered and onUiUnready has
     * nothing matching to remove.
     */
    @Override
    public void onUiReady(VTCallButtonUi ui) {
        if (ui == null) {
            return;
        }
        super.onUiReady(ui);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().addDetailsListener(this);
        BottomSheetPanelManager.getInstance().addBottomSheetHeightChangeListener(this);
        BottomSheetPanelManager.getInstance().addSheetSliderListener(this);
        InCallCameraManager.getInstance().addCameraSelectionListener(this);

        Call pendingCall = CallList.getInstance().getPendingOutgoingCall();
        // A pending outgoing call with video extras shows the button before any state change
        // arrives.
        if (pendingCall != null && pendingCall.isVideoExtras()) {
            ui.setVisible(true);
        }
        InCallListenerDispatcher.getInstance().addOrientationListener(this);
        InCallListenerDispatcher.getInstance().addDeviceTypeListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        ShareScreenManager.getInstance().addHiCallShareListener(this);
        FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);

        // These checks run after the pending-call check, so third-party type 1 and multi-party
        // CaaS VoIP calls end up hidden even if the button was just shown.
        if (CallList.getInstance().getThirdPartyCallType() == 1) {
            ui.setVisible(false);
        }

        if (CallList.getInstance().isMultiPartyCaasVoip()) {
            Log.debug(TAG, "onUiReady: multi party call, set invisible");
            ui.setVisible(false);
        }
    }

    /**
     * Removes exactly the listeners added in onUiReady. Pending handler messages and the call
     * timer are left as they are.
     */
    @Override
    public void onUiUnready(VTCallButtonUi ui) {
        Log.info(TAG, "--- onUiUnready ---");
        super.onUiUnready(ui);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
        InCallListenerDispatcher.getInstance().removeOrientationListener(this);
        InCallListenerDispatcher.getInstance().removeDeviceTypeListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        ShareScreenManager.getInstance().removeHiCallShareListener(this);
        InCallCameraManager.getInstance().removeCameraSelectionListener(this);
        BottomSheetPanelManager.getInstance().removeBottomSheetHeightChangeListener(this);
        BottomSheetPanelManager.getInstance().removeSheetSliderListener(this);
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
    }

    /**
     * View contract the presenter drives. The share and transfer callbacks act only when the
     * implementation is a VTCallButtonFragment.
     */
    public interface VTCallButtonUi extends Ui {
        /**
         * set VTCallButton visible or not.
         *
         * @param isShow visible for true, invisible for false
         */
        void setVisible(boolean isShow);

        /**
         * set VTCallButton's Subviews visible or not.
         *
         * @param isShow visible for true, invisible for false
         * @param isFirstLevel
         */
        void setSubviewsVisible(boolean isShow, boolean isFirstLevel);

        /**
         * set top zoom bar layout visible.
         *
         * @param isShow visible for true, invisible for false
         */
        void setZoomBarLayoutVisibility(boolean isShow);

        /**
         * show view during incall.
         */
        void showIncallView();

        /**
         * show InCallView.
         */
        void showInCallView();

        /**
         * show inComingView.
         */
        void showInComingView();

        /**
         * show outgoing view.
         */
        void showOutgoingView();

        /**
         * Update call ending view.
         */
        void notifyCallEnd();

        /**
         * Get context.
         *
         * @return the Context.
         */
        Context getContext();

        /**
         * Update call switch camera view.
         *
         * @param isFrontCamera current camera is front camera or not.
         */
        void notifyCameraSwitch(boolean isFrontCamera);

        /**
         * When call in call state.
         *
         */
        void notifyCallInCall();

        /**
         * dismiss request wifi dialog.
         *
         */
        void dismissRequestWifiDialog();

        /**
         * update Voip Tips View.
         *
         * @param call .
         */
        void updateVoipTipsView(Call call);

        /**
         * update Voip Button.
         *
         * @param call .
         * @param state .
         */
        void updateVoipButton(Call call, InCallState state);

        /**
         * reset visible
         */
        void resetVisible();

        /**
         * setSpecialEffectsVisible.
         *
         * @param visible .
         */
        void setSpecialEffectsVisible(boolean visible);

        /**
         * hide top buttons
         *
         * @param isShow .
         */
        void hideOrShowTopButtons(boolean isShow);

        /**
         * hide in call buttons zone.
         */
        void hideInCallButtons();

        /**
         * move to back.
         */
        void moveToBack();

        /**
         * update voip button state when in half fold state
         */
        void processHalfFoldStateChange();

        /**
         * multiwindow share is force set visible, should gone VTCallButton
         */
        void shareForceSetViewGone();
    }

    /**
     * Picks the call matching the state from CallList. INCALL, VOICE_TO_VIDEO and VIDEO_TO_VIDEO
     * all use the active call, and any other state clears mCall.
     */
    private void updateCall(VTCallButtonUi ui, InCallPresenter.InCallState state, CallList callList) {
        if (state == InCallPresenter.InCallState.INCOMING) {
            mCall = callList.getIncomingCall();
        } else if (state == InCallPresenter.InCallState.PENDING_OUTGOING) {
            mCall = callList.getPendingOutgoingCall();
        } else if (state == InCallState.OUTGOING) {
            mCall = callList.getOutgoingCall();
        } else if (state == InCallPresenter.InCallState.INCALL
                || state == InCallPresenter.InCallState.VOICE_TO_VIDEO
                || state == InCallPresenter.InCallState.VIDEO_TO_VIDEO) {
            mCall = callList.getActiveCall();
            // The mute state is read only for logging and does not change the chosen call.
            boolean isCurrentMuteState = AudioModeProvider.getInstance().getMute();
            Log.info(TAG, "isCurrentMuteState: " + isCurrentMuteState);
        } else {
            mCall = null;
        }
    }

    /**
     * Reads mCall and mCurrentState, so updateCall must run first.
     */
    private void updateUi(VTCallButtonUi ui, boolean isInvitingUpgradeToVideo) {
        Log.info(TAG, "updateUi: state=" + mCurrentState + ", call=" + mCall);
        // With no call the button ends, the timer stops and the view hides. This is the only path
        // here that hides the button when mCall is null.
        if (mCall == null) {
            Log.warn(TAG, "updateUi error, the call is null");
            refreshVTDisconnect();
            mCallTimer.cancel();
            ui.setVisible(false);
        } else {
            // Views change only for a video call or a pending upgrade invitation. Subviews are
            // hidden first, and each case then shows its own view.
            if (CallUtils.isVideoCall(mCall) || isInvitingUpgradeToVideo) {
                ui.setSubviewsVisible(false, false /* isFirstLevel */);
                switch (mCurrentState) {
                    case PENDING_OUTGOING:
                    case OUTGOING:
                        showOutgoingUi(ui);
                        break;
                    case INCOMING:
                        ui.setVisible(false);
                        ui.showInComingView();
                        break;
                    case INCALL:
                        showInCallUi(ui);
                        break;
                    case VIDEO_TO_VIDEO:
                        showVideoToVideoUi(ui);
                        break;
                    // VOICE_TO_VIDEO reaches this branch, so it only logs and shows no view.
                    default:
                        Log.error(TAG, "Unknown InCallState, state=" + mCurrentState);
                        break;
                }
            }
            // Runs for every non-null call, including voice calls that skipped the view switch.
            ui.updateVoipButton(mCall, mCurrentState);
        }
    }

    /**
     * When bottom sheet is fully expanded and dragged downward state,
     * the controller movement on the top of incall page.
     */
    @Override
    public void bottomSheetHeightChange(float bottomSheetHeight) {
        Log.debug(TAG, "bottomSheetHeightChange, height: " + bottomSheetHeight);
        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        CallCardFragment callCardFragment = null;
        if (activity != null) {
            callCardFragment = activity.getCallCardFragment();
        }
        if (getUi() != null && callCardFragment != null) {
            // Any growth in height shows the top buttons, but only once until the next collapse
            // crossing resets the latch.
            if (oldBottomSheetHeight < bottomSheetHeight && !isTopButtonsHasShowed) {
                getUi().hideOrShowTopButtons(true);
                isTopButtonsHasShowed = true;
            }
            if (oldBottomSheetHeight > BOTTOM_SHEET_COLLAPSE_INDEX
                    && bottomSheetHeight <= BOTTOM_SHEET_COLLAPSE_INDEX) {
                // The buttons stay visible only when both the effect panel and the audio emoji
                // panel are collapsing. If either is not, they are hidden, and both collapsing
                // flags are then cleared.
                if (!callCardFragment.isEffectPanelCollapsing() || !callCardFragment.isAudioEmojiPanelCollapsing()) {
                    getUi().hideOrShowTopButtons(false);
                }
                isTopButtonsHasShowed = false;
                callCardFragment.setEffectPanelCollapsingValue(false);
                callCardFragment.setAudioEmojiPanelCollapsingValue(false);
            }
            oldBottomSheetHeight = bottomSheetHeight;
        } else {
            Log.debug(TAG, "Ui is null.");
        }
    }

    /**
     * Timer callback that never updates a view. It stops the timer once the UI is gone, mCall is
     * null or the call state is not 3.
     */
    private void updateCallTime() {
        if (getUi() == null) {
            mCallTimer.cancel();
        } else if (mCall == null || mCall.getState() != 3)  {
            mCallTimer.cancel();
        }
    }

    @Override
    public void onStateChange(InCallState oldState, InCallState newState, CallList callList) {
        Log.info(TAG, "onStateChange: newState is: " + newState);
        VTCallButtonUi ui = getUi();
        if (callList == null || ui == null) {
            return;
        }
        WlanDialogUtils.dismissConnectWifiDialog();

        if (callList.getThirdPartyCallType() == 1) {
            ui.setVisible(false);
            return;
        }
        if (callList.isMultiPartyCaasVoip()) {
            Log.debug(TAG, "onStateChange: callList.isMultiPartyCaasVoip()");
            ui.notifyCallEnd();
            ui.setVisible(false);
            return;
        }

        ui.setVisible(true);
        mCurrentState = newState;
        // NO_CALLS resets everything the presenter holds: the call-end notice, visibility, the
        // dialog, the timer and mCall.
        if (mCurrentState == InCallState.NO_CALLS) {
            refreshVTDisconnect();
            ui.setVisible(false);
            ui.dismissRequestWifiDialog();
            mCallTimer.cancel();
            mCall = null;
            return;
        }

        if (newState == InCallPresenter.InCallState.INCOMING) {
            ui.dismissRequestWifiDialog();
        }

        boolean isInvitingUpgradeToVideo = mCurrentState.isInvitingUpgradeToVideo();
        // A voice call in INCALL, OUTGOING or INCOMING with no upgrade invitation hides the button
        // and returns. mCall then keeps its previous value, because updateCall is skipped.
        if (isCallConnectingOrConnected(mCurrentState) && !CallUtils.isCurrentVideoCall()
                && !isInvitingUpgradeToVideo) {
            hideVTCallButton(ui);
            return;
        }

        updateCall(ui, mCurrentState, callList);
        updateUi(ui, isInvitingUpgradeToVideo);
    }

    /**
     * Starts the timer and turns the preview on through setPreviewDisplay(true).
     */
    private void showVideoToVideoUi(VTCallButtonUi ui) {
        ui.setVisible(true);
        ui.showIncallView();
        mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
        setPreviewDisplay(true);
    }

    /**
     * Turn the smart camera on or off on tablets that support it.
     *
     * @param enable whether to enable it; only takes effect with the front camera.
     */
    public void setSmartCamera(boolean enable) {
        // The client API is created separately for each query and for the set call.
        boolean frontCamera = MediaEffectClientApi.create().isFrontCamera();
        boolean isSmartCameraSupported = MediaEffectClientApi.create().isSmartCameraSupported();
        if (DeviceUtils.IS_TABLET && isSmartCameraSupported) {
            // Only tablets that support the feature are touched, and enabling needs the front
            // camera. For example, enable=true with the rear camera sends false.
            MediaEffectClientApi.create().setSmartCamera(enable && frontCamera);
        }
    }

    /**
     * set preview video.
     *
     * @param enable passed to the one-way video transition of the video call fragment.
     */
    public void setPreviewDisplay(boolean enable) {
        Log.info(TAG, "setPreviewDisplay:" + enable);
        // Does nothing when there is no activity or no video call fragment.
        Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                .ifPresent(activity ->
                        Optional.ofNullable(activity.getVideoCallFragment())
                                .ifPresent(videoCallFragment ->
                                        videoCallFragment.handleOneWayVideoTransition(enable)));
    }

    /**
     * end video call
     *
     */
    public void endVideoCall() {
        // The UI is told the call ends before any lookup, even when no call is found.
        refreshVTDisconnect();
        if (mCall == null) {
            Log.warn(TAG, "endVideoCall, mCall is null");
            // Falls back to the active call when nothing is tracked, for example after a NO_CALLS
            // reset.
            mCall = CallList.getInstance().getActiveCall();
        }
        if (mCall == null) {
            Log.warn(TAG, "endVideoCall, there is no active or bg call");
            return;
        }

        InCallService.VideoCall videoCall = mCall.getVideoCall();
        if (videoCall != null) {
            // The camera is cleared and its id dropped before the disconnect request is sent.
            videoCall.setCamera(null);
            InCallCameraManager.getInstance().removeCameraIdForVideoCall(videoCall);
        }

        TelecomAdapter.getInstance().disconnectCall(mCall.getId());
        // Marks the local call as state 6 right away instead of waiting for a telecom update.
        mCall.setState(6);

        // Exit handling happens only when CallList reports exactly one call. Each check below may
        // show a dialog or guide and stops the exit, and the first one that applies wins.
        if (CallList.getInstance().getCallCount() == 1) {
            if (!CallUtils.isCoverOpen() && getUi() != null && getUi().getContext() != null) {
                HiCallCoverModeManager.getInstance().removeCoverInCallActivity();
            }
            if (CallUtils.isShowRedialDialogForCaas(mCall.getCaasAdvanceDisconnectReason(), mCall)) {
                return;
            }

            if (getUi() != null && CallUtils.canShowCallEndOptionDialog(getUi().getContext(), mCall, true)) {
                return;
            }

            if (getUi() != null && CallEndInterceptDialog.canShowCallEndInterceptDialog(getUi().getContext(), mCall)) {
                return;
            }

            if (MeeTimeCallRecordUtil.canShowRecordGuide(mCall)) {
                return;
            }

            if (CallUtils.needShowNotificationDialog()) {
                return;
            }

            // Reached only when no dialog or guide was shown; the in-call screen then exits and
            // the UI moves to the back.
            InCallPresenter.getInstance().quickExit();
            if (getUi() != null) {
                getUi().moveToBack();
            }
        }
    }

    /**
     * Reuses onStateChange with the CallList singleton; the call argument itself is not used.
     */
    @Override
    public void onIncomingCall(InCallState oldState,
            InCallState newState, Call call) {
        onStateChange(oldState, newState, CallList.getInstance());
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        Log.info(TAG, "onDetailsChanged " + CallUtils.getCallInfoForLog(call));
        // Applies only to the tracked call; updates for other calls are ignored here.
        if (getUi() != null && call != null && call.equals(mCall)) {
            if (CallUtils.isMultiPartyCaasVoip(call)) {
                Log.debug(TAG, "onDetailsChanged: call.isMultiPartyCaasVoip()");
                return;
            }
            // For a video call in state 8 or 5, the button is shown and the call button fragment
            // is hidden.
            if (call.getState() == 8
                    || call.getState() == 5) {
                if (CallUtils.isVideoCall(call)) {
                    getUi().setVisible(true);
                    Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                            .ifPresent(activity -> activity.showCallButtonFragment(false));
                }
            }
        }
        // States 6 and 7 end the button view and stop the timer.
        if (getUi() != null && call != null && call.equals(mCall)
                && (call.getState() == 6
                        || call.getState() == 7)) {
            refreshVTDisconnect();
            mCallTimer.cancel();
        }
        // Unlike the checks above, this runs for every call, not only the tracked one, and hides
        // the zoom bar whenever the call is not in a telecom video state.
        if (!CallUtils.isTelecomVideoCallState(call)) {
            getUi().setZoomBarLayoutVisibility(false);
        }
    }

    /**
     * Null-safe wrapper for notifyCallEnd, used wherever the UI may already be unbound.
     */
    private void refreshVTDisconnect() {
        VTCallButtonUi ui = getUi();
        if (ui == null) {
            return;
        }
        ui.notifyCallEnd();
    }

    /**
     * Resets the camera indication to false and hides the button and effects before ending the
     * view.
     */
    private void hideVTCallButton(VTCallButtonUi ui) {
        ui.notifyCameraSwitch(false);
        ui.setVisible(false);
        ui.setSpecialEffectsVisible(false);
        ui.notifyCallEnd();
    }

    /**
     * Same as the video-to-video view except for notifyCallInCall and the lack of a preview
     * change.
     */
    private void showInCallUi(VTCallButtonUi ui) {
        ui.setVisible(true);
        ui.notifyCallInCall();
        ui.showInCallView();
        mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
    }

    private void showOutgoingUi(VTCallButtonUi ui) {
        // The call button fragment is hidden only when an activity exists; the outgoing view is
        // shown either way.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity != null) {
            activity.showCallButtonFragment(false);
        }
        ui.setVisible(true);
        ui.showOutgoingView();
    }

    @Override
    public void onGetDeviceType(Call call) {
    }

    public Call getCall() {
        return mCall;
    }

    /**
     * True only with a ringing call and more than one call. For example, 2 calls with one ringing
     * gives true, while a single ringing call gives false.
     */
    public boolean isAnotherCall() {
        CallList callList = CallList.getInstance();
        return callList.hasRingCall() && callList.getCallCount() > 1;
    }

    public boolean isCaasVideo() {
        return CallUtils.isVideoCall(getCurrentCall());
    }

    public boolean isOnlySupportedReceiptCall() {
        return CallUtils.isOnlySupportedReception(getCurrentCall());
    }

    /**
     * When nothing is tracked in INCALL, falls back to the disconnecting call, then to the
     * disconnected call, which may be null.
     */
    private Call getCurrentCall() {
        if (mCall == null
                && mCurrentState == InCallPresenter.InCallState.INCALL) {
            Call disconnectingCall = CallList.getInstance().getDisconnectingCall();
            if (disconnectingCall != null) {
                return disconnectingCall;
            }
            return CallList.getInstance().getDisconnectedCall();
        }
        return mCall;
    }

    /**
     * False when no call is tracked; otherwise compares the call's VoIP device type with 5.
     */
    public boolean isTalkingToTheWatch() {
        return mCall != null && mCall.getVoipDeviceType() == 5;
    }

    /**
     * Handing the work to mHandler defers it to the handler's thread, and Message.obtain reuses a
     * pooled message.
     */
    @Override
    public void onActiveCameraSelectionChanged(boolean isFrontCamera) {
        Message msg = Message.obtain();
        msg.what = MSG_CAMERA_STATE_CHANGE;
        msg.obj = isFrontCamera;
        mHandler.sendMessage(msg);
    }

    /**
     * The smart camera is turned off only once no active video call remains.
     */
    @Override
    public void onCallDisconnect(Call call) {
        if (CallList.getInstance().hasActiveVideoCall()) {
            return;
        }
        Log.debug(TAG, "onCallDisconnect, turn off smart camera");
        setSmartCamera(false);
    }

    /**
     * Only stores the value; isFrontCamera is ignored, and the orientation takes effect at the
     * next camera switch.
     */
    @Override
    public void onDeviceOrientationChanged(int deviceOrientation, boolean isFrontCamera) {
        mDeviceOrientation = deviceOrientation;
    }

    /**
     * Static entry that UiHandler uses to run the presenter's camera-switch step.
     */
    public static void switchCameraOf(VTCallButtonPresenter self) {
        self.onCameraSwitch();
    }

    /**
     * No-op without a tracked call or a VideoCall; an orientation of -1 is not sent.
     */
    private void onCameraSwitch() {
        if (mCall == null) {
            return;
        }
        InCallService.VideoCall videoCall = mCall.getVideoCall();
        if (videoCall == null) {
            return;
        }
        Log.info(TAG, "switchCameraFacing:rotation" + mDeviceOrientation);
        if (mDeviceOrientation != -1) {
            videoCall.setDeviceOrientation(mDeviceOrientation);
        }
    }

    /**
     * PENDING_OUTGOING, VOICE_TO_VIDEO and VIDEO_TO_VIDEO are deliberately outside this set, so
     * onStateChange never hides the button for them through this check.
     */
    private boolean isCallConnectingOrConnected(InCallPresenter.InCallState state) {
        return state == InCallPresenter.InCallState.INCALL ||
                state == InCallPresenter.InCallState.OUTGOING ||
                state == InCallPresenter.InCallState.INCOMING;
    }

    @Override
    public void onShareStateChange(int dualWindowState, int multiWindowState, boolean isShareInitiator) {
        Log.debug(TAG, "onShareStateChange: isShareInitiator = " + isShareInitiator + ", newState = " + multiWindowState);
        // Shares started from a multi-party call are ignored entirely.
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            Log.info(TAG, "onShareStateChange isStartFromMultiParty, return");
            return;
        }

        VTCallButtonUi ui = getUi();
        if (!(ui instanceof VTCallButtonFragment)) {
            Log.error(TAG, "getUi is null.");
            return;
        }

        // The multi-window check runs before the dual-window check, so multi-window states 3 or 4
        // force the view gone even when the dual-window state would otherwise reset it.
        if (multiWindowState == 2) {
            WlanDialogUtils.dismissConnectWifiDialog();
        }

        // the multi window share forces the view gone
        if (multiWindowState == 3
                || multiWindowState == 4) {
            ui.shareForceSetViewGone();
            return;
        }

        // Visibility is reset only for dual-window state 3 or 4 while multi-window state is 0;
        // every other combination leaves the view unchanged.
        if ((dualWindowState == 3
                || dualWindowState == 4)
                && multiWindowState == 0) {
            ui.resetVisible();
            return;
        }
    }

    @Override
    public void onSheetStateChanged(PanelType panelType, HwBottomSheet.SheetState newState) {
        Log.info(TAG, "onSheetStateChanged: newState " + newState);
        // The tips view refreshes on every sheet state except DRAGGING, and only when a call is
        // tracked.
        if (getUi() != null && mCall != null) {
            if (newState != HwBottomSheet.SheetState.DRAGGING) {
                getUi().updateVoipTipsView(mCall);
            }
        }
    }

   /**
    * Only a transfer moving from state 2 back to 0 refreshes the VoIP button and tips, using the
    * current state.
    */
   @Override
    public void onTransferStateChange(int oldDuelState, int newState) {
        Log.info(TAG,
                "onTransferStateChange(), oldState = " + oldDuelState + ", newState = " + newState);
        VTCallButtonUi ui = getUi();
        if (!(ui instanceof VTCallButtonFragment)) {
            Log.error(TAG, "getUi is null.");
            return;
        }

       if (mCall == null) {
           return;
       }
        if (oldDuelState == 2
                && newState == 0) {
            ui.updateVoipButton(mCall, mCurrentState);
            ui.updateVoipTipsView(mCall);
            return;
        }
   }

    /**
     * Fold expansion and half fold both route to the same UI handler, which works out the layout
     * itself.
     */
    @Override
    public void onFoldExpand() {
        Optional.ofNullable(getUi()).ifPresent(VTCallButtonUi::processHalfFoldStateChange);
    }

    @Override
    public void onHalfFold() {
        Optional.ofNullable(getUi()).ifPresent(VTCallButtonUi::processHalfFoldStateChange);
    }

    public static String getTag() {
        return TAG;
    }
}
