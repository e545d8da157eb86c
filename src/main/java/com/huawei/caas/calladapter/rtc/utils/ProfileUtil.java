/*
 * Derives call settings from remote device capability profiles. It ranks a horizontal screen
 * resolution, picks the widest-screen device from a list of participants, and chooses the path set
 * and switch type for an invite. Profiles arrive as ProfileEntity objects or as JSON strings
 * parsed with GsonUtils. The path and switch methods fall back to P2P_AND_RTN and SWITCH when the
 * profile is null.
 */
package com.huawei.caas.calladapter.rtc.utils;

import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.common.ProfileEntity;

import java.util.List;

public class ProfileUtil {
    private static final String TAG = "ProfileUtil";

    private static final int SCREEN_4K_BOUND = 3440;

    private static final int SCREEN_2K_BOUND = 1680;

    /**
     * Screen rank vs different screen resolutions
     *
     */
    public enum ScreenRank {
        /**
         * rank for resolutions below 2K
         */
        SCREEN_1K,

        /**
         * 2K rank mapping to resolutions below 4K
         */
        SCREEN_2K,

        /**
         * 4K rank mapping to resolutions minimum 4K
         */
        SCREEN_4K,
    }

    /**
     * caculate screen size rank by screen resolution
     *
     * @param screenResolution screen resolution
     * @return screen rank
     */
    public static int caculateScreenRank(int screenResolution) {
        // Bounds are inclusive lower limits checked from the highest down, so 3440 ranks
        // SCREEN_4K, 3439 and 1680 rank SCREEN_2K, and 1679 or a negative value ranks SCREEN_1K;
        // the result is the enum ordinal, 0 to 2.
        if (screenResolution >= SCREEN_4K_BOUND) {
            return ScreenRank.SCREEN_4K.ordinal();
        }
        if (screenResolution >= SCREEN_2K_BOUND) {
            return ScreenRank.SCREEN_2K.ordinal();
        }
        return ScreenRank.SCREEN_1K.ordinal();
    }

    /**
     * 查找屏幕横向分辨率最大的远端设备
     *
     * @param remoteCallInfos 当前会议的设备列表
     * @return 横向分辨率最大的设备
     */
    public static RemoteCallInfo findRemoteDeviceWithMaxResol(
            List<RemoteCallInfo> remoteCallInfos) {
        // A null or empty list gives null; any other list always yields one of its own elements.
        if (remoteCallInfos == null || remoteCallInfos.size() == 0) {
            return null;
        }
        int maxResolX = 0;
        // Starting from the first entry means the first device is returned when no profile parses
        // or every width is 0 or less; on equal widths the earlier device wins because the
        // comparison is strict.
        RemoteCallInfo targetRemoteDevice = remoteCallInfos.get(0);
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            String profileStr = remoteCallInfo.getProfile();
            if (profileStr == null) {
                continue;
            }
            // Entries with a missing or unparseable profile are skipped rather than ending the
            // search.
            ProfileEntity profileEntity = GsonUtils.parseObject(profileStr, ProfileEntity.class);
            if (profileEntity == null) {
                continue;
            }
            int profileResolX = profileEntity.getScreenResolutionX();
            if (profileResolX > maxResolX) {
                maxResolX = profileResolX;
                targetRemoteDevice = remoteCallInfo;
            }
        }
        return targetRemoteDevice;
    }

    /**
     * 根据profile决策PathSet
     *
     * @param profile 能力集
     * @return PathSet值
     */
    public static int getPathSetByProfile(ProfileEntity profile) {
        if (profile == null) {
            HwLogUtil.i(TAG, "profile is null: return default P2P and Rtn.");
            return InviteCmd.PathSet.P2P_AND_RTN.getValue();
        }
        HwLogUtil.i(TAG, "profile p2p: " + profile.isSupportP2P() + " rtn: " + profile.isSupportRtn()
                + " relay: " + profile.isSupportP2PRelay());
        // Checks run from the widest combination down and the first match wins. For example, P2P
        // plus relay without RTN gives P2P_AND_RELAY, and relay plus RTN without P2P gives
        // RELAY_ONLY because relay is tested before RTN. A profile supporting none of the three
        // falls through to P2P_AND_RTN, the same as a null profile.
        if (profile.isSupportP2P() && profile.isSupportRtn() && profile.isSupportP2PRelay()) {
            return InviteCmd.PathSet.P2P_AND_RELAY_AND_RTN.getValue();
        }
        if (profile.isSupportP2P() && profile.isSupportRtn()) {
            return InviteCmd.PathSet.P2P_AND_RTN.getValue();
        }
        if (profile.isSupportP2P() && profile.isSupportP2PRelay()) {
            return InviteCmd.PathSet.P2P_AND_RELAY.getValue();
        }
        if (profile.isSupportP2P()) {
            return InviteCmd.PathSet.P2P_ONLY.getValue();
        }
        if (profile.isSupportP2PRelay()) {
            return InviteCmd.PathSet.RELAY_ONLY.getValue();
        }
        if (profile.isSupportRtn()) {
            return InviteCmd.PathSet.RTN_ONLY.getValue();
        }
        return InviteCmd.PathSet.P2P_AND_RTN.getValue();
    }

    /**
     * 根据profile决策SwitchType
     *
     * @param profile 能力集
     * @return SwitchType值
     */
    public static int getSwitchTypeByProfile(ProfileEntity profile) {
        if (profile == null) {
            HwLogUtil.i(TAG, "profile is null: return default P2P and Rtn.");
            return InviteCmd.SwitchType.SWITCH.getValue();
        }
        // NO_SWITCH comes only from a non-null profile that does not support switching; null
        // yields SWITCH.
        return profile.isSupportSwitch() ? InviteCmd.SwitchType.SWITCH.getValue()
                : InviteCmd.SwitchType.NO_SWITCH.getValue();
    }
}
