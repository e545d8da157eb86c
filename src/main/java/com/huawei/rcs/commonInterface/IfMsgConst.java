/*
 * Collects the shared constants that the RCS messaging, group chat, file transfer, call, sketch
 * and capability code exchange: content URI strings, Bundle and Intent keys, broadcast action
 * names, column names, and numeric codes for events, statuses and errors. Nothing here runs, and
 * every field is a compile-time constant, grouped at top level and in nested classes and
 * interfaces by feature. Several numeric families are built as a base plus an offset so that each
 * family keeps its own range. Some values use a bit layout so that one int carries two fields, as
 * the blacklist result codes and the conversation modes show. Many string keys hold the same text
 * under different names, so they address the same entry wherever one map is read.
 */
package com.huawei.rcs.commonInterface;

/**
 * Holds only static final primitives and String literals, which Java treats as compile-time
 * constants and copies into each class that reads them; after a value here changes, every class
 * that uses it must be recompiled or it keeps the old value. With no explicit constructor the
 * compiler adds a public no-argument one, though no member needs an instance.
 */
public class IfMsgConst {

    /**
     * The scheme is stored without the colon, so a full URI needs ":" added between it and the
     * recipient part.
     */
    public static final String SCHEME_SMSTO = "smsto";
    public static final String PARA_MESSAGE_DELIVERY_TYPE = "delivery_type";
    public static final String PARA_STATUS = "status";
    /**
     * OK and FAILED form a 0/1 result pair; MGS_STATUS_SENDING uses -1, so an in-progress status
     * can never be read as either result.
     */
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int MGS_STATUS_SENDING = -1;
    public static final String RCS_SETTING_DEFAULTS_STATUS = "rcs_setting_defaults_status";

    public static final String COLUMN_GROUP_MANAGE_TYPE = "grpmanagetype";// group, manage type
    public static final String COLUMN_SERVER_SUBJECT = "server_subject"; // group, server subject
    public static final String COLUNE_TOPIC = "subject"; // group, topic
    public static final String COLUMN_RCS_ID = "rcs_id"; // rcs_groups, _ID
    public static final String COLUMN_NAME = "name";
    public static final String CONTENT_SDK_RCS = "content://com.huawei.rcs.joyn";
    /**
     * Holds the same text "chat" as RcsDelayMsgType.TYPE_CHAT, so String.equals cannot tell the
     * two apart.
     */
    public static final String SINGLE_CHAT_SDK_RCS = "chat";
    public static final String CALL_URI_PREFIX = "content://call_log/calls";
    /**
     * The chat kinds are long values 1 to 4, while MODEL_CHAT_ID, MODEL_RCS_GROUP_MESSAGE_ID and
     * MODEL_RCS_MASS_CHAT_ID reuse 1 to 3 as int; comparing an int with one of these longs widens
     * the int, so 2 == gropuChat is still true.
     */
    public static final long singleChat = 1;
    public static final long gropuChat = 2;
    public static final long massChat = 3;
    public static final long FALL_BACK_CHAT = 4;

    /**
     * The product is folded at compile time: 10 × 1024 × 1024 = 10,485,760, well inside the int
     * maximum of 2,147,483,647; a limit of 2048 or more times 1024 × 1024 written the same way
     * would overflow int.
     */
    public static final int DEFAULT_VALUE__MAX_FILE_SIZE_PERMITED = 10 * 1024 * 1024;
    /**
     * These hold the small numbers 1 and 2, not byte counts like the default above.
     */
    public static final int DM_CONFIG_MAXSIZE1TO1 = 1;
    public static final int DM_CONFIG_MAXSIZE1TOMANY = 2;
    public static final int MODEL_CHAT_ID = 1;
    public static final int MODEL_RCS_GROUP_MESSAGE_ID = 2;
    public static final int MODEL_RCS_MASS_CHAT_ID = 3;
    public static final int INVALID_GROUP_CHAT_STATUS = 3;
    /**
     * Three distinct values 0 to 2, not bit flags, so only one reason can be passed at a time.
     */
    public static final int RCS_IM_SESSION_START_OPEN_WINDOWS = 0;
    public static final int RCS_IM_SESSION_START_IS_TYPING = 1;
    public static final int RCS_IM_SESSION_START_CLICK_BUTTON = 2;

    // message direction
    public static final int DIRECTION_SEND = 0;
    /**
     * Since send is 0, an int field that was never assigned reads as DIRECTION_SEND.
     */
    public static final int DIRECTION_RECEIVE = 1;

    // for RCS group
    public static final int STATUS_GROUP_MESSAGE_DELIVERY_REPORT = 101;
    public static final int MESSAGE_TYPE_FAILED = 5;
    /**
     * GROUP_MESSAGE_TYPE_OUTBOX further down holds the same value, 4.
     */
    public static final int MESSAGE_TYPE_OUTBOX = 4;
    public static final int MARK_FROM_UNDELIVER = 9966;
    public static final int CREATE_GROUP_NOTIFY_MSG_TYPE = 30;

    public static final int FLAG_GROUP_OWNER_CREATE_GROUP = 88; // flag marking
                                                                // a group
                                                                // created
                                                                // by its owner

    // for group create error
    public static final int GROUP_CREATE_ERROR_GROUP_NO_DESTATIONS = 1;
    /**
     * The create error codes run from 1 to 9 with no gap, GROUP_CREATE_ERROR_GROUP_OTHER_ERROR
     * being the last; the join error below starts at 51, so a create code and a join code never
     * share a number.
     */
    public static final int GROUP_CREATE_ERROR_TOO_FEW_PARTICIPANTS = 2;
    public static final int GROUP_CREATE_ERROR_NAME_EXCEED_LIMIT = 3;
    public static final int GROUP_CREATE_ERROR_NAME_NOT_ALLOWD = 4;
    public static final int GROUP_CREATE_ERROR_LIST_SYNTAX_ERROR = 5;
    public static final int GROUP_CREATE_ERROR_NOT_CREATE_MORE = 6;
    public static final int GROUP_CREATE_ERROR_NOT_JOIN_MORE = 7;
    public static final int GROUP_CREATE_ERROR_NOT_MANAGE_MORE = 8;
    public static final int GROUP_CREATE_ERROR_GROUP_OTHER_ERROR = 9;

    // for group join error
    public static final int GROUP_JOIN_ERROR_GROUP_IS_FULL = 51;

    // for group warning code
    public static final int GROUP_STATUS_CLOSED = 33;
    /**
     * The warning codes 33, 34 and 6 are not consecutive, and GROUP_PARTIAL_STATE_ID takes -1,
     * below every other value in this block.
     */
    public static final int GROUP_STATUS_RESTORED_GROUP = 34;
    public static final int GROUP_STATUS_IDLE_END = 6;
    public static final int GROUP_PARTIAL_STATE_ID = -1;

    public static final String JONY_CLIENT_NAME = "jony_client_name";
    /**
     * Every URI string from here down to SYS_RCS_GROUP_EXIT_SYNC, CHAT_DELIVERY_BY_SMS included
     * and SYS_RCS_CAP excepted, uses the authority rcsim and differs only in the path after it.
     */
    public static final String SYS_RCS_IM = "content://rcsim/chat";

    public static final String SYS_RCS_FT = "content://rcsim/file_trans";

    /**
     * This one uses the authority com.android.contacts.rcs, so it addresses a different provider
     * from the rcsim strings around it.
     */
    public static final String SYS_RCS_CAP = "content://com.android.contacts.rcs/rcs_capability";
    public static final String SYS_RCS_GROUPS = "content://rcsim/rcs_groups";
    public static final String SYS_RCS_GROUPS_UPDATE = "content://rcsim/rcs_groups_update";
    public static final String SYS_RCS_GROUP_MESSAGE = "content://rcsim/rcs_group_message";
    public static final String SYS_RCS_GROUP_MESSAGE_DELIVERY_REPORT = "content://rcsim/rcs_group_message_delivery_report";
    public static final String SYS_RCS_GROUP_MEMBERS = "content://rcsim/rcs_group_members";
    public static final String SYS_QUERY_MAX_GROUP_ID = "content://rcsim/query_max_group_id";
    public static final String CHAT_DELIVERY_BY_SMS = "content://rcsim/chat_delivery_by_sms_all";
    public static final String SYS_GET_NEWEST_RCS_GROUP_MESSAGE_ADDRESS = "content://rcsim/get_newest_rcs_group_message_address";
    public static final String SYS_RCS_UPDATE_GROUP_CHAT_AS_SDK_ID = "content://rcsim/update_group_chat_as_sdk_id";
    public static final String SYS_RCS_UPDATE_CHAT_AS_SDK_ID = "content://rcsim/update_chat_as_sdk_id";
    // update rcs group remove recode by group id
    public static final String SYS_RCS_GROUP_EXIT_SYNC = "content://rcsim/rcs_group_exit_by_group_id";

