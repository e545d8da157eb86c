/*
 * Constants shared by the multi-party call code: sentinel ids and result codes, intent and JSON
 * keys, video stream and render settings, call-log column names and the participant content URI,
 * call status and event codes, and disconnect reasons. Related codes are grouped in static nested
 * holders so callers reach them without an outer instance. Every member is a compile-time constant
 * except the participant Uri, the DisplayLayout enum and the reason map, which are built when
 * their nested class is first loaded. getReasonMsg is the only behaviour: it turns a disconnect
 * reason code into a readable message for logs.
 */
package com.huawei.hicallmanager.multipartycall.utils;

import android.net.Uri;

import java.util.HashMap;

public class MultiPartyConstants {
    /**
     * Sentinel for an absent call id; compare it with equals, because ids built at runtime are not
     * guaranteed to be the same String instance.
     */
    public static final String INVALID_CALL_ID = "";
    public static final String INVALID_STREAM_ID = "";
    /**
     * Result codes: SUC is 0 and FAILED is 1, so any non-zero value means failure. INVALID_NUM is
     * -1, outside every count and index range.
     */
    public static final int SUC = 0;
    public static final int FAILED = 1;
    public static final int INVALID_NUM = -1;
    public static final String EMPTY_STRING = "";
    /**
     * Fixed id held as a String so it compares with equals against other string call ids rather
     * than as a number.
     */
    public static final String MY_CALL_ID = "1000";
    /**
     * Upper bound on how many videos the dynamic region shows at once; a fourth participant's
     * video goes past this limit.
     */
    public static final int MAX_VIDEO_COUNT_IN_DYNAMIC_REGION = 3;
    /**
     * No unit is fixed here, so every user must read it the same way; read as milliseconds, 5000
     * is five seconds.
     */
    public static final int BUTTONS_AREA_GONE_DELAY = 5000;
    public static final String EXTRA_KEY_MULTI_PARTY_CALL_INFO_FLAG = "multi_party_call_info";
    public static final String EXTRA_KEY_MULTIPARTY_HICALL_FLAG = "extra_is_multiparty_hicall";
    public static final String MY_DEFAULT_ACCOUNT_ID = "default_id";
    /**
     * The two request codes differ so an activity result can be matched to the screen that was
     * started; both fit in the low 16 bits, which fragment-started requests require.
     */
    public static final int ADD_NEW_MEMBERS_REQUEST_CODE = 1024;
    public static final int START_MESSAGE_ACTIVITY_REQUEST_CODE = 1025;
    public static final String MULTI_PANEL_EXPAND_TIPS = "multi_panel_expand_tips";
    public static final String MULTI_PANEL_DISPLAY_TOAST_COUNT = "multi_panel_display_toast_count";

    /**
     * Private constructor, so the holder can never be instantiated; only its static members are
     * used.
     */
    private MultiPartyConstants() {
    }

    /**
     * Eight codes, 0 to 7: six LOCAL_ states, then REMOTE_ variants of the big/small switch at 6
     * and 7.
     */
    public static class RemoteVideoStatus {
        public static final int LOCAL_VOICE = 0;
        public static final int LOCAL_BIG_SWITCH_SMALL = 1;
        public static final int LOCAL_SMALL_SWITCH_BIG = 2;
        public static final int LOCAL_DOWNLINK_ENOUGH = 3;
        public static final int LOCAL_EXTRACING_FRAMES_NET_WEAK = 4;
        public static final int LOCAL_CAN_NOT_EXTRACT_FRAMES = 5;
        public static final int REMOTE_BIG_SWITCH_SMALL = 6;
        public static final int REMOTE_SMALL_SWITCH_BIG = 7;
    }

    public static class RtxConstants {
        /**
         * Low stream is 1 and high stream is 2, so each flag occupies its own bit.
         */
        public static final int VIDEO_FLAG_LOW_STREAM = 1;
        public static final int VIDEO_FLAG_HIGH_STREAM = 2;
    }

