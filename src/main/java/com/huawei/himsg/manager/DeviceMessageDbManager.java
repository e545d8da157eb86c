package com.huawei.himsg.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * This class provides interfaces for operating messages.
 *
 */
public class DeviceMessageDbManager {
    private static final String TAG = DeviceMessageDbManager.class.getSimpleName();

    private static final String EQUAL_TO = "= ?";

    private static final String SORTED_DESC = "DESC";

    private static final String SORTED_SPACE = " ";

    private static final String INVALID_ADDRESS = "SystemNotify";

    private static final int IS_MESSAGE_READ_NO = 0;

    /**
     * Captured once when the singleton is constructed, so it does not follow later account
     * switches; id lookups go through MessageDbHelper instead.
     */
    private User mCurrentUser;

    /**
     * Holder of the singleton DeviceMessageDbManager instance.
     *
     */
    public static class DeviceMessageManagerInner {
        static final DeviceMessageDbManager MESSAGE_MANAGER =
            new DeviceMessageDbManager();

        private DeviceMessageManagerInner() {
        }
    }

    /**
     * Leaves mCurrentUser null when no message manager or current user is available.
     */
    public DeviceMessageDbManager() {
        HiMsgManagerFactory.getMessageInstance()
            .ifPresent(iMessageManager -> mCurrentUser = iMessageManager.getCurrentUser().orElse(null));
    }

    /**
     * Get the instance of DeviceMessageDbManager.
     *
     * @return the instance of DeviceMessageDbManager
     */
    public static DeviceMessageDbManager getInstance() {
        return DeviceMessageManagerInner.MESSAGE_MANAGER;
    }

    /**
     * check if the user ID is empty.
     *
     * @param userId The user id.
     * @return true if user is not empty otherwise false
     */
    private boolean checkUserId(String userId) {
        return MessageDbHelper.checkUserId(userId);
    }

    /**
     * Get current user ID.
     *
     * @return current user ID
     */
    public String getCurrentUserId() {
        return MessageDbHelper.getCurrentUserId();
    }

    /**
     * Parse the user ID and generate the URI.
     *
     * @param uri
     *            Uri
     * @param userId
     *            The user ID
     * @return UriBuilder
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builderUri;
        if (checkUserId(userId)) {
            builderUri = uri.buildUpon();
            builderUri.appendQueryParameter("userId", userId);
        } else {
            builderUri = uri.buildUpon();
        }
        return builderUri;
    }

    /**
     * update message content.
     *
     * @param msgItem
     *            MessageItem
     */
    private void updateMessageBody(MessageItem msgItem) {
        String userId = getCurrentUserId();
        if (msgItem == null || !checkUserId(userId)) {
            return;
        }
        // The id is concatenated into an IN clause rather than bound as an argument, so it updates
        // only the single row with that _id.
        String select = new StringBuilder()
            .append("_id").append(" IN(")
            .append(msgItem.getId()).append(")")
            .toString();
        ContentValues values = new ContentValues();
        values.put("body", msgItem.getBody());
        values.put("read", msgItem.getRead());
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        LogUtils.debug(TAG, "update message to db");
        try {
            // Failures are logged and swallowed, so callers get no signal that the update did not
            // happen.
            AppHolder.getInstance().getContext().getContentResolver().update(builderUri.build(), values, select, null);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMessageBody failed");
        } catch (Exception exception) {
            LogUtils.error(TAG, "got Exception");
        }
    }

    /**
     * update file transfer message information by message id.
     *
     * @param msgId
     *            message id
     * @param path
     *            Local file or cloud storage file
     * @param key
     *            Table column
     *
     * @return The number of modified messages
     */
    public int updateColumnsFilePathByMsgId(long msgId, String path, String key) {
        // Unlike the other operations, this one does not check for a user first; with an empty id
        // it sends the URI without a userId parameter.
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = new String[] {String.valueOf(msgId)};
        ContentValues contentValues = new ContentValues();
        // key is used as the column name, so it has to be an existing column of the file transfer
        // table.
        contentValues.put(key, path);
        int updateResult = 0;
        try {
            updateResult = AppHolder.getInstance().getContext().getContentResolver().update(builderUri.build(),
                contentValues, "message_id" + EQUAL_TO, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "fileTransfer update failed");
        } catch (Exception exception) {
            LogUtils.error(TAG, "got Exception");
        }
        // Stays 0 when the update throws, which callers cannot tell apart from no matching rows.
        return updateResult;
    }

