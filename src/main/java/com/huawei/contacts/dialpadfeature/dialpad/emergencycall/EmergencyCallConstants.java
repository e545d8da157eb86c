/*
 * Constants for the emergency-call feature: the feature id sent to the call service, the settings
 * key and on/off values of its switch, and result codes read from the service reply.
 */
package com.huawei.contacts.dialpadfeature.dialpad.emergencycall;

public class EmergencyCallConstants {
    public static final String EMERGENCY_NUMBER = "110";
    public static final int EMERGENCY_CALL = 1;
    public static final String VIDEO_ALARM_SWITCH = "caas_video_alarm_switch";
    public static final int SWITCH_OFF = 0;
    public static final String GEOCODE_DEFAULT = "440000";
    public static final int EMERGENCY_NO_LOCATION_PERMISSION_RESULT_CODE = 8;
    public static final int MEETIME_EMERGENCY_RESULTCODE_NORMAL = 0;
    public static final int SWITCH_ON = 1;
}
