/*
 * Holds the shared int and string constants of the messaging model: result codes, message
 * operation types, content types, chat, service and device types, user-choice and transfer status
 * codes, and the string keys under which message, file and fragment fields are stored. Several
 * groups reuse the same numbers, so a value only has meaning once the reader knows which group it
 * came from. Three static checks close the class: isValidContentType and isValidOptType each test
 * one int against a fixed set of case labels, and isValidMessageType combines them. The class
 * keeps no state and is reached only through its static members.
 */
package com.huawei.caas.messages.aidl.im.model;

/**
 * HiImConstants
 *
 */
public class HiImConstants {
    /**
     * VERSION
     */
    public static final String VERSION = "2019-08-15";

    /**
     * 操作结果 ： 成功
     */
    public static final int RET_OK = 0;

    /**
     * 操作结果 ： 失败
     */
    public static final int RET_ERR = 1;

    /**
     * 操作结果 ： 无效的参数
     */
    public static final int RET_ERR_INVALID_PARAM = 2;

    /**
     * 操作结果 ： 文件目录不正确
     */
    public static final int RET_FILE_DIR_ERR = 3;

    /**
     * 无效的ID：-1
     */
    public static final int INVALID_ID = -1;

    /**
     * 默认发送进程 ID
     */
    public static final long DEFAULT_PROCESS_ID = 0;

    /**
     * 全局消息 ID 的长度
     */
    public static final int GLOBAL_MESSAGE_ID_LENGTH = 32;

    /**
     * if 获取数据无效，返回默认的日期
     */
    public static final long DEFAULT_DATE = -1;

    /**
     * if 获取数据无效，返回默认的日期 0
     */
    public static final long DEFAULT_DATE_ZERO = 0;

    /**
     * if 获取数据无效，返回默认的消息ID
     */
    public static final long DEFAULT_MESSAGE_ID = -1;

    /**
     * 消息ID无效
     */
    public static final long INVALID_MSG_ID = -1;

    /**
     * 文件ID无效
     */
    public static final int INVALID_FILE_ID = 0;

    /**
     * APPID无效
     */
    public static final int INVALID_APPID = -1;

    /**
     * 文件内容flag ： 不压缩
     */
    public static final String MEDIA_FLAG_DO_NOT_COMPRESS_OR_COPY_OR_GET_THUMBNAIL = "1";

    /**
     * 文件内容flag : 普通文件
     */
    public static final String MEDIA_FLAG_NORMAL = "0";

    /**
     * 最小分组类型定义
     */
    public static final int MIN_GROUP_TYPE = 0;

    /**
     * 最大分组类型定义
     */
    public static final int MAX_GROUP_TYPE = 9;

    /**
     * 手机应用群（组）类型
     */
    public static final int GROUP_TYPE_HANDSET_APP = 7;

    /**
     * TV 端群（组）类型
     */
    public static final int GROUP_TYPE_TV = 8;

    /**
     * 多终端上下文同步
     */
    public static final int IM_MESSAGE_MULIT_DEVICE_SYNC = 1;

    /**
     * Equals MAX_GROUP_TYPE, so it is the top of the 0 to 9 span bounded by MIN_GROUP_TYPE and
     * MAX_GROUP_TYPE; the handset-app (7) and TV (8) group types sit just below it, and a group
     * type above 9 would fall outside that span.
     */
    public static final int GROUP_TYPE_INTERCOM_APP = 9;

    /**
     * Value 2 is also used by MESSAGE_TYPE_SENT, MESSAGE_TYPE_DELIVERY and DEVICE_TYPE_SPEAKER,
     * among others, so an int holding 2 has no meaning until its group is known.
     */
    public static final int LOGIN_FAIL_RESEND = 2;

    /**
     * 上行错误码
     */
    public static final int IM_SERVER_RSP_OK = 200;

    /**
     * The upstream codes 10000001 to 10000005 sit far above the 200 success code and the 500 and
     * 603 to 606 response codes declared further down, so the two sets cannot collide when
     * compared against the same int.
     */
    public static final int IM_RSP_ERR_LOGOUT = 10000001;

    public static final int IM_RSP_ERR_INVALID_PARAM = 10000002;

    public static final int IM_RSP_ERR_FRAGMENT_OFFSET_OUT_BOUNDS = 10000003;

    public static final int IM_RSP_ERR_FRAGMENT_OUT_UPPER_LIMIT = 10000004;

    /**
     * The timeout code continues the 1000000x run rather than starting a separate range, so it is
     * compared against the same response value as the error codes above it.
     */
    public static final int STATUS_CODE_TIMEOUT = 10000005;

    /**
     * 消息类型
     */
    public static final int MESSAGE_TYPE_ALL = 0;

    /**
     * MESSAGE_TYPE_ALL (0) is not accepted by isValidOptType. Operation types 2 to 4 are reused
     * below: MESSAGE_TYPE_DELIVERY equals SENT (2), MESSAGE_TYPE_DISPLAY equals DRAFT (3) and
     * MESSAGE_TYPE_OUTBOX equals REVOKE (4), so those three names pass isValidOptType through
     * these labels.
     */
    public static final int MESSAGE_TYPE_INBOX = 1;

    public static final int MESSAGE_TYPE_SENT = 2;

    public static final int MESSAGE_TYPE_DRAFT = 3;

