/*
 * Copies a ThreadItem's fields into Intent extras so a conversation can be opened from it.
 * buildIntentExtra is the main path. It drops null input, defaults a null thread type to 0, and
 * writes the common extras and launch flags in buildDefaultIntentExtra, which ends by adding group
 * command and story extras. It then adds the account extras for thread type 40. buildFirstGuide
 * writes a smaller set of extras, including the same account ones, and returns the thread's
 * account id.
 */
package com.huawei.himsg.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThreadItem;

import java.util.Optional;

/**
 * Startup Entity Factory Class
 */
public class StartMessageFactory {
    private static final String TAG = StartMessageFactory.class.getSimpleName();

    // GroupChat TYPE
    private static final int GROUP_CHAT = 10;
    /**
     * Thread id written when the item has none.
     */
    private static final long EMPTY_THREAD_ID = 0L;

    //Dragging Flag
    public static final String IS_FROM_DRAG = "is_from_drag";

    // Thread ID
    private static final String THREAD_ID = "thread_id";
    // Number of unread messages
    private static final String UNREAD_MEAASGE_COUNT = "unread_message_count";

    // Thread type
    private static final String THREAD_TYPE = "thread_type";
    // Group Chat Command
    private static final String GROUP_COMMAND = "group_command";
    // Group Chat List of Service Messages
    private static final String CAPACITY_LIST = "capacityList";
    // Start effective time according to the policy.
    private static final String START_TIME = "startTime";
    // Valid Time of Policy Issuance
    private static final String END_TIME = "endTime";
    // Thread Configuration
    private static final String THREAD_CONFIG = "thread_config";
    // Whether It Is A Local Name
    private static final String IS_LOCAL_NAME = "is_local_name";

    /**
     * Extras are put under these exact strings, some of which contain spaces, such as "is group"
     * and "group ID", so whatever reads the intent must use the same strings.
     */
    private static final String RECIPIENT_ID = "recipient_id";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String OFFICIAL_ACCOUNT_IDENTITY = "official_account_identity";
    private static final String IS_SMC_SEND = "is_smc_send";
    private static final String CONTACT_ID = "contact_id";
    private static final String PHOTO_ID = "photo_id";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String RECIPIENT_NAME = "recipient_name";
    private static final String IS_STRANGER = "is_stranger";
    private static final String MESSAGE_CLEANED = "message_cleaned";
    private static final String IS_FROM_GROUP = "is_from_group";
    private static final String IS_GROUP = "is group";
    private static final String GROUP_ID = "group ID";
    private static final String GROUP_TAG = "group_tag";
    private static final String GROUP_MEMBER_NUM = "group member number";
    private static final String IS_CHAIRMAN = "is chairman";
    private static final String DEVICE_TYPE = "device_type";
    private static final String IS_FROM_CREAT_CHAT = "isfromcreatchat";
    private static final String ACCOUNT_ID = "account_id";
    private static final String SEARCH_MESSAGE_ID = "search_message_id";
    //Story Comment reply
    private static final String IS_STORY_COMMENT_REPLY = "isStoryCommentReply";
    private static final String STORY_TOPIC_ID = "storyTopicId";
    private static final String STORY_COMMENT_ID = "storyCommentId";
    private static final String STORY_COMMENT_CONTENT = "storyCommentContent";
    //Story launch
    private static final String IS_LAUNCH_FROM_STORY = "isLaunchFromStory";
    private static final String STORY_LAUNCH_TOPIC_ID = "storyLaunchTopicId";
    private static final String STORY_LAUNCH_USER_ID = "storyLaunchUserId";
    private static final String STORY_LAUNCH_VIEW_MODE = "storyLaunchViewMode";
    private static final String STORY_LAUNCH_COMMENTS_OPEN = "storyLaunchCommentsOpen";

    /**
     * Default constructor shielding
     */
    private StartMessageFactory() {
    }

