/*
 * Helpers that sort a MultiPartyCall by its region value and turn CaaS call status codes into this
 * app's numeric call states.
 */
package com.huawei.hicallmanager.multipartycall;

class MultiPartyUtils {

    /**
     * The call must not be null. A region other than 0 or 1 makes both region checks false.
     */
    public static boolean isDynamic(MultiPartyCall call) {
        return call.getRegion() == MultiPartyConstants.CALL_WHERE_DYNAMIC_REGION;
    }

    public static boolean isQueueRegion(MultiPartyCall call) {
        return call.getRegion() == MultiPartyConstants.CALL_WHERE_QUEUE_REGION;
    }

    public static int getCallStateByCaasCallState(int caasCallState) {
        int callState = 0;
        // Pending, dialing and alerting all map to 6, and an unknown status stays 0. For example,
        // STATUS_HOLD (6) becomes 8 and STATUS_DISCONNECTED (7) becomes 10.
        switch (caasCallState) {
            case MultiPartyConstants.STATUS_IDLE:
                callState = 2;
                break;
            case MultiPartyConstants.STATUS_PENDING:
                callState = 6;
                break;
            case MultiPartyConstants.STATUS_DIALING:
                callState = 6;
                break;
            case MultiPartyConstants.STATUS_ALERTING:
                callState = 6;
                break;
            case MultiPartyConstants.STATUS_RINGING:
                callState = 4;
                break;
            case MultiPartyConstants.STATUS_ACTIVE:
                callState = 3;
                break;
            case MultiPartyConstants.STATUS_HOLD:
                callState = 8;
                break;
            case MultiPartyConstants.STATUS_DISCONNECTED:
                callState = 10;
                break;
            default:
                break;
        }
        return callState;
    }
}