    /**
     * Shares 4 with MESSAGE_TYPE_OUTBOX; a switch cannot tell revoke from outbox, since Java
     * rejects two case labels with the same constant value.
     */
    public static final int MESSAGE_TYPE_REVOKE = 4;

    /**
     * 发送失败
     */
    public static final int MESSAGE_TYPE_FAILED = 5;

    /**
     * 阅后即焚
     */
    public static final int MESSAGE_TYPE_BURN = 5;

    /**
     * Same value as MESSAGE_TYPE_ANONYMOUS, just as MESSAGE_TYPE_FAILED and MESSAGE_TYPE_BURN
     * share 5; isValidOptType lists FAILED and ANONYMOUS, so 5 and 6 pass whichever name the
     * caller used.
     */
    public static final int MESSAGE_TYPE_QUEUED = 6;

    /**
     * 匿名消息
     */
    public static final int MESSAGE_TYPE_ANONYMOUS = 6;

    /**
     * 隐身消息
     */
    public static final int MESSAGE_TYPE_STEALTH = 7;

    /**
     * 输入状态打开与关闭
     */
    public static final int MESSAGE_TYPE_INPUTOPEN = 8;

    /**
     * Forms a pair with MESSAGE_TYPE_INPUTOPEN (8): opening and closing the input state are two
     * distinct operation types, and isValidOptType accepts both.
     */
    public static final int MESSAGE_TYPE_INPUTCLOSE = 9;

    /**
     * Operation types run from 1 to 15 without a gap; MESSAGE_TYPE_BURN_READSEND then jumps to 18,
     * leaving 16 and 17 unassigned, and isValidOptType returns false for those two.
     */
    public static final int MESSAGE_TYPE_READSEND = 10;

    /**
     * Declared out of numeric order: 18 belongs between MESSAGE_TYPE_MENU_EVENT (15) and
     * MESSAGE_TYPE_RED_PACKET (19), so a new operation type must be checked against this line as
     * well as the ascending list.
     */
    public static final int MESSAGE_TYPE_BURN_READSEND = 18;

    /**
     * 故事回复
     */
    public static final int MESSAGE_TYPE_STORYREPLY = 11;

    /**
     * 用户选择消息
     */
    public static final int MESSAGE_TYPE_USER_CHOICE = 12;

    /**
     * 取消发送操作类型
     */
    public static final int MESSAGE_TYPE_CANCEL_MSG = 13;

    /**
     * 多终端跨端拷贝操作消息类型
     */
    public static final int MESSAGE_TYPE_MULTI_DEVICE_CLONE = 14;

    /**
     * 菜单事件
     */
    public static final int MESSAGE_TYPE_MENU_EVENT = 15;

    /**
     * 送达回执
     */
    public static final int MESSAGE_TYPE_DELIVERY = 2;

    /**
     * Delivery (2) and display (3) receipts reuse the SENT and DRAFT values, so a reader of an
     * operation-type int sees the same number for both meanings.
     */
    public static final int MESSAGE_TYPE_DISPLAY = 3;

    public static final int MESSAGE_TYPE_OUTBOX = 4;

    /**
     * 陌生人确认
     */
    public static final int MESSAGE_TYPE_STRANGER_CHECK = 21;

    /**
     * 红包消息的操作类型
     */
    public static final int MESSAGE_TYPE_RED_PACKET = 19;

    /**
     * 对讲操作类型
     */
    public static final int MESSAGE_TYPE_INTERCOM = 20;

    /**
     * 消息包含的ContentType代表消息类型
     */
    public static final int MESSAGE_CONTENT_TYPE_DEFAULT = 0;

    /**
     * Content types run from 0 to 44; 20 and 34 have no constant, and isValidContentType also
     * leaves out 14 and 24 even though constants exist for them.
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;

    public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;

    public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;

    public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;

    public static final int MESSAGE_CONTENT_TYPE_FILE = 5;

    public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;

    public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;

    /**
     * Delivery (8), display (9) and revoke (10) also exist as content types, separate from the
     * operation types MESSAGE_TYPE_DELIVERY (2), MESSAGE_TYPE_DISPLAY (3) and MESSAGE_TYPE_REVOKE
     * (4); mixing the two groups gives a different meaning for the same word.
     */
    public static final int MESSAGE_CONTENT_TYPE_DELIVERY_MSG = 8;

    public static final int MESSAGE_CONTENT_TYPE_DISPLAY_MSG = 9;

    public static final int MESSAGE_CONTENT_TYPE_REVOKE_MSG = 10;

    /**
     * 逐条转发消息
     */
    public static final int MESSAGE_CONTENT_TYPE_INDIVIDIAL_FORWARD_MSG = 11;

    public static final int MESSAGE_CONTENT_TYPE_MERGE_FORWARD_MSG = 12;

    public static final int MESSAGE_CONTENT_TYPE_VCARD = 13;

    /**
     * Has a constant but no case label in isValidContentType, so isValidContentType(14) falls to
     * default and returns false.
     */
    public static final int MESSAGE_CONTENT_TYPE_VOICE_DATA = 14;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_PRODUCT = 15;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_QUICK_VIDEO = 16;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_WEB = 17;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_MUSIC = 18;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_SYS = 19;

    /**
     * Value 20 is skipped: no content-type constant holds it, so isValidContentType(20) returns
     * false.
     */
    public static final int MESSAGE_CONTENT_TYPE_MULTI_MEDIA_MSG = 21;

