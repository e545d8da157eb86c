/*
 * Static helpers that classify device types against DeviceTypeEnum values and that read or write
 * single capability bits in a device's message service value. Bit positions are written as
 * BIT_LENGTH minus an offset: offset 31 is bit 0 (value 1), 30 is bit 1 (2), and so on down to 24
 * as bit 7 (128). The public isSupport* bit checks unbox their Long argument, so null there throws
 * NullPointerException. The setters treat null as 0 and return a new long instead of changing
 * anything in place.
 */
package com.huawei.himsg.device;

import com.huawei.meetime.common.utils.DeviceTypeEnum;

/**
 * SmartDeviceUtils
 */
public final class SmartDeviceUtils {
    /**
     * Offsets count down from this value, so a larger offset means a lower bit.
     */
    private static final int BIT_LENGTH = 31;

    private SmartDeviceUtils() {
    }

    /**
     * Null yields false. Example: offset 27 gives mask 1 << 4 = 16.
     */
    private static boolean getTagValue(Long deviceService, int offset) {
        if (deviceService == null) {
            return false;
        }
        return (deviceService & (1 << (BIT_LENGTH - offset))) != 0L;
    }

    /**
     * Accepts only the two HAIQUE camera and doorbell types.
     */
    public static boolean isHarmonyDevice(int deviceType) {
        return deviceType == DeviceTypeEnum.SMART_CAMERA_HAIQUE.value() ||
            deviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value();
    }

    /**
     * Accepts the same two types as isHarmonyDevice.
     */
    public static boolean isMenuInputDevice(int deviceType) {
        return deviceType == DeviceTypeEnum.SMART_CAMERA_HAIQUE.value() ||
            deviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value();
    }

    /**
     * Offset 31 gives mask 1, the lowest bit.
     */
    public static boolean isSupportAudio(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 31))) != 0L;
    }

    public static boolean isSupportGroupMessage(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 27))) != 0L;
    }

    /**
     * True only for a non-null device owned by the user whose service value has both 16 and 128
     * set. Example: 144 qualifies, 16 alone does not.
     */
    public static boolean isSupportMessageBoard(SmartDevice smartDevice) {
        return smartDevice != null
                && smartDevice.isMyDevice()
                && isSupportMultiMediaMessage(smartDevice.getDeviceMsgService())
                && isSupportPersonificationMessage(smartDevice.getDeviceMsgService());
    }

    public static boolean isSupportMultiMediaMessage(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 27))) != 0L;
    }

    public static boolean isSupportMultiTerminalMessage(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 26))) != 0L;
    }

    public static boolean isSupportPersonificationMessage(Long deviceService) {
        // Offset 24 gives mask 128, bit 7.
        return (deviceService & (1L << (BIT_LENGTH - 24))) != 0L;
    }

    public static boolean isSupportRecvMessage(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 28))) != 0L;
    }

    public static boolean isSupportSendMessage(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 29))) != 0L;
    }

    public static boolean isSupportVideo(Long deviceService) {
        return (deviceService & (1L << (BIT_LENGTH - 30))) != 0L;
    }

    /**
     * True for SMART_TV, MOBILE_TV, WATCH, or either type accepted by isHarmonyDevice.
     */
    public static boolean isSupportedDeviceType(int deviceType) {
        return deviceType == DeviceTypeEnum.SMART_TV.value() ||
            deviceType == DeviceTypeEnum.MOBILE_TV.value() ||
            deviceType == DeviceTypeEnum.WATCH.value() ||
            isHarmonyDevice(deviceType);
    }

    /**
     * Mask 1; the other setters use 16, 32, 8, 4 and 2 respectively.
     */
    public static long setSupportAudio(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 31), isSupport);
    }

    public static long setSupportGroupMessage(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 27), isSupport);
    }

    public static long setSupportMultiTerminalMessage(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 26), isSupport);
    }

    public static long setSupportRecvMessage(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 28), isSupport);
    }

    public static long setSupportSendMessage(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 29), isSupport);
    }

    public static long setSupportVideo(Long deviceService, boolean isSupport) {
        return setTagValue2(deviceService, 1 << (BIT_LENGTH - 30), isSupport);
    }

    /**
     * Same result as setTagValue2, but it builds the mask from an offset. Example: offset 28 gives
     * mask 8.
     */
    private static long setTagValue(Long deviceService, int offset, boolean isEnable) {
        long deviceMsgService = deviceService == null ? 0L : deviceService;
        long val = 1 << (BIT_LENGTH - offset);
        long newService = isEnable ? deviceMsgService | val : deviceMsgService & (~val);
        return newService;
    }

    /**
     * mask is an int; for a positive mask, ~mask is a negative int that sign-extends when widened
     * to long, so clearing keeps every other bit of the 64-bit value. Example: clearing mask 16
     * from 144 gives 128, and setting mask 16 on 128 gives 144.
     */
    private static long setTagValue2(Long deviceService, int mask, boolean isEnable) {
        long deviceMsgService = deviceService == null ? 0L : deviceService;
        return isEnable ? deviceMsgService | mask : deviceMsgService & (~mask);
    }
}
