/*
 * Keeps kid-watch chat messages and their file-transfer rows in the message content provider, and
 * keeps a per-account latest sequence value in a separate table. A single shared instance builds
 * ContentValues from MessageData, MessageFileData or AckMessageData. It then sends them through
 * insertSingleMsgToDb or updateSingleMsgToDb, which add the current user's id to the target URI as
 * a userId query parameter. insertTextMessage first rejects duplicates by global id and sequence,
 * then resolves or creates the thread and stamps its id on the message before inserting. Queries
 * turn cursor rows into MessageData through MessageDataUtils. Failures are logged and reported as
 * -1, 0, an empty string, an empty Optional or an empty list rather than thrown, except in the two
 * delete methods.
 */
package com.huawei.kidwatch.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.kidwatch.ImChatUtils;
import com.huawei.kidwatch.ImDownloadManager;
import com.huawei.kidwatch.model.AckMessageData;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.kidwatch.model.MessageFileData;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.provider.KidWatchDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

public class ImMessageDbManager {
    /**
     * Sentinel meaning no thread; thread lookups return it on failure, and insertTextMessage
     * treats it as an error.
     */
    private static final long EMPTY_THREAD_ID = 0L;
    private static final String EMPTY_STRING = "";
    private static final String SQL_AND = " AND ";
    /**
     * Has no leading space, so it yields "_id= ?"; it is used only in updateMessageRiskStatus, and
     * every other selection uses SQL_EQUAL_TO.
     */
    private static final String EQUAL_TO = "= ?";
    private static final String SQL_EQUAL_TO = " = ?";
    private static final String TAG = ImMessageDbManager.class.getSimpleName() + "_kidwatch";
    /**
     * Volatile so that a thread seeing a non-null value from the unlocked check in getInstance
     * also sees a fully constructed object.
     */
    private static volatile ImMessageDbManager instance;