    public static final int MESSAGE_CONTENT_TYPE_CONTENT_TEMPLATE_MSG = 22;

    public static final int MESSAGE_CONTENT_TYPE_SHARE_MEETIME = 23;

    /**
     * Not listed in isValidContentType, so 24 is rejected; the next accepted value after 23 is 25.
     */
    public static final int MESSAGE_CONTENT_TYPE_NO_USE = 24;

    /**
     * P2P CHAT 文件传输
     */
    public static final int MESSAGE_CONTENT_TYPE_P2P_FILE = 25;

    /**
     * P2P CHAT 视频传输
     */
    public static final int MESSAGE_CONTENT_TYPE_P2P_VIDEO = 26;

    public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_FILE = 27;

    public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_VIDEO = 28;

    /**
     * 拟人化卡片
     */
    public static final int MESSAGE_CONTENT_TYPE_PERSONIFICATION_CARD = 29;

    /**
     * 超长视频卡片
     */
    public static final int MESSAGE_CONTENT_TYPE_LONG_VIDEO_CARD = 30;

    /**
     * 短视频消息
     */
    public static final int MESSAGE_CONTENT_TYPE_VIDEO_MESSAGE = 31;

    /**
     * 语音表情
     */
    public static final int MESSAGE_CONTENT_TYPE_VOICE_EMOTION = 32;

    /**
     * 操作命令消息
     */
    public static final int MESSAGE_CONTENT_TYPE_OPT_COMMAND_MESSAGE = 33;

    /**
     * 红包消息
     */
    public static final int MESSAGE_CONTENT_TYPE_RED_PACKET_MESSAGE = 35;

    /**
     * 图文卡片
     */
    public static final int MESSAGE_CONTENT_TYPE_PIC_TEXT_CARD = 36;

    /**
     * 北斗
     */
    public static final int MESSAGE_CONTENT_TYPE_BEI_DOU = 37;

    /**
     * 通用卡片
     */
    public static final int MESSAGE_CONTENT_TYPE_UNIVERSAL_CARD = 38;

    /**
     * 群公告已读回执
     */
    public static final int MESSAGE_CONTENT_TYPE_GROUP_ANNOUNCEMENT_READ_SEND = 39;

    /**
     * 北斗回复
     */
    public static final int MESSAGE_CONTENT_TYPE_BEI_DOU_REPLY = 40;

    /**
     * 原子化分享
     */
    public static final int MESSAGE_CONTENT_TYPE_ATOM_SHARE = 41;

    /**
     * AOD文件
     */
    public static final int MESSAGE_CONTENT_TYPE_AOD_FILE = 42;

    /**
     * 北斗文本消息
     */
    public static final int MESSAGE_CONTENT_TYPE_BEIDOU_MTS = 43;

    /**
     * 北斗语音消息
     */
    public static final int MESSAGE_CONTENT_TYPE_BEIDOU_AUDIO = 44;

    /**
     * 普通会话消息
     */
    public static final int CHAT_TYPE_MESSAGE = 0;

    /**
     * 留言板消息
     */
    public static final int CHAT_TYPE_BOARD_MESSAGE = 1;

    /**
     * 设备会话消息
     */
    public static final int CHAT_TYPE_DEVICE_CHAT = 2;

    /**
     * 不展示的消息
     */
    public static final int CHAT_TYPE_UNSHOWN = 3;

    /**
     * 转发最大层数
     */
    public static final int FORWARD_MAXIMUM_DEPTH = 1;

    /**
     * 默认内部类型
     */
    public static final int INTERNAL_TYPE_DEFAULT = 0;

    /**
     * 系统通知ack
     */
    public static final int INTERNAL_SYSTEM_NOTIFY_ACK = 1;

    /**
     * 消息无ACK标识
     */
    public static final int NO_ACK = 0;

    /**
     * 消息ACK标识
     */
    public static final int TO_ACK = 1;

    /**
     * Completes the ack states 0, 1 and 2 begun by NO_ACK and TO_ACK; INTERNAL_SYSTEM_NOTIFY_ACK
     * also equals 1 but belongs to the internal-type group, not this one.
     */
    public static final int ACKED = 2;

    /**
     * 消息保存ACK事件类型
     */
    public static final String EVENT_TYPE_MSG_SAVE_ACK = "MSG_SAVE_ACK";

    /**
     * messageList属性Key值
     */
    public static final String KEY_MESSAGE_GROUP_ID = "message_group_id";

    /**
     * Most keys in this block begin with message_ and act as plain string names; two constants
     * with the same text would overwrite each other in any map keyed by them, so each new key
     * needs unique text.
     */
    public static final String KEY_MESSAGE_CALLERACCOUNTPHONENUMBER = "message_caller_account_number";

    public static final String KEY_MESSAGE_CALLERACCOUNTID = "message_caller_account_id";

    public static final String KEY_MESSAGE_CALLEEACCOUNTPHONENUMBER = "message_callee_account_number";

    public static final String KEY_MESSAGE_CALLEEACCOUNTID = "message_callee_account_id";

    public static final String KEY_MESSAGE_ATPARTPHONENUMBER = "message_atpart_phonenumber_list";

    public static final String KEY_MESSAGE_ATPARTACCOUNTID = "message_atpart_accountid_list";

