/*
 * Holds the shared string keys, intent action names, permission names, content URIs and integer
 * codes that the messaging code uses to exchange data through intents, preferences, carrier
 * configuration and content providers. It has no methods and no mutable state. Every field is
 * either a compile-time constant or, for the Uri fields, an object built once when its enclosing
 * type is initialised. Nested interfaces and one nested class group related codes, such as message
 * statuses, chat types and file-transfer events. Numbers are only meaningful inside their own
 * group, because several groups reuse the same values.
 */
package com.huawei.rcs.util;

import android.net.Uri;

/**
 * The String and int fields here are compile-time constants, so javac copies their values into
 * every class that reads them. After changing a value, recompile the callers as well, or they keep
 * the old one. The class declares no constructor, so Java supplies a public no-argument one.
 */
public class RCSConst {
    /**
     * These type labels all sit in the "rcs." namespace. A lookup must match the whole string:
     * "rcs.file" is not a prefix of "rcs.card.file" or "rcs.groupchat.file".
     */
    public static final String IM = "rcs.im";

    public static final String CARD_FILE = "rcs.card.file";

    public static final String IMAGE = "rcs.image";

    public static final String VIDEO = "rcs.video";

    public static final String VCARD = "rcs.vcard";

    public static final String GROUP_FILE = "rcs.groupchat.file";

    public static final String MASS_FILE = "rcs.mass.file";

    public static final String FILE = "rcs.file";

    public static final String LOCATION = "rcs.location";

    /**
     * This is the text form of RcsMsgExtType.LOCATION (6). Compare it with equals against string
     * data, or parse it before comparing it with an int.
     */
    public static final String LOCATION_TYPE = "6";

    /**
     * This holds exactly the same string as MimeType.DEFAULT. The two must be changed together, or
     * code that uses one will stop matching data written with the other.
     */
    public static final String DEFAULT = "vnd.android.cursor.item/rcs";

    /**
     * Preferences and intents store the value string, not the constant's name. Renaming the
     * constant is harmless, but editing the value orphans anything already saved under the old
     * key.
     */
    public static final String IS_ENABLE_GROUP_SLIENTMODE = "is_enable_group_silentmode";

    /**
     * Android matches permission names exactly, so each value must equal the name declared in the
     * manifest, including case.
     */
    public static final String PERMISSION_RCS_USE_CHAT = "org.gsma.joyn.RCS_USE_CHAT";

    public static final String PERMISSION_RCS_READ_CHAT = "org.gsma.joyn.RCS_READ_CHAT";

    public static final String PERMISSION_RCS_READ_CONFIGURATION = "huawei.permission.RCS_READ_CONFIGURATION";

    public static final String PERMISSION_HUAWEI_RCS_BROADCASTER = "com.huawei.rcs.RCS_BROADCASTER";

    public static final String PERMISSION_RCS_USE_IPCALL = "org.gsma.joyn.RCS_USE_IPCALL";

    public static final String PERMISSION_RCS_READ_IPCALL = "org.gsma.joyn.RCS_READ_IPCALL";

    public static final String PERMISSION_RCS_FILETRANS_READ = "org.gsma.joyn.RCS_FILETRANSFER_READ";

    public static final String PERMISSION_RCS_READ_CAPABILITIES = "org.gsma.joyn.RCS_READ_CAPABILITIES";

    /**
     * This is the platform action broadcast for data SMS sent to an application port, not for
     * ordinary text messages.
     */
    public static final String SMS_CONFIGURATION_ACTION = "android.intent.action.DATA_SMS_RECEIVED";

    public static final String EXPRESSION = "expression";

    /**
     * Broadcast action names act as intent filters. A sender and a receiver only meet when both
     * use the identical value.
     */
    public static final String ACTION_CHAT_DELIVERY_TYPE = "com.huawei.rcs.ACTION_CHAT_DELIVERY_TYPE";

    public static final String ACTION_CHAT_FALLBACK_TO_SMS = "com.huawei.rcs.ACTION_CHAT_FALL_BACK_TO_SMS";

    public static final String UPDATE_CHATBOT_BLACKLIST_ACTION = "com.huawei.rcs.ACTION_UPDATE_CHATBOT_BLACKLIST";

    public static final String REVOKE_MESSAGE_RESPONSE_ACTION = "com.huawei.rcs.ACTION_MESSAGE_RESPONSE_ACTION";

    /**
     * The extra key "status" is also used by PARA_RECEIVED_GROUP_STATUS. Only the action an intent
     * carries tells a reader which meaning applies.
     */
    public static final String REVOKE_MESSAGE_STATUS = "status";

    /**
     * Failure is 0 and success is 1. A reader that calls getIntExtra with 0 as its default will
     * see a missing extra as REVOKE_FAIL.
     */
    public static final int REVOKE_FAIL = 0;

    public static final int REVOKE_SUCCESS = 1;

    public static final String ACTION_NEED_RESEND_WITH_NEWURI = "com.huawei.rcs.ACTION_NEED_RESEND_WITH_NEWURI";

    public static final String INQUIRY_CHATBOT_INFO_ACTION = "com.huawei.rcs.ACTION_INQUIRY_CHATBOT_INFO";

    public static final String CHATBOT_MESSAGE_SUGGESTION_ACTION = "com.huawei.rcs.ACTION_MESSAGE_RECEIVE_SUGGESTION";

    public static final String SUGGESTION_PARAM_SERVIE_ID = "service_id";

    public static final String SUGGESTION_PARAM_SUGGESTION_CONTENT = "suggestion_content";

    public static final String CHATBOT_VERSION = "chatbot_version";

    /**
     * "true" and "false" are exactly what Boolean.toString produces. Boolean.parseBoolean reads
     * them back, ignoring case, and returns false for null or any other text.
     */
    public static final String IS_GROUP_LIST_SYNC = "true";

    public static final String NOT_GROUP_LIST_SYNC = "false";

    /**
     * This is the fallback used when no chatbot version is known. It is an int, whereas the
     * CHATBOT_VERSION key above it is a String.
     */
    public static final int CHATBOT_VERSION_DEFAULT = 1;

    public static final String ACTION_FT_IMAGE_INVITE_INTENT = "com.huawei.rcs.ft.image.invite";

    public static final String ACTION_FT_FILE_INVITE_INTENT = "com.huawei.rcs.ft.file.invite";

    public static final String ACTION_SEND_IM_ERROR = "com.huawei.rcs.message.errorcode";

    public static final String ACTION_RECIEVE_IM_MESSAGE = "com.huawei.im.broadcast.MESSAGE";

    public static final String MESSAGE_RECEIVE_MSGID = "msgId";

    public static final String LIST_PHONENUMBER_FROM_FORWARD = "list_phonenumber_from_forward";

    /**
     * The network codes are Wi-Fi 0, mobile 1 and disconnected 2. A zero default therefore means
     * Wi-Fi, not "no network".
     */
    public static final int MOBILE_CONNECTED = 1;

