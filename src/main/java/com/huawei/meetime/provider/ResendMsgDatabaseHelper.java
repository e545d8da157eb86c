/*
 * Keeps a persistent queue of messages waiting to be resent, stored as JSON rows under one shared
 * key in the config table of the message content provider, plus an in-memory map from
 * "msgId-optType" to each row's _id. insertResendMsg adds a row unless its key is already known,
 * then rebuilds the map through cacheAllResendMsg, which also deletes duplicate rows. The two send
 * listeners built in init react to text and media send results by calling onMessageResent. That
 * call drops the matching row and map entry, and unregisters both listeners once the queue is
 * empty. Static helpers read and write config rows scoped to the current user id through a userId
 * query parameter; they also keep a relogin counter and mark message rows as failed.
 */
package com.huawei.meetime.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ResendMsgDatabaseHelper
 *
 */
public class ResendMsgDatabaseHelper {
    /**
     * Config key shared by every pending resend row; rows under it are told apart only by their
     * _id and the JSON in str_value.
     */
    private static final String KEY_RESEND_MSG = "resend_msg";

    /**
     * Config key of the single row whose int_value holds the relogin counter.
     */
    private static final String KEY_RELOGIN_TIMES = "relogin_times";

    /**
     * Not-found marker returned by lookups, and also written as int_value for resend rows, where
     * that column carries nothing.
     */
    private static final int INVALID_INT = -1;

    private static final String TAG = "ResendMsgDatabaseHelper";

    /**
     * Joins msgId and optType into the cache key, e.g. msgId 42 and optType 3 give "42-3"; the
     * listeners, insertResendMsg, onContactBlocked and cacheAllResendMsg all build keys this way,
     * so they must stay in the same format.
     */
    public static final String DIVIDER = "-";

    private HwMsgManager.OnMessageSentListener msgSentListener;

    private HwMtsManager.SendStatusCallback mediaMsgSentListener;

    /**
     * Maps each cache key to the config row _id holding it; rebuilt wholesale by
     * cacheAllResendMsg, trimmed by deleteResendMsg and emptied by deleteAllResendMsg.
     */
    private ConcurrentHashMap<String, Integer> resendMsgs;

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static ResendMsgDatabaseHelper sSingleton;

    /**
     * Private so the only instance comes from getInstance; init builds the map and both listeners
     * once, before any getter can hand them out.
     */
    private ResendMsgDatabaseHelper() {
        init();
    }

    /**
     * One pending resend entry, serialized whole into str_value; the id field is not reliable from
     * JSON and is overwritten with the row's _id when rows are read back in cursorToResendMsg.
     */
    public static class ResendMsg {
        private int id;

        private int contentType;

        private int optType;

        private long msgId;

        private String globalMsgId;

        private long threadId;

        private String fileStatus;

        /**
         * getContentType
         *
         * @return int
         */
        public int getContentType() {
            return contentType;
        }

        public String getFileStatus() {
            return fileStatus;
        }

        /**
         * getGlobalMsgId
         *
         * @return String
         */
        public String getGlobalMsgId() {
            return globalMsgId;
        }

        /**
         * getId
         *
         * @return int
         */
        public int getId() {
            return id;
        }

        /**
         * getMsgId
         *
         * @return long
         */
        public long getMsgId() {
            return msgId;
        }

        /**
         * getOptType
         *
         * @return int
         */
        public int getOptType() {
            return optType;
        }

        /**
         * getThreadId
         *
         * @return long
         */
        public long getThreadId() {
            return threadId;
        }

        /**
         * setContentType
         *
         * @param contentTypeIn contentTypeIn
         */
        public void setContentType(int contentTypeIn) {
            this.contentType = contentTypeIn;
        }

        public void setFileStatus(String fileStatus) {
            this.fileStatus = fileStatus;
        }

        /**
         * setGlobalMsgId
         *
         * @param globalMsgIdIn globalMsgIdIn
         */
        public void setGlobalMsgId(String globalMsgIdIn) {
            this.globalMsgId = globalMsgIdIn;
        }

        /**
         * setId
         *
         * @param idIn idIn
         */
        public void setId(int idIn) {
            this.id = idIn;
        }

        /**
         * setMsgId
         *
         * @param msgIdIn msgIdIn
         */
        public void setMsgId(long msgIdIn) {
            this.msgId = msgIdIn;
        }

