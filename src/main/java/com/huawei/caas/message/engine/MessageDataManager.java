/*
 * Stores and reads instant messages through the content provider described by HiImTables. It
 * builds ContentValues from an HwMessageData, inserts them into the inbox or outbox table, and for
 * audio messages inserts the file-transfer row in the same batch. Reads return a freshly built
 * HwMessageData filled from one cursor row, or left at its defaults when the query yields nothing.
 * Status updates match rows either by row id or by global_msg_id plus inbox/outbox type. The last
 * and read message sequence values live behind their own config URIs, and cleanMessageData resets
 * both to -1.
 */
package com.huawei.caas.message.engine;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.message.provider.HiImTables;
import com.huawei.caas.message.provider.HiImTables.Config;
import com.huawei.caas.message.provider.HiImTables.FileTransfer;
import com.huawei.caas.message.provider.HiImTables.Inbox;
import com.huawei.caas.message.provider.HiImTables.Messages;
import com.huawei.caas.message.provider.HiImTables.Outbox;
import com.huawei.caas.message.provider.HiImTables.Threads;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageDataManager {
    /**
     * Values written to the status column; the literals 3 and 64 used below match REVOKED and
     * FAILED, and -1 matches NONE in updateMessageStatus.
     */
    public static final int MESSAGE_STATUS_COMPLETE = 0;
    public static final int MESSAGE_STATUS_DELIVERED = 1;
    public static final int MESSAGE_STATUS_DISPLAYED = 2;
    public static final int MESSAGE_STATUS_FAILED = 64;
    public static final int MESSAGE_STATUS_NONE = -1;
    public static final int MESSAGE_STATUS_REVOKED = 3;
    /**
     * Values of the type column: inbox rows are 1 and outbox rows are 4, the same literals used in
     * the global_msg_id lookups and status updates.
     */
    public static final int MESSAGE_TYPE_ALL = 0;
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_OUTBOX = 4;
    private static final String[] ID_PROJECTION = {"_id"};
    /**
     * Number of operations in the batch that addMessageToUri builds when a file row goes in with
     * the message.
     */
    private static final int INSERT_FILE_OP_NUM = 2;
    private static final String[] INT_VALUE_PROJECTION = {"int_value"};
    /**
     * Indexes ending in _G_INDEX give column positions in MESSAGES_PROJECTION_BY_GLOBAL_MSG_ID
     * (thread_id 0, address 1, content_type 2, _id 3); the others give positions in
     * MESSAGES_DETAIL_PROJECTION.
     */
    private static final int MESSAGES_ADDRESS_G_INDEX = 1;
    private static final int MESSAGES_ADDRESS_INDEX = 1;
    private static final int MESSAGES_BODY_INDEX = 8;
    private static final int MESSAGES_CONTENT_TYPE_G_INDEX = 2;
    private static final int MESSAGES_CONTENT_TYPE_INDEX = 4;
    /**
     * Its first seven columns match MESSAGES_PROJECTION in order, so getMessageInfo reads
     * positions 0 to 6 the same way with either projection; positions 7 to 12 exist only here.
     */
    private static final String[] MESSAGES_DETAIL_PROJECTION = {"thread_id", "address", "device_type", "type", "content_type", "global_msg_id", "msg_seq", "status", "body", "file_local_path", "file_duration", "file_sound_wave", "file_name"};
    private static final int MESSAGES_DEVICE_TYPE_INDEX = 2;
    private static final int MESSAGES_FILE_DURATION_INDEX = 10;
    private static final int MESSAGES_FILE_LOCAL_PATH_INDEX = 9;
    private static final int MESSAGES_FILE_NAME_INDEX = 12;
    private static final int MESSAGES_FILE_SOUND_WAVE_INDEX = 11;
    private static final int MESSAGES_GLOBAL_MSG_ID_INDEX = 5;
    private static final int MESSAGES_ID_G_INDEX = 3;
    private static final String[] MESSAGES_PROJECTION = {"thread_id", "address", "device_type", "type", "content_type", "global_msg_id", "msg_seq"};
    private static final String[] MESSAGES_PROJECTION_BY_GLOBAL_MSG_ID = {"thread_id", "address", "content_type", "_id"};
    private static final int MESSAGES_STATUS_INDEX = 7;
    private static final int MESSAGES_THREAD_ID_G_INDEX = 0;
    private static final int MESSAGES_THREAD_ID_INDEX = 0;
    private static final int MESSAGES_TYPE_INDEX = 3;
    private static final int MESSAGES_MSG_SEQ_INDEX = 6;
    private static final String TAG = "MessageDataManager";

    /**
     * Wraps one recipient in a set; a null or empty recipient gives an empty set, so the query
     * carries no recipient parameter.
     */
    public static long getOrCreateThreadId(Context context, String recipient) {
        Set<String> recipients = new HashSet<>(1);
        if (!TextUtils.isEmpty(recipient)) {
            recipients.add(recipient);
        }
        return getOrCreateThreadId(context, recipients);
    }

    private MessageDataManager() {
    }

    /**
     * Asks the thread-id URI for the thread matching the recipients, each passed as a repeated
     * recipient query parameter; email addresses are reduced to their addr-spec and empty entries
     * are skipped. Only a null context or set returns 0; a query with no row, a null cursor or a
     * SQLException ends in IllegalArgumentException.
     */
    public static long getOrCreateThreadId(Context context, Set<String> recipients) {
        if (context == null || recipients == null) {
            return 0;
        }
        Uri uri = Threads.getThreadIdContentUri();
        Uri.Builder uriBuilder = uri.buildUpon();
        for (String recipient : recipients) {
            if (!TextUtils.isEmpty(recipient)) {
                if (Messages.isEmailAddress(recipient)) {
                    recipient = Messages.extractAddrSpec(recipient);
                }
                uriBuilder.appendQueryParameter("recipient", recipient);
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uriBuilder.build(), ID_PROJECTION, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The thread id is the first column of the first row; the finally block still
                    // closes the cursor after this return.
                    return cursor.getLong(0);
                }
                Log.e(TAG, "getOrCreateThreadId returned no rows!");
            }
        } catch (SQLException e) {
            Log.e(TAG, "getOrCreateThreadId, SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e(TAG, "getOrCreateThreadId failed with " + recipients.size() + " recipients");
        throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
    }

    /**
     * Audio messages use content type 2, whose body is the encrypted file note, and need a file
     * row too; null data or an empty file path returns null before anything is written.
     */
    public static Uri addAudioMessageToInbox(Context context, HwMessageData data) {
        ContentValues messageValues = getMessageContentValues(2, data, false);
        if (messageValues == null) {
            return null;
        }
        ContentValues fileValues = getFileContentValues(data);
        if (fileValues == null) {
            return null;
        }
        return addMessageToUri(context, Inbox.getContentUri(), messageValues, fileValues);
    }

    public static Uri addAudioMessageToOutbox(Context context, HwMessageData data) {
        ContentValues messageValues = getMessageContentValues(2, data, true);
        if (messageValues == null) {
            return null;
        }
        ContentValues fileValues = getFileContentValues(data);
        if (fileValues == null) {
            return null;
        }
        return addMessageToUri(context, Outbox.getContentUri(), messageValues, fileValues);
    }

    /**
     * Text messages use content type 1 with the encrypted text as body and no file row, so the
     * insert goes through SqlUtil.insert alone.
     */
    public static Uri addMessageToInbox(Context context, HwMessageData data) {
        ContentValues values = getMessageContentValues(1, data, false);
        if (values == null) {
            return null;
        }
        return addMessageToUri(context, Inbox.getContentUri(), values, null);
    }

    public static Uri addMessageToOutbox(Context context, HwMessageData data) {
        if (context == null || data == null) {
            return null;
        }
        ContentValues values = getMessageContentValues(1, data, true);
        if (values == null) {
            return null;
        }
        return addMessageToUri(context, Outbox.getContentUri(), values, null);
    }

    /**
     * Inserts the message alone when fileValues is null; otherwise both rows go in through one
     * applyBatch call. Returns the message row URI taken from the first result, or null on missing
     * input, an empty result or a batch exception.
     */
    public static Uri addMessageToUri(Context context, Uri uri, ContentValues values, ContentValues fileValues) {
        if (context == null) {
            return null;
        }
        if (uri == null || values == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        if (fileValues == null) {
            return SqlUtil.insert(context, uri, values);
        }
        // Operation 0 has to be the message insert, because the back reference below and the
        // returned results[0] both rely on that position.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(2);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValues(values);
        operationList.add(builder.build());
        // The file row references the message row inserted by the first operation.
        builder = ContentProviderOperation.newInsert(FileTransfer.getContentUri());
        builder.withValueBackReference("message_id", 0);
        builder.withValues(fileValues);
        operationList.add(builder.build());
        try {
            // An OperationApplicationException or RemoteException from the batch is logged and
            // turned into a null return.
            ContentProviderResult[] results = resolver.applyBatch(HiImTables.getAuthority(), operationList);
            if (results != null) {
                if (results.length > 0) {
                    return results[0].uri;
                }
            }
            Log.e(TAG, "addMessageToUri failed, invalid applyBatch result");
            return null;
        } catch (OperationApplicationException e) {
            Log.e(TAG, "addMessageToUri failed, applyBatch err: OperationApplicationException");
            return null;
        } catch (RemoteException e2) {
            Log.e(TAG, "addMessageToUri failed, applyBatch err: RemoteException");
            return null;
        }
    }

    /**
     * Deletes every message row, then resets both sequence configs to -1; the resets run even when
     * the delete threw and was logged.
     */
    public static void cleanMessageData(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().delete(Messages.getAllContentUri(), null, null);
        } catch (SQLException e) {
            Log.e(TAG, "cleanMessageData SQLException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "cleanMessageData IllegalStateException");
        }
        setConfigLastMsgSeq(context, -1);
        setConfigReadMsgSeq(context, -1);
    }

    /**
     * Reads int_value from the first row of the last-sequence config URI; a null context, no row
     * or a caught exception all give -1.
     */
    public static long getConfigLastMsgSeq(Context context) {
        if (context == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Config.getLastMsgSeqContentUri(), INT_VALUE_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SQLException | SecurityException e) {
            Log.e(TAG, "getConfigLastMsgSeq, Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Same pattern as getConfigLastMsgSeq against the read-sequence config URI, with -1 for every
     * failure case.
     */
    public static long getConfigReadMsgSeq(Context context) {
        if (context == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Config.getReadMsgSeqContentUri(), INT_VALUE_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SQLException | SecurityException e) {
            Log.e(TAG, "getConfigReadMsgSeq, Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Builds the file-transfer columns; null data or an empty file path returns null, which stops
     * the audio add methods. message_id is absent because addMessageToUri fills it by back
     * reference.
     */
    private static ContentValues getFileContentValues(HwMessageData data) {
        if (data == null) {
            return null;
        }
        String filePath = data.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        ContentValues fileValues = new ContentValues();
        fileValues.put("file_local_path", filePath);
        fileValues.put("file_name", data.getFileName());
        fileValues.put("file_size", Long.valueOf(data.getFileLength()));
        fileValues.put("file_duration", Integer.valueOf(data.getFileDuration()));
        fileValues.put("file_sound_wave", data.getFileSoundWave());
        return fileValues;
    }

    /**
     * Returns null for null data or any content type other than 1 or 2. Outbox rows get the
     * recipient as address, its device type, now for both date and date_sent, and read=1; inbox
     * rows get the sender, now as date, the message time from data as date_sent, read=0, plus
     * global_msg_id and msg_seq.
     */
    private static ContentValues getMessageContentValues(int contentType, HwMessageData data, boolean isOutBox) {
        if (data == null) {
            return null;
        }
        ContentValues messageValues = new ContentValues();
        messageValues.put("content_type", Integer.valueOf(contentType));
        if (contentType == 1) {
            messageValues.put("body", data.getEncryptedTextContent());
        } else if (contentType == 2) {
            messageValues.put("body", data.getEncryptedFileNote());
        } else {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("getMessageContentValues failed, invalid content type: ");
            logMessage.append(contentType);
            Log.e(TAG, logMessage.toString());
            return null;
        }
        String relatedNumber;
        // A single timestamp feeds both date and date_sent, so outbox rows carry identical values
        // in the two columns.
        long timeDate = System.currentTimeMillis();
        if (isOutBox) {
            relatedNumber = data.getRecipientPhoneNumber();
            messageValues.put("address", data.getRecipient());
            messageValues.put("device_type", Integer.valueOf(data.getRecipientDevType()));
            messageValues.put("date", Long.valueOf(timeDate));
            messageValues.put("date_sent", Long.valueOf(timeDate));
            messageValues.put("read", Integer.valueOf(1));
        } else {
            relatedNumber = data.getSenderPhoneNumber();
            messageValues.put("address", data.getSender());
            messageValues.put("date", Long.valueOf(timeDate));
            messageValues.put("date_sent", Long.valueOf(data.getMsgTime()));
            messageValues.put("read", Integer.valueOf(0));
            messageValues.put("global_msg_id", data.getGlobalMsgId());
            messageValues.put("msg_seq", Long.valueOf(data.getMsgSeq()));
        }
        // related_number is put only when non-empty, so an empty phone number leaves the column
        // out of the insert.
        if (!TextUtils.isEmpty(relatedNumber)) {
            messageValues.put("related_number", relatedNumber);
        }
        // Only positive ids are stored; 0 or a negative id omits thread_id from the values.
        long threadId = data.getThreadId();
        if (threadId > 0) {
            messageValues.put("thread_id", Long.valueOf(threadId));
        }
        return messageValues;
    }

    /**
     * Always returns a non-null HwMessageData, left at its defaults when the context is null, the
     * id matches no row or the query throws. queryContent selects the wider projection and also
     * fills status and the text or voice content.
     */
    public static HwMessageData getMessageInfo(Context context, long messageId, boolean queryContent) {
        HwMessageData msgData = new HwMessageData();
        if (context == null) {
            return msgData;
        }
        // The message id becomes the last path segment of the all-messages URI, so the query
        // addresses that row; only the first row returned is read.
        Uri uri = ContentUris.withAppendedId(Messages.getAllContentUri(), messageId);
        String[] projection = queryContent ? MESSAGES_DETAIL_PROJECTION : MESSAGES_PROJECTION;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                msgData.setThreadId(cursor.getLong(0));
                msgData.setRecipient(cursor.getString(1));
                msgData.setRecipientDevType(cursor.getInt(2));
                msgData.setMsgType(cursor.getInt(3));
                msgData.setGlobalMsgId(cursor.getString(5));
                msgData.setMsgSeq(cursor.getLong(6));
                int msgContentType = cursor.getInt(4);
                msgData.setContentType(msgContentType);
                if (queryContent) {
                    msgData.setMsgStatus(cursor.getInt(7));
                    String body = cursor.getString(8);
                    if (TextUtils.isEmpty(body)) {
                    }
                    // Type 1 puts the body into text content; type 2 builds a MessageFileContent
                    // from columns 9 to 12 with the body as its note; other types get no content.
                    if (msgContentType == 1) {
                        msgData.setTextContent(body);
                    }
                    if (msgContentType == 2) {
                        MessageFileContent fileContent = new MessageFileContent();
                        fileContent.setFilePath(cursor.getString(9));
                        fileContent.setFileName(cursor.getString(12));
                        fileContent.setFileDuration(cursor.getInt(10));
                        fileContent.setFileSoundWave(cursor.getString(11));
                        fileContent.setFileNote(body);
                        msgData.setVoiceContent(fileContent);
                    }
                }
            }
        } catch (SQLException | SecurityException e) {
            Log.e(TAG, "getMessageInfo, Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgData;
    }

    /**
     * Looks up global_msg_id among inbox rows (type 1) when isSearchInBox is true, else among
     * outbox rows (type 4), copying thread id, row id, address and content type from the first
     * match. No match or a SQLException returns the empty HwMessageData; other exceptions are not
     * caught here.
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId, boolean isSearchInBox) {
        HwMessageData msgData = new HwMessageData();
        if (context == null) {
            return msgData;
        }
        Cursor cursor = null;
        int msgType = isSearchInBox ? 1 : 4;
        try {
            cursor = context.getContentResolver().query(Messages.getAllContentUri(), MESSAGES_PROJECTION_BY_GLOBAL_MSG_ID, "type=? AND global_msg_id=?", new String[]{String.valueOf(msgType), globalMsgId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                msgData.setThreadId(cursor.getLong(0));
                msgData.setMsgId(cursor.getLong(3));
                msgData.setRecipient(cursor.getString(1));
                msgData.setContentType(cursor.getInt(2));
            }
        } catch (SQLException e) {
            Log.e(TAG, "getMessageInfoByGlobalMsgId, SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgData;
    }

    /**
     * Counts rows with status 64, the failed status, under the conversation URI for threadId; 0
     * covers a null context, no row and caught exceptions, so it is the same as for a thread with
     * no failures.
     */
    public static int getThreadFailedMessageCount(Context context, long threadId) {
        if (context == null) {
            return 0;
        }
        Cursor cursor = null;
        Uri uri = ContentUris.withAppendedId(Threads.getConversationsContentUri(), threadId);
        String[] projection = new String[]{"count(* )"};
        try {
            cursor = context.getContentResolver().query(uri, projection, "status=64", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException | SecurityException e) {
            Log.e(TAG, "getThreadFailedMessageCount, Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Reports whether any inbox row (type 1) already carries globalMsgId; outbox rows are not
     * counted. A null context, an empty id or a SQLException give false.
     */
    public static boolean hasDuplicatedMessage(Context context, String globalMsgId) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(globalMsgId)) {
            return false;
        }
        boolean hasDuplicate = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Messages.getAllContentUri(), new String[]{"count (* )"}, "type=? AND global_msg_id=?", new String[]{String.valueOf(1), globalMsgId}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                hasDuplicate = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, "hasDuplicatedMessage, SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasDuplicate;
    }

    /**
     * Negative sequences are clamped to -1, and the value reaches the provider only as the id
     * appended to the config URI; the ContentValues passed is empty. Failures are logged, not
     * thrown.
     */
    public static void setConfigLastMsgSeq(Context context, long messageSeq) {
        if (context == null) {
            return;
        }
        long tmpSeq = messageSeq;
        if (tmpSeq < 0) {
            tmpSeq = -1;
        }
        // Example: messageSeq 42 yields the config URI with /42 appended; -3 is clamped first and
        // yields /-1.
        Uri uri = ContentUris.withAppendedId(Config.getLastMsgSeqContentUri(), tmpSeq);
        try {
            context.getContentResolver().update(uri, new ContentValues(), null, null);
        } catch (IllegalArgumentException | SQLException e) {
            Log.e(TAG, "setConfigLastMsgSeq, IllegalArgumentException or SQLException.");
        }
    }

    /**
     * Same clamp and URI-id encoding as setConfigLastMsgSeq, against the read-sequence config URI.
     */
    public static void setConfigReadMsgSeq(Context context, long messageSeq) {
        if (context == null) {
            return;
        }
        long tmpSeq = messageSeq;
        if (tmpSeq < 0) {
            tmpSeq = -1;
        }
        Uri uri = ContentUris.withAppendedId(Config.getReadMsgSeqContentUri(), tmpSeq);
        try {
            context.getContentResolver().update(uri, new ContentValues(), null, null);
        } catch (IllegalArgumentException | SQLException e) {
            Log.e(TAG, "setConfigReadMsgSeq, IllegalArgumentException or SQLException.");
        }
    }

    /**
     * Sets read=1 on the row addressed by messageId and returns what SqlUtil.update returns, or 0
     * for a null context.
     */
    public static int updateMessageAsRead(Context context, long messageId) {
        if (context == null) {
            return 0;
        }
        Uri uri = ContentUris.withAppendedId(Messages.getAllContentUri(), messageId);
        ContentValues values = new ContentValues();
        values.put("read", Integer.valueOf(1));
        return SqlUtil.update(context, uri, values, null, null);
    }

    /**
     * Matches rows whose global_msg_id equals sessionId. Status 3, the revoked status, targets the
     * inbox copy (type 1) and stamps date_sent with now; every other status targets the outbox
     * copy (type 4). msg_seq is overwritten in both cases.
     */
    public static int updateMessageByReceivedStatus(Context context, String address, String sessionId, long msgSeq, int status) {
        if (context == null || TextUtils.isEmpty(sessionId)) {
            Log.e(TAG, "updateMessageByReceivedStatus failed, invalid param");
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        values.put("msg_seq", Long.valueOf(msgSeq));
        String where = "global_msg_id=? AND type=?";
        String[] whereArgs = null;
        if (status == 3) {
            whereArgs = new String[]{sessionId, String.valueOf(1)};
            values.put("date_sent", Long.valueOf(System.currentTimeMillis()));
        } else {
            whereArgs = new String[]{sessionId, String.valueOf(4)};
        }
        return SqlUtil.update(context, Messages.getAllContentUri(), values, where, whereArgs);
    }

    /**
     * Sets status on the row with msgId, with extra columns chosen by status: -1 refreshes date
     * and date_sent to now, 1 and 2 change status only, 3 stamps date_sent, and any other value,
     * such as 0 or 64, also stores senderId as global_msg_id when it is non-empty.
     */
    public static int updateMessageStatus(Context context, long msgId, String senderId, int status) {
        if (context == null) {
            return 0;
        }
        long currentMillis = System.currentTimeMillis();
        Uri uri = ContentUris.withAppendedId(Messages.getAllContentUri(), msgId);
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        switch (status) {
            case -1:
                values.put("date", Long.valueOf(currentMillis));
                values.put("date_sent", Long.valueOf(currentMillis));
                break;
            case 1:
            case 2:
                break;
            case 3:
                values.put("date_sent", Long.valueOf(currentMillis));
                return SqlUtil.update(context, uri, values, null, null);
            default:
                if (!TextUtils.isEmpty(senderId)) {
                    values.put("global_msg_id", senderId);
                    break;
                }
                break;
        }
        return SqlUtil.update(context, uri, values, null, null);
    }
}
