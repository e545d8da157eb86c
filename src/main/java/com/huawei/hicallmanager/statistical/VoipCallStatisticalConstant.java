/*
 * Holds short payload keys and the integer codes that go under them for VoIP call statistics,
 * covering redial type, screen sharing and screen sketching. Nothing here sends events; it only
 * names the constants.
 */
package com.huawei.hicallmanager.statistical;

/**
 * the statistical constant for user report
 */
public class VoipCallStatisticalConstant {
    public static final String BOTTOM_SHEET_PANEL_STATUS = "status";

    public static final String DEVICE_TYPE_KEY = "typ";

    public static final String PROJECTION_LOCAL_DEVICE_TYPE_NAME = "lty";

    public static final String PROJECTION_REMOTE_DEVICE_TYPE_NAME = "rty";

    /**
     * Shares the string "typ" with DEVICE_TYPE_KEY, so a payload carrying both would keep only one
     * value.
     */
    public static final String REDIAL_TYPE_NAME = "typ";

    public static final int REDIAL_TYPE_VALUE_NORMAL_CALL = 1;

    public static final int REDIAL_TYPE_VALUE_VOIP_CALL = 0;

    /**
     * Screen share and sketch use the same dur, stu and rsn keys, so within one payload the two
     * cannot be told apart by key.
     */
    public static final String SCREEN_SHARE_DURATION_KEY = "dur";

    public static final String SCREEN_SHARE_ROLE_KEY = "role";

    public static final int SCREEN_SHARE_ROLE_RECEIVER = 1;

    public static final int SCREEN_SHARE_ROLE_SHARER = 0;

    public static final int SCREEN_SHARE_STATUS_ACCEPT = 2;

    public static final int SCREEN_SHARE_STATUS_CANCEL = 4;

    public static final String SCREEN_SHARE_STATUS_KEY = "stu";

    public static final int SCREEN_SHARE_STATUS_REJECT = 3;

    public static final int SCREEN_SHARE_STATUS_START = 0;

    public static final int SCREEN_SHARE_STATUS_STOP = 1;

    public static final String SCREEN_SHARE_STOP_REASON_KEY = "rsn";

    public static final int SCREEN_SHARE_STOP_REASON_STOP_BY_CALL_DISCONNECT = 2;

    public static final int SCREEN_SHARE_STOP_REASON_STOP_BY_USER = 1;

    public static final String SCREEN_SKETCH_DURATION_KEY = "dur";

    public static final String SCREEN_SKETCH_STATUS_KEY = "stu";

    public static final int SCREEN_SKETCH_STATUS_START = 0;

    public static final int SCREEN_SKETCH_STATUS_STOP = 1;

    public static final String SCREEN_SKETCH_STOP_REASON_KEY = "rsn";

    public static final int SCREEN_SKETCH_STOP_REASON_STOP_BY_CALL_DISCONNECT = 2;

    /**
     * Sketch stop reasons add 3 for a stop caused by sharing stopping; codes 1 and 2 match the
     * screen-share stop reasons.
     */
    public static final int SCREEN_SKETCH_STOP_REASON_STOP_BY_SHARE_STOP = 3;

    public static final int SCREEN_SKETCH_STOP_REASON_STOP_BY_USER = 1;

    private VoipCallStatisticalConstant() {
    }
}
