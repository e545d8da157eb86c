/*
 * Stores and reads instant-messaging data through a content provider: message rows, conversation
 * threads, message fragments, share-info rows, file-transfer records and two stored sequence
 * numbers. Most URIs carry a userId query parameter holding the account id from shared
 * preferences. Static methods mostly take a Context, while instance methods and several static
 * ones use the context captured once by init; getInstance returns null until init runs. Received
 * messages are mapped by fillMessageData and outgoing ones by addMessageToOutboxCommon into a
 * MessageData, which insertMessageIntoDb hands to a batched insert. Later status, acknowledgement
 * and revoke changes go through the update methods, keyed by local row id or by global message id.
 */
package com.huawei.caas.messages.engine.im;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.provider.FragmentData;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.caas.messages.engine.provider.ThreadData;
import com.huawei.caas.messages.engine.story.StoryDataBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single instance is created by init and holds no fields of its own. Instance methods differ
 * from the static ones mainly in using the shared sContext, so callers reach them through
 * getInstance after init.
 */
public class MessageDataManager {
    public static final String BUNDLE_COMPRESSED_FILE_SIZE = "compressed_file_size";
    public static final String BUNDLE_COMPRESSED_HASH_CODE = "compressed_hash_code";
    public static final String BUNDLE_FILE_PATH = "file_path";
    public static final String BUNDLE_THUMB_HASH_CODE = "thumb_hash_code";
    public static final String BUNDLE_THUMB_HEIGHT = "thumb_height";
    public static final String BUNDLE_THUMB_PATH = "thumb_path";
    public static final String BUNDLE_THUMB_WIDE = "thumb_wide";
    /**
     * Each COL_IDX_MSGINF_*, COL_IDX_MSG_*, COL_IDX_TRHEAD_*, COL_IDX_THREAD_R_DEVICE_TYPE,
     * COL_IDX_EXTRA_MSG and COL_IDX_VOICE_TRANSLATION value is a position in
     * JOIN_QUERY_PROJECTIONS that getMessageInfo reads by number rather than by name. Inserting or
     * reordering a projection entry silently shifts these reads. For example, 22 lands on
     * messages.data1, read as the media flag, and 27 lands on messages.data2, read as the story
     * comment text.
     */
    private static final int COL_IDX_EXTRA_MSG = 30;
    private static final int COL_IDX_MSGINF_ACCOUNT_ID = 3;
    private static final int COL_IDX_MSGINF_ADDRESS = 1;
    private static final int COL_IDX_MSGINF_BODY = 5;
    private static final int COL_IDX_MSGINF_CHAT_TYPE = 21;
    private static final int COL_IDX_MSGINF_CONTENT_TYPE = 4;
    private static final int COL_IDX_MSGINF_DEVICE_TYPE = 20;
    private static final int COL_IDX_MSGINF_FTS_OP_INFO = 23;
    private static final int COL_IDX_MSGINF_GLOBAL_ID = 9;
    private static final int COL_IDX_MSGINF_MEDIA_FLAG = 22;
    private static final int COL_IDX_MSGINF_MEMBER_LIST = 12;
    private static final int COL_IDX_MSGINF_MSG_OPT = 6;
    private static final int COL_IDX_MSGINF_MSG_SEQ = 11;
    private static final int COL_IDX_MSGINF_MSG_STYPE = 7;
    private static final int COL_IDX_MSGINF_NUMBER = 2;
    private static final int COL_IDX_MSGINF_QUOTE_ID = 10;
    private static final int COL_IDX_MSGINF_SEND_TYPE = 19;
    private static final int COL_IDX_MSGINF_STATUS = 13;
    private static final int COL_IDX_MSGINF_STORY_COMMENT_ID = 15;
    private static final int COL_IDX_MSGINF_STORY_COMMENT_TEXT = 27;
    private static final int COL_IDX_MSGINF_STORY_TOPIC_ID = 14;
    private static final int COL_IDX_MSGINF_TID = 0;
    private static final int COL_IDX_MSGINF_TYPE = 8;
    private static final int COL_IDX_MSG_DELIVERY_ACK_STATUS = 24;
    private static final int COL_IDX_MSG_DISPLAY_ACK_STATUS = 25;
    private static final int COL_IDX_MSG_SIGNATURE = 28;
    private static final int COL_IDX_PUB_KEY_SIGNATURE = 29;
    /**
     * COL_IDX_RECV_*, COL_IDX_SENDER_* and COL_IDX_THREAD_RECIPIENT_DEV_TYPE (positions 0 to 6)
     * index JOIN_QUERY_PROJECTIONS_FTS, the projection fixFtsMessage uses, not the larger join
     * projection.
     */
    private static final int COL_IDX_RECV_ACCOUNT_ID = 2;
    private static final int COL_IDX_RECV_ADDRESS = 0;
    private static final int COL_IDX_RECV_NUMBER = 1;
    private static final int COL_IDX_SENDER_ACCOUNT_ID = 5;
    private static final int COL_IDX_SENDER_COMID = 3;
    private static final int COL_IDX_SENDER_NUMBER = 4;
    /**
     * COL_IDX_THREAD_THREADID (0) is the _id position in both ID_MSGCOUNT_PROJECTION and
     * ID_PROJECTIONS, and queryThreadId reads it. COL_IDX_THREAD_MSGCOUNT matches message_count at
     * position 1.
     */
    private static final int COL_IDX_THREAD_MSGCOUNT = 1;
    private static final int COL_IDX_THREAD_RECIPIENT_DEV_TYPE = 6;
    private static final int COL_IDX_THREAD_R_DEVICE_TYPE = 26;
    private static final int COL_IDX_THREAD_THREADID = 0;
    private static final int COL_IDX_TRHEAD_R_ACCOUNT_ID = 18;
    private static final int COL_IDX_TRHEAD_R_IDS = 17;
    private static final int COL_IDX_TRHEAD_R_NUMBER = 16;
    private static final int COL_IDX_VOICE_TRANSLATION = 31;
    private static final int DEFAULT_ERROR_CODE = 0;
    private static final String DOT = ".";
    /**
     * Matched against the share_file_type column in getFileInfoByHashCode, with equality when
     * isAssist is false and inequality when it is true.
     */
    private static final String FILE_TYPE_NO_COMPRESS = "3";
    /**
     * The SQL fragments carry their own surrounding spaces so they can be concatenated directly.
     * For example, "account_id" + QUERY_HEAD_CONDITION + "global_msg_id" + QUERY_HEAD_CONDITION +
     * "date_sent" + GREATER_OR_EQUAL_CONDITION yields "account_id = ? AND global_msg_id = ? AND
     * date_sent >= ? ".
     */
    private static final String GREATER_OR_EQUAL_CONDITION = " >= ? ";
    /**
     * A -1 sentinel. As a table argument to updateMessageTable or updateMessageForResend it
     * suppresses writing the type column. updateMessageTable also compares the message time
     * against it, and fillMessageData uses it as the initial status of received messages.
     */
    private static final int INVALID_MESSAGE_TYPE = -1;
    public static final long INVALID_THREAD_ID = -1;
    private static final String LEFT_PARENTHESIS = " ( ";
    /**
     * Values stored in the status column. Several are repeated as literals elsewhere: 3 (REVOKED)
     * in updateMessageTable and updateMessageByReceivedStatus, 32 (PENDING) in addMessageToOutbox,
     * and 0 (COMPLETE) in addSentMessageToOutbox. Changing a constant here does not change those
     * writes.
     */
    public static final int MESSAGE_STATUS_COMPLETE = 0;
    public static final int MESSAGE_STATUS_DELIVERED = 1;
    public static final int MESSAGE_STATUS_DISPLAYED = 2;
    public static final int MESSAGE_STATUS_FAILED = 64;
    public static final int MESSAGE_STATUS_NONE = -1;
    public static final int MESSAGE_STATUS_PENDING = 32;
    public static final int MESSAGE_STATUS_REVOKED = 3;
    /**
     * Values stored in the type column. INBOX (1) selects the inbox URI in insertSentTextMessage,
     * QUEUED and OUTBOX mark outgoing rows, DRAFT is excluded by getLastMessageIdInThread, and ALL
     * (0) turns off the type check in getMessageInfoByGlobalMsgId.
     */
    public static final int MESSAGE_TYPE_ALL = 0;
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_FAILED = 4;
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_OUTBOX = 2;
    public static final int MESSAGE_TYPE_QUEUED = 5;
    private static final String QUERY_AND_CONDITION = " AND ";
    private static final String QUERY_CONDITION = " = ?";
    private static final String QUERY_EQU_CONDITION = " = ";
    private static final String QUERY_HEAD_CONDITION = " = ? AND ";
    private static final String QUERY_NO_CONDITION = " != ";
    private static final String QUERY_OR_CONDITION = " = ? OR ";
    private static final String QUERY_QUESTION_MARK = " ? ";
    private static final String RIGHT_PARENTHESIS = " ) ";
    private static final String TAG = "MessageDataManager";

    /**
     * Assigned once, together with sInstance, by the first init call. applyBatchOperation,
     * fixFtsMessage, queryMsgControl, updateMessageByAckSent, loadShareInfoFromDb and every
     * instance query read it, so they see null before init.
     */
    private static Context sContext = null;

    /**
     * Stays null until init, which is also the only place the private constructor is called.
     */
    private static MessageDataManager sInstance = null;

    /**
     * Columns from the messages/threads join behind MESSAGE_INFO_URI. Order matters because
     * getMessageInfo reads the cursor through the COL_IDX constants above; new columns belong at
     * the end with a matching new index.
     */
    private static final String[] JOIN_QUERY_PROJECTIONS = {
        "messages.thread_id",
        "messages.address",
        "messages.number",
        "messages.account_id",
        "messages.content_type",
        "messages.body",
        "messages.msg_opt",
        "messages.msg_service_type",
        "messages.type",
        "messages.global_msg_id",
        "messages.quoted_global_msg_id",
        "messages.msg_seq",
        "messages.at_member_list",
        "messages.status",
        "messages.story_topic_id",
        "messages.story_comment_id",
        "threads.recipient_number",
        "threads.recipient_ids",
        "threads.recipient_account_id",
        "messages.send_type",
        "messages.device_type",
        "messages.chat_type",
        "messages.data1",
        "messages.fts_op_info",
        "messages.delivery_ack_status",
        "messages.display_ack_status",
        "threads.recipient_device_type",
        "messages.data2",
        "messages.msg_signature",
        "messages.pub_key_signature",
        "messages.extra_msg",
        "messages.voice_translation"
    };

    /**
     * A smaller join used by fixFtsMessage. The first three entries are the stored recipient
     * identity and the next three are the stored sender identity, which that method swaps into the
     * opposite roles.
     */
    private static final String[] JOIN_QUERY_PROJECTIONS_FTS = {
        "messages.recv_address",
        "messages.recv_number",
        "messages.recv_account_id",
        "messages.address",
        "messages.number",
        "messages.account_id",
        "threads.recipient_device_type"
    };

    /**
     * getOrCreateThreadMsgCount reads the two-column projection at positions 0 and 1, and
     * queryThreadId reads _id at position 0.
     */
    private static final String[] ID_PROJECTIONS = {"_id"};
    private static final String[] ID_MSGCOUNT_PROJECTION = {"_id", "message_count"};
    /**
     * getMessageInfoByGlobalMsgId looks these columns up by name, so their order here does not
     * matter, unlike JOIN_QUERY_PROJECTIONS.
     */
    private static final String[] MESSAGES_PROJECTION_BY_GLOBAL_MSG_IDS = new String[] {
        "thread_id", "address", "content_type", "number", "account_id",
        "msg_opt", "msg_service_type", "type", "body", "global_msg_id",
        "_id", "msg_seq"
    };
    /**
     * The config getters read int_value at index 0 with getLong. SHARE_INFO_PROJECTIONS columns
     * are looked up by name in loadShareInfoFromDb.
     */
    private static final String[] INT_VALUE_PROJECTIONS = {"int_value"};
    private static final String[] SHARE_INFO_PROJECTIONS = {"share_title", "share_url", "quick_play_url"};

    /**
     * Thread id and message count of a thread.
     */
    public static class ThreadMessage {
        /**
         * thread id
         */
        public long threadId;

        /**
         * message count
         */
        public int msgCount;
    }

    /**
     * Private so that init is the single place an instance is created.
     */
    private MessageDataManager() {}