    public static final String KEY_MESSAGE_FORWARDMESSAGECOUNT = "message_forward_message_count";

    public static final String KEY_MESSAGE_FORWARDMESSAGELIST = "message_forward_message_list";

    public static final String KEY_MESSAGE_MEDIACONTENTCOUNT = "message_mediacontent_count";

    public static final String KEY_MESSAGE_MEDIACONTENTLIST = "message_mediacontent_list";

    public static final String KEY_MESSAGE_TO_COM_ID = "message_to_com_id";

    public static final String KEY_MESSAGE_TO_DEVICE_TYPE = "message_to_device_type";

    public static final String KEY_MESSAGE_FROM_COM_ID = "message_from_com_id";

    public static final String KEY_MESSAGE_FROM_DEVICE_TYPE = "message_from_device_type";

    /**
     * Unlike its neighbours, its text lacks the message_ prefix, so a search for message_ keys
     * will not find it.
     */
    public static final String KEY_IS_FORWARD_MTS_MESSAGE = "forward_mts_message";

    public static final String KEY_MESSAGE_TIME = "message_time";

    public static final String KEY_MESSAGE_CONTENT = "message_content";

    public static final String KEY_MESSAGE_CONTENT_TYPE = "message_content_type";

    public static final String KEY_MESSAGE_SHARE_TITLE = "message_share_title";

    public static final String KEY_MESSAGE_SHARE_URL = "message_share_url";

    /**
     * 用户选择Key
     */
    public static final String KEY_MESSAGE_USER_CHOICE = "message_user_reply_choice";

    /**
     * 快速播放地址的Key值
     */
    public static final String KEY_MESSAGE_QUICK_PLAY_URL = "message_quick_play_url";

    /**
     * 是否多设备消息
     */
    public static final String KEY_MESSAGE_IS_MULTI_DEVICE = "message_is_multi_device";

    /**
     * 纬度key
     */
    public static final String KEY_MESSAGE_LATITUDE = "message_latitude";

    /**
     * 经度key
     */
    public static final String KEY_MESSAGE_LONGITUDE = "message_longitude";

    /**
     * STORY转发StoryID
     */
    public static final String KEY_MESSAGE_STORY_TOPIC_ID = "message_story_topid_id";

    /**
     * STORY转发StoryCommentID
     */
    public static final String KEY_MESSAGE_STORY_COMMENT_ID = "message_story_comment_id";

    /**
     * P2P FileID的Key
     */
    public static final String KEY_MESSAGE_P2P_FILEID = "fts_p2p_bigfile_id";

    /**
     * mts扩展参数key
     */
    public static final String KEY_MESSAGE_EXT_PARAMS = "message_ext_params";

    /**
     * 通知控制Key
     */
    public static final String KEY_MESSAGE_NOTIFY_CONTROL = "message_notify_control";

    /**
     * 放在extraMsg中，关于是否带端能力查询的标记
     */
    public static final String EXTRA_MESSAGE_ENABLE_ABILITY = "message_is_enable_ability";

    /**
     * 消息场景Key
     */
    public static final String KEY_MESSAGE_MSG_SCENARIO = "message_msg_scenario";

    public static final String KEY_MESSAGE_MSG_CONTROL = "message_msg_control";

    /**
     * 消息附加信息
     */
    public static final String KEY_MESSAGE_EXTRA_MSG = "message_extra_msg";

    /**
     * 消息状态
     */
    public static final String KEY_MESSAGE_STATUS = "message_status";

    /**
     * 消息已读状态
     */
    public static final String KEY_MESSAGE_READ_STATUS = "message_read_status";

    /**
     * Send types 0 to 2 cover normal, forward and multi-device sync; IM_MESSAGE_MULIT_DEVICE_SYNC
     * above holds 1, not 2, so the two sync constants are not interchangeable.
     */
    public static final int MESSAGE_SEND_TYPE_NORMAL = 0;

    public static final int MESSAGE_SEND_TYPE_FORWARD = 1;

    public static final int MESSAGE_SEND_TYPE_MULTI_DEVICE_SYNC = 2;

    /**
     * 0 means not skipped and 1 to 3 give a reason, so testing for any skip is a comparison
     * against 0.
     */
    public static final int MESSAGE_NOT_SKIPPED = 0;

    public static final int MESSAGE_SKIPPED_REASON_MISSED = 1;

    public static final int MESSAGE_SKIPPED_REASON_DUPLICATED = 2;

    public static final int MESSAGE_SKIPPED_REASON_DECODEERR = 3;

    /**
     * The id and time defaults are 0 but the sequence default is -1, so a sequence of 0 is a real
     * value; DEFAULT_MESSAGE_ID and INVALID_MSG_ID use -1 instead, so the unset id marker depends
     * on which constant the caller compares against.
     */
    public static final long MSGID_DEFAULT_VALUE = 0;

    public static final long MSGSEQ_DEFAULT_VALUE = -1;

    public static final long MSGTIME_DEFAULT_VALUE = 0;

    public static final int MSG_CONTROL_NORMAL = 0;

    /**
     * Takes 1 after MSG_CONTROL_NORMAL (0), and MESSAGE_NEED_SLICE_TO_FRAGMENT follows with 2 as
     * the next value in the same run.
     */
    public static final int MSG_CONTROL_STRANGERS = 1;

