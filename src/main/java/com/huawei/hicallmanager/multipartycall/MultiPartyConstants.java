package com.huawei.hicallmanager.multipartycall;

/**
 * Shared keys and codes for the multiparty call screens. FAILED and
 * HANDLE_MSG_RECEIVE_CALL_STATE_CHANGE share the value 0 with the first region, status and type
 * codes, so compare them only within their own group.
 */
public class MultiPartyConstants {
    /**
     * extra key for conference contacts list when start conference call
     */
    public static final String EXTRA_KEY_MULTIPARTY_MEMBER_LIST = "extra_multiparty_member_list";

    /**
     * extra key to art call multiparty call page when start call
     */
    public static final String EXTRA_KEY_MULTIPARTY_HICALL_FLAG = "extra_is_multiparty_hicall";

    /**
     * handle call state change
     */
    public static final int HANDLE_MSG_RECEIVE_CALL_STATE_CHANGE = 0;

    /**
     * failed
     */
    public static final int FAILED = 0;

    /**
     * successfully
     */
    public static final int SUC = 1;

    /**
     * queue region call
     */
    public static final int CALL_WHERE_QUEUE_REGION = 0;

    /**
     * dynamic region call
     */
    public static final int CALL_WHERE_DYNAMIC_REGION = 1;

    //Call state values returned by CaaS
    public static final int STATUS_IDLE = 0;

    /**
     * Status codes from 1 to 7 follow IDLE in order, and MultiPartyUtils switches on each one
     * exactly.
     */
    public static final int STATUS_PENDING = 1;

    public static final int STATUS_DIALING = 2;

    public static final int STATUS_ALERTING = 3;

    public static final int STATUS_RINGING = 4;

    public static final int STATUS_ACTIVE = 5;

    public static final int STATUS_HOLD = 6;

    public static final int STATUS_DISCONNECTED = 7;

    /**
     * Call type codes run from 0 to 4 and are kept apart from the CaaS status codes above.
     */
    public static final int CALL_TYPE_IDEL = 0;

    public static final int CALL_TYPE_CALLING = 1;

    public static final int CALL_TYPE_VICE = 2 ;

    public static final int CALL_TYPE_VIDEO = 3;

    public static final int CALL_TYPE_SHARE_SCREEN = 4;
}
