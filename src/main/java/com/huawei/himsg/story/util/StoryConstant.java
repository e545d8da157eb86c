package com.huawei.himsg.story.util;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.utils.DeviceUtils;
import com.huawei.utils.CaptureUtils;

/**
 * Constants of stories: the story provider's URIs for an account, the selections of the
 * clean-ups, and which visibility policies name contacts.
 */
public final class StoryConstant {
    /**
     * Folder, under the app's files, of stories being published.
     */
    public static final String STORY_DIRECTORY = CaptureUtils.STORY_DIRECTORY;

    /**
     * Whether the screen has a notch.
     */
    public static final boolean IS_EXIST_NOTCH = DeviceUtils.IS_EXIST_NOTCH;

    private static final String USER_ID_PARAM = "userId";

    private StoryConstant() {
    }

    /**
     * Whether a story's visibility policy is one of the contact policies: all contacts, chosen
     * contacts, or all contacts except some.
     *
     * @param privatePolicy the story's policy
     * @return true for a contact policy
     */
    public static boolean isPostsPolicyContact(int privatePolicy) {
        return privatePolicy == StoryUtils.POLICY_CONTACT || privatePolicy == StoryUtils.POLICY_CONTACTS_CHOOSE
                || privatePolicy == StoryUtils.POLICY_CONTACTS_EXCEPT;
    }

    /**
     * The stories of an account.
     *
     * @param accountId the account
     * @return the stories' URI
     */
    public static Uri getStoryUri(String accountId) {
        return withUserId(MessageTable.Story.CONTENT_URI, accountId);
    }

    /**
     * The messages of an account.
     *
     * @param accountId the account
     * @return the messages' URI
     */
    public static Uri getMessageUri(String accountId) {
        return withUserId(MessageTable.Messages.CONTENT_URI, accountId);
    }

    /**
     * The story comments of an account.
     *
     * @param accountId the account
     * @return the comments' URI
     */
    public static Uri getCommentUri(String accountId) {
        return withUserId(MessageTable.Comment.CONTENT_URI, accountId);
    }

    /**
     * Stories of others, created before a time, that are no operation stories and whose policy is
     * neither of two. Arguments: own account, time, operation account prefix (LIKE), two policies.
     *
     * @return the selection
     */
    public static String getSelectionForCleanUp() {
        return MessageTable.StoryColumns.USER_ID + " != ? AND " + MessageTable.StoryColumns.CREATE_TIME
                + " < ? AND " + MessageTable.StoryColumns.USER_ID + " NOT LIKE ? AND "
                + MessageTable.StoryColumns.POLICY + " NOT IN (?, ?)";
    }

    /**
     * Operation stories whose policy is neither of two. Arguments: operation account prefix
     * (LIKE), two policies.
     *
     * @return the selection
     */
    public static String getSelectionForMeeTimeStoriesCleanUp() {
        return MessageTable.StoryColumns.USER_ID + " LIKE ? AND " + MessageTable.StoryColumns.POLICY
                + " NOT IN (?, ?)";
    }

    private static Uri withUserId(Uri uri, String accountId) {
        Uri.Builder builder = uri.buildUpon();
        if (!TextUtils.isEmpty(accountId)) {
            builder.appendQueryParameter(USER_ID_PARAM, accountId);
        }
        return builder.build();
    }
}
