/*
 * Static helpers that read and write messages, threads and config through the message content
 * provider. Each lookup or write adds a "userId" query parameter taken from
 * SharedPreferencesUtils.getAccountId(). Thread ids come from querying a special thread uri,
 * duplicate checks use a count query on the global message id, and inserts go through a
 * one-operation batch. The last message seq is stored by encoding it into an update uri, and read
 * notices are passed on to HwMsgManager. Provider failures are logged and returned as null or
 * false, except in getOrCreateThreadId, which throws IllegalArgumentException.
 */
package com.huawei.caas.messages.engine.common;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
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

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;

/**
 * Helper for reading and writing messages and threads in the message database.
 *
 */
public class BaseMessageDataManager {
    private static final String TAG = "BaseMessageDataManager";

    /**
     * Message type of received messages; such messages are inserted through the inbox uri.
     */
    public static final int MESSAGE_TYPE_INBOX = 1;

    /**
     * Single-column projection; getOrCreateThreadId reads column 0 of the first row as the thread
     * id.
     */
    private static final String[] ID_PROJECTIONS = new String[] {
            "_id"
    };

    /**
     * No instances; every member is static.
     */
    private BaseMessageDataManager() {
    }

    /**
     * Get thread id, will create a new one if the thread don't exist.
     *
     * @param context context
     * @param recipient recipient
     * @param threadType type of the thread
     * @return the thread id
     * @throws IllegalArgumentException thrown when finding thread id failed.
     * {@hide}
     */
    public static long getOrCreateThreadId(Context context, String recipient, int threadType)
            throws IllegalArgumentException {
        // Empty strings pass the non-null check in the private overload, so number and account id
        // are sent as empty query values.
        return getOrCreateThreadId(context, recipient, "", "", threadType);
    }

