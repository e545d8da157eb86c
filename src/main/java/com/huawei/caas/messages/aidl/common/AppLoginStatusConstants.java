package com.huawei.caas.messages.aidl.common;

/**
 * App login status.
 *
 */
public class AppLoginStatusConstants {
    /**
     * login reason:none.
     */
    public static final int REASON_NONE = 0;
    /**
     * login reason:forbidden.
     */
    public static final int REASON_FORBIDDEN = 1;
    /**
     * login reason:invalid param.
     */
    public static final int REASON_INVALID_PARAM = 2;
    /**
     * login reason:auth fail.
     */
    public static final int REASON_AUTHENTICATI0N_FAIL = 3;
    /**
     * login reason:force log out by other app.
     */
    public static final int REASON_FORCE_LOGOUT_BYOTHERAPP = 4;
    /**
     * login reason:invalid sdk version.
     */
    public static final int REASON_INVALID_SDK_VERSION = 5;
    /**
     * login reason:device removed .
     */
    public static final int REASON_DEVICE_REMOVED = 6;
    /**
     * login reason:country code of number mismatch network info.
     */
    public static final int REASON_COUNTRY_NETWORK = 7;
    /**
     * login reason:country code of number mismatch location info.
     */
    public static final int REASON_COUNTRY_LOCATION = 8;
    /**
     * login reason:network error.
     */
    public static final int REASON_NETWORK_ERROR = 9;
    /**
     * login reason:account kick out.
     */
    public static final int REASON_KICKOUT_BY_ACCOUNT = 10;
    /**
     * login reason:kick out by account in parallel scene.
     */
    public static final int REASON_KICKOUT_BY_ACCOUNT_PARALLEL = 11;
    /**
     * login reason:login mode upgrade.
     */
    public static final int REASON_LOGIN_MODE_UPGRADE = 12;

    /**
     * Holds only reason codes, so no instances are allowed.
     */
    private AppLoginStatusConstants() {
    }
}