    /**
     * 消息是否需要转成分片
     */
    public static final int MESSAGE_NEED_SLICE_TO_FRAGMENT = 2;

    /**
     * 主被叫号码Key值
     */
    public static final String KEY_MESSAGE_CALLERPHONENUMBER = "message_caller_phone_number";

    /**
     * Text differs from the account-number keys above (message_callee_phone_number versus
     * message_callee_account_number), so phone and account numbers are stored under separate
     * names.
     */
    public static final String KEY_MESSAGE_CALLEEPHONENUMBER = "message_callee_phone_number";

    public static final String KEY_MESSAGE_TO_AT_ACCOUNTS = "message_to_at_account";

    /**
     * A string sentinel for an invalid at-part number, not a key; it shares the message_ prefix
     * with the keys around it, so it must not be mistaken for one.
     */
    public static final String MESSAGE_ATPARTPHONENUMBER_DEFAULT = "message_atpartnumber_invalid";

    /**
     * Service types are not in ascending order: A2P 8, single chat 5, board 4, system notify 9,
     * batch 11 and group chat 7; 6, 10 and 16 have no constant, and 17 and 18 are the RCSGW pair.
     */
    public static final int MESSAGE_SERVICE_TYPE_A2P = 8;

    public static final int MESSAGE_SERVICE_TYPE_SINGLE_CHAT = 5;

    public static final int MESSAGE_SERVICE_TYPE_BOARD = 4;

    public static final int MESSAGE_SERVICE_TYPE_SYS_NOTIFY = 9;

    public static final int MESSAGE_SERVICE_TYPE_BATCH_MSG = 11;

    /**
     * RCS相关service type
     */
    public static final int MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT = 12;

    /**
     * Sits inside the RCS run 12 to 15 though its name carries no RCS prefix.
     */
    public static final int MESSAGE_SERVICE_TYPE_CLOUD_SYS_NOTIFY = 13;

    public static final int MESSAGE_SERVICE_TYPE_RCS_BATCH_MSG = 14;

    public static final int MESSAGE_SERVICE_TYPE_RCS_SYS_NOTIFY = 15;

    /**
     * RCSGW相关service type
     */
    public static final int MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT = 17;

    public static final int MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT = 18;

    /**
     * 群聊消息的servicetype
     */
    public static final int MESSAGE_SERVICE_TYPE_GROUP_CHAT = 7;

    /**
     * 设备类别定义
     */
    public static final int DEVICE_TYPE_NORMAL = 1;

    public static final int DEVICE_TYPE_SPEAKER = 2;

    /**
     * The DEVICE_TYPE_ categories (1 to 3) are a separate set from the DEVICETYPE_ values (0 to
     * 11) below; DEVICE_TYPE_TV is 3 but DEVICETYPE_TV is 7, so the two sets must not be mixed.
     */
    public static final int DEVICE_TYPE_TV = 3;

    /**
     * 设备类型定义
     */
    public static final int DEVICETYPE_DEFAULT = 0;

    /**
     * Most device kinds come as a device and app pair: handset 2 with app 1, speaker 4 with 3,
     * watch 5 with 6, TV 7 with 8, camera 10 with 11; the watch puts its app after the device, and
     * the pad (9) has no app value.
     */
    public static final int DEVICETYPE_HANDSET_APP = 1;

    public static final int DEVICETYPE_HANDSET = 2;

    public static final int DEVICETYPE_SPEAKER_APP = 3;

    public static final int DEVICETYPE_SPEAKER = 4;

    public static final int DEVICETYPE_WATCH = 5;

    public static final int DEVICETYPE_WATCH_APP = 6;

    public static final int DEVICETYPE_TV = 7;

    public static final int DEVICETYPE_TV_APP = 8;

    public static final int DEVICETYPE_PAD = 9;

    public static final int DEVICETYPE_CAMERA = 10;

    public static final int DEVICETYPE_CAMERA_APP = 11;

    /**
     * 分享文件类型定义
     */
    public static final int SHARE_FILE_TYPE_NONE = 0;

    public static final int SHARE_FILE_TYPE_ICON = 1;

    public static final int SHARE_FILE_TYPE_THUMBNAIL = 2;

    /**
     * 是否新会话的标记
     */
    public static final String IS_NEW_THREAD = "is_new_thread";

    /**
     * 分片KEY定义
     */
    public static final String KEY_FRAGMENT_SOURCE_MESSAGE_ID = "fragment_source_msg_id";

    public static final String KEY_FRAGMENT_TIMESTAMP = "fragment_timestamp";

    public static final String KEY_FRAGMENT_OFFSET = "fragment_offset";

    public static final String KEY_FRAGMENT_SIZE = "fragment_size";

    public static final String KEY_FRAGMENT_FILE_SIZE = "fragment_file_size";

    /**
     * 用户选择重传
     */
    public static final int IM_USER_CHOICE_RESEND = 0x9;

    /**
     * 操作类型KEY值定义
     */
    public static final String KEY_MESSAGE_OP_TYPE = "message_operation_ype";

    /**
     * user operation type
     */
    public static final int IM_USER_CHOICE_ACCEPT = 0x1;

    /**
     * User-choice codes, together with the P2P and FTS codes below, fill 0x1 to 0x19 without
     * overlap: choices use 0x1 to 0x9, 0x11 and 0x15 to 0x19, while P2P and FTS use 0xA to 0x10
     * and 0x12 to 0x14, so a new code in either group must avoid both.
     */
    public static final int IM_USER_CHOICE_REJECT = 0x2;