    public static final int MSG_TYPE_SENT = 2;

    // for communicate with message
    public static final String INTENT_KEY_MSG_ID = "message_id";
    /**
     * Each key from INTENT_KEY_MSG_ID to INTENT_KEY_GROUP_MSG_NAME has a _BATCH twin whose text is
     * the same plus "_batch", so a single value and a batch value can sit in one Intent without
     * replacing each other.
     */
    public static final String INTENT_KEY_MSG_ID_BATCH = "message_id_batch";
    public static final String INTENT_KEY_MSG_TYPE = "message_type";
    public static final String INTENT_KEY_MSG_TYPE_BATCH = "message_type_batch";
    public static final String INTENT_KEY_GROUP_MSG_NAME = "group_message_name";
    public static final String INTENT_KEY_GROUP_MSG_NAME_BATCH = "group_message_name_batch";
    public static final String IS_FROM_RCS_GROUP_CHAT = "isFromRcsGroupChat";
    public static final String INTENT_KEY_GROUP_INVITE_CLEAR = "group_invite_clear";

    public static final String ACTION_RESTORE_RCS_MESSAGE = "com.huawei.rcs.service.restore";
    /**
     * The batch action differs from the single one only by the "_batch" suffix; an IntentFilter
     * matches actions exactly, so a receiver that wants both has to list both.
     */
    public static final String ACTION_RESTORE_RCS_MESSAGE_BATCH = "com.huawei.rcs.service.restore_batch";

    // used for get configuration status
    public static final String CONFIG_VALUE_YES = "1";
    public static final String CONFIG_VALUE_NO = "0";
    /**
     * This and CONFIG_GROUPCHAT_NICKNAME_ENABLE (5) are int item numbers, a different kind of
     * value from the "1"/"0" strings above.
     */
    public static final int CONFIG_RCS_USER_GUIDE_ENABLE = 4;
    public static final String PERMISSION_RCS_BROADCAST = "com.huawei.rcs.RCS_BROADCASTER";

