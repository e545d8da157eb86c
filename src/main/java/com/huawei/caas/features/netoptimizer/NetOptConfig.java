package com.huawei.caas.features.netoptimizer;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

/**
 * Client network optimization configuration interface.
 */

public class NetOptConfig {
    /**
     * Invalid state.
     */
    public static final int NETOPT_DISABLED = 0;

    /**
     * Only RTC scene is supported.
     */
    public static final int NETOPT_ENABLE_RTC = 1;

    /**
     * Only video relay scene is supported.
     */
    public static final int NETOPT_ENABLE_AGORA = 2;

    /**
     * Full scene is supported.
     */
    public static final int NETOPT_ENABLE_ALL = 3;

    /**
     * Only dual link is supported inited by server.
     */
    public static final int NETOPT_ENABLE_DUAL_LINK = 4;

    /**
     * Both dual link and relay not support.
     */
    public static final int NETOPT_NOT_SUPPORT = -1;

    /**
     * Stored but never read in this class; only the audio switch is used.
     */
    private static final String KEY_VIDEO_LINKTURBO_SWITCH = "video_net_opimize_switch";

    private static final String KEY_AUDIO_LINKTURBO_SWITCH = "audio_net_opimize_switch";

    private static DeviceTypeEnum sDeviceType;

    /**
     * Cached audio switch; null means not yet loaded from preferences, so the first
     * isMobileNetOptEnabled call reads storage.
     */
    private static volatile Boolean sIsEnableAudioOptimize = null;

    /**
     * Re-reads the stored device type while it is still null or UNKNOWN, so a type saved later is
     * picked up; once known it is cached.
     */
    private static DeviceTypeEnum getDevicetype() {
        if (sDeviceType == null || sDeviceType == DeviceTypeEnum.UNKNOWN) {
            sDeviceType = DeviceTypeEnum.getDeviceTypeEnum(
                    SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        }
        return sDeviceType;
    }

    /**
     * Always reads storage and refreshes the cache as a side effect.
     */
    private static boolean isAudioNetOptSwitchOn(Context context) {
        sIsEnableAudioOptimize = SharedPreferencesUtils.getBoolean(context, KEY_AUDIO_LINKTURBO_SWITCH);
        return sIsEnableAudioOptimize;
    }

    /**
     * Check dual link is supported.
     *
     * @param netOptCapability
     *            Indicates the capability that dual link supports.
     *            NETOPT_DISABLED: All scenes don't support dual link.
     *            NETOPT_ENABLE_RTC: Dual link is supported only in RTC scene.
     *            NETOPT_ENABLE_AGORA: Dual link is supported only in video relay scene.
     * @param netOptType
     *            Current call type, RTC or video relay mediatype.
     * @return
     *            True if and only if dual link is supported in current type.
     */
    public static boolean isNetOptSupported(int netOptCapability, int netOptType) {
        if (netOptCapability == NETOPT_NOT_SUPPORT) {
            return false;
        }
        // media type 16 is the video relay scene
        if (netOptType == 16) {
            // Capability is a bit mask: AGORA is bit 2 and RTC is bit 1, so ALL (3) passes both
            // checks, DUAL_LINK (4) passes neither, and NOT_SUPPORT (-1) is rejected above.
            return (netOptCapability & NETOPT_ENABLE_AGORA) != 0;
        } else {
            return (netOptCapability & NETOPT_ENABLE_RTC) != 0;
        }
    }

    /**
     * Check if current device support network optimize function.
     *
     * @return boolean
     */
    public static boolean isDeviceSupportNetOpt() {
        boolean ret = false;
        // Only handset, handset app and pad types support it; UNKNOWN and every other type return
        // false.
        switch (getDevicetype()) {
            case HANDSET:
                ret = true;
                break;
            case HANDSET_APP:
                ret = true;
                break;
            case PAD:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * isMobileNetOptEnabled.
     *
     * @return boolean
     */
    public static boolean isMobileNetOptEnabled() {
        // Lazy load; the null check and the assignment are not atomic, so two threads may both
        // read preferences, which is harmless because they store the same value.
        if (sIsEnableAudioOptimize == null) {
            sIsEnableAudioOptimize = isAudioNetOptSwitchOn(HwCaasEngine.getContext());
        }
        return sIsEnableAudioOptimize;
    }

    /**
     * save network optimize switch.
     */
    public static void saveAudioNetOptSwitch(Context context, boolean isEnable) {
        // Persist first, then update the cache so readers see the new value without another
        // storage read.
        SharedPreferencesUtils.put(context, KEY_AUDIO_LINKTURBO_SWITCH, isEnable);
        sIsEnableAudioOptimize = isEnable;
    }

}