        /**
         * setOptType
         *
         * @param optTypeIn optTypeIn
         */
        public void setOptType(int optTypeIn) {
            this.optType = optTypeIn;
        }

        /**
         * setThreadId
         *
         * @param threadIdIn threadIdIn
         */
        public void setThreadId(long threadIdIn) {
            this.threadId = threadIdIn;
        }
    }

    /**
     * delete config table
     *
     * @param key key
     * @return result
     */
    public static int deleteConfigTable(String key) {
        // An empty key or no current user id deletes nothing and returns 0; deleting by key
        // removes every row with that key, so KEY_RESEND_MSG wipes the whole queue at once.
        if (TextUtils.isEmpty(key) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "deleteConfigTable invalid param");
            return 0;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String selection = "key = ?";
        String[] selectionArgs = {key};
        int result = 0;
        try {
            // Holds the number of rows the provider reports deleted; it stays 0 when one of the
            // caught exceptions is thrown.
            result = AppHolder.getInstance().getContext().getContentResolver().delete(
                    uriBuilder.build(), selection, selectionArgs);
            LogUtils.info(TAG, "deleteConfigTable, result:" + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteConfigTable update failed.");
        }
        return result;
    }

    /**
     * delete config table
     *
     * @param id id
     * @return result
     */
    public static int deleteConfigTable(int id) {
        // Deletes a single row by its _id, which is how one queued resend entry is dropped without
        // touching the others under the shared key.
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "deleteConfigTable invalid param");
            return 0;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        int result = 0;
        try {
            result = AppHolder.getInstance().getContext().getContentResolver().delete(
                    uriBuilder.build(), selection, selectionArgs);
            LogUtils.info(TAG, "deleteConfigTable, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteConfigTable update failed.");
        }
        return result;
    }

    /**
     * notify message resent
     *
     * @param databaseHelper databaseHelper
     * @param key            key
     */
    public static void notifyMessageResent(ResendMsgDatabaseHelper databaseHelper, String key) {
        // Static bridge that lets the anonymous listeners in init reach the private
        // onMessageResent of the instance they belong to.
        databaseHelper.onMessageResent(key);
    }

