/*
 * Receives video-provider callbacks for one Call and reacts to session events, session modify
 * requests and session modify responses. When the call is in state 5, a receive-only video state
 * makes it send an audio-only request. Incoming requests that would lower the video state are
 * ignored, and some upgrade requests are answered with the current state. Each response sets the
 * call's session modification state, notifies InCallVideoCallCallbackNotifier for non-video
 * requests, and then resets the state to 0. Toasts appear only when InCallPresenter has a current
 * activity.
 */
package com.huawei.hicallmanager;

import android.telecom.Connection;
import android.telecom.InCallService;
import android.telecom.VideoProfile;

import com.huawei.hicallmanager.utils.VideoUtils;

import java.util.Optional;

public class InCallVideoCallCallback extends InCallService.VideoCall.Callback {
    /**
     * Status codes 100, 101 and 102 are built from this base; they trigger the mid-call error
     * toast and are handled like a failed request.
     */
    private static final int HW_SESSION_MODIFY_BASE = 100;
    private static final int SESSION_MODIFY_DOWNGRADE_RTP_TIMEOUT = HW_SESSION_MODIFY_BASE;
    private static final int SESSION_MODIFY_DOWNGRADE_RTCP_TIMEOUT = HW_SESSION_MODIFY_BASE + 1;
    private static final int SESSION_MODIFY_DOWNGRADE_RTP_AND_RTCP_TIMEOUT = HW_SESSION_MODIFY_BASE + 2;
    private static final String TAG = "InCallVideoCallCallback";

    /**
     * onCallSessionEvent checks this for null before reading the call state.
     */
    private final Call mCall;

    public InCallVideoCallCallback(Call call) {
        mCall = call;
    }

    @Override
    public void onCallDataUsageChanged(long dataUsage) {
    }

    @Override
    public void onCameraCapabilitiesChanged(VideoProfile.CameraCapabilities
                                                    cameraCapabilities) {
    }