    public static final int WIFI_CONNECTED = 0;

    public static final int NETWORK_DISCONNECTED = 2;

    public static final String BETA_SUPPORT = "beta_support";

    public static final String IS_LOCATION_ENABLE_CUST = "is_location_enable_cust";

    public static final String IS_SUPPORT_LOCATIONSHARE = "is_support_LocationShare";

    public static final String IS_SUPPORT_NATIVE_RCSAPP = "is_support_native_rcsapp";

    public static final String IS_SHOW_MESSAGE_SENT_STATUS = "is_show_message_sent_status";

    public static final String IS_SHOW_UNDELIVERED_ICON = "is_show_undelivered_icon";

    public static final String IS_SUPPORT_FT_OUTDATE = "is_support_ft_outdate";

    public static final int STATUS_LOGIN_CONNECTED = 1;

    public static final String MESSAGE_STATUS = "messagestatus";

    /**
     * The codes read under the MESSAGE_STATUS key are 1 for delivery and 2 for display. They are
     * separate from the MessageStatus interface values further down.
     */
    public static final int MESSAGE_STATUS_DELIVERY_OK = 1;

    public static final int MESSAGE_STATUS_DISPLAY_OK = 2;

    public static final String PEER_NAME = "peername";

    public static final String ONCE_AGAIN_LOGIN_MODE = "once_again_login_mode";

    public static final String REQUESTCODE_KEY_IN_PICKCONTACT_ACTIVITY = "from_activity_key";

    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    public static final String CFG_SHARED_PREFERENCES_NAME = "rcs_defaults";

    public static final String RCSCONFIG = "rcsconfig";

    public static final String RCS_MESSAGE_ERROR = "rcs.message.error";

    /**
     * The profile flags are the strings "0" and "1", not ints, so compare them with equals. The
     * China profile pair below uses the same two values.
     */
    public static final String RCS_PROFILE_DEFAULT_VALUE = "0";

    public static final String RCS_PROFILE_FEATURE_VALUE = "1";

    public static final String RCS_CHINA_PROFILE_DEFAULT_VALUE = "0";

    public static final String RCS_CHINA_PROFILE_FEATURE_VALUE = "1";

    public static final String PLATFORM = "Platform";

    public static final String HUAWEI_RCS_ENABLER = "huawei_rcs_enabler";

    public static final String HUAWEI_RCS_OPERATOR = "hw_rcs_operator";

    public static final String HUAWEI_RCS_SWITCHER = "huawei_rcs_switcher";

    public static final String HW_IMS_VOIP_TOAST_ON = "hw_ims_voip_toast_on";

    public static final String HW_RCS_CONTACT_ICON_ON = "hw_rcs_contact_icon_on";

    public static final String HW_RCS_VERSION = "hw_rcs_version";

    public static final String MEETIME_RCS_VERSION = "meetime_rcs_version";

    public static final String HUAWEI_RCS_ENRICHED_CALL_SWITCH = "enriched_call_switch";

    public static final String HUAWEI_RCS_VDF_USER_TREATY = "huawei_rcs_vdf_user_treaty";

    public static final String HUAWEI_RCS_VS_IS_CONFIG = "huawei_rcs_vs_is_config";

    public static final String SPECIFIED_RCS_VERSION = "specified_rcs_version";

    public static final String RCS_CHINA_PROFILE = "china_profile";

    public static final String RCS_PEER_NAME_ON = "RCS_PEER_NAME_ON";

    public static final int RCS_CHAT_TABLE_TO_USE = 100;

    /**
     * This is a single-character joiner kept as a String, so it concatenates directly.
     */
    public static final String UNDERSCORE = "_";

    public static final String RCS_SIP_CONTACT_USE_REAL_PORT = "rcs_sip_contact_use_real_port";

    public static final String RCS_SIP_REFER_WITH_MULT_MEMBERS = "CONFIG_MAJOR_REFER_WITH_MULT_MEMBERS";

    public static final String RCS_SIP_AGENT_USE_BUILD_VERSION = "rcs_sip_agent_use_build_version";

    public static final String CONFIG_GROUPCHAT_MEMBER_TOPIC_ENABLE = "CONFIG_GROUPCHAT_MEMBER_TOPIC_ENABLE";

    /**
     * The square brackets are literal text here. If this is passed to String.split or replaceAll,
     * the brackets are read as a regex character class; use Pattern.quote or String.replace to
     * match the literal prefix.
     */
    public static final String FT_MSG_TYPE_PRE_FIX = "[File]";

    /**
     * The two direction codes are 100 for sending and 101 for receiving.
     */
    public static final int FT_DIRECTION_FILESEND = 100;

    public static final int FT_DIRECTION_FILERECEIVE = 101;

    /**
     * The file types are -1 for unknown, 0 for not a transfer, then 101 to 111 with 104 and 107
     * left unassigned. The four vCard codes alternate: sending takes the even values 108 and 110,
     * receiving the odd values 109 and 111.
     */
    public static final int FILE_TYPE_UNKNOWN = -1;

    public static final int FILE_TYPE_NOT_FT = 0;

    public static final int FILE_TYPE_AUDIO = 101;

    public static final int FILE_TYPE_IMAGE = 102;

    public static final int FILE_TYPE_VIDEO = 103;

    public static final int FILE_TYPE_ANYFILE = 105;

    public static final int FILE_TYPE_LOCATION = 106;

    /**
     * The vCard codes split two ways. Single chat uses 108 (send) and 109 (receive); group chat
     * uses 110 (send) and 111 (receive).
     */
    public static final int FILE_TYPE_VCARD_SINGLE_SEND = 108;

    public static final int FILE_TYPE_VCARD_SINGLE_RECV = 109;

    public static final int FILE_TYPE_VCARD_GROUP_SEND = 110;

    public static final int FILE_TYPE_VCARD_GROUP_RECV = 111;

    /**
     * One name is the plain key and the other is the broadcast name carrying the "rcs_" prefix.
     * Their values differ, so keep the two distinct.
     */
    public static final String CARRIER_CONFIG_CHANGED = "carrier_config_changed";

    public static final String ACTION_CARRIER_CONFIG_CHANGED = "rcs_carrier_config_changed";

    /**
     * Sim plmn len
     */
    public static final int SIM_PLMN_LEN = 6;

    /**
     * The UP version codes run 2, 3, 4, 5 in the same order as the versions in their names.
     * Ordered comparisons such as "at least 2.3" work numerically: 2.3 maps to 4, so it satisfies
     * >= 4 while 2.0 (3) does not.
     */
    public static final int UP_VERSION_1_0 = 2;

    public static final int UP_VERSION_2_0 = 3;

    public static final int UP_VERSION_2_3 = 4;

    public static final int UP_VERSION_2_4 = 5;

    /**
     * Default sms port 37273
     */
    public static final String SMS_PORT_DEFAULT = "37273";

    /**
     * Minimal SMS port number to check
     */
    public static final int SMS_PORT_MIN = 0;