    public static class VideoStreamConsts {
        public static final int ROOM_VIDEO_ENCODER_TYPE_H264 = 1;
        public static final int ROOM_VIDEO_ENCODER_TYPE_H265 = 2;
        /**
         * FIT is 1 but the default is 2, so falling back to the default does not give fit mode.
         */
        public static final int RENDER_MODE_FIT = 1;
        public static final int DEFAULT_RENDER_MODE = 2;
        public static final int VIDEO_SERVICE_TYPE_VIDEO = 0;
        public static final int VIDEO_SERVICE_TYPE_DATACHANNEL = 1;
        public static final String SHARE_STREAM = "screen_dim";
        // 固定分辨率流配置
        public static final String VIDEO_STREAM_360 = "360";
        /**
         * Both fixed sizes are 16:9 and each label string equals the height. 640x360 is 230,400
         * pixels per frame; at 20 fps that is 4,608,000 pixels per second.
         */
        public static final int VIDEO_STREAM_360_WIDTH = 640;
        public static final int VIDEO_STREAM_360_HEIGHT = 360;
        public static final int VIDEO_STREAM_360_FRAME_RATE = 20;
        /**
         * The H264 and QCOM variants drop the 360 stream from 20 to 15 fps, cutting per-second
         * pixels from 4,608,000 to 3,456,000.
         */
        public static final int VIDEO_STREAM_360_H264_FRAME_RATE = 15;
        public static final int VIDEO_STREAM_360_QCOM_FRAME_RATE = 15;
        public static final String VIDEO_STREAM_540 = "540";
        /**
         * 960x540 is 518,400 pixels per frame; at 15 fps that is 7,776,000 pixels per second,
         * about 1.7 times the 360 stream at 20 fps.
         */
        public static final int VIDEO_STREAM_540_WIDTH = 960;
        public static final int VIDEO_STREAM_540_HEIGHT = 540;
        public static final int VIDEO_STREAM_540_FRAME_RATE = 15;
    }

    public static class CallLogData {
        /**
         * Converted to milliseconds for a timer this is 14,400,000, which still fits in an int.
         */
        public static final int MAXIMUM_MPC_DURATION = 14400;        // 单位s 4小时
        /**
         * Call states numbered 0 to 11. DISCONNECTING is 9 here but 8 in CallStatus, and
         * DISCONNECTED is 7 in both, so values from one set cannot be read as the other without
         * mapping.
         */
        public static final int NEW = 0;
        public static final int CONNECTING = 1;
        public static final int SELECT_PHONE_ACCOUNT = 2;
        public static final int DIALING = 3;
        public static final int RINGING = 4;
        public static final int ACTIVE = 5;
        public static final int ON_HOLD = 6;
        public static final int DISCONNECTED = 7;
        public static final int ABORTED = 8;
        public static final int DISCONNECTING = 9;
        public static final int PULLING = 10;
        public static final int ANSWERED = 11;
        /**
         * HI_CONTACTS_CALL_LOG_COLUMN_NAME and COLUMN_NAME both hold "name", so a query using
         * either one addresses the same column.
         */
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_NUMBER = "number";         // 号码列名
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_INVITE_TYPE = "data1";    // 邀请类型
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_CONTACT_ID = "contact_id";    // 联系人id列名
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_DEVICE_TYPE = "device_type";    // 设备类型
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_NAME = "name";    // 参与者的姓名
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_LOOKUP_URI = "lookup_uri";    // 联系人lookup uri
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_HW_ACCOUNT_ID = "hw_account_id";    // 账号id
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_PHOTO_FILE_ID = "photo_file_id";    // 头像id
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_HI_CALL_DEVICE_COM_ID = "hicall_device_com_id";    // 通信id
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_PHOTO_URI = "photo_uri";        // 头像uri
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_PARTICIPANT_TYPE = "participant_type";    // 参与者类型
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_SOURCE_TYPE = "source_type";    // 来源类型
        public static final String HI_CONTACTS_CALL_LOG_COLUMN_CALLS_ID = "calls_id";    // 通话记录id
        public static final String COLUMN_GLOBAL_GROUP_ID = "global_group_id";                  // 群组id列名
        public static final String COLUMN_GLOBAL_GROUP_NAME = "global_group_name";              // 群组名列名
        public static final String COLUMN_IS_ROOM_VALID = "is_room_valid";                      // 房间是否有效
        public static final String COLUMN_RING_TIMES = "ring_times";                            // 响铃次数列名
        public static final String COLUMN_NAME = "name";                                        // 名字列名
        public static final String COLUMN_CALL_TYPE = "type";                                   // 表示通话的类型 呼入或是呼出？
        public static final String COLUMN_ROOM_ID = "room_id";                                  // 房间id列名
        public static final String COLUMN_PARTICIPANTS_NAME = "participants_name";              // 参与者名字列名
        public static final String COLUMN_PARTICIPANTS_DIGEST = "participants_digest";          // 参与者摘要列名
        public static final String COLUMN_SUBSCRIPTION_COMPONENT_NAME = "subscription_component_name";    // 呼叫会话使用组件的组件名
        /**
         * Written in the package/class form that ComponentName.flattenToString produces, so
         * ComponentName.unflattenFromString can parse it back. A row's subscription component name
         * can be matched against it with equals.
         */
        public static final String HICALL_COMPONENTNAME_NEW = "com.huawei.hwvoipservice/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService";
        public static final String HICALL_CALLLOG_TYPE = "meetime_call_type";        // 会话类型
        public static final String TABLE_MPC_PARTICIPANT = "mpc_participant";    // mpc参与者表名
        public static final String MPC_PARTICIPANT_AUTHORITY = "com.huawei.hicontacts.mpc_participant";
        /**
         * Built once when the class loads: the authority goes after the content scheme and the
         * table name is appended as the single path segment. Changing either string changes the
         * URI every query uses.
         */
        public static final Uri MPC_PARTICIPANT_URI = Uri.parse("content://" + MPC_PARTICIPANT_AUTHORITY)
                .buildUpon()
                .appendPath(TABLE_MPC_PARTICIPANT)
                .build();                                                                           // mpc参与者表的uri
    }

