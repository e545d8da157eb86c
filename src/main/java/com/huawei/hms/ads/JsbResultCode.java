/*
 * Defines the integer result codes returned to JSB callers, grouped as 1000–1011 for general
 * outcomes, 3001–3006 for content and download outcomes, and 5001–5002.
 */
package com.huawei.hms.ads;

public interface JsbResultCode {

    /**
     * ErrorCodeMapper maps response code 200 to this value.
     */
    int SUCCESS = 1000;

    int ERROR_NOT_AVAILABLE = 1001;

    int ERROR_INVALID_REQUEST = 1002;

    int ERROR_FORBIDDEN = 1003;

    int ERROR_NETWORK = 1004;

    int ERROR_HTTP = 1005;

    int ERROR_NO_NETWORK = 1006;

    int ERROR_TIMEOUT = 1007;

    int ERROR_SERVER = 1008;

    int ERROR_CANCELLED = 1009;

    int ERROR_UNSUPPORTED = 1010;

    int ERROR_UNKNOWN = 1011;

    int ERROR_NO_CONTENT = 3001;

    int ERROR_INVALID_DATA = 3002;

    int ERROR_NOT_FOUND = 3003;

    int ERROR_DOWNLOAD_FAILED = 3004;

    int ERROR_INVALID_STATE = 3005;

    int ERROR_PERMISSION = 3006;

    int ERROR_INTERNAL = 5001;

    int ERROR_SERVICE = 5002;

}
