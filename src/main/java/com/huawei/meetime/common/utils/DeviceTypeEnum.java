package com.huawei.meetime.common.utils;

import java.util.Optional;

/**
 * DeviceTypeEnum
 *
 */

public enum DeviceTypeEnum {
    UNKNOWN(0),

    // 手机APP
    HANDSET_APP(1),

    // 手机
    HANDSET(2),

    // 音箱APP
    SPEAKER_APP(3),

    // 音箱
    SPEAKER(4),

    // 智能可穿戴设备
    WATCH(5),

    // 智能可穿戴设备APP
    WATCH_APP(6),

    // 智慧屏
    SMART_TV(7),

    // 智慧屏APP
    SMART_TV_APP(8),

    // 平板
    PAD(9),

    // 摄像头
    CAMERA(10),

    // 摄像头APP
    CAMERA_APP(11),

    // 智能手表
    SMART_WATCH(12),

    // 移动电视
    MOBILE_TV(13),

    // PC
    PC(16),

    // 车机
    CAR(17),

    // 智能语音机器人
    HUAWEI_ROBOT(18),

    // HiLink接入设备
    DEVICE_FROM_WELDEFEN(20),

    // 海雀智能摄像头
    SMART_CAMERA_HAIQUE(10000),

    // 海雀智能门铃
    SMART_DOORBELL_HAIQUE(10001);

    private final int deviceTypeValue;

    DeviceTypeEnum(int deviceTypeValue) {
        this.deviceTypeValue = deviceTypeValue;
    }

    /**
     * Returns the wire code given to the constructor, which is not the ordinal: PC is ordinal 14
     * but value 16.
     */
    public int value() {
        return this.deviceTypeValue;
    }

    /**
     * 根据系统定义获取设备类型的枚举
     * @param deviceType 设备类型
     * @return 设备类型枚举
     */
    public static Optional<DeviceTypeEnum> getDeviceTypeEnum(int deviceType) {
        // Linear scan over all constants; codes are not contiguous (14, 15 and 19 are skipped,
        // then 10000 and 10001), so ordinal cannot be used as the code. An unmatched code gives an
        // empty Optional rather than UNKNOWN.
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            if (deviceTypeEnum.deviceTypeValue == deviceType) {
                return Optional.ofNullable(deviceTypeEnum);
            }
        }
        return Optional.empty();
    }
}
