/*
 * Translates numeric error codes into readable text and into kick-out reasons, and maps reasons
 * back to error codes. getErrorDescription and mapErrCodeToReason use the same groups of codes,
 * but the labels differ: codes 3, 9, 1000, 1001, 1002, 1004 and 1010 are described as an invalid
 * parameter yet mapped to REASON_AUTHENTICATI0N_FAIL. mapErrCodeToReason also covers 1011 to 1015,
 * which getErrorDescription reports as "Unknown reason". mapReasonToErrCode is not the inverse of
 * mapErrCodeToReason. For example, 1008 maps to REASON_DEVICE_REMOVED (6), and 6 maps back to
 * 2024, not 1008.
 */
package com.huawei.hicaas.login.utils;

import com.huawei.hicaas.login.model.CaasLoginConstants;

/**
 * login util
 *
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";

    private static final int INVALID_INDEX = -1;

    private LoginUtils() {
    }

    /**
     * get error description
     *
     * @param errCode error code
     * @return error description
     */
    public static String getErrorDescription(int errCode) {
        // Returned for every code not listed, for example 1011 or a negative value.
        String des = "Unknown reason";
        switch (errCode) {
            // These case groups must stay in step with the groups in mapErrCodeToReason so that a
            // code's text and its reason keep matching.
            case 3:
            case 9:
            case 1000:
            case 1001:
            case 1002:
            case 1004:
            case 1010:
                des = "Login fail with invalid parameter.";
                break;
            case 1005:
                des = "Login fail with invalid country network.";
                break;
            case 1006:
                des = "Login fail with invalid country location";
                break;
            case 1008:
            case 1009:
                des = "Device has been removed from server.";
                break;
            case 1007:
                des = "Force logout by other app.";
                break;
            case 1003:
                des = "Loin fail with invalid sdk version.";
                break;
            case 1:
            case 5:
                des = "Network connect fail.";
                break;
            default:
                break;
        }
        return des;
    }

    /**
     * From CaasKitErrorCode to kick out reason
     *
     * @param errCode error code
     * @return kick out reason
     */
    public static int mapErrCodeToReason(int errCode) {
        // Example: 1012 returns REASON_KICKOUT_BY_ACCOUNT (10); 1013 returns the parallel variant
        // (11); an unlisted code such as 42 returns REASON_NONE (0).
        switch (errCode) {
            case 1008:
            case 1009:
                return CaasLoginConstants.REASON_DEVICE_REMOVED;
            case 1005:
                return CaasLoginConstants.REASON_COUNTRY_NETWORK;
            case 3:
            case 9:
            case 1000:
            case 1001:
            case 1002:
            case 1004:
            case 1010:
                return CaasLoginConstants.REASON_AUTHENTICATI0N_FAIL;
            case 1003:
                return CaasLoginConstants.REASON_INVALID_SDK_VERSION;
            case 1007:
                return CaasLoginConstants.REASON_FORCE_LOGOUT_BYOTHERAPP;
            case 1006:
                return CaasLoginConstants.REASON_COUNTRY_LOCATION;
            case 1:
            case 5:
                return CaasLoginConstants.REASON_NETWORK_ERROR;
            case 1011:
            case 1012:
                return CaasLoginConstants.REASON_KICKOUT_BY_ACCOUNT;
            case 1013:
                return CaasLoginConstants.REASON_KICKOUT_BY_ACCOUNT_PARALLEL;
            case 1014:
                return CaasLoginConstants.REASON_KICKOUT_BY_SDKUPGRADE;
            case 1015:
                return CaasLoginConstants.REASON_KICKOUT_BY_SELF;
            default:
                return CaasLoginConstants.REASON_NONE;
        }
    }

    /**
     * Only REASON_CHILD_ACCOUNT (15) gives 3001 and REASON_GET_AGE_FAIL (16) gives 3002. Every
     * other reason, including REASON_NONE, falls to 2024.
     */
    public static int mapReasonToErrCode(int reason) {
        switch (reason) {
            case CaasLoginConstants.REASON_CHILD_ACCOUNT:
                return 3001;
            case CaasLoginConstants.REASON_GET_AGE_FAIL:
                return 3002;
            default:
                return 2024;
        }
    }
}