    private static long getOrCreateThreadId(Context context,
            String recipient, String recipientNum, String recipientAccountId, int threadType)
            throws IllegalArgumentException {
        // The recipient must be non-empty, but number and account id only need to be non-null, so
        // empty values are accepted.
        if (context == null || TextUtils.isEmpty(recipient)
                || recipientNum == null || recipientAccountId == null) {
            throw new IllegalArgumentException(
                    "Unable to allocate thread ID as invalid parameter");
        }
        Uri.Builder builder = MessageTable.Threads.NEW_THREAD_CONTENT_URI.buildUpon();
        builder.appendQueryParameter("recipient", recipient);
        // Unlike insertMessageIntoDb, the account id is not passed through checkUserId here, so an
        // empty id is appended as it is.
        builder.appendQueryParameter("userId", getUserId());
        builder.appendQueryParameter("recipient_num", recipientNum);
        builder.appendQueryParameter("recipient_accountid", recipientAccountId);
        // Only the types 0, 10, 50 and 60 are forwarded. For any other value the error is logged,
        // the thread_type parameter is left out, and the query still runs.
        if (threadType == 0
                || threadType == 10
                || threadType == 50
                || threadType == 60) {
            builder.appendQueryParameter("thread_type", String.valueOf(threadType));
        } else {
            Log.e(TAG, "getOrCreateThreadId invalid thread type!");
        }

        Uri uri = builder.build();

        try {
            // Column 0 of the first row is returned as the id. A null cursor or an empty result
            // falls through to the throw below.
            try (Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTIONS,
                    null, null, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Log.d(TAG, "getOrCreateThreadId returned success!");
                        return cursor.getLong(0);
                    } else {
                        Log.e(TAG, "getOrCreateThreadId returned no rows!");
                    }
                }
            }
        } catch (SQLException exception) {
            // SQLException and SecurityException are only logged and then reach the final throw,
            // so every failure reaches callers as IllegalArgumentException.
            Log.e(TAG, "getOrCreateThreadId, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getOrCreateThreadId, SecurityException");
        }

        throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
    }

    /**
     * Returns null for an empty list or a null context, and also when applyBatch throws
     * OperationApplicationException or RemoteException, so callers must null-check. Other runtime
     * exceptions propagate.
     */
    private static ContentProviderResult[] applyBatchOperation(ArrayList<ContentProviderOperation> batchOperations,
                                                               Context context) {
        ContentProviderResult[] contentProviderResults = null;
        if (batchOperations.isEmpty() || context == null) {
            return contentProviderResults;
        }
        try {
            contentProviderResults = context.getContentResolver()
                .applyBatch(MessageTable.getAuthority(), batchOperations);
        } catch (OperationApplicationException exception) {
            Log.e(TAG, "applyBatchOperation,OperationApplicationException");
        } catch (RemoteException exception) {
            Log.e(TAG, "applyBatchOperation,RemoteException");
        }
        return contentProviderResults;
    }

    /**
     * True for any non-empty string; null or "" logs and yields false.
     */
    private static boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * Returns null when the user id is empty, otherwise a builder for a copy of the uri with
     * userId appended; callers must check for null.
     */
    private static Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builder = null;
        if (checkUserId(userId)) {
            builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
        }
        return builder;
    }

    private static String getUserId() {
        // Read fresh on every call, so a change of account in SharedPreferencesUtils is seen by
        // the next database call.
        return SharedPreferencesUtils.getAccountId();
    }

    /**
     * check if the message exists
     * @param context context
     * @param messageId global message id
     * @return true if a message with this global id is stored
     */
    public static boolean hasDuplicatedMessage(Context context, String messageId) {
        // Bad input returns false, which looks the same to callers as "no such message".
        if (context == null || TextUtils.isEmpty(messageId)) {
            return false;
        }
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        int columnIndex = 0;
        String selection = "global_msg_id= ?";
        String messageIds[] = new String[] {messageId};

        try {
            // count(*) returns one row; the id is bound as a selection argument. If two rows hold
            // this global id, column 0 is 2, which is above 0, so the result is true.
            try (Cursor cursor = context.getContentResolver().query(builder.build(),
                    new String[] {"count (* )"}, selection, messageIds, null)) {
                if (cursor != null && cursor.moveToFirst() && (cursor.getInt(columnIndex) > 0)) {
                    return true;
                }
            }
        } catch (SQLException exception) {
            // Query failures are logged and reported as "not a duplicate".
            Log.e(TAG, "hasDuplicatedMessage, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "hasDuplicatedMessage, SecurityException");
        }
        return false;
    }

    /**
     * Insert the message data into the db.
     *
     * @param messageData message data to be save to db
     * @param context context
     * @return the messageData uri
     */
    public static Uri insertMessageIntoDb(MessageData messageData, Context context) {
        // The user id is read before the null checks, so checkUserId below rejects an empty
        // account before any insert.
        String userId = getUserId();
        Uri outputUri = null;

        if (messageData == null || context == null) {
            Log.e(TAG, "insertMessageIntoDb failed, messageData or context is null");
            return null;
        }
        if (!checkUserId(userId)) {
            return null;
        }
        // Only content type 1 is inserted. Any other type is logged and returns null, the same
        // result as a failed insert.
        if (messageData.getContentType() == 1) {
            outputUri = insertSentTextMessage(messageData, userId, context);
        } else {
            Log.w(TAG, "insertMessageIntoDb: Unknown message content type.");
        }
        return outputUri;
    }

    private static Uri insertSentTextMessage(MessageData messageData, String userId, Context context) {
        Log.i(TAG, "Inserting text messageData into db.");

        // Type 1 (MESSAGE_TYPE_INBOX) is inserted through the Inbox uri and every other type
        // through the Sent uri; for example, type 2 goes to Sent.
        Uri messageUri = (messageData.getType() == MESSAGE_TYPE_INBOX)
                ? MessageTable.Inbox.getContentUri() : MessageTable.Sent.getContentUri();
        Uri.Builder messageBuilder = getUriWithUserIdParam(messageUri, userId);
        // Null only when userId is empty; insertMessageIntoDb has already rejected that case, so
        // this guards other callers.
        if (messageBuilder == null) {
            Log.e(TAG, "insertSentTextMessage failed, messageBuilder is null");
            return null;
        }
        Log.d(TAG, "insertSentTextMessage com " + MoreStrings.toSafeString(messageData.getAddress()));
        ArrayList<ContentProviderOperation> list = new ArrayList<>(1);
        // Some fields land under different column names: refGlobalMsgId goes to
        // quoted_global_msg_id, msgOpType to msg_opt and seq to msg_seq.
        list.add(ContentProviderOperation.newInsert(messageBuilder.build())
                .withValue("thread_id", messageData.getThreadId())
                .withValue("address", messageData.getAddress())
                .withValue("number", messageData.getNumber())
                .withValue("account_id", messageData.getAccountId())
                .withValue("date", messageData.getDate())
                .withValue("date_sent", messageData.getSentDate())
                .withValue("protocol", messageData.getProtocol())
                .withValue("read", messageData.getRead())
                .withValue("status", messageData.getStatus())
                .withValue("type", messageData.getType())
                .withValue("body", messageData.getBody())
                .withValue("error_code", messageData.getErrorCode())
                .withValue("seen", messageData.getSeen())
                .withValue("content_type", messageData.getContentType())
                .withValue("global_msg_id", messageData.getGlobalMsgId())
                .withValue("quoted_global_msg_id", messageData.getRefGlobalMsgId())
                .withValue("msg_opt", messageData.getMsgOpType())
                .withValue("msg_service_type", messageData.getMsgServiceType())
                .withValue("msg_seq", messageData.getSeq())
                .withValue("at_member_list", messageData.getAtMemberList())
                .build());

        Uri uri = null;
        // The batch holds one insert, so only result 0 is read. A null or empty result array
        // yields a null uri.
        ContentProviderResult[] contentProviderResults = applyBatchOperation(list, context);
        if (contentProviderResults != null && contentProviderResults.length > 0) {
            uri = contentProviderResults[0].uri;
        } else {
            Log.e(TAG, "addMessageToUri failed, invalid applyBatch result");
        }
        return uri;
    }

    /**
     * Updates the last message seq to transmission.
     *
     * @param ctx Context to create uri.
     * @param seq the most recent message seq.
     */
    public static void setConfigLastMsgSeq(Context ctx, long seq) {
        // A null context is ignored without logging.
        if (ctx == null) {
            return;
        }
        // seq must >= 0, or set it to -1.
        long verifyLastSeq = (seq < 0) ? -1 : seq;

        Uri uri = MessageTable.Config.LAST_MSG_SEQ_CONTENT_URI;
        // The update carries an empty ContentValues, so the seq travels only as the appended id.
        // For example, seq 42 appends "/42", and seq -5 is first clamped to -1, which appends
        // "/-1".
        Uri lastSeqUri = ContentUris.withAppendedId(uri, verifyLastSeq);
        ContentValues initialValues = new ContentValues();
        SqlUtil.update(ctx, lastSeqUri, initialValues, null, null);
    }

    /**
     * Set messages to be read.
     *
     * @param context context
     * @param messageData message_data object
     */
    public static void setNotifyMessageRead(Context context, HwMessageData messageData) {
        Log.d(TAG, " setNotifyMessageRead");
        // A null context or null message data is logged and the method returns without notifying.
        if (context == null || messageData == null) {
            Log.e(TAG, "setNotifyMessageRead context or messageData is null return ");
            return;
        }

        // The params are fetched without content; both the sender and the global id must be
        // non-empty or nothing is sent.
        MessageParams messageParams = messageData.getMessageParamsWithoutContent();
        String sender = messageParams.getSender();
        String globalId = messageParams.getGlobalMsgId();
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(globalId)) {
            Log.e(TAG, "setNotifyMessageRead recipient or globalMsgId is empty: ");
            return;
        }
        // The caller info is set to the local account id and phone number, and the sender field is
        // replaced with the local comId. The original sender, saved above, goes to setMessageRead
        // as a separate argument with 0L first.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountId(SharedPreferencesUtils.getAccountId());
        accountInfo.setPhoneNumber(SharedPreferencesUtils.getPhoneNumber());
        messageParams.setCallerAccountInfo(accountInfo);
        messageParams.setSender(SharedPreferencesUtils.getComId());
        HwMsgManager.setMessageRead(0L, sender, messageParams);
    }
}