    public static final int IM_USER_CHOICE_PAUSE = 0x3;

    public static final int IM_USER_CHOICE_TIMEOUT = 0x4;

    /**
     * 消息被打断
     */
    public static final int IM_USER_CHOICE_INTERRUPTED = 0x5;

    public static final int IM_USER_CHOICE_DELETE = 0x6;

    /**
     * 取消
     */
    public static final int IM_USER_CHOICE_CANCEL = 0x7;

    public static final int IM_USER_CHOICE_RESUME = 0x8;

    /**
     * 他人已接收
     */
    public static final int IM_USER_CHOICE_OTHERS_ACCEPT = 0x15;

    /**
     * 用户选择流量续传
     */
    public static final int IM_USER_CHOICE_ALLOW_CELLULAR = 0x11;

    /**
     * Resend and accept with cellular allowed take 0x16 (22) and 0x17 (23), apart from
     * IM_USER_CHOICE_ALLOW_CELLULAR at 0x11 (17).
     */
    public static final int IM_USER_CHOICE_RESEND_ALLOW_CELLULAR = 0x16;

    public static final int IM_USER_CHOICE_ACCEPT_ALLOW_CELLULAR = 0x17;

    public static final int IM_USER_CHOICE_OTHERS_REJECT = 0x18;

    public static final int IM_USER_CHOICE_ACCEPT_WAIT = 0x19;

    /**
     * 文件传输源类型
     */
    public static final int FILE_SOURCE_TYPE_CHAT = 1;

    /**
     * Source types begin at 1, so 0 is not a defined source type.
     */
    public static final int FILE_SOURCE_TYPE_MTO = 2;

    /**
     * 媒体拆分标记定义
     */
    public static final int MEDIA_SPLIT_TAG_NONE = 0;

    /**
     * Split tags are ints 0 to 2, whereas the MEDIA_FLAG_ constants are the strings "0" and "1",
     * so the two groups cannot be compared directly.
     */
    public static final int MEDIA_SPLIT_TAG_NORMAL = 1;

    public static final int MEDIA_SPLIT_TAG_SPLIT = 2;

    /**
     * FILE COMPRESS TASK ID
     */
    public static final String COMPRESS_TASK_ID = "compress_task_id";

    /**
     * KEY
     */
    public static final String KEY_FILE_NAME = "file_name";

    public static final String KEY_FILE_NOTE = "file_note";

    public static final String KEY_FILE_PATH = "file_path";

    public static final String KEY_FILE_SIZE = "file_size";

    public static final String KEY_FILE_URL = "file_url";

    public static final String KEY_FILE_THUMB_URL = "file_thumb_url";

    public static final String KEY_FILE_AES_KEY = "file_aes_key";

    public static final String KEY_FILE_SOURCE_TYPE = "file_source_type";

    public static final String KEY_FILE_DURATION = "file_duration";

    public static final String KEY_FILE_SOUND_WAVE = "file_sound_wave";

    public static final String KEY_FILE_MEDIA_TYPE = "file_media_type";

    public static final String KEY_FILE_DISPLAY_INDEX = "file_display_index";

    public static final String KEY_FILE_SUB_INDEX = "file_sub_index";

    /**
     * Its text begins share_ rather than file_, unlike the other file keys here.
     */
    public static final String KEY_FILE_SHARE_TYPE = "share_file_type";

    public static final String KEY_FILE_WIDTH = "file_width";

    public static final String KEY_FILE_HEIGHT = "file_height";

    public static final String KEY_FILE_THUMB_WIDTH = "file_thumb_width";

    public static final String KEY_FILE_THUMB_HEIGHT = "file_thumb_height";

    public static final String KEY_FILE_THUMB_NAME = "file_thumb_name";

    /**
     * Input and output paths carry their own strings, distinct from KEY_FILE_PATH's file_path, so
     * a source and a destination path can be stored side by side.
     */
    public static final String INPUT_FILE_PATH = "input_file_path";

    public static final String OUTPUT_FILE_PATH = "output_file_path";

    /**
     * All four fragment defaults are -1 rather than 0, so an offset of 0, the first byte, stays
     * distinct from an unset offset.
     */
    public static final int FRAGMENT_CONTROL_DEFAULT_VALUE = -1;

    public static final int FRAGMENT_OFFSET_DEFAULT_VALUE = -1;

    public static final int FRAGMENT_SIZE_DEFAULT_VALUE = -1;

    public static final int FRAGMENT_FILE_SIZE_DEFAULT_VALUE = -1;

    /**
     * 消息序号Key
     */
    public static final String KEY_MESSAGE_SEQ = "message_seq";

    /**
     * 已读提醒标识
     */
    public static final String KEY_MESSAGE_DISPLAY_ENABLE = "message_display_enable";

    /**
     * 送达提醒标识
     */
    public static final String KEY_MESSAGE_DELIVERY_ENABLE = "message_delivery_enable";

    public static final String KEY_MESSAGE_SPLIT_MEDIA_TAG = "message_split_media_tag";

    /**
     * 会话类型Key
     */
    public static final String KEY_MESSAGE_CHAT_TYPE = "message_chat_type";