    /**
     * Invite types start at 1, so 0 is not one of them.
     */
    public static class InviteType {
        public static final int NEVER_INVITE = 1;
        public static final int INVITE_BEFORE = 2;
        public static final int CURRENT_INVITE = 3;
    }

    public static class CallMemberType {
        /**
         * Member types start at 1: contacts, known strangers, unknown strangers.
         */
        public static final int CALL_MEMBER_CONTACTS = 1;
        public static final int CALL_MEMBER_KNOWN_STRANGER = 2;
        public static final int CALL_MEMBER_UNKNOWN_STRANGER = 3;
    }

    public static class ContactsIntentKey {
        /**
         * Intent extra keys; the sender and the receiver must use the same string or the extra
         * reads back as absent.
         */
        public static final String INTENT_KEY_CALL_PARTY = "key_call_party_list";
        public static final String INTENT_KEY_SAVED_CONTACTS = "key_call_remote_members";
        public static final String INTENT_KEY_MY_INPUT_STRANGERS = "key_call_remote_strangers";
        public static final String INTENT_KEY_MY_SHARED_DEVICES = "key_call_my_shared_devices";
        public static final String INTENT_KEY_OTHERS_SHARED_DEVICES = "key_call_others_shared_devices";
        public static final String INTENT_KEY_ADD_MEMBER = "key_add_members";
        public static final String INTENT_KEY_REMOTE_ADD_MEMBER = "key_remote_add_members";
        public static final String INTENT_KEY_IS_MULTI_CALL = "key_is_multiparty_call";
        public static final String EXIST_MEMBERS_EXTRA_KEY = "key_exist_members";
        public static final String EXIST_STRANGER_EXTRA_KEY = "key_exist_strangers";
        public static final String MY_EXIST_SHARED_DEVICES_EXTRA_KEY = "key_my_exist_shared_devices";
        public static final String OTHERS_EXIST_SHARED_DEVICES_EXTRA_KEY = "key_others_exist_shared_devices";
        public static final String USER_TYPE_KEY = "key_user_type";
        /**
         * Full action string of the add-members screen, used as is rather than built from parts.
         */
        public static final String MEMBER_LIST_ADD_MEMBERS_ACTION = "com.huawei.meetime.action.mpc.MPC_RETRIEVE_MEMBERS";
        public static final String EXTRA_REMOVE_BY_MEMBER_NAME = "key_remove_by_member_name";
        public static final String EXTRA_KEY_GROUP_ID = "key_group_id";
        public static final String EXTRA_KEY_ACCOUNT_ID = "key_account_id";
        public static final String EXTRA_EXIST_GROUP_MEMBER_ACCOUNTS = "key_exist_group_member_accounts";
    }

    public static class ContactsMemberJsonKey {
        /**
         * Keys are camelCase, unlike the snake_case intent keys, and must match the JSON exactly
         * because lookups are case-sensitive.
         */
        public static final String JSON_KEY_COM_ID = "comId";
        public static final String JSON_KEY_ACCOUNT_ID = "accountId";
        public static final String JSON_KEY_CONTACT_ID = "contactId";
        public static final String JSON_KEY_DEVICE_TYPE = "deviceType";
        public static final String JSON_KEY_PHONE_NUMBER = "phoneNumber";
        public static final String JSON_KEY_NAME = "name";
    }

    public static class UserType {
        /**
         * 0 marks a user identified by phone number and 1 one identified by account id.
         */
        public static final int PHONE_NUMBER_USER = 0;
        public static final int ACCOUNT_ID_USER = 1;
    }