    /**
     * Maximal SMS port number to check
     */
    public static final int SMS_PORT_MAX = 65535;

    /**
     * Platform version check
     */
    public static final int RCS_VERSION_BB = 0;

    /**
     * This pairs with RCS_VERSION_BB, which is 0 above. Together they make a two-value platform
     * selector.
     */
    public static final int RCS_VERSION_CRANE = 1;

    /**
     * Carrier config name for VolTE UCE service switch
     */
    public static final String RCS_CARRIER_CONFIG_UCE_SWITCH_OFF = "RCS_CARRIER_CONFIG_UCE_SWITCH_OFF";

    /**
     * Carrier config keys are case-sensitive. This key is lower case, while the UCE key above is
     * upper case, so copy every value exactly.
     */
    public static final String RCS_CARRIER_CONFIG_OPTION_SWITCH_OFF = "rcs_carrier_config_option_switch_off";

    /**
     * Carrier config name for VolTE UCE service Support EAB or not
     */
    public static final String RCS_CARRIER_CONFIG_SUP_EAB = "RCS_CARRIER_CONFIG_SUP_EAB";

    /**
     * Carrier config name for the check http server url
     */
    public static final String CONFIG_MAJOR_TYPE_CHECK_HTTP_SRV_URL = "config_major_type_check_http_srv_url";

    /**
     * Carrier config name for whether the impu identity is base domain
     */
    public static final String RCS_IMPU_BASE_DOMAIN = "rcs_impu_base_domain";

    /**
     * Carrier config name for the capability validity time
     */
    public static final String SUPPORT_CAPABILITY_VALIDITY = "support_capability_validity";

    /**
     * This key's slot in the indexed list below is EN_CRS_CARRIER_CONFIG_FORCE_IM_MODE, which is
     * 4.
     */
    public static final String RCS_CARRIER_CONFIG_FORCE_IM_MODE = "RCS_CARRIER_CONFIG_FORCE_IM_MODE";

    /**
     * Carrier config name for force sms format
     */
    public static final String RCS_CARRIER_CONFIG_SMS_FORMAT = "rcs_carrier_config_sms_format";

    /**
     * Carrier config name for the USE_IMS APN option
     */
    public static final String RCS_CARRIER_CONFIG_USE_IMS_APN = "RCS_CARRIER_CONFIG_USE_IMS_APN";

    /**
     * The matching index below is EN_CRS_CARRIER_CONFIG_IM_MSG_TECH, which is 2.
     */
    public static final String RCS_CARRIER_CONFIG_IM_MSG_TECH = "RCS_CARRIER_CONFIG_IM_MSG_TECH";

    /**
     * The matching index below is EN_CRS_CARRIER_CONFIG_REQ_TO_SEND_DELI, which is 5.
     */
    public static final String RCS_CARRIER_CONFIG_REQ_TO_SEND_DELI = "rcs_carrier_config_req_to_send_deli";

    /**
     * The matching index below is EN_CRS_CARRIER_CONFIG_ENA_SIP_TAG_CMCC_GPMANAGE, which is 3.
     */
    public static final String RCS_CARRIER_CONFIG_ENA_SIP_TAG_CMCC_GPMANAGE = "RCS_CARRIER_CONFIG_ENA_SIP_TAG_CMCC_GPMANAGE";

    /**
     * The matching index below is EN_CRS_CARRIER_CONFIG_ENA_DM_HTTP_X_UP_CALLING_LINE_ID, which is
     * 0.
     */
    public static final String RCS_CARRIER_CONFIG_ENA_DM_HTTP_X_UP_CALLING_LINE_ID = "RCS_CARRIER_CONFIG_ENA_DM_HTTP_X_UP_CALLING_LINE_ID";

    /**
     * Carrier config name for SIP reg-id support
     */
    public static final String RCS_CARRIER_CONFIG_ENA_SIP_REG_ID = "RCS_CARRIER_CONFIG_ENA_SIP_REG_ID";

    // Indexes of the carrier config items
    public static final int EN_CRS_CARRIER_CONFIG_ENA_DM_HTTP_X_UP_CALLING_LINE_ID = 0;

    /**
     * The indexes cover 0 through 6 with no gaps, so a table of seven slots has one entry per
     * item. A new item would take index 7, and any array sized from these indexes would need to
     * grow with it.
     */
    public static final int EN_CRS_CARRIER_CONFIG_ENA_SIP_REG_ID = 1;

    public static final int EN_CRS_CARRIER_CONFIG_IM_MSG_TECH = 2;

    public static final int EN_CRS_CARRIER_CONFIG_ENA_SIP_TAG_CMCC_GPMANAGE = 3;

    public static final int EN_CRS_CARRIER_CONFIG_FORCE_IM_MODE = 4;

    public static final int EN_CRS_CARRIER_CONFIG_REQ_TO_SEND_DELI = 5;

    /**
     * This last index, 6, belongs to the key held in HW_RCS_VERSION ("hw_rcs_version").
     */
    public static final int EN_CRS_CARRIER_CONFIG_HW_RCS_VERSION = 6;

    // config ssl version
    public static final String RCS_CARRIER_CONFIG_SSL_VERSION = "config_ssl_version";

    /**
     * The three values are standard Java MessageDigest algorithm names, so they can be passed
     * directly to MessageDigest.getInstance. Any other spelling throws NoSuchAlgorithmException.
     */
    public static final String TLS_HASH = "tls_hash";

    public static final String TLS_HASH_SHA_1 = "SHA-1";

    public static final String TLS_HASH_SHA_256 = "SHA-256";

    public static final String TLS_HASH_SHA_512 = "SHA-512";

    public static final String LOGIN_ACTION_TEST_ENABLE = "login_action_test_enable";

    public static final String LOGIN_ACTION = "com.huawei.rcs.login.STATUS_CHANGED";

    public static final String RCS_SET_KEEP_ALIVE_ENABLE = "Config_setKeepAliveEnable";

    /**
     * Under GROUP_INVITE_AUTO_ACCEPT_SWITCHER the stored values are 0 for off and 1 for on. A
     * reader defaulting to 0 treats a missing setting as off.
     */
    public static final int GROUP_INVITE_AUTO_ACCEPT_OFF = 0;

    public static final int GROUP_INVITE_AUTO_ACCEPT_ON = 1;

    public static final String GROUP_INVITE_AUTO_ACCEPT_SWITCHER = "group_invit_auto_accept_switcher";

    /**
     * These are the extra keys carried with the group-created and group-invite actions defined
     * just below.
     */
    public static final String PARA_MESSAGE_GROUP_INVITE_CHAIR_MAN = "chairMan";

    public static final String PARA_MESSAGE_GROUP_INVITE_TOPIC = "topic";

    public static final String PARA_MESSAGE_GROUP_CREATED_INTENT = "com.huawei.rcs.message.groupcreated";

    public static final String PARA_MESSAGE_GROUP_INVITE_INTENT = "com.huawei.rcs.message.groupinvite";

