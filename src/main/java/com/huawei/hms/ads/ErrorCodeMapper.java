/*
 * Translates an internal integer response code into one of the JsbResultCode constants through a
 * single static switch, so handlers can report a code in the JSB range.
 */
package com.huawei.hms.ads;

public abstract class ErrorCodeMapper {

    // Maps an internal response code to a JSB result code.
    public static int map(int error) {
        int result;

        // Several inputs share one result: 702, 902 and 802 all give ERROR_FORBIDDEN, and 498 and
        // 804 both give ERROR_NOT_AVAILABLE. For example, map(801) returns ERROR_NETWORK, which is
        // 1004.
        switch (error) {
            case 200:
                result = JsbResultCode.SUCCESS;
                break;

            case 204:
            case 700:
            case 900:
            case 1100:
                result = JsbResultCode.ERROR_HTTP;
                break;

            case 702:
            case 902:
                result = JsbResultCode.ERROR_FORBIDDEN;
                break;

            case 1001:
                result = JsbResultCode.ERROR_INVALID_REQUEST;
                break;

            case 704:
                result = JsbResultCode.ERROR_SERVER;
                break;

            case 705:
                result = JsbResultCode.ERROR_CANCELLED;
                break;

            case 701:
            case 801:
            case 901:
                result = JsbResultCode.ERROR_NETWORK;
                break;

            case 802:
                result = JsbResultCode.ERROR_FORBIDDEN;
                break;

            case 496:
                result = JsbResultCode.ERROR_TIMEOUT;
                break;

            case 498:
            case 804:
                result = JsbResultCode.ERROR_NOT_AVAILABLE;
                break;

            case -1:
                result = JsbResultCode.ERROR_NO_NETWORK;
                break;

            // Any code not listed falls through to ERROR_UNSUPPORTED (1010), including 0 and any
            // negative other than -1; for example, map(500) gives 1010.
            default:
                result = JsbResultCode.ERROR_UNSUPPORTED;
                break;
        }

        return result;

    }


}
