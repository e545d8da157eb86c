package com.huawei.velritra.service.kit.constants;

/**
 * 设备告警常量类
 */
public class DeviceAlarmConstants {
    /**
     * 告警消息类型
     */
    public static class MessageType {
        /**
         * 紧急消息
         */
        public static final int EMERGENCY_MESSAGE = 1;

        /**
         * 普通消息
         */
        public static final int COMMON_MESSAGE = 2;
    }

    /**
     * 告警消息状态
     */
    public static class AlarmState {
        /**
         * 正常
         */
        public static final int NORMAL = 0;

        /**
         * 告警
         */
        public static final int ALARMING = 1;
    }

    /**
     * 告警事件类型常量类
     */
    public static class AlarmType {
        /**
         * 火灾烟雾告警
         */
        public static final String ALARM_TYPE_SMOKE = "smoke_alarm";

        /**
         * 煤气告警
         */
        public static final String ALARM_TYPE_GAS = "gas_alarm";

        /**
         * 红外幕告警
         */
        public static final String ALARM_TYPE_INFRARED_CURTAIN = "infrared_curtain_alarm";

        /**
         * 水浸检测告警
         */
        public static final String ALARM_TYPE_WATER = "water_alarm";

        /**
         * 紧急按钮告警
         */
        public static final String ALARM_TYPE_EMERGENCY = "emergency_alarm";
    }
}
