/*
 * Holds shared int and String constants with no methods or state. They cover callback types, send
 * and receive statuses, system statuses, message types, cause codes, event results, field names
 * and status strings. Callers compare values against these fields. Number values are reused across
 * groups, so a value has meaning only within its own group: 0 is SEND_STATUS_SUCC,
 * SYS_STATUS_NONE, SERVICE_CB_SEND_STATUS, NOT_SUPPORT_RECEIVE_SMC and SMC_MSG_TYPE_EMERGENCY at
 * once.
 */
package com.huawei.meetime.hismc.framework.utils;

public class SmcConst {
    public static final String AUTHORITY = "com.huawei.meetime.provider.hismc";
    public static final int NOT_SUPPORT_RECEIVE_SMC = 0;
    public static final int SUPPORT_RECEIVE_SMC = 1;
    public static final int KEY_VALID = 1;

    /**
     * 模式
     */
    public static final int NORMAL_SEARCH_MODE = 1;     // 正常搜星
    /**
     * The two mode values are 1 and 2; no mode constant uses 0.
     */
    public static final int DIRECT_SEND_SEARCH_MODE = 2;    // 直达号发送

    /**
     * Hicall 对上主UI  通信类型
     */
    public static final int SERVICE_CB_SEND_STATUS = 0;     //发送状态切换
    public static final int SERVICE_CB_SYSTEM_STATUS = 1;     //系统状态切换
    public static final int SERVICE_CB_RECIVER_MESSAGE = 2;     //接收短消息
    public static final int SERVICE_CB_SATE_INFO = 3;     //卫星状态信息
    public static final int SERVICE_CB_CALI_IFNO = 4;     //卫星校准状态
    /**
     * Callback types run from 0 to 5 without gaps, so the next free value is 6.
     */
    public static final int SERVICE_CB_SERVICE_STATUS = 5;     //服务状态

    /**
     * 卫星校准状态
     */
    public static final int  ACCURACY_CANUSE = 2;     //卫星校准后可以进行发送操作
    /**
     * Only 2 and 3 are defined here. ACCURACY_CANUSE is lower than ACCURACY_FINISH, so a test such
     * as value >= ACCURACY_CANUSE accepts both.
     */
    public static final int  ACCURACY_FINISH = 3;     //卫星校准完毕

    /**
     * 发短消息的状态
     */
    public static final int SEND_STATUS_SUCC = 0;       //发送短消息成功状态
    public static final int SEND_STATUS_SENDING = 32;       //发送短消息中状态
    public static final int SEND_STATUS_FAIL = 64;       //发送短消息失败状态
    /**
     * Send statuses are 0, 32, 64 and 128, which are not consecutive; no value from 1 to 31 is a
     * send status, so statuses must be matched against these exact values.
     */
    public static final int SEND_STATUS_SENT = 128;    //已发送状态,等待接收回复

    /**
     * 发送短消息定位出错原因
     */
    public static final int SEND_SYSTEM_EMABLE_TIMEOUT = 8;    //系统未准备就绪时超时  进入等待流程
    public static final int SEND_USER_OPERATE_TO_QUIT = 6;    //用户主动退出发送
    public static final int SEND_LOCATE_TIMEOUT = 9;    //定位失败，非中国地区，请到开阔地再试
    /**
     * CALL_SEND_FAILED is negative, so it cannot collide with the send statuses above, which are
     * all 0 or greater.
     */
    public static final int CALL_SEND_FAILED = -1;    //HiCall模块调用发送的结果错误

    /**
     * 接收短消息的状态，和消息接收界面保持同步
     */
    public static final int  RECEIVER_STATUS_SUCCESS = 1;       //接收信息成功 代表界面接收信息界面成功
    public static final int  RECEIVER_STATUS_FAIL = 27;       //接收信息失败 代表接界面接收信息界面失败
    public static final int  RECEIVER_STATUS_RECEIVING = 3;       //接收信息中 代表界面接收信息界面，正在接收
    /**
     * Receive statuses are 1, 3, 27 and 36, which are not consecutive and overlap other groups;
     * for example, 1 is also SYS_STATUS_ENABLE.
     */
    public static final int  RECEIVER_STATUS_NULL = 36;         //界面接收信息界面没有接收过短消息，或者无效

    /*
     * 系统可用状态， 1：开机时，gps可用，卫星短消息线程可用
     * 0：系统不可用
     * 2：开机时，gps不可用，卫星短消息线程不可用
     */
    public static final int SYS_STATUS_NONE = 0;
    public static final int SYS_STATUS_ENABLE = 1;
    public static final int SYS_STATUS_DISABLE = 2;
    public static final int SYS_STATUS_WAIT_SEARCH_SATELLITE= 3;
    public static final int SYS_STATUS_SEARCHING_SATELLITE = 4;
    public static final int SYS_STATUS_SEARCH_SATELLITE_SUCC = 5;
    public static final int SYS_STATUS_SEARCH_SATELLITE_FAIL = 6;
    public static final int SYS_STATUS_RESOURCE_PREPARE = 7; //华为云配置、引擎和数据状态准备就绪
    public static final int SYS_STATUS_WAIT_ACK = 8; //等待发送ACK
    /**
     * System statuses run from 0 to 9 without gaps.
     */
    public static final int SYS_STATUS_WAIT_MSG_RECEIVE= 9; //等待接收回复短信
    //卫星短消息字段属性
    public static final String HAS_SMC_AUTHENTICATION_EXPIRATION = "keyexpirationtime";     // 是否存在密钥过期时间 ;
    public static final String SMC_NUM = "senderNumber";     //短消息发送方号码
    public static final String SMC_MESSAGE = "message";   //短消息内容
    public static final String BIT_LENGTH = "bitLen";   // 卫星模组 短消息写入modem 的bit比特长度
    public static final String STATUS = "status";   // 短信状态
    public static final String SEND_ABILITY = "sendcapability";   // 支持的发送模式
    public static final String SEND_INDEX = "idx";   // 消息编号，int