    /**
     * Build the Intent message.
     *
     * @param intent intent
     * @param threadItem threadItem
     * @param isFromGroup isFromGroup
     * @param isFromCreateChat isFromCreateChat
     * @param context context
     */
    public static void buildIntentExtra(Intent intent, ThreadItem threadItem, boolean isFromGroup,
                                        boolean isFromCreateChat, Context context) {
        if (intent == null || threadItem == null) { // Optimize judgment, prevent callers from transmitting empty objects
            return;
        }
        // Writes 0 into the caller's item itself when its type is null. The switch below unboxes
        // the type and would throw NullPointerException on null.
        if (threadItem.getType() == null) { // Optimize judgment, prevent callers from transmitting empty objects
            threadItem.setType(0);
        }
        // Set the default value
        buildDefaultIntentExtra(intent, threadItem, isFromGroup, isFromCreateChat, context);

        // run the interface according to the threadType.
        switch (threadItem.getType()) {
            // Runs after the defaults, so type 40 gets the account extras on top of the common
            // set, while other types get only the common set.
            case 40: // A2P thread type
                // Build the external public number thread.
                buildA2pIntentExtra(intent, threadItem);
                break;
            default:
                break;
        }
    }

    private static void addStoryExtras(Intent intent, ThreadItem threadItem) {
        // The four group command extras are added only for a group chat (type 10) with a non-zero
        // command; a group chat with command 0 gets none of them.
        if (threadItem.getType() != null
                && threadItem.getType() == GROUP_CHAT
                && threadItem.getGroupCommand() != 0) {
            intent.putExtra(GROUP_COMMAND, threadItem.getGroupCommand());
            intent.putExtra(CAPACITY_LIST, threadItem.getCapacityList());
            intent.putExtra(START_TIME, threadItem.getRestrictStartTime());
            intent.putExtra(END_TIME, threadItem.getRestrictEndTime());
        }
        // Add the story comment reply info.
        Optional.ofNullable(threadItem.getReplyCommentItem()).ifPresent(item -> {
            intent.putExtra(IS_STORY_COMMENT_REPLY, true);
            intent.putExtra(STORY_TOPIC_ID, item.getTopicId());
            intent.putExtra(STORY_COMMENT_ID, item.getCommentId());
            intent.putExtra(STORY_COMMENT_CONTENT, item.getContent());
        });
        // Add the story launch info.
        Optional.ofNullable(threadItem.getStoryLaunchInfo()).ifPresent(item -> {
            intent.putExtra(IS_LAUNCH_FROM_STORY, true);
            intent.putExtra(STORY_LAUNCH_TOPIC_ID, item.getCurrentTopicId());
            intent.putExtra(STORY_LAUNCH_USER_ID, item.getUserId());
            intent.putExtra(STORY_LAUNCH_VIEW_MODE, item.getStoryViewMode());
            // Clears FLAG_ACTIVITY_SINGLE_TOP from the flags chosen in buildDefaultIntentExtra.
            // This works only because it runs after those flags are set. For example, an item
            // entered from 51 that has story launch info ends with CLEAR_TOP alone, plus NEW_TASK
            // when the context is not an Activity.
            intent.removeFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(STORY_LAUNCH_COMMENTS_OPEN, item.isCommentsOpen());
        });
    }

