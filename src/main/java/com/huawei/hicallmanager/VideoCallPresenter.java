/*
 * Keeps the video-call screen in step with the telecom call list. It picks a primary call from the
 * in-call state and caches that call's video state, call state and VideoCall. Each later callback
 * (state, details, alerting, session modification) is compared against this cache to decide
 * whether to enter or leave video mode, switch the camera, route audio to the speaker, keep the
 * screen on or show a toast. Listeners are added in onUiReady, which also replays the current
 * state, and removed in onUiUnready. init supplies the context and handler that the toast and
 * rotation code use. While video mode is active, a settings observer on accelerometer rotation
 * resends the device orientation.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hicallmanager.compat.CompatUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.VideoUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.Objects;
import java.util.Optional;

public class VideoCallPresenter
        extends Presenter<VideoCallPresenter.VideoCallUi>
        implements InCallListenerDispatcher.IncomingCallListener, InCallListenerDispatcher.InCallStateListener,
                   InCallListenerDispatcher.InCallDetailsListener,
                   InCallVideoCallCallbackNotifier.SessionModificationListener,
                   CallList.AlertingListener {
    private static final String TAG = "VideoCallPresenter";

    /**
     * Used by onDowngradeToAudio. A call in state 3 whose active duration is above this value gets
     * the remote-switched-to-voice toast; for example 500 takes that branch, while 100 falls
     * through to the voice-answer path.
     */
    private static final long CONNECTED_DURATION_THRESHOLD = 200L;

    /**
     * Static, so it is shared by every presenter instance. adjustVideoMode sets it true and
     * exitVideoMode sets it false; onPrimaryCallChanged and onStartAlerting read it.
     */
    private static boolean sIsVideoMode;
    private Context mContext;

    /**
     * Cached call state of the primary call, 0 when there is none. checkForCallStateChange
     * compares against it and updateUi reads it.
     */
    private int mCurrentCallState = 0;

    private Uri mRotationUri;
    private RotationObserver mRotationObserver;
    private Handler mHandler;
    /**
     * Orientation passed to setDeviceOrientation for VideoCalls that do not belong to the primary
     * call.
     */
    private int mDeviceOrientation = Surface.ROTATION_0;
    private ContentResolver mResolver;
    private Call mPrimaryCall;
    private InCallService.VideoCall mVideoCall;
    /**
     * Last video state seen. checkForVideoStateChange compares against it, and adjustVideoMode
     * uses it to detect switches between bidirectional and one-way video.
     */
    private int mCurrentVideoState;
    private boolean mIsCallForward = false;
    /**
     * Gates the disable branch of enableCamera. onPrimaryCallChanged clears it around
     * exitVideoMode so the camera is kept, then sets it back to true.
     */
    private boolean mIsCloseCamera = true;
    /**
     * Set when the state is VOICE_TO_VIDEO. It forces the video views and the camera on even
     * though the call's video state is not video yet. Cleared at the start of each onStateChange
     * and onDetailsChanged.
     */
    private boolean mIsInvitingToVideo = false;
    /**
     * Set when a video-state change leaves a non-video call. onStartAlerting uses it to decide on
     * the failure toast, and state 5 or that toast clears it.
     */
    private boolean mIsVideoToVoice = false;
    /**
     * Latches true once an alerting call reports a video state. Together with mIsShowFailVideo it
     * limits the failure toast to once per call; clearFailVideoFlag resets both.
     */
    private boolean mIsRemoteSupportVideo = false;
    private boolean mIsShowFailVideo = false;
    private Toast mToast = null;
    /**
     * Set in onPrimaryCallChanged when a fragment UI switches from a primary in state 6 or 7 to a
     * new call in state 4. While it is set, adjustVideoMode is skipped. updateUi re-enables the
     * camera and clears it once the call moves from state 4 to 3.
     */
    private boolean mVideoToCaasVideoOrCaasVideoToVideo = false;
    /**
     * Last newState that onStateChange handled, used to drop repeated PENDING_OUTGOING updates.
     */
    private InCallPresenter.InCallState mState;

    private void updateAudioMode(boolean speakerOn) {
        updateAudioMode(mPrimaryCall, speakerOn);
    }

    /**
     * If the speaker was opened automatically and speakerOn is false, it closes the speaker,
     * clears the auto flag and returns without consulting shouldOpenSpeaker. Otherwise it opens
     * the speaker only when shouldOpenSpeaker agrees, marking the open as automatic so a later
     * false can undo it. When the auto flag is false, this method never closes the speaker.
     */
    private void updateAudioMode(Call call, boolean speakerOn) {
        if (CallUtils.issAutoOpenSpeaker() && !speakerOn) {
            CallUtils.closeSpeaker();
            Log.info(TAG, "user make the speaker closeSpeaker");
            CallUtils.setsAutoOpenSpeaker(false);
            return;
        }
        if (shouldOpenSpeaker(call, speakerOn)) {
            CallUtils.openSpeaker();
            CallUtils.setsAutoOpenSpeaker(true);
        }
    }

    @Override
    public void onUiReady(VideoCallUi ui) {
        super.onUiReady(ui);
        Log.debug(TAG, "onUiReady:");
        // Without video support, ui.init and all listener registration are skipped, so no
        // callbacks reach this presenter.
        if (!CompatUtils.isVideoCompatible()) {
            return;
        }

        ui.init();

        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher dispatcher = InCallListenerDispatcher.getInstance();
        dispatcher.enableOrientationListener();
        dispatcher.addDetailsListener(this);
        dispatcher.addIncomingCallListener(this);
        CallList.getInstance().addAlertingListener(this);
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);

        // With no active or outgoing video call, the cache is reset to audio-only so that the
        // replay below is diffed against a clean state.
        if (!CallUtils.isActiveVideoCall() && !CallUtils.isOutGoingVideoCall()) {
            mCurrentVideoState = VideoProfile.STATE_AUDIO_ONLY;
            mCurrentCallState = 0;
        }
        // Passing the current state as both old and new replays it, so the UI catches up with
        // calls that existed before it became ready.
        InCallPresenter.InCallState state = InCallPresenter.getInstance().getInCallState();
        onStateChange(state, state, CallList.getInstance());
        mVideoToCaasVideoOrCaasVideoToVideo = false;
    }

    @Override
    public void onUiUnready(VideoCallUi ui) {
        super.onUiUnready(ui);
        Log.debug(TAG, "onUiUnready:");

        // Stopped before the compatibility check so the observer is released even on devices
        // without video support.
        stopRotationObserver();
        if (!CompatUtils.isVideoCompatible()) {
            return;
        }
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher dispatcher = InCallListenerDispatcher.getInstance();
        dispatcher.removeDetailsListener(this);
        dispatcher.removeIncomingCallListener(this);
        dispatcher.disableOrientationListener();
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        CallList.getInstance().removeAlertingListener(this);

        // Audio route, video mode and the failure flags are torn down only when quick-exiting.
        // Otherwise the cached state survives until the UI returns.
        if (InCallPresenter.getInstance().inQuickExiting()) {
            updateAudioMode(false);
            exitVideoMode();
            mIsVideoToVoice = false;
            clearFailVideoFlag();
        }
        mVideoToCaasVideoOrCaasVideoToVideo = false;
    }

    /**
     * Enters video mode for the call: starts the rotation observer, sends the orientation, sets
     * the camera, shows the views and may open the speaker. It then records the video state and
     * sets sIsVideoMode. Without a UI it returns before changing any state.
     */
    private void adjustVideoMode(Call call) {
        InCallService.VideoCall videoCall = call.getVideoCall();
        int videoState = call.getVideoState();
        Log.info(TAG, "adjustVideoMode videoCall=" + videoCall + " videoState: " + videoState);
        final VideoCallUi ui = getUi();
        if (ui == null) {
            Log.error(TAG, "Error VideoCallUi is null so returning");
            return;
        }
        startRotationObserver();
        if (videoCall != null) {
            setDeviceOrientation(videoCall, mDeviceOrientation);
            // Inviting to video, enable the camera so the remote party can be
            // aware of ourselves.
            if (mIsInvitingToVideo) {
                enableCamera(videoCall, true);
            } else {
                enableCamera(videoCall, isCameraRequired(videoState));
            }
        }
        if (mIsInvitingToVideo) {
            ui.showVideoViews();
        } else {
            showVideoUi(videoState);
        }
        // If the video state switches between bidirectional and unidirectional, don't change audio mode.
        if (videoCall != null
                && !isStateVTtoOneWayCall(mCurrentVideoState, videoState)
                && !isStateOneWayCallToVT(mCurrentVideoState, videoState)) {
            updateAudioMode(call, true);
        }
        // Recording the state here means the next checkForVideoStateChange sees no change for the
        // same video state.
        mCurrentVideoState = videoState;
        sIsVideoMode = true;
        ui.setVideoMode(sIsVideoMode);
    }

    /**
     * Static entry point used by RotationObserver to reach the private orientation update.
     */
    public static void handleRotationChange(VideoCallPresenter presenter) {
        presenter.setRotationAfterPropChange();
    }

    /**
     * Video mode is adjusted only when a VideoCall first appears (null to non-null). Replacing one
     * non-null VideoCall with another just stores the new one.
     */
    private void changeVideoCall(Call call) {
        InCallService.VideoCall newVideoCall = call.getTelecomCall().getVideoCall();
        // call ui may not be ready the first time this observer
        // method is called.
        boolean shouldAdjustVideoMode = mVideoCall == null && newVideoCall != null;
        mVideoCall = newVideoCall;

        if (mVideoCall == null) {
            Log.info(TAG, "Video call or primary call is null. Return");
            return;
        }
        if (VideoUtils.isVideoCall(call) && shouldAdjustVideoMode) {
            adjustVideoMode(call);
        }
    }

    /**
     * Refreshes camera, speaker and views when the call state differs from the cached one, or
     * while inviting to video.
     */
    private void checkForCallStateChange(Call call) {
        if (call == null) {
            return;
        }

        final boolean isVideoCall = VideoUtils.isVideoCall(call);
        final boolean isCallStateChanged = mCurrentCallState != call.getState();

        Log.info(TAG, "checkForCallStateChange: isVideoCall= " + isVideoCall +
                " isCallStateChanged=" + isCallStateChanged +
                " isVideoMode=" + isVideoMode() + "mCurrentCallState" +
                mCurrentCallState + call.getState() );

        if (!isCallStateChanged && !mIsInvitingToVideo) {
            return;
        }
        VideoCallUi ui = getUi();
        if (ui == null) {
            Log.warn(TAG, "ui == null");
            return;
        }
        if (isVideoCall) {
            InCallCameraManager cameraManager = InCallCameraManager.getInstance();
            if (!Objects.equals(cameraManager.getActiveCameraId(),
                    cameraManager.getActiveCameraId())
                    && VideoUtils.isActiveVideoCall(call)) {
                enableCamera(call.getVideoCall(), true);
            }
            // The speaker is considered only for an active video call whose cached video state is
            // bidirectional.
            if (VideoUtils.isActiveVideoCall(call) &&
                    VideoUtils.isVideoStateBidirectional(mCurrentVideoState)) {
                updateAudioMode(call, true);
            }
        } else if (call.getState() == 5) {
            mIsVideoToVoice = false;
        }
        if (mIsInvitingToVideo) {
            ui.showVideoViews();
        } else {
            showVideoUi(call.getVideoState());
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so a call that never had a VideoCall does not
     * trigger changeVideoCall.
     */
    private void checkForVideoCallChange(Call call) {
        if (call == null) {
            return;
        }
        InCallService.VideoCall newVideoCall = call.getTelecomCall().getVideoCall();
        Log.info(TAG, "checkForVideoCallChange: videoCall="
                + newVideoCall + " mVideoCall=" + mVideoCall);
        if (!Objects.equals(newVideoCall, mVideoCall)) {
            changeVideoCall(call);
        }
    }

    private void checkForVideoStateChange(Call call) {
        if (call == null) {
            return;
        }
        final boolean isVideoCall = VideoUtils.isVideoCall(call);
        final boolean isVideoStateChanged = mCurrentVideoState != call.getVideoState();
        Log.info(TAG, "checkForVideoStateChange: isVideoCall= " + isVideoCall
                + " isVideoStateChanged=" + isVideoStateChanged
                + " isVideoMode=" + isVideoMode()
                + " previousVideoState: " + VideoProfile.videoStateToString(mCurrentVideoState)
                + " newVideoState: " + VideoProfile.videoStateToString(call.getVideoState()));
        if (!isVideoStateChanged && !mIsInvitingToVideo) {
            return;
        }
        // A video call, or an invitation in progress, enters video mode. Otherwise the call is
        // marked video-to-voice. The failure toast shows only if it has not been shown yet, the
        // remote is not known to support video, the call is not alerting and its state is 5.
        if (isVideoCall || mIsInvitingToVideo) {
            adjustVideoMode(call);
        } else {
            mIsVideoToVoice = true;
            int state = call.getState();
            if (!mIsShowFailVideo && !mIsRemoteSupportVideo && !call.isAlerting() &&
                    state == 5) {
                showCreateVideoFailToast(call);
            }
        }
    }

    /**
     * Resets both latches so the next call can show the failure toast again.
     */
    private void clearFailVideoFlag() {
        mIsShowFailVideo = false;
        mIsRemoteSupportVideo = false;
    }

    /**
     * This function is used to enable/disable the camera.
     *
     * @param videoCall the video call whose camera is changed
     * @param enabling indicates if the camera needs to be enabled or disabled
     */
    private void enableCamera(InCallService.VideoCall videoCall, boolean enabling) {
        Log.info(TAG, "enableCamera: VideoCall=" + videoCall + " enabling=" + enabling);
        if (videoCall == null) {
            Log.warn(TAG, "enableCamera: VideoCall is null.");
            return;
        }
        InCallCameraManager cameraManager = InCallCameraManager.getInstance();
        // Enabling only asks the VideoCall for its camera capabilities. Disabling clears the
        // camera and the manager's id mapping, and only does so while mIsCloseCamera is true.
        if (enabling) {
            videoCall.requestCameraCapabilities();
        } else {
            Log.info(TAG, "enableCamera: VideoCall=" + videoCall + " mIsCloseCamera="
                    + mIsCloseCamera);
            if (mIsCloseCamera) {
                videoCall.setCamera(null);
                cameraManager.removeCameraIdForVideoCall(videoCall);
            }
        }
    }

    /**This function is used to enable the screen time out
     *
     * @param enable indicates if the time out needs to be enabled or disabled
     */
    private void enableScreenTimeout(boolean enable) {
        Activity activity = InCallPresenter.getInstance().getActivity();
        if (null == activity) {
            Log.info(TAG, "Try to get activity from fragment");
            VideoCallUi ui = getUi();
            if (null == ui) {
                Log.info(TAG, "VideoCallUi is null return");
                return;
            }
            if (ui instanceof VideoCallFragment) {
                VideoCallFragment videoCallFragment = (VideoCallFragment)ui;
                activity = videoCallFragment.getActivity();
                if (null == activity) {
                    Log.info(TAG, "getActivity is null return ");
                    return;
                }
            } else {
                Log.info(TAG, "Ui can not instanceof VideoCallFragment");
                return;
            }
        }
        Log.debug(TAG, "enableScreenTimeout: value=" + enable);
        Window window  = activity.getWindow();
        // true clears FLAG_KEEP_SCREEN_ON so the normal timeout applies; false keeps the screen on
        // during video.
        if (enable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Performs the cleanup and updates needed to leave the video mode.
     */
    private void exitVideoMode() {
        Log.info(TAG, "exitVideoMode");
        // When the call is transferred to another device or uses a virtual camera,
        // transfer it back to the phone.
        if(HiCallDeviceTransferredUtil.isTransferred()
                || HiCallDeviceTransferredUtil.isUsingVirtualCamera()){
            HiCallDeviceTransferredUtil.transferBackToPhone(true);
        }
        // Stopped before the UI check so rotation tracking ends even when no UI is attached.
        stopRotationObserver();

        final VideoCallUi ui = getUi();
        if (ui == null) {
            return;
        }
        // Showing an audio-only state shows no video views and re-enables the screen timeout.
        showVideoUi(VideoProfile.STATE_AUDIO_ONLY);
        enableCamera(mVideoCall, false);
        CallUtils.setSpeakerOff(false);
        sIsVideoMode = false;
        ui.setVideoMode(sIsVideoMode);
        ui.setPreviewStarted(false);
    }

    /**
     * Returns the active call unless it is the ignored one; otherwise returns null.
     */
    private Call getCallToDisplay(CallList callList, Call ignore) {
        Call result = callList.getActiveCall();
        if (result != null && result != ignore) {
            return result;
        }
        return null;
    }

    /**
     * Maps the in-call state to a call. For INCOMING, an active video call is kept; otherwise the
     * incoming call is used. For INCALL, updateUi runs before the cache is refreshed, so it
     * compares against the previous primary. VOICE_TO_VIDEO sets mIsInvitingToVideo as a side
     * effect. Any other state yields null.
     */
    private Call getPrimaryCall(InCallPresenter.InCallState state, CallList list) {
        Call call = null;
        if (state == InCallPresenter.InCallState.INCOMING) {
            call = list.getActiveCall();
            list.getIncomingCall();
            if (!VideoUtils.isActiveVideoCall(call)) {
                call = list.getIncomingCall();
                getCallToDisplay(list, call);
            }
        } else if (state == InCallPresenter.InCallState.OUTGOING) {
            call = list.getOutgoingCall();
        } else if (state == InCallPresenter.InCallState.PENDING_OUTGOING) {
            call = list.getPendingOutgoingCall();
        } else if (state == InCallPresenter.InCallState.INCALL) {
            call = list.getActiveCall();
            updateUi(call);
        } else if (state == InCallPresenter.InCallState.VOICE_TO_VIDEO) {
            mIsInvitingToVideo = true;
            call = list.getActiveCall();
        }
        return call;
    }

    /**
     * Requires the call to differ from the cached primary. For example, switching the primary from
     * one video call to another video call returns true.
     */
    private boolean isAdjustVideoModeForVideoCall(Call call) {
        boolean isVideoCallChanged = !Objects.equals(call, mPrimaryCall);
        boolean hasOldPrimaryCallDowngraded = CallUtils.isVideoCall(mPrimaryCall)
                && !CallUtils.isVideoCall(mPrimaryCall);
        boolean isNewPrimaryCallUpgraded = CallUtils.isVideoCall(mPrimaryCall)
                && CallUtils.isVideoCall(call);
        return isVideoCallChanged && (hasOldPrimaryCallDowngraded || isNewPrimaryCallUpgraded);
    }

    /**
     * Bit test of the route; for example, route 2 with mask 6 gives 2 and is true, while route 1
     * gives 0 and is false.
     */
    private boolean isAudioRouteEnabled(int route, int bitmask) {
        return (route & bitmask) != 0;
    }

    /**
     * The camera is needed whenever video is transmitted. STATE_RX_ENABLED alone gives false;
     * STATE_TX_ENABLED or STATE_BIDIRECTIONAL gives true.
     */
    private static boolean isCameraRequired(int videoState) {
        return VideoProfile.isBidirectional(videoState) ||
                VideoProfile.isTransmissionEnabled(videoState);
    }

    /**
     * One-way call changed to a bidirectional video call.
     */
    private boolean isStateOneWayCallToVT(int preState, int curState) {
        return curState == VideoProfile.STATE_BIDIRECTIONAL &&
                (preState == VideoProfile.STATE_RX_ENABLED ||
                        preState == VideoProfile.STATE_TX_ENABLED);
    }

    /**
     * Bidirectional video call changed to a one-way call.
     */
    private boolean isStateVTtoOneWayCall(int preState, int curState) {
        return preState == VideoProfile.STATE_BIDIRECTIONAL &&
                (curState == VideoProfile.STATE_RX_ENABLED ||
                        curState == VideoProfile.STATE_TX_ENABLED);
    }
    private boolean isVideoMode() {
        return sIsVideoMode;
    }

    /**
     * Handles a new primary call. A switch between video calls may release the old camera and
     * update the cache early. Then video mode is left for a non-video call or entered for a video
     * call.
     */
    private void onPrimaryCallChanged(Call call) {
        boolean isVideoCall = VideoUtils.isVideoCall(call);
        boolean isOldPrimaryVideoCall = VideoUtils.isVideoCall(mPrimaryCall);
        boolean isVideoMode = isVideoMode();
        Log.debug(TAG, "onPrimaryCallChanged: isVideoCall=" + isVideoCall +
                " isVideoMode=" + isVideoMode + " isOldPrimaryVideoCall="
                + isOldPrimaryVideoCall);
        // For a fragment UI, when the new call is in state 4 and the old primary is in state 6 or
        // 7, the old camera is released. The flag then suppresses adjustVideoMode below until
        // updateUi sees state 3.
        if (isAdjustVideoModeForVideoCall(call)) {
            if (null != getUi()) {
                Call activiCall = call;
                if ((activiCall.getState() == 4) &&
                        ((mPrimaryCall.getState() == 7) ||
                                (mPrimaryCall.getState() == 6))) {
                    VideoCallUi videoCallUi = getUi();
                    if (videoCallUi instanceof VideoCallFragment) {
                        mIsCloseCamera = true;
                        enableCamera(mPrimaryCall.getVideoCall(), false);
                        mVideoToCaasVideoOrCaasVideoToVideo = true;
                    } else {
                        mVideoToCaasVideoOrCaasVideoToVideo = false;
                    }
                }
            }
            // After this, mPrimaryCall already points at the new call, so the null check below
            // tests the new primary.
            updateCallCache(call);
        }
        // While a primary call exists, mIsCloseCamera is false during exitVideoMode so the camera
        // stays set. It is then restored to true for later disables.
        if (!isVideoCall && isVideoMode)  {
            Log.info(TAG, "onPrimaryCallChanged: Exiting video mode...");
            if (mPrimaryCall != null) {
                mIsCloseCamera = false;
            }
            exitVideoMode();
            mIsCloseCamera = true;
        } else if (isVideoCall) {
            Log.info(TAG, "onPrimaryCallChanged: Entering video mode...");
            if (!mVideoToCaasVideoOrCaasVideoToVideo) {
                adjustVideoMode(call);
            }
        }
    }

    public void init(Context context) {
        mContext = context;
        mHandler = new Handler();
        // The observer, resolver and URI are created only on landscape-capable devices and only
        // once. On other devices, start/stopRotationObserver do nothing because mRotationObserver
        // stays null.
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE && mRotationObserver == null) {
            Context applicationContext = mContext.getApplicationContext();
            mResolver = applicationContext.getContentResolver();
            mRotationUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
            mRotationObserver = new RotationObserver(mHandler);
        }
    }

    public boolean isOnlySupportedReception() {
        return CallUtils.isOnlySupportedReception(mPrimaryCall);
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        Log.info(TAG, " onDetailsChanged" + " Call: " + CallUtils.getCallInfoForLog(call)
                + " mPrimaryCall: " + CallUtils.getCallInfoForLog(mPrimaryCall));

        if (call == null) {
            return;
        }
        if(CallUtils.isMultiPartyCaasVoip(call)) {
            Log.debug(TAG, "onDetailsChanged: call.isMultiPartyCaasVoip");
            return;
        }
        if (!call.equals(mPrimaryCall)) {
            Log.info(TAG, " onDetailsChanged: Details not for current active call so returning. ");
            return;
        }
        // The invite flag is cleared before the diff. updateCallCache must come after
        // updateVideoCall because the checks compare against the old cached values.
        mIsInvitingToVideo = false;
        updateVideoCall(call);
        updateCallCache(call);
    }

    @Override
    public void onDowngradeToAudio(Call call) {
        if (null == call) {
            return;
        }

        Log.info(TAG, "onDowngradeToAudio...");
        if (mPrimaryCall == null) {
            Log.info(TAG, "onDowngradeToAudio...return");
            return;
        }
        if (!Call.areSame(mPrimaryCall, call)) return;
        if (call.isCallChangeInviteSide() == 0) {
            int state = call.getState();
            long duration = call.getActiveDurationTillNow();
            Log.info(TAG, "onDowngradeToAudio... state = " + state + " duration = " + duration);
            if (state == 3 && duration > CONNECTED_DURATION_THRESHOLD) {
                CallUtils.showToastForVT(mContext,
                        mContext.getResources().getString(R.string.vt_remote_switch_to_voice));
            } else {
                showRemoteVoiceAnswerToast();
            }
        }
        call.setSessionModificationState(0);
    }

    @Override
    public void onDowngradeToAudioFail(Call call) {
        Log.info(TAG, "onDowngradeToAudioFail...");
        if (mPrimaryCall != null &&
                Call.areSame(mPrimaryCall, call)) {
            showToastForVT(mContext,
                    mContext.getResources().getString(R.string.vt_to_voice_fail));
        }
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            Call call) {
        onStateChange(oldState, newState, CallList.getInstance());
    }

    @Override
    public void onStartAlerting(Call call) {
        if(CallUtils.isMultiPartyCaasVoip(call)) {
            Log.debug(TAG, "onStartAlerting: call.isMultiPartyCaasVoip()");
            return;
        }
        if ((!mIsRemoteSupportVideo) && (null != call)) {
            mIsRemoteSupportVideo = VideoProfile.isVideo(call.getVideoState());
        }
        checkForVideoStateChange(call);
        if ((isVideoMode() || mIsVideoToVoice) && !mIsRemoteSupportVideo
                && !mIsShowFailVideo)  {
            showCreateVideoFailToast(call);
        }
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.info(TAG, "onStateChange oldState" + oldState + " newState=" +
                newState + " isVideoMode=" + isVideoMode());
        if (callList == null) {
            return;
        }
        // For a multi-party call, only the first call is cached and its UI shown; primary tracking
        // and video mode handling are skipped.
        if(callList.isMultiPartyCaasVoip()) {
            Log.debug(TAG, "onStateChange: callList.isMultiPartyCaasVoip()");
            updateCallCache(callList.getFirstCall());
            Optional.ofNullable(callList.getFirstCall())
                    .ifPresent(call -> showVideoUi(call.getVideoState()));
            return;
        }
        // A repeated PENDING_OUTGOING state is dropped so the same pending call is not processed
        // again.
        if (mState == newState && newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            Log.debug(TAG, "onStateChange() block PENDING_OUTGOING refresh.");
            return;
        }
        mIsInvitingToVideo = false;
        // With no calls left, the speaker is turned off and video mode and the failure flags are
        // reset; getPrimaryCall then returns null.
        if (newState == InCallPresenter.InCallState.NO_CALLS) {
            CallUtils.setSpeakerOff(false);
            exitVideoMode();
            mIsVideoToVoice = false;
            clearFailVideoFlag();
        }
        Call primary = getPrimaryCall(newState, callList);
        // Stored after getPrimaryCall so the PENDING_OUTGOING check above compares against the
        // previous state.
        mState = newState;
        boolean isPrimaryCallChanged = !Objects.equals(mPrimaryCall, primary);
        Log.info(TAG, "onStateChange primaryChanged=" + isPrimaryCallChanged);
        if (isPrimaryCallChanged) {
            onPrimaryCallChanged(primary);
        } else if (mPrimaryCall != null){
            updateVideoCall(primary);
        }
        // Always refreshed last so the next callback diffs against this call.
        updateCallCache(primary);
    }

    /**
     * Get the primary call name for display.
     * @param name Original primary call name.
     * @param isPhoneNumber The original name is phone number or not.
     * @param activeCall Current active call.
     * @return The primary call name for display, or empty without a call or context.
     */
    public Optional<CharSequence> showPhoneName(String name, boolean isPhoneNumber,
            Call activeCall) {
        if (activeCall != null && mContext != null) {
            Log.info(TAG, "showPhoneName with call, nameIsNumber:" + isPhoneNumber);
            CharSequence finalName = name;
            // A number is wrapped by PhoneNumberUtils.createTtsSpannable so text-to-speech reads
            // it as a phone number.
            if (isPhoneNumber) {
                finalName = PhoneNumberUtils.createTtsSpannable(name);
            }
            return Optional.of(CallUtils.getPhoneName(mContext, activeCall, finalName));
        }
        return Optional.empty();
    }

    /**
     * The primary call's VideoCall always gets ROTATION_0; any other VideoCall gets the given
     * rotation. A null VideoCall is skipped.
     */
    private void setDeviceOrientation(InCallService.VideoCall videoCall, int rotation) {
        if (videoCall == null) {
            Log.debug(TAG, "videoCall is null, no set orientation.");
            return;
        }

        if (mPrimaryCall != null && mPrimaryCall.getVideoCall() == videoCall) {
            videoCall.setDeviceOrientation(Surface.ROTATION_0);
        } else {
            videoCall.setDeviceOrientation(rotation);
        }
    }

    /**
     * Ignored on devices without landscape support.
     */
    private void setRotationAfterPropChange() {
        if (!DeviceUtils.IS_SUPPORT_LANDSCAPE) return;
        setDeviceOrientation(mVideoCall, mDeviceOrientation);
    }

    /**
     * Returns false when the route matches mask 6, when the call is null or ringing, when it is
     * neither a video call nor being invited, when isVideoMode is false, or when the mode equals
     * 8. A speaker the user turned off is respected unless inviting. Otherwise the result is true
     * only when CallUtils.isSpeakerOff() reports false.
     */
    private boolean shouldOpenSpeaker(Call call, boolean isVideoMode) {
        int currentAudioMode = AudioModeProvider.getAudioMode();
        Log.info(TAG, "updateAudioMode currentAudioMode:" + currentAudioMode);

        if (isAudioRouteEnabled(currentAudioMode, 6)) {
            return false;
        }

        if ((call == null || Call.State.isRinging(call.getState()))
                || (!CallUtils.isVideoCall(call) && !mIsInvitingToVideo)
                || (!isVideoMode)
                || (currentAudioMode == 8)) {
            return false;
        }
        Log.info(TAG, "shouldOpenSpeaker: call.isSpeakerOffByUser()" + call.isSpeakerOffByUser());
        if (!mIsInvitingToVideo && call.isSpeakerOffByUser()) {
            return false;
        }

        Log.info(TAG, "openSpeaker" + CallUtils.isSpeakerOff());

        return !CallUtils.isSpeakerOff();
    }

    /**
     * Display a toast to the user saying the remote did not upgrade to video,
     * so this request to upgrade failed.
     */
    private void showCreateVideoFailToast(Call call) {
        if (Call.areSame(call, mPrimaryCall)) {
            Log.info(TAG, "the remote not support video");
            mIsVideoToVoice = false;
            mIsShowFailVideo = true;
            CallUtils.showToastForVT(mContext,
                    mContext.getResources().getString(R.string.vt_create_video_call_failed));
            }
    }

    /**
     * Display a toast to the user saying the remote use voice answer,
     * so this request to video failed.
     */
    private void showRemoteVoiceAnswerToast() {
        Log.info(TAG, "the remote select voice answer");
        // Reads the auto-speaker flag before updateAudioMode(false) clears it, so the toast can
        // say the speaker was turned off. No toast is shown when the route matches mask 6.
        boolean isSpearkerOn = CallUtils.issAutoOpenSpeaker();
        updateAudioMode(false);
        int currentAudioMode = AudioModeProvider.getAudioMode();
        if (!isAudioRouteEnabled(currentAudioMode, 6)) {
            showRemoteVoiceAnswerToastByHandler(isSpearkerOn);
        }
    }

    /**
     * Posted to mHandler; before init there is no handler and nothing is shown. The earpiece
     * message is used only when the earpiece system property (default true) holds and the speaker
     * had been auto-opened.
     */
    private void showRemoteVoiceAnswerToastByHandler(boolean isSpearkerOn) {
        Handler handler = mHandler;
        if (null != handler) {
            handler.post(() -> {
                if (SystemPropertiesApi.create().getBoolean("ro.huawei.earpiece_available", true)
                        && isSpearkerOn) {
                    CallUtils.showToastForVT(mContext,
                            mContext.getResources()
                                    .getString(R.string.vt_select_voice_answner));
                } else {
                    CallUtils.showToastForVT(mContext,
                            mContext.getResources()
                                    .getString(R.string.vt_select_voice_answner_noearpiece));
                }
            });
        }
    }

    /**
     * Display a toast to the user notifying the previous operations failed
     */
    private void showToastForVT(Context context, String text) {
        if (context == null) return;
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Video views are shown only for video states. The screen timeout is enabled for audio-only
     * states and disabled otherwise.
     */
    private void showVideoUi(int videoState) {
        final VideoCallUi ui = getUi();
        if (ui == null) {
            Log.error(TAG, "showVideoUi, VideoCallUi is null returning");
            return;
        }
        if (VideoProfile.isVideo(videoState)) {
            ui.showVideoViews();
        }
        enableScreenTimeout(VideoProfile.isAudioOnly(videoState));
    }

    /**
     * Unregisters first so repeated calls from adjustVideoMode never register the observer twice.
     */
    private void startRotationObserver() {
        if (mRotationObserver != null) {
            Log.debug(TAG, "start the rotation observer " + mRotationObserver);
            mResolver.unregisterContentObserver(mRotationObserver);
            mResolver.registerContentObserver(mRotationUri, false, mRotationObserver);
        }
    }

    private void stopRotationObserver() {
        if (mRotationObserver != null) {
            Log.debug(TAG, "stop the rotation observer " + mRotationObserver);
            mResolver.unregisterContentObserver(mRotationObserver);
        }
    }

    /**
     * A null call resets the cache to audio-only, state 0 and no VideoCall. Otherwise all four
     * fields are copied from the call.
     */
    private void updateCallCache(Call call) {
        if (call == null) {
            mCurrentVideoState = VideoProfile.STATE_AUDIO_ONLY;
            mCurrentCallState = 0;
            mVideoCall = null;
            mPrimaryCall = null;
        } else {
            mCurrentVideoState = call.getVideoState();
            mVideoCall = call.getVideoCall();
            mCurrentCallState = call.getState();
            mPrimaryCall = call;
        }
    }

    /**
     * Acts only when the call is the cached primary, the switch flag is set, the cached state is 4
     * and the new state is 3. It then re-enables the camera for a fragment UI and clears the flag.
     */
    private void updateUi(Call call) {
        Log.info(TAG, "primary:" + call);
        if (!Objects.equals(mPrimaryCall, call)
                || !(mVideoToCaasVideoOrCaasVideoToVideo
                && mCurrentCallState == 4
                && call.getState() == 3)) {
            Log.debug(TAG, "do nothing");
        } else if ((null != getUi())
                && (getUi() instanceof VideoCallFragment)) {
            VideoCallFragment videoCallFragment = (VideoCallFragment)(VideoCallPresenter.this)
                    .getUi();
            if (null != videoCallFragment) {
                InCallService.VideoCall videoCall = call.getVideoCall();
                enableCamera(videoCall, true);
            }
            mVideoToCaasVideoOrCaasVideoToVideo = false;
        }
    }

    /**
     * Update self call variables .
     */
    private void updateVideoCall(Call call) {
        checkForVideoCallChange(call);
        checkForVideoStateChange(call);
        checkForCallStateChange(call);
    }

    /**
     * Callbacks run on mHandler, which is created in init; each change resends the orientation to
     * the current VideoCall.
     */
    public class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleRotationChange(VideoCallPresenter.this);
        }
    }

    /**
     * UI contract the presenter drives. VideoCallFragment is the implementation this code casts
     * to, for its activity and camera handling.
     */
    public interface VideoCallUi extends Ui {
        void showVideoViews();
        void setVideoMode(boolean isVideoMode);
        void setPreviewStarted(boolean showUI);
        void init();
    }
}