    // IF-M EVENT
    public static final String PARA_GROUP_CREATE_ERROR_CODE = "errorCode";
    public static final String PARA_GROUP_CREATE_WARNING_CODE = "warningCode";
    public static final String PARA_GROUP_MEMBER_CHANGED_COUNT = "count";
    public static final String PARA_GROUP_NEW_DISPLAYNAME = "displayName";
    public static final String PARA_CALL_ERROR_NUMBER = "callErrorNo";
    public static final String PARA_MESSAGE_ERROR = "rcs.message.error";
    public static final String PARA_MESSAGE_COMPOSING_STATUS = "rcs.composing.status";
    public static final String PARA_MESSAGE_COMPOSING_PEER = "rcs.composing.peer";
    public static final int VALUE_MESSAGE_COMPOSING_STATUS_TRUE = 1;
    public static final String PARA_VIDEO_SHARE_QOS = "videoShareQosState";
    public static final String PARA_IMAGE_RECV_HANDLE = "imageRecvHandle";
    public static final String PARA_VIDEO_RECV_HANDLE = "videoRecvHandle";
    public static final String PARA_VIDEO_SET_SURFACE_RESULT = "videoShareSetSurfaceResult";
    public static final String PARA_VIDEO_TERM_IS_CALLER = "termVideoShareIsCaller";
    public static final String PARA_VIDEO_STATUS_CHANGED = "videoShareStatusChanged";
    public static final String PARA_VIDEO_STATUS_RESULTE = "videoShareStatusResulte";
    public static final String PARA_VIDEO_STATUS_DIRECTION = "videoShareStatusDirection";
    public static final String PARAM_VIDEO_RESOLUTION_WIDTH = "videoShareResolutionWidth";
    public static final String PARAM_VIDEO_RESOLUTION_HEIGHT = "videoShareResolutionHeight";
    public static final String PARA_CALL_STATUS_CHANGED = "callStatusChanged";
    public static final String PARA_CALL_GET_CURRENT_CALLS = "getCurrentCall";
    public static final String PARA_CALL_GET_CURRENT_CALL_NUM = "currentCallNum";
    public static final String PARA_CALL_SERVICE_STATUS_CHANGED = "callServiceStatusChanged";
    public static final String PARA_CALL_CMD_DTMF_CHAR = "DtmfChar";
    public static final String PARA_CALL_CMD_MUTE_STATUS = "MuteStatus";
    public static final String PARA_CALL_CMD_DIAL_INDEX = "DialIndex";
    public static final String PARA_CALL_CMD_DIALSTRING = "DialString";
    public static final String PARA_CALL_CMD_CALLTYPE = "CallType";
    public static final String PARA_CALL_CMD_SET_SURFACE = "callCmdSetSurface";
    public static final String PARA_CALL_CMD_RESPONSE_TYPE = "callResponseToCmdType";
    public static final String PARA_CALL_CMD_RESPONSE_DIAL = "callResponseToCmdDial";
    public static final String PARA_CALL_CMD_RESPONSE_SWITCH_HOLDING = "callResponseToCmdSwitchHolding";
    public static final String PARA_CALL_CMD_RESPONSE_HANGUP = "callResponseToCmdHangup";
    public static final String PARA_CALL_CMD_RESPONSE_ACCEPT = "callResponseToCmdAccept";
    public static final String PARA_CALL_CMD_RESPONSE_TERMINATE = "callResponseToCmdTerminate";
    /**
     * Hangup codes come in two runs, 0 to 2 and 11 to 13, so a check such as value <=
     * PARA_CALL_HANGUP_CONNECTION_2 separates the CONNECTION_ codes from the other three.
     */
    public static final int PARA_CALL_HANGUP_CONNECTION_0 = 0;
    public static final int PARA_CALL_HANGUP_CONNECTION_1 = 1;
    public static final int PARA_CALL_HANGUP_CONNECTION_2 = 2;
    public static final int PARA_CALL_HANGUP_FOREGROUND_RESUME_BACKGROUND = 11;
    public static final int PARA_CALL_HANGUP_WAITINGORBACKGROUND = 12;
    public static final int PARA_CALL_HANGUP_REJECT = 13;
    public static final String PARA_BACK_TO_HOME_FLAG = "BackToHomeFlag";
    public static final String PARA_FT_STATUS_CHANGED = "rcs.ft.status";
    public static final String PARA_FT_PROGRESS_CURRENTSIZE = "rcs.ft.progress.currentsize";
    public static final String PARA_FT_PROGRESS_TOTALSIZE = "rcs.ft.progress.totalsize";
    public static final String PARA_FT_CONTENT_SHARE_STATUS_DETAILS = "statusDetails";
    public static final String PARA_FT_RECV_CONTENT_SHARE_PHONE_NUMBER = "incomingPhoneNumber";
    public static final String PARA_FT_SEND_AUDIO_MESSAGE_ID = "ft.send_audio_message_id";
    public static final String PARA_FT_SEND_NOTES_ID = "ft.send_note_id";
    public static final String PARA_FT_MSG_ID = "ft.msg_id";
    /**
     * Several of these column names equal keys elsewhere: "thread_id" is also
     * DelaySendGroupMessageColumn.KEY_THREAD_ID, "sdk_sms_id" is also
     * DelaySendMessageColumn.KEY_SDK_SMS_ID and "msg_id" is also
     * InterceptionConst.BLACKLIST_PARAM_MSG_ID.
     */
    public static final String PARA_FT_DBTABLE_GLOBAL_ID = "global_id";
    public static final String PARA_FT_DBTABLE_THREAD_ID = "thread_id";
    public static final String PARA_FT_DBTABLE_DATA = "_data";
    public static final String PARA_FT_DBTABLE_TITLE = "title";
    public static final String PARA_FT_DBTABLE_SUBTITLE = "subTitle";
    public static final String PARA_FT_DBTABLE_TRANS_SIZE = "trans_size";
    /**
     * "latitude" and "longitude" are also the text of PARA_PRECALL_LATITUDE and
     * PARA_PRECALL_LONGITUDE, so a map holding both file transfer and pre-call values keeps only
     * one of each.
     */
    public static final String PARA_FT_DBTABLE_LATITUDE = "latitude";
    public static final String PARA_FT_DBTABLE_LONGITUDE = "longitude";
    public static final String PARA_FT_DBTABLE_MSG_CID = "msg_cid";
    public static final String PARA_FT_DBTABLE_MSG_ID = "msg_id";
    public static final String PARA_FT_DBTABLE_TRANS_ID = "transfer_id";
    public static final String PARA_FT_DBTABLE_GLOBAL_TRANS_ID = "global_trans_id";
    /**
     * The text "file_type" is shared with DelaySendGroupMessageColumn.KEY_FILE_TYPE.
     */
    public static final String PARA_FT_DBTABLE_CONTENT_TYPE = "file_type";
    public static final String PARA_FT_DBTABLE_FILE_NAME = "file_name";
    public static final String PARA_FT_DBTABLE_FILE_SIZE = "file_size";
    public static final String PARA_FT_DBTABLE_CONTENT = "file_content";
    public static final String PARA_FT_DBTABLE_ICON = "file_icon";
    public static final String PARA_FT_DBTABLE_STATUS = "transfer_status";
    public static final String PARA_FT_DBTABLE_SDK_ID = "sdk_sms_id";
    public static final String PARA_FT_DBTABLE_DATE = "date";
    public static final String PARA_INSERT_FILE_DATA = "insertFileMap";
    public static final String PARA_RESULT = "result";
    public static final String PARA_SERVICEID = "serviceId";
    public static final String PARA_TRAFFIC_TYPE = "trafficType";
    public static final String PARA_FILE_SEND_CHATTYPE = "chatType";
    public static final String PARA_JSON_RESPONSE = "jsonResponse";
    public static final String PARA_Capabilities_Cmd_FetchNonRCS = "fetchNonRCS";
    public static final String PARA_Capabilities_Cmd_PhoneNumber = "phonenumber";
    public static final String PARA_Capabilities_Cmd_PhoneNumber_List = "phonenumberList";
    public static final String PARA_Capabilities_Cmd_CapabilitiesClass = "capabilitiesclass";
    public static final String PARA_MESSAGE_INCOMING_IM = "incomingIm";
    public static final String PARA_RECRIVED_IMAGE_INVITE_MAP = "imageInviteMap";
    public static final String PARA_RECRIVED_FILE_INVITE_MAP = "fileInviteMap";
    public static final String PARA_RECRIVED_CHAT_INVITATION_MAP = "chatInvitationMap";
    public static final String PARA_POST_CALL_INVITE_MAP = "postCallInviteMap";
    public static final String PARA_SEND_MSG_IMS = "msgIms";
    public static final String PARA_FT_MIMPL_INVITE = "ifMsgPlusImpl";
    public static final String PARA_IMCOMING_AUDIO_FILE_MSG_INVITE = "incomingAudioFile";
    public static final String PARA_IMCOMING_SEND_AUDIO_FILE_MSG_INVITE = "incomingSendAudioFile";
    /**
     * In the login keys the value repeats the constant name, for example PARA_Login_Cmd_Username
     * is "Login_Cmd_Username", so the case of each letter matters when the key is typed elsewhere.
     */
    public static final String PARA_Login_Cmd_Username = "Login_Cmd_Username";
    public static final String PARA_Login_Cmd_Password = "Login_Cmd_Password";
    public static final String PARA_Login_Old_Status = "Login_Old_Status";
    public static final String PARA_Login_New_Status = "Login_New_Status";
    public static final String PARA_Login_Reason = "Login_Reason";
    public static final String PARA_Login_Detail_Reason = "Login_Detail_Reason";
    public static final String PARA_NOTE = "note";
    public static final String PARA_NICKNAME = "nickName";
    /**
     * Same text as DelaySendMessageColumn.KEY_ADDRESS.
     */
    public static final String PARA_ADDRESS = "address";
    public static final String PARA_DURATION = "duration";
    public static final String PARA_AUDIO_FILE_PATH = "audio_file_path";
    /**
     * PARA_MESSAGE_RECV_IM_MSGID further down is also "msgId", so in one Bundle the two names
     * address one entry and the later put replaces the earlier.
     */
    public static final String PARA_MSGID = "msgId";
    public static final String PARA_DELIVERY_DISPLAY_REPORT = "reportparam";
    public static final String PARA_REPORT_CONTENT = "reportContent";
    public static final String PARA_REVOKE_RESPONSE_STATUS = "revokeResponseStatus";
    /**
     * These are values rather than keys, and equals is case-sensitive, so "video" does not match
     * PARA_FT_VIDEO_TYPE.
     */
    public static final String PARA_FT_VIDEO_TYPE = "VIDEO";
    public static final String PARA_FT_IMAGE_TYPE = "IMAGE";
    public static final String PARA_FT_INCALLUI_TYPE = "InCallUIFileType";
    public static final String PARA_FT_RECV_INVITE_IMAGE_BROADCAST_INTENT = "com.huawei.ft.broadcast.IMAGE_INVITE";
    public static final String PARA_FT_RECV_INVITE_FILE_BROADCAST_INTENT = "com.huawei.ft.broadcast.FILE_INVITE";
    public static final String PARA_FT_RECV_INVITE_IMAGE_MSGID = "recImageId";
    public static final String PARA_FT_RECV_INVITE_FILE_MSGID = "recFileId";
    /**
     * These action strings differ from the two FT broadcast actions above even though both pairs
     * name file and image invites; an IntentFilter registered for one pair does not receive the
     * other.
     */
    public static final String PARA_FT_FILE_INVITE_INTENT = "com.huawei.rcs.ft.file.invite";
    public static final String PARA_FT_IMAGE_INVITE_INTENT = "com.huawei.rcs.ft.image.invite";
    public static final String PARA_FT_INCOMING_FILE_INVITE = "incomingfile";
    public static final String PARA_FT_INCOMING_IMAGE_INVITE = "incomingimage";
    public static final String PARA_FILETRANS_URI = "fturi";
    public static final String PARA_FT_FALLBACK_SMS_LINK = "smsLink";
    public static final String PARA_FT_IS_UPLOAD_ONLY = "isUploadOnly";
    public static final String PARA_MESSAGE_RECV_IM_BROADCAST_INTENT = "com.huawei.im.broadcast.MESSAGE";
    /**
     * Same text as PARA_MSGID.
     */
    public static final String PARA_MESSAGE_RECV_IM_MSGID = "msgId";
    public static final String PARA_MESSAGE_RECV_IM_OUTGOING = "isOutGoing";
    public static final String PARA_MESSAGE_RECV_IM_MSGTYPE = "msgChatType";
    public static final String PARA_MESSAGE_ERROR_INTENT = "com.huawei.rcs.message.errorcode";

    /**
     * The "ftlocation" prefix keeps these apart from the plain "latitude" and "longitude" keys
     * used by the file transfer columns and pre-call composer.
     */
    public static final String PARA_FILETRANS_LOCATION_LATITUDE = "ftlocationlatitude";
    public static final String PARA_FILETRANS_LOCATION_LONGITUDE = "ftlocationlongitude";
    public static final String PARA_FILETRANS_LOCATION_TITLE = "ftlocationtitle";
    public static final String PARA_FILETRANS_LOCATION_SUBTITLE = "ftlocationsubtitle";
    public static final String PARA_FILETRANS_VOICE_DURATION = "ftvoiceduration";
    public static final String PARA_GET_CAMERA_PERMISSION = "getCameraPermission";