    /**
     * Get message info by global message id.
     *
     * @param context context
     * @param globalMsgId global message id
     * @return HwMessageData Message data
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId) {
        // Passes MESSAGE_TYPE_ALL (0), which skips the type comparison, so any stored type is
        // accepted without a log line.
        return getMessageInfoByGlobalMsgId(context, globalMsgId, MESSAGE_TYPE_ALL);
    }

    /**
     * Get or create thread id.
     *
     * @param context context
     * @param senderOrRecipient userId of the sender or the recipient
     * @param serviceType message service type
     * @return thread ID
     * @throws IllegalArgumentException argument is null or empty
     * @throws IllegalStateException userId not registered
     */
    public static long getOrCreateThreadId(Context context, String senderOrRecipient, int serviceType)
            throws IllegalArgumentException, IllegalStateException {
        // recipientNum and accountId are passed as empty strings. getUriBuilder therefore accepts
        // only a thread type of 10 here and throws IllegalArgumentException for every other value.
        return getOrCreateThreadId(context, senderOrRecipient, "", "", serviceType);
    }

    /**
     * Get thread type with service type or ai bot code.
     *
     * @param serviceType message service type
     * @param aiBotCode ai bot code
     * @return thread type.
     */
    public static int getThreadType(int serviceType, int aiBotCode) {
        // Maps service type to thread type: 5 and 11 go through getThreadTypeByDeviceType with
        // aiBotCode as the device type, 7 gives 10, 8 gives 40, and anything else gives 0. For
        // example, (8, x) returns 40 and (5, a watch device code) returns 70.
        int threadType;
        if (serviceType != 5 && serviceType != 11) {
            if (serviceType == 7) {
                threadType = 10;
            } else if (serviceType != 8) {
                threadType = 0;
            } else {
                threadType = 40;
            }
        } else {
            threadType = getThreadTypeByDeviceType(aiBotCode);
        }
        return threadType;
    }

    /**
     * update message [not deep copy]
     *
     * @param context The  Context
     * @param data data
     * @param messageTbType message type
     * @return update count.
     */
    public static int updateMessageTable(Context context, HwMessageData data, int messageTbType) {
        // An errorCode of 0 means the error_code column is left untouched, while type (unless -1)
        // and status are written normally.
        return updateMessageTable(context, data, messageTbType, 0);
    }

    /**
     * Get message info by global message id.
     *
     * @param context context
     * @param globalMsgId global message id
     * @param isInbox is inbox message
     * @return HwMessageData Message data
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId, boolean isInbox) {
        // Only changes which type the mismatch log compares against; a row of the other type is
        // still returned fully populated.
        return getMessageInfoByGlobalMsgId(context, globalMsgId, isInbox ? MESSAGE_TYPE_INBOX : MESSAGE_TYPE_OUTBOX);
    }

    /**
     * Get or create thread id according to the input parameters.
     *
     * @param context application context
     * @param senderOrRecipient userId of the sender or the recipient
     * @param recipientNum recipient phone number
     * @param accountId recipient account id
     * @param serviceType message service type
     * @return thread ID
     * @throws IllegalArgumentException argument is null or empty
     * @throws IllegalStateException userId not registered
     */
    public static long getOrCreateThreadId(Context context, String senderOrRecipient, String recipientNum,
            String accountId, int serviceType) throws IllegalArgumentException, IllegalStateException {
        // Sends DeviceTypeEnum.UNKNOWN as recipient_device_type, so the thread is requested
        // without a known peer device.
        return getOrCreateThreadId(context, senderOrRecipient, recipientNum, accountId, serviceType,
                DeviceTypeEnum.UNKNOWN.value());
    }

    /**
     * Get thread type with service type or ai bot code.
     *
     * @param serviceType message service type
     * @param aiBotCode ai bot code
     * @param storyFlag flag to identify story msg.
     * @return thread type.
     */
    public static int getThreadType(int serviceType, int aiBotCode, int storyFlag) {
        // storyFlag 1 overrides every other input and yields 60; any other flag falls through to
        // the two-argument mapping.
        if (storyFlag != 1) {
            return getThreadType(serviceType, aiBotCode);
        }
        return 60;
    }

    /**
     * Update table
     *
     * @param context Context
     * @param hwMessageData message
     * @param table table
     * @param errorCode errorCode sending
     * @return number of records updated
     */
    public static int updateMessageTable(Context context, HwMessageData hwMessageData, int table, int errorCode) {
        // Returns 0 updated rows for null input, the same count as when no row matched.
        if (context == null || hwMessageData == null) {
            return 0;
        }
        long msgId = hwMessageData.getMsgId();
        int status = hwMessageData.getMsgStatus();
        String globalMsgId = hwMessageData.getGlobalMsgId();
        Log.d(TAG, "updateMessageTable msgId: " + msgId + " globalMsgId: " + globalMsgId +
                " status: " + status + " type: " + table + " errorCode: " + errorCode);
        // The row id is appended to the messages URI, so the update targets a single local
        // message; the selection below only narrows that further.
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        ContentValues values = new ContentValues();
        // A table of -1 leaves both date and type alone. Only the outbox type (2) refreshes date,
        // using the message time or, when that is -1 or 0, the server clock.
        if (table != INVALID_MESSAGE_TYPE) {
            if (table == MESSAGE_TYPE_OUTBOX) {
                if (hwMessageData.getMsgTime() == INVALID_MESSAGE_TYPE || hwMessageData.getMsgTime() == 0) {
                    values.put("date", Long.valueOf(HwMsgManager.getServerCurrentTime()));
                } else {
                    values.put("date", Long.valueOf(hwMessageData.getMsgTime()));
                }
            }
            // With error code 10000001, type and status are both left unchanged, but the code
            // itself is still written to error_code by the check below.
            if (errorCode != 10000001) {
                values.put("type", Integer.valueOf(table));
            }
        }

        if (errorCode != 10000001) {
            values.put("status", Integer.valueOf(status));
        }

        if (errorCode != 0) {
            values.put("error_code", Integer.valueOf(errorCode));
        }

        // Reaching status 3 also sets msg_opt to 4, the same pair of values the revoke branch of
        // updateMessageByReceivedStatus writes.
        if (status == 3) {
            values.put("msg_opt", 4);
        }

        // Empty global id and signatures are skipped rather than written, so this method never
        // clears those columns.
        if (!TextUtils.isEmpty(globalMsgId)) {
            values.put("global_msg_id", globalMsgId);
        }
        if (!TextUtils.isEmpty(hwMessageData.getBase64MsgSignature())) {
            values.put("msg_signature", hwMessageData.getBase64MsgSignature());
        }
        if (!TextUtils.isEmpty(hwMessageData.getBase64SignatureByCloud())) {
            values.put("pub_key_signature", hwMessageData.getBase64SignatureByCloud());
        }
        // The "status != 3" selection leaves rows already at status 3 unchanged. Example: msgTime
        // 0, table 2, status 1, errorCode 0 writes date = server time, type = 2 and status = 1,
        // but matches nothing if the row's status is 3.
        return SqlUtil.update(context, builder.build(), values, "status != 3", null);
    }

    /**
     * Get message info by global message id and type.
     *
     * @param context context
     * @param globalMsgId global message id
     * @param queryType message type
     * @return HwMessageData Message data
     */
    public static HwMessageData getMessageInfoByGlobalMsgId(Context context, String globalMsgId, int queryType) {
        // The result is never null; an empty HwMessageData returned on any failure lets callers
        // test fields instead of null.
        HwMessageData data = new HwMessageData();
        if (context == null) {
            Log.i(TAG, "getMessageInfoByGlobalMsgId failed no context");
            return data;
        }

        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        StringBuilder queryPart = new StringBuilder();
        queryPart.append("global_msg_id").append(QUERY_CONDITION);

        Uri uri = builder.build();
        String[] projection = MESSAGES_PROJECTION_BY_GLOBAL_MSG_IDS;
        String selection = queryPart.toString();
        String[] selectionArgs = new String[]{globalMsgId};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first matching row is read; duplicate global ids beyond it are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("type");
                int type = cursor.getInt(columnIndex);
                // A type mismatch is only logged; the row is still copied into the result, so
                // queryType does not filter.
                if (queryType != 0) {
                    if (type != queryType) {
                        Log.e(TAG, "getMessageInfo type mismatch condition=" + queryType + " result=" + type);
                    }
                }
                data.setMsgType(type);

                data.setThreadId(cursor.getLong(cursor.getColumnIndex("thread_id")));
                data.setMsgId(cursor.getLong(cursor.getColumnIndex("_id")));
                data.setSender(cursor.getString(cursor.getColumnIndex("address")));
                data.setSenderPhoneNumber(cursor.getString(cursor.getColumnIndex("number")));
                data.setSenderAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                data.setMsgContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
                data.setMsgOptionType(cursor.getInt(cursor.getColumnIndex("msg_opt")));
                data.setMsgServiceType(cursor.getInt(cursor.getColumnIndex("msg_service_type")));
                data.setMsgSeq(cursor.getLong(cursor.getColumnIndex("msg_seq")));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                data.setTextContent(body);
                // Content type 12 stores a JSON array of ForwardMessageInfo in body. It is parsed
                // here and checked by AdvancedCommonUtils, and the result sets the has-forward-MTS
                // flag.
                if (data.getMsgContentType() == 12) {
                    List<ForwardMessageInfo> forwardMessageInfoList = GsonUtils
                            .parseArray(body, ForwardMessageInfo.class);
                    data.setForwardMessageInfoList(forwardMessageInfoList);
                    boolean fwdHasMts = AdvancedCommonUtils.isFwdListContainMts(forwardMessageInfoList);
                    Log.d(TAG, "handleMessageStatusChanged, fwdHasMts " + fwdHasMts);
                    data.setHasForwardMtsInfo(fwdHasMts);
                }
                // Taken from the argument, not the cursor, so it is set even when the query found
                // nothing.
                data.setGlobalMsgId(globalMsgId);
            } else {
                Log.i(TAG, "getMessageInfoByGlobalMsgId no data");
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfoByGlobalMsgId, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getMessageInfoByGlobalMsgId, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return data;
    }

    /**
     * Get or create thread id
     *
     * @param context The  Context
     * @param senderOrRecipient message number
     * @param recipientNum recipient phone number
     * @param accountId recipient account id
     * @param serviceType message type
     * @param deviceType conversation type
     * @return thread id
     * @throws IllegalArgumentException exception
     * @throws IllegalStateException exception
     */
    public static long getOrCreateThreadId(Context context, String senderOrRecipient, String recipientNum,
            String accountId, int serviceType, int deviceType)
            throws IllegalArgumentException, IllegalStateException {
        // Exceptions from getOrCreateThreadMsgCount pass through, so a failed lookup surfaces as
        // an exception rather than INVALID_THREAD_ID.
        ThreadMessage obj = getOrCreateThreadMsgCount(context,
                senderOrRecipient,
                recipientNum,
                accountId,
                serviceType,
                deviceType);

        return obj.threadId;
    }

    /**
     * Only content type 19 is handled. The three share fields are copied into the ShareInfo object
     * that messageData already holds; without source info an error is logged and messageData is
     * left as it was.
     */
    private void addShareSysMsgToOutboxCommon(HwMessageData hwMessageData, MessageData messageData) {
        if (hwMessageData.getMsgContentType() == 19) {
            ShareInfo shareInfoFromHwMsg = hwMessageData.getShareInfo();
            if (shareInfoFromHwMsg == null) {
                Log.e(TAG, "system share without share info.");
            } else {
                messageData.getShareInfo().setShareTitle(shareInfoFromHwMsg.getShareTitle());
                messageData.getShareInfo().setShareUrl(shareInfoFromHwMsg.getShareUrl());
                messageData.getShareInfo().setQuickPlayUrl(shareInfoFromHwMsg.getQuickPlayUrl());
            }
        }
    }

    /**
     * Runs every operation in one applyBatch call on the message provider's authority and returns
     * its results, or null.
     */
    private ContentProviderResult[] applyBatchOperation(ArrayList<ContentProviderOperation> ops) {
        Context context = sContext;
        ContentProviderResult[] results = null;
        // Null is returned for an empty list, for a missing sContext (init not yet called) and
        // when applyBatch throws. Callers treat every one of these as a failed insert.
        if (!ops.isEmpty() && context != null) {
            try {
                results = context.getContentResolver().applyBatch(MessageTable.getAuthority(), ops);
            } catch (OperationApplicationException exception) {
                Log.e(TAG, "applyBatchOperation,OperationApplicationException");
            } catch (RemoteException exception) {
                Log.e(TAG, "applyBatchOperation,RemoteException");
            }
        }
        return results;
    }

    /**
     * Rejects null and empty ids; getUriWithUserIdParam and insertMessageIntoDb rely on it to
     * refuse provider calls that lack an account.
     */
    private boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * The context argument is only checked for null. The delete below uses sContext, so init must
     * have run for the deletion to reach the provider.
     */
    public static void cleanMessageData(Context context) {
        if (context == null) {
            return;
        }
        // Passes no selection and no userId parameter, then resets both stored sequence numbers to
        // -1, the same value the getters return when nothing is stored.
        SqlUtil.delete(sContext, MessageTable.Messages.CONTENT_URI, null, null);
        setConfigLastMsgSeq(context, -1L);
        setConfigReadMsgSeq(context, -1L);
    }

