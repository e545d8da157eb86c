/*
 * Maps each device kind to its integer code; getDeviceTypeEnum turns a raw code back into its
 * constant, and value() gives the code of a constant.
 */
package com.huawei.hicontacts.meetime.casskit;

import java.util.Optional;

public enum DeviceTypeEnum  {
    UNKNOWN(0),                   HANDSET_APP(1),              HANDSET(2),         SPEAKER_APP(3),             SPEAKER(4),
    WATCH(5),                     WATCH_APP(6),                TV(7),              TV_APP(8),                  PAD(9),
    CAMERA(10),                   CAMERA_APP(11),              SMART_WATCH(12),    LEARNING_PAD(13),           PC(16),
    DEVICE_VALUE_CAR_DEV(17),     DEVICE_VALUE_HUAWEI_ROBOT(18), SMART_CAMERA_HAIQUE(10000),      SMART_DOORBELL_HAIQUE(10001),
    SMART_PROJECTOR_DEV(10002),   SMART_BOX_DEV(10003),        INTELLIGENT_CENTRAL_CONTROL_DEV(10004),
    PORTABLE_SMART_SCREEN_DEV(10006),   OFFICE_TREASURE_DEV(10007),       LEARNING_TABLE_LAMP_DEV(10008);

    private final int deviceTypeValue;
    DeviceTypeEnum(int deviceTypeValue) {
        this.deviceTypeValue = deviceTypeValue;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches. Codes not in the
     * table, such as 14, 15 or 10005, give Optional.empty() rather than UNKNOWN, so callers must
     * handle the empty case themselves.
     */
    public static Optional<DeviceTypeEnum> getDeviceTypeEnum(int otherDeviceType) {
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            if (deviceTypeEnum.value() == otherDeviceType) {
                return Optional.of(deviceTypeEnum);
            }
        }
        return Optional.empty();
    }

    public int value() {
        return deviceTypeValue;
    }
}