    /**
     * Each CVS key is "rcs.ft.cvs." followed by the text of a PARA_FT_DBTABLE_ column name:
     * file_name, file_size, file_type, file_content, file_icon and transfer_status.
     */
    public static final String PARA_FILETRANS_CVS = "rcs.ft.cvs";
    public static final String PARA_FILETRANS_CVS_FILENAME = "rcs.ft.cvs.file_name";
    public static final String PARA_FILETRANS_CVS_FILESIZE = "rcs.ft.cvs.file_size";
    public static final String PARA_FILETRANS_CVS_FILETYPE = "rcs.ft.cvs.file_type";
    public static final String PARA_FILETRANS_CVS_FILECONTENT = "rcs.ft.cvs.file_content";
    public static final String PARA_FILETRANS_CVS_FILEICON = "rcs.ft.cvs.file_icon";
    public static final String PARA_FILETRANS_CVS_TRANSSTATUS = "rcs.ft.cvs.transfer_status";

    // pre call composer
    public static final String PARA_PRECALL_COMPOSER_ID = "callComposerId";
    public static final String PARA_PRECALL_PEER_NUMBER = "peerNumber";
    public static final String PARA_PRECALL_STATE = "preCallState";
    public static final String PARA_PRECALL_IMPORTANCE = "isImportant";
    public static final String PARA_PRECALL_IMAGE_URL = "imageInfo";
    /**
     * Latitude, longitude, title and subTitle repeat the text of PARA_FT_DBTABLE_LATITUDE,
     * LONGITUDE, TITLE and SUBTITLE, so pre-call and file transfer values must not share one map.
     */
    public static final String PARA_PRECALL_LATITUDE = "latitude";
    public static final String PARA_PRECALL_LONGITUDE = "longitude";
    public static final String PARA_PRECALL_TITLE = "title";
    public static final String PARA_PRECALL_SUBTITLE = "subTitle";
    public static final String PARA_PRECALL_ADDRESS_TITLE = "addressTitle";

    // post call
    public static final String PARA_POSTCALL_NUMBER = "postcallnumber";
    public static final String PARA_POSTCALL_NOTE = "postcallnote";
    public static final String PARA_POSTCALL_PATH = "postcallpath";
    public static final String PARA_POSTCALL_RESULT = "postcallresult";
    /**
     * These two spell the prefix "post_call_" with underscores, unlike the "postcall" keys above,
     * so a lookup must use the exact constant.
     */
    public static final String PARA_POSTCALL_TEXT = "post_call_text";
    public static final String PARA_POSTCALL_VOICE = "post_call_voice";

    // share sketch
    public static final String PARAM_SHARESKETCH_NUMBER = "shareSketchNumber";
    public static final String PARAM_SHARESKETCH_SESSION_STATUS = "shareSketchSessionStatus";
    public static final String PARAM_SHARESKETCH_INFO_SEND_RESULT = "shareSketchInfoSendResult";
    public static final String PARAM_SHARESKETCH_TYPE = "shareSketchType";
    public static final String PARAM_SHARESKETCH_ACTION = "shareSketchAction";
    public static final String PARAM_SHARESKETCH_ACTION_ID = "shareSketchActionId";
    public static final String PARAM_SHARESKETCH_DIRECTION = "shareSketchDirection";
    public static final String PARAM_SHARESKETCH_BACKGROUND_COLOR = "shareSketchBackgroundColor";
    public static final String PARAM_SHARESKETCH_BOUNDS_POINTS = "shareSketchBoundsPoints";
    public static final String PARAM_SHARESKETCH_DRAW_COLOR = "shareSketchDrawColor";
    public static final String PARAM_SHARESKETCH_DRAW_IS_ERASE = "shareSketchIsErase";
    public static final String PARAM_SHARESKETCH_DRAW_POINTS = "shareSketchDrawPoints";
    public static final String PARAM_SHARESKETCH_DRAW_WIDTH = "shareSketchDrawWidth";
    public static final String PARAM_SHARESKETCH_FILE_PATH = "shareSketchFilePath";
    public static final String PARAM_SHARESKETCH_IMAGE = "shareSketchImage";
    public static final String PARAM_SHARESKETCH_MARKER_ID = "shareSketchMarkerId";
    public static final String PARAM_SHARESKETCH_MARKER_POINT = "shareSketchMarkerPoint";
    public static final String PARAM_SHARESKETCH_MARKER_SNIPPET = "shareSketchMarkerSnippet";
    public static final String PARAM_SHARESKETCH_MARKER_TITLE = "shareSketchMarkerTitle";
    public static final String PARAM_SHARESKETCH_REMOVE_ID = "shareSketchRemoveId";
    public static final String PARAM_SHARESKETCH_USER_POINT = "shareSketchUserPoint";

    // message
    public static final String PARA_MESSAGE_GROUP_LIST_CHANGE_INTENT = "com.huawei.rcs.message.groulistchange";
    /**
     * Group ids travel under three different keys: "group_id" here, "groupId" in
     * PARA_RECEIVED_GROUP_GROUPID and "rcsGroupId" in RcsDbSyncMsgKey.KEY_RCS_GROUP_ID; reading
     * with the wrong one finds no value.
     */
    public static final String PARA_MESSAGE_GROUP_ID = "group_id";
    public static final String PARA_MESSAGE_GROUP_UPDATE_COMPLETE_INTENT = "com.huawei.rcs.message.groupupdatecomplete";

    // group chat
    public static final String PARA_MESSAGE_GROUP_CREATED_INTENT = "com.huawei.rcs.message.groupcreated";
    public static final String PARA_RECEIVED_GROUP_COUNT = "groupCount";
    public static final String PARA_RECEIVED_GLOBAL_GROUPID = "globalGroupId";
    public static final String PARA_RECEIVED_GROUP_GROUPID = "groupId";
    /**
     * "status" is also the text of PARA_STATUS, RcsDbSyncMsgKey.KEY_GROUP_STATUS and both
     * delayed-message KEY_STATUS columns.
     */
    public static final String PARA_RECEIVED_GROUP_STATUS = "status";
    public static final String PARA_RECEIVED_GROUP_USER_NUMBER = "number";
    public static final String PARA_RECEIVED_GROUP_IS_CREATOR = "isCreator";
    /**
     * "chat_type" differs from PARA_FILE_SEND_CHATTYPE, which is "chatType".
     */
    public static final String PARA_RECEIVED_GROUP_SINGER_TYPE = "chat_type";
    public static final String PARA_DISPLAY_TEXT = "displayText";
    public static final String PARA_REPLY_TO_CONTRIBUTIONID = "replyToContributionId";
    public static final String PARA_COMPOSING_TYPE = "composingType";
    public static final String PARA_LIST_NAME = "partpList";

    // group chat
    public static final String PARA_MESSAGE_GROUP_INVITE_INTENT = "com.huawei.rcs.message.groupinvite";
    public static final String PARA_GROUP_INVITE_MESSAGE = "conversion";

    // group member change
    public static final String PARA_MESSAGE_GROUP_MEMBER_CHANGED_INTENT = "com.huawei.rcs.message.memberchanged";

    /**
     * These reuse 1 and 2, the same numbers as SendMessageMode.MODE_SEND_IM and MODE_SEND_GROUP.
     */
    public static final int RCS_MSG_TYPE_IM = 1;
    public static final int RCS_MSG_TYPE_GROUP = 2;

    /**
     * Sync results split by sign: 0 and 1 for finished and not yet finished, -1 and -2 for the two
     * errors, so result < 0 catches any error.
     */
    public static class GroupSyncState {
        public static final int SYNC_COMPLETED = 0;
        public static final int SYNC_NOT_COMPLETED = 1;
        public static final int SYNC_NETWORK_ERROR = -1;
        public static final int SYNC_SERVER_ERROR = -2;
    }

    /**
     * These are exclusive states, not bits: VIDEO_SEND | VIDEO_RCV gives 3, which matches no
     * constant here.
     */
    public static class VideoShareStatusDirection {
        public static final int VIDEO_NONE = 0;
        public static final int VIDEO_SEND = 1;
        public static final int VIDEO_RCV = 2;
    }

    /**
     * Three exclusive levels, 0 to 2, compared by equality.
     */
    public static class VideoShareQos {
        public static final int QOS_GOOD = 0;
        public static final int QOS_NORMAL = 1;
        public static final int QOS_BAD = 2;
    }

