/*
 * Groups device identifiers into three behaviour-free holders: DeviceName strings, DeviceType
 * integer codes and DeviceCategory strings. Several values repeat across DeviceName and
 * DeviceCategory with identical text, such as "phone", "pad" and "speaker".
 */
package com.huawei.hiassistant.platform.base.northinterface;

/**
 * Device
 *
 */
public class Device {
    /**
     * 设备名称
     *
     */
    public static final class DeviceName {
        public static final String SPEAKER = "speaker";

        /**
         * VoiceKitSdk.create falls back to this value when a deviceName extra is present but
         * cannot be read as a string.
         */
        public static final String PHONE = "phone";

        public static final String PAD = "pad";

        public static final String PC = "pc";

        public static final String CAR = "car";

        public static final String VR_HEADSET = "vr_headset";

        public static final String INTELLIGENT_WATCH = "intelligentWatch";

        public static final String SPORT_WATCH = "sportWatch";

        public static final String UNDEFINED = "undefined";

        public static final String HD = "hd";

        public static final String APPLIANCE = "appliance";

        public static final String HOME_PANEL = "HomePanel";

        public static final String HOME_MANAGE_CENTER = "HomeManageCenter";
    }

    /**
     * DeviceType.
     *
     */
    public static final class DeviceType {
        public static final int PHONE = 0;
        public static final int SPEAKER = 1;
        public static final int WEB = 2;
        public static final int PAD = 3;
        public static final int HD = 4;
        /**
         * DEFAULT aliases PHONE, so it equals 0 and follows PHONE if that code is renumbered.
         */
        public static final int DEFAULT = PHONE;
    }

    /**
     * 不同OH设备形态区分
     *
     */
    public static final class DeviceCategory {
        public static final String MHD = "mhd";
        public static final String KITS_WATCH = "kitsWatch";
        public static final String HEADSET = "headset";
        public static final String GLASSES = "glasses";
        public static final String PHONE = "phone";
        public static final String PAD = "pad";
        public static final String PC = "pc";
        public static final String HD = "hd";
        public static final String SPEAKER = "speaker";
        public static final String INTELLIGENT_WATCH = "intelligentWatch";
        public static final String SPORT_WATCH = "sportWatch";
        public static final String SMART_BAND = "smartBand";
        public static final String ROBOT = "robot";
    }
}