    @Override
    public void onCallSessionEvent(int event) {
        Log.debug(TAG, "onCallSessionEvent: event " + event);
        // Re-evaluates the ring mode with the call's current video state only in call state 5, and
        // only for a remote pause or resume of received video.
        if (mCall != null && mCall.getState() == 5 &&
                (event == Connection.VideoProvider.SESSION_EVENT_RX_RESUME ||
                        event == Connection.VideoProvider.SESSION_EVENT_RX_PAUSE)) {
            Log.debug(TAG, "onCallSessionEvent: VideoState " + mCall.getTelecomVideoState());
            updateVideoRingMode(mCall.getTelecomVideoState());
        }

        // The camera-failure toast needs VT support, but the ring-mode update above runs either
        // way.
        if (!CallUtils.isVTSupported()) {
            return;
        }

        switch (event) {
            case Connection.VideoProvider.SESSION_EVENT_CAMERA_FAILURE:
                Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                        .ifPresent((activity) -> CallUtils.showToastForVT(activity,
                                activity.getResources().getString(R.string.vt_camera_open_fail)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPeerDimensionsChanged(int width, int height) {
    }

    @Override
    public void onSessionModifyRequestReceived(VideoProfile videoProfile) {
        if (videoProfile == null) {
            return;
        }
        Log.info(TAG, " onSessionModifyRequestReceived videoProfile=" + videoProfile);

        // Both states are stripped of pausing through getUnPausedVideoState, so a paused stream
        // does not change the comparison.
        int originVideoState = VideoUtils.getUnPausedVideoState(
                mCall.getTelecomVideoState());

        int requestVideoState = VideoUtils.getUnPausedVideoState(
                videoProfile.getVideoState());

        boolean isRequestVideoCall = VideoUtils.isVideoCall(requestVideoState);

        // On platforms that are not Qcom, a receive-only request can make updateVideoRingMode send
        // an audio-only request.
        if (!CallUtils.isQcomPlatform()) {
            updateVideoRingMode(requestVideoState);
        }

        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();

        // Ignore video requests that would lower the current video state.
        if (isRequestVideoCall && originVideoState > requestVideoState) {
            return;
        }

        // A changed video request reaches this point only while an activity exists. It is declined
        // by replying with the original state when the request is receive-only or the call is not
        // first in CallList. For example, an audio call (0) asked for receive-only (2) replies
        // with state 0, provided isVideoCall accepts state 2.
        if (isRequestVideoCall && originVideoState != requestVideoState && activity != null) {
            Call firstCall = CallList.getInstance().getFirstCall();
            boolean isFirstCall = Call.areSame(firstCall, mCall);
            if (requestVideoState == VideoProfile.STATE_RX_ENABLED
                    || !isFirstCall) {
                InCallService.VideoCall videoCall = mCall.getVideoCall();
                if (videoCall != null) {
                    videoCall.sendSessionModifyResponse(new VideoProfile(originVideoState));
                }
            }
        }
    }

    @Override
    public void onSessionModifyResponseReceived(int status, VideoProfile requestedProfile,
                                                VideoProfile responseProfile) {
        Log.info(TAG, "onSessionModifyResponseReceived status=" + status + " requestedProfile="
                + requestedProfile + " responseProfile=" + responseProfile);
        // A null requested profile ends handling before the toast and before any state change.
        if (requestedProfile == null) {
            Log.info(TAG, "onSessionModifyResponseReceived request Profiles is null");
            return;
        }
        showMidCallErrorToast(status);
        // A requested video state of 8 also counts as a video request.
        boolean isRequestVideoCall = CallUtils.isVideoCall(requestedProfile.getVideoState())
                || (requestedProfile.getVideoState() == 8);
        Log.debug(TAG, "onSessionModifyResponseReceived, isRequestVideoCall is: " + isRequestVideoCall);
        switch (status) {
            // On success, listeners hear of a downgrade only when the request was not for video.
            case Connection.VideoProvider.SESSION_MODIFY_REQUEST_SUCCESS:
                if (!isRequestVideoCall) {
                    InCallVideoCallCallbackNotifier.getInstance().downgradeToAudio(mCall);
                }
                break;
            case Connection.VideoProvider.SESSION_MODIFY_REQUEST_REJECTED_BY_REMOTE:
                // Each failure status stores its own session modification value and, for non-video
                // requests, notifies listeners of the failed downgrade: 5 for a remote rejection,
                // 4 for a timeout, 6 for status 6 and 2 for the rest.
                mCall.setSessionModificationState(5);
                if (!isRequestVideoCall) {
                    InCallVideoCallCallbackNotifier.getInstance().downgradeToAudioFail(mCall);
                }
                break;
            case Connection.VideoProvider.SESSION_MODIFY_REQUEST_TIMED_OUT:
                mCall.setSessionModificationState(4);
                if (!isRequestVideoCall) {
                    InCallVideoCallCallbackNotifier.getInstance().downgradeToAudioFail(mCall);
                }
                break;
            case 6:
                mCall.setSessionModificationState(6);
                if (!isRequestVideoCall) {
                    InCallVideoCallCallbackNotifier.getInstance().downgradeToAudioFail(mCall);
                }
                break;
            case SESSION_MODIFY_DOWNGRADE_RTP_TIMEOUT:
            case SESSION_MODIFY_DOWNGRADE_RTCP_TIMEOUT:
            case SESSION_MODIFY_DOWNGRADE_RTP_AND_RTCP_TIMEOUT:
            case Connection.VideoProvider.SESSION_MODIFY_REQUEST_FAIL:
            // Statuses 100 to 102, REQUEST_FAIL and any status not listed above all store 2.
            default:
                mCall.setSessionModificationState(2);
                if (!isRequestVideoCall) {
                    InCallVideoCallCallbackNotifier.getInstance().downgradeToAudioFail(mCall);
                }
                break;
        }
        // Whatever the status, the invite side and the modification state are reset to 0 here, so
        // the values set in the switch last only while listeners are notified.
        mCall.setCallChangeInviteSide(0);
        mCall.setSessionModificationState(0);
    }

    @Override
    public void onVideoQualityChanged(int videoQuality) {
    }

    /**
     * Runs before the switch for every response, but shows a toast only for statuses 100 to 102
     * and only when an activity exists.
     */
    private void showMidCallErrorToast(int status) {
        if (status == SESSION_MODIFY_DOWNGRADE_RTP_TIMEOUT
                || status == SESSION_MODIFY_DOWNGRADE_RTCP_TIMEOUT
                || status == SESSION_MODIFY_DOWNGRADE_RTP_AND_RTCP_TIMEOUT) {
            Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                    .ifPresent(activity -> CallUtils
                            .showToastForVT(activity,
                                    activity.getResources().getString(R.string.vt_lost_in_midcall_error)));
        }

    }

    /**
     * Acts only in call state 5 with a receive-only state: it records invite side 2 and asks the
     * provider to switch to audio only. The log line is written in state 5 even when the video
     * state is not receive-only.
     */
    private void updateVideoRingMode(int videoState) {
        if (mCall.getState() != 5) {
            return;
        }
        Log.info(TAG, "switchToVoiceCall, sendSessionModifyRequest");
        if (videoState == VideoProfile.STATE_RX_ENABLED) {
            mCall.setCallChangeInviteSide(2);
            InCallService.VideoCall videoCall = mCall.getVideoCall();
            if (videoCall != null) {
                videoCall.sendSessionModifyRequest(new VideoProfile(VideoProfile.STATE_AUDIO_ONLY,
                        VideoProfile.QUALITY_DEFAULT));
            }
        }
    }
}