    public static final String PARA_MESSAGE_GROUP_INVITE_GLOBAL_GROUP_ID = "globalgroupId";

    public static final String PARA_IS_GROUP_CHAT_ENABLE = "IS_GROUP_CHAT_ENABLE";

    /**
     * This is a thread name, so it only shows up in thread dumps and debugging. Changing it does
     * not affect behaviour.
     */
    public static final String CONFIGURATION_THREAD_NAME = "RCSE_CALLBACK_CONFIGURATION_THREAD";

    /**
     * These are the extra keys describing one file transfer: its id, display name, path, total
     * size, request and sender address.
     */
    public static final String CODE_FILETRANS_ID = "fileTransId";

    public static final String CODE_FILE_DISNAME = "displayName";

    public static final String CODE_FILE_PATH = "path";

    public static final String CODE_FILE_TOTALSIZE = "totalSize";

    public static final String CODE_FILE_REQUEST = "request";

    public static final String CODE_FILE_SENDADDR = "sendAddress";

    public static final int CHATSTATUS_TYPE_COMPOSING = 1;

    /**
     * OK_RESULT is 0, whereas TRUE is 1. Do not use one pair in place of the other, because the
     * meaning of 0 flips between them.
     */
    public static final int OK_RESULT = 0;

    public static final int ERROR_RESULT = 1;

    public static final int TRUE = 1;

    public static final int FALSE = 0;

    /**
     * The group message states are 0 sending, 1 sent, 2 received, 4 failure, 5 receiving a file
     * and 6 file received. No state uses 3.
     */
    public interface GroupMessageStatus {
        public static final int RECEIVED = 2;

        public static final int SENT = 1;

        public static final int SENDING = 0;

        public static final int FAILURE = 4;

        public static final int FT_RECVING = 5;

        public static final int FT_RECVED = 6;
    }

    /**
     * These are cursor item MIME types for contact data rows. PHONE equals the platform's phone
     * data item type, and DEFAULT repeats the outer class's DEFAULT string.
     */
    public interface MimeType {
        public static final String IM_SESSION = "vnd.android.cursor.item/com.orangelabs.rcs.capability.im-session";

        public static final String FILE_TRANSFER = "vnd.android.cursor.item/com.orangelabs.rcs.capability.file-transfer";

        public static final String NO_FILE_TRANSFER = "vnd.android.cursor.item/com.orangelabs.rcs.capability.nofile-transfer";

        public static final String IM_BLOCKED = "vnd.android.cursor.item/com.orangelabs.rcs.im-blocked";

        public static final String PHONE = "vnd.android.cursor.item/phone_v2";

        public static final String RCS_CAPABLE_CONTACT = "vnd.android.cursor.item/com.orangelabs.rcs.rcs-capable-contact";

        public static final String RCS_CONTACT = "vnd.android.cursor.item/com.orangelabs.rcs.rcs-contact";

        public static final String DEFAULT = "vnd.android.cursor.item/rcs";

        public static final String NORMAL = "vnd.android.cursor.item/com.android.normal";
    }

    public static final String DIALOG_TITLE_SUCCESS = "dialog_title_success";

    public static final String DIALOG_MSG_SUCCESS = "dialog_msg_success";

    public static final String DIALOG_MSG_CONNECT_ERR = "dialog_msg_connect_err";

    /**
     * This has the "package:type/name" form that Resources.getIdentifier accepts. It resolves only
     * on a system that defines that style.
     */
    public static final String THEME_EMUI_DIALOG_ALERT = "androidhwext:style/Theme.Emui.Dialog.Alert";

    /**
     * These are configuration keys, looked up by their exact text, and their case varies from key
     * to key.
     */
    public static final String CONFIG_GSMA_IMAGE_SHARE_COMPRESS = "CONFIG_GSMA_IMAGE_SHARE_COMPRESS";

    public static final String CONFIG_MAJOR_NAT_KEEP_ALIVE = "CONFIG_MAJOR_NAT_KEEP_ALIVE";

    public static final String CONFIG_MAJOR_SIP_INSTANCE_USE_UUID = "CONFIG_MAJOR_SIP_INSTANCE_USE_UUID";

    public static final String CONFIG_MAJOR_AUTO_RESEND_POLICY = "CONFIG_MAJOR_AUTO_RESEND_POLICY";

    public static final String CONFIG_MAJOR_SIP_ADD_PANI = "CONFIG_MAJOR_SIP_ADD_PANI";

    public static final String CONFIG_MAJOR_CPIM_ANONYMOUS = "CONFIG_MAJOR_CPIM_ANONYMOUS";

    public static final String CONFIG_MAJOR_DELAY_BROADCAST_FAILURE = "CONFIG_MAJOR_DELAY_BROADCAST_FAILURE";

    public static final String CONFIG_MAJOR_SUPT_VIDEO_CODEC = "CONFIG_MAJOR_SUPT_VIDEO_CODEC";

    public static final String CONFIG_MAJOR_GSMA_HDR_CHECK = "CONFIG_MAJOR_GSMA_HDR_CHECK";

    public static final String CONFIG_CUST_PARA_ENABLE_ALL_LOG = "CONFIG_CUST_PARA_ENABLE_ALL_LOG";

    public static final String CONFIG_RCS_GRACE_UNDELIVERED_FLAG = "CONFIG_RCS_GRACE_UNDELIVERED_FLAG";

    public static final String RCS_CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = "config_major_is_support_undelivered";

    public static final String RCS_TIMEOUT_REJECT_FILE_SWITCH = "timeOutRejectFileSwitch";

    public static final String CONFIG_RCS_POPUP_WHEN_UNDELIVERED = "CONFIG_RCS_POPUP_WHEN_UNDELIVERED";

    public static final String VDF_FEATURE_FOR_SWITCH_JOYNCLIENT = "VDF_FEATURE_FOR_SWITCH_JOYNCLIENT";

    public static final String IGNORE_DATA_ENABLED_CHANGED_FOR_VIDEO_CALLS = "ignore_data_enabled_changed_for_video_calls";

    public static final String VILTE_DATA_IS_METERED_BOOL = "vilte_data_is_metered_bool";

    public static final String RCS_KEEP_ALIVE_TIMER_CIRCLE = "KEEP_ALIVE_TIMER_CIRCLE";

    public static final String CONFIG_MAJOR_MULTI_DEV = "CONFIG_MAJOR_MULTI_DEV";

    /**
     * These are the key names for the stored device-management and IMS server settings: mode,
     * addresses, ports and domains.
     */
    public static final String SERVICE_KIND_DB = "service_kind";

    public static final String SERVICE_CENTER_DB = "service_center";

    public static final String DM_MODE = "dm_mode";

    public static final String DM_IP = "dm_ip";

    public static final String DM_PORT = "dm_port";

    public static final String IMS_IP = "ims_ip";

    public static final String IMS_PORT = "ims_port";

