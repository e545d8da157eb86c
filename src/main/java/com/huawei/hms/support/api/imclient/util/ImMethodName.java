/*
 * String names for the IM client's operations, each a case-sensitive "im." key held in a public
 * constant so callers share one spelling. Constant names and values do not always match letter for
 * letter, so the string, not the constant name, is what identifies an operation, and editing a
 * value changes which operation that key names.
 */
package com.huawei.hms.support.api.imclient.util;

/**
 * IM SDK方法名称
 *
 */
public class ImMethodName {

    public static final String INIT = "im.init";

    public static final String LOGIN = "im.login";

    /**
     * LOGOUT and LOGOFF are separate keys, "im.logout" and "im.logoff".
     */
    public static final String LOGOUT = "im.logout";

    public static final String LOGOFF = "im.logoff";

    public static final String GET_CONNECTION_STATUS = "im.getConnectionStatus";

    public static final String GET_LOGIN_DEVICE = "im.getLoginDevice";

    public static final String KICK_OFF_DEVICE = "im.kickOffDevice";

    /**
     * Spelled all in lower case, unlike most camel-case values here; comparisons by String.equals
     * would not match "im.sendMessage".
     */
    public static final String SEND_MESSAGE = "im.sendmessage";

    public static final String DELETE_MESSAGES = "im.deleteMessages";

    /**
     * Distinct from DELETE_MESSAGES: "im.delmessages" and "im.deleteMessages" are two different
     * keys.
     */
    public static final String DEL_MESSAGES = "im.delmessages";

    public static final String REJECT_MESSAGE = "im.rejectMessage";

    public static final String GET_MESSAGE_READ = "im.getMessageRead";

    /**
     * The constant ends in CHANG while the value ends in "Chg".
     */
    public static final String SET_READ_STATUS_CHANG = "im.setReadStatusChg";

    /**
     * SET_ACCOUNT, CLEAR_ACCOUNT and SET_ACCOUNT_INFO all use lower-case values with no camel-case
     * breaks.
     */
    public static final String SET_ACCOUNT = "im.setaccount";

    public static final String CLEAR_ACCOUNT = "im.clearaccount";

    public static final String SET_ACCOUNT_INFO = "im.setaccountinfo";

    public static final String ADD_FRIEND = "im.addFriend";

    public static final String REPLY_ADD_FRIEND = "im.replyAddFriend";

    public static final String DELETE_FRIEND = "im.deleteFriend";

    public static final String GET_FRD_LIST = "im.getFrdList";

    public static final String GET_USER_INFO = "im.getUserInfo";

    /**
     * Several user-info lookups each have their own key: plain, other, friend, group and stranger.
     */
    public static final String GET_OTHER_USER_INFO = "im.getOtherUserInfo";

    public static final String UPDATE_USER_INFO = "im.updateUserInfo";

    public static final String GET_FRIEND_USER_INFO = "im.getFriendUserInfo";

    public static final String GET_GROUP_USER_INFO = "im.getGroupUserInfo";

    public static final String GET_STRANGE_USER_INFO = "im.getStrangeUserInfo";

    public static final String GET_USER_SETTINGS = "im.getUserSettings";

    /**
     * Lower-case like the account keys, while SET_CONNECTION_CALLBACK just below uses camel case.
     */
    public static final String SET_MESSAGE_CALLBACK = "im.setmessagecallback";

    public static final String SET_CONNECTION_CALLBACK = "im.setConnectionCallback";

    public static final String SET_CONVERSATION_DISTRUB_FLAG = "im.setConversationDistrubFlag";

    public static final String DELETE_CONVERSATIONS = "im.deleteConversations";

    /**
     * Both this value and GET_ALL_UNREAD_MSG_COUNT are written in lower case.
     */
    public static final String GET_ALL_CONVERSATION_ITEMS = "im.getallconversationitems";

    public static final String GET_ALL_UNREAD_MSG_COUNT = "im.getallunreadmsgcount";

    public static final String GET_GROUP_LIST = "im.getGroupList";

    public static final String GET_CONVERSATION_MSG = "im.getConversationMsg";

    public static final String CREATE_GROUP = "im.createGroup";

    public static final String DISMISS_GROUP = "im.dismissGroup";

    public static final String DELETE_GROUP_MEMBER = "im.deleteGroupMember";

    public static final String UPDATE_FRIEND_REMARK_NAME = "im.updateFriendRemarkName";

    public static final String APPLY_FOR_JOIN_GROUP = "im.applyForJoinGroup";

    public static final String QUIT_GROUP = "im.quitGroup";

    public static final String REPORT_PUSH_TOKEN = "im.reportPushToken";

    public static final String TRANSFER_GROUP = "im.transferGroup";

    public static final String UPDATE_PUSH_TOKEN = "im.updatePushToken";