    /**
     * Clear story id by story id
     * @param context context
     * @param storyTopicId story id
     * @param storyCommentId story comment id
     * @param hasTopicId has topic id or not
     * @return update message count
     */
    public static int clearStoryIdOfMessage(Context context, String storyTopicId, String storyCommentId,
            boolean hasTopicId) {
        // Returns the number of rows changed, and 0 for a null context or when both ids are null.
        String selection;
        String[] selectionArgs;
        Log.d(TAG, "clearStoryIdOfMessage");
        if (context == null) {
            return 0;
        }
        if (storyTopicId == null && storyCommentId == null) {
            Log.e(TAG, "clearStoryIdOfMessage, topicId and commentId is all null");
            return 0;
        }

        Uri.Builder messageUriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
        messageUriBuilder.appendQueryParameter("userId", getUserId());
        ContentValues values = new ContentValues();
        // With a topic id, rows matching story_topic_id lose both topic and comment ids. Otherwise
        // rows matching story_comment_id lose the comment id and data2, the column where
        // insertSentTextMessage stores the comment text.
        if (hasTopicId) {
            Log.d(TAG, "clearStoryIdOfMessage, clear topicId and commentId");
            StringBuilder queryPart = new StringBuilder();
            queryPart.append("story_topic_id").append(QUERY_CONDITION);
            selection = queryPart.toString();
            selectionArgs = new String[]{storyTopicId};
            values.put("story_topic_id", (String) null);
            values.put("story_comment_id", (String) null);
        } else {
            Log.d(TAG, "clearStoryIdOfMessage, clear commentId");
            StringBuilder queryPart = new StringBuilder();
            queryPart.append("story_comment_id").append(QUERY_CONDITION);
            selection = queryPart.toString();
            selectionArgs = new String[]{storyCommentId};
            values.put("story_comment_id", (String) null);
            values.put("data2", (String) null);
        }
        return SqlUtil.update(context, messageUriBuilder.build(), values, selection, selectionArgs);
    }

    /**
     * Builds one Bundle per fragment row and always closes a non-null cursor, so callers must not
     * reuse it.
     */
    private List<Bundle> convertToBundleList(Cursor cursor) {
        List<Bundle> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // An empty result returns Collections.emptyList(), which is immutable, while a null
            // cursor returns a new mutable list. Callers should not add to the result.
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.d(TAG, "query fragment list fail, count : " + cursor.getCount());
                return Collections.emptyList();
            }

            do {
                Bundle bundle = new Bundle();
                // These keys match those addFragmentToDb reads, so a list produced here can be fed
                // back into it. The fragment_timestamp value is ignored there and replaced with
                // the server time.
                bundle.putString("global_message_id", cursor.getString(cursor.getColumnIndex("global_msg_id")));
                bundle.putString("fragment_source_msg_id", cursor.getString(cursor.getColumnIndex("source_msg_id")));
                bundle.putString("message_content", cursor.getString(cursor.getColumnIndex("msg_content")));
                bundle.putInt("fragment_file_size", cursor.getInt(cursor.getColumnIndex("frg_file_size")));
                bundle.putInt("fragment_offset", cursor.getInt(cursor.getColumnIndex("frg_offset")));
                bundle.putInt("fragment_size", cursor.getInt(cursor.getColumnIndex("frg_size")));
                bundle.putLong("message_seq", cursor.getLong(cursor.getColumnIndex("msg_seq")));
                bundle.putLong("fragment_timestamp", cursor.getLong(cursor.getColumnIndex("frg_timestamp")));
                list.add(bundle);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Copies a received message into the row form insertSentTextMessage writes. Sender fields
     * become address, number and account id, and recipient fields come from the message.
     */
    private void fillMessageData(MessageData messageData, HwMessageData hwMessageData) {
        messageData.setThreadId(hwMessageData.getThreadId());
        messageData.setAddress(hwMessageData.getSender());
        messageData.setAccountId(hwMessageData.getSenderAccountId());
        messageData.setNumber(hwMessageData.getSenderPhoneNumber());
        // For service type 7 the recipient column holds the group id rather than the recipient id.
        if (hwMessageData.getMsgServiceType() == 7) {
            messageData.setRecipient(hwMessageData.getMsgGroupId());
        } else {
            messageData.setRecipient(hwMessageData.getRecipient());
        }
        messageData.setRecipientPhoneNumber(hwMessageData.getRecipientPhoneNumber());
        messageData.setRecipientAccountId(hwMessageData.getRecipientAccountId());
        messageData.setDate(hwMessageData.getMsgTime());
        messageData.setSentDate(hwMessageData.getMsgTime());
        messageData.setRead(hwMessageData.getRead());
        // Received rows start with status -1 (MESSAGE_STATUS_NONE). Later changes come from
        // updateMessageTable or updateMessageByReceivedStatus.
        messageData.setStatus(INVALID_MESSAGE_TYPE);
        messageData.setContentType(hwMessageData.getMsgContentType());
        messageData.setGlobalMsgId(hwMessageData.getGlobalMsgId());
        messageData.setRefGlobalMsgId(hwMessageData.getRefGlobalMsgId());
        messageData.setMsgSeq(hwMessageData.getMsgSeq());
        messageData.setMsgOpType(hwMessageData.getMsgOptionType());
        messageData.setMsgServiceType(hwMessageData.getMsgServiceType());
        messageData.setAtMemberList(hwMessageData.getJsonAtAccounts());
        // Inbound rows store the sender's device type, while addMessageToOutboxCommon stores the
        // recipient's device type in the same column.
        messageData.setDeviceType(hwMessageData.getSenderDevType());
        messageData.setChatType(hwMessageData.getChatType());
        // Any non-zero enable value is collapsed to 1, and 0 stays 0. The acknowledgement updates
        // later raise the column to 2.
        messageData.setDeliveryAckStatus(hwMessageData.getDeliveryEnable() == 0 ? 0 : 1);
        messageData.setDisplayAckStatus(hwMessageData.getDisplayEnable() == 0 ? 0 : 1);
        messageData.setMsgSignature(hwMessageData.getBase64MsgSignature());
        messageData.setPubKeySignature(hwMessageData.getBase64SignatureByCloud());
        messageData.setMsgConfig(hwMessageData.getMsgConfig());
        messageData.setNotifyControl(hwMessageData.getNotifyControl());
        messageData.setExtParams(hwMessageData.getExtParams());
        messageData.setMsgControl(hwMessageData.getMsgControl());
        messageData.setBeidouMsgId(hwMessageData.getBeidouMsgId());
        messageData.setBeidouRepeatCount(hwMessageData.getBeidouRepeatCount());
        messageData.setBeidouRepeatHash(hwMessageData.getBeidouRepeatHash());
        messageData.setBeidouReplyDate(hwMessageData.getBeidouReplyDate());
        messageData.setBeidouReplyMsgStatus(hwMessageData.getBeidouReplyMsgStatus());

        // Story columns are filled only for message option type 11; otherwise they keep
        // MessageData's defaults.
        handleAddToInboxForStory(messageData, hwMessageData);
    }

    /**
     * fix fts message
     *
     * @param msgData message data
     * @return new message data
     */
    public static HwMessageData fixFtsMessage(HwMessageData msgData) {
        // Returns the argument unchanged when init has not run, the message is null, or it is not
        // an inbox message. Otherwise it edits and returns the same object.
        if (sContext == null || msgData == null || !msgData.isInboxMessage()) {
            return msgData;
        }

        long msgId = msgData.getMsgId();
        // Reads the stored row by local id through the join URI, using the small projection that
        // holds both identities.
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.MESSAGE_INFO_URI, msgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, uri, JOIN_QUERY_PROJECTIONS_FTS, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // For the new sender identity, shared-preference values take precedence. Each of
                // comId, phone number and account id falls back to the stored recipient column
                // only when its preference is empty.
                String comId = SharedPreferencesUtils.getComId();
                if (TextUtils.isEmpty(comId)) {
                    Log.w(TAG, "got comId from sp error just use database");
                    msgData.setSender(cursor.getString(COL_IDX_RECV_ADDRESS));
                } else {
                    msgData.setSender(comId);
                }

                String phoneNumber = SharedPreferencesUtils.getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Log.w(TAG, "got phoneNumber from sp error just use database");
                    msgData.setSenderPhoneNumber(cursor.getString(COL_IDX_RECV_NUMBER));
                } else {
                    msgData.setSenderPhoneNumber(phoneNumber);
                }

                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    Log.w(TAG, "got accountId from sp error just use database");
                    msgData.setSenderAccountId(cursor.getString(COL_IDX_RECV_ACCOUNT_ID));
                } else {
                    msgData.setSenderAccountId(userId);
                }

                // The stored sender identity becomes the recipient, so the message now reads as
                // sent from the local account to the original sender.
                msgData.setRecipient(cursor.getString(COL_IDX_SENDER_COMID));
                msgData.setRecipientPhoneNumber(cursor.getString(COL_IDX_SENDER_NUMBER));
                msgData.setRecipientAccountId(cursor.getString(COL_IDX_SENDER_ACCOUNT_ID));