    public static final String IMS_DOMAIN = "ims_domain";

    public static final String DM_HTTP_PORT = "dm_http_port";

    public static final String DM_HTTPS_PORT = "dm_https_port";

    public static final String RCS_DM_DOMAIN = "dm_domain";

    /**
     * The sizes are kept as strings. The UP 2.4 variant raises the value from 900 to 1300.
     */
    public static final String DM_IM_MAXMESSAGESIZE_CHINA_PROFILE_VALUE = "900";

    public static final String DM_IM_MAXMESSAGESIZE_CHINA_PROFILE_UP2_4_VALUE = "1300";

    public static final String CAPABILITY_IS_VS_CHECK_SDP = "CAPABILITY_IS_VS_CHECK_SDP";

    public static final String RCS_CAPABILITY_PROVIDER = "rcs_capability_provider";

    public static final String CONFIG_GROUPCHAT_NICKNAME_ENABLE = "CONFIG_GROUPCHAT_NICKNAME_ENABLE";

    public static final String CONFIG_SESSION_REFRESH_METHOD = "CONFIG_SESSION_REFRESH_METHOD";

    public static final String CONFIG_THUMBNAIL_ICON = "CONFIG_THUMBNAIL_ICON";

    public static final String CONFIG_RCS_USER_GUIDE_ENABLE = "CONFIG_RCS_USER_GUIDE_ENABLE";

    public static final String UI_ORDER_SUPPORT = "ui_order_support";

    public static final String PARA_RECEIVED_GROUP_GROUPID = "groupId";

    public static final String PARA_RECEIVED_GROUP_STATUS = "status";

    /**
     * "1" is the string value that marks the button as shown. Compare it with equals.
     */
    public static final String VALUE_SHOW_BUTTON = "1";

    public static final String NEED_START_RCSSERVICE = "need_start_rcsservice";

    /**
     * These action strings identify the messaging and IP-call service entry points that intents
     * are sent to.
     */
    public static final String RCSE_SERVICE_PATH = "com.huawei.rcse.broadcast.START_RCSE_SERVICE";

    public static final String RCSE_SERVICE_INTENTS_ACTION = "com.huawei.msgplus.IfMsgplus";

    public static final String RCSE_SERVICE_INTENTS_ACTION_IPCALL = "com.huawei.ipcall.IfIPCallplus";

    public static final String NUMBER_OF_EXSITING_GROUP = "member_size_of_exsiting_group";

    public static final String IS_NAME_REQUIRED_WHEN_EXPAND_SINGLE_CHAT = "is_name_required_when_expand_single_chat";

    /**
     * The value starts and ends with a slash. Appending it to a base without a trailing slash and
     * then a file name gives "base/receivedFile/a.jpg". A base that already ends in "/" produces a
     * doubled slash.
     */
    public static final String FILE_STOREGE_FOLDER = "/receivedFile/";

    public static final String KEEP_RESUME_TIMER_LENGTH = "KEEP_RESUME_TIMER_LENGTH";

    public static final String CONFIG_MAJOR_TYPE_BSF_SRV_TYPE = "CONFIG_MAJOR_TYPE_BSF_SRV_TYPE";

    public static final String CONFIG_MAJOR_TYPE_BSF_ADDR = "CONFIG_MAJOR_TYPE_BSF_ADDR";

    public static final String CONFIG_MAJOR_TYPE_BSF_PORT = "CONFIG_MAJOR_TYPE_BSF_PORT";

    public static final String CONFIG_MAJOR_TYPE_KEEP_ALIVE_RSP_TIMER_LEN = "CONFIG_MAJOR_TYPE_KEEP_ALIVE_RSP_TIMER_LEN";

    /**
     * This key is lower case, unlike most CONFIG_MAJOR keys around it, so copy the value exactly.
     */
    public static final String CONFIG_MAJOR_TYPE_SUP_GBA = "config_major_type_sup_gba";

    // Use ipv6 priority
    public static final String CONFIG_MAJOR_USE_IPV6_PRIORITY = "config_major_use_ipv6_priority";

    public static final String INCOMING_FT_CHANGE_MODE = "INCOMING_FT_CHANGE_MODE";

    public static final String CONFIG_MAJOR_IM_USE_BASE64 = "CONFIG_MAJOR_IM_USE_BASE64";

    public static final String CONFIG_MAJOR_FROM_TO_DOMAIN_NAME = "CARRIER_CONFIG_FROM_TO_DOMAIN_NAME";

    public static final String GSMA_KEEP_RESUME_SWITCH = "GSMA_KEEP_RESUME_SWITCH";

    public static final String CARRIER_CONFIG_RCS_PROFILE = "CARRIER_CONFIG_RCS_PROFILE";

    public static final String CARRIER_CONFIG_RCS_PROTOCOL_VERS = "CARRIER_CONFIG_RCS_PROTOCOL_VERS";

    /**
     * Under this switcher, 0 keeps IM threads separate and 1 merges them.
     */
    public static final String IM_THREAD_DISPLAY_SWITCHER = "im_thread_display_switcher";

    public static final int IM_THREAD_DISPLAY_NOT_MERGE = 0;

    public static final int IM_THREAD_DISPLAY_MERGE = 1;

    public static final String RCS_SMS_PORT = "sms_port";

    public static final String RCS_SUPPORT_AIRPLANE_LOGIN = "rcs_support_airplane_login";

    /**
     * The pick-contact request codes are 1, 2 and 3. They stay well within the 16-bit range that
     * Android accepts for activity request codes.
     */
    public static final int REQUESTCODE_VALUE_FROM_SINGEL_CHAT = 0x01;

    public static final int REQUESTCODE_VALUE_FROM_NEW_GROUP = 0x02;

    public static final int REQUESTCODE_VALUE_FROM_EXSITING_GROUP = 0x03;

    /**
     * This evaluates to 120 at compile time. No unit is given, so check how it is used before
     * changing it.
     */
    public static final int MAX_TIME_OF_RESPONSE_LOGOUT = 2 * 60;

    /**
     * Unlike the Uri constants at the end of the class, this is a plain String. It must go through
     * Uri.parse before a ContentResolver can use it. It shares the "rcsim" authority with those
     * constants.
     */
    public static final String RCS_IM_ALL_THREAD_URI = "content://rcsim/conversationAll";

    /**
     * The message error codes are 1, 3, 5 and 6, declared out of numeric order. Values 2 and 4 are
     * unassigned.
     */
    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;

    public static final int MESSAGE_ERROR_MAXSIZE = 6;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;

    public static final String PARA_FT_STATUS_CHANGED = "rcs.ft.status";

    /**
     * These event codes run from 1101 to 1108, with composing at 1301. The numbers 1101 to 1105
     * also appear in CallBackEventID.FILETRANS_EVENT_*, so a handler must know which set it is
     * receiving.
     */
    public static final int EVENT_FILETRANS_STATUS_CHANGED = 1101;

    public static final int EVENT_FILETRANS_PROGRESS = 1102;