    /**
     * Declared out of numeric order: TOP is 0, LOW is 1 and LOW_MORE is 2, so sorting by value
     * puts LOW before LOW_MORE.
     */
    public static class VideoStreamPriorityType {
        // 显示窗口
        public static final int STREAM_PRIORITY_TOP = 0;
        // 订阅流
        public static final int STREAM_PRIORITY_LOW_MORE = 2;
        // 公用流
        public static final int STREAM_PRIORITY_LOW = 1;
    }

    public static class DeviceCategory {
        /**
         * Device categories start at 1, like the invite and member types.
         */
        public static final int HICALL_DEVICE = 1;
        public static final int SPECIFIED_DEVICE = 2;
    }

    /**
     * Enum order sets each ordinal, so inserting a constant in the middle shifts the ordinals of
     * those after it.
     */
    public enum DisplayLayout {
        AUDIO_VIDEO_LAYOUT,
        ENLARGE_LAYOUT,
        EFFECT_BEAUTIFY_LAYOUT
    }

    public static class DisconnectType {
        /**
         * -1 marks no disconnect type; the real types are 1 to 3.
         */
        public static final int TYPE_INVALID = -1;
        public static final int TYPE_HANG_UP = 1;
        public static final int TYPE_REJECT = 2;
        public static final int TYPE_NOT_CONNECTED = 3;
    }

    public static class DisconnectCause {
        /**
         * Reason codes run from 0 to 27 with -1 as the invalid marker. A new code needs both a
         * constant here and an entry in the map below, or its message falls back to "unknown".
         */
        public static final int REASON_CODE_INVALID = -1;
        public static final int REASON_CODE_UNKNOWN = 0;
        public static final int REASON_CODE_ERROR = 1;
        public static final int REASON_CODE_LOCAL = 2;
        public static final int REASON_CODE_REMOTE = 3;
        public static final int REASON_CODE_CANCEL = 4;
        public static final int REASON_CODE_USER_OFFLINE = 5;
        public static final int REASON_CODE_USER_REJECT = 6;
        public static final int REASON_CODE_USER_BUSY = 7;
        public static final int REASON_CODE_RESTRICTED = 8;
        public static final int REASON_CODE_WHITE_LIST_REJECT = 9;
        public static final int REASON_CODE_NO_ANSWER = 10;
        public static final int REASON_CODE_CALL_INCOMING = 11;
        public static final int REASON_CODE_CANCEL_CALLEE_ANSWERED = 12;
        public static final int REASON_CODE_QUERY_FAILED = 13;
        public static final int REASON_CODE_CANCEL_CALLEE_REJECT = 14;
        public static final int REASON_CODE_RTC_USER_OFFLINE = 15;
        public static final int REASON_CODE_INTERFLOW_GATEWAY_PROCESSSED = 16;
        public static final int REASON_CODE_MIGRATE_REJECT = 17;
        public static final int REASON_CODE_MIGRATE_BUSY_REJECT = 18;
        public static final int REASON_CODE_REACH_LIMITED_DURATION = 19;
        public static final int REASON_CODE_ENCRYPT_INFO_NOT_MATCH = 20;
        public static final int REASON_CODE_TELECOM_BLOCK_REJECT = 21;
        public static final int REASON_CODE_NOT_IMPLEMENT = 22;
        public static final int REASON_CODE_CREATE_ROOM_FAILED = 23;
        public static final int REASON_CODE_JOIN_ROOM_FAILED = 24;
        public static final int REASON_CODE_RTC_NO_MEDIA_STREAM = 25;           /**无媒体流*/
        public static final int REASON_CODE_PEER_HICALL_DISABLE = 26;        /**电话未打开hicall通路*/
        public static final int REASON_CODE_RTX_TYPE_NOT_MATCH = 27;      /**流类型不匹配*/

