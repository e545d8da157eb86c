/*
 * Integer codes for HiCall service features, kept as constants in a class that cannot be
 * instantiated. The codes are not unique: EMERGENCY_CALL and NIGHT are both 1.
 */
package com.huawei.hicaas.hicall.model;

public class CaasCallServiceConstants {
    public static final int BEAUTY_FACE = 0;
    public static final int CALL_TRANSFER = 4;
    public static final int EMERGENCY_CALL = 1;
    public static final int MESSAGE_BOARD = 6;
    public static final int NIGHT = 1;
    public static final int SCENE_REPLACE = 3;
    public static final int SHARE_SCREEN = 5;
    public static final int SUPER_RESOLUTION = 2;
    public static final int SUPPORT_VS_SWITCH = 7;

    private CaasCallServiceConstants() {
    }
}