    /**
     * Two separate value sets share this class: send modes 0 to 3 and resend modes 0 to 2 overlap,
     * so 1 means MODE_SEND_IM in one and RESEND_MODE_SMS in the other, and a stored number only
     * makes sense with the field it came from.
     */
    public static class SendMessageMode {
        public static final int MODE_SEND_XMS = 0;
        public static final int MODE_SEND_IM = 1;
        public static final int MODE_SEND_GROUP = 2;
        public static final int MODE_SEND_FT_BY_SMS_LINK = 3;

        public static final int RESEND_MODE_NULL = 0;
        public static final int RESEND_MODE_SMS = 1;
        public static final int RESEND_MODE_SMS_LINK = 2;
    }

    public static class ConversationModeBase {
        public static final int MODE_XMS_ONLY = 1;// 001
        public static final int MODE_IM_ONLY = 2;// 010
        /**
         * MODE_MIX equals MODE_XMS_ONLY | MODE_IM_ONLY (1 | 2 = 3), so (mode & MODE_IM_ONLY) != 0
         * holds for both MODE_IM_ONLY and MODE_MIX, while MODE_GROUP (4) shares no bit with the
         * other three.
         */
        public static final int MODE_MIX = 3;// 011
        public static final int MODE_GROUP = 4;// 100
    }

    // message status
    public static final int MSG_STATUS_UNDELIVERED = 2;
    /**
     * 0x40 is 64, a single bit (bit 6), unlike MSG_STATUS_UNDELIVERED, which is 2.
     */
    public static final int MSG_STATUS_FAILED = 0x40;
    public static final String PAPA_MASS_MEMBERS = "mass_members";

    public static final int CONFIG_GROUPCHAT_NICKNAME_ENABLE = 5;

    public static final String SUPPORT_CAPABILITY_VALIDITY_CONFIG = "support_capability_validity";
    public static final String KEY_CONVERSATION_MODE = "conversation_mode";

    public static final String KEY_SEND_MODE = "send_mode";
    public static final String KEY_SEND_MODE_LOCK = "send_mode_lock";
    public static final String KEY_AUTO_SET_SEND_MODE = "auto_set_send_mode";
    public static final String KEY_FORCE_SET_SEND_MODE = "force_set_send_mode";
    public static final String KEY_IGNORE_MODE_LOCK = "ignore_mode_lock";
    public static final String KEY_IGNORE_LOGIN_STATUS = "ignore_login_status";
    public static final String KEY_IGNORE_CAP_TIME_OUT = "ignore_cap_time_out";

    public static final String PARA_UNDELIVERED_AUTO_RESEND = "undelivered_auto_resend";

    public static class InterceptionConst {
        public static final int MSG_SERVICE_KIND_LOCATION = 6;

        // RCS Xms Filter
        public static final int BLACKLIST_NOT_BLACKLIST = -1;
        /**
         * Zero means the number is in the blacklist, so a check must compare with
         * BLACKLIST_IN_BLACKLIST and not treat 0 as false or absent.
         */
        public static final int BLACKLIST_IN_BLACKLIST = 0;

        // BlackList type
        public static final int BLACKLIST_TYPE_MMS = 1;
        public static final int BLACKLIST_TYPE_CALL = 2;
        /**
         * BLACKLIST_TYPE_MMS_AND_CALL equals BLACKLIST_TYPE_MMS | BLACKLIST_TYPE_CALL (1 | 2 = 3),
         * so (type & BLACKLIST_TYPE_CALL) != 0 is true for both CALL and MMS_AND_CALL.
         */
        public static final int BLACKLIST_TYPE_MMS_AND_CALL = 3;

        public static final String BLACKLIST_PARAM_PHONE_NUMBER = "CHECK_PHONENUMBER";

        // BlackList chat type // message: the bit[0-3] of the result indicate
        // the chat type;
        public static final int BLACKLIST_MSG_TYPE_SINGLE_CHAT = 0x01;
        public static final int BLACKLIST_MSG_TYPE_GROUP_CHAT = 0x02;
        /**
         * For a result r, r & BLACKLIST_MSG_CHAT_TYPE_MASK keeps bits 0 to 3 and yields 0x01 for
         * single chat or 0x02 for group chat.
         */
        public static final int BLACKLIST_MSG_CHAT_TYPE_MASK = 0x0F;

        // BlackList message type // message: the bit[4-11] of the result
        // indicate the message type;
        public static final int BLACKLIST_MSG_IMAGE_TYPE = 0x01 << 4;
        /**
         * Each type is a code from 1 to 7 shifted up four bits, for example image 0x01 << 4 = 0x10
         * (16) and file 0x05 << 4 = 0x50 (80). A group chat image is 0x02 | 0x10 = 0x12 (18); 18 &
         * 0x0F = 2 and 18 & 0x0FF0 = 0x10. Compare the masked value with ==, because the codes
         * share bits: video 0x30 contains both 0x10 and 0x20.
         */
        public static final int BLACKLIST_MSG_AUDIO_TYPE = 0x02 << 4;
        public static final int BLACKLIST_MSG_VIDEO_TYPE = 0x03 << 4;
        public static final int BLACKLIST_MSG_VCARD_TYPE = 0x04 << 4;
        public static final int BLACKLIST_MSG_LOCATION_TYPE = 0x06 << 4;
        public static final int BLACKLIST_MSG_CARD_TYPE = 0x07 << 4;
        public static final int BLACKLIST_MSG_FILE_TYPE = 0x05 << 4;
        /**
         * 0x0FF0 covers bits 4 to 11, room for codes up to 255 after the shift, of which 1 to 7
         * are defined here.
         */
        public static final int BLACKLIST_MSG_FILE_TYPE_MASK = 0x0FF0;

        public static final String BLACKLIST_PARAM_MSG_ID = "msg_id";
        public static final String BLACKLIST_PARAM_MSG_TYPE = "msg_type";
        public static final String BLACKLIST_PARAM_MSG_PEER_NUM = "msg_peer_num";
        public static final String BLACKLIST_PARAM_MSG_GROUP_NAME = "msg_group_name";
        public static final String BLACKLIST_PARAM_MSG_LOCAL_NUM = "msg_local_num";

        /**
         * A fully qualified class name held as text; the compiler does not check it, so a renamed
         * class is not caught here.
         */
        public static final String HARASSMENT_INTERCEPTION_SERVICE = "com.huawei.harassmentinterception.service.HarassmentInterceptionService";
        public static final String HANDLE_KEY_AIDL_IMINTENT = "HANDLE_IM_INTENT";
        public static final String PARA_INSERT_FILE_DATA_NOTIFY = "insertFileNotify";

        /**
         * Three outcomes: 1 to block, 0 not to block and -1 for a result that holds neither; only
         * SMS_HANDLE_RESULT_BLOCK is positive.
         */
        public static final int SMS_HANDLE_RESULT_INVALID = -1;
        public static final int SMS_HANDLE_RESULT_NOT_BLOCK = 0;
        public static final int SMS_HANDLE_RESULT_BLOCK = 1;

    }

    /**
     * Fields of an interface are implicitly public static final, so the modifiers here and in the
     * interfaces below change nothing; the values run 50 to 57 and then 62 to 66.
     */
    public interface RcsGroupMsgType {
        public static final int MESSAGE_TYPE_MEMBER_ENTER = 50;
        public static final int MESSAGE_TYPE_MEMBER_LEAVE = 51;
        public static final int MESSAGE_TYPE_MEMBER_INIVTE = 52;
        public static final int MESSAGE_TYPE_MEMBER_REJECT = 53;
        public static final int MESSAGE_TYPE_MEMBER_REMOVE = 54;
        public static final int MESSAGE_TYPE_MEMBER_REMOVED = 55;
        public static final int MESSAGE_TYPE_GROUP_DISMISS = 56;
        public static final int MESSAGE_TYPE_GROUP_DISMISSED = 57;
        public static final int MESSAGE_TYPE_GROUP_END_REMOVED = 62;
        public static final int MESSAGE_TYPE_CHAIRMAN_CHANGE = 63;
        public static final int MESSAGE_TYPE_SUBJECT_CHANGE = 64;
        public static final int MESSAGE_TYPE_MODIFY_SUBJECT = 65;
        public static final int MESSAGE_TYPE_CHAIRMAN_TRANSFER = 66;

    }

