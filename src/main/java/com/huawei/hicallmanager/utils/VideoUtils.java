package com.huawei.hicallmanager.utils;

import android.telecom.VideoProfile;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.compat.CompatUtils;

/**
 * VideoUtils
 *
 */
public class VideoUtils {
    private VideoUtils() {
    }

    /**
     * 获取取消暂停的视频状态
     *
     * @param videoState    videoState
     * @return int
     */
    public static int getUnPausedVideoState(int videoState) {
        // Clears only the paused bit and keeps every other flag; for example, paused bidirectional
        // becomes plain bidirectional.
        return videoState & ~VideoProfile.STATE_PAUSED;
    }

    /**
     * 判断是否是活动中的视频通话
     *
     * @param call  call
     * @return boolean
     */
    public static boolean isActiveVideoCall(Call call) {
        if (call == null) {
            return false;
        }
        // 3: active call state
        return isVideoCall(call) && call.getState() == 3;
    }

    /**
     * 是否是视频模式
     *
     * @param call  call
     * @return boolean
     */
    public static boolean isVideoCall(Call call) {
        return call != null && isVideoCall(call.getVideoState());
    }

    /**
     * 是否是视频模式
     *
     * @param videoState    videoState
     * @return boolean
     */
    public static boolean isVideoCall(int videoState) {
        if (!CompatUtils.isVideoCompatible()) {
            return false;
        }
        // With MirrorLink the check goes through CallUtils. Otherwise any transmit or receive bit
        // makes the call count as video.
        if (HiCarUtils.isMirrorLink()) {
            return CallUtils.isVideoCall(videoState);
        }
        return VideoProfile.isTransmissionEnabled(videoState)
            || VideoProfile.isReceptionEnabled(videoState);
    }

    /**
     * 是否是双向视频
     *
     * @param videoState    videoState
     * @return boolean
     */
    public static boolean isVideoStateBidirectional(int videoState) {
        // These checks compare the whole value, so a state with extra bits such as paused never
        // matches.
        return videoState == VideoProfile.STATE_BIDIRECTIONAL;
    }

    /**
     * 是否仅接收视频
     *
     * @param videoState    videoState
     * @return boolean
     */
    public static boolean isVideoStateRXEnabled(int videoState) {
        return videoState == VideoProfile.STATE_RX_ENABLED;
    }

    /**
     * 是否仅发送视频
     *
     * @param videoState    videoState
     * @return boolean
     */
    public static boolean isVideoStateTXEnabled(int videoState) {
        return videoState == VideoProfile.STATE_TX_ENABLED;
    }
}
