package com.huawei.caas.messages.aidl.common;

/**
 * DeviceType.
 *
 */
public enum DeviceTypeEnum {
    /**
     * device type:UNKNOWN.
     */
    UNKNOWN(0),

    /**
     * device type:HANDSET_APP.
     */
    HANDSET_APP(1),

    /**
     * device type:HANDSET.
     */
    HANDSET(2),

    /**
     * device type:SPEAKER_APP.
     */
    SPEAKER_APP(3),

    /**
     * device type:SPEAKER.
     */
    SPEAKER(4),

    /**
     * device type:WATCH.
     */
    WATCH(5),

    /**
     * device type:WATCH_APP.
     */
    WATCH_APP(6),

    /**
     * device type:TV.
     */
    TV(7),

    /**
     * device type:TV_APP.
     */
    TV_APP(8),

    /**
     * device type:PAD.
     */
    PAD(9),

    /**
     * device type:CAMERA.
     */
    CAMERA(10),

    /**
     * device type:CAMERA_APP.
     */
    CAMERA_APP(11),

    /**
     * device type:SMART_WATCH.
     */
    SMART_WATCH(12),

    /**
     * device type:MOBILE_TV.
     */
    MOBILE_TV(13),

    /**
     * device type:SMART_HOME_APP.
     */
    SMART_HOME_APP(14),

    /**
     * device type:HM_PC.
     */
    HM_PC(16),

    /**
     * device type:CAR.
     */
    CAR(17),

    /**
     * device type:ROBOT.
     */
    ROBOT(18),

    /**
     * device type:EDU_APP.
     */
    EDU_APP(2000),

    /**
     * device type:PARENT_EDU_APP.
     */
    PARENT_EDU_APP(2001),

    /**
     * device type:CALL_CENTER.
     */
    CALL_CENTER(4096),

    /**
     * device type:SCREEN_CASTER.
     */
    SCREEN_CASTER(10002),

    /**
     * device type:ENABLERS.
     */
    ENABLERS(10003),

    /**
     * device type:CENTER_CONTROL_PANEL.
     */
    CENTER_CONTROL_PANEL(10004),

    /**
     * device type:TREADMILL.
     */
    TREADMILL(10005),

    /**
     * device type:PORTABLE_SMART_SCREEN.
     */
    PORTABLE_SMART_SCREEN(10006),

    /**
     * device type:HUAWEI_IDEA_HUB.
     */
    HUAWEI_IDEA_HUB(10007),

    /**
     * device type:LEARN_TABLE_LAMP.
     */
    LEARN_TABLE_LAMP(10008);

    /**
     * The wire value. Values are sparse (15 and 19-1999 are absent), so ordinal() cannot stand in
     * for it.
     */
    private final int deviceTypeValue;

    /**
     * The field is set once and never changes.
     */
    DeviceTypeEnum(int value) {
        deviceTypeValue = value;
    }

    /**
     * get EnumValue.
     *
     * @return EnumValue int
     */
    public int value() {
        // Use this value, not ordinal(), when storing or sending the type.
        return deviceTypeValue;
    }

    /**
     * get DeviceTypeEnum.
     *
     * @param deviceTypeValue the value of Enum
     * @return DeviceTypeEnum
     */
    public static DeviceTypeEnum getDeviceTypeEnum(int deviceTypeValue) {
        // A linear scan over all constants; values() clones the array on every call.
        for (DeviceTypeEnum device : values()) {
            if (device.value() == deviceTypeValue) {
                return device;
            }
        }
        // Unknown or unlisted values map to UNKNOWN (0) instead of null or an exception.
        return UNKNOWN;
    }
}