    /**
     * Keys mix snake_case and camelCase text, so each must be used through its constant;
     * KEY_GROUP_STATUS is "status", the same text as PARA_STATUS.
     */
    public interface RcsDbSyncMsgKey {
        public static final String KEY_TABLE = "table";
        public static final String KEY_OPERATE_TYPE = "operateType";
        public static final String KEY_SDK_MSG_ID = "sdk_msg_id";
        public static final String KEY_LOCAL_MSG_ID = "local_msg_id";
        public static final String KEY_RCS_SYNC_DATA = "rcs_sync_data";
        public static final String KEY_EXT_VALUES = "extValues";
        public static final String KEY_MSG_SYNC_CALLBACK_CODE = "callbackCode";
        public static final String KEY_SYNC_GROUP_LIST = "isSyncRcsGroupsList";
        public static final String KEY_RCS_DELAY_SEND_MSG = "rcs_delay_send_msg";
        public static final String KEY_RCS_AFTER_SYNC = "rcs_after_sync";
        public static final String KEY_RCS_GROUP_ID = "rcsGroupId";
        public static final String KEY_RCS_GROUP_USER_NAMES = "rcsGroupUserNames";
        public static final String KEY_RCS_GROUP_MESSAGE_STATUS = "rcsGroupMessageStatus";
        public static final String KEY_RCS_GROUP_MESSAGE_OPERATE_CODE = "rcs_group_message_operate_code";
        public static final String KEY_RCS_FT_UNDELIVDED = "rcs_ft_undelivded";
        public static final String KEY_RCS_REPORT_TYPE = "rcsReportType";
        public static final String KEY_RCS_REPORT_NAME = "rcsReportName";
        public static final String KEY_RCS_REPORT_ADDRESS = "rcsReportAddress";
        public static final String KEY_IS_EXIT_GROUP = "isExitGroup";
        public static final String KEY_GROUPCHAT_TOPIC_ON_SERVER = "groupchat_topic_on_server";
        public static final String KEY_GROUPCHAT_TOPIC = "groupchat_topic";
        public static final String KEY_GROUP_MANAGEMENT_RESULT = "group_management_result";
        public static final String KEY_REASON = "reason";
        public static final String KEY_GROUP_STATUS = "status";

    }

    /**
     * Each family takes its own base so the ranges stay apart: operate types from 0, tables from
     * 100, sync messages from 1000, after-sync steps from 2000 and callback codes from 3000.
     */
    public interface RcsDbSyncMsg {
        public static final int MSG_SYNC_BASE = 1000;
        /**
         * MSG_SYNC is 1000 + 1 = 1001 and MSG_SYNC_EXT is 1002; the offsets continue one by one
         * below.
         */
        public static final int MSG_SYNC = MSG_SYNC_BASE + 1;
        public static final int MSG_SYNC_EXT = MSG_SYNC_BASE + 2;

        public static final int MSG_SYNC_RCS_GROUPCHAT_TOPIC_CHANGED = MSG_SYNC_BASE + 3;
        // group table
        public static final int MSG_SYNC_RCS_GROUPS = MSG_SYNC_BASE + 4;
        public static final int MSG_SYNC_RCS_GROUPS_EXIT = MSG_SYNC_BASE + 5;
        public static final int MSG_SYNC_RCS_GROUPS_MEMBERS_CHANGED = MSG_SYNC_BASE + 6;
        public static final int MSG_RCS_GROUPS_MESSAGE_STATUS = MSG_SYNC_BASE + 7;
        public static final int MSG_SYNC_WHEN_MSG_FAIL = MSG_SYNC_BASE + 8;
        public static final int MSG_SYNC_RCS_RESET_GROUP_OWNER_CREATE_FLAG = MSG_SYNC_BASE + 9;
        // for group chat message undelivered
        public static final int MSG_SYNC_WHEN_MSG_UNDELIVERED = MSG_SYNC_BASE + 10;
        public static final int MSG_SYNC_UPDATE_GROUP_MEMBERS_NICKNAME = MSG_SYNC_BASE + 11;
        public static final int MSG_SYNC_UPDATE_GROUP_UPDATE_COMPLETE = MSG_SYNC_BASE + 12;
        public static final int MSG_SYNC_RCS_GROUPS_MEMBERS_UPDATE= MSG_SYNC_BASE + 13;
        public static final int MSG_SYNC_GROUPCHAT_TOPIC_ON_SERVER = MSG_SYNC_BASE + 14;
        public static final int MSG_SYNC_REMOVED_FROM_GROUP = MSG_SYNC_BASE + 15;
        public static final int MSG_SYNC_UPDATE_GROUP_MANAGE_TYPE = MSG_SYNC_BASE + 16;
        public static final int MSG_SYNC_UPDATE_GROUP_ROLE = MSG_SYNC_BASE + 17;

        public static final int MSG_SYNC_DISMISS_SUCCEED= MSG_SYNC_BASE + 18;
        public static final int MSG_SYNC_EXIT_GROUP_RESULT= MSG_SYNC_BASE + 19;
        public static final int MSG_SYNC_RCS_GROUPS_MESSAGES = MSG_SYNC_BASE + 20;
        public static final int MSG_SYNC_RCS_GROUPS_INVITE_STATUS = MSG_SYNC_BASE + 21;
        public static final int MSG_SYNC_GROUP_DISPLAYNAME_CHANGE = MSG_SYNC_BASE + 22;
        public static final int MSG_SYNC_MARK_SENDING_MESSAGE_FAILED = MSG_SYNC_BASE +23;
        /**
         * The sync codes end at 1000 + 24 = 1024; a new one takes offset 25 and stays below
         * MSG_AFTER_SYNC_BASE while its offset is under 1000.
         */
        public static final int MSG_SYNC_GROUP_CONVERSATION_ID = MSG_SYNC_BASE +24;

        public static final int MSG_TABLE_BASE = 100;
        /**
         * Table codes run from 101 upward; each is MSG_TABLE_BASE plus its offset.
         */
        public static final int MSG_TABLE_CHAT = MSG_TABLE_BASE + 1;
        public static final int MSG_TABLE_CHAT_FT = MSG_TABLE_BASE + 2;
        public static final int MSG_TABLE_CHAT_FT_UNDELIVDED = MSG_TABLE_BASE + 3;
        public static final int MSG_TABLE_RCS_GROUPS = MSG_TABLE_BASE + 4;
        public static final int MSG_TABLE_RCS_GROUP_MESSAGE_FT = MSG_TABLE_BASE + 6;
        public static final int MSG_TABLE_RCS_GROUP_MESSAGE_TO_CHAT_FT = MSG_TABLE_BASE + 7;
        public static final int MSG_TABLE_RCS_GROUP_MEMBERS = MSG_TABLE_BASE + 8;
        public static final int MSG_TABLE_RCS_GROUP_EXIT = MSG_TABLE_BASE + 9;
        /**
         * Declared last, but its value 105 fills the slot between MSG_TABLE_RCS_GROUPS (104) and
         * MSG_TABLE_RCS_GROUP_MESSAGE_FT (106), giving 101 to 109 with no gap.
         */
        public static final int MSG_TABLE_RCS_GROUP_MESSAGE = MSG_TABLE_BASE + 5;

        public static final int MSG_AFTER_SYNC_BASE = 2000;
        /**
         * MSG_AFTER_SYNC_NONE is 2001, the same number as Forward.FORWARD_RECEIVED_CAPBILITY and
         * Event.EVENT_CAAS_CHECK_RCS_ACCOUNT_RESULT, so a bare int does not show which family it
         * belongs to.
         */
        public static final int MSG_AFTER_SYNC_NONE = MSG_AFTER_SYNC_BASE + 1;
        public static final int MSG_AFTER_SYNC_RE_SYNC_RCS_GROUP_MESSAGE = MSG_AFTER_SYNC_BASE + 2;
        public static final int MSG_AFTER_SYNC_GROUP_DELIVERY_REPORT_AND_FT = MSG_AFTER_SYNC_BASE + 3;
        public static final int MSG_AFTER_SYNC_WHEN_MSG_FAIL = MSG_AFTER_SYNC_BASE + 4;

