/*
 * Turns the local camera on or off for a call session and answers the peer's video-switch update
 * commands. Local requests enter through enableLocalVideo, which may first change a two-party
 * call's type to 1. It then calls enableLocalVideoNoChangeCallType, which may report the change
 * through CallManager.updateInfo and always hands the switch to MediaManager. Peer requests enter
 * through onReceiveUpdateCmd, which replies with an ack and passes on/off through
 * onUserEnableLocalVideo. That method changes the call type only if the static support flag set by
 * init is true.
 */
package com.huawei.caas.calladapter;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.UpdateAckCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.rtc.RtcMedia;

public class VsSwitchManager {
    private static final String TAG = "VsSwitchManager";

    /**
     * Compared against RtcMedia.getCameraTypeConfiguration(); only this value lets updateInfo be
     * sent in enableLocalVideoNoChangeCallType.
     */
    private static final int CAMERA_EXTERNAL = 1000;

    /**
     * Stays false until init(true) is called, so onUserEnableLocalVideo stops right after its
     * notify call.
     */
    private static boolean sIsSupportVsSwitch = false;

    /**
     * Returns 1 for a null session, otherwise MediaManager's result. The type change to 1 happens
     * only when enabling, two-party and room RTX type is not 8. call.getState() is read after that
     * change, so any state it sets is what is passed as oldCallState.
     */
    public static int enableLocalVideo(HwCallSession call, boolean enable) {
        if (call == null) {
            HwLogUtil.e(TAG, "enable local video fail with session error");
            return 1;
        }

        HwLogUtil.i(TAG, "enable local video " + enable);

        if (enable && !call.isMultiParty() && call.getRoomRtxType() != 8) {
            CallManager.getInstance().onCallTypeChanged(call, 1);
        }
        return enableLocalVideoNoChangeCallType(call, enable, call.getState());
    }

    /**
     * The updateInfo codes 1 (enable) and 4 (disable) match the request values handled in
     * onReceiveUpdateCmd. MediaManager is called on every non-null path, and its return value is
     * the result.
     */
    public static int enableLocalVideoNoChangeCallType(HwCallSession call, boolean enable, int oldCallState) {
        if (call == null) {
            HwLogUtil.e(TAG, "enable local video inner fail with session error");
            return 1;
        }
        HwLogUtil.i(TAG, "enable local video inner " + enable + " room type " + call.getRoomRtxType());
        if (call.getRoomRtxType() == 8
                && RtcMedia.getCameraTypeConfiguration() == CAMERA_EXTERNAL) {
            CallManager.getInstance().updateInfo(call, enable ? 1
                    : 4, call.getRoomRtxType(), oldCallState);
        }

        return MediaManager.getInstance().enableLocalVideo(call, enable);
    }

    public static void init(boolean isSupportSwitch) {
        sIsSupportVsSwitch = isSupportSwitch;
    }

    public static void onReceiveUpdateAck(UpdateAckCmd cmd) {
        HwLogUtil.i(TAG, "onReceiveUpdateAck " + cmd);
    }

    /**
     * Null input, or vs-switch 0, returns without sending an ack. Value 1 maps to ack 2 and video
     * on, and value 4 maps to ack 5 and video off. Any other nonzero value still sends an ack,
     * with its vs-switch left unset.
     */
    public static void onReceiveUpdateCmd(UpdateCmd cmd, HwCallSession session) {
        if (cmd == null || session == null) {
            HwLogUtil.i(TAG, "onUpdateInfo ignore with error input");
            return;
        }

        // vs_switch为0时忽略
        int videoType = cmd.getVsSwitch();
        if (videoType == 0) {
            return;
        }

        HwLogUtil.i(TAG, "onReceiveUpdateCmd " + cmd);

        UpdateAckCmd ackCmd = new UpdateAckCmd();
        ackCmd.setRtxType(cmd.getRtxType());
        ackCmd.setRemoteDeviceComId(cmd.getRemoteDeviceComId());
        ackCmd.setSessionId(cmd.getSessionId());

        if (videoType == 1) {
            // 收到对端打开本端视频请求
            ackCmd.setVsSwitch(2);
            onUserEnableLocalVideo(session, cmd.getRemoteDeviceComId(), true);
        }
        if (videoType == 4) {
            // 收到对端关闭本端视频请求
            ackCmd.setVsSwitch(5);
            onUserEnableLocalVideo(session, cmd.getRemoteDeviceComId(), false);
        }

        // Reached for every nonzero vs-switch value, after any local video change above.
        HiCallManager.sendUpdateAckCmd(ackCmd);
    }

    /**
     * The CallManager notify always runs first, even when the checks below stop the type change.
     * Example: a peer capability of 0x10001 masked with 0x10000 gives 0x10000 and passes, while
     * 0x0FFFF gives 0 and stops.
     */
    public static void onUserEnableLocalVideo(HwCallSession session, String toDeviceComId, boolean enable) {
        HwLogUtil.i(TAG, "onUserEnableLocalVideo enable = " + enable);

        CallManager.getInstance().onUserEnableLocalVideoNotify(toDeviceComId, enable);

        if (!sIsSupportVsSwitch) {
            HwLogUtil.w(TAG, "onUserEnableLocalVideo ignore vs switch: local not support");
            return;
        }

        // 对端能力位 0x10000 表示支持视频切换
        if ((session.getPeerSupportCallService() & 0x10000L) == 0L) {
            HwLogUtil.w(TAG, "onUserEnableLocalVideo ignore vs switch: remote not support");
            return;
        }

        if (session.getRoomRtxType() == 8) {
            HwLogUtil.w(TAG, "onUserEnableLocalVideo ignore vs switch: room type is ngrtc");
            return;
        }

        // Only enabling in a two-party call changes the type; disabling leaves the call type as it
        // is.
        if (enable && !session.isMultiParty()) {
            CallManager.getInstance().onCallTypeChanged(session, 1);
        }
    }
}