    /**
     * Value is "im.keepimconnection", entirely lower case.
     */
    public static final String KEEP_IM_CONNECTION = "im.keepimconnection";

    public static final String GET_IM_CONFIG = "im.getImConfig";

    public static final String UPDATE_GROUP_IMAGE = "im.updateGroupImage";

    public static final String SEND_MESSAGE_READ = "im.sendMessageRead";

    public static final String GET_USER_FRIEND_SETTINGS = "im.getUserFriendSettings";

    public static final String UPDATE_USER_FRIEND_SETTINGS = "im.updateUserFriendSettings";

    public static final String GET_GROUP_SETTINGS = "im.getGroupSettings";

    public static final String UPDATE_GROUP_SETTINGS = "im.updateGroupSettings";

    public static final String GET_GROUP_INFO = "im.getGroupInfo";

    public static final String UPDATE_GROUP_INFO = "im.updateGroupInfo";

    public static final String GET_GRP_MEMBER_LIST = "im.getGrpMemberList";

    public static final String INVITE_TO_JOIN_GRP = "im.inviteToJoinGrp";

    public static final String FIND_USER = "im.findUser";

    public static final String FIND_GROUP = "im.findGroup";

    public static final String DOWNLOAD_FILE = "im.downloadFile";

    /**
     * The value uses "RetractMsg" in camel case although the constant name joins RETRACTMSG.
     */
    public static final String SEND_RETRACTMSG = "im.sendRetractMsg";

    public static final String GET_NOTIFY_MSG = "im.getNotifyMsg";

    public static final String DEL_NOTIFY_MSG = "im.delNotifyMsg";

    /**
     * The value is "im.updateNotifyStatus", not a "Msg" form as the constant name suggests.
     */
    public static final String UPDATE_NOTIFY_MSG = "im.updateNotifyStatus";

    public static final String GET_HISTORY_NOTIFY_MSG = "im.getHistoryNotifyMsg";

    public static final String UPLOAD_FILE = "im.uploadFile";

    public static final String TRANSFER_FILE = "im.transferFile";

    public static final String AGREE_TO_JOIN_GROUP = "im.agreeToJoinGroup";

    public static final String REJECT_TO_JOIN_GROUP = "im.rejectToJoinGroup";

    public static final String QUERY_FILE_STATUS = "im.queryFileStatus";

    public static final String DEL_GRP_NOTIFY_LIST = "im.delGrpNotifyList";

    public static final String DEL_USER_NOTIFY_LIST = "im.delUserNotifyList";

    public static final String GET_USER_NOTIFY_LIST = "im.getUserNotifyList";

    public static final String GET_GRP_NOTIFY_LIST = "im.getGrpNotifyList";

    public static final String REJECT_GROUP_APPLY = "im.rejectGroupApply";

    public static final String MATCH_CONTACTS = "im.matchContacts";

    public static final String QUERY_BLACK_LIST = "im.queryBlackList";

    public static final String CHECK_QR_CODE = "im.checkQrCode";

    public static final String GET_SNS_CONFIG = "im.getSnsConfig";

    public static final String GET_TERMINAL_READ_SEQ = "im.getTerminalReadSeq";

    public static final String SAVE_TERMINAL_READ_SEQ = "im.saveTerminalReadSeq";

    /**
     * The value abbreviates conversation list as "CovList", matching SET_COVLIST_CALLBACK.
     */
    public static final String GET_COVLIST_FROM_SER = "im.getCovListFromSer";

    /**
     * The constant says DEVICES but the value is the singular "im.setDeviceStatusCallback".
     */
    public static final String SET_DEVICES_STATUS_CALLBACK = "im.setDeviceStatusCallback";

    public static final String MODIFY_MEMBER_NICKNAME = "im.modifyMemberNickname";

    public static final String APPROVE_GROUP_APPLY = "im.approveGroupApply";

    public static final String SET_MESSAGE_READ_CALLBACK = "im.setMessageReadCallback";

    public static final String SET_COVTERMINAL_READ = "im.setCovTerminalRead";

    public static final String GET_DIFFERENCE_TIME = "im.getDifferenceTime";

    public static final String GET_NOTIFY_MSG_DURATION = "im.getNotifyMsgDuration";

    public static final String MUTE_GROUP_MEMBER_LIST = "im.muteGroupMemberList";

    public static final String SET_COVLIST_CALLBACK = "im.setCovListCallback";

    /**
     * The value starts with "query", "im.queryCovTerminalReadSeq", though the constant name starts
     * with GET.
     */
    public static final String GET_COVTERMINAL_READ = "im.queryCovTerminalReadSeq";

    /**
     * Resetting notify message sequence has its own key, separate from the read-sequence keys
     * above.
     */
    public static final String RESET_NOTIFY_MSG_SEQ = "im.resetNotifyMsgSeq";

}