    public static final int EVENT_FILETRANS_FILE_INVITE = 1103;

    public static final int EVENT_FILETRANS_IMAGE_INVITE = 1104;

    public static final int EVENT_FILETRANS_CODE_REFRESH = 1105;

    public static final int EVENT_MESSAGE_FILE_INVITE = 1106;

    public static final int EVENT_FILETRANS_REFRESH = 1107;

    public static final int EVENT_RCS_REFRESH_SEND_BUTTON = 1108;

    public static final int EVENT_IM_COMPOSING_CHANGED = 1301;

    /**
     * These are the extra keys for transfer events: the message id, and the current and total
     * sizes used for progress.
     */
    public static final String EVENT_FILETRANS_PARA_ID = "ft.msg_id";

    public static final String EVENT_FILETRANS_PROGRESS_CURRENTSIZE = "rcs.ft.progress.currentsize";

    public static final String EVENT_FILETRANS_PROGRESS_TOTALSIZE = "rcs.ft.progress.totalsize";

    public static final String EVENT_FILE_FALLBACK_SMS_LINK = "com.huawei.rcs.message.EVENT_FILE_FALLBACK_SMS_LINK";

    /**
     * All six status strings begin with "send_", including RECV_OK and DISPLAY_OK. A prefix check
     * on "send_" matches every one of them.
     */
    public static final String EVENT_FT_STATUS_DRAFT = "send_draft";

    public static final String EVENT_FT_STATUS_PROGRESSING = "send_progressing";

    public static final String EVENT_FT_STATUS_SEND_OK = "send_ok";

    public static final String EVENT_FT_STATUS_SEND_FAILED = "send_failed";

    public static final String EVENT_FT_STATUS_RECV_OK = "send_recv_ok";

    public static final String EVENT_FT_STATUS_DISPLAY_OK = "send_display_ok";

    public static final String FT_REPORT_DISPLAY_ACTION = "rcs.ft.readReport";

    public static final String FT_SEND_CANCELD_ACTION = "rcs.ft.trans.canceld";

    public static final String FT_SEND_FAILED_ACTION = "rcs.ft.trans.failed";

    public static final String REPORT_ACTION = "com.huawei.reporttoast";

    /**
     * The confirmation responses are 0 for accept and 1 for reject.
     */
    public static final int EUCR_CONFIRM_RESPONSE_ACCEPT = 0;

    public static final int EUCR_CONFIRM_RESPONSE_REJECT = 1;

    /**
     * The resend codes 1109 to 1112 continue straight after EVENT_RCS_REFRESH_SEND_BUTTON (1108).
     * A new event code should therefore skip this range.
     */
    public static final int CODE_RESEND_FT_UNDELIVED = 1109;

    public static final int CODE_RESEND_FT_BY_RCS = 1110;

    public static final int CODE_RESEND_FT_BY_MMS = 1111;

    public static final int CODE_RESEND_FT_UNDELIVED_NOT_NEED_DIALOG = 1112;

    public static final String FROM_MMS = "from_mms";

    public static final String CONFIG_MAJOR_GROUP_AUTO_ACCEPT = "CONFIG_MAJOR_GROUP_AUTO_ACCEPT";

    public static final String CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE = "CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE";

    /**
     * This int shares its name with the String key RcseSettingsData.MAX_CHAT_MESSAGE_LENGTH.
     * Qualify the name to pick the right one.
     */
    public static final int MAX_CHAT_MESSAGE_LENGTH = 1000;

    public static final String CONFIG_MAJOR_RCS_SUPPORT_VOLTE_UCE = "CONFIG_MAJOR_RCS_SUPPORT_VOLTE_UCE";

    public static final String RCS_VIDEO_SHARE_TIMEOUT_LIMIT = "RCS_VIDEO_SHARE_TIMEOUT_LIMIT";

    /**
     * The provider selector is 0 for the RCS service and 1 for the CaaS service.
     */
    public final static int RCS_PROVIDER_RCS_SERVICE = 0;

    public final static int RCS_PROVIDER_CAAS_SERVICE = 1;

    public static final String CAAS_CONFIG_PREFERENCES_NAME = "caas_config";

    /**
     * This is a String, not a Uri. Parse it before querying.
     */
    public static final String LOCAL_URI = "content://com.huawei.rcse.provider/profileinfo";

    public static final String VERSION_MINOR = "VersionMinor";

    public static final String VERSION_MAJOR = "VersionMajor";

    /**
     * The download states run 100 start, 101 doing, 102 success and 103 failed, in the same order
     * as the steps.
     */
    public static final int DOWNLOADMAP_DB_STATUS_START = 100;

    public static final int DOWNLOADMAP_DB_STATUS_DOING = 101;

    public static final int DOWNLOADMAP_DB_STATUS_SUCCESS = 102;

    public static final int DOWNLOADMAP_DB_STATUS_FAILED = 103;

    public static final String SHOW_RCS_DISCONNECT_NOTIFY_IN_MMS = "show_rcs_disconnect_notify_in_MMS";

    public static final String MMS_DISCONNECTED_NOTIFY_ENABLE = "mms_disconnected_notify_enable";

    public static final String GROUP_CC_FEATURE_ENABLER = "GROUP_CC_FEATURE_ENABLER";

    public static final String CONFIG_MAJOR_GROUP_DEPARTED = "CONFIG_MAJOR_GROUP_DEPARTED";

    public static final String GROUP_REJOIN_FEATURE_ENABLE = "GROUP_REJOIN_FEATURE_ENABLE";

    public static final String CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = "CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST";

    public static final String IM_SEND_FAILED = "im_send_failed";

    /**
     * The group event codes are derived from 1002: released is 1000, composing 1001, established
     * 1002, leave 1003 and create-failed 1004. Changing the base moves all five together.
     */
    public static class CallBackEventID{
        public static final int IM_EVENT_GROUPESTABLISH = 1002;

        /**
         * The code of event:leave group
         */
        public static final int IM_EVENT_GROUPLEAVE = IM_EVENT_GROUPESTABLISH + 1;

        /**
         * 1002 + 2 = 1004.
         */
        public static final int IM_EVENT_GROUPCREATEFAILED = IM_EVENT_GROUPESTABLISH + 2;

        /**
         * 1002 - 2 = 1000.
         */
        public static final int IM_EVENT_GROUPREALEASED = IM_EVENT_GROUPESTABLISH - 2;

        /**
         * The code of event:composing status changed
         */
        public static final int IM_EVENT_COMPOSINGSTATE = IM_EVENT_GROUPESTABLISH - 1;

    	/**
    	 * This is the extra key naming the peer's URI.
    	 */
    	public static final String PARA_URI = "telUri";

        /**
         * The transfer events run 1100 rejected, 1101 canceled, 1102 timeout, 1103 success, 1104
         * fail and 1105 sending. Every one of them carries its id under the same key, "dbTransId".
         */
        public static final int FILETRANS_EVENT_REJECTED = 1100;