    private static void buildDefaultIntentExtra(Intent intent, ThreadItem threadItem, boolean isFromGroup,
            boolean isFromCreateChat, Context context) {
        // Empty and null recipient ids are both sent as "", so this extra is never null.
        String recipientId = TextUtils.isEmpty(threadItem.getRecipientId()) ? "" : threadItem.getRecipientId();
        // A null id becomes EMPTY_THREAD_ID, 0, so the extra is always a primitive long.
        long threadId = threadItem.getId() == null ? EMPTY_THREAD_ID : threadItem.getId();
        long messageId = threadItem.getSearchTextMessageId();

        LogUtils.info(TAG, "open. threadId: " + threadId + ", messageId:" + messageId);

        intent.putExtra(IS_LOCAL_NAME, threadItem.isLocalName());
        intent.putExtra(THREAD_ID, threadId);
        intent.putExtra(RECIPIENT_ID, recipientId);
        // True only when the type is exactly 10; a null type gives false.
        intent.putExtra(IS_GROUP, threadItem.getType() == null ? false : threadItem.getType() == GROUP_CHAT);
        intent.putExtra(THREAD_TYPE, threadItem.getType() == null ? 0 : threadItem.getType());

        // Nullable group fields are sent as 0 instead of null, so these keys always carry a value.
        intent.putExtra(GROUP_ID, threadItem.getGroupId() == null ? 0 : threadItem.getGroupId());
        intent.putExtra(GROUP_TAG, threadItem.getGroupTag() == null ? 0 : threadItem.getGroupTag());
        intent.putExtra("group_status", threadItem.getGroupStatus() == null ? 0 : threadItem.getGroupStatus());
        intent.putExtra(CONTACT_ID, threadItem.getContactId());
        intent.putExtra(PHOTO_ID, threadItem.getPhotoId());
        intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
        intent.putExtra(PHONE_NUMBER, threadItem.getPhoneNumber());
        // Sends the member count, not the members; a null list counts as 0.
        intent.putExtra(GROUP_MEMBER_NUM,
                threadItem.getGroupMembers() == null ? 0 : threadItem.getGroupMembers().size());
        intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
        intent.putExtra(IS_STRANGER, threadItem.isStranger());
        intent.putExtra(MESSAGE_CLEANED, threadItem.isThreadMsgCleaned());
        intent.putExtra("extra_is_from", threadItem.getEnterFromWhere());

        // Launch flags depend on where the thread was entered from. For 51, the intent is marked
        // isMms 1 and gets CLEAR_TOP and SINGLE_TOP; NEW_TASK is added only when the context is
        // not an Activity, as Android requires when starting an activity from outside one. For 53,
        // the flags are left as the caller set them. Every other value gets all three flags.
        if (threadItem.getEnterFromWhere() == 51) {
            intent.putExtra("isMms", 1);
            boolean isActivityContext = context instanceof Activity;
            if (isActivityContext) {
                // setFlags replaces any flags already on the intent; it does not add to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (threadItem.getEnterFromWhere() == 53) {
            LogUtils.info(TAG, "buildDefaultIntentExtra for search not set");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(IS_CHAIRMAN, threadItem.isChairman());
        intent.putExtra(UNREAD_MEAASGE_COUNT, threadItem.getUnreadMessageCount());
        intent.putExtra(SEARCH_MESSAGE_ID, messageId);
        intent.putExtra(IS_FROM_GROUP, isFromGroup);
        intent.putExtra(DEVICE_TYPE, threadItem.getDeviceType());
        intent.putExtra(IS_FROM_CREAT_CHAT, isFromCreateChat);
        intent.putExtra(THREAD_CONFIG, threadItem.getThreadConfig());

        // Must stay after the flag setup above, because it may remove SINGLE_TOP from those flags.
        addStoryExtras(intent, threadItem);
    }

    /**
     * Puts the item's account type, identity and SMC-send flag; it is used for type 40 threads and
     * by buildFirstGuide.
     */
    private static void buildA2pIntentExtra(Intent intent, ThreadItem threadItem) {
        intent.putExtra(ACCOUNT_TYPE, threadItem.getAccountType());
        intent.putExtra(OFFICIAL_ACCOUNT_IDENTITY, threadItem.getAccountIdentity());
        intent.putExtra(IS_SMC_SEND, threadItem.isSendSmc());
    }

    /**
     * Build the intent extras for the first guide page
     *
     * @param intent intent
     * @param threadItem threadItem
     * @return account id of the thread
     */
    public static String buildFirstGuide(Intent intent, ThreadItem threadItem) {
        // Intent and threadItem must not be null here. The type is defaulted to 0 only for the
        // extra and is not written back to the item.
        buildA2pIntentExtra(intent, threadItem);
        intent.putExtra(RECIPIENT_ID, threadItem.getRecipientId());
        intent.putExtra(ACCOUNT_ID, threadItem.getAccountId());
        intent.putExtra(THREAD_TYPE, threadItem.getType() == null ? 0 : threadItem.getType());
        intent.putExtra(RECIPIENT_NAME, threadItem.getContactName());
        // The id is passed exactly as getId returns it, without the 0 default that
        // buildDefaultIntentExtra applies.
        intent.putExtra(THREAD_ID, threadItem.getId());
        // Returns the same account id just written under ACCOUNT_ID.
        return threadItem.getAccountId();
    }

}
