/*
 * Holds only static constants for event reporting: two int event types, String parameter keys, and
 * numeric-string event ids. The int types 0 and 1 match the type argument of
 * IEventListener.handle, which points to this class. The String keys name entries in the
 * LinkedHashMap that EventReporter.report passes on. Top-level ids run from "4000" to "4025". The
 * nested FtsOperationEvent runs from "4400" to "4428" and reuses many of the same names. As a
 * result, the same name gives a different id depending on the class it is read from. For example,
 * EVENT_P2P_CONNECT_FAIL is "4000" at top level but "4406" in FtsOperationEvent.
 */
package com.huawei.caas.messages.engine.common.event;

/**
 * Event Constants
 *
 */
public class EventConstants {
    /**
     * Unlike the parameter keys and event ids, this is plain text. As a String, it can stand as a
     * value in the String-to-String parameter map handed to report.
     */
    public static final String UNKNOWN = "unknown";

    /**
     * hiAnalytics operation event type
     */
    public static final int HIANALYTICS_OPERATION_TYPE = 0;

    /**
     * hiAnalytics exception event type
     */
    public static final int HIANALYTICS_EXCEPTION_TYPE = 1;

    /**
     * event_fts_remote_id
     */
    public static final String FTS_REMOTE_ID = "remoteId";

    /**
     * event_fts_role
     */
    public static final String FTS_ROLE = "role";

    /**
     * event_fts_status
     */
    public static final String FTS_STATUS = "status";

    /**
     * event_fts_error_code
     */
    public static final String FTS_ERROR_CODE = "errorCode";

    /**
     * event_fts_file_size
     */
    public static final String FILE_SIZE = "fileSize";

    /**
     * event_fts_signal_strength
     */
    public static final String SIGNAL_STRENGTH = "signalStrength";

    /**
     * event_fts_call_state
     */
    public static final String CALL_STATE = "callState";

    /**
     * event_fts_cellular_type
     */
    public static final String CELLULAR_TYPE = "cellularType";

    /**
     * event_fts_file_type
     */
    public static final String FILE_TYPE = "fileType";

    /**
     * event_fts_transfer_rate
     */
    public static final String TRANSFER_RATE = "transferRate";

    /**
     * event_fts_transfer_time
     */
    public static final String TRANSFER_TIME = "transferTime";

    /**
     * event_fts_wifi_frequency
     */
    public static final String WIFI_FREQUENCY = "wifiFrequency";

    /**
     * event_fts_screen_status
     */
    public static final String SCREEN_STATUS = "screenStatus";

    /**
     * event_fts_network_type
     */
    public static final String NETWORK_TYPE = "networkType";

    /**
     * p2p trace id
     */
    public static final String P2P_TRACE_ID = "traceId";

    /**
     * com id
     */
    public static final String COM_ID = "comId";

    /**
     * msg id
     */
    public static final String MSG_ID = "msgId";

    /**
     * is server
     */
    public static final String IS_SERVER = "isServer";

    /**
     * traversal time
     */
    public static final String TRAVERSAL_TIME = "traversalTime";

    /**
     * local NAT type
     */
    public static final String LOCAL_NAT_TYPE = "localNATType";

    /**
     * remote NAT type
     */
    public static final String REMOTE_NAT_TYPE = "remoteNATType";

    /**
     * ip type
     */
    public static final String IP_TYPE = "ipType";

    /**
     * whether ip has changed
     */
    public static final String HAS_IP_CHANGED = "hasIpChanged";

    /**
     * event_p2p_connect_fail
     */
    public static final String EVENT_P2P_CONNECT_FAIL = "4000";

    /**
     * event_p2p_connect_success
     */
    public static final String EVENT_P2P_CONNECT_SUCCESS = "4001";

    /**
     * event_p2p_disconnect
     */
    public static final String EVENT_P2P_DISCONNECT = "4002";

    /**
     * event_p2p_transfer_success
     */
    public static final String EVENT_P2P_TRANSFER_SUCCESS = "4003";

    /**
     * event_fts_send
     */
    public static final String EVENT_FTS_SEND = "4004";

    /**
     * event_fts_resend
     */
    public static final String EVENT_FTS_RESEND = "4005";

    /**
     * event_fts_receive_send
     */
    public static final String EVENT_FTS_RECEIVE_SEND = "4006";

    /**
     * event_fts_receive_resend
     */
    public static final String EVENT_FTS_RECEIVE_RESEND = "4007";

    /**
     * event_fts_accept
     */
    public static final String EVENT_FTS_ACCEPT = "4008";

    /**
     * event_fts_delete
     */
    public static final String EVENT_FTS_DELETE = "4009";

    /**
     * event_fts_remote_error
     */
    public static final String EVENT_FTS_REMOTE_ERROR = "4010";

    /**
     * event_fts_local_error
     */
    public static final String EVENT_FTS_LOCAL_ERROR = "4011";

    /**
     * event_fts_accept_rejected
     */
    public static final String EVENT_FTS_ACCEPT_REJECTED = "4012";

    /**
     * event_fts_link_timeout
     */
    public static final String EVENT_FTS_LINK_TIMEOUT = "4013";

    /**
     * event_fts_sender_start_connect
     */
    public static final String EVENT_FTS_SENDER_START_CONNECT = "4014";

