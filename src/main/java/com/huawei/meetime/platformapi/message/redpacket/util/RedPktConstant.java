/*
 * Gathers the string keys, page paths, event names and numeric codes of the red packet feature as
 * public static final literals. Java inlines these compile-time constants into every class that
 * reads them, so a changed value reaches those classes only after they are recompiled. No constant
 * is computed, and some values repeat: PARAM_RP_STATUS and RP_STATUS both hold "rpStatus", and
 * both REQUEST_CODE_* values also appear in RedPktReqConstant.
 */
package com.huawei.meetime.platformapi.message.redpacket.util;

public class RedPktConstant {

    public static final String KEY_CAPABILITY_SET_SWITCH = "capabilitySetSwitch";
    /**
     * 配置网络数据解析参数
     */
    public static final String NET_DATA = "netData";

    public static final String MSG_LIST = "msgList";
    /**
     * 三方小程序：创建红包页面
     */
    public static final String PAGE_RED_PKT_CREATE = "pages/create_pkt/create_pkt";
    /**
     * 三方小程序：红包领取页面
     */
    public static final String PAGE_RED_PKT_OPEN = "pages/open_pkt/open_pkt";
    /**
     * 语音红包
     */
    public static final String PAGE_VIDEO_PKT_OPEN = "pages/open_pkt/open_pkt_video";
    /**
     * 三方小程序：红包详情页面
     */
    public static final String PAGE_RED_PKT_DETAIL = "pages/detail/detail";
    /**
     * 三方小程序：红包领取记录
     */
    public static final String PAGE_RED_PKT_RECORD = "pages/record/record";

    /**
     * The PARAM_* strings are the key names themselves, and only the value is seen at runtime.
     * Renaming a constant is harmless, but editing its value changes every key built from it.
     */
    public static final String PARAM_CREATE_STATUS = "createStatus";
    public static final String PARAM_COME_FROM = "comeFrom";
    public static final String PARAM_BLOCK_ITEM = "blockItem";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_CURRENCY = "currency";
    public static final String PARAM_REMARK = "remark";
    public static final String PARAM_MEMBER_COUNT = "memberCount";
    public static final String PARAM_SWITCH = "switch";

    /**
     * 发送页面状态消息时，红包类型
     */
    public static final String PARAM_RED_PACKET_TYPE = "redPacketType";
    /**
     * 发送页面状态消息时，红包的ID
     */
    public static final String PARAM_MESSAGE_ID = "MessageId";
    public static final String PARAM_RED_PACKET_INFO = "redPacketInfo";
    public static final String PARAM_RED_PACKETID = "redPacketId";
    public static final String PARAM_USER_NAME = "userName";
    public static final String PARAM_USER_PHOTO = "userPhoto";
    public static final String PARAM_IS_FIRST_OPEN = "isFirstOpen";
    public static final String PARAM_OUT_RANG = "outRang";
    public static final String PARAM_EXT_INFO = "extInfo";
    public static final String PARAM_EVENT = "event";
    public static final String PARAM_RES_PATH_PREFIX = "resPathPrefix";
    public static final String PARAM_CUSTOM_EMOJI_POSITION= "customEmojiPosition";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_FROM = "requestFrom";
    public static final String PARAM_EMOTICON = "emoticon";
    public static final String PARAM_OPEN_REQUESTED = "openRequested";
    public static final String PARAM_OPRN_PA_FOR_IN_CALL = "openPaForInCall";
    /**
     * 支付结果
     */
    public static final String PARAM_PAY_RESULT = "payResult";
    public static final String PARAM_LIMIT_VALUE = "limitValue";
    public static final String PARAM_STATUS_BAR_HEIGHT = "statusBarHeight";
    public static final String PARAM_IS_MAGIC_WINDOW = "isMagicWindow";
    public static final String PARAM_STANDARD_EMOTICONS_PATH = "standardEmoticonsPath";
    public static final String PARAM_EMOTICON_DOWNLOAD_INFO = "emoticonDownloadInfo";
    public static final String PARAM_DELETE_DATA = "deleteData";
    public static final String PARAM_KEY_EMOT_TYPE = "emotType";
    public static final String PARAM_KEY_EVENT_TYPE = "eventType";
    public static final String PARAM_KEY_EMOT_CONTENT = "emotContent";
    public static final String PARAM_REQ_CODE = "reqCode";
    public static final String PARAM_CAAS_KIT_NET_CODE = "caasKitNetCode";
    /**
     * 视频红包消息对象
     */
    public static final String PARAM_VIDEO_OBJ = "videoRedMsgObj";
    public static final String PARAM_HW_PAY_SWITCH = "hwPaySwitch";
    public static final String PARAM_DEVICE_TYPE = "deviceType";
    public static final String PARAM_IS_PAD_FOLD = "isPadFold";
    public static final String PARAM_MAX_AMOUNT = "maxAmount";
    public static final String PARAM_MAX_COUNT = "maxRedPacketCount";
    public static final String PARAM_MAX_TOTAL_AMOUNT = "maxTotalAmount";
    public static final String PARAM_MIN_AMOUNT = "minAmount";
    public static final String PARAM_NOTIFY_CODE = "notifyCode";
    public static final String PARAM_OPENED_RESULT = "openedResult";
    public static final String PARAM_PA_JSON = "paJson";
    /**
     * Holds the same "rpStatus" string as RP_STATUS below. Code that reads either constant gets
     * one identical key, so the two cannot be told apart at runtime.
     */
    public static final String PARAM_RP_STATUS = "rpStatus";
    public static final String PARAM_SAFE_PADDING = "safePadding";
    public static final String PARAM_SHOW_EMOTICON = "showEmoticon";
    public static final String PARAM_WALLET_FOR_GUIDE = "isWalletForGuide";
    public static final String PARAM_WALLET_FOR_RESULT = "isWalletForResult";



