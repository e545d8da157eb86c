package com.huawei.caas.common;

import com.google.gson.annotations.SerializedName;

/**
 * device type.
 */
public enum DeviceTypeEnum {
    /**
     * unknown.
     */
    @SerializedName("0")
    UNKNOWN(0),

    /**
     * handset app.
     */
    @SerializedName("1")
    HANDSET_APP(1),

    /**
     * handset.
     */
    @SerializedName("2")
    HANDSET(2),

    /**
     * speaker app.
     */
    @SerializedName("3")
    SPEAKER_APP(3),

    /**
     * speaker.
     */
    @SerializedName("4")
    SPEAKER(4),

    /**
     * watch.
     */
    @SerializedName("5")
    WATCH(5),

    /**
     * watch app.
     */
    @SerializedName("6")
    WATCH_APP(6),

    /**
     * tv.
     */
    @SerializedName("7")
    TV(7),

    /**
     * tv app.
     */
    @SerializedName("8")
    TV_APP(8),

    /**
     * pad.
     */
    @SerializedName("9")
    PAD(9),

    /**
     * camera.
     */
    @SerializedName("10")
    CAMERA(10),

    /**
     * camera app.
     */
    @SerializedName("11")
    CAMERA_APP(11),

    /**
     * smart watch.
     */
    @SerializedName("12")
    SMART_WATCH(12),

    /**
     * mobile tv.
     */
    @SerializedName("13")
    MOBILE_TV(13),

    /**
     * smart home app.
     */
    @SerializedName("14")
    SMART_HOME_APP(14),

    /**
     * hm pc.
     */
    @SerializedName("16")
    HM_PC(16),

    /**
     * car.
     */
    @SerializedName("17")
    CAR(17),

    /**
     * robot.
     */
    @SerializedName("18")
    ROBOT(18),

    /**
     * education app.
     */
    @SerializedName("2000")
    EDU_APP(2000),

    /**
     * parent education app.
     */
    @SerializedName("2001")
    PARENT_EDU_APP(2001),

    /**
     * call center.
     */
    @SerializedName("4096")
    CALL_CENTER(4096),

    /**
     * hq camera.
     */
    @SerializedName("10000")
    HQ_CAMERA(10000),

    /**
     * hq door bell.
     */
    @SerializedName("10001")
    HQ_DOOR_BELL(10001),

    /**
     * screen caster.
     */
    @SerializedName("10002")
    SCREEN_CASTER(10002),

    /**
     * enablers.
     */
    @SerializedName("10003")
    ENABLERS(10003),

    /**
     * center control panel.
     */
    @SerializedName("10004")
    CENTER_CONTROL_PANEL(10004),

    /**
     * treadmill.
     */
    @SerializedName("10005")
    TREADMILL(10005),

    /**
     * portable smart screen.
     */
    @SerializedName("10006")
    PORTABLE_SMART_SCREEN(10006),

    /**
     * huawei idea hub.
     */
    @SerializedName("10007")
    HUAWEI_IDEA_HUB(10007),

    /**
     * learning table lamp.
     */
    @SerializedName("10008")
    LEARN_TABLE_LAMP(10008);

    /**
     * Numeric code matching the serialized name; the codes have gaps, so it is not the ordinal.
     */
    private final int deviceTypeValue;

    DeviceTypeEnum(int deviceTypeValue) {
        this.deviceTypeValue = deviceTypeValue;
    }

    public int value() {
        return deviceTypeValue;
    }

    /**
     * Linear scan over all constants; any code with no constant, such as 15, maps to UNKNOWN
     * instead of null.
     */
    public static DeviceTypeEnum getDeviceTypeEnum(int deviceTypeValue) {
        for (DeviceTypeEnum type : DeviceTypeEnum.values()) {
            if (type.value() == deviceTypeValue) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Decided by the constant name, so renaming a constant to add or drop the "_APP" suffix
     * changes the result; EDU_APP and PARENT_EDU_APP count as app types.
     */
    public boolean isAppDeviceType() {
        return this.name().endsWith("_APP");
    }
}
