/*
 * Defines the result codes for login and logout, the kick-out reason codes and the login mode
 * strings used by the login code. LoginUtils maps server error codes onto the REASON_ values and
 * maps some reasons back to error codes. LOGIN_SUCCESS and LOGOUT_SUCCESS are both 0, and both
 * failure codes are 1, so a bare result code does not tell a login result from a logout result.
 */
package com.huawei.hicaas.login.model;

/**
 * Caas Kit Login Constant
 *
 */
public final class CaasLoginConstants {
    public static final int LOGIN_SUCCESS = 0;

    public static final int LOGIN_FAILED = 1;

    public static final int LOGOUT_SUCCESS = 0;

    public static final int LOGOUT_FAILED = 1;

    /**
     * Negative, so it can never collide with the 0/1 success and failure codes above.
     */
    public static final int INVALID_APPID = -1;

    /**
     * kickout reason
     */
    public static final int REASON_NONE = 0;

    public static final int REASON_FORBIDDEN = 1;

    public static final int REASON_INVALID_PARAM = 2;

    public static final int REASON_AUTHENTICATI0N_FAIL = 3;

    public static final int REASON_FORCE_LOGOUT_BYOTHERAPP = 4;

    public static final int REASON_INVALID_SDK_VERSION = 5;

    public static final int REASON_DEVICE_REMOVED = 6;

    public static final int REASON_COUNTRY_NETWORK = 7;

    public static final int REASON_COUNTRY_LOCATION = 8;

    public static final int REASON_NETWORK_ERROR = 9;

    public static final int REASON_KICKOUT_BY_ACCOUNT = 10;

    public static final int REASON_KICKOUT_BY_ACCOUNT_PARALLEL = 11;

    public static final int REASON_KICKOUT_BY_SDKUPGRADE = 12;

    public static final int REASON_KICKOUT_BY_SELF = 13;

    public static final int REASON_IN_CALL = 14;

    /**
     * This code and REASON_GET_AGE_FAIL are the only reasons that LoginUtils.mapReasonToErrCode
     * turns into distinct error codes.
     */
    public static final int REASON_CHILD_ACCOUNT = 15;

    public static final int REASON_GET_AGE_FAIL = 16;

    /**
     * Login mode strings; LoginEntity.loginMode is a plain String and is not checked against these
     * values.
     */
    public static final String LOGIN_MODE_SINGLE = "single";

    public static final String LOGIN_MODE_PARALLEL = "parallel";

    public static final String LOGIN_MODE_SDK_UPGRADE = "sdkUpgrade";

    private CaasLoginConstants() {
    }
}
