/*
 * Integer status codes that the SDK's results carry, with a lookup that turns a code into its
 * constant's name for messages.
 */
package com.huawei.appgallery.agd.api;

/** Status codes of the SDK. */
public final class ApiStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int NOT_CONNECTED = 2;

    private ApiStatusCodes() {
    }

    /** A readable name of the code. */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_MISSING:
                return "SERVICE_MISSING";
            case NOT_CONNECTED:
                return "NOT_CONNECTED";
            default:
                // A code outside the three known ones still gets a name, e.g. 7 gives UNKNOWN(7).
                return "UNKNOWN(" + statusCode + ")";
        }
    }
}
