/*
 * Defines the shared constants for message events. MsgType holds integer event codes, and
 * ReceiverKey holds string keys. None of these constants have behaviour of their own. Their
 * meaning depends on the code that sends and handles them, so any new value must not clash with an
 * existing one.
 */
package com.huawei.meetime.receiver;

/**
 * CaasKitMsgContract
 */
public interface CaasKitMsgContract {
    /**
     * Event codes from 1001 through 1043 are each used exactly once. Codes 1001 to 1030 are
     * declared in numeric order. The entries after the marker are not in order, so look at every
     * value before picking the next free code, which is 1044.
     */
    interface MsgType {
        int MSG_SENT = 1001;
        int MSG_SEND_FAILED = 1002;
        int MSG_SYNCED = 1003;
        int MSG_RECEIVED = 1004;
        int MSG_BLOCKED = 1005;
        int NEW_COMMENT = 1006;
        int NEW_STORY = 1007;
        int COMPOSING_STATE_CHANGED = 1008;
        int DELETE_COMMENT = 1009;
        int DELETE_STORY = 1010;
        int FILE_UPLOAD_PROGRESS = 1011;
        int FILE_UPLOAD_STATUS = 1012;
        int SHOW_BOTTOM_MENU_VIEW = 1013;
        int HIDE_BOTTOM_MENU_VIEW = 1014;
        int SHOW_DISCOVERY_FAB_VIEW = 1015;
        int HIDE_DISCOVERY_FAB_VIEW = 1016;
        int SHOW_GROUP_FAB_VIEW = 1017;
        int HIDE_GROUP_FAB_VIEW = 1018;
        int READ_ALL_COMMENTS = 1019;
        int DISMISS_GROUP = 1020;
        int GROUP_MEMBER_QUIT = 1021;
        int MSG_REVOKE = 1022;
        int MSG_NUMBER_KICKED = 1023;
        int GROUP_MEMBER_DELETE = 1024;
        int ARCHIVE_STORY = 1025;
        int DELETE_CONTACT = 1026;
        int NEW_OFFICIAL_STORY = 1027;
        int VIEW_TIMES_UPDATE = 1028;
        int COMMENT_READ = 1029;
        int BLOCK_LIST_UPDATE = 1030;
        // add new type here
        int CONTACT_SYNC_REQ = 1042;
        int MSG_RECEIVED_SHIELD = 1043;
        int CONTACT_SYNC_BIND = 1032;
        int DEVICE_DELETE_CONTACT = 1031;
        int INTERCOM_GROUP_USER_INVITE = 1033;
        int INTERCOM_GROUP_USER_QUIT = 1034;
        int INTERCOM_GROUP_USER_DELETE = 1035;
        int INTERCOM_GROUP_DISMISS = 1036;
        int RISK_CONTROL_MOMENT_CACHE_UPDATE = 1040;
        int RISK_CONTROL_MOMENT_DB_UPDATE = 1039;
        int RISK_CONTROL_COMMENT_DELETE = 1041;
        int BLOCK_STORY_CACHE_UPDATE = 1038;
        int BLOCK_STORY_DB_UPDATE = 1037;
    }

    /**
     * Each key has a different string value. Most view keys start with "receiver_", and several
     * handler keys end with "_handler". RECEIVE_REVOKE_MESSAGE is the only value in upper case, so
     * code that matches these strings must use them exactly as written.
     */
    interface ReceiverKey {
        String STORY_VIEW = "receiver_story_view";
        String STORY_DETAIL_VIEW = "receiver_story_detail_view";
        String SINGLE_CHAT_VIEW = "receiver_single_chat_view";
        String GROUP_CHAT_VIEW = "receiver_group_chat_view";
        String MOMENTS_COMMENT_VIEW = "receiver_moments_comment_view";
        String COMMENTS_MESSAGE_VIEW = "receiver_comments_message_view";
        String PERSONIFY_COMMAND = "receiver_personify_command";
        String PERSONIFY_CHAT = "receiver_personify_chat";
        String DISCOVER_VIEW = "receiver_discover_view";
        String STORY_ARCHIVE_VIEW = "receiver_archive_list";
        String BOTTOM_MENU_VIEW = "bottom_menu_view";
        String DISCOVERY_FAB_VIEW = "discovery_fab_view";
        String DISCOVERY_LOADING_VIEW = "discovery_loading_view";
        String GROUP_FAB_VIEW = "group_fab_view";
        String CONVERSATION_LIST_VIEW = "receiver_conversation_view";
        String USER_VIEW = "receiver_user_view";
        String STORY_LIST = "receiver_story_list";
        String USER_DYNAMIC_VIEW = "receiver_user_dynamic_view";
        String COMPOSING_VIEW = "receiver_composing_view";
        String RECEIVE_REVOKE_MESSAGE = "RECEIVE_REVOKE_MESSAGE";
        String RECEIVER_OFFICIAL_ACCOUNT_SETTING_MESSAGE = "receiver_official_account_setting_message";
        String GROUP_CHAT_CIRCLE_VIEW = "receiver_group_chat_circle_view";
        String GROUP_CHAT_SETTING_CIRCLE_VIEW = "receiver_group_chat_setting_circle_view";
        String RECEIVER_INTERCOM_GROUP_MESSAGE = "receiver_intercom_group_message";
        String RECEIVER_NEW_MESSAGE = "receiver_new_message";
        String RED_PKT_MSG = "red_pkt_msg";
        String RED_PKT_SYSTEM_MSG = "red_pkt_system_msg";
        String RISK_CONTROL_MOMENT_DB = "risk_control_moment_db_handler";
        // add new keys here.
        String CONTACT_SYNC_REQ = "contact_sync_req";
        String CONTACT_SYNC_BIND = "contact_sync_bind";
        String BLOCK_LIST = "block_list_handler";
        String RISK_CONTROL_MOMENT_CACHE = "risk_control_moment_cache_handler";
        String BLOCK_STORY_DB = "block_story_db_handler";
        String BLOCK_STORY_CACHE = "block_story_cache_handler";
    }
}