    /**
     * 实际发送内容哈希
     */
    public static final String KEY_REAL_SENT_HASH = "real_sent_hash";

    /**
     * 签名算法信息
     */
    public static final String KEY_SIGN_ALGORITHM_INFO = "sign_algorithm_info";

    /**
     * 消息业务类型Key
     */
    public static final String KEY_MESSAGE_SERVICE_TYPE = "message_service_type";

    /**
     * 分条转发或者合并转发原消息id
     */
    public static final String KEY_REFGLOBAL_MESSAGE_ID = "refglobal_message_id";

    /**
     * 全局消息ID
     */
    public static final String KEY_GLOBAL_MESSAGE_ID = "global_message_id";

    /**
     * fault event constants
     */
    public static final int FAULT_EVENT_ERR_SENDFAIL = 0x1;

    public static final int FAULT_EVENT_ERR_RECVFAIL = 0x2;

    /**
     * The send-fail reasons reuse 0x1 and 0x2, the same values as the fault event codes, so a
     * reason and an event cannot be told apart by value alone.
     */
    public static final int FAULT_EVENT_SENDFAIL_REASON_NOT_LOGGEDIN = 0x1;

    public static final int FAULT_EVENT_SENDFAIL_REASON_NETWORKERR = 0x2;

    /**
     * 签名相关Key
     */
    public static final String KEY_MSG_SIGNATURE = "msg_signature";

    public static final String KEY_PUB_KEY_SIGNATURE = "public_key_signature";

    /**
     * 500: 成员已删除错误码
     */
    public static final int IM_RSP_ERR_MEMBER_DEL = 500;

    /**
     * 603: 用户号码已更改或修改
     */
    public static final int IM_RSP_ERR_USER_NUMBER_CHANGE = 603;

    /**
     * 604:用户号码已被抢占
     */
    public static final int IM_RSP_ERR_USER_NUMBER_PREEMPTED = 604;

    /**
     * 605:用户号码为空
     */
    public static final int IM_RSP_ERR_USER_NUMBER_NULL = 605;

    /**
     * 606:用户账号为空
     */
    public static final int IM_RSP_ERR_USER_ACCONUTID_NULL = 606;

    /**
     * P2P消息已接收
     */
    public static final int IM_P2P_MESSAGE_RECEIVED = 0xA;

    /**
     * P2P服务已就绪
     */
    public static final int IM_P2P_SERVER_READY = 0xB;

    /**
     * P2P服务就绪重试
     */
    public static final int IM_P2P_SERVER_READY_RETRY = 0x14;

    /**
     * P2P重连
     */
    public static final int IM_P2P_DO_RECONNECT = 0x12;

    /**
     * 通知P2P服务连接
     */
    public static final int IM_P2P_NOTIFY_SERVER_CONNECT = 0x13;

    /**
     * FTS 传输超时及错误
     */
    public static final int IM_FTS_TIMEOUT = 0xC;

    /**
     * FTS codes 0xC to 0x10 follow the P2P codes 0xA and 0xB; P2P continues at 0x12 to 0x14,
     * skipping 0x11, which is IM_USER_CHOICE_ALLOW_CELLULAR.
     */
    public static final int IM_FTS_ERROR = 0xD;

    public static final int IM_FTS_IO_FAIL = 0xE;

    public static final int IM_FTS_TUNNEL_FAIL = 0xF;

    /**
     * FTS 发送完毕
     */
    public static final int IM_FTS_SEND_FINISH = 0x10;

    /**
     * 普通消息类型
     */
    public static final int MESSAGE_TYPE_NORMAL = 1;

    /**
     * Apply types (group, QR code, search) and the answer types below both start at 0x01, so each
     * is meaningful only in its own field.
     */
    public static final int USER_APPLY_TYPE_FROM_GROUP = 0x01;

    public static final int USER_APPLY_TYPE_FROM_QR_CODE = 0x02;

    public static final int USER_APPLY_TYPE_FROM_SEARCH = 0x03;

    public static final int USER_ANSWER_TYPE_APPROVAL = 0x01;

    public static final int USER_ANSWER_TYPE_REPLY = 0x02;

    /**
     * Private and empty, so the class cannot be instantiated from outside and its members are used
     * statically.
     */
    private HiImConstants() { }

