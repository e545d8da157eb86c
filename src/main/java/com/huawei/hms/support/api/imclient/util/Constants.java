/*
 * Groups the IM client's shared constants: the API name and two package names, the StatusCodeEnum
 * error codes with their reason texts, and integer value sets for message content types, message
 * status, group change operations, API levels, a do-not-disturb switch and UI targets.
 * StatusCodeEnum derives each numeric code from where the constant is declared, so the order of
 * its constants is part of the code values callers see.
 */
package com.huawei.hms.support.api.imclient.util;

/**
 * 常量
 *
 */
public class Constants {
    public static final String API_NAME = "HuaweiIm.API";

    /**
     * Same value as the package DownloadFileHelper grants its file URI permissions to.
     */
    public static final String HMS_PACKAGE_NAME_1 = "com.huawei.hwid";

    public static final String HMS_PACKAGE_NAME_2 = "com.huawei.hms";

    public static final int SNS_SDK_VERSION_CODE = 50200300;

    /**
     * 错误码定义
     */
    public enum StatusCodeEnum {
        /**
         * 错误码枚举
         */
        OK("") {
            // OK overrides the base formula so success is reported as 0, its ordinal as the first
            // constant.
            @Override
            public int getCode() {
                return ordinal();
            }
        },
        /**
         * 错误的码枚举
         */
        ERROR("") {
            // ERROR ignores its position and always reports -1, so the enum never produces
            // ERROR_BASE itself.
            @Override
            public int getCode() {
                return -1;
            }
        },
        /**
         * hwid not login
         */
        HWID_UNLOGIN("hwid is not login. "),
        /**
         * invalid param
         */
        INVALID_PARAM("invalid param. "),
        /**
         * module not register to server
         */
        FAILED_MODULE_NOT_REGISTER("module not register to server"),
        /**
         * not register connection callback
         */
        INVALID_CONNECTION_CALLBACK("not set connection callback"),
        /**
         * not register msg callback
         */
        INVALID_MESSAGE_CALLBACK("not set message callback"),
        /**
         * sql exception error
         */
        SQL_EXCEPTION("SQL execute exception. "),
        /**
         * imsdk offline
         */
        IMSDK_OFFLINE("imsdk offline. "),

        /**
         * Network is unavailable
         */
        NETWORK_ERROR("network not connection"),
        /**
         * Server response error
         */
        HTTP_REQUEST_ERROR("http response code failed"),
        /**
         * File invalid
         */
        FILE_URI_UN_VALID("file uri unValid"),
        /**
         * MTS get token error
         */
        LOGIN_MTS_ERROR("login MTS failed"),
        /**
         * 不支持发送文件类型
         */
        FILE_TYPE_UNSUPPORTED("unsupported file type"),
        /**
         * 服务端校验参数无效
         */
        SERVER_CHECK_PARAM_INVALID("server check param invalid");

        /**
         * 错误返回码
         */
        public static final int ERROR_BASE = 907134000;

        private final String reason;

        private int code;

        /**
         * Only the reason text is stored; the numeric code is computed on each getCode call.
         */
        StatusCodeEnum(String reason) {
            this.reason = reason;
        }

        /**
         * Default for every constant from HWID_UNLOGIN onward: ordinal plus ERROR_BASE minus one,
         * so HWID_UNLOGIN (ordinal 2) gives 907134001 and FILE_URI_UN_VALID (ordinal 11) gives
         * 907134010, the value DownloadFileHelper hard-codes for an invalid file path. Inserting
         * or reordering constants shifts every later code, so new ones belong at the end.
         */
        public int getCode() {
            return ordinal() + ERROR_BASE - 1;
        }

        /**
         * Returns the text passed to the constructor; OK and ERROR were given an empty string.
         */
        public String getReason() {
            return reason;
        }
    }

    /**
     * Content kinds numbered 0 to 17 without gaps, with 0 kept for a type that matches none of the
     * others.
     */
    public interface MessageContentType {
        int UNKNOWN = 0;
        // 文本
        int TEXT = 1;
        // 图片
        int PHOTO = 2;
        // 名片
        int CARD = 3;
        // 语音
        int AUDIO = 4;
        // 视频
        int VIDEO = 5;
        // 文件
        int FILE = 6;
        // 提示信息
        int TIPS = 7;
        // 自定义
        int CUSTOMIZED = 8;
        // 撤回
        int RETRACT = 9;
        // 链接
        int LINK = 10;
        // 智能助理
        int ASSISTANT = 11;
        // 群成员变更消息
        int GP_MEM_CHANGE = 12;
        // 群信息变更消息
        int GP_INFO_CHANGE = 13;
        // 送达回执
        int ACK = 14;
        // 加密
        int ENCRYPT = 15;
        // 位置父类型
        int LOCATION = 16;
        // 通知
        int NOTIFY = 17;
    }

    /**
     * 消息回调状态
     */
    public interface MsgStatus {
        // 已发送消息
        int SEND_MSG = 1;
        // 已接收消息
        int RECEIVED_MSG = 2;
        // 草稿消息
        int MESSAGE_DRAFT = 3;
    }

    /**
     * 群变更标识
     */
    public interface GroupMemberChangeOpType {
        /**
         * Creating a group is 0; the change operations run consecutively from 0 to 8.
         */
        int OP_CREATE_GROUP = 0;

        //解散群
        int OP_DISSOLVE_GROUP = 1;

        //群主删除群成员
        int OP_DEL_GROUP_MEMBER = 2;

        //群主邀请普通群成员
        int OP_INVITE_JOIN_COMMON_GROUP = 3;

        //自己同意加入家庭群
        int OP_AGREE_JOIN_FAMILY = 4;

        //群员搜索到群后，主动申请入群
        int OP_JOIN_COMMON_GROUP = 5;

        //用户主动退群
        int OP_QUIT_GROUP = 6;

        //手机或WEB主账号邀请副账号入群
        int OP_COMMON_GROUP_INVITE = 7;

        //用户自己同意加入普通群
        int OP_AGREE_JOIN_COMMON_GROUP = 8;
    }

    /**
     * Levels one through nine, each constant equal to the number in its name.
     */
    public interface ApiLevelCode {

        int API_LEVEL_ONE = 1;

        int API_LEVEL_TWO = 2;

        int API_LEVEL_THREE = 3;

        int API_LEVEL_FOUR = 4;

        int API_LEVEL_FIVE = 5;

        int API_LEVEL_SIX = 6;

        int API_LEVEL_SEVEN = 7;

        int API_LEVEL_EIGHT = 8;

        int API_LEVEL_NINE = 9;
    }

    /**
     * The switch is on at 1 and off at 0.
     */
    public interface DisturbValue {
        int SWITCH_ON = 1;

        int SWITCH_OFF = 0;
    }

    /**
     * Two UI targets, single chat at 0 and group chat at 1.
     */
    public interface UiIntentType {
        /**
         * 显示单聊界面
         */
        int UI_SINGLE_CHAT = 0;

        /**
         * 显示群聊界面
         */
        int UI_GROUP_GROUP = 1;
    }
}