        public static final String FILETRANS_EVENT_REJECTED_PARA_ID = "dbTransId";

        public static final int FILETRANS_EVENT_CANCELED = 1101;

        public static final String FILETRANS_EVENT_CANCELED_PARA_ID = "dbTransId";

        public static final int FILETRANS_EVENT_TIMEOUT = 1102;

        public static final String FILETRANS_EVENT_TIMEOUT_PARA_ID = "dbTransId";

        public static final int FILETRANS_EVENT_SUCCESS = 1103;

        public static final String FILETRANS_EVENT_SUCCESS_PARA_ID = "dbTransId";

        public static final int FILETRANS_EVENT_FAIL = 1104;

        public static final String FILETRANS_EVENT_FAIL_PARA_ID = "dbTransId";

        /**
         * Besides the id, a sending event also carries "totalSize" and "sendSize", from which
         * progress can be computed, for example 512 of 2048 is 25 percent.
         */
        public static final int FILETRANS_EVENT_SENDING = 1105;

        public static final String FILETRANS_EVENT_SENDING_PARA_ID = "dbTransId";

        public static final String FILETRANS_EVENT_SENDING_PARA_TOTALSIZE = "totalSize";

        public static final String FILETRANS_EVENT_SENDING_PARA_SENTSIZE = "sendSize";

        /**
         * At 1107 this skips 1106, which this class leaves unassigned.
         */
        public static final int EVENT_IM_OFFLINE = 1107;

        /**
         * The action codes run from 89 to 97 in steps of one. CODE_RESENDIM (92) and
         * CODE_RESEND_IM (96) are different values despite their similar names.
         */
        public static final int CODE_ACCEPT = 89;

        public static final int CODE_REJECT = 90;

        public static final int CODE_CANCEL = 91;

        public static final int CODE_RESENDIM = 92;

        public static final int CODE_PLAYAUDIO = 93;

        public static final int CODE_REFRESH = 94;

        public static final int CODE_RESEND_SMS = 95;

        public static final int CODE_RESEND_IM = 96;

        public static final int CODE_RESEND_FT = 97;
    }

    /**
     * These are the extra keys for a composing event: the peer and the composing status.
     */
    public static final String IM_EVENT_COMPOSINGSTATE_PARA_URI = "rcs.composing.peer";

    public static final String IM_EVENT_COMPOSINGSTATE_PARA_COMPOSINGTYPE = "rcs.composing.status";

    /**
     * Codes 1 to 6 equal the platform's SMS message type values (inbox, sent, draft, outbox,
     * failed, queued). 101 and 102 add delivery and display on top of them.
     */
    public interface RcsStatus {

        public static final int INVALID = 0;

        public static final int INBOX = 1;

        public static final int SENT = 2;

        public static final int DRAFT = 3;

        public static final int OUTBOX = 4;

        public static final int FAILED = 5;

        public static final int QUEUED = 6;

        public static final int DELIVERED = 101;

        public static final int DISPLAYED = 102;
    }

    /**
     * MEMBER_JOINED sits outside RcsGroupStatus. Its value, 1, equals RcsGroupStatus.FAILURE, so
     * the two must not be compared against the same field.
     */
    public interface Group {

        /**
         * The group states run from 0, not yet established, to 5, released.
         */
        public interface RcsGroupStatus {

            public static final int UNESTABLISH = 0;

            public static final int FAILURE = 1;

            public static final int ESTABLISH = 2;

            public static final int LEAVE = 3;

            public static final int TIMEOUT = 4;

            public static final int RELEASED = 5;
        }

        public static final int MEMBER_JOINED = 1;
    }

    /**
     * ChatType and RcsThreadType both use 1 for single and 2 for group. Their 3 differs, though:
     * here it is MASS, while in RcsThreadType it is SPAMBOX.
     */
    public interface ChatType {

        int SINGLE = 1;

        int GROUP = 2;

        int MASS = 3;
    }

    public interface RcsThreadType{

        int SINGLE_CHAT = 1;

        int GROUP_CHAT = 2;

        int SPAMBOX = 3;

    }

    /**
     * -1 marks an invalid type, and 0 to 8 cover the chat, transfer, location and card types.
     */
    public interface RcsMsgType{
        int INVALID = -1;

        int NORMAIL_CHAT = 0;

        int SINGLE_CHAT = 1;

        int GROUP_CHAT = 2;

        int FILETRANS = 3;

        int LOCATION = 4;

        int GROUP_FILETRANS = 5;

        int MASS_FILETRANS = 6;

        int CARD_SINGLE_FILETRANS = 7;

        int CARD_MULTI_FILETRANS = 8;
    }

    /**
     * These are two-letter prefixes, "SC" for single chat and "GC" for group chat.
     */
    public interface RcsMsgTypePrefix{
        String SINGLE_CHAT = "SC";

        String GROUP_CHAT = "GC";
    }

    /**
     * The extended types are 0, 1, 2, 5 and 6, leaving 3 and 4 unused. The outer class holds
     * string forms under the same names: NORMAL, BURN, MCLOUD and EXPRESSION.
     */
    public interface RcsMsgExtType{

        int NORMAL = 0;

        int BURN = 1;

        int MCLOUD = 2;

        int EXPRESSION = 5;

        int LOCATION = 6;
    }

    /**
     * CONTENT_URI is built once, when this interface is first initialised. KEY_ID uses "_id", the
     * column name Android cursor adapters require.
     */
    public interface RcseSettingsData {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.orangelabs.rcs.settings/settings");

        public static final String KEY_ID = "_id";

        public static final String KEY_KEY = "key";

        public static final String KEY_VALUE = "value";

        public static final String EDIT_MY_ALIAS = "ImsDisplayName";

        public static final String IMS_USERNAME = "ImsUsername";

        public static final String SERVICE_ACTIVATED = "ServiceActivated";

        public static final String ROAMING_AUTHORIZED = "RoamingAuthorized";

        public static final String WARNING_FILE_SIZE = "WarnFileTransferSize";

        public static final String MAX_FILE_SIZE = "MaxFileTransferSize";

        public static final String DIRECTORY_PATH_VIDEOS = "DirectoryPathVideos";

        public static final String DIRECTORY_PATH_FILES = "DirectoryPathFiles";

        public static final String DIRECTORY_PATH_PHOTOS = "DirectoryPathPhotos";

        public static final String MAX_GROUP_CHAT_PARTICIPANTS = "MaxChatParticipants";

        public static final String AUTO_ACCEPT_GROUPCHAT = "AutoAcceptGroupChat";

        public static final String AUTO_ACCEPT_FILE_TRANSFER = "AutoAcceptFileTransfer";

        public static final String MAX_CHAT_MESSAGE_LENGTH = "MaxChatMessageLength";

        public static final String COUNTRY_CODE = "CountryCode";

    }

    /**
     * The display switch is 0 for off and 1 for on.
     */
    public interface MsgTechDispSwitch {

