/*
 * Holds the text keys, numeric event IDs and error-type codes used for statistics reporting, plus
 * one table that gives a subset of the keys a compact short ID. The static initializer fills that
 * table once, when the class loads, and hands out IDs from 1 upward in the exact order of its put
 * calls, so that order is what ties a key's text to its number. Keys left out of the table can
 * only be reported by their text. A single accessor returns the shared table itself, and the
 * private constructor leaves the static fields and that accessor as the only way in.
 */
package com.huawei.hicaas.common.core.statistical;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorConstants {
    public static final int BASIC_INFO_SIZE = 7;

    /**
     * Each String constant from here down is the text of a report field; the ones registered in
     * the static block below also get a short ID, which is assigned by put order, not by where the
     * constant is declared.
     */
    public static final String PARAM_CALL_TYPE = "callType";

    /**
     * traceId is the second key put into the ID map, so its ID is 2.
     */
    public static final String PARAM_TRACE_ID = "traceId";

    public static final String PARAM_ERROR_TYPE = "errorType";

    /**
     * Its text, reasonCode, is also the text of PARAM_TURN_REASON_CODE, so a map lookup through
     * either constant reaches this one entry, ID 4.
     */
    public static final String PARAM_FAIL_REASON = "reasonCode";

    public static final String PARAM_VERSION = "ver";

    public static final String PARAM_PROPERTY_TYPE = "propertyType";

    /**
     * transferDate is the seventh put, so its ID is 7; the P2P keys from here through allTimeCost
     * are put in the same order they are declared, taking the consecutive IDs 7 to 40.
     */
    public static final String PARAM_P2P_TRANSFER_DATE = "transferDate";

    public static final String PARAM_P2P_TIME_COST = "timeCost";

    public static final String PARAM_P2P_NETWORK_CONSUME = "networkConsume";

    public static final String PARAM_P2P_ALGORITHM = "algorithm";

    public static final String PARAM_P2P_LOCAL_NAT_TYPE = "localNATType";

    public static final String PARAM_P2P_REMOTE_NAT_TYPE = "remoteNATType";

    public static final String PARAM_P2P_SOURCE = "source";

    public static final String PARAM_P2P_DESTINATION = "destination";

    public static final String PARAM_P2P_SWITCH_REASON = "switchReason";

    /**
     * The text here is just result, and it is registered with ID 16.
     */
    public static final String PARAM_P2P_TRAVERSAL_RESULT = "result";

    public static final String PARAM_P2P_SRC_NETWORK_TYPE = "srcNetworkType";

    public static final String PARAM_P2P_SRC_NETWORK_OPERATION = "srcNetworkOperation";

    public static final String PARAM_P2P_SRC_WLAN_TYPE = "srcWLANType";

    public static final String PARAM_P2P_SRC_DATA_TYPE = "srcDataType";

    public static final String PARAM_P2P_SRC_NAT_TYPE = "srcNATType";

    public static final String PARAM_P2P_SRC_SUPPORT_UPNP = "srcSupportUPnP";

    public static final String PARAM_P2P_SRC_SUPPORT_IPV6 = "srcSupportIPv6";

    public static final String PARAM_P2P_SRC_IN_WHITELIST = "srcInWhitelist";

    public static final String PARAM_P2P_DES_NETWORK_TYPE = "desNetworkType";

    public static final String PARAM_P2P_DES_NETWORK_OPERATION = "desNetworkOperation";

    public static final String PARAM_P2P_DES_WLAN_TYPE = "desWLANType";

    public static final String PARAM_P2P_DES_DATA_TYPE = "desDataType";

    public static final String PARAM_P2P_DES_NAT_TYPE = "desNATType";

    public static final String PARAM_P2P_DES_SUPPORT_IPV6 = "desSupportIPv6";

    public static final String PARAM_P2P_FLOW_CONTROL = "flowControl";

    public static final String PARAM_P2P_TRANSFER_ROUTE = "transferRoute";

    /**
     * The key text is the upper-case TTL, and its ID is 33.
     */
    public static final String PARAM_P2P_TTL = "TTL";

    public static final String PARAM_P2P_DELAY_TIME = "delayTime";

    public static final String PARAM_P2P_TRS_TIME_COST = "trsTimeCost";

    public static final String PARAM_P2P_NAT_TIME_COST = "natTimeCost";

    public static final String PARAM_P2P_HANDSHAKE_TIME_COST = "handshakeTimeCost";

    public static final String PARAM_P2P_BIND_TIME_COST = "bindTimeCost";

    public static final String PARAM_P2P_P2P_TIME_COST = "p2pTimeCost";

    public static final String PARAM_P2P_ALL_TIME_COST = "allTimeCost";

    /**
     * tunnelPrio gets 42, not 41, because NATIP is put just before it; networkSpeed and
     * srcTTLModified follow with 43 and 44.
     */
    public static final String PARAM_P2P_TUNNEL_PRIO = "tunnelPrio";

    public static final String PARAM_P2P_NETWORK_SPEED = "networkSpeed";

    public static final String PARAM_P2P_SRC_TTL_MODIFIED = "srcTTLModified";

    /**
     * roomId is registered with ID 46, directly after srcNatIpChanged.
     */
    public static final String PARAM_P2P_ROOM_ID = "roomId";

    /**
     * natSubtype is never put into the ID map, so a lookup of it there returns null.
     */
    public static final String PARAM_P2P_NAT_SUBTYPE = "natSubtype";

    public static final String PARAM_P2P_PKT_STATISTICS = "packetStatics";

    public static final String PARAM_P2P_PKT_STATISTICS_TYPE = "type";

    public static final String PARAM_P2P_PKT_STATISTICS_SOCK_TYPE = "socket_type";

    /**
     * The eight RTP and RTCP count and byte keys use snake_case text, unlike most keys here; in
     * put order they take IDs 50 to 57, audio_rtp_cnt first and video_rtcp_bytes last.
     */
    public static final String PARAM_P2P_AUDIO_RTP_CNT = "audio_rtp_cnt";

    public static final String PARAM_P2P_AUDIO_RTCP_CNT = "audio_rtcp_cnt";

    public static final String PARAM_P2P_VIDEO_RTP_CNT = "video_rtp_cnt";

    public static final String PARAM_P2P_VIDEO_RTCP_CNT = "video_rtcp_cnt";

    public static final String PARAM_P2P_AUDIO_RTP_BYTES = "audio_rtp_bytes";

    public static final String PARAM_P2P_AUDIO_RTCP_BYTES = "audio_rtcp_bytes";

    public static final String PARAM_P2P_VIDEO_RTP_BYTES = "video_rtp_bytes";

    public static final String PARAM_P2P_VIDEO_RTCP_BYTES = "video_rtcp_bytes";

    /**
     * ntppMetric
     */
    public static final String PARAM_NTPP_GET_PARAM_RESULT = "getParamResult";

    /**
     * The NTPP keys are put straight after the packet keys, so getParamResult is 58, this one is
     * 59 and packageNum ends the group at 67.
     */
    public static final String PARAM_NTPP_GET_PARAM_RETRY = "getParamRetry";

    public static final String PARAM_NTPP_NETWORK_CONSISTENT = "networkConsistent";

    public static final String PARAM_NTPP_ASSIST_SURVEY = "assistSurvey";

    public static final String PARAM_NTPP_PACKAGEE_LOSS = "packageLoss";

    public static final String PARAM_NTPP_PARAM_CALCULATE = "paramCalculate";

    public static final String PARAM_NTPP_ERR_CODE = "errCode";

    public static final String PARAM_NTPP_MAPPING_EXIST = "mappingExist";

    public static final String PARAM_NTPP_PERCENTAGE = "percentage";

    public static final String PARAM_NTPP_PACKAGE_NUM = "packageNum";

    /**
     * statics
     */
    public static final String PARAM_AVERAGE_DELAY = "averageDelay";

    /**
     * Put order is successCount, failCount, averageDelay, the reverse of their declaration order,
     * so their IDs are 70, 71 and 72 in that order.
     */
    public static final String PARAM_FAIL_COUNT = "failCount";

    public static final String PARAM_SUCCESS_COUNT = "successCount";

    /**
     * metric
     */
    public static final String PARAM_RECV_BIT_RATE = "recvBitRate";

    /**
     * The metric keys run in put order from recvBitRate at 73 to lagTime at 95, so delay here is
     * 74 and jitter is 75.
     */
    public static final String PARAM_DELAY = "delay";

    public static final String PARAM_JITTER = "jitter";

    public static final String PARAM_LOSS_RATE = "lossRate";

    public static final String PARAM_RTP_LOSS = "rtpLoss";

    public static final String PARAM_RECV_RESOLUTION = "recvResolution";

    public static final String PARAM_RECV_FRAME_RATE = "recvFrameRate";

    public static final String PARAM_JB_CURRENT_DEPTH = "jBCurrentDepth";

    public static final String PARAM_TYPE = "type";

    public static final String PARAM_CAP_RESOLUTION = "capResolution";

    public static final String PARAM_CAP_FRAME_RATE = "capFrameRate";

    public static final String PARAM_AUDIO_SEND_BIT_RATE = "audioSendBitRate";

    public static final String PARAM_REDUNDANCY_LEVEL = "redundancyLevel";

    public static final String PARAM_SEND_RESOLUTION = "sendResolution";

    public static final String PARAM_SEND_FRAME_RATE = "sendFrameRate";

    public static final String PARAM_VIDEO_SEND_BIT_RATE = "videoSendBitRate";

    public static final String PARAM_ENC_BIT_RATE = "encBitRate";

    public static final String PARAM_MEAN_DECODE_DELAY = "meanDecodeDelay";

    public static final String PARAM_RECV_BUFF_LENGTH = "recvBuffLength";

    public static final String PARAM_RETRANS_BIT_RATE = "retransBitRate";

    public static final String PARAM_DEC_ERROR_CNT = "decErrorCnt";

    public static final String PARAM_RTP_LOSS10 = "rtpLoss10";

    /**
     * lagTime is the last metric key put, with ID 95.
     */
    public static final String PARAM_LAG_TIME = "lagTime";

    /**
     * network
     */
    public static final String PARAM_NETWORK_INFO = "networkInfo";

    /**
     * None of the network keys, from networkInfo through cellularSnr, is put into the ID map, so
     * looking any of them up there gives null, and they can only be reported by text.
     */
    public static final String PARAM_NETWORK_TYPE = "networkType";

    public static final String PARAM_NETWORK_CLASS = "networkClass";

    public static final String PARAM_NETWORK_TIMESTAMP = "timeStamp";

    public static final String PARAM_NETWORK_WIFI_RSSI = "wifiRssi";

    public static final String PARAM_NETWORK_CELLULAR_LEVEL = "level";

    public static final String PARAM_NETWORK_CELLULAR_RSCP = "cellularRscp";

    public static final String PARAM_NETWORK_CELLULAR_RSRP = "cellularRsrp";

    public static final String PARAM_NETWORK_CELLULAR_RSRQ = "cellularRsrq";

    public static final String PARAM_NETWORK_CELLULAR_RSSI = "cellularRssi";

    public static final String PARAM_NETWORK_CELLULAR_SNR = "cellularSnr";

    /**
     * qos
     */
    public static final String PARAM_P2P_QOS_START = "qosStart";

    /**
     * The QoS keys take IDs 96 to 107: qosStart is 96 and qosResult 97, then the four local keys
     * and the four remote keys in declaration order.
     */
    public static final String PARAM_P2P_QOS_RESULT = "qosResult";

    public static final String PARAM_P2P_QOS_IS_GOOD = "qosIsGood";

    public static final String PARAM_P2P_QOS_TIME_DELAY = "timeDelay";

    public static final String PARAM_P2P_QOS_LOCAL_JITTER = "localJitter";

    public static final String PARAM_P2P_QOS_LOCAL_MAX_JITTER = "localMaxJitter";

    public static final String PARAM_P2P_QOS_LOCAL_BANDWIDTH = "localBandwidth";

    public static final String PARAM_P2P_QOS_LOCAL_LOSS_RATE = "localLossRate";

    public static final String PARAM_P2P_QOS_REMOTE_JITTER = "remoteJitter";

    public static final String PARAM_P2P_QOS_REMOTE_MAX_JITTER = "remoteMaxJitter";

    public static final String PARAM_P2P_QOS_REMOTE_BANDWIDTH = "remoteBandwidth";

    public static final String PARAM_P2P_QOS_REMOTE_LOSS_RATE = "remoteLossRate";

    /**
     * Ue
     */
    public static final String PARAM_UE_MSG = "UEMsg";

    /**
     * turn
     */
    public static final String PARAM_TURN_RESULT = "turnResult";

    /**
     * Apart from this key, whose text matches the registered reasonCode entry, no TURN key text is
     * in the ID map.
     */
    public static final String PARAM_TURN_REASON_CODE = "reasonCode";

    public static final String PARAM_TURN_RFC_REASON_CODE = "rfcReasonCode";

    public static final String PARAM_TURN_SEND_TYPE = "turnSendType";

    public static final String PARAM_TURN_NETWORK_CONSUME = "turnNetworkConsume";

    public static final String PARAM_TURN_START_DATE = "turnStartDate";

    public static final String PARAM_TURN_NETWORK_SPEED = "turnNetworkSpeed";

    public static final String PARAM_TURN_ALLOCATION_TIME_COST = "allocationTimeCost";

    public static final String PARAM_TURN_PERMISSION_TIME_COST = "permissionTimeCost";

    public static final String PARAM_TURN_CHANNELBIND_TIME_COST = "channelBindTimeCost";

    public static final String PARAM_TURN_TIME_COST = "turnConnectTimeCost";

    /**
     * The two IPv6 segment keys are not registered, so they have no short ID.
     */
    public static final String LOCAL_IPV6_SEGMENT = "localIpv6Segment";

    public static final String REMOTE_IPV6_SEGMENT = "remoteIpv6Segment";

    /**
     * Registered with ID 45, right after srcTTLModified, although it is declared far below that
     * key.
     */
    public static final String PARAM_P2P_NAT_IP_CHANGED = "srcNatIpChanged";

    /**
     * NATIP is declared here but put between allTimeCost and tunnelPrio, so it gets ID 41 from
     * that put position.
     */
    public static final String PARAM_P2P_NAT_IP = "NATIP";

    /**
     * remoteNatIp has no entry in the ID map.
     */
    public static final String PARAM_P2P_REMOTE_NAT_IP = "remoteNatIp";

    /**
     * The change and state keys from here through windowStatus are not registered in the ID map.
     */
    public static final String BASIC_CALL_INFO_CHANGE = "basicCallInfoChange";

    public static final String LOCAL_SCREEN_OFF_STATE = "localScreenOffState";

    public static final String CAMERA_STATE = "cameraState";

    public static final String LOCAL_VIDEO_STATUS_CHANGE = "localVideoStatusChange";

    public static final String REMOTE_VIDEO_STATUS_CHANGE = "remoteVideoStatusChange";

    public static final String LOCAL_AUDIO_STATUS_CHANGE = "localAudioStatusChange";

    public static final String REMOTE_AUDIO_STATUS_CHANGE = "remoteAudioStatusChange";

    public static final String WINDOW_STATUS = "windowStatus";

    /**
     * These four int values form the contiguous range 0 to 3, one for each local or remote audio
     * or video status, and they are separate from the status-change key strings above.
     */
    public static final int LOCAL_AUDIO_STATUS = 0;

    public static final int REMOTE_AUDIO_STATUS = 1;

    public static final int LOCAL_VIDEO_STATUS = 2;

    public static final int REMOTE_VIDEO_STATUS = 3;

    /**
     * Neither of the two decoder keys is registered in the ID map.
     */
    public static final String KEY_DEC_OVER_TIME_600 = "decOverTime600";

    public static final String KEY_DEC_OVER_TIME_CNT_600 = "decOverTimeCnt600";

    /**
     * detectNatPorts is not registered in the ID map.
     */
    public static final String DETECT_NAT_PORTS = "detectNatPorts";

    /**
     * Source and destination device type are put right after the NTPP keys, so they get IDs 68 and
     * 69.
     */
    public static final String PARAM_CALL_MIGRATE_SOURCE_DEVICE_TYPE = "sourceDeviceType";

    public static final String PARAM_CALL_MIGRATE_DES_DEVICE_TYPE = "destinationDeviceType";

    /**
     * eventBase
     */
    public static final int INVALID_EVENT_ID = -1;

    /**
     * Events built on this base are four-digit values: EVENT_CALL_START is 1000 + 11 = 1011, and
     * the series ends with EVENT_CALL_UE at 1015.
     */
    public static final int HICALL_EVENT_CODE_BASE = 1000;

    public static final int EVENT_CALL_START = HICALL_EVENT_CODE_BASE + 11;

    public static final int EVENT_CALL_END = HICALL_EVENT_CODE_BASE + 12;

    public static final int EVENT_BASIC_CALLINFO = HICALL_EVENT_CODE_BASE + 13;

    public static final int EVENT_MEDIA_STATUS = HICALL_EVENT_CODE_BASE + 14;

    public static final int EVENT_CALL_UE = HICALL_EVENT_CODE_BASE + 15;

    /**
     * Offsets on this base give nine-digit IDs; for example, EVENT_REGISTER_FAIL is 907008000 + 1
     * = 907008001.
     */
    public static final int EVENT_BASE = 907008000;

    public static final int EVENT_REGISTER_FAIL = EVENT_BASE + 1;

    public static final int EVENT_LOGIN_FAIL = EVENT_BASE + 2;

    public static final int EVENT_BIND_PHONE_FAIL = EVENT_BASE + 3;

    public static final int EVENT_MODIFY_DEVICE_PROPER_FAIL = EVENT_BASE + 4;

    public static final int EVENT_QUERY_ABILITY_FAIL = EVENT_BASE + 5;

    public static final int EVENT_CALL_REMOTE_REQ_FAIL = 6;

    public static final int EVENT_ADD_PARTY_FAIL = 7;

    public static final int EVENT_SWITCH_MULTI_FAIL = 8;

    public static final int EVENT_CONTACTS_OPERATION_FAIL = EVENT_BASE + 8;

    public static final int EVENT_SET_PHOTO_FAIL = EVENT_BASE + 9;

    /**
     * This event takes offset 11 while EVENT_CALL_FAIL below takes 10, so declaration order does
     * not follow numeric order; compare these events by value, not by position.
     */
    public static final int EVENT_CALLLOG_OPERATION_FAIL = EVENT_BASE + 11;

    public static final int EVENT_CALL_FAIL = EVENT_BASE + 10;

    public static final int EVENT_HANGUP_CALL_FAIL = EVENT_BASE + 12;

    public static final int EVENT_P2P_DETECT_FAIL = EVENT_BASE + 13;

    public static final int EVENT_P2P_ROUTE_CHANGE_FAIL = EVENT_BASE + 14;

    public static final int EVENT_CALL_BREAK = EVENT_BASE + 15;

    public static final int EVENT_CALL_MIGRATE_FAIL = EVENT_BASE + 16;

    public static final int EVENT_CALL_DIAL = EVENT_BASE + 17;

    public static final int EVENT_CALL_PICKUP = EVENT_BASE + 18;

    public static final int EVENT_MESSAGE_SEND = EVENT_BASE + 19;

    public static final int EVENT_P2P_CHANNEL_SWITCH = EVENT_BASE + 20;

    public static final int EVENT_P2P_TRANSFER_DETAIL = EVENT_BASE + 21;

    public static final int EVENT_P2P_HASH_DETAIL = EVENT_BASE + 22;

    public static final int EVENT_P2P_TRANSFER = EVENT_BASE + 23;

    /**
     * The low-MOS events are 907008024 for audio and 907008025 for video.
     */
    public static final int EVENT_AUDIO_MOS_LOW = EVENT_BASE + 24;

    public static final int EVENT_VIDEO_MOS_LOW = EVENT_BASE + 25;

    public static final int EVENT_NETWORK_DELAY = EVENT_BASE + 26;

    public static final int EVENT_UPLINK_VIDEO_CAPTURE = EVENT_BASE + 27;

    public static final int EVENT_UPLINK_SEND = EVENT_BASE + 28;

    public static final int EVENT_UPLINK_ENCODE = EVENT_BASE + 29;

    public static final int EVENT_DOWNLINK_AUDIO_RECV = EVENT_BASE + 30;

    public static final int EVENT_DOWNLINK_VIDEO_RECV = EVENT_BASE + 31;

    public static final int EVENT_DOWNLINK_VIDEO_DECODE = EVENT_BASE + 32;

    public static final int EVENT_AUDIO_VIDEO_LAG = EVENT_BASE + 33;

    public static final int EVENT_P2P_QOS_MEASURE_DETAIL = EVENT_BASE + 34;

    public static final int EVENT_CALL_SCREEN_SHARE_SKETCH = EVENT_BASE + 16;

    /**
     * Offsets 101 and 100 sit well away from the main run, which ends at 34, giving 907008101 and
     * 907008100.
     */
    public static final int EVENT_NET_INFO = EVENT_BASE + 101;

    public static final int EVENT_P2P_PKT_STATISTICS = EVENT_BASE + 100;

    /**
     * Offsets 7 and 6 fill gaps in the EVENT_BASE run that no other EVENT_BASE constant uses,
     * giving 907008007 and 907008006.
     */
    public static final int EVENT_LONG_CONNECTION_BREAK = EVENT_BASE + 7;

    public static final int EVENT_MESSAGE_FAIL = EVENT_BASE + 6;

    /**
     * HA Base
     */
    public static final int HA_EVENT_BASE = 907009000;

    /**
     * HA_EVENT_BASE is exactly 1000 above EVENT_BASE, and the largest EVENT_BASE offset here is
     * 101, so the HA IDs, 907009001 to 907009018 for EVENT_P2P_RELAY, never meet the EVENT_BASE
     * ones.
     */
    public static final int EVENT_CALL_SETUP = HA_EVENT_BASE + 1;

    public static final int EVENT_QOS_REPORT = HA_EVENT_BASE + 2;

    public static final int EVENT_CALL_SETUP_COST = HA_EVENT_BASE + 3;

    public static final int EVENT_DIAL_CALL = HA_EVENT_BASE + 4;

    public static final int EVENT_HMS_EXCEPTION = HA_EVENT_BASE + 5;

    public static final int EVENT_PUSH_MESSAGE = HA_EVENT_BASE + 6;

    public static final int EVENT_CALL_FLOW = HA_EVENT_BASE + 7;

    public static final int EVENT_UPLINK_AUDIO = HA_EVENT_BASE + 8;

    public static final int EVENT_UPLINK_VIDEO = HA_EVENT_BASE + 9;

    public static final int EVENT_DOWNLINK_AUDIO = HA_EVENT_BASE + 10;

    public static final int EVENT_DOWNLINK_VIDEO = HA_EVENT_BASE + 11;

    public static final int EVENT_WORK_STATE = HA_EVENT_BASE + 12;

    public static final int EVENT_TRACE = HA_EVENT_BASE + 13;

    public static final int EVENT_MEDIA_EFFECT = HA_EVENT_BASE + 14;

    public static final int EVENT_CNTOR_STATISTICS = HA_EVENT_BASE + 15;

    public static final int EVENT_UPDATE_VIDEO_PARAM = HA_EVENT_BASE + 16;

    public static final int EVENT_MIGRATE = HA_EVENT_BASE + 17;

    public static final int EVENT_P2P_RELAY = HA_EVENT_BASE + 18;

    /**
     * error type
     */
    public static final int ERRTYPE_REGISTER = 0;

    /**
     * Error types are small codes that start again in each group, so a value such as 1 only has
     * meaning together with the event it is reported with.
     */
    public static final int ERRTYPE_SMSCODE = 1;

    public static final int ERRTYPE_GETOWNDEVICES = 2;

    public static final int ERRTYPE_GETCOMTOKEN = 3;

    public static final int ERRTYPE_DELETEDEVICE = 4;

    /**
     * Although this equals ERRTYPE_REGISTER, it sits in its own group, so the two zeros are told
     * apart by the event, not by the value.
     */
    public static final int ERRTYPE_CALLBREAK_MEDIAERROR = 0;

    /**
     * callReq
     */
    public static final int ERRTYPE_CALL_CREATE_ROOM = 0;

    /**
     * The call-request error types take 0 to 3, from creating a room through accepting.
     */
    public static final int ERRTYPE_CALL_JOIN_ROOM = 1;

    public static final int ERRTYPE_CALL_INVITE = 2;

    public static final int ERRTYPE_CALL_ACCEPT = 3;

    /**
     * The call-log error types take 0 to 2: query, add, delete.
     */
    public static final int ERRTYPE_CALLLOG_QUERY = 0;

    public static final int ERRTYPE_CALLLOG_ADD = 1;

    public static final int ERRTYPE_CALLLOG_DEL = 2;

    /**
     * The contacts error types take 0 to 3: query, add, delete, modify.
     */
    public static final int ERRTYPE_CONTACTS_QUERY = 0;

    public static final int ERRTYPE_CONTACTS_ADD = 1;

    public static final int ERRTYPE_CONTACTS_DEL = 2;

    public static final int ERRTYPE_CONTACTS_MODIFY = 3;

    /**
     * The message error types start at 1, not 0.
     */
    public static final int ERRTYPE_SEND_MESSAGE_FAIL = 1;

    public static final int ERRTYPE_RECV_MESSAGE_FAIL = 2;

    /**
     * The share error types start at 0 for opening, and rejecting ends the group at 4.
     */
    public static final int ERRTYPE_OPEN_SHARE_FAIL = 0;

    public static final int ERRTYPE_CANCEL_SHARE_FAIL = 1;

    public static final int ERRTYPE_CLOSE_SHARE_FAIL = 2;

    public static final int ERRTYPE_ACCEPT_SHARE_FAIL = 3;

    public static final int ERRTYPE_REJECT_SHARE_FAIL = 4;

    public static final int ERRTYPE_OTHER_EXCEPTION = 4;

    public static final int ERRTYPE_RTC_EXCEPTION = 5;

    public static final int ERRTYPE_OPEN_SKETCH_FAIL = 5;

    public static final int ERRTYPE_CLOSE_SKETCH_FAIL = 6;

    public static final int ERRTYPE_SEND_SKETCH_ACTION_FAIL = 7;

    public static final int ERRTYPE_QUERY_SUPPORT_ACTION_FAIL = 8;

    /**
     * The ERRCODE values 201 and 202 are numbered apart from every ERRTYPE code above, all of
     * which are 8 or less.
     */
    public static final int ERRCODE_OPEN_SHARE_TIMEOUT = 201;

    public static final int ERRCODE_MEDIA_CAPTURE_FAIL = 202;

    /**
     * Maps a key's text to its short ID. As a ConcurrentHashMap it allows reads and writes from
     * several threads at once, and it rejects null keys, so get(null) throws NullPointerException
     * instead of returning null.
     */
    private static final Map<String, Short> PARAM_KEY_ID_MAP = new ConcurrentHashMap<>();

    static {
        // j starts at 1, so no registered key has ID 0; each j++ stores the current value and then
        // increments it, and a short is enough because the last ID handed out is 108.
        short j = 1;
        // IDs come only from put order, so adding a put anywhere but at the end renumbers every
        // key after it.
        PARAM_KEY_ID_MAP.put(PARAM_CALL_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_TRACE_ID, j++);
        PARAM_KEY_ID_MAP.put(PARAM_ERROR_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_FAIL_REASON, j++);
        PARAM_KEY_ID_MAP.put(PARAM_VERSION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_PROPERTY_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TRANSFER_DATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_NETWORK_CONSUME, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_ALGORITHM, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_LOCAL_NAT_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_REMOTE_NAT_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SOURCE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DESTINATION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SWITCH_REASON, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TRAVERSAL_RESULT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_NETWORK_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_NETWORK_OPERATION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_WLAN_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_DATA_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_NAT_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_SUPPORT_UPNP, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_SUPPORT_IPV6, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_IN_WHITELIST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_NETWORK_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_NETWORK_OPERATION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_WLAN_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_DATA_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_NAT_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DES_SUPPORT_IPV6, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_FLOW_CONTROL, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TRANSFER_ROUTE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TTL, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_DELAY_TIME, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TRS_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_NAT_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_HANDSHAKE_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_BIND_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_P2P_TIME_COST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_ALL_TIME_COST, j++);
        // Because this put comes after allTimeCost at 40, NATIP gets ID 41.
        PARAM_KEY_ID_MAP.put(PARAM_P2P_NAT_IP, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_TUNNEL_PRIO, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_NETWORK_SPEED, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_SRC_TTL_MODIFIED, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_NAT_IP_CHANGED, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_ROOM_ID, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_PKT_STATISTICS, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_PKT_STATISTICS_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_PKT_STATISTICS_SOCK_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_AUDIO_RTP_CNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_AUDIO_RTCP_CNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_VIDEO_RTP_CNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_VIDEO_RTCP_CNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_AUDIO_RTP_BYTES, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_AUDIO_RTCP_BYTES, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_VIDEO_RTP_BYTES, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_VIDEO_RTCP_BYTES, j++);

        // ntppMetric
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_GET_PARAM_RESULT, j++);
        // getParamResult took 58 just above, so getParamRetry is 59.
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_GET_PARAM_RETRY, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_NETWORK_CONSISTENT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_ASSIST_SURVEY, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_PACKAGEE_LOSS, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_PARAM_CALCULATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_ERR_CODE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_MAPPING_EXIST, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_PERCENTAGE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_NTPP_PACKAGE_NUM, j++);
        // These two are put after packageNum at 67, giving 68 and 69.
        PARAM_KEY_ID_MAP.put(PARAM_CALL_MIGRATE_SOURCE_DEVICE_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_CALL_MIGRATE_DES_DEVICE_TYPE, j++);

        // statics
        PARAM_KEY_ID_MAP.put(PARAM_SUCCESS_COUNT, j++);
        // successCount took 70 on the line above, so failCount is 71 and averageDelay is 72.
        PARAM_KEY_ID_MAP.put(PARAM_FAIL_COUNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_AVERAGE_DELAY, j++);

        // metric
        PARAM_KEY_ID_MAP.put(PARAM_RECV_BIT_RATE, j++);
        // recvBitRate took 73, so delay is 74, jitter 75, lossRate 76 and rtpLoss 77.
        PARAM_KEY_ID_MAP.put(PARAM_DELAY, j++);
        PARAM_KEY_ID_MAP.put(PARAM_JITTER, j++);
        PARAM_KEY_ID_MAP.put(PARAM_LOSS_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_RTP_LOSS, j++);

        PARAM_KEY_ID_MAP.put(PARAM_RECV_RESOLUTION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_RECV_FRAME_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_JB_CURRENT_DEPTH, j++);
        PARAM_KEY_ID_MAP.put(PARAM_TYPE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_CAP_RESOLUTION, j++);

        PARAM_KEY_ID_MAP.put(PARAM_CAP_FRAME_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_AUDIO_SEND_BIT_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_REDUNDANCY_LEVEL, j++);
        PARAM_KEY_ID_MAP.put(PARAM_SEND_RESOLUTION, j++);
        PARAM_KEY_ID_MAP.put(PARAM_SEND_FRAME_RATE, j++);

        PARAM_KEY_ID_MAP.put(PARAM_VIDEO_SEND_BIT_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_ENC_BIT_RATE, j++);
        PARAM_KEY_ID_MAP.put(PARAM_MEAN_DECODE_DELAY, j++);
        PARAM_KEY_ID_MAP.put(PARAM_RECV_BUFF_LENGTH, j++);
        PARAM_KEY_ID_MAP.put(PARAM_RETRANS_BIT_RATE, j++);

        PARAM_KEY_ID_MAP.put(PARAM_DEC_ERROR_CNT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_RTP_LOSS10, j++);
        PARAM_KEY_ID_MAP.put(PARAM_LAG_TIME, j++);

        // qos
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_START, j++);
        // qosStart took 96, so qosResult is 97, and the QoS puts end with remoteLossRate at 107.
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_RESULT, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_IS_GOOD, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_TIME_DELAY, j++);

        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_LOCAL_JITTER, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_LOCAL_MAX_JITTER, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_LOCAL_BANDWIDTH, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_LOCAL_LOSS_RATE, j++);

        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_REMOTE_JITTER, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_REMOTE_MAX_JITTER, j++);
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_REMOTE_BANDWIDTH, j++);
        // After this put j is 108; the UEMsg put below uses j without incrementing it, so UEMsg
        // gets 108 and j stays at 108.
        PARAM_KEY_ID_MAP.put(PARAM_P2P_QOS_REMOTE_LOSS_RATE, j++);

        // UEMsg
        PARAM_KEY_ID_MAP.put(PARAM_UE_MSG, j);
    }

    /**
     * Private, so the class is reached only through its static fields and its accessor.
     */
    private MonitorConstants() {
    }

    /**
     * Returns the one shared map, not a copy, so a put or remove made through it changes the IDs
     * that every other caller sees. A lookup of an unregistered key returns null, and a lookup of
     * null throws NullPointerException.
     */
    public static Map<String, Short> getParamKeyIdMap() {
        return PARAM_KEY_ID_MAP;
    }
}