    /**
     * 校验消息合法型
     *
     * @param contentType contentType
     * @return boolean | contentType合法性
     */
    public static boolean isValidContentType(int contentType) {
        // Traced through the labels, accepted values are 0 to 13, 15 to 19, 21 to 23, 25 to 33 and
        // 35 to 44; negatives, 14, 20, 24, 34 and anything above 44 return false. For example 31
        // returns true, while 45 falls to default.
        switch (contentType) {
            case MESSAGE_CONTENT_TYPE_DEFAULT:
            case MESSAGE_CONTENT_TYPE_TEXT:
            case MESSAGE_CONTENT_TYPE_AUDIO:
            case MESSAGE_CONTENT_TYPE_VIDEO:
            case MESSAGE_CONTENT_TYPE_PICTURE:
            case MESSAGE_CONTENT_TYPE_FILE:
            case MESSAGE_CONTENT_TYPE_EMOTIONS:
            case MESSAGE_CONTENT_TYPE_LOCATION:
            case MESSAGE_CONTENT_TYPE_DELIVERY_MSG:
            case MESSAGE_CONTENT_TYPE_DISPLAY_MSG:
            case MESSAGE_CONTENT_TYPE_REVOKE_MSG:
            case MESSAGE_CONTENT_TYPE_INDIVIDIAL_FORWARD_MSG:
            case MESSAGE_CONTENT_TYPE_MERGE_FORWARD_MSG:
            case MESSAGE_CONTENT_TYPE_VCARD:
            case MESSAGE_CONTENT_TYPE_SHARE_PRODUCT:
            case MESSAGE_CONTENT_TYPE_SHARE_QUICK_VIDEO:
            case MESSAGE_CONTENT_TYPE_SHARE_WEB:
            case MESSAGE_CONTENT_TYPE_SHARE_MUSIC:
            case MESSAGE_CONTENT_TYPE_SHARE_SYS:
            case MESSAGE_CONTENT_TYPE_MULTI_MEDIA_MSG:
            case MESSAGE_CONTENT_TYPE_CONTENT_TEMPLATE_MSG:
            case MESSAGE_CONTENT_TYPE_SHARE_MEETIME:
            case MESSAGE_CONTENT_TYPE_P2P_FILE:
            case MESSAGE_CONTENT_TYPE_P2P_VIDEO:
            case MESSAGE_CONTENT_TYPE_HIDRIVE_FILE:
            case MESSAGE_CONTENT_TYPE_HIDRIVE_VIDEO:
            case MESSAGE_CONTENT_TYPE_PERSONIFICATION_CARD:
            case MESSAGE_CONTENT_TYPE_LONG_VIDEO_CARD:
            case MESSAGE_CONTENT_TYPE_VIDEO_MESSAGE:
            case MESSAGE_CONTENT_TYPE_VOICE_EMOTION:
            case MESSAGE_CONTENT_TYPE_OPT_COMMAND_MESSAGE:
            case MESSAGE_CONTENT_TYPE_RED_PACKET_MESSAGE:
            case MESSAGE_CONTENT_TYPE_PIC_TEXT_CARD:
            case MESSAGE_CONTENT_TYPE_BEI_DOU:
            case MESSAGE_CONTENT_TYPE_UNIVERSAL_CARD:
            case MESSAGE_CONTENT_TYPE_GROUP_ANNOUNCEMENT_READ_SEND:
            case MESSAGE_CONTENT_TYPE_BEI_DOU_REPLY:
            case MESSAGE_CONTENT_TYPE_ATOM_SHARE:
            case MESSAGE_CONTENT_TYPE_AOD_FILE:
            case MESSAGE_CONTENT_TYPE_BEIDOU_MTS:
            case MESSAGE_CONTENT_TYPE_BEIDOU_AUDIO:
                // All the labels above fall through to this single return, so a new content type
                // needs both a constant and a label here; a constant with no label is rejected.
                return true;
            default:
                return false;
        }
    }

    /**
     * 校验消息类型
     *
     * @param contentType contentType
     * @param optType optType
     * @return boolean | optType and contentType
     */
    public static boolean isValidMessageType(int contentType, int optType) {
        // optType is tested first and && short-circuits, so isValidContentType runs only when the
        // operation type passes. For example (1, 1), an inbox text, returns true, while (1, 0) for
        // contentType 1 and optType 0 returns false because MESSAGE_TYPE_ALL is not accepted.
        return isValidOptType(optType) && isValidContentType(contentType);
    }

    /**
     * 仅校验操作类型
     *
     * @param optType type
     * @return boolean | 合法or非法
     */
    public static boolean isValidOptType(int optType) {
        // Accepted values are 1 to 15 and 18 to 21; 0 (MESSAGE_TYPE_ALL), 16, 17, negatives and
        // anything above 21 return false. The labels are out of numeric order, for instance 18
        // before 11, which does not change the result.
        switch (optType) {
            case MESSAGE_TYPE_INBOX: // fall
            case MESSAGE_TYPE_SENT: // fall
            case MESSAGE_TYPE_DRAFT: // fall
            case MESSAGE_TYPE_REVOKE: // fall
            // MESSAGE_TYPE_BURN and MESSAGE_TYPE_QUEUED cannot appear as their own labels because
            // they equal FAILED (5) and ANONYMOUS (6); Java rejects duplicate case constants, so
            // these two labels cover all four names.
            case MESSAGE_TYPE_FAILED: // fall
            case MESSAGE_TYPE_ANONYMOUS: // fall
            case MESSAGE_TYPE_STEALTH: // fall
            case MESSAGE_TYPE_INPUTOPEN: // fall
            case MESSAGE_TYPE_INPUTCLOSE: // fall
            case MESSAGE_TYPE_READSEND: // fall
            case MESSAGE_TYPE_BURN_READSEND: // fall
            case MESSAGE_TYPE_STORYREPLY: // fall
            case MESSAGE_TYPE_USER_CHOICE: // fall
            case MESSAGE_TYPE_CANCEL_MSG: // fall
            case MESSAGE_TYPE_MULTI_DEVICE_CLONE: // fall
            case MESSAGE_TYPE_MENU_EVENT: // fall
            case MESSAGE_TYPE_RED_PACKET: // fall
            case MESSAGE_TYPE_INTERCOM: // fall
            // At 21, the highest value the switch accepts.
            case MESSAGE_TYPE_STRANGER_CHECK:
                return true;
            default:
                return false;
        }
    }
}