    /**
     * Only emptiness is checked, so both null and an empty id fail and make callers skip their
     * provider call.
     */
    public static boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * Builds a message for resending from the current row of a messages-table cursor; every column
     * is read through CursorHelperKt with a fallback of 0, 0L or an empty string.
     */
    private HwMessageData cursorToMessageData(long msgId, Cursor cursor) {
        int msgServiceType = CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("msg_service_type"), 0);
        String globalMsgId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("global_msg_id"), "");
        int recipientType = CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("device_type"), 0);
        String address = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("address"), "");
        String accountId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("account_id"), "");
        String recipientNumber = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("number"), "");
        String recvAddress = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("recv_address"), "");
        String receiverAccountId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("recv_account_id"), "");

        HwMessageData hwMessageData = new HwMessageData();
        // set msg service type
        hwMessageData.setMsgServiceType(msgServiceType);
        // set id
        hwMessageData.setMsgId(msgId);
        // set global msg id
        hwMessageData.setGlobalMsgId(globalMsgId);
        // set recipient device type
        hwMessageData.setRecipientDevType(recipientType);
        // set recipient
        hwMessageData.setRecipient(address);
        // The row's address and account columns become the recipient fields, while the
        // recv_address and recv_account_id columns below are set as the sender.
        hwMessageData.setRecipientAccountId(accountId);
        hwMessageData.setRecipientPhoneNumber(recipientNumber);
        hwMessageData.setSender(recvAddress);
        hwMessageData.setSenderAccountId(receiverAccountId);

        String senderNumber = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("recv_number"), "");
        long threadId = CursorHelperKt.getLongSafely(
                cursor, cursor.getColumnIndex("thread_id"), 0L);
        // An empty recv_number falls back to the phone number saved in shared preferences, so the
        // sender number is not left blank.
        hwMessageData.setSenderPhoneNumber(TextUtils.isEmpty(senderNumber)
                ? SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext()) : senderNumber);
        hwMessageData.setThreadId(threadId);
        hwMessageData.setMsgTime(CursorHelperKt.getLongSafely(
                cursor, cursor.getColumnIndex("date_sent"), 0L));
        return hwMessageData;
    }

    /**
     * Precondition: the cursor is already on its first row; the do-while reads the current row
     * before moving, so the first row is not skipped. Rows whose JSON does not parse to an object
     * are dropped from the list.
     */
    private void cursorToResendMsg(List<ResendMsg> list, Cursor cursor) {
        ResendMsg resendMsg;
        do {
            String strValue = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("str_value"), "");
            resendMsg = JsonUtils.fromJson(strValue, ResendMsg.class);
            if (resendMsg != null) {
                // Falls back to -1 when _id cannot be read.
                resendMsg.setId(CursorHelperKt.getIntSafely(
                        cursor, cursor.getColumnIndex("_id"), -1));
                list.add(resendMsg);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Read from shared preferences on every call, so a change of user takes effect on the next
     * provider operation.
     */
    private static String getCurrentUserId() {
        return SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
    }

    /**
     * get instance
     *
     * @return ResendMsgDatabaseHelper
     */
    public static synchronized ResendMsgDatabaseHelper getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (sSingleton == null) {
            sSingleton = new ResendMsgDatabaseHelper();
        }
        return sSingleton;
    }

    /**
     * An empty user id yields the bare URI builder without the userId parameter; most callers
     * check the id beforehand, but queryMessageDataByMsgId does not.
     */
    private static Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("userId", userId);
            return uriBuilder;
        }
        return uri.buildUpon();
    }

    private void init() {
        // The listeners are only exposed through the getters and registered by callers; this class
        // unregisters them in onMessageResent once the queue is empty.
        resendMsgs = new ConcurrentHashMap<>();
        msgSentListener = new HwMsgManager.OnMessageSentListener() {
            @Override
            public void onMessageSendFailed(long id, int errorType, Bundle bundle) {
                // Reads the operation type from the bundle, defaulting to 0; failure and success
                // below both remove the entry, so a failed send is not requeued by this listener.
                int optType = BundleHelper.getInt(bundle, "message_operation_ype", 0);
                LogUtils.info(TAG, "MsgResendJobService msg need to resend, msgId:" + id + ",optType:" + optType);
                // Same key format as insertResendMsg, so a matching queued entry is found by
                // queryConfigIdByKey.
                String mapKey = id + DIVIDER + optType;
                ResendMsgDatabaseHelper.notifyMessageResent(ResendMsgDatabaseHelper.this, mapKey);
            }

            @Override
            public void onMessageSent(long id, Bundle bundle) {
                int optType = BundleHelper.getInt(bundle, "message_operation_ype", 0);
                LogUtils.info(TAG, "Message resend success msgId:" + id + ",optType:" + optType);
                String mapKey = id + DIVIDER + optType;
                ResendMsgDatabaseHelper.notifyMessageResent(ResendMsgDatabaseHelper.this, mapKey);
            }
        };

        mediaMsgSentListener = new HwMtsManager.SendStatusCallback() {
            @Override
            public void onFileProcessStatusChange(StatusInfo statusInfo) {
                // Without message data there is no id to build a key from, so the event is
                // ignored.
                if (statusInfo == null || statusInfo.getMsgData() == null) {
                    LogUtils.error(TAG, "file progress status para error");
                    return;
                }

                String key;
                FileStatus fileStatus = statusInfo.getFileStatus();
                MessageData messageData = statusInfo.getMsgData();
                LogUtils.info(TAG, "media message sending, msgId " + messageData.getId()
                        + ", " + fileStatus);

                if (fileStatus == null) {
                    return;
                }

                // Ids of zero or below cannot match a queued entry, so the event is ignored.
                if (messageData.getId() > 0) {
                    key = messageData.getId() + DIVIDER + messageData.getMsgOpType();
                } else {
                    return;
                }

                // Only a success or a send-error status removes the entry; any other intermediate
                // status leaves it queued until a final status arrives.
                if (fileStatus == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
                    ResendMsgDatabaseHelper.notifyMessageResent(ResendMsgDatabaseHelper.this, key);
                }

                if (FileStatus.isFileTransStateSendError(fileStatus)) {
                    ResendMsgDatabaseHelper.notifyMessageResent(ResendMsgDatabaseHelper.this, key);
                }
            }

            @Override
            public void onUploadProgress(ProgressInfo progressInfo) {
            }
        };
    }

    /**
     * insert config table
     *
     * @param key      key
     * @param strValue strValue
     * @param intValue intValue
     */
    public static void insertConfigTable(String key, String strValue, int intValue) {
        // Same guard as the other config helpers: nothing is written without a key and a current
        // user id.
        if (TextUtils.isEmpty(key) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertConfigTable invalid param");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        // A null strValue leaves str_value out of the insert entirely; the relogin row is created
        // this way with only int_value set.
        if (strValue != null) {
            values.put("str_value", strValue);
        }
        values.put("int_value", intValue);
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        if (uriBuilder != null) {
            try {
                Uri resultUrl = AppHolder.getInstance().getContext().getContentResolver().insert(
                        uriBuilder.build(), values);
                if (resultUrl != null) {
                    LogUtils.info(TAG, "insertConfigTable success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertConfigTable insert failed.");
            }
        }
    }

    /**
     * The row is deleted before the queue is re-queried, so the emptiness check sees it gone. When
     * the key is unknown nothing is deleted, but both listeners are still unregistered if the
     * queue is already empty.
     */
    private void onMessageResent(String key) {
        int id = queryConfigIdByKey(key);
        if (id != INVALID_INT) {
            // remove resent msg from map and database
            deleteResendMsg(id, key);
        }
        // all sent msgs are removed, unregister listener for sent info
        List<ResendMsg> msgs = queryResendMsg();
        if (CollectionHelper.isEmpty(msgs)) {
            HwMsgManager.unsetOnMessageSentListener(msgSentListener);
            HwMtsManager.getInstance().removeSendStatusCallback(mediaMsgSentListener);
        }
    }

    /**
     * An empty key returns -1. A cache miss triggers a full reload from the table before giving
     * up, so rows stored before the map was filled (for example after the process restarts) are
     * still found.
     */
    private int queryConfigIdByKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            Integer cachedId = resendMsgs.get(key);
            if (cachedId != null) {
                return cachedId;
            } else {
                cacheAllResendMsg();
                int id = resendMsgs.getOrDefault(key, INVALID_INT);
                return id;
            }
        }
        return INVALID_INT;
    }

    /**
     * query int config
     *
     * @param key key
     * @return int
     */
    public static int queryIntConfig(String key) {
        // Returns -1 when there is no user id, no matching row, or a caught query failure, so
        // callers must treat negative values as absent.
        if (!checkUserId(getCurrentUserId())) {
            return INVALID_INT;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String selection = "key = ?";
        String[] selectionArgs = {key};

        Cursor cursor = null;
        int value = INVALID_INT;
        try {
            String[] projection = null;
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                uriBuilder.build(), projection, selection, selectionArgs, null);
            // Only the first matching row is read, even if several share the key.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryIntConfig fail.");
                return INVALID_INT;
            }
            value = CursorHelperKt
                    .getIntSafely(cursor, cursor.getColumnIndex("int_value"), INVALID_INT);
            LogUtils.info(TAG, "queryIntConfig");
            return value;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryIntConfig query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return INVALID_INT;
    }

    /**
     * update ConfigValue Value
     *
     * @param key      key
     * @param strValue strValue
     * @param intValue intValue
     * @return result
     */
    public static int updateConfigValue(String key, String strValue, int intValue) {
        // Overwrites both columns of every row with the key; a null strValue writes null into
        // str_value. A result of 0 means no row matched or the update failed.
        if (TextUtils.isEmpty(key) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateIntConfig invalid param");
            return 0;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        ContentValues values = new ContentValues();
        values.put("int_value", intValue);
        values.put("str_value", strValue);
        String selection = "key = ?";
        String[] selectionArgs = {key};
        int result = 0;
        try {
            result = AppHolder.getInstance().getContext().getContentResolver().update(
                    uriBuilder.build(), values, selection, selectionArgs);
            LogUtils.info(TAG, "updateConfigValue, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateConfigValue update failed.");
        }
        return result;
    }

    /**
     * update IntConfig
     *
     * @param key      key
     * @param intValue intValue
     * @return result
     */
    public static int updateIntConfig(String key, int intValue) {
        // Changes only int_value, leaving str_value as it was; the return value is the number of
        // rows updated, 0 when none exist yet.
        if (TextUtils.isEmpty(key) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateIntConfig invalid param");
            return 0;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        ContentValues values = new ContentValues();
        values.put("int_value", intValue);
        String selection = "key = ?";
        String[] selectionArgs = {key};
        int result = 0;
        try {
            result = AppHolder.getInstance().getContext().getContentResolver().update(
                    uriBuilder.build(), values, selection, selectionArgs);
            LogUtils.info(TAG, "updateIntConfig, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateIntConfig update failed.");
        }
        return result;
    }

    /**
     * Cache all resend msgs
     *
     * @return List
     */
    public List<ResendMsg> cacheAllResendMsg() {
        // Rebuilds the map from the table and deletes duplicate rows. The first row per key wins
        // and later ones are deleted; for optType 10, only one row per thread is kept. E.g. rows
        // (_id 5, msgId 42, optType 10, thread 7) and (_id 6, msgId 43, optType 10, thread 7):
        // "42-10" maps to 5, and row 6 is deleted because thread 7 already has an optType 10
        // entry.
        List<ResendMsg> msgs = queryResendMsg();
        boolean isUpdated = false;
        // Cleared before the loop, so keys of rows no longer in the table vanish and the map ends
        // up holding exactly the surviving rows.
        resendMsgs.clear();
        Map<Long, Integer> pendingMsgs = new HashMap<>();
        for (ResendMsg msg : msgs) {
            if (msg == null) {
                continue;
            }
            String key = msg.getMsgId() + DIVIDER + msg.getOptType();
            if (resendMsgs.containsKey(key)) {
                deleteConfigTable(msg.getId());
                isUpdated = true;
            } else {
                if (msg.getOptType() == 10 && pendingMsgs.containsKey(msg.getThreadId())) {
                    deleteConfigTable(msg.getId());
                    isUpdated = true;
                } else {
                    resendMsgs.put(key, msg.getId());
                    if (msg.getOptType() == 10) {
                        pendingMsgs.put(msg.getThreadId(), msg.getId());
                    }
                }
            }
        }
        // Re-queries only when a row was deleted, so the returned list matches the table after
        // cleanup.
        return isUpdated ? queryResendMsg() : msgs;
    }

    /**
     * delete all resend msgs
     */
    public void deleteAllResendMsg() {
        // Removes every queued row with one delete by key, then empties the map; the send
        // listeners stay registered.
        LogUtils.info(TAG, "deleteAllResendMsg");
        deleteConfigTable(KEY_RESEND_MSG);
        resendMsgs.clear();
    }

    /**
     * delete resend msgs
     *
     * @param id  id
     * @param key key
     */
    public void deleteResendMsg(int id, String key) {
        // An empty key clears the whole map, but only the single row with this id is deleted from
        // the table.
        LogUtils.info(TAG, "deleteResendMsg, id : " + id);
        if (!TextUtils.isEmpty(key)) {
            resendMsgs.remove(key);
        } else {
            resendMsgs.clear();
        }
        deleteConfigTable(id);
    }

    /**
     * get MediaMsg Sent Listener
     *
     * @return HwMtsManager.SendStatusCallback
     */
    public HwMtsManager.SendStatusCallback getMediaMsgSentListener() {
        return mediaMsgSentListener;
    }

    /**
     * get Msg Sent Listener
     *
     * @return HwMsgManager.OnMessageSentListener
     */
    public HwMsgManager.OnMessageSentListener getMsgSentListener() {
        return msgSentListener;
    }

    /**
     * get relogin times
     *
     * @return times
     */
    public int getReloginTimes() {
        // A missing row or a failed query gives -1, which is turned into 0, so callers always get
        // a non-negative count.
        LogUtils.info(TAG, "getReloginTimes");
        int times = queryIntConfig(KEY_RELOGIN_TIMES);
        times = times < 0 ? 0 : times;
        LogUtils.info(TAG, "getReloginTimes times : " + times);
        return times;
    }

    /**
     * insert resend msgs
     *
     * @param resendMsg resendMsg
     */
    public void insertResendMsg(ResendMsg resendMsg) {
        if (resendMsg == null) {
            LogUtils.warn(TAG, "insertResendMsg invalid message");
            return;
        }
        LogUtils.info(TAG, "insertResendMsg, msgId : " + resendMsg.getMsgId());
        // The duplicate check goes through queryConfigIdByKey, which may reload the whole cache
        // from the table before deciding the message is new.
        String key = resendMsg.getMsgId() + DIVIDER + resendMsg.getOptType();
        int id = queryConfigIdByKey(key);
        if (id != INVALID_INT) {
            LogUtils.info(TAG, "repeat msg, no need to add");
            return;
        }
        // After the insert the cache is reloaded from the table, so the key maps to the row id the
        // provider assigned.
        // The whole object is stored as JSON in str_value under the shared resend key; int_value
        // is unused and set to -1.
        insertConfigTable(KEY_RESEND_MSG, JsonUtils.toJson(resendMsg), INVALID_INT);
        cacheAllResendMsg();
    }

    /**
     * on Contact Blocked
     *
     * @param resendMsg resendMsg
     */
    public void onContactBlocked(ResendMsg resendMsg) {
        // Unlike queryConfigIdByKey, only the current map is checked here; a key not yet cached is
        // not looked up in the table and nothing is removed.
        if (resendMsg == null) {
            return;
        }
        String key = resendMsg.getMsgId() + DIVIDER + resendMsg.getOptType();
        LogUtils.info(TAG, "onContactBlocked, key : " + key);
        if (resendMsgs.containsKey(key)) {
            onMessageResent(key);
        } else {
            LogUtils.info(TAG, "onContactBlocked msg key no contain");
        }
    }

    /**
     * query message data by msg id
     *
     * @param msgId msg id
     * @return optional HwMessageData
     */
    public Optional<HwMessageData> queryMessageDataByMsgId(long msgId) {
        // msgId is used both as the _id filter and as the id set on the result; no row or a caught
        // failure gives an empty Optional, and the cursor is closed in finally even on the early
        // return.
        LogUtils.info(TAG, "queryMessageDataByMsgId");
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(msgId)};

        Cursor cursor = null;
        try {
            String[] projection = null;
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                uriBuilder.build(), projection, selection, selectionArgs, null);
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryMessageDataByMsgId fail.");
                return Optional.empty();
            }
            HwMessageData messageData = cursorToMessageData(msgId, cursor);
            return Optional.of(messageData);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageDataByMsgId query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Optional.empty();
    }

    /**
     * query resend msgs
     *
     * @return List
     */
    public List<ResendMsg> queryResendMsg() {
        // Always returns a list, never null; it is empty when there is no user id, no row under
        // the resend key, or a caught query failure.
        LogUtils.info(TAG, "queryResendMsg");
        List<ResendMsg> msgList = new ArrayList<>();
        if (!checkUserId(getCurrentUserId())) {
            return msgList;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String selection = "key = ?";
        String[] selectionArgs = {KEY_RESEND_MSG};

        Cursor cursor = null;
        try {
            // Only the config columns that cursorToResendMsg needs are fetched.
            String[] projection = {"_id", "key", "str_value", "int_value"};
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                uriBuilder.build(), projection, selection, selectionArgs, null);
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.warn(TAG, "queryResendMsg result is empty.");
                return msgList;
            }
            cursorToResendMsg(msgList, cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryResendMsg query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.info(TAG, "queryResendMsg msgList size : " + msgList.size());
        return msgList;
    }

    /**
     * update message table
     *
     * @param resendMsg resendMsg
     * @param err       err
     * @return result
     */
    public int updateFailMessageToTable(ResendMsg resendMsg, int err) {
        // Marks one message row as failed: the message id is appended to the URI, and fixed type
        // and status values are written. An err of -1 leaves error_code unchanged. Rows whose
        // status is 3 are excluded by the selection and stay untouched, giving a result of 0.
        int result = 0;
        if (resendMsg == null || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateMessageTable invalid param");
            return result;
        }
        LogUtils.info(TAG, "updateMessageTable, message : " + resendMsg.getMsgId());
        Uri.Builder uriBuilder = getUriWithUserIdParam(ContentUris.withAppendedId(
            MessageTable.Messages.CONTENT_URI, resendMsg.getMsgId()), getCurrentUserId());
        ContentValues values = new ContentValues();
        values.put("type", 4);
        values.put("status", 64);
        if (err != -1) {
            values.put("error_code", err);
        }
        String selection = "status != 3";
        try {
            result = AppHolder.getInstance().getContext().getContentResolver().update(
                    uriBuilder.build(), values, selection, null);
            LogUtils.info(TAG, "updateMessageTable, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMessageTable update failed.");
        }
        return result;
    }

    /**
     * update relogin times
     *
     * @param times times
     */
    public void updateReloginTimes(int times) {
        LogUtils.info(TAG, "updateReloginTimes, times : " + times);
        // Runs on ThreadExecutor, so the method returns before the write completes, and an
        // immediate getReloginTimes may still see the old value. The update is tried first; the
        // row is inserted only when no row was updated, so it is created on first use.
        ThreadExecutor.getInstance().execute(() -> {
            int result = updateIntConfig(KEY_RELOGIN_TIMES, times);
            if (result == 0) {
                insertConfigTable(KEY_RELOGIN_TIMES, null, times);
            }
        });
    }
}