    /**
     * Query messages.
     *
     * @param selection The conditions for database operations.
     * @param selectionArgs Condition value for database operation.
     * @param sortOrder sort conditions
     * @return list of the found messages
     */
    private Optional<List<MessageItem>> queryMessage(@Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.of(Collections.emptyList());
        }
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        List<MessageItem> messageItems = new ArrayList<>();
        // Only the listed exceptions are caught here, so any other runtime exception reaches the
        // caller.
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
            builderUri.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION, selection, selectionArgs, sortOrder)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryMessageByThread.");
                return Optional.of(messageItems);
            }
            do {
                MessageItem messageItem = new MessageItem();
                MessageDbHelper.buildMessageObj(messageItem, cursor);
                messageItems.add(messageItem);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessage query failed.");
        }
        LogUtils.error(TAG, "queryMessage query messageItem list size ==" + messageItems.size());
        return Optional.of(messageItems);
    }

    /**
     * Write a perceptual message record.
     *
     * @param messageItem The instance of MessageItem.
     */
    public void updatePersonifyMessageIntoDb(@NonNull MessageItem messageItem) {
        // Repeats the checks that updateMessageBody already does; an item rejected here is never
        // written.
        if (messageItem == null || !checkUserId(getCurrentUserId())) {
            return;
        }
        updateMessageBody(messageItem);
    }

    /**
     * Query unread messages in the information bulletin board.
     *
     * @param threadId The thread ID.
     * @param sortOrder sort conditions
     * @return List<MessageItem> List of unread messages.
     */
    public Optional<List<MessageItem>> queryMessageBoardUnReadMsg(long threadId, @Nullable String sortOrder) {
        String selection = "thread_id = ? AND chat_type = ? AND read = ?";
        String[] args = new String[] {
            String.valueOf(threadId),
            String.valueOf(0),
            String.valueOf(IS_MESSAGE_READ_NO)
        };
        return queryMessage(selection, args, sortOrder);
    }

    /**
     * query msg by body keyword with content type.
     *
     * @param keyword keyword in body
     * @param contentType message content type
     * @param serviceType message service type
     * @return message
     */
    public Optional<MessageItem> queryMsgByBodyKwdWithContentType(@NonNull String keyword, int contentType,
        int serviceType) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        String selection = "body LIKE ?";
        List<String> args = new ArrayList<>();
        // The keyword is wrapped in % for a substring match. Any % or _ it contains still acts as
        // a LIKE wildcard.
        args.add("%" + keyword + "%");
        // A negative contentType skips the content type filter, while serviceType is skipped only
        // when it is zero or below. The two thresholds differ.
        if (contentType >= 0) {
            selection = selection + " AND " + "content_type" + " = ?";
            args.add(String.valueOf(contentType));
        }
        if (serviceType > 0) {
            selection = selection + " AND msg_service_type = ?";
            args.add(String.valueOf(serviceType));
        }
        String[] selectionArgs = args.toArray(new String[0]);
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        MessageItem messageItem = new MessageItem();
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
            builderUri.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION, selection,
            selectionArgs, "_id" + SORTED_SPACE + SORTED_DESC)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryMsgByBodyKwdWithContentType.");
                return Optional.empty();
            }
            MessageDbHelper.buildMessageObj(messageItem, cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMsgByBodyKwdWithContentType query failed.");
            return Optional.empty();
        }
        // A failed query returns Optional.empty(), not a blank MessageItem.
        return Optional.of(messageItem);
    }

    /**
     * Insert configuration items into the DeviceConfig table.
     *
     * @param key configuration key.
     * @param value Configuration Value.
     */
    public void insertConfigTable(String key, String value) {
        MessageDbHelper.insertConfigTable(key, value);
    }

    /**
     * Update configuration items in the DeviceConfig table.
     *
     * @param key Configuration item.
     * @param updateValue Updated configuration values.
     */
    public void updateConfigTable(String key, String updateValue) {
        MessageDbHelper.updateConfigTable(key, updateValue);
    }

    /**
     * Query configuration items from the DeviceConfig table
     *
     * @param key Configuration item.
     * @return Configuration value.
     */
    public String queryConfigTable(String key) {
        return MessageDbHelper.queryConfigTable(key);
    }

    /**
     * Delete configuration items from the DeviceConfig table
     *
     * @param key Configuration item.
     * @return result of the deletion
     */
    public int deleteConfigTable(String key) {
        return MessageDbHelper.deleteConfigTable(key);
    }

    /**
     * To obtain the ID of a created session or the ID of an existing session.
     *
     * @param topic
     *            topic.
     * @param address
     *            address.
     * @param contentType
     *            content type.
     * @param threadType
     *            thread type.
     * @param chatType
     *            Chat Type
     *
     * @return thread id
     */
    public static long getOrCreateThreadId(String topic, String address, String contentType,
        int threadType, int chatType) {
        long threadId = 0;
        try {
            // Returns 0 when the data manager throws one of the caught exceptions, so 0 means no
            // thread was obtained.
            threadId = MessageDataManager.getInstance().getOrCreateThreadId(AppHolder.getInstance().getContext(),
                topic, address, contentType, threadType, chatType);
        } catch (IllegalArgumentException | IllegalStateException e) {
            LogUtils.error(TAG, "get or create thread id UnKnown Exception");
        }
        return threadId;
    }
    /**
     * To query the newest unread harmony message count.
     *
     * @return int
     */
    public int getAllUnreadHarmonyMessageCount() {
        if (!checkUserId(getCurrentUserId())) {
            return 0;
        }
        // The bitwise test on thread_tag counts only threads with the 0x20 bit set. The four
        // placeholders are bound by position to the args array below, so their order must match.
        String selection = "read" + " == ?" + " AND " + "recipient_ids"
            + " != ?" + " AND " + "type" + " != ?" + " AND "
            + "type" + " != ?" + " AND " + "thread_tag" + " & 0x20 != 0";
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI,
            getCurrentUserId());
        // The values bind, in order, to read, recipient_ids and the two excluded type values.
        String[] args = new String[] {Integer.toString(0), INVALID_ADDRESS,
                Integer.toString(20), Integer.toString(60)};
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(builderUri.build(), null,
                selection, args, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "getAllUnreadMessagesCount fail.");
                return 0;
            }
            // The count is read from the current row of the cursor.
            return MessageDbHelper.getUnreadCount(cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getAllUnreadMessagesCount query failed.");
        }
        return 0;
    }
}
