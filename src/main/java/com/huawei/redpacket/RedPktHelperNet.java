/*
 * Groups the callback interfaces used by red-packet network requests with the service endpoint
 * paths they target. The paths are host-relative strings for opening, creating, querying and
 * deleting packets and records, plus file download and pay balance, and BUNDLE_KEY_RESULT names a
 * bundle key. The class adds nothing beyond these constants and what it inherits from
 * UniCodeTable.
 */
package com.huawei.redpacket;

import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.redpacket.model.OpenRedPacketResp;
import com.huawei.redpacket.utils.UniCodeTable;

public class RedPktHelperNet extends UniCodeTable {

    /**
     * Reports whether creating a packet succeeded, with a message and the request that was built.
     */
    public interface SendCallback {
        void onPayed(boolean result, String resultMsg, CreateRedPacketReq redPacketReq);
    }

    /**
     * Delivers an error code together with the parsed open-packet response.
     */
    public interface TakeCallback {
        void onCompleted(int err, OpenRedPacketResp resp);
    }

    /**
     * Delivers an error code together with the raw response text.
     */
    public interface RequestCallback {
        void onQueried(int err, String resp);
    }

    public static final String BUNDLE_KEY_RESULT = "result";

    public static final String URL_OPEN = "/dsc-rpms-service/v2/openRedPacket";

    public static final String URL_CREATE = "/dsc-rpms-service/v1/createRedPacket";

    public static final String URL_FILE_DOWNLOAD = "/dsc-mts-service/v1/fileDownload";

    public static final String URL_QUERY_DETAIL = "/dsc-rpms-service/v1/queryRedPacketDetail";

    public static final String URL_QUERY_HISTORY_DETAIL =
            "/dsc-rpms-service/v1/queryHistoryRedPacketDetail";

    public static final String URL_QUERY_SEND_HISTORY_DETAIL =
            "/dsc-rpms-service/v1/queryRedPacketSendHistory";

    public static final String URL_QUERY_ACCEPT_HISTORY_DETAIL =
            "/dsc-rpms-service/v1/queryRedPacketAcceptHistory";

    public static final String URL_DELETE_RECEIVE_RECORD =
            "/dsc-rpms-service/v1/deleteRedPacketReceiveRecord";

    public static final String URL_DELETE_SEND_RECORD =
            "/dsc-rpms-service/v1/deleteRedPacketSendRecord";

    public static final String URL_QUERY_SEND_STATUS = "/dsc-rpms-service/v1/querySendRedPacketStatus";

    public static final String URL_GET_PAY_BALANCE = "/dsc-rpms-service/v1/getPayBalance";

}
