/*
 * Groups shared constants in nested interfaces: string keys in ReceiverKey and integer
 * message-type codes in MsgType. Interface fields are implicitly public static final, so callers
 * read them as SdkMsgContract.ReceiverKey.NAME without creating any instance.
 */
package com.huawei.himsg.receiver;

/**
 * contract
 */

public interface SdkMsgContract {
    /**
     * Ten distinct string keys; every one except MESSAGE_FILE_MODEL carries the receiver_ prefix.
     */
    interface ReceiverKey {
        String SINGLE_CHAT_VIEW = "receiver_single_chat_view";

        String GROUP_CHAT_VIEW = "receiver_group_chat_view";

        String CONVERSATION_LIST_VIEW = "receiver_conversation_view";

        String USER_DYNAMIC_VIEW = "receiver_user_dynamic_view";

        String STORY_VIEW = "receiver_story_view";

        String STORY_DETAIL_VIEW = "receiver_story_detail_view";

        String COMMENTS_MESSAGE_VIEW = "receiver_comments_message_view";

        String USER_VIEW = "receiver_user_view";

        String DISCOVER_VIEW = "receiver_discover_view";

        String MESSAGE_FILE_MODEL = "message_file_model";
    }

    /**
     * Seven distinct codes, numbered consecutively from 1001 to 1007.
     */
    interface MsgType {
        /**
         * sent success type
         */
        int MSG_SENT = 1001;

        /**
         * send fail type
         */
        int MSG_SEND_FAILED = 1002;

        /**
         * msg sync type
         */
        int MSG_SYNCED = 1003;

        /**
         * msg receive type
         */
        int MSG_RECEIVED = 1004;

        /**
         * msg block type
         */
        int MSG_BLOCKED = 1005;

        /**
         * circle new comment type
         */
        int NEW_COMMENT = 1006;

        /**
         * circle new notice type
         */
        int NEW_STORY = 1007;

    }
}
