/*
 * Classifies calls and raw video states and builds paused or unpaused VideoProfile objects. Most
 * Call-based checks reject a null call first, then combine the video state from getVideoState with
 * the numeric state from getState. VideoProfile bit tests count a state as video when the transmit
 * or receive bit is set, while the isVideoState and isStateAudioOnly helpers compare the whole
 * value, so a paused state never matches them. When CompatUtils reports video unsupported,
 * isVideoCall and the checks built on it return false, and isAudioCall returns true.
 */
package com.huawei.hicallmanager;

import android.telecom.VideoProfile;

import com.google.common.base.Preconditions;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.compat.CompatUtils;

/**
 * VideoUtils
 */
public class VideoUtils {
    /**
     * 是否是Video call
     *
     * @param call call
     * @return boolean for call
     */
    public static boolean isVideoCall(Call call) {
        if (call == null) {
            return false;
        }

        return isVideoCall(call.getVideoState());
    }

    public static boolean isVideoCall(int videoState) {
        if (!CompatUtils.isVideoCompatible()) {
            return false;
        }
        // Under MirrorLink the decision is left entirely to CallUtils.isVideoCall, bypassing the
        // bit test below.
        if (HiCarUtils.isMirrorLink()) {
            return CallUtils.isVideoCall(videoState);
        }
        // With the platform constants TX is 1, RX is 2 and bidirectional is 3, so 1, 2 and 3 give
        // true and audio-only 0 gives false; paused 4 alone gives false, while 7 (bidirectional
        // plus paused) gives true.
        return VideoProfile.isTransmissionEnabled(videoState) ||
                VideoProfile.isReceptionEnabled(videoState);
    }

    /**
     * 是否是双向Video call
     *
     * @param call call
     * @return boolean for call
     */
    public static boolean isBidirectionalVideoCall(Call call) {
        if (!CompatUtils.isVideoCompatible() || call == null) {
            return false;
        }

        return VideoProfile.isBidirectional(call.getVideoState());
    }

    public static boolean isTransmissionEnabled(Call call) {
        if (!CompatUtils.isVideoCompatible() || call == null) {
            return false;
        }

        return VideoProfile.isTransmissionEnabled(call.getVideoState());
    }

    /**
     * only the videocall and incoming call video request in
     * return true,others return false
     *
     * @param call call
     * @return boolean for call
     */
    public static boolean isIncomingVideoCall(Call call) {
        boolean ret = false;
        if (call == null) {
            return false;
        }
        if (!isVideoCall(call)) {
            return false;
        }
        int state = call.getState();
        // Only numeric states 4 and 5 count; any other state, or a non-video call, yields false.
        switch (state) {
            case 4:
            case 5:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    public static boolean isActiveVideoCall(Call call) {
        if (call == null) {
            return false;
        }

        return (isVideoCall(call) && (call.getState() == 3));
    }

    public static boolean isOutgoingVideoCall(Call call) {
        if (call == null) {
            return false;
        }
        if (!isVideoCall(call)) {
            return false;
        }
        int state = call.getState();

        // States judged dialing by Call.State.isDialing, plus 12 and 13, count as outgoing.
        return Call.State.isDialing(state) || state == 13 || state == 12;
    }

    /**
     * 是否是语音通话
     *
     * @param call call
     * @return boolean
     */
    public static boolean isAudioCall(Call call) {
        // Without video support every call, even a null one, is treated as audio; with support a
        // null call returns false.
        if (!CompatUtils.isVideoCompatible()) {
            return true;
        }

        if (call != null && VideoProfile.isAudioOnly(call.getVideoState())) {
            return true;
        }
        return false;
    }

    public static boolean canVideoPause(Call call) {
        if (call == null) {
            return false;
        }

        return isVideoCall(call) && call.getState() == 3;
    }

    public static VideoProfile makeVideoPauseProfile(Call call) {
        if (call == null) {
            return null;
        }

        // Guava checkState throws IllegalStateException for an audio-only state, so callers must
        // make sure the call is video first.
        Preconditions.checkState(!VideoProfile.isAudioOnly(call.getVideoState()));
        return new VideoProfile(getPausedVideoState(call.getVideoState()));
    }

    public static VideoProfile makeVideoUnPauseProfile(Call call) {
        // A null call throws NullPointerException here, while makeVideoPauseProfile returns null
        // for it.
        Preconditions.checkNotNull(call);

        return new VideoProfile(getUnPausedVideoState(call.getVideoState()));
    }

    public static boolean isOneWayVideoCall(Call call) {
        if (call == null) {
            return false;
        }
        // Exact equality is used, so only 1 or 2 match; 3 or a paused 5 returns false, and video
        // support is not checked.
        return (isVideoStateTXEnabled(call.getVideoState()) ||
                isVideoStateRXEnabled(call.getVideoState()));
    }

    public static boolean isDownGradedFromRxOrTxToAudio(int newState, int oldState) {
        return (isVideoStateRXEnabled(oldState) || isVideoStateTXEnabled(oldState)) &&
                (isStateAudioOnly(newState));
    }

    public static boolean isDownGradedFromBidirectionalToAudio(int newState, int oldState) {
        return isVideoStateBidirectional(oldState) && isStateAudioOnly(newState);
    }

    public static boolean isDownGradedFromBidirectionalToTx(int newState, int oldState) {
        // True only for an old state of exactly 3 and a new state of exactly 1; receive-only 2
        // does not match.
        return isVideoStateBidirectional(oldState) && isVideoStateTXEnabled(newState);
    }

    public static boolean isHoldVideoCall(Call call) {
        if (call == null) {
            return false;
        }

        return isVideoCall(call) && (call.getState() == 8);
    }

    /**
     * An incoming call is currently active and some are video calls
     *
     * @return return A call is currently active and some are video calls
     */
    public static boolean isInComingCallOnVideoCall() {
        final CallList callList = CallList.getInstance();
        // Uses the CallList singleton, so it needs no argument; true when an incoming call exists
        // while CallUtils reports a video call active or held.
        return callList.getIncomingCall() != null && CallUtils.isVideoCallActiveOrHold();
    }

    public static int getPausedVideoState(int videoState) {
        // Sets the paused bit 4: 3 becomes 7, and an already paused 7 stays 7.
        return videoState | VideoProfile.STATE_PAUSED;
    }

    public static int getUnPausedVideoState(int videoState) {
        // Clears bit 4: 7 becomes 3, and values without the bit stay unchanged.
        return videoState & (~VideoProfile.STATE_PAUSED);
    }

    public static boolean isStateAudioOnly(int videoState) {
        // Matches only 0, so a value of 4 returns false here although VideoProfile.isAudioOnly
        // returns true for it.
        return videoState == VideoProfile.STATE_AUDIO_ONLY;
    }

    public static boolean isVideoStateBidirectional(int videoState) {
        return VideoProfile.STATE_BIDIRECTIONAL == videoState;
    }

    public static boolean isVideoStateRXEnabled(int videoState) {
        return VideoProfile.STATE_RX_ENABLED == videoState;
    }

    public static boolean isVideoStateTXEnabled(int videoState) {
        return VideoProfile.STATE_TX_ENABLED == videoState;
    }
}