        int OFF = 0;

        int ON = 1;

    }

    /**
     * The pre-call states run 0 idle, 1 outgoing and 2 calling.
     */
    public interface PreCallState {

        int IDLE = 0;

        int OUTGOING = 1;

        int CALLING = 2;

    }

    /**
     * NOT_REGISTERED and REGISTERED reuse 0 and 1, the same values as STARTING and STARTED. A
     * single switch cannot list both pairs as case labels, because Java rejects duplicate case
     * values.
     */
    public interface RcseServiceStatus {

        int STARTING = 0;

        int STARTED = 1;

        int STOPPING = 2;

        int STOPPED = 3;

        int FAILED = 4;

        int NOT_REGISTERED = 0;

        int REGISTERED = 1;
    }

    /**
     * 1002 also appears as CallBackEventID.IM_EVENT_GROUPESTABLISH. The two belong to separate
     * code sets.
     */
    public interface MessageErrorCode {

        public static final int NO_ERROR = 0;

        public static final int SEND_ERRCODE_TIMEOUT = 1002;

    }

    public interface MessagingUx {

        int SEAMLESS_MESSAGING = 0;

        int INTEGRATED_MESSAGING = 1;
    }

    /**
     * The transfer database states start at 1, so 0 matches none of them.
     */
    public interface FiletransDbStatus{
        int WAITACCPTED = 1;

        int USRCANCELED = 2;

        int USRREJECTED = 3;

        int TRANSFING = 4;

        int FAIL = 5;

        int SUCCESS = 6;

        int TIMEOUT = 7;
    }

    public interface FtHttpFallback {
        int SEND_MMS = 0;

        int SEND_SMS_LINK = 1;
    }

    public interface CfsTrigger {
        int DIRECT_FALLBACK = 0;

        int FALLBACK_AFTER_REVOKE_RESULT = 1;
    }

    /**
     * Success is 0 and errors are negative: network -1, server -2. A check of "less than 0"
     * therefore catches both errors.
     */
    public interface GroupListSyncErrorCode {
        int SUCCESS = 0;

        int NETWORK_ERROR = -1;

        int SERVER_ERROR = -2;
    }

    /**
     * The retry flag says where a resync starts: 0 from the beginning, 1 from the error.
     */
    public interface GroupListSyncRetryFlag {
        int FROM_BEGIN = 0;

        int FROM_ERROR = 1;
    }

    /**
     * The transfer status codes run from 1000 to 1020, but some values are shared. SEND_READY and
     * RECV_READY are both 1007, and SEND_FAILED and RECV_FAILED are both 1001, so the code alone
     * does not show the direction and such pairs cannot be separate switch cases. 1008 is
     * unassigned.
     */
    public interface RcsFtStatus {
        int EVENT_FILETRANS_STATUS_PROGRESSING = 1000;

        int EVENT_FILETRANS_STATUS_SEND_FAILED = 1001;

        int EVENT_FILETRANS_STATUS_SEND_OK = 1002;

        int EVENT_FILETRANS_STATUS_DELIVERY_OK = 1003;

        int EVENT_FILETRANS_STATUS_DISPLAY_OK = 1004;

        int EVENT_FILETRANS_STATUS_RECV_OK = 1005;

        int EVENT_FILETRANS_STATUS_DRAFT = 1006;

        int EVENT_FILETRANS_STATUS_SEND_READY = 1007;

        /**
         * This has the same value as EVENT_FILETRANS_STATUS_SEND_READY, 1007.
         */
        int EVENT_FILETRANS_STATUS_RECV_READY = 1007;

        /**
         * This has the same value as EVENT_FILETRANS_STATUS_SEND_FAILED, 1001.
         */
        int EVENT_FILETRANS_STATUS_RECV_FAILED = 1001;

        /**
         * At 1009 this follows 1007, skipping 1008.
         */
        int EVENT_FILETRANS_STATUS_RECV_REJECT_USER = 1009;

        int EVENT_FILETRANS_STATUS_SEND_CANCEL_USER = 1010;

        int EVENT_FILETRANS_STATUS_RECV_SEND_POWER_OFF = 1011;

        int EVENT_FILETRANS_STATUS_OFF_NETWORK = 1012;

        int EVENT_FILETRANS_SEND_RECV_TIMEOUT = 1013;

        int EVENT_FILETRANS_SEND_LAST = 1014;

        int EVENT_FILETRANS_ACCEPT = 1015;

        int EVENT_FILETRANS_COMPLETED = 1016;

        int EVENT_FILETRANS_WAIT_ACCEPT = 1017;

        int EVENT_FILETRANS_UNDELIVED = 1018;

        int EVENT_FILETRANS_DELAY_SEND = 1019;

        int EVENT_FILETRANS_STATUS_SEND_READ = 1020;
    }

    /**
     * Apart from 0 and 9, these are powers of two written in mixed bases: 4, 8, 0x10 (16), 32 and
     * 0x40 (64).
     */
    public interface MessageStatus {

        int READ = 0;

        int DELIVERED = 8;

        int RECEIVED = 4;

        int SENT = 0x10;

        int SENDING = 32;

        int FAILED = 0x40;

        /**
         * 9 is 8 + 1, so a bitwise test (status & DELIVERED) != 0 is also true for
         * STATUS_UNDELIVERED. An exact equality check is needed to tell the two apart.
         */
        int STATUS_UNDELIVERED = 9;
    }

    /**
     * These are the string forms that pair with RcsMsgExtType.MCLOUD, NORMAL and BURN.
     */
    public static final String MCLOUD = "mcloud";

    public static final String NORMAL = "normal";

    public static final String BURN = "burn";

    /**
     * The value ends with an underscore, the same joiner as UNDERSCORE.
     */
    public static final String CURRENT_PLMN = "rcs_plmn_";

    /**
     * These are not compile-time constants, so each Uri is parsed once, when the class is
     * initialised. They share the "rcsim" authority with RCS_IM_ALL_THREAD_URI.
     */
    public static final Uri RCS_URI_CONVERSATIONS_GROUP_ID = Uri
            .parse("content://rcsim/conversations_group_id");

    public static final Uri RCS_URI_CONVERSATIONS = Uri
            .parse("content://rcsim/conversations");

    public static final Uri RCS_URI_SEARCH = Uri
            .parse("content://rcsim/search");

    public static final Uri RCS_URI_DELETE_RCS_THREAD = Uri
            .parse("content://rcsim/delete_rcs_thread");

    public static final Uri RCS_URI_GET_SMS_THREAD = Uri
            .parse("content://rcsim/get_sms_thread");

    /**
     * These two use the same provider authority as the LOCAL_URI string, with different paths.
     */
    public static final Uri RCSEALIAS_URI = Uri
            .parse("content://com.huawei.rcse.provider/aliasinfo");

    public static final Uri RCSEUSERBLOCKED_URI = Uri
            .parse("content://com.huawei.rcse.provider/userblockedinfo");

}
