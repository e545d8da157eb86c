/*
 * Holds the fixed BC ID strings for multi-party query and join. The nested MpReasonCode holds the
 * reason codes: local results 0 to 10, which getReasonDesc turns into text, and server-side codes
 * 500 to 508.
 */
package com.huawei.caas.mpc.utils;

/**
 * MultiParty Constants
 */
public class MpConstants {
    /**
     * These are constant strings shared by every caller, unlike the per-session BC IDs that
     * MpcExHandler takes from session room IDs.
     */
    public static final String MP_QUERY_DEFAULT_BC_ID = "bcid-mp-query-default-000000000000000000000000000000000000000000";

    public static final String MP_JOIN_DEFAULT_BC_ID = "bcid-mp-join-default-0000000000000000000000000000000000000000000";

    private MpConstants() {
    }

    /**
     * MpReasonCode
     */
    public static class MpReasonCode {
        /**
         * 成功
         */
        public static final int SUCCESS = 0;

        /**
         * 失败
         */
        public static final int FAIL = 1;

        /**
         * 查询多方列表失败
         */
        public static final int QUERY_FAIL = 2;

        /**
         * 邀请更多人
         */
        public static final int INVITE_MORE = 3;

        /**
         * 参数错误
         */
        public static final int PARAM_ERROR = 4;

        /**
         * 禁止
         */
        public static final int FORBID = 5;

        /**
         * 没有有效的参与方
         */
        public static final int NO_VALID_NEW_PARTY = 6;

        /**
         * 发送invite失败
         */
        public static final int SEND_INVITE_FAILED = 7;

        /**
         * 对端切换中
         */
        public static final int REMOTE_SWITCHING = 8;

        /**
         * 对端不支持多方呼叫
         */
        public static final int REMOTE_NOT_SUPPORT_MULTI_PARTY_CALL = 9;

        /**
         * 没有可用的rtx引擎
         */
        public static final int NO_AVAILABLE_RTX_ENGINE = 10;

        /**
         * 正常处理
         */
        public static final int MP_PERMIT = 500;

        /**
         * 禁止
         */
        public static final int MP_FORBID = 501;

        /**
         * 会议人数达到上限
         */
        public static final int MP_MAX_PARTICIPANTS = 502;

        /**
         * 会议属于其它设备
         */
        public static final int MP_ANSWERED_BY_OTHER_DEVICES = 503;

        /**
         * 会议被其它设备拒绝
         */
        public static final int MP_REJECTED_BY_OTHER_DEVICES = 504;

        /**
         * 在其它设备已加入会议
         */
        public static final int MP_JOINED_BY_OTHER_DEVICES = 505;

        /**
         * bcid验证失败
         */
        public static final int MP_VERIFICATION_FAILED = 506;

        /**
         * 会议已存在
         */
        public static final int MP_ALREADY_EXISTS = 507;

        /**
         * 会议记录不存在
         */
        public static final int MP_NOT_EXISTS = 508;

        /**
         * getReasonDesc
         *
         * @param code code
         * @return String
         */
        public static String getReasonDesc(int code) {
            // Only the local codes 0 to 10 have text, and every 500-range code falls to "unknown".
            // For example, getReasonDesc(5) gives "forbid" but getReasonDesc(501) gives "unknown".
            switch (code) {
                case SUCCESS:
                    return "success";
                case FAIL:
                    return "fail";
                case QUERY_FAIL:
                    return "query fail";
                case INVITE_MORE:
                    return "invite more";
                case PARAM_ERROR:
                    return "param error";
                case FORBID:
                    return "forbid";
                case NO_VALID_NEW_PARTY:
                    return "no valid new party";
                case SEND_INVITE_FAILED:
                    return "send invite failed";
                case REMOTE_SWITCHING:
                    return "remote is switching";
                case REMOTE_NOT_SUPPORT_MULTI_PARTY_CALL:
                    return "remote not support multi-party call";
                case NO_AVAILABLE_RTX_ENGINE:
                    return "no available rtx engine";
                default:
                    return "unknown";
            }
        }
    }
}