        public static final int MSG_CALLBACK_CODE_BASE = 3000;
        /**
         * Callback codes are 3001 to 3005.
         */
        public static final int MSG_CALLBACK_CODE_NONE = MSG_CALLBACK_CODE_BASE + 1;
        public static final int MSG_SYNC_1TO1_CHAT_CALLBACK_CODE = MSG_CALLBACK_CODE_BASE + 2;
        public static final int MSG_SYNC_GROUP_CHAT_CALLBACK_CODE = MSG_CALLBACK_CODE_BASE + 3;
        public static final int MSG_SYNC_GROUP_WHEN_OWNER_CREATE_CALLBACK_CODE = MSG_CALLBACK_CODE_BASE + 4;
        public static final int MSG_SYNC_GROUP_SEND_BROADCAST_CALLBACK_CODE = MSG_CALLBACK_CODE_BASE + 5;

        public static final int MSG_OPERATE_TYPE_BASE = 0;
        /**
         * Starting from base 0 makes the operations 1 to 3, so an int field left at its default 0
         * matches none of them.
         */
        public static final int MSG_OPERATE_TYPE_INSERT = MSG_OPERATE_TYPE_BASE + 1;
        public static final int MSG_OPERATE_TYPE_UPDATE = MSG_OPERATE_TYPE_BASE + 2;
        public static final int MSG_OPERATE_TYPE_DELETE = MSG_OPERATE_TYPE_BASE + 3;
    }

    // for group sync
    public static final int GROUP_MESSAGE_LEFT_NOTIFICATION = 256;
    public static final int GROUP_MESSAGE_TYPE_OUTBOX = 4;
    public static final int GROUP_MESSAGE_STATUS_SENDING = 0;
    /**
     * The failed status and GROUP_MESSAGE_TYPE_OUTBOX are both 4, so a type and a status can only
     * be told apart by the field they are read from.
     */
    public static final int GROUP_MESSAGE_STATUS_FAILED = 4;

    public interface RcsDelayMsgType {
        /**
         * Type tags are strings compared with equals; TYPE_UNKNOW is spelled "unknow" and must be
         * matched exactly as written.
         */
        public static final String TYPE_RCS_GROUP_TEXT = "rcs_group_text";
        public static final String TYPE_RCS_GROUP_FILE = "rcs_group_file";
        public static final String TYPE_CHAT = "chat";
        public static final String TYPE_UNKNOW = "unknow";
    }

    public interface DelaySendMessageColumn {
        public static final String KEY_ADDRESS = "address";
        public static final String KEY_BODY = "body";
        public static final String KEY_READ = "read";
        public static final String KEY_TYPE = "type";
        public static final String KEY_DATE = "date";
        public static final String KEY_SEEN = "seen";
        public static final String KEY_STATUS = "status";
        public static final String KEY_SUB_ID = "sub_id";
        public static final String KEY_SDK_SMS_ID = "sdk_sms_id";
        public static final String KEY_SERVICE_CENTER = "service_center";

        // types of delayed message inserts
        public static final int TYPE_INSERT_RCS_IM_MSG_DELAY = 1;
        public static final int TYPE_INSERT_RCS_GROUP_MSG_DELAY = 2;
        public static final int TYPE_INSERT_RCS_FT_MSG_DELAY = 3;
    }

    /**
     * Shares the body, read, type, date, seen and status keys with DelaySendMessageColumn but has
     * thread_id where that one has address.
     */
    public interface DelaySendGroupMessageColumn {
        public static final String KEY_THREAD_ID = "thread_id";
        public static final String KEY_BODY = "body";
        public static final String KEY_READ = "read";
        public static final String KEY_TYPE = "type";
        public static final String KEY_DATE = "date";
        public static final String KEY_SEEN = "seen";
        public static final String KEY_STATUS = "status";
        public static final String KEY_SDK_RCS_GROUP_MSG_ID = "sdk_rcs_group_message_id";
        public static final String KEY_FILE_TYPE = "file_type";
        public static final String KEY_FILE_MODE = "file_mode";
        public static final String KEY_MENTION_LIST = "mention_list";
    }

    public interface RcsGroupInviteStatus {
        /**
         * Invite states 0 to 3; unanswered is 0, the default of an int field.
         */
        public static final int STAUS_UNANSWERED = 0;
        public static final int STAUS_JOINED = 1;
        public static final int STAUS_REJECTED = 2;
        public static final int STAUS_EXPIRED = 3;
    }

    /**
     * Every event number in this interface is 2000 + module × 100 + index, for example chat
     * (module 1) gives 2101 and 2102 and the module 8 event gives 2801.
     */
    public interface Forward {
        // module
        public static final int MODULE_CAPBILITY = 0;
        public static final int MODULE_CHAT = 1;
        public static final int MODULE_GROUP = 2;
        public static final int MODULE_FT = 3;
        public static final int MODULE_CONFIGURATION = 4;
        public static final int MOUDLE_NOTE_FT = 5;
        public static final int MOUDLE_AUDIO_FT = 6;
        public static final int MOUDLE_SEND_NOTE_FT = 7;
        public static final int MOUDLE_SEND_AUDIO_FT = 8;

        // event
        public static final int FORWARD_RECEIVED_CAPBILITY = 2001;

        public static final int FORWARD_RECEIVED_CHAT_INVITE  = 2101;
        public static final int FORWARD_RECEIVED_COMPOSING = 2102;

        public static final int FORWARD_RECEIVED_GROUP_INVITE = 2201;

        /**
         * File transfer, module 3, covers 2301 to 2305; 2303 is declared after 2305 because the
         * order in the source does not change any value.
         */
        public static final int FORWARD_RECEIVED_FILE_INVITE = 2301;
        public static final int FORWARD_RECEIVED_IMAGE_INVITE = 2302;
        public static final int FORWARD_RECEIVED_FILE_STATUS_CHANGED_INVITE = 2304;
        public static final int FORWARD_RECEIVED_PROGESS_INVITE = 2305;
        public static final int FORWARD_RECEIVED_WAIT_ACCEPT_INVITE = 2303;
        /**
         * Modules 5 to 8 each have one event, 2501, 2601, 2701 and 2801, following the same
         * formula.
         */
        public static final int FORWARD_RECEIVED_WAIT_ACCEPT_INVITE_WITH_NOTE = 2501;
        public static final int FORWARD_SEND_WAIT_ACCEPT_INVITE_WITH_NOTE = 2701;
        public static final int FORWARD_RECEIVED_WAIT_ACCEPT_INVITE_WITH_AUDIO = 2601;
        public static final int FORWARD_SEND_WAIT_ACCEPT_INVITE_WITH_AUDIO = 2801;

        /**
         * Module 4 covers 2401 to 2408; 2404 is declared before 2403.
         */
        public static final int FORWARD_RECEIVED_LOGIN_STATUS = 2401;
        public static final int FORWARD_RECEIVED_START_LOGIN = 2402;
        public static final int FORWARD_SMS_TRIGGER_CONFIGURATION  = 2404;
        public static final int FORWARD_UI_ACTION_TRIGGER_CONFIGURATION  = 2403;
        public static final int FORWARD_SIM_STATUS_SWITCH = 2405;
        public static final int FORWARD_AIRPLANE_MODE_CHANGED = 2406;
        public static final int FORWARD_TERMINAL_INTERACTIVE = 2407;
        public static final int FORWARD_RECV_GROUP_LIST_UPDATE = 2408;


    }

    public interface CaasEventInfo {
        /**
         * Two result pairs are defined, the CHECK_ACCOUNT_RESULT_ codes and the RESULT_ codes; in
         * both, 0 means success and 1 the other outcome.
         */
        public static final int CHECK_ACCOUNT_RESULT_SUCCESS = 0;
        public static final int CHECK_ACCOUNT_RESULT_NEED_REGISTER = 1;
        public static final String PARAM_CHECK_RCS_ACCOUNT_RESULT = "check_rcs_account_result";
        public static final String PARAM_PHONE_NUMBER = "phone_number";
        public static final String PARAM_REGISTER_RESULT = "register_result";
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_FAILED = 1;

        public static final String PARAM_RCS_PRIVACY_SERVER_UPDATE_STATUS = "rcs_privacy_status_update";
        public static final String PARAM_RCS_PRIVACY_REQUEST_VALUE = "rcs_privacy_request_value";

        public static final String EXTRA_LOGIN_STATUS = "is_rcs_login";
    }