                msgData.setRecipientDevType(cursor.getInt(COL_IDX_THREAD_RECIPIENT_DEV_TYPE));
            } else {
                Log.e(TAG, "getMessageInfo fail for msgID " + msgId);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, message SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getMessageInfo, message SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return msgData;
    }

    /**
     * get config last message seq
     *
     * @param context The Context
     * @return last message  sequence
     */
    public static long getConfigLastMsgSeq(Context context) {
        // -1 is returned when the context is null, no row exists, or the query fails, the same
        // value cleanMessageData stores.
        long lastMsgSeq = -1;
        if (context == null) {
            return lastMsgSeq;
        }
        Uri tempUri = MessageTable.Config.LAST_MSG_SEQ_CONTENT_URI;
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, INT_VALUE_PROJECTIONS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The sequence number is read as a long from the single int_value column.
                lastMsgSeq = cursor.getLong(0);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getConfigLastMsgSeq, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getConfigLastMsgSeq, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return lastMsgSeq;
    }

    /**
     * get config read message seq
     *
     * @param context The Context
     * @return read message sequence
     */
    public static long getConfigReadMsgSeq(Context context) {
        long readMsgSeq = -1;
        if (context == null) {
            return readMsgSeq;
        }
        Uri tempUri = MessageTable.Config.READ_MSG_SEQ_CONTENT_URI;
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, INT_VALUE_PROJECTIONS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                readMsgSeq = cursor.getLong(0);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getConfigReadMsgSeq, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getConfigReadMsgSeq, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return readMsgSeq;
    }

    /**
     * Returns an open cursor (or null) that the caller must close; queryFileInfoCopiedPathBySha256
     * does so with try-with-resources.
     */
    private Cursor getFileInfoByHashCode(String fileHashCode, boolean isAssist) {
        String accountId = SharedPreferencesUtils.getAccountId();
        // Uses the account id directly; an empty one makes getUriWithUserIdParam return null and
        // this method return null.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, accountId);
        if (builder == null) {
            Log.i(TAG, "getFileInfoByHashCode: get uri builder fail.");
            return null;
        }
        List<String> conditions = new ArrayList<>();
        conditions.add(fileHashCode);
        conditions.add(FILE_TYPE_NO_COMPRESS);
        StringBuilder queryPart = new StringBuilder();
        // Builds "file_hash_code = ? AND share_file_type = ?" when isAssist is false, or
        // "file_hash_code = ? AND share_file_type !=  ? " when true. Both use the two arguments
        // added above in order: hash, then "3".
        if (isAssist) {
            queryPart.append("file_hash_code").append(QUERY_HEAD_CONDITION);
            queryPart.append("share_file_type").append(QUERY_NO_CONDITION).append(QUERY_QUESTION_MARK);
        } else {
            queryPart.append("file_hash_code").append(QUERY_HEAD_CONDITION);
            queryPart.append("share_file_type").append(QUERY_CONDITION);
        }
        String selection = queryPart.toString();
        String[] selectionArgs = conditions.toArray(new String[0]);
        return SqlUtil.query(sContext, builder.build(), null, selection, selectionArgs);
    }

    /**
     * Gets the unique instance of this class.
     *
     * @return the unique instance of this class
     */
    public static synchronized MessageDataManager getInstance() {
        // Returns null until init has run, because only init assigns the instance.
        return sInstance;
    }

    /**
     * Get some detailed information about the message based on the message ID.
     *
     * @param context The  Context
     * @param msgId message ID
     * @param includeStatus include message status
     * @return Message data
     */
    public static HwMessageData getMessageInfo(Context context, long msgId, boolean includeStatus) {
        // msgId is set before any check, so even a failed lookup returns an object carrying the
        // requested id.
        HwMessageData data = new HwMessageData();
        data.setMsgId(msgId);
        if (context == null) {
            Log.e(TAG, "getMessageInfo, context is null.");
            return data;
        }
        // The id is appended to MESSAGE_INFO_URI so the provider returns the joined message and
        // thread columns for that row.
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.MESSAGE_INFO_URI, msgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(context, uri, JOIN_QUERY_PROJECTIONS, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads by fixed position; see JOIN_QUERY_PROJECTIONS for the column at each
                // index.
                data.setThreadId(cursor.getLong(COL_IDX_THREAD_THREADID));
                data.setSender(cursor.getString(COL_IDX_MSGINF_ADDRESS));
                data.setSenderPhoneNumber(cursor.getString(COL_IDX_MSGINF_NUMBER));
                data.setSenderAccountId(cursor.getString(COL_IDX_MSGINF_ACCOUNT_ID));
                int contentType = cursor.getInt(COL_IDX_MSGINF_CONTENT_TYPE);
                data.setMsgContentType(contentType);
                String body = cursor.getString(COL_IDX_MSGINF_BODY);
                data.setTextContent(body);
                data.setMsgOptionType(cursor.getInt(COL_IDX_MSGINF_MSG_OPT));
                data.setMsgServiceType(cursor.getInt(COL_IDX_MSGINF_MSG_STYPE));
                data.setMsgType(cursor.getInt(COL_IDX_MSGINF_TYPE));
                data.setGlobalMsgId(cursor.getString(COL_IDX_MSGINF_GLOBAL_ID));
                data.setRefGlobalMsgId(cursor.getString(COL_IDX_MSGINF_QUOTE_ID));
                data.setMsgSeq(cursor.getLong(COL_IDX_MSGINF_MSG_SEQ));
                Log.d(TAG, "getMessageInfo setMsgSeq " + data.getMsgSeq());
                // at_member_list holds a JSON array of UserInfo, parsed with GsonUtils.
                List<HwMessageData.UserInfo> atAccounts = GsonUtils
                        .parseArray(cursor.getString(COL_IDX_MSGINF_MEMBER_LIST), HwMessageData.UserInfo.class);
                data.setAtAccounts(atAccounts);
                data.setSendType(cursor.getInt(COL_IDX_MSGINF_SEND_TYPE));
                // Send type 2 sets the multi-device flag to 1; every other send type gives 0.
                data.setMultiDeviceFlag(data.getSendType() == 2 ? 1 : 0);
                data.setRecipientDevType(cursor.getInt(COL_IDX_MSGINF_DEVICE_TYPE));
                data.setChatType(cursor.getInt(COL_IDX_MSGINF_CHAT_TYPE));
                if (contentType == 12) {
                    List<ForwardMessageInfo> forwardMessageInfoList = GsonUtils
                            .parseArray(body, ForwardMessageInfo.class);
                    data.setForwardMessageInfoList(forwardMessageInfoList);
                }
                // Without includeStatus the status field keeps HwMessageData's default instead of
                // the stored status.
                if (includeStatus) {
                    data.setMsgStatus(cursor.getInt(COL_IDX_MSGINF_STATUS));
                }
                // Inbox rows (type 1) take the recipient from the local account in shared
                // preferences and the sender device type from the thread. Other rows take the
                // recipient from the thread and the sender device type from preferences.
                if (data.getMsgType() == 1) {
                    data.setRecipient(SharedPreferencesUtils.getComId());
                    data.setRecipientAccountId(SharedPreferencesUtils.getAccountId());
                    data.setRecipientPhoneNumber(SharedPreferencesUtils.getPhoneNumber());
                    data.setRecipientDevType(SharedPreferencesUtils.getDeviceType());
                    data.setSenderDevType(cursor.getInt(COL_IDX_THREAD_R_DEVICE_TYPE));
                } else {
                    data.setRecipient(cursor.getString(COL_IDX_TRHEAD_R_IDS));
                    data.setRecipientAccountId(cursor.getString(COL_IDX_TRHEAD_R_ACCOUNT_ID));
                    data.setRecipientPhoneNumber(cursor.getString(COL_IDX_TRHEAD_R_NUMBER));
                    data.setRecipientDevType(cursor.getInt(COL_IDX_THREAD_R_DEVICE_TYPE));
                    data.setSenderDevType(SharedPreferencesUtils.getDeviceType());
                }
                // Story columns are read only for message option 11, matching the condition under
                // which the insert paths write them.
                if (cursor.getInt(COL_IDX_MSGINF_MSG_OPT) == 11) {
                    data.setStoryTopicId(cursor.getString(COL_IDX_MSGINF_STORY_TOPIC_ID));
                    data.setStoryCommentId(cursor.getString(COL_IDX_MSGINF_STORY_COMMENT_ID));
                    data.setStoryCommentText(cursor.getString(COL_IDX_MSGINF_STORY_COMMENT_TEXT));
                }
                // data1 is used as the media flag and is copied only when non-empty, so an empty
                // column leaves HwMessageData's default.
                String mediaFlag = cursor.getString(COL_IDX_MSGINF_MEDIA_FLAG);
                if (!TextUtils.isEmpty(mediaFlag)) {
                    data.setMediaFlag(mediaFlag);
                }

                data.setFtsOpInfo(cursor.getString(COL_IDX_MSGINF_FTS_OP_INFO));
                data.setDeliveryEnable(cursor.getInt(COL_IDX_MSG_DELIVERY_ACK_STATUS));
                data.setDisplayEnable(cursor.getInt(COL_IDX_MSG_DISPLAY_ACK_STATUS));

                // Empty signatures are skipped, mirroring updateMessageTable, which also writes
                // them only when non-empty.
                String msgSignature = cursor.getString(COL_IDX_MSG_SIGNATURE);
                if (!TextUtils.isEmpty(msgSignature)) {
                    data.setBase64MsgSignature(msgSignature);
                }
                String pubKeySign = cursor.getString(COL_IDX_PUB_KEY_SIGNATURE);
                if (!TextUtils.isEmpty(pubKeySign)) {
                    data.setBase64SignatureByCloud(pubKeySign);
                }
                data.setExtraMsg(cursor.getString(COL_IDX_EXTRA_MSG));
                data.setVoiceTranslation(cursor.getString(COL_IDX_VOICE_TRANSLATION));
            } else {
                Log.e(TAG, "getMessageInfo fail for msgID " + msgId);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, message SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getMessageInfo, message SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        // Share info for content type 19 comes from a separate table keyed by message id and is
        // queried after the main cursor is closed.
        if (data.getMsgContentType() == 19) {
            loadShareInfoFromDb(data);
        }
        return data;
    }

    /**
     * Get or create thread message count
     *
     * @param context The  Context
     * @param senderOrRecipient message number
     * @param recipientNum recipient phone number
     * @param accountId recipient account id
     * @param serviceType message type
     * @param deviceType conversation type
     * @return thread id and message count
     * @throws IllegalArgumentException exception
     * @throws IllegalStateException exception
     */
    public static ThreadMessage getOrCreateThreadMsgCount(Context context, String senderOrRecipient,
            String recipientNum, String accountId, int serviceType, int deviceType)
            throws IllegalArgumentException, IllegalStateException {
        // getUriBuilder validates the arguments and throws before any query. serviceType here is
        // the value sent as thread_type, so it must be one that getUriBuilder accepts.
        Uri.Builder builder = getUriBuilder(context, senderOrRecipient, recipientNum, accountId,
                serviceType, deviceType, MessageTable.Threads.NEW_THREAD_CONTENT_URI);
        Uri uri = builder.build();
        ThreadMessage obj = new ThreadMessage();
        Cursor cursor = null;
        try {
            // The NEW_THREAD_CONTENT_URI query returns the thread id and message count in a single
            // row.
            cursor = context.getContentResolver().query(uri, ID_MSGCOUNT_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Log.d(TAG, "getOrCreateThreadMsgCount returned success!");
                obj.threadId = cursor.getLong(0);
                obj.msgCount = cursor.getInt(1);
                // Returning inside try still runs finally, so the cursor is closed on the success
                // path too.
                return obj;
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getOrCreateThreadMsgCount, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getOrCreateThreadMsgCount, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        // Reached when the cursor is null or empty, or after a caught SQL or security error; all
        // of these become IllegalArgumentException.
        throw new IllegalArgumentException("Unable to create thread ID.");
    }

    /**
     * Starts from the cursor's current row, which the caller has positioned with moveToFirst, and
     * walks forward until a row with service type 5, 11, 7 or 8 loads. Returns null if none does.
     */
    private HwMessageData getResultDataFromCursor(Cursor cursor) {
        HwMessageData hwMessageData = null;
        do {
            int index = cursor.getInt(cursor.getColumnIndex("_id"));
            int serviceType = cursor.getInt(cursor.getColumnIndex("msg_service_type"));
            // _id is read as int and widened to the long that getMessageInfo takes, so ids above
            // the int range would not round-trip.
            if (serviceType == 5 || serviceType == 11) {
                hwMessageData = getMessageInfo(sContext, index, false);
            } else if (serviceType == 7) {
                hwMessageData = getMessageInfo(sContext, index, false);
                // Service type 7 replaces the recipient with the row's recv_address and the sender
                // with the local comId from preferences.
                hwMessageData.setRecipient(cursor.getString(cursor.getColumnIndex("recv_address")));
                hwMessageData.setSender(SharedPreferencesUtils.getComId());
            } else if (serviceType == 8) {
                hwMessageData = getMessageInfo(sContext, index, false);
            } else {
                Log.e(TAG, "service type not match");
            }

            // Stops at the first row that produced data; with the callers' descending sort that is
            // the newest matching row.
            if (hwMessageData != null) {
                break;
            }
        } while (cursor.moveToNext());
        return hwMessageData;
    }

    /**
     * Uses the text already on the message when present. It asks StoryDataBaseManager only when a
     * comment id exists but the text is empty, and returns null or empty text unchanged when there
     * is no id.
     */
    private String getStoryCommentText(MessageData messageData) {
        String commentId = messageData.getStroyCommentId();
        String commentText = messageData.getStoryCommentText();
        if (!TextUtils.isEmpty(commentId) && TextUtils.isEmpty(commentText)) {
            Log.d(TAG, "getStoryCommentText fetching comment data");
            commentText = StoryDataBaseManager.getStoryCommentText(commentId);
        }
        return commentText;
    }

    /**
     * UNKNOWN, HANDSET, PAD and HM_PC map to 0, WATCH to 70, and every other enum value to 50.
     */
    public static int getThreadTypeByDeviceType(int deviceType) {
        int type;
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceTypeEnum(deviceType);
        switch (deviceTypeEnum) {
            case UNKNOWN:
            case HANDSET:
            case PAD:
            case HM_PC:
                type = 0;
                break;
            case WATCH:
                type = 70;
                break;
            default:
                type = 50;
                break;
        }
        return type;
    }

    private static Uri.Builder getUriBuilder(Context context, String senderOrRecipient, String recipientNum,
            String accountId, int serviceType, int deviceType, Uri queryUri)
            throws IllegalArgumentException, IllegalStateException {
        // The account check comes first, so a missing local account raises IllegalStateException
        // even when the other arguments are also invalid.
        String accountIdFromSp = getUserId();
        if (TextUtils.isEmpty(accountIdFromSp)) {
            throw new IllegalStateException("alloc thread id, accountIdFromSp is empty");
        }

        if (context == null || TextUtils.isEmpty(senderOrRecipient)) {
            throw new IllegalArgumentException("alloc thread id, content is null or recipient is empty");
        }

        // Every value getThreadType can return (0, 10, 40, 50, 60, 70) has a case here. 0, 30, 50
        // and 60 need both recipientNum and accountId, 20, 40 and 70 need accountId, 10 needs
        // neither, and any other value throws.
        switch (serviceType) {
            case 0:
            case 30:
            case 50:
            case 60:
                if (TextUtils.isEmpty(recipientNum) || TextUtils.isEmpty(accountId)) {
                    throw new IllegalArgumentException("alloc common thread, recipientNum or accountId is empty");
                }
                break;
            case 10:
                break;
            case 20:
            case 40:
            case 70:
                if (TextUtils.isEmpty(accountId)) {
                    throw new IllegalArgumentException("alloc apply phone number thread, accountId is empty");
                }
                break;
            default:
                throw new IllegalArgumentException("alloc thread id, invalid thread type");
        }

        // All six parameters are appended even when empty; ints are sent as decimal strings for
        // the provider to parse.
        Uri.Builder builder = queryUri.buildUpon();
        builder.appendQueryParameter("userId", accountIdFromSp);
        builder.appendQueryParameter("recipient", senderOrRecipient);
        builder.appendQueryParameter("recipient_num", recipientNum);
        builder.appendQueryParameter("recipient_accountid", accountId);
        builder.appendQueryParameter("thread_type", String.valueOf(serviceType));
        builder.appendQueryParameter("recipient_device_type", String.valueOf(deviceType));
        return builder;
    }

    /**
     * Returns null for an empty user id; every caller logs and bails out on null instead of
     * querying without the parameter.
     */
    private Uri.Builder getUriWithUserIdParam(Uri baseUri, String userId) {
        Uri.Builder builder = null;
        if (!checkUserId(userId)) {
            return null;
        }

        builder = baseUri.buildUpon();
        builder.appendQueryParameter("userId", userId);
        return builder;
    }

    /**
     * The account id from shared preferences serves as the userId query parameter on provider
     * URIs.
     */
    private static String getUserId() {
        return SharedPreferencesUtils.getAccountId();
    }

    /**
     * Same story-field copy that addMessageToOutboxCommon performs inline, applied only for
     * message option type 11.
     */
    private static void handleAddToInboxForStory(MessageData messageData, HwMessageData hwMessageData) {
        if (hwMessageData.getMsgOptionType() == 11) {
            Log.d(TAG, "addMessageToInbox, insert story topic_id");
            messageData.setStroyTopicId(hwMessageData.getStoryTopicId());
            messageData.setStroyCommentId(hwMessageData.getStoryCommentId());
            messageData.setStoryCommentText(hwMessageData.getStoryCommentText());
        }
    }

    /**
     * Returns false for a null context, an empty id, no row, or a query error, so an error reads
     * as not duplicated.
     */
    public static boolean hasDuplicatedMessage(Context context, String globalMsgId) {
        if (context == null || TextUtils.isEmpty(globalMsgId)) {
            return false;
        }

        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        StringBuilder queryPart = new StringBuilder();
        queryPart.append("global_msg_id").append(QUERY_CONDITION);
        String selection = queryPart.toString();
        String[] selectionArgs = new String[]{globalMsgId};
        Cursor cursor = null;
        try {
            // Uses a count aggregate as the projection, so the cursor has one row whose first
            // column is the number of rows with this global id.
            cursor = context.getContentResolver().query(builder.build(), new String[]{"count (* )"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            } else {
                return false;
            }
        } catch (SQLException exception) {
            Log.e(TAG, "hasDuplicatedMessage, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "hasDuplicatedMessage, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Only the first call with both fields null takes effect; later calls keep the original
     * context and instance.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null && sContext == null) {
            sInstance = new MessageDataManager();
            sContext = context;
        }
    }

    /**
     * Returns the batch results, or null if the user id is empty, every entry was null (giving an
     * empty batch), or applyBatch failed.
     */
    private ContentProviderResult[] insertFragments(List<FragmentData> fragmentDataList, String userId) {
        Log.i(TAG, "insertFragments. Inserting message fragment into db.");
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Fragment.getContentUri(), userId);
        if (builder == null) {
            Log.e(TAG, "insertFragments, builder is null.");
            return null;
        }
        // The capacity is only an initial size; the list grows with the input.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        for (FragmentData data : fragmentDataList) {
            if (data == null) {
                continue;
            }
            ContentProviderOperation.Builder actionBuilder = ContentProviderOperation.newInsert(builder.build());
            actionBuilder.withValue("global_msg_id", data.getGlobalMsgId());
            actionBuilder.withValue("source_msg_id", data.getSourceMsgId());
            actionBuilder.withValue("msg_seq", Long.valueOf(data.getMessageSeqNum()));
            actionBuilder.withValue("msg_content", data.getFragmentContent());
            actionBuilder.withValue("frg_file_size", Integer.valueOf(data.getFileSize()));
            actionBuilder.withValue("frg_offset", Integer.valueOf(data.getFragmentOffset()));
            actionBuilder.withValue("frg_size", Integer.valueOf(data.getFragmentSize()));
            actionBuilder.withValue("frg_timestamp", Long.valueOf(data.getReceiveTimestamp()));
            operations.add(actionBuilder.build());
        }
        // All fragments go in one batch, so applyBatch either returns a result per operation or
        // the whole call yields null.
        ContentProviderResult[] results = applyBatchOperation(operations);
        if (results == null || results.length <= 0) {
            Log.e(TAG, "insertFragments failed, invalid applyBatch result");
        } else {
            Log.i(TAG, "insertFragments result array length:" + results.length);
        }
        return results;
    }

    /**
     * Handles both inbox and sent rows despite its name; messageData.getType() picks the target
     * table.
     */
    private Uri insertSentTextMessage(MessageData messageData, String userId) {
        Log.i(TAG, "Inserting text messageData into db. msgSeq: " + messageData.getSeq());
        Uri uri = null;
        long curTime = SystemClock.elapsedRealtime();
        // Type 1 (MESSAGE_TYPE_INBOX) goes to the inbox URI; queued, outbox and any other type go
        // to the sent URI.
        Uri builderUri = messageData.getType() == MESSAGE_TYPE_INBOX ? MessageTable.Inbox.getContentUri()
                : MessageTable.Sent.getContentUri();
        Uri.Builder builder = getUriWithUserIdParam(builderUri, userId);
        if (builder == null) {
            Log.e(TAG, "insertSentTextMessage, builder is null.");
            return null;
        }
        ArrayList<ContentProviderOperation> messageOperations = new ArrayList<>(1);
        Log.d(TAG, "insertSentTextMessage com " + MoreStrings.toSafeString(messageData.getAddress()));
        ContentProviderOperation.Builder actionBuilder = ContentProviderOperation.newInsert(builder.build());
        actionBuilder.withValue("thread_id", Long.valueOf(messageData.getThreadId()));
        actionBuilder.withValue("address", messageData.getAddress());
        actionBuilder.withValue("number", messageData.getNumber());
        actionBuilder.withValue("account_id", messageData.getAccountId());
        actionBuilder.withValue("recv_address", messageData.getRecipient());
        actionBuilder.withValue("recv_number", messageData.getRecipientNumber());
        actionBuilder.withValue("recv_account_id", messageData.getRecipientAccountId());
        actionBuilder.withValue("date", Long.valueOf(messageData.getDate()));
        actionBuilder.withValue("date_sent", Long.valueOf(messageData.getSentDate()));
        actionBuilder.withValue("protocol", Integer.valueOf(messageData.getProtocol()));
        actionBuilder.withValue("read", Integer.valueOf(messageData.getRead()));
        actionBuilder.withValue("status", Integer.valueOf(messageData.getStatus()));
        actionBuilder.withValue("type", Integer.valueOf(messageData.getType()));
        actionBuilder.withValue("body", messageData.getBody());
        actionBuilder.withValue("error_code", Integer.valueOf(messageData.getErrorCode()));
        actionBuilder.withValue("seen", Integer.valueOf(messageData.getSeen()));
        actionBuilder.withValue("content_type", Integer.valueOf(messageData.getContentType()));
        actionBuilder.withValue("global_msg_id", messageData.getGlobalMsgId());
        actionBuilder.withValue("quoted_global_msg_id", messageData.getRefGlobalMsgId());
        actionBuilder.withValue("msg_opt", Integer.valueOf(messageData.getMsgOpType()));
        actionBuilder.withValue("msg_service_type", Integer.valueOf(messageData.getMsgServiceType()));
        actionBuilder.withValue("msg_seq", Long.valueOf(messageData.getSeq()));
        actionBuilder.withValue("at_member_list", messageData.getAtMemberList());

        actionBuilder.withValue("send_type", Integer.valueOf(messageData.getSendType()));
        actionBuilder.withValue("device_type", Integer.valueOf(messageData.getDeviceType()));
        actionBuilder.withValue("chat_type", Integer.valueOf(messageData.getChatType()));
        actionBuilder.withValue("delivery_ack_status", Integer.valueOf(messageData.getDeliveryAckStatus()));
        actionBuilder.withValue("display_ack_status", Integer.valueOf(messageData.getDisplayAckStatus()));
        actionBuilder.withValue("story_topic_id", messageData.getStoryTopicId());
        actionBuilder.withValue("story_comment_id", messageData.getStroyCommentId());
        // data2 receives the story comment text, fetched through getStoryCommentText if the
        // message lacks it. getMessageInfo reads it back at index 27 and clearStoryIdOfMessage
        // clears it.
        actionBuilder.withValue("data2", getStoryCommentText(messageData));
        actionBuilder.withValue("msg_signature", messageData.getMsgSignature());
        actionBuilder.withValue("pub_key_signature", messageData.getPubKeySignature());
        actionBuilder.withValue("msg_config", Integer.valueOf(messageData.getMsgConfig()));
        actionBuilder.withValue("notify_control", messageData.getNotifyControl());
        actionBuilder.withValue("ext_params", messageData.getExtParams());
        actionBuilder.withValue("msg_ctrl", messageData.getMsgControl());

        actionBuilder.withValue("extra_msg", messageData.getExtraMsg());
        actionBuilder.withValue("voice_translation", messageData.getVoiceTranslation());

        actionBuilder.withValue("beidou_repeat_count", messageData.getBeidouRepeatCount());
        actionBuilder.withValue("beidou_msg_id", messageData.getBeidouMsgId());
        actionBuilder.withValue("beidou_repeat_hash", messageData.getBeidouRepeatHash());
        actionBuilder.withValue("beidou_reply_date", messageData.getBeidouReplyDate());
        actionBuilder.withValue("beidou_reply_msg_status", messageData.getBeidouReplyMsgStatus());
        messageOperations.add(actionBuilder.build());
        // A single-operation batch; elapsed time around it is measured with elapsedRealtime for
        // the log line.
        ContentProviderResult[] results = applyBatchOperation(messageOperations);
        long pastTime = SystemClock.elapsedRealtime() - curTime;
        Log.i(TAG, "insertSentTextMessage msgSeq:" + messageData.getSeq() + ", pastTime is " + pastTime);
        // The first result's URI identifies the new row; insertMessageIntoDb parses its id for the
        // share-info link.
        if (results != null && results.length > 0) {
            uri = results[0].uri;
        } else {
            Log.e(TAG, "addMessageToUri failed, invalid applyBatch result");
        }
        return uri;
    }

    /**
     * Adds one share row keyed by message_id; failures are only logged and do not undo the message
     * insert.
     */
    private void insertShareInfoToDb(MessageData messageData, long messageDataId, String userId) {
        Log.i(TAG, "insert share info to db");
        ContentValues values = new ContentValues();
        // When parseId failed, the caller passes 0, so the share row is linked to id 0 instead of
        // the new message.
        values.put("message_id", messageDataId);
        values.put("share_title", messageData.getShareInfo().getShareTitle());
        values.put("share_url", messageData.getShareInfo().getShareUrl());
        values.put("quick_play_url", messageData.getShareInfo().getQuickPlayUrl());

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Share.CONTENT_URI, userId);
        if (builder == null) {
            Log.e(TAG, "insertShareInfoToDb, builder is null.");
            return;
        }
        Uri messageUri = SqlUtil.insert(sContext, builder.build(), values);
        if (messageUri == null) {
            Log.e(TAG, "insert share info db fail.");
        }
    }

    /**
     * Check the content is msg
     *
     * @param content the content need to check
     * @param isSms is msg
     * @return result true (is a mms msG)
     */
    public static boolean isValidContent(String content, boolean isSms) {
        // Delegates with sContext, so the result depends on init having run.
        return RegexUtils.isValidContent(sContext, content, isSms);
    }

    /**
     * Loads the share row keyed by the message's local id and attaches it only when a row exists;
     * otherwise the message keeps its existing share info.
     */
    private static void loadShareInfoFromDb(HwMessageData hwMessageData) {
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Share.CONTENT_URI, hwMessageData.getMsgId());
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, uri, SHARE_INFO_PROJECTIONS, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareTitle(cursor.getString(cursor.getColumnIndex("share_title")));
                shareInfo.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
                shareInfo.setQuickPlayUrl(cursor.getString(cursor.getColumnIndex("quick_play_url")));
                Log.i(TAG, "getMessageInfo, get share info success.");
                hwMessageData.setShareInfo(shareInfo);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, share info SQL Exception");
        } catch (SecurityException exception) {
            Log.e(TAG, "getMessageInfo, share info Security Exception");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
    }

    /**
     * Updates block and stranger statuses
     *
     * @param data data
     * @throws IllegalArgumentException exception
     */
    public static void msgIsBlockOrStranger(Bundle data) throws IllegalArgumentException {
        // Mutates the bundle in place. A blocked or duplicated message is rejected by throwing
        // IllegalArgumentException, and a null bundle just returns.
        if (data == null) {
            Log.e(TAG, "msgIsBlockOrStranger data is null");
            return;
        }
        // The block check runs first, so a blocked message never reaches the stranger or duplicate
        // checks.
        if (MeetimeCallBack.handleRecvMessageIsBlock(data)) {
            throw new IllegalArgumentException("msgIsBlockOrStranger msg is blocked");
        }
        int controlFromRemote = 0;
        // Messages with message_is_multi_device == 1 skip the stranger check and keep a control
        // value of 0.
        boolean isSyncMsg = data.getInt("message_is_multi_device", 0) == 1;
        if (!isSyncMsg) {
            Log.i(TAG, "msgIsBlockOrStranger handleStrangersMessage begin");
            controlFromRemote = MeetimeCallBack.handleStrangersMessage(data);
            Log.i(TAG, "msgIsBlockOrStranger handleStrangersMessage end msgControl : " + controlFromRemote);
            // A control value of 1 sets message_read_status to 3 unless it is already 1. Example:
            // control 1, read status 0 becomes 3; read status 1 stays 1.
            if (controlFromRemote == 1) {
                if (data.getInt("message_read_status", 0) != 1) {
                    data.putInt("message_read_status", 3);
                }
            }
        }
        // message_msg_control is always written, so downstream code can read it without a default.
        data.putInt("message_msg_control", controlFromRemote);
        // The duplicate check runs after the control value is stored, so a rejected bundle still
        // carries it.
        if (MeetimeCallBack.hasDuplicatedBeiDouMessage(data)) {
            throw new IllegalArgumentException("has duplicated beidou messages");
        }
    }

    /**
     * Gets the msg control field of a message
     *
     * @param globalMessageId the message id
     * @return the msg control value, 0 if not found
     */
    public static int queryMsgControl(String globalMessageId) {
        // Returns the first row's msg_ctrl for the global id, or 0 when no row matches or the
        // query fails.
        Uri uri = MessageTable.Messages.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", getUserId())
                .build();
        String whereConditions = "global_msg_id =? ";
        String[] selectionArgs = {globalMessageId};
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, uri, new String[]{"msg_ctrl"}, whereConditions, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("msg_ctrl"));
            } else {
                Log.i(TAG, "query queryMsgControl not find");
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getMessageInfo, share info SQL Exception");
        } catch (SecurityException exception) {
            Log.e(TAG, "getMessageInfo, share info Security Exception");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Same validation as getOrCreateThreadMsgCount, but it uses the query-only URI. It returns 0
     * rather than throwing or returning INVALID_THREAD_ID when no thread is found.
     */
    public static long queryThreadId(Context context, String senderOrRecipient, String recipientNum, String accountId,
            int serviceType, int deviceType) throws IllegalArgumentException, IllegalStateException {
        Uri.Builder builder = getUriBuilder(context, senderOrRecipient, recipientNum, accountId,
                serviceType, deviceType, MessageTable.Threads.QUERY_THREAD_ID_CONTENT_URI);
        Uri uri = builder.build();
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, ID_PROJECTIONS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(COL_IDX_THREAD_THREADID);
                Log.i(TAG, "queryThreadId returned success threadId:" + id);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryThreadId, SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "queryThreadId, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return id;
    }

    /**
     * set last message sequence
     *
     * @param context The Context
     * @param lastMsgSeq last message  sequence
     */
    public static void setConfigLastMsgSeq(Context context, long lastMsgSeq) {
        // Delegates storage to BaseMessageDataManager. setLastMsgSeq below writes through a
        // different URI, a separate path for the same kind of value.
        BaseMessageDataManager.setConfigLastMsgSeq(context, lastMsgSeq);
    }

    /**
     * set read message sequence
     *
     * @param context The Context
     * @param readMsgSeq read message sequence
     */
    public static void setConfigReadMsgSeq(Context context, long readMsgSeq) {
        if (context == null) {
            return;
        }
        // Any negative value is stored as -1. Example: -5 becomes -1, and 7 stays 7.
        long configReadMsgSeq = readMsgSeq;
        if (readMsgSeq < 0) {
            configReadMsgSeq = -1L;
        }
        // The value travels as the URI's last path segment with empty ContentValues, so the
        // provider has to read it from the URI.
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Config.READ_MSG_SEQ_CONTENT_URI, configReadMsgSeq);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        SqlUtil.update(context, builder.build(), new ContentValues(), null, null);
    }

    /**
     * set the last message sequence
     *
     * @param context The Context
     * @param lastMsgSeq last message sequence
     */
    public static void setLastMsgSeq(Context context, long lastMsgSeq) {
        if (context == null) {
            return;
        }
        // Negative inputs are clamped to -1 and the value is sent as the last_msg_seq query
        // parameter rather than in ContentValues.
        long value = lastMsgSeq;
        if (lastMsgSeq < 0) {
            value = -1L;
        }
        Uri tempUri = MessageTable.Config.SET_LAST_MSG_SEQ_CONTENT_URI;
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        builder.appendQueryParameter("last_msg_seq", String.valueOf(value));
        SqlUtil.update(context, builder.build(), new ContentValues(), null, null);
    }

    /**
     * update messages status or other info by received ack result
     *
     * @param messageData message data without copy
     * @return update count
     */
    public static int updateMessageByAckSent(HwMessageData messageData) {
        // Returns 0 for a null message or an unsupported option type; otherwise it returns the
        // provider's count for the single row.
        if (messageData == null) {
            Log.e(TAG, "updateMessageByAckSent, null param");
            return 0;
        }
        long localMsgId = messageData.getMsgId();
        int msgOpt = messageData.getMsgOptionType();
        ContentValues values = new ContentValues();
        // Option 2 raises delivery_ack_status to 2 and option 3 raises display_ack_status to 2;
        // these are the columns fillMessageData and addMessageToOutboxCommon start at 0 or 1.
        if (msgOpt == 2) {
            values.put("delivery_ack_status", Integer.valueOf(2));
        } else if (msgOpt == 3) {
            values.put("display_ack_status", Integer.valueOf(2));
        } else {
            Log.e(TAG, "updateMessageByAckSent, invalid msgOpt: " + msgOpt);
            return 0;
        }
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, localMsgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        return SqlUtil.update(sContext, uri, values, null, null);
    }

    /**
     * update messages status by received status
     *
     * @param context Context
     * @param senderAccountId sender account ID
     * @param globalMessageId global message id
     * @param serviceType service type
     * @param receivedStatus received status
     * @return update count
     */
    public static int updateMessageByReceivedStatus(Context context, String senderAccountId,
            String globalMessageId, int serviceType, int receivedStatus) {
        // Returns 0 for a null context or an empty global id. Otherwise the number of rows changed
        // is returned either by updateMessageRevoke or by the plain update below.
        if (context == null || TextUtils.isEmpty(globalMessageId)) {
            Log.e(TAG, "updateMessageByReceivedStatus failed, invalid param");
            return 0;
        }

        Uri.Builder uriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
        uriBuilder.appendQueryParameter("userId", getUserId());

        String selection;
        String[] selectionArgs = null;
        ContentValues values = new ContentValues();
        // 1 raises delivery acknowledgement and 2 raises display acknowledgement, both to 2. 3
        // sets status 3, read 1 and msg_opt 4. Any other value is written straight into status.
        switch (receivedStatus) {
            case 1:
                values.put("delivery_ack_status", Integer.valueOf(2));
                Log.d(TAG, "updateMessageByReceivedStatus STATUS_DELIVERED");
                break;
            case 2:
                values.put("display_ack_status", Integer.valueOf(2));
                Log.d(TAG, "updateMessageByReceivedStatus STATUS_DISPLAYED");
                break;
            case 3:
                values.put("status", Integer.valueOf(receivedStatus));
                values.put("read", 1);
                values.put("msg_opt", 4);
                Log.i(TAG, "updateMessageByReceivedStatus STATUS_REVOKED serviceType:" + serviceType);
                // For service types 5 and 7 the revoke is restricted to the sender's account and
                // the validity window in updateMessageRevoke; other service types revoke every row
                // with the global id.
                if (serviceType == 5 || serviceType == 7) {
                    int count = updateMessageRevoke(context, values, senderAccountId, globalMessageId);
                    Log.i(TAG, "updateMessageByReceivedStatus STATUS_REVOKED count:" + count);
                    return count;
                }
                break;
            default:
                values.put("status", Integer.valueOf(receivedStatus));
                break;
        }
        // Every row sharing the global id is updated, which can include both an inbox and an
        // outbox copy.
        String whereClause = new StringBuilder().append("global_msg_id").append(QUERY_CONDITION).toString();
        selection = whereClause;
        selectionArgs = new String[]{globalMessageId};
        return SqlUtil.update(context, uriBuilder.build(), values, selection, selectionArgs);
    }

    /**
     * update message
     *
     * @param msgId message id
     * @param globalMsgId message next global id
     * @return update count
     */
    public static int updateMessageGlobalMsgId(long msgId, String globalMsgId) {
        // With an empty global id the ContentValues stay empty, and the provider receives an
        // update with nothing to set.
        Log.i(TAG, "updateMessageGlobalMsgId msgId: " + msgId + " globalMsgId: " + globalMsgId);
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(globalMsgId)) {
            values.put("global_msg_id", globalMsgId);
        }

        return SqlUtil.update(sContext, uri, values, null, null);
    }

    /**
     * Returns 0 when either id is empty, otherwise the number of rows changed.
     */
    private static int updateMessageRevoke(Context context, ContentValues values, String senderAccountId,
            String globalMessageId) {
        if (TextUtils.isEmpty(senderAccountId) || TextUtils.isEmpty(globalMessageId)) {
            Log.e(TAG, "updateMessageRevoke senderAccountId or globalMsgId is null");
            return 0;
        }

        Uri.Builder uriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
        uriBuilder.appendQueryParameter("userId", getUserId());
        String condition = new StringBuilder().append("account_id").append(QUERY_HEAD_CONDITION)
                .append("global_msg_id").append(QUERY_HEAD_CONDITION)
                .append("date_sent").append(GREATER_OR_EQUAL_CONDITION).toString();
        long currentTime = MessageSender.getServerCurrentTime();
        String selection;
        String[] selectionArgs;
        // With a valid server time, only rows sent within the validity period match. Example:
        // currentTime 1,000,000 and validity 120,000 give a threshold of "880000", so a row with
        // date_sent 900,000 is revoked and one with 850,000 is not.
        if (currentTime > 0) {
            selection = condition;
            selectionArgs = new String[]{senderAccountId, globalMessageId, null};

            long validityPeriod = SharedPreferencesUtils.getRevokeMsgValidityPeriod(context);
            Log.i(TAG, "updateMessageRevoke validityPeriod:" + validityPeriod + ", currentTime:" + currentTime);
            selectionArgs[2] = String.valueOf(currentTime - validityPeriod);
        } else {
            // Without a usable server time the date condition is dropped and any row matching
            // account and global id is revoked.
            Log.i(TAG, "updateMessageRevoke invalid serverCurrentTime");
            selection = new StringBuilder().append("account_id").append(QUERY_CONDITION).append(QUERY_AND_CONDITION)
                    .append("global_msg_id").append(QUERY_CONDITION).toString();
            selectionArgs = new String[]{senderAccountId, globalMessageId};
        }
        return SqlUtil.update(context, uriBuilder.build(), values, selection, selectionArgs);
    }

    /**
     * update messages status is deleted
     *
     * @param messageData message data without copy
     */
    public static void updateRecSysDeleteMessage(HwMessageData messageData) {
        // Applies the incoming message's option type to the message it references. A message
        // without a referenced global id is ignored.
        if (messageData == null || TextUtils.isEmpty(messageData.getRefGlobalMsgId())) {
            Log.e(TAG, "updateRecSysDeleteMessage messageData is null or msggroupId not match");
            return;
        }
        String messageRef = messageData.getRefGlobalMsgId();
        ContentValues values = new ContentValues();
        values.put("msg_opt", Integer.valueOf(messageData.getMsgOptionType()));
        // Rows already at msg_opt 4, and rows at msg_opt 6 that are already read, keep their
        // current option; every other row with the referenced global id is overwritten.
        String selection = "global_msg_id = ? AND (msg_opt != 4) AND (NOT (msg_opt = 6 AND read = 1))";
        String[] selectionArgs = new String[]{messageRef};

        Uri tempUri = MessageTable.Messages.CONTENT_URI;
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        Uri uri = builder.build();
        int count = SqlUtil.update(sContext, uri, values, selection, selectionArgs);
        Log.i(TAG, "updateRecSysDeleteMessage count : " + count);
    }

    /**
     * Add message fragments into DB
     *
     * @param context The  Context
     * @param dataList list of fragment data
     * @return content provider result
     */
    public ContentProviderResult[] addFragmentToDb(Context context, List<Bundle> dataList) {
        // Returns an empty array for a null context or list; null bundles inside the list are
        // skipped.
        Log.i(TAG, "addFragmentToDb. transform params to the demand form.");
        if (context == null) {
            return new ContentProviderResult[0];
        }
        if (dataList == null) {
            return new ContentProviderResult[0];
        }
        List<FragmentData> fragmentDataList = new ArrayList<>(1);
        for (Bundle bundle : dataList) {
            if (bundle == null) {
                continue;
            }
            FragmentData fragmentData = new FragmentData();
            fragmentData.setGlobalMsgId(bundle.getString("global_message_id"));
            fragmentData.setSourceMsgId(bundle.getString("fragment_source_msg_id"));
            fragmentData.setMessageSeqNum(bundle.getLong("message_seq"));
            fragmentData.setFragmentContent(bundle.getString("message_content"));
            fragmentData.setFileSize(bundle.getInt("fragment_file_size"));
            fragmentData.setFragmentOffset(bundle.getInt("fragment_offset"));
            fragmentData.setFragmentSize(bundle.getInt("fragment_size"));
            // The receive timestamp comes from the server clock at insertion time, not from the
            // bundle.
            fragmentData.setReceiveTimestamp(HwMsgManager.getServerCurrentTime());
            fragmentDataList.add(fragmentData);
        }
        // insertFragments returns null when the user id is empty or the batch fails, so callers
        // must handle both an empty array and null.
        return insertFragments(fragmentDataList, getUserId());
    }

    /**
     * Add the received message into inbox
     *
     * @param context Context
     * @param hwMessageData message data
     * @return message uri
     */
    public Uri addMessageToInbox(Context context, HwMessageData hwMessageData) {
        // Returns the new row's URI, or null for null input, an empty account, an unknown content
        // type or a failed insert.
        if (context == null || hwMessageData == null) {
            Log.e(TAG, "addMessageToInbox param is null.");
            return null;
        }
        // The row is created with type MESSAGE_TYPE_INBOX, which makes insertSentTextMessage write
        // to the inbox URI.
        MessageData messageData = new MessageData(hwMessageData.getTextContent(), MESSAGE_TYPE_INBOX);
        fillMessageData(messageData, hwMessageData);
        // Performs the same share-info copy as addShareSysMsgToOutboxCommon.
        if (hwMessageData.getMsgContentType() == 19) {
            ShareInfo shareInfoFromHwMsg = hwMessageData.getShareInfo();
            if (shareInfoFromHwMsg == null) {
                Log.e(TAG, "system share without share info.");
            } else {
                messageData.getShareInfo().setShareTitle(shareInfoFromHwMsg.getShareTitle());
                messageData.getShareInfo().setShareUrl(shareInfoFromHwMsg.getShareUrl());
                messageData.getShareInfo().setQuickPlayUrl(shareInfoFromHwMsg.getQuickPlayUrl());
            }
        }
        return insertMessageIntoDb(messageData, getUserId());
    }

    /**
     * add message to outbox
     *
     * @param context The  Context
     * @param hwMessageData message data
     * @return message URI
     */
    public Uri addMessageToOutbox(Context context, HwMessageData hwMessageData) {
        // Returns null for null input; otherwise it returns the insert result, which can also be
        // null.
        if (context == null || hwMessageData == null) {
            return null;
        }
        Log.d(TAG, "addMessageToOutbox");
        MessageData messageData = new MessageData(hwMessageData.getTextContent(), MESSAGE_TYPE_QUEUED);
        // The server time is written back into the caller's HwMessageData, so the caller sees the
        // same date as the stored row.
        long msgTime = HwMsgManager.getServerCurrentTime();
        hwMessageData.setMsgTime(msgTime);

        addMessageToOutboxCommon(context, hwMessageData, messageData);
        // Status is set after the common copy, which never sets it, so queued rows always start at
        // 32 (MESSAGE_STATUS_PENDING).
        messageData.setStatus(32);
        return insertMessageIntoDb(messageData, getUserId());
    }

    /**
     * add message to outbox common data
     *
     * @param context The  Context
     * @param hwMessageData message data exclude deep copy
     * @param messageData message data
     */
    public void addMessageToOutboxCommon(Context context, HwMessageData hwMessageData, MessageData messageData) {
        // Fills messageData from an outgoing message without setting status or the final type,
        // which the calling add method decides. Does nothing if any argument is null.
        if (context == null || hwMessageData == null || messageData == null) {
            return;
        }
        Log.d(TAG, "addMessageToOutboxCommon");
        String senderAccountId = hwMessageData.getSenderAccountId();
        // A message without a sender account id is attributed to the local account from
        // preferences.
        if (TextUtils.isEmpty(senderAccountId)) {
            senderAccountId = getUserId();
        }
        String recipient = hwMessageData.getRecipient();
        // Only service type 7 with multi-device flag 1 stores the group id as recipient; other
        // type-7 messages keep getRecipient().
        if (hwMessageData.getMsgServiceType() == 7) {
            if (hwMessageData.getMultiDeviceFlag() == 1) {
                recipient = hwMessageData.getMsgGroupId();
            }
        }

        messageData.setThreadId(hwMessageData.getThreadId());
        messageData.setAddress(hwMessageData.getSender());
        messageData.setAccountId(senderAccountId);
        messageData.setNumber(hwMessageData.getSenderPhoneNumber());
        messageData.setRecipient(recipient);
        messageData.setRecipientPhoneNumber(hwMessageData.getRecipientPhoneNumber());
        messageData.setRecipientAccountId(hwMessageData.getRecipientAccountId());
        messageData.setDate(hwMessageData.getMsgTime());
        messageData.setSentDate(hwMessageData.getMsgTime());
        // Outgoing rows are marked read; addSentMessageToOutbox overrides this with the message's
        // own value.
        messageData.setRead(1);
        messageData.setGlobalMsgId(hwMessageData.getGlobalMsgId());
        messageData.setRefGlobalMsgId(hwMessageData.getRefGlobalMsgId());
        messageData.setContentType(hwMessageData.getMsgContentType());
        messageData.setMsgOpType(hwMessageData.getMsgOptionType());
        messageData.setMsgServiceType(hwMessageData.getMsgServiceType());
        messageData.setAtMemberList(hwMessageData.getJsonAtAccounts());
        messageData.setSendType(hwMessageData.getSendType());
        messageData.setMsgSeq(hwMessageData.getMsgSeq());
        // Outbound rows store the recipient's device type in device_type, the opposite of
        // fillMessageData.
        messageData.setDeviceType(hwMessageData.getRecipientDevType());
        messageData.setChatType(hwMessageData.getChatType());
        messageData.setDeliveryAckStatus(hwMessageData.getDeliveryEnable() == 0 ? 0 : 1);
        messageData.setDisplayAckStatus(hwMessageData.getDisplayEnable() == 0 ? 0 : 1);
        messageData.setMsgSignature(hwMessageData.getBase64MsgSignature());
        messageData.setPubKeySignature(hwMessageData.getBase64SignatureByCloud());
        messageData.setNotifyControl(hwMessageData.getNotifyControl());
        messageData.setExtParams(hwMessageData.getExtParams());
        messageData.setMsgControl(hwMessageData.getMsgControl());
        messageData.setExtraMsg(hwMessageData.getExtraMsg());
        messageData.setVoiceTranslation(hwMessageData.getVoiceTranslation());

        // Story fields are copied only for option type 11, the same rule handleAddToInboxForStory
        // applies inbound.
        if (hwMessageData.getMsgOptionType() == 11) {
            Log.d(TAG, "addMessageToOutbox, insert story topic_id");
            messageData.setStroyTopicId(hwMessageData.getStoryTopicId());
            messageData.setStroyCommentId(hwMessageData.getStoryCommentId());
            messageData.setStoryCommentText(hwMessageData.getStoryCommentText());
        }

        addShareSysMsgToOutboxCommon(hwMessageData, messageData);
    }

    /**
     * add sent message to outbox
     *
     * @param context The  Context
     * @param hwMessageData message data
     * @return message URI
     */
    public Uri addSentMessageToOutbox(Context context, HwMessageData hwMessageData) {
        // Returns null for null input; the row is written with type MESSAGE_TYPE_OUTBOX and
        // therefore goes to the sent URI.
        if (context == null || hwMessageData == null) {
            return null;
        }
        Log.d(TAG, "addSentMessageToOutbox");
        MessageData messageData = new MessageData(hwMessageData.getTextContent(), MESSAGE_TYPE_OUTBOX);
        addMessageToOutboxCommon(context, hwMessageData, messageData);
        // Sent rows start at status 0 (MESSAGE_STATUS_COMPLETE), and the read flag from the
        // message replaces the 1 set by the common copy.
        messageData.setStatus(0);
        messageData.setRead(hwMessageData.getRead());
        return insertMessageIntoDb(messageData, getUserId());
    }

    /**
     * Delete fragments by source message id
     *
     * @param sourceMsgId The source message id.
     * @return The number of delete fragment.
     */
    public int deleteFragmentsBySourceId(String sourceMsgId) {
        // Returns the number of fragment rows deleted, or 0 when the account id is empty.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteFragmentsBySourceId, builder is null.");
            return 0;
        }
        return SqlUtil.delete(sContext, builder.build(),
                new StringBuilder().append("source_msg_id").append(QUERY_CONDITION).toString(),
                new String[]{sourceMsgId});
    }

    /**
     * Delete messages by global message id
     *
     * @param globalMsgId global message ID
     */
    public void deleteMessagesByMessageGlobalMsgId(String globalMsgId) {
        // The single id is wrapped in a list so getColumnValueIn builds its IN clause; values are
        // embedded in the clause, so no selection arguments are passed.
        Log.i(TAG, "deleteMessagesByMessageGlobalMsgId : " + globalMsgId);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteMessagesByMessageIds, builder is null.");
            return;
        }
        List<String> idList = new ArrayList<>();
        idList.add(globalMsgId);
        StringBuilder sb = SqlUtil.getColumnValueIn("global_msg_id", idList);
        String str = sb != null ? sb.toString() : null;
        SqlUtil.delete(sContext, builder.build(), str, null);
    }

    /**
     * deleteMessagesByMessageIds
     *
     * @param msgIds message id list
     */
    public void deleteMessagesByMessageIds(long[] msgIds) {
        // msgIds must be non-null and non-empty; the first element is read for the log line before
        // any other check.
        Log.d(TAG, "deleteMessagesByMessageIds----> " + msgIds[0]);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteMessagesByMessageIds, builder is null.");
            return;
        }

        // The ids are written into an IN clause on _id, so the delete needs no selection
        // arguments.
        String str = SqlUtil.getColumnValueIn("_id", msgIds).toString();
        SqlUtil.delete(sContext, builder.build(), str, null);
    }

    /**
     * deleteMessagesWithoutDeleteFile
     *
     * @param msgIds message id list
     */
    public void deleteMessagesWithoutDeleteFile(long[] msgIds) {
        // Null or empty input returns without any provider call.
        if (msgIds == null || msgIds.length == 0) {
            return;
        }
        Log.d(TAG, "deleteMessagesWithoutDeleteFile, messageId is " + msgIds[0]);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteMessagesWithoutDeleteFile, builder is null.");
            return;
        }
        // Differs from deleteMessagesByMessageIds only by this fileDeleteFlag=false parameter,
        // which the provider receives with the delete.
        builder.appendQueryParameter("fileDeleteFlag", "false");
        String messageDataIDStr = SqlUtil.getColumnValueIn("_id", msgIds).toString();
        SqlUtil.delete(sContext, builder.build(), messageDataIDStr, null);
    }

    /**
     * delete thread by thread id.
     *
     * @param threadIds The ids of thread to be deleted
     * @return Count of threads deleted
     */
    public int deleteThreadByThreadIds(long[] threadIds) {
        // Returns the number of thread rows deleted as reported by the provider, or 0 when the
        // account id is empty.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "deleteThreadByThreadIds, builder is null.");
            return 0;
        }
        String idStr = SqlUtil.getColumnValueIn("_id", threadIds).toString();
        int result = SqlUtil.delete(sContext, builder.build(), idStr, null);
        Log.i(TAG, "deleteThreadByThreadIds, delete result: " + result);
        return result;
    }

    /**
     * queryLastMessageIdInThread
     *
     * @param threadId threadId
     * @return long
     */
    public long getLastMessageIdInThread(long threadId) {
        // Returns the highest local id among non-draft messages in the thread, or -1 when there is
        // none or the query fails.
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        String[] projection = {"_id"};
        StringBuilder queryPart = new StringBuilder();
        // The thread id and draft type are embedded in the text. Example: thread 42 produces
        // "thread_id = 42 AND type != 3".
        queryPart.append("thread_id").append(QUERY_EQU_CONDITION).append(threadId);
        queryPart.append(QUERY_AND_CONDITION);
        queryPart.append("type").append(QUERY_NO_CONDITION).append(MESSAGE_TYPE_DRAFT);
        String selection = queryPart.toString();
        // Sorting by _id descending makes the first row the most recently inserted message.
        String sortOrder = "_id DESC";
        Cursor cursor = null;
        long messageId = -1;
        try {
            cursor = sContext.getContentResolver().query(builder.build(),
                    projection, selection, null, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                messageId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (SQLException exception) {
            Log.e(TAG, "getLastMessageIdInThread SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "getLastMessageIdInThread SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return messageId;
    }

    /**
     * Insert the send message to DB
     *
     * @param messageData new message
     * @param userId user ID
     * @return content URI
     */
    public Uri insertMessageIntoDb(MessageData messageData, String userId) {
        // Returns null for a null message or an empty user id; otherwise the result depends on the
        // content type below.
        Uri contentUri = null;
        if (messageData == null) {
            return null;
        }
        if (!checkUserId(userId)) {
            return null;
        }

        int msgContentType = messageData.getContentType();
        // Content types that HiImConstants rejects are still inserted as a plain row, so this
        // check never blocks storage.
        if (!HiImConstants.isValidMessageType(msgContentType, messageData.getMsgOpType())) {
            Log.i(TAG, "insertMessageIntoDb is illegal msg just insert to db");
            return insertSentTextMessage(messageData, userId);
        }

        // Types 1, 11, 22 and 12 insert only the message row; 19 also adds a share row; other
        // types are inserted only if AdvancedCommonUtils accepts them.
        switch (msgContentType) {
            case 1:
                contentUri = insertSentTextMessage(messageData, userId);
                break;
            case 11:
            case 22:
                contentUri = insertSentTextMessage(messageData, userId);
                break;
            case 12:
                contentUri = insertSentTextMessage(messageData, userId);
                break;
            // The share row is written only after the message insert succeeds, because it needs
            // the new row's id.
            case 19:
                contentUri = insertSentTextMessage(messageData, userId);
                if (contentUri != null) {
                    long messageDataId = 0;
                    try {
                        messageDataId = ContentUris.parseId(contentUri);
                    } catch (NumberFormatException error) {
                        Log.e(TAG, "insertMessageIntoDb parseId error " + error.getMessage());
                    }

                    insertShareInfoToDb(messageData, messageDataId, userId);
                }
                break;
            // An unrecognised type that is not a new-pipeline type is skipped, so the method
            // returns null without writing anything.
            default:
                if (!AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType, messageData.getBody())) {
                    Log.w(TAG, "insertMessageIntoDb: Unknown message content type.");
                    break;
                } else {
                    return insertSentTextMessage(messageData, userId);
                }
        }

        return contentUri;
    }

    /**
     * Query all fragments in DB
     *
     * @return cursor
     */
    public Cursor queryAllFragments() {
        // Returns an open cursor over every fragment for the account; the caller owns it and must
        // close it.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "queryAllFragments, builder is null.");
            return null;
        }
        return SqlUtil.query(sContext, builder.build(), null, null, null);
    }

    /**
     * query all threads
     *
     * @return Collection of sorted conversations
     */
    public List<ThreadData> queryAllThreadsOrderByDate() {
        // Returns an empty list when the account id is empty.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryAllThreadsOrderByDate, builder is null.");
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(), null, null, null, null);
        } catch (SQLException exception) {
            Log.e(TAG, "queryAllThreadsOrderByDate SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "queryAllThreadsOrderByDate SecurityException");
        }
        // The cursor is null after a caught exception and is passed on unchanged for ThreadData to
        // convert.
        return ThreadData.convertToThreadList(cursor);
    }

    /**
     * Get file info by original file sha256.
     *
     * @param originalFileHash origin hash code
     * @param isAssist is assist type
     * @return Bundle file data
     */
    public Bundle queryFileInfoCopiedPathBySha256(final String originalFileHash, final boolean isAssist) {
        // Returns an empty Bundle when no record matches; callers check for the BUNDLE_FILE_PATH
        // key.
        Log.i(TAG, "queryFileInfoCopiedPathBySha256 originalSha256 "
                + originalFileHash + " shouldCompress " + isAssist);
        Bundle bundle = new Bundle();
        // try-with-resources closes the cursor and accepts a null resource, which covers the null
        // returned by getFileInfoByHashCode.
        try (Cursor cursor = getFileInfoByHashCode(originalFileHash, isAssist)) {
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndex("file_local_path"));
                String thumbPath = cursor.getString(cursor.getColumnIndex("thumb_local_path"));
                String thumbHashCode = cursor.getString(cursor.getColumnIndex("thumb_hash_code"));
                String compressedHashCode = cursor.getString(cursor.getColumnIndex("compressed_hash_code"));
                int height = cursor.getInt(cursor.getColumnIndex("thumb_height"));
                // Stored thumb_width is exposed under BUNDLE_THUMB_WIDE, and file_size under
                // BUNDLE_COMPRESSED_FILE_SIZE.
                int thumbWide = cursor.getInt(cursor.getColumnIndex("thumb_width"));
                long compressedFileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
                bundle.putString(BUNDLE_FILE_PATH, filePath);
                bundle.putString(BUNDLE_THUMB_PATH, thumbPath);
                bundle.putString(BUNDLE_THUMB_HASH_CODE, thumbHashCode);
                bundle.putString(BUNDLE_COMPRESSED_HASH_CODE, compressedHashCode);
                bundle.putInt(BUNDLE_THUMB_HEIGHT, height);
                bundle.putInt(BUNDLE_THUMB_WIDE, thumbWide);
                bundle.putLong(BUNDLE_COMPRESSED_FILE_SIZE, compressedFileSize);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryFileInfoCopiedPathBySha256, SQLException");
        }
        return bundle;
    }

    /**
     * Query fragment by source message id
     *
     * @param sourceMsgId The source message id
     * @return list of fragment
     */
    public List<Bundle> queryFragmentBySourceMsgId(String sourceMsgId) {
        // Returns the fragments for one source message as Bundles, or an empty list when the
        // account id is empty.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Fragment.getContentUri(), getUserId());
        if (builder == null) {
            Log.e(TAG, "queryFragmentBySourceMsgId, builder is null.");
            return Collections.emptyList();
        }
        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows whose source id is literally that string.
        Cursor cursor = SqlUtil.query(sContext,
                builder.build(),
                null,
                new StringBuilder().append("source_msg_id").append(QUERY_CONDITION).toString(),
                new String[]{String.valueOf(sourceMsgId)});

        // convertToBundleList closes the cursor, so nothing here needs a finally block.
        return convertToBundleList(cursor);
    }

    /**
     * query message in conversation
     *
     * @param threadId thread ID
     * @param limit limit
     * @return Collection of messages in the session
     */
    public List<MessageData> queryMessageByThreadOrderByDate(long threadId, int limit) {
        // Queries the message-and-file view for one thread, newest date first, and returns the
        // converted list.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryMessageByThreadOrderByDate, builder is null.");
            return Collections.emptyList();
        }
        // The row limit travels as a URI query parameter rather than in the sort order.
        builder.appendQueryParameter("limit", String.valueOf(limit));
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(),
                    null,
                    new StringBuilder().append("thread_id").append(QUERY_CONDITION).toString(),
                    new String[]{String.valueOf(threadId)},
                    "date DESC");
        } catch (SQLException exception) {
            Log.e(TAG, "queryMessageByThreadOrderByDate SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "queryMessageByThreadOrderByDate SecurityException");
        }
        // The cursor may be null after a caught exception and is handed to MessageData for
        // conversion.
        return MessageData.convertToMessageList(cursor);
    }

    /**
     * query thread id
     *
     * @param phoneNumber recipient phone number
     * @return thread id
     */
    public long queryThreadIdByRecipientPhoneNumber(String phoneNumber) {
        // Returns -1 for an empty number, an empty account id, no match, or a query error.
        if (TextUtils.isEmpty(phoneNumber)) {
            return -1;
        }

        long result = -1;
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryThreadIdByRecipientPhoneNumber, builder is null.");
            return -1;
        }

        String selection = new StringBuilder().append("recipient_number").append(QUERY_CONDITION).toString();
        String[] selectionArgs = new String[]{phoneNumber};
        String[] projection = {"_id"};
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(), projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryThreadIdByRecipientPhoneNumber SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "queryThreadIdByRecipientPhoneNumber SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * query All unread messages in thread
     *
     * @param threadId thread ID
     * @param threadType thread type
     * @return latest message in collection of unread messages in the thread
     */
    public HwMessageData queryUnreadMessagesByThread(long threadId, int threadType) {
        // Returns the newest matching message through getResultDataFromCursor, or null when
        // nothing matches or the account id is empty.
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getUserId());
        if (builder == null) {
            Log.e(TAG, "queryUnreadMessagesByThread, builder is null.");
            return null;
        }
        HwMessageData result = null;
        String[] selectionArgs;
        String selection;
        String[] projection = {"_id", "thread_id", "msg_seq", "msg_service_type", "recv_address"};
        String sortOrder;
        // Thread type 50 selects rows of type 1 or content type 29, newest _id first, as
        // "thread_id = ? AND  ( type = ? OR content_type = ? ) ". Other thread types select only
        // type 1 rows, highest msg_seq first.
        if (threadType == 50) {
            selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(1), String.valueOf(29)};
            StringBuilder queryPart = new StringBuilder();
            queryPart.append("thread_id").append(QUERY_CONDITION).append(QUERY_AND_CONDITION);
            queryPart.append(LEFT_PARENTHESIS);
            queryPart.append("type").append(QUERY_OR_CONDITION);
            queryPart.append("content_type").append(QUERY_CONDITION).append(RIGHT_PARENTHESIS);
            selection = queryPart.toString();
            sortOrder = "_id DESC";
        } else {
            selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(1)};
            StringBuilder queryPart = new StringBuilder();
            queryPart.append("thread_id").append(QUERY_CONDITION).append(QUERY_AND_CONDITION);
            queryPart.append("type").append(QUERY_CONDITION);
            selection = queryPart.toString();
            sortOrder = "msg_seq DESC";
        }
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(builder.build(),
                    projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                // getResultDataFromCursor runs while the cursor is open; finally closes it
                // afterwards.
                result = getResultDataFromCursor(cursor);
            } else {
                Log.d(TAG, "queryUnreadMessagesByThread, cursor is null.");
            }
        } catch (SQLException exception) {
            Log.e(TAG, "queryUnreadMessagesByThread SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "queryUnreadMessagesByThread SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * update message before resend
     *
     * @param msgId message id
     * @param status message status
     * @param msgType message type
     * @return update count
     */
    public int updateMessageForResend(long msgId, int status, int msgType) {
        // Resets a message for a retry: status is always written, type unless it is -1, and both
        // date columns move to the current server time.
        Uri tempUri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId);
        Uri.Builder builder = tempUri.buildUpon();
        builder.appendQueryParameter("userId", getUserId());
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        if (msgType != INVALID_MESSAGE_TYPE) {
            values.put("type", Integer.valueOf(msgType));
        }
        // Date and date_sent get the same timestamp, so the retried message sorts by the retry
        // time.
        long msgTime = HwMsgManager.getServerCurrentTime();
        values.put("date", Long.valueOf(msgTime));
        values.put("date_sent", Long.valueOf(msgTime));
        return SqlUtil.update(sContext, builder.build(), values, null, null);
    }

    /**
     * update thread timeStamp
     *
     * @param threadId thread ID
     */
    public void updateTimeInThreadTable(long threadId) {
        // Non-positive ids are ignored, which covers INVALID_THREAD_ID (-1) and the 0 that
        // queryThreadId returns when no thread is found.
        if (threadId <= 0) {
            return;
        }
        Uri tempUri = MessageTable.Threads.CONTENT_URI;
        Uri.Builder builder = tempUri.buildUpon().appendQueryParameter("userId", getUserId());
        // The id is embedded in the selection text, for example "_id = 42", so no selection
        // arguments are passed.
        String selection = new StringBuilder().append("_id").append(QUERY_EQU_CONDITION).append(threadId).toString();
        ContentValues values = new ContentValues();
        values.put("date", Long.valueOf(HwMsgManager.getServerCurrentTime()));
        SqlUtil.update(sContext, builder.build(), values, selection, null);
    }
}