    /**
     * event_fts_receiver_start_connect
     */
    public static final String EVENT_FTS_RECEIVER_START_CONNECT = "4015";

    /**
     * event_fts_start_uploading
     */
    public static final String EVENT_FTS_START_UPLOADING = "4016";

    /**
     * event_fts_start_downloading
     */
    public static final String EVENT_FTS_START_DOWNLOADING = "4017";

    /**
     * event_fts_reject
     */
    public static final String EVENT_FTS_REJECT = "4018";

    /**
     * event_fts_accept_rejected_after
     */
    public static final String EVENT_FTS_AGREE_REJECT = "4019";

    /**
     * event_fts_user_cancel
     */
    public static final String EVENT_FTS_USER_CANCEL = "4020";

    /**
     * event_fts_wifi_to_cellular
     */
    public static final String EVENT_FTS_WIFI_TO_CELLULAR = "4021";

    /**
     * event_fts_allow_cellular
     */
    public static final String EVENT_FTS_ALLOW_CELLULAR = "4022";

    /**
     * event_fts_wait_wifi_connect
     */
    public static final String EVENT_FTS_WAIT_WIFI_CONNECT = "4023";

    /**
     * event_fts_wifi_restart_transfer
     */
    public static final String EVENT_FTS_WIFI_RESTART_TRANSFER = "4024";

    /**
     * event_p2p_auto_reconnect
     */
    public static final String EVENT_P2P_AUTO_RECONNECT = "4025";

    /**
     * exception reason code
     */
    public static final String EXCEPTION_REASON_CODE = "reasonCode";

    /**
     * fts operation event class
     */
    public static class FtsOperationEvent {
        /**
         * Send Event
         */
        public static final String EVENT_BIG_FILE_SEND = "4400";

        /**
         * Receive Event
         */
        public static final String EVENT_BIG_FILE_RECEIVE = "4401";

        /**
         * Resend Event
         */
        public static final String EVENT_BIG_FILE_RESEND = "4402";

        /**
         * Reconnect Event
         */
        public static final String EVENT_BIG_FILE_RECONNECT = "4404";

        /**
         * Reject Event
         */
        public static final String EVENT_BIG_FILE_REJECT = "4403";

        /**
         * Cancel Event
         */
        public static final String EVENT_BIG_FILE_CANCEL = "4405";

        /**
         * p2p connect fail
         */
        public static final String EVENT_P2P_CONNECT_FAIL = "4406";

        /**
         * p2p connect success
         */
        public static final String EVENT_P2P_CONNECT_SUCCESS = "4407";

        /**
         * p2p disconnect
         */
        public static final String EVENT_P2P_DISCONNECT = "4408";

        /**
         * p2p transfer success
         */
        public static final String EVENT_P2P_TRANSFER_SUCCESS = "4409";

        /**
         * event_fts_receive_send
         */
        public static final String EVENT_FTS_RECEIVE_SEND = "4410";

        /**
         * event_fts_receive_resend
         */
        public static final String EVENT_FTS_RECEIVE_RESEND = "4411";

        /**
         * event_fts_accept
         */
        public static final String EVENT_FTS_ACCEPT = "4412";

        /**
         * event_fts_delete
         */
        public static final String EVENT_FTS_DELETE = "4413";

        /**
         * event_fts_remote_error
         */
        public static final String EVENT_FTS_REMOTE_ERROR = "4414";

        /**
         * event_fts_local_error
         */
        public static final String EVENT_FTS_LOCAL_ERROR = "4415";

        /**
         * event_fts_accept_rejected
         */
        public static final String EVENT_FTS_ACCEPT_REJECTED = "4416";

        /**
         * event_fts_link_timeout
         */
        public static final String EVENT_FTS_LINK_TIMEOUT = "4417";

        /**
         * event_fts_sender_start_connect
         */
        public static final String EVENT_FTS_SENDER_START_CONNECT = "4418";

        /**
         * event_fts_receiver_start_connect
         */
        public static final String EVENT_FTS_RECEIVER_START_CONNECT = "4419";

        /**
         * event_fts_start_uploading
         */
        public static final String EVENT_FTS_START_UPLOADING = "4420";

        /**
         * event_fts_start_downloading
         */
        public static final String EVENT_FTS_START_DOWNLOADING = "4421";

        /**
         * event_fts_accept_rejected_after
         */
        public static final String EVENT_FTS_AGREE_REJECT = "4422";

        /**
         * event_fts_user_cancel
         */
        public static final String EVENT_FTS_USER_CANCEL = "4423";

        /**
         * event_fts_wifi_to_cellular
         */
        public static final String EVENT_FTS_WIFI_TO_CELLULAR = "4424";

        /**
         * event_fts_allow_cellular
         */
        public static final String EVENT_FTS_ALLOW_CELLULAR = "4425";

        /**
         * event_fts_wait_wifi_connect
         */
        public static final String EVENT_FTS_WAIT_WIFI_CONNECT = "4426";

        /**
         * event_fts_wifi_restart_transfer
         */
        public static final String EVENT_FTS_WIFI_RESTART_TRANSFER = "4427";

        /**
         * event_p2p_auto_reconnect
         */
        public static final String EVENT_P2P_AUTO_RECONNECT = "4428";
    }

    /**
     * Private, so no code outside this class can create an EventConstants, and its members are
     * reached statically.
     */
    private EventConstants() {
    }
}