    /**
     * get instance
     *
     * @return ImMessageDbManager
     */
    public static ImMessageDbManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ImMessageDbManager.class) {
                if (instance == null) {
                    instance = new ImMessageDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * getOrCreateThreadId
     *
     * @param recipient account id
     * @param address address
     * @param recipientPhoneNum phone number
     * @return thread id
     */
    public long getOrCreateThreadId(@NotNull String recipient, String address, String recipientPhoneNum) {
        // Without a context no provider call is possible, so the method returns the 0 sentinel
        // instead of throwing.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null!");
            return EMPTY_THREAD_ID;
        }
        try {
            // The arguments are passed as address, phone number, then account id, which is a
            // different order from this method's parameters. Only IllegalArgumentException and
            // IllegalStateException are turned into the 0 sentinel; any other exception reaches
            // the caller.
            return MessageDataManager.getInstance()
                    .getOrCreateThreadId(context, address, recipientPhoneNum, recipient,
                            70, DeviceTypeEnum.WATCH.value());
        } catch (IllegalArgumentException | IllegalStateException e) {
            LogUtils.error(TAG, "UnKnown Exception when get threadId: " + e.getMessage());
            return EMPTY_THREAD_ID;
        }
    }

    /**
     * getOrCreateThreadMsgCount
     *
     * @param recipient account id
     * @param address address
     * @param recipientPhoneNum phone number
     * @return ThreadMessage
     */
    public Optional<MessageDataManager.ThreadMessage> getOrCreateThreadMsgCount(@NotNull String recipient,
        String address, String recipientPhoneNum) {
        // These empty checks only log; the lookup below still runs with whatever values were
        // given.
        if (TextUtils.isEmpty(recipient)) {
            LogUtils.info(TAG, "accountId is null");
        }
        if (TextUtils.isEmpty(address)) {
            LogUtils.info(TAG, "recipient is null");
        }
        if (TextUtils.isEmpty(recipientPhoneNum)) {
            LogUtils.info(TAG, "recipientNumber is null");
        }

        try {
            // Callers read both threadId and msgCount from the result. Either of the two caught
            // exception types becomes an empty Optional, which insertTextMessage treats as a
            // failed thread lookup.
            Optional<MessageDataManager.ThreadMessage> threadMessage =
                    Optional.of(MessageDataManager.getInstance()
                        .getOrCreateThreadMsgCount(AppHolder.getInstance().getContext(),
                            address, recipientPhoneNum, recipient,
                            70, DeviceTypeEnum.WATCH.value()));

            return threadMessage;
        } catch (IllegalArgumentException | IllegalStateException e) {
            LogUtils.error(TAG, "UnKnown Exception when get threadId: " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * insertSingleMtsData
     *
     * @param messageFileData MessageFileData
     * @return inserted row id, or -1 on failure
     */
    public long insertSingleMtsData(@NotNull MessageFileData messageFileData) {
        // The @NotNull annotation is not enforced at run time, so a null argument is still checked
        // here.
        if (messageFileData == null) {
            LogUtils.error(TAG, "The input messageFileData is null.");
            return -1L;
        }
        long insertMtsToDb = -1L;
        // Only negative ids are rejected; an id of 0 passes on to the insert.
        if (messageFileData.getMessageId() < 0) {
            LogUtils.error(TAG, "The msgId is invalid.");
            return -1L;
        }
        // getMtsContentValues returns a present value for any non-null input, so the insert always
        // runs at this point.
        Optional<ContentValues> mtsContentValues = getMtsContentValues(messageFileData);
        if (mtsContentValues.isPresent()) {
            ContentValues messageValues = mtsContentValues.get();
            // The result is the new row id parsed from the returned URI, or -1 if the insert
            // failed.
            insertMtsToDb = insertSingleMsgToDb(MessageTable.FileTransfer.CONTENT_URI, messageValues);
        }
        return insertMtsToDb;
    }

    /**
     * insertTextMessage
     *
     * @param messageData MessageData
     * @param  insertSingleToDb boolean
     * @return inserted row id, or -1 on failure
     */
    public long insertTextMessage(@NotNull MessageData messageData, boolean insertSingleToDb) {
        if (messageData == null) {
            LogUtils.error(TAG, "messageData is null!");
            return -1L;
        }

        // Duplicate detection by global message id and sequence runs before the thread lookup, so
        // a repeated message neither creates a thread nor changes thread tags.
        if (hasDuplicatedMessage(messageData)) {
            LogUtils.warn(TAG, "find duplicate message");
            return -1L;
        }

        long threadId = EMPTY_THREAD_ID;
        String senderAccountId = messageData.getSenderAccountId();
        String recipientAccountId = messageData.getRecipientAccountId();
        String senderComId = messageData.getSenderComId();
        String recipientComId = messageData.getRecipientComId();
        String senderPhoneNum = messageData.getSenderPhoneNum();
        String recipientPhoneNum = messageData.getRecipientPhoneNum();
        // A mutable holder is needed because the lambdas below can only capture effectively final
        // locals.
        AtomicLong threadIdLong = new AtomicLong(EMPTY_THREAD_ID);
        // When true, the thread is found or created from the recipient's account id, address and
        // phone number; otherwise it comes from the sender's. For example, a true flag with
        // recipientComId "r" uses ("r", recipient phone, recipient account).
        if (insertSingleToDb) {
            getOrCreateThreadMsgCount(recipientAccountId, recipientComId, recipientPhoneNum)
                .ifPresent(threadMessage -> {
                    threadIdLong.set(threadMessage.threadId);
                    // The thread's message count is passed along so the thread tag can be updated
                    // for a newly created thread.
                    ImChatUtils.updateThreadTagForNewThread(threadMessage.threadId, threadMessage.msgCount);
                });
        } else {
            getOrCreateThreadMsgCount(senderAccountId, senderComId, senderPhoneNum).ifPresent(threadMessage -> {
                threadIdLong.set(threadMessage.threadId);
                ImChatUtils.updateThreadTagForNewThread(threadMessage.threadId, threadMessage.msgCount);
            });
        }
        threadId = threadIdLong.get();
        // 0 means either the Optional was empty or the manager returned thread id 0; both abort
        // the insert.
        if (threadId == EMPTY_THREAD_ID) {
            LogUtils.error(TAG, "get threadId failed!");
            return -1L;
        } else {
            // Setting this must come before getBasicContentValues, which copies getThreadId() into
            // the thread_id column.
            messageData.setThreadId(threadId);
        }

        long insertMsgToDb = -1L;
        Optional<ContentValues> basicContentValues = getBasicContentValues(messageData);
        if (basicContentValues.isPresent()) {
            ContentValues messageValues = basicContentValues.get();
            // Writes to the Messages table, not FileTransfer; any file row is inserted separately
            // through insertSingleMtsData.
            insertMsgToDb = insertSingleMsgToDb(MessageTable.Messages.CONTENT_URI, messageValues);
        }
        return insertMsgToDb;
    }

    /**
     * update
     *
     * @param direction int
     * @param fileData MessageFileData
     * @param downloadType int
     * @param msgType int
     */
    public void updateMessageFileData(int direction, MessageFileData fileData, int downloadType, int msgType) {
        if (fileData == null) {
            LogUtils.error(TAG, "messageFileData is null!");
            return;
        }

        // The set of columns depends on direction and message type; see
        // getMessageFileDataContentValues.
        Optional<ContentValues> mtsContentValues = getMessageFileDataContentValues(direction, fileData,
            downloadType, msgType);
        if (mtsContentValues.isPresent()) {
            ContentValues messageFileDataValues = mtsContentValues.get();
            // The match is on message_id, so every file row belonging to the message gets the same
            // values.
            String selection = "message_id" + SQL_EQUAL_TO;
            String[] selectionArgs = new String[] {String.valueOf(fileData.getMessageId())};
            // The number of updated rows is not returned, so a caller cannot tell whether a row
            // matched.
            updateSingleMsgToDb(MessageTable.FileTransfer.CONTENT_URI, messageFileDataValues, selection,
                selectionArgs);
        }
    }

    /**
     * updateSentMessage
     *
     * @param ackMessageData AckMessageData
     * @return int
     */
    public int updateSentMessage(@NotNull AckMessageData ackMessageData) {
        if (ackMessageData == null) {
            LogUtils.error(TAG, "messageData is null!");
            return 0;
        }

        // getAckMessageContentValues always returns a present value for non-null input, so in
        // practice the trailing return 0 is only reached through the null check.
        Optional<ContentValues> ackMessageContentValues = getAckMessageContentValues(ackMessageData);
        if (ackMessageContentValues.isPresent()) {
            ContentValues messageDataValues = ackMessageContentValues.get();
            // The sent row is found by its global message id, so every row carrying that id is
            // updated, and the returned count says how many.
            String selection = "global_msg_id" + SQL_EQUAL_TO;
            String[] selectionArgs = new String[] {ackMessageData.getGlobalMsgId()};
            return updateSingleMsgToDb(MessageTable.Messages.CONTENT_URI, messageDataValues, selection, selectionArgs);
        }
        return 0;
    }

    /**
     * updateSentMtsMessage
     *
     * @param messageData MessageData
     * @return int
     */
    public int updateSentMtsMessage(@NotNull MessageData messageData) {
        if (messageData == null) {
            LogUtils.error(TAG, "messageData is null!");
            return 0;
        }

        // Unlike updateSentMessage, this writes global_msg_id onto the row found by its local _id
        // (getMsgId), which links the local row to its global id.
        ContentValues messageDataValues = new ContentValues();
        messageDataValues.put("date_sent", messageData.getSentTime());
        messageDataValues.put("date", messageData.getMsgTime());
        messageDataValues.put("global_msg_id", messageData.getGlobalMsgId());
        messageDataValues.put("type", messageData.getType());
        messageDataValues.put("status", messageData.getStatus());
        // The device type is fixed at 5 here and in getAckMessageContentValues, whatever value
        // getDeviceType() held at insert time.
        messageDataValues.put("device_type", 5);
        String selection = "_id" + SQL_EQUAL_TO;
        String[] selectionArgs = new String[] {String.valueOf(messageData.getMsgId())};
        return updateSingleMsgToDb(MessageTable.Messages.CONTENT_URI, messageDataValues, selection, selectionArgs);
    }

    /**
     * markUnreadMessagesAsRead
     *
     * @param threadId long
     * @return int
     */
    public int markUnreadMessagesAsRead(long threadId) {
        // Thread ids of zero or less are rejected, which covers the EMPTY_THREAD_ID sentinel.
        if (threadId <= 0) {
            LogUtils.info(TAG, "markUnreadMessagesAsRead invalid params");
            return 0;
        }

        Uri sourceUri = MessageTable.Messages.CONTENT_URI;
        getUriWithUserIdParam(sourceUri, getCurrentUserId());
        ContentValues messageCvs = new ContentValues();
        // Marks rows with display_ack_status 2. The selection skips rows already at 2, so the
        // returned count covers only rows that changed: a thread with 3 rows, one already at 2,
        // reports 2.
        messageCvs.put("display_ack_status", 2);
        String[] selectionArgs = new String[] {String.valueOf(threadId),
            String.valueOf(2)};
        String selection = "thread_id" + SQL_EQUAL_TO + SQL_AND
                + "display_ack_status != ?";
        return updateSingleMsgToDb(sourceUri, messageCvs, selection, selectionArgs);
    }

    @NotNull
    private Optional<ContentValues> getMessageFileDataContentValues(int direction, MessageFileData fileData,
        int downloadType, int msgType) {
        if (fileData == null) {
            return Optional.empty();
        }

        ContentValues mtsContentValues = new ContentValues();
        // The transfer status is written for every direction.
        mtsContentValues.put("transfer_status", fileData.getTransferStatus());
        // For any direction other than 0, only the transfer status is updated; the file fields
        // below are written only when direction is 0.
        if (direction != 0) {
            return Optional.of(mtsContentValues);
        }

        // File size is written for every message type when direction is 0.
        mtsContentValues.put("file_size", fileData.getFileSize());
        // the file fields to store depend on the message type
        switch (msgType) {
            // Type 2 stores local path, name, duration and sound wave, and no thumbnail or
            // dimension fields.
            case 2:
                mtsContentValues.put("file_local_path", fileData.getFileLocalPath());
                mtsContentValues.put("file_name", fileData.getFileName());
                mtsContentValues.put("file_duration", fileData.getFileDuration());
                mtsContentValues.put("file_sound_wave", fileData.getFileSoundWave());
                return Optional.of(mtsContentValues);
            case 3:
                // Type 3 adds duration and thumbnail fields, then runs the type-21 branch as well.
                // With a THUMB download, those thumbnail fields are simply put again with the same
                // values. Otherwise the full-file path, name, height and width are added, giving a
                // row with both thumbnail and file data.
                mtsContentValues.put("file_duration", fileData.getFileDuration());
                mtsContentValues.put("thumb_local_path", fileData.getThumbLocalPath());
                mtsContentValues.put("thumb_height", fileData.getThumbHeight());
                mtsContentValues.put("thumb_width", fileData.getThumbWidth());
                // falls through
            case 21:
                // For type 21 (and type 3 via fall-through), a THUMB download updates only
                // thumbnail fields, and any other download type updates only full-file fields.
                if (downloadType == ImDownloadManager.DownloadType.THUMB.getDownloadType()) {
                    mtsContentValues.put("thumb_local_path", fileData.getThumbLocalPath());
                    mtsContentValues.put("thumb_height", fileData.getThumbHeight());
                    mtsContentValues.put("thumb_width", fileData.getThumbWidth());
                } else {
                    mtsContentValues.put("file_local_path", fileData.getFileLocalPath());
                    mtsContentValues.put("file_name", fileData.getFileName());
                    mtsContentValues.put("file_height", fileData.getFileHeight());
                    mtsContentValues.put("file_width", fileData.getFileWidth());
                }
                return Optional.of(mtsContentValues);
            default:
                // All other types store just the local path and name, after transfer_status and
                // file_size.
                mtsContentValues.put("file_local_path", fileData.getFileLocalPath());
                mtsContentValues.put("file_name", fileData.getFileName());
                return Optional.of(mtsContentValues);
        }
    }

    @NotNull
    private Optional<ContentValues> getAckMessageContentValues(AckMessageData ackMessageData) {
        if (ackMessageData == null) {
            return Optional.empty();
        }

        ContentValues sentMsgValues = new ContentValues();
        // The acknowledgement's version is stored in data1, the same column getBasicContentValues
        // fills from getCVersion, so this overwrites the inserted value.
        sentMsgValues.put("msg_seq", ackMessageData.getSeq());
        sentMsgValues.put("date_sent", ackMessageData.getSendTime());
        sentMsgValues.put("date", ackMessageData.getMsgTime());
        sentMsgValues.put("status", ackMessageData.getStatus());
        sentMsgValues.put("type", ackMessageData.getType());
        sentMsgValues.put("data1", ackMessageData.getVersion());
        sentMsgValues.put("device_type", 5);
        return Optional.of(sentMsgValues);
    }

    @NotNull
    public Optional<ContentValues> getMtsContentValues(MessageFileData input) {
        if (input == null) {
            return Optional.empty();
        }

        ContentValues mtsContentValues = new ContentValues();
        mtsContentValues.put("message_id", input.getMessageId());
        mtsContentValues.put("file_local_path", input.getFileLocalPath());
        mtsContentValues.put("file_uri", input.getFileUri());
        mtsContentValues.put("file_name", input.getFileName());
        mtsContentValues.put("file_size", input.getFileSize());
        mtsContentValues.put("file_duration", input.getFileDuration());
        mtsContentValues.put("thumb_local_path", input.getThumbLocalPath());
        mtsContentValues.put("thumb_uri", input.getThumbUri());
        mtsContentValues.put("thumb_width", input.getThumbWidth());
        mtsContentValues.put("thumb_height", input.getThumbHeight());
        mtsContentValues.put("children_files", input.getChildFiles());
        mtsContentValues.put("file_width", input.getFileWidth());
        mtsContentValues.put("file_height", input.getFileHeight());
        mtsContentValues.put("transfer_status", input.getTransferStatus());
        mtsContentValues.put("latitude", input.getLatitude());
        mtsContentValues.put("longitude", input.getLongitude());
        mtsContentValues.put("file_sound_wave", input.getFileSoundWave());
        mtsContentValues.put("file_note", input.getFileNote());
        mtsContentValues.put("aes_key", input.getFileAesKey());
        mtsContentValues.put("file_display_index", input.getFileDisplayIndex());
        mtsContentValues.put("file_media_type", input.getFileMediaType());
        mtsContentValues.put("share_file_type", input.getShareFileType());
        mtsContentValues.put("file_source_type", input.getFileSourceType());
        mtsContentValues.put("file_hash_code", input.getFileHashCode());
        mtsContentValues.put("thumb_hash_code", input.getThumbHashCode());
        mtsContentValues.put("compressed_hash_code", input.getCompressedHashCode());
        mtsContentValues.put("real_sent_hash", input.getRealSentHash());
        mtsContentValues.put("file_local_config", input.getFileLocalConfig());
        return Optional.of(mtsContentValues);
    }

    @NotNull
    private Optional<ContentValues> getBasicContentValues(MessageData msgData) {
        if (msgData == null) {
            return Optional.empty();
        }
        ContentValues msgValuesMap = new ContentValues();
        // Sender identity goes to account_id, address and number, and recipient identity goes to
        // the recv_ columns; thread_id is 0 unless the caller set it first.
        msgValuesMap.put("thread_id", msgData.getThreadId());
        msgValuesMap.put("account_id", msgData.getSenderAccountId());
        msgValuesMap.put("address", msgData.getSenderComId());
        msgValuesMap.put("number", msgData.getSenderPhoneNum());
        msgValuesMap.put("recv_address", msgData.getRecipientComId());
        msgValuesMap.put("recv_account_id", msgData.getRecipientAccountId());
        msgValuesMap.put("recv_number", msgData.getRecipientPhoneNum());
        msgValuesMap.put("content_type", msgData.getContentType());
        msgValuesMap.put("read", msgData.getRead());
        msgValuesMap.put("type", msgData.getType());
        msgValuesMap.put("device_type", msgData.getDeviceType());
        msgValuesMap.put("body", msgData.getBody());
        msgValuesMap.put("msg_opt", msgData.getMsgOpt());
        msgValuesMap.put("chat_type", msgData.getChatType());
        msgValuesMap.put("global_msg_id", msgData.getGlobalMsgId());
        msgValuesMap.put("status", msgData.getStatus());
        msgValuesMap.put("date_sent", msgData.getSentTime());
        msgValuesMap.put("date", msgData.getMsgTime());
        msgValuesMap.put("data1", msgData.getCVersion());
        msgValuesMap.put("ext_params", msgData.getExtraParam());
        msgValuesMap.put("msg_seq", msgData.getSeq());
        msgValuesMap.put("msg_service_type", msgData.getServiceType());
        return Optional.of(msgValuesMap);
    }

    /**
     * Inserts one row into the given table under the current user's id. It returns the new row id,
     * or -1 when the values are null, no user id is found, the insert fails or the returned URI
     * has no numeric last segment.
     */
    public long insertSingleMsgToDb(Uri targetUri, ContentValues contentValues) {
        if (contentValues == null) {
            LogUtils.error(TAG, "contentValues is null!");
            return -1L;
        }

        long uriIndex = -1L;
        String userId = getCurrentUserId();
        // Without a user id the insert is skipped entirely instead of going to a URI without the
        // userId parameter.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "get userId failed!");
            return uriIndex;
        }

        Uri.Builder targetUriBuilder = getUriWithUserIdParam(targetUri, userId);
        if (targetUriBuilder == null) {
            return uriIndex;
        }

        try {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            Uri retUri = contentResolver.insert(targetUriBuilder.build(), contentValues);
            // The row id comes from the last segment of the returned URI; a null URI leaves it at
            // -1.
            uriIndex = getMessageIdFromUri(retUri);
            // Only ids above 0 count as success in the log; the id is returned either way.
            if (uriIndex > 0) {
                LogUtils.info(TAG, "insert single message to Db success!");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "insert single message to Db failed!" + e.getMessage());
        }
        return uriIndex;
    }

    /**
     * Updates rows matching selection under the current account id and returns the provider's row
     * count. It returns 0 when no account id is available or one of the caught exceptions occurs.
     */
    private int updateSingleMsgToDb(Uri targetUri, ContentValues contentValues, String selection,
        String[] selectionArgs) {
        int updateRowsLine = 0;
        // The id comes from AccountUtils.getAccountId directly, not from getCurrentUserId, so the
        // current User object is not consulted on this path.
        String userId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(userId)) {
            return updateRowsLine;
        }

        Uri.Builder targetUriBuilder = getUriWithUserIdParam(targetUri, userId);
        try {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            updateRowsLine = contentResolver.update(targetUriBuilder.build(), contentValues, selection, selectionArgs);
            LogUtils.info(TAG, "successfully update single msg to db " + updateRowsLine + " row");
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "update single msg to db failed: " + e.getMessage());
        }

        return updateRowsLine;
    }

    /**
     * deleteMessagesById
     *
     * @param msgIds msgIds
     * @param threadId thread id
     * @return int number
     */
    public int deleteMessagesById(@NonNull List<Long> msgIds, @NonNull long threadId) {
        // An empty id list or a missing user id returns 0 without touching the provider.
        if (CollectionHelper.isEmpty(msgIds) || TextUtils.isEmpty(getCurrentUserId())) {
            return 0;
        }
        // Builds "_id IN(?,?,...)" with one placeholder per id, so ids go in as bound arguments.
        // For example, ids [4, 9] give "_id IN(?,?)" with arguments ["4", "9"].
        StringBuilder where = new StringBuilder();

        where.append("_id");
        where.append(" IN(");

        List<String> selectionArgsList = new ArrayList<>(msgIds.size());
        for (int i = 0; i < msgIds.size(); i++) {
            selectionArgsList.add(String.valueOf(msgIds.get(i).longValue()));
            where.append("?");
            where.append(",");
        }
        // The list is non-empty here, so the loop always leaves one trailing comma, which is cut
        // before the closing parenthesis.
        if (where.toString().endsWith(",")) {
            where.delete(where.lastIndexOf(","), where.length());
        }
        where.append(")");

        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // This delete is not inside a try, so provider exceptions reach the caller.
        int deleteLine = AppHolder.getInstance().getContext().getContentResolver().delete(targetUriBuilder.build(),
            where.toString(), selectionArgsList.toArray(new String[0]));

        // After any successful delete, an empty message is inserted into the given thread; nothing
        // is inserted when no row matched.
        if (deleteLine > 0) {
            LogUtils.info(TAG, "insert fake message to keep send data");
            LogUtils.info(TAG, "threadId = " + threadId);
            MessageDbHelper.insertEmptyMessageIntoDb(threadId);
        }
        return deleteLine;
    }

    /**
     * deleteFileMessageById
     *
     * @param msgIds msgIds
     * @return int
     */
    public int deleteFileMessageById(@NonNull List<Long> msgIds) {
        if (CollectionHelper.isEmpty(msgIds) || TextUtils.isEmpty(getCurrentUserId())) {
            return 0;
        }
        // Same placeholder pattern as deleteMessagesById, but on message_id in the file-transfer
        // table, so every file row of each listed message is removed.
        StringBuilder where = new StringBuilder();

        where.append("message_id");
        where.append(" IN(");

        List<String> selectionArgsList = new ArrayList<>(msgIds.size());
        for (int i = 0; i < msgIds.size(); i++) {
            selectionArgsList.add(String.valueOf(msgIds.get(i).longValue()));
            where.append("?");
            where.append(",");
        }
        if (where.toString().endsWith(",")) {
            where.delete(where.lastIndexOf(","), where.length());
        }
        where.append(")");

        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
            getCurrentUserId());
        // Not wrapped in a try; exceptions reach the caller. The return value is the provider's
        // count of deleted rows.
        return AppHolder.getInstance().getContext().getContentResolver().delete(targetUriBuilder.build(),
            where.toString(), selectionArgsList.toArray(new String[0]));
    }

    /**
     * queryFileCountByMsgId
     *
     * @param msgId msgId
     * @return int
     */
    public int queryFileCountByMsgId(long msgId) {
        // -1 means the count could not be read (no user, null cursor or one of the caught
        // exceptions), and 0 means the message has no file rows.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return -1;
        }
        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
            getCurrentUserId());
        String[] selectionArg = new String[] {
            String.valueOf(msgId)
        };
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(targetUriBuilder.build(), null, "message_id" + SQL_EQUAL_TO, selectionArg,
                null)) {
            if (cursor == null || cursor.isClosed()) {
                LogUtils.error(TAG, "queryFileCountByMsgId fail.");
                return -1;
            }

            // Counting uses the cursor's row count over all columns, so every matching file row is
            // loaded into the cursor.
            return cursor.getCount();
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryFileCountByMsgId query failed.");
            return -1;
        }
    }

    /**
     * insertNewestSeqToDb
     *
     * @param accountId accountId
     * @param latestSeq latestSeq
     * @return uriIndex
     */
    public long insertNewestSeqToDb(String accountId, String latestSeq) {
        // This sequence store is a separate kid-watch table; no userId parameter is added, and the
        // rows are keyed by the account_id column.
        long uriIndex = -1L;
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "accountId is empty");
            return uriIndex;
        }

        ContentValues seqValues = new ContentValues();
        seqValues.put("account_id", accountId);
        // Only the account id is checked; an empty or null latestSeq is stored as given.
        seqValues.put("latest_seq", latestSeq);
        try {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            Uri retUri = contentResolver.insert(KidWatchDatabaseHelper.MessageTable.CONTENT_URI, seqValues);
            // Returns the new row id from the URI, or -1 on failure, in the same way as
            // insertSingleMsgToDb.
            uriIndex = getMessageIdFromUri(retUri);
            if (uriIndex > 0) {
                LogUtils.info(TAG, "insert latestSeq to Db success!");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "insert latestSeq to Db failed!" + e.getMessage());
        }
        return uriIndex;
    }

    /**
     * queryLatestSeq
     *
     * @param accountId   String
     * @return biggest msgSeq
     */
    public String queryNewestSeqFromDb(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "accountId is empty");
            return EMPTY_STRING;
        }
        String[] selectionArgs = new String[] {
            accountId
        };
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(KidWatchDatabaseHelper.MessageTable.CONTENT_URI, null,
                "account_id" + SQL_EQUAL_TO, selectionArgs, null)) {
            // Any missing or empty result returns the empty string, the same value returned for an
            // empty account id, so callers cannot tell these cases apart.
            if (cursor == null || cursor.isClosed() || !cursor.moveToFirst() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "queryLatestSeq fail.");
                return EMPTY_STRING;
            }
            int columnIndex = cursor.getColumnIndex("latest_seq");
            // Only the first matching row is read; if several rows exist for the account, their
            // order is whatever the provider returns with no sort order.
            String latestSeq = CursorHelperKt.getStringSafely(cursor, columnIndex, EMPTY_STRING);
            return latestSeq;
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryLatestSeq query failed.");
            return EMPTY_STRING;
        }
    }

    /**
     * hasDuplicatedMessage
     *
     * @param msgData msgData
     * @return Message is Duplicated
     */
    public boolean hasDuplicatedMessage(MessageData msgData) {
        if (msgData == null) {
            return false;
        }
        // Unlike the other methods, the userId parameter is appended here without checking whether
        // the id is empty.
        Uri.Builder targetUriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
        String userId = getCurrentUserId();
        targetUriBuilder.appendQueryParameter("userId", userId);
        Cursor cursor = null;

        // A message counts as duplicated only when both its global id and its sequence match an
        // existing row; the sequence is compared as its string form.
        String[] selectionArg = {
            msgData.getGlobalMsgId(), String.valueOf(msgData.getSeq())
        };
        String selection = "global_msg_id" + SQL_EQUAL_TO + SQL_AND
                + "msg_seq" + SQL_EQUAL_TO;
        try {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            // Projecting count(*) yields a single row whose first column holds the number of
            // matching rows.
            cursor = contentResolver.query(targetUriBuilder.build(), new String[] {
                "count (* )"
            }, selection, selectionArg, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "hasDuplicatedMessage, SQLiteException");
            return false;
        } catch (SecurityException e) {
            LogUtils.e(TAG, "hasDuplicatedMessage, SecurityException");
            return false;
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            SqlUtil.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * queryLastMessage
     *
     * @param selection selection
     * @param selectionArgs selectionArgs[]
     * @param sortOrder "default sort order"
     * @return optional messageData
     */
    public Optional<MessageData> queryLastMessage(@Nullable String selection, @Nullable String[] selectionArgs,
        String sortOrder) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return Optional.empty();
        }
        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        MessageData message = null;
        try (Cursor messageCursor = AppHolder.getInstance()
            .getContext()
            .getContentResolver()
            .query(targetUriBuilder.build(), MessageDbHelper.getQueryProjection(), selection, selectionArgs,
                sortOrder)) {
            // An empty or unreadable cursor gives an empty Optional without building a
            // MessageData.
            if (messageCursor == null || messageCursor.isClosed() || (messageCursor.getCount() == 0)
                    || !messageCursor.moveToFirst()) {
                return Optional.empty();
            }
            LogUtils.info(TAG, "messageCursor is not null.");
            // The last row under the caller's sortOrder is returned. For example, with an
            // ascending date order, rows dated 1, 5 and 9 give the one dated 9.
            if (messageCursor.moveToLast()) {
                message = new MessageData();
                MessageDataUtils.obtainMsgFromCursor(message, messageCursor);
                LogUtils.info(TAG, "query last message success");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            // On a caught exception the message stays null, so the result is an empty Optional.
            LogUtils.error(TAG, "queryMessage query failed.");
        }
        Optional<MessageData> messageOptional = Optional.ofNullable(message);
        return messageOptional;
    }

    /**
     * queryMessage
     *
     * @param selection selection
     * @param selectionArgs selectionArgs[]
     * @param sortOrder sortOrder
     * @return List<MessageData>
     */
    public List<MessageData> queryMessage(@Nullable String selection, @Nullable String[] selectionArgs,
        String sortOrder) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return Collections.emptyList();
        }
        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        // Rows are added in cursor order. If an exception is caught partway through, the rows
        // already converted are still returned.
        List<MessageData> messageList = new ArrayList<>();
        try (Cursor messageCursor = AppHolder.getInstance()
            .getContext()
            .getContentResolver()
            .query(targetUriBuilder.build(), MessageDbHelper.getQueryProjection(), selection, selectionArgs,
                sortOrder)) {
            // A missing, closed or empty cursor returns the empty list built above.
            if (messageCursor == null || messageCursor.isClosed() || messageCursor.getCount() == 0
                    || !messageCursor.moveToFirst()) {
                return messageList;
            }
            LogUtils.info(TAG, "messageCursor is not null.");
            do {
                MessageData message = new MessageData();
                MessageDataUtils.obtainMsgFromCursor(message, messageCursor);
                messageList.add(message);
            } while (messageCursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryMessage query failed.");
        }

        LogUtils.info(TAG, "queryMessage query messageItem list size ==" + messageList.size());
        return messageList;
    }

    /**
     * Prefers the id of the current User object and falls back to the stored account id; either
     * may be empty, which callers check for.
     */
    private String getCurrentUserId() {
        User user = AccountUtils.getCurrentUser().orElse(null);
        if (user != null) {
            return user.getId();
        }
        return AccountUtils.getAccountId(AppHolder.getInstance().getContext());
    }

    /**
     * Always returns a new builder; the userId parameter is appended only when the id is
     * non-empty, so callers that need it must check the id themselves.
     */
    private Uri.Builder getUriWithUserIdParam(Uri sourceUri, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Uri.Builder targetUriBuilder = sourceUri.buildUpon();
            targetUriBuilder.appendQueryParameter("userId", userId);
            return targetUriBuilder;
        }
        return sourceUri.buildUpon();
    }

    private boolean checkUserId(String userId) {
        return MessageDbHelper.checkUserId(userId);
    }

    /**
     * Parses the row id from the last path segment; for example, a URI ending in "/42" gives 42. A
     * null URI or a non-numeric segment gives -1.
     */
    private long getMessageIdFromUri(Uri localUri) {
        long msgId = -1L;
        if (localUri != null) {
            try {
                msgId = Long.parseLong(localUri.getLastPathSegment());
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "get msgId from uri failed!");
            }
        }
        return msgId;
    }

    /**
     * updateMessageRiskStatus
     *
     * @param riskStatus riskStatus
     * @param msgId msgId
     */
    public void updateMessageRiskStatus(String riskStatus, long msgId) {
        // Negative ids and user ids rejected by MessageDbHelper.checkUserId stop the update
        // silently.
        if (msgId < 0 || !checkUserId(getCurrentUserId())) {
            return;
        }
        Uri.Builder targetUriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // The row id is both appended to the URI path and bound in the "_id= ?" selection, so the
        // update targets that one row either way.
        targetUriBuilder.appendPath(String.valueOf(msgId));
        ContentValues newDataValue = new ContentValues();
        // The risk status is stored in the data3 column.
        newDataValue.put("data3", riskStatus);
        try {
            int result = AppHolder.getInstance().getContext().getContentResolver().update(targetUriBuilder.build(),
                newDataValue, "_id" + EQUAL_TO,
                new String[] {String.valueOf(msgId)});
            LogUtils.info(TAG, "updateMessageRiskStatus:result" + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateMessageRiskStatus query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateMessageRiskStatus failed: ");
        }
    }
}