    /**
     * Event numbers cluster by hundreds: group events from 1000, file transfer and video share
     * from 1100, login at 1200, IM from 1300, calls from 1400, capabilities from 1500, pre-call
     * from 1600, post-call from 1700, share sketch from 1800 and CAAS from 2001.
     */
    public interface Event {
        // event
        public static final int EVENT_GROUP_LIST_CHANGE = 1001;
        public static final int EVENT_GROUP_UPDATE_COMPLETE = 1002;
        public static final int EVENT_GROUP_TOPIC_MODIFY_RESULT = 1003;
        public static final int EVENT_GROUP_DISMISS_RESULT = 1004;
        public static final int EVENT_GROUP_DISMISSED = 1005;
        public static final int EVENT_GROUP_MEMBER_REMOVE_RESULT = 1006;
        public static final int EVENT_GROUP_MEMBER_KICKED = 1007;
        public static final int EVENT_GROUP_SUBSCRIBE_INFO_CHANGE = 1008;
        public static final int EVENT_GROUP_CHAIRMAN_TRANSFER_RESULT = 1009;
        public static final int EVENT_GROUP_EXIT_RESULT = 1010;
        public static final int EVENT_GROUP_OPERATION_CANCELLED = 1011;

        public static final int EVENT_CAPABILITY_CHANGED_CONTACTS = 1501;
        public static final int EVENT_RCS_CAPABILITY_TABLE_INSERT_RECORD = 1502;
        public static final int EVENT_CAPABILITY_CHANGED_INCALLUI = 1503;
        public static final int EVENT_CAPABILITY_CHANGED_MMS = 1504;
        public static final int EVENT_CAPABILITY_CHANGED_DIALER = 1505;
        public static final int EVENT_CAPABILITY_CHANGED_COMPOSER = 1506;
        public static final int EVENT_CAPABILITY_CHANGED_COMPOSER_PREVIEW = 1507;
        public static final int EVENT_CAPABILITY_CHANGED_CALLLOG_DETAIL = 1508;

        public static final int EVENT_CALL_STATUS_CHANGED = 1401;
        public static final int EVENT_CALL_GET_CURRENT_CALLS = 1402;
        public static final int EVENT_CALL_SERVICE_STATUS_CHANGED = 1403;
        public static final int EVENT_VIDEO_SHARE_QOS_REPORT = 1425;
        public static final int EVENT_VIDEO_SHARE_REQUEST_INVITATION = 1424;

        /**
         * 1116, 1117 and 1118 (camera permission, below) fall in the 1100 block with the file
         * transfer events.
         */
        public static final int EVENT_VIDEO_SHARE_RESOLUTION_CHANGE = 1117;
        public static final int FILE_KEEP_RESUME = 1116;

        /**
         * final static and static final mean the same; Java accepts the modifiers in either order.
         */
        public final static int EVENT_CALL_CAMERA_SWITCHED = 1441;

        // callcmdlist
        public static final int EVENT_CALL_CMD_LIST_COMMON_START = 1400;

        public static final int EVENT_CALL_CMD_LIST_CALL_START = 1420;
        public static final int EVENT_CALL_CMD_RESPONSE = 1421;
        public static final int EVENT_CALL_RING = 1422;
        /**
         * The video share events 1424 and 1425 lie in the 1420 to 1439 call block, not after
         * EVENT_CALL_CMD_LIST_VIDEO_START.
         */
        public static final int EVENT_CALL_INVITATION = 1423;

        /**
         * EVENT_CALL_CAMERA_SWITCHED, 1441, is the only event shown between this start and
         * EVENT_CALL_CMD_LIST_END.
         */
        public final static int EVENT_CALL_CMD_LIST_VIDEO_START = 1440;

        public static final int EVENT_CALL_CMD_LIST_END = 1499;

        /**
         * 1000 sits one below EVENT_GROUP_LIST_CHANGE (1001), at the bottom of the group range.
         */
        public static final int EVENT_GROUPREALEASED = 1000;

        public static final int EVENT_IM_GROUP_JOIN_RESULT = 1311;

        public static final int EVENT_POST_CALL_SEND_NOTES = 1701;
        public static final int EVENT_POST_CALL_SEND_AUDIO_MESSAGE = 1702;
        /**
         * Pre-call events take 1600 to 1603; 1602 is declared after 1603.
         */
        public static final int EVENT_PRE_CALL_COMPOSER_INCOMING = 1600;
        public static final int EVENT_PRE_CALL_COMPOSER_RECEIVE_OK = 1601;
        public static final int EVENT_PRE_CALL_COMPOSER_SEND_OK = 1603;
        public static final int EVENT_PRE_CALL_IMAGE_SEND_DELIVERY_OK = 1602;
        public static final int EVENT_IM_GROUP_CREATED_RESULT = 1310;
        public static final int EVENT_IM_GROUP_INVITE_STATUS_CHANGE = 1308;

        public static final int EVENT_IM_GROUP_MY_DIDPALYNAME_CHNGE = 1322;
        /**
         * 1321 and 1322 are declared in reverse order, with 1323 following; the names spell
         * "DIDPALYNAME" and "MEMEMBER" and must be used as written.
         */
        public static final int EVENT_IM_GROUP_MEMEMBER_NICKNAME_CHNGE = 1321;

        public static final int EVENT_IM_GROUP_MODIFY_DIDPALYNAME_FAILED = 1323;

        public static final int EVENT_FILETRANS_REJECTED = 1100;
        public final static int EVENT_FILETRANS_PROGRESS = 1102;
        public final static int EVENT_FILETRANS_STATUS_CHANGED = 1101;
        public final static int EVENT_FILETRANS_FILE_INVITE = 1103;
        public final static int EVENT_FILETRANS_IMAGE_INVITE = 1104;
        public static final int EVENT_FILETRANS_IMAGE_STATUS_CHANGED = 1107;
        public static final int EVENT_FILETRANS_IMAGE_PROGRESS_CHANGED = 1108;
        public static final int EVENT_FILETRANS_SEND_IMAGE_START = 1109;
        public static final int EVENT_FILETRANS_SET_REMOTE_SURFACE_START = 1114;
        public static final int EVENT_FILETRANS_SET_LOCAL_SURFACE_START = 1115;

        public final static int EVENT_MESSAGE_FILE_INVITE = 1106;
        public final static int EVENT_IM_NOT_SUPPORT_SF_MSG_FAILED = 1302;
        public final static int EVENT_NOTE_POSTCALL_INCOMING = 1304;
        public final static int EVENT_AUDIO_POSTCALL_INCOMING = 1305;
        public final static int EVENT_IM_MESSAGE_INCOMING = 1303;
        public final static int EVENT_IM_COMPOSING_CHANGED = 1301;
        public static final int EVENT_SEND_NOTE_POSTCALL_INCOMING = 1306;
        public static final int EVENT_SEND_AUDIO_POSTCALL_INCOMING = 1307;
        public final static int EVENT_LOGIN_STATUS_CHANGED = 1201;
        public final static int EVENT_LOGIN_FAILED_FORBIDDEN = 1202;

        public final static int EVENT_SHARE_SKETCH_RECEIVE_INVITE = 1801;
        public final static int EVENT_SHARE_SKETCH_SESSION_STATUS = 1802;
        public final static int EVENT_SHARE_SKETCH_INFO_SEND_RESULT = 1804;
        public final static int EVENT_SHARE_SKETCH_RECEIVE_INFO = 1803;
        /**
         * The start value 1800 sits just below the sketch events 1801 to 1804.
         */
        public final static int EVENT_SHARE_SKETCH_ENUM_START = 1800;

        public final static int EVENT_IM_GROUP_INVITE_MESSAGE_COMING = 1309;
        public final static int EVENT_GET_CAMERA_PERMISSION = 1118;

        /**
         * 2001 also appears as Forward.FORWARD_RECEIVED_CAPBILITY and
         * RcsDbSyncMsg.MSG_AFTER_SYNC_NONE, so the code that receives one of these ints must know
         * which set it came from.
         */
        public final static int EVENT_CAAS_CHECK_RCS_ACCOUNT_RESULT = 2001;
        public final static int EVENT_CAAS_REGISTER_RESULT = 2002;
        public final static int EVENT_RCS_PRIVACY_REVOKED = 2003;
    }
}
