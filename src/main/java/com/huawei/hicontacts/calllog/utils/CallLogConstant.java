/*
 * Holds static call-log constants: an action string, fling velocity and friction factors, and two
 * delay values.
 */
package com.huawei.hicontacts.calllog.utils;

public class CallLogConstant {
    public static final String UPDATE_YP = "com.android.contacts.action.UPDATE_YP";
    public static final float FLING_VELOCITY_SCALE = .65f;
    public static final float FLING_FRICTION = .0075f;
    public static final long DELAY_RESET_CALLLOG_LIST_VIEW = 200;
    public static final long DELAY_UPDATE_DETAIL_VIEW = 500;
}