        /**
         * Filled by an anonymous HashMap subclass whose instance initializer calls put, so the
         * entries exist once the class is initialised. Codes -1, 0, 1, 8 and 11 have no entry.
         */
        private static final HashMap<Integer, String> DISCONNECT_REASON_MAP =
                new HashMap<Integer, String>() {
                    {
                        put(REASON_CODE_LOCAL, "local hangup");
                        put(REASON_CODE_REMOTE, "remote normal");
                        put(REASON_CODE_CANCEL, "cancel");
                        put(REASON_CODE_USER_OFFLINE, "user offline");
                        put(REASON_CODE_USER_REJECT, "user reject");
                        put(REASON_CODE_USER_BUSY, "user busy");
                        put(REASON_CODE_WHITE_LIST_REJECT, "block by remote");
                        put(REASON_CODE_NO_ANSWER, "no answer timeout");
                        put(REASON_CODE_CANCEL_CALLEE_ANSWERED, "other callee answered");
                        put(REASON_CODE_QUERY_FAILED, "query fail");
                        put(REASON_CODE_CANCEL_CALLEE_REJECT, "other callee reject");
                        put(REASON_CODE_RTC_USER_OFFLINE, "rtc user offline");
                        put(REASON_CODE_INTERFLOW_GATEWAY_PROCESSSED, "interflow gateway "
                            + "processsed");
                        put(REASON_CODE_MIGRATE_REJECT, "migrate reject");
                        put(REASON_CODE_MIGRATE_BUSY_REJECT, "migrate busy reject");
                        put(REASON_CODE_REACH_LIMITED_DURATION, "reach limited call duration");
                        put(REASON_CODE_ENCRYPT_INFO_NOT_MATCH, "encrypt info not match");
                        put(REASON_CODE_TELECOM_BLOCK_REJECT, "blocked by telecom");
                        put(REASON_CODE_NOT_IMPLEMENT, "no support call type");
                        put(REASON_CODE_CREATE_ROOM_FAILED, "create room failed");
                        put(REASON_CODE_JOIN_ROOM_FAILED, "join room failed");
                        put(REASON_CODE_RTC_NO_MEDIA_STREAM, "no media stream");
                        put(REASON_CODE_PEER_HICALL_DISABLE, "remote has no ability");
                        put(REASON_CODE_RTX_TYPE_NOT_MATCH, "rtx type no match");
                    }
                };

        /**
         * Autoboxes the code and looks it up, falling back to "unknown". Every stored value and
         * the fallback are string literals, so the result is never null. Example: 7 gives "user
         * busy", while 8 and 99 both give "unknown".
         */
        public static String getReasonMsg(int reasonCode) {
            return DISCONNECT_REASON_MAP.getOrDefault(reasonCode, "unknown");
        }

    }

    public static class CallStatus {
        /**
         * Status codes run from 0 to 11 and share no ordering with CallLogData after DISCONNECTED.
         */
        public static final int STATUS_IDLE = 0;
        // The call has been created but has not yet started connecting.
        public static final int STATUS_PENDING = 1;
        // The caller is trying to establish a voice connection to the member, or The callee is
        // trying to establish a voice connection to the caller.
        public static final int STATUS_DIALING = 2;
        /**
         * Sits between DIALING at 2 and RINGING at 4; unlike its neighbours it carries no
         * description.
         */
        public static final int STATUS_ALERTING = 3;
        // There is an incoming call that hasn't been answered yet.
        public static final int STATUS_RINGING = 4;
        // The call is in an active conversation state.
        public static final int STATUS_ACTIVE = 5;
        // The call is holding.
        public static final int STATUS_HOLD = 6;
        // The call has been disconnected.
        public static final int STATUS_DISCONNECTED = 7;
        // The call is being disconnected.
        public static final int STATUS_DISCONNECTING = 8;
        // The call has been transferred.
        public static final int STATUS_TRANSFERRED = 9;
        // B attempts to transfer this call to C.
        public static final int STATUS_TRANSFERRING = 10;
        /**
         * Highest status value, 11, one above TRANSFERRING.
         */
        public static final int STATUS_SWITCHING = 11;
    }

    public static class CaasEventType {
        /**
         * Event codes run from 1 to 11 with no gaps; SUBSCRIED keeps its spelling, and callers
         * must use that exact name.
         */
        public static final int EVENT_CALL_PARTY_STATUS_CHANGED = 1;
        public static final int EVENT_CALL_PARTY_VIDEO_PUBLISHED = 2;           // CallParty视频已发布
        public static final int EVENT_CALL_PARTY_VIDEO_SUBSCRIED = 3;
        public static final int EVENT_ALL_CALL_PARTY_INFO_UPDATED = 4;          // 所有CallParty信息改变
        public static final int EVENT_ONE_CALL_PARTY_INFO_UPDATED = 5;          // 单个CallParty信息改变
        public static final int EVENT_ADD_NEW_CALL_PARTY = 6;            // 单个CallParty信息添加
        public static final int EVENT_CALL_PARTY_UPDATE = 7;            // CallParty更新
        public static final int EVENT_CALL_PARTY_REMOTE_VIDEO_START = 8;
        public static final int EVENT_MEDIA_NEGOTIATION_END = 9;
        public static final int EVENT_THERMAL_CHANGED_STATUS = 10;            // 温控状态变化
        public static final int EVENT_REMOTE_VIDEO_STATUS_UPDATED = 11;
    }

}