    public static final String ACCOUNT_ID = "accountId";
    /**
     * RED_PACKET_GRAB and RED_PACKET_OPEN are upper-case values with underscores, unlike the
     * camel-case keys, and String.equals is case-sensitive.
     */
    public static final String RED_PACKET_GRAB = "RED_PACKET_GRAB";
    public static final String RED_PKT_STATUS = "redPacketStatus";
    public static final String RP_STATUS = "rpStatus";
    public static final String RED_PACKET_OPEN = "RED_PACKET_OPEN";
    public static final String RETRY_TIMES = "retryTimes";
    public static final String TIME_INTERVAL = "timeInterval";
    public static final String SERVER_TIME = "serverTime";
    /**
     * 红包风控
     */
    public static final String RED_PACKET_RISK_CTRL = "RED_PACKET_RISK_CTRL";
    /**
     * 陌生人风险提示
     */
    public static final String STRANGER_RISK_NOTIFY_KEY = "stranger_risk_notify";
    /**
     * 收发金额风险提示
     */
    public static final String TRANSACTION_RISK_REMIND = "TRANSACTION_RISK_REMIND";
    public static final int MONEY_SIZE_1 = 10;
    public static final int MONEY_SIZE_2 = 100;
    // 日期时间的转换格式
    public static final String FORMAT_YYMMDD_HHMMSS = "yyyy.MM.dd HH:mm:ss";
    /**
     * RPMS 配置信息
     */
    public static final String TRS_RPMS_CONFIG = "rpmsConfig";
    /**
     * FA资源文件 存储的文件夹路径
     */
    public static final String FA_RES_DIR  = "fa_resource";

    /**
     * 两位小数
     */
    public static final String FORMAT_AMOUNT = "%.2f";
    /**
     * 普通红包
     */
    public static final int RED_TYPE_COMMON = 0;
    /**
     * 语音红包
     */
    public static final int RED_TYPE_VIDEO = 1;
    /**
     * 单聊 固定金额红包
     */
    public static final int RED_PKT_TYPE_SINGLE_FIXED = 1;
    /**
     * 群聊 专属红包
     */
    public static final int RED_PKT_TYPE_GROUP_EXCLUSIVE = 4;

    /**
     * 群聊 拼手气红包
     */
    public static final int RED_PKT_TYPE_GROUP_RANDOM = 2;
    /**
     * 群聊 普通金额红包
     */
    public static final int RED_PKT_TYPE_GROUP_FIXED = 3;
    /**
     * Prepended to an absolute path, which already starts with a slash, this yields three slashes
     * after the colon, the usual form of a local file URI.
     */
    public static final String FILE_PATH_PREFIX = "file://";
    /**
     * The four PAGE_STATUS_* values are plain strings, and nothing here limits a page status to
     * these four.
     */
    public static final String PAGE_STATUS_INIT = "onInit";
    public static final String PAGE_STATUS_SHOW = "onShow";
    public static final String PAGE_STATUS_DESTROY = "onDestroy";
    public static final String PAGE_STATUS_HIDE = "onHide";
    /**
     * 延时下载图片表情
     */
    public static final long DELAY_DOWNLOAD_IMG_EMOTICON = 300;

    /**
     * 定制表情文件，后缀
     */
    public static final String SUFFIX_ORIGIN = "_origind";
    /**
     * With a base name "smile", the two suffixes give "smile_origind" and "smile_thumbd".
     */
    public static final String SUFFIX_THUMB = "_thumbd";

    /**
     * FILE_TYPE_EMOTICON is 4, the same number as RED_PKT_STATUS_OPEN_PROCESSING and
     * RED_PKT_TYPE_GROUP_EXCLUSIVE, so an int alone cannot tell these scales apart.
     */
    public static final int FILE_TYPE_EMOTICON = 4;
    /**
     * The EMOJI_TYPE_* scale runs from -1 to 2. The invalid marker is negative, so it cannot
     * collide with the valid types 0, 1 and 2, and an int left at 0 reads as standard, not
     * invalid.
     */
    public static final int EMOJI_TYPE_INVALID = -1;
    public static final int EMOJI_TYPE_STANDARD = 0;
    public static final int EMOJI_TYPE_AUDIO = 1;
    public static final int EMOJI_TYPE_IMAGE = 2;
    /**
     * 红包状态
     */
    public static final int RED_PKT_STATUS_UNOPENED = 0;
    /**
     * With UNOPENED at 0, the statuses run from 0 to 4 in declaration order, so an int status that
     * is never set reads as unopened.
     */
    public static final int RED_PKT_STATUS_OPENED = 1;
    public static final int RED_PKT_STATUS_NONE_LEFT = 2;
    public static final int RED_PKT_STATUS_EXPIRED = 3;
    /**
     * Open processing
     */
    public static final int RED_PKT_STATUS_OPEN_PROCESSING = 4;

    /**
     * Same values, 160 and 161, as the matching constants in RedPktReqConstant. Changing one copy
     * without the other leaves the two classes disagreeing.
     */
    public static final int REQUEST_CODE_CREATE_RED_PACKET = 160;
    public static final int REQUEST_CODE_OPEN_RED_PACKET = 161;
}