    //发短信原因
    public static final String CAUSE = "cause";   //失败原因

    //短消息类型
    public static final int SMC_MSG_TYPE_EMERGENCY = 0;   //紧急呼叫
    public static final int SMC_MSG_TYPE_LOCATION = 1;   //个人定位
    public static final int SMC_MSG_TYPE_COMMUNICATION = 2;   //短信通信
    public static final int SMC_MSG_TYPE_MAIL_QUERY = 3;   //邮箱查询
    public static final int SMC_MSG_TYPE_MAIL_SUCC_ACK = 4;   //邮箱查询成功ACK
    public static final int SMC_MSG_TYPE_MAIL_FAIL_ACK = 5;   //邮箱查询失败ACK
    /**
     * Message types run from 0 to 6, and the three ACK types 4 to 6 follow the mail query type 3.
     */
    public static final int SMC_MSG_TYPE_MAIL_EMPTY_ACK = 6;   //邮箱查询为空ACK

    //发送短信失败原因,卫星短消息自己定义的前缀SMC_TAG_
    public static final String SMC_TAG = "SMC_TAG_";
    public static final int DEFAULT_CAUSE_CODE = 0;

    public static final int SMC_MSG_TYPE_NO_REWARD = 330;   //没有剩余次数
    /**
     * 330 and 331 lie outside the 100000 range used by SmcSendStatusCauseConst, so the two sets of
     * cause codes do not collide.
     */
    public static final int SMC_MSG_TYPE_REWARD_EXPIRED = 331;   //没有剩余次数（已过期）

    public static final String EVENT_REV_SUCCESS = "0";   //接收ACK成功
    public static final String EVENT_REV_FAIL_SEARCHING = "1";
    public static final String EVENT_REV_FAIL_NO_CONTENT = "2";
    public static final String EVENT_REV_MAIL_FAIL_ACK = "3";
    public static final String EVENT_REV_SYSTEM_ERROR = "4";
    public static final String EVENT_REV_SEND_ERROR = "5";
    /**
     * Event results are the Strings "0" to "6", so they must be compared with equals; == on
     * strings compares identity, not text.
     */
    public static final String EVENT_REV_EMPTY_ACK = "6";

    public static final String ACTION_SEARCH_DIALOG_CLOSE = "action_dialog_close_search"; // 关闭搜星对话框
    public static final String HAS_RECEIVED_SMC_MESSAGE = "has_smc_received_or_sent_messages"; // 收到的卫星短消息


    /***************************************卫星通信权益获取场景 start******************************************************************/
    //场景1：点击“卫星通信”入口 --发送“卫星短消息设置界面”fragment 与 airSyncFreeRewardInfoDialog
    public static final int REWARD_INFO_GET_SCENARIO_SMC_FIRST_SYN_DIALOG = 1;
    //场景2：点击“专属对话”，点击“国家安全”
    public static final int REWARD_INFO_GET_SCENARIO_SERVICE_ACCOUNT_CHAT_FRAGMENT = 2;
    //场景3：点击“专属对话”，点击右上角"设置"，进入详情界面
    public static final int REWARD_INFO_GET_SCENARIO_OFFICIAL_ACCOUNT_SETTING_FRAGMENT = 3;
    //场景4：点击“卫星通信”入口，“卫星短消息设置界面”fragment 上方的剩余条数.两个场景公用一个 querySmcRemainingRewardDialog
    public static final int REWARD_INFO_GET_SCENARIO_QUERY_REMAINING_REWARD_DIALOG = 4;

    //程序的第一次使用
    public static final String PREF_KEY_BEIDOU_FIRST_USE= "pref_key_beidou_first_use";

    /***************************************卫星通信权益获取场景 end********************************************************************/

    //卫星系统权限默认值
    public static final int SATELLITE_DATE_OVER_TIME = 1;

    // 北斗免费权益状态
    public static final String BEIDOU_STATUS_DEFAULT = "";
    // 试用期能够发送消息状态
    public static final String BEIDOU_STATUS_TRIAL = "trial";
    public static final String BEIDOU_STATUS_COMMERCIAL = "commercial";
    public static final String BEIDOU_STATUS_TRIAL_DISABLED = "trial-disabled";
    public static final String BEIDOU_STATUS_COMMERCIAL_DISABLED = "commercial-disabled";
    public static final String BEIDOU_STATUS_TRIAL_RETIRED = "trial-retired";
    /**
     * Status values are exact lower-case strings, with -disabled and -retired suffixes on the
     * trial and commercial forms, so a match needs String.equals on the exact text.
     */
    public static final String BEIDOU_STATUS_COMMERCIAL_RETIRED = "commercial-retired";
    // 传感器
    public static final int SENSOR_DELAY_TIME = 50 * 1000;
}
