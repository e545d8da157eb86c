package com.huawei.caas.message.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.os.UserManager;
import android.util.Log;

import com.huawei.caas.message.provider.HiImTables;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * message database data Transfers
 *
 */
public class HwMessageTransfers {
    private static final String TAG = "HwMessageTransfers";
    /**
     * Source URIs are only read here, each by one query step; startSyncMessage pairs each with its
     * projection.
     */
    private static final Uri CONTENT_THREADS_URI = Uri.parse("content://hiim/conversations");
    private static final Uri CONTENT_MESSAGES_URI = Uri.parse("content://hiim/messages");
    private static final Uri CONTENT_FILE_TRANSFER_URI = Uri.parse("content://hiim/file-transfer");
    private static final Uri CONTENT_CANONICAL_ADDR_URI = Uri.parse("content://hiim/canonical-addresses");
    /**
     * Both config URIs are read with CONFIG_PROJECTION, so each source row supplies only an
     * int_value.
     */
    private static final Uri CONTENT_CONFIG_LAST_MSG_URI = Uri.parse("content://hiim/config/lastMsgSeq");
    private static final Uri CONTENT_CONFIG_READ_MSG_URI = Uri.parse("content://hiim/config/readMsgSeq");

    // sort order by ascending date
    private static final String SORT_BY_DATE = "date asc";

    // parameter key string
    private static final String PARAMETER_KEY_SIMPLE = "simple";
    private static final String PARAMETER_VALUE_SIMPLE_TRUE = "true";

    /**
     * tokens identifying each table to migrate
     */
    private static final int TOKEN_CONVERSATION_LIST = 1;
    /**
     * Tokens are only switch keys in startSyncMessage; the migration order comes from the call
     * sequence in syncBoardMessages, not from these values.
     */
    private static final int TOKEN_MESSAGE_LIST = 2;
    private static final int TOKEN_FILE_TRANSFER_LIST = 3;
    private static final int TOKEN_CANONICAL_ADDR_LIST = 4;
    private static final int TOKEN_CONFIG_LAST_MSG_LIST = 5;
    private static final int TOKEN_CONFIG_READ_MSG_LIST = 6;

    /**
     * Columns read from the source threads table
     */
    private static final String[] THREADS_PROJECTION = {
            "date",
            "recipient_ids",
            "message_count",
            "read",
            "unread_message_count",
            "snippet",
            "snippet_cs",
            "snippet_status",
            "type",
            "error",
            "has_attachment",
            "priority",
            "owner_account"
    };

    /**
     * Every column that loadMessageData looks up by name must appear here, because it reads values
     * by column name from the cursor this projection produces.
     */
    private static final String[] MESSAGES_PROJECTION = {
            "thread_id",
            "address",
            "device_type",
            "type",
            "content_type",
            "related_number",
            "date",
            "date_sent",
            "read",
            "seen",
            "status",
            "subject",
            "body",
            "person",
            "protocol",
            "service_center",
            "locked",
            "error_code",
            "content_type",
            "global_msg_id",
            "msg_seq"
    };

    /**
     * Read by handleQueryFileTransfer; loadFileTransferData reads each of these 18 names,
     * including latitude and longitude, which it reads with getLong like the other numeric
     * columns.
     */
    private static final String[] FILE_TRANSFOR_PROJECTION = {
            "message_id",
            "file_local_path",
            "file_uri",
            "file_name",
            "file_size",
            "file_duration",
            "file_sound_wave",
            "file_width",
            "file_height",
            "thumb_local_path",
            "thumb_uri",
            "thumb_width",
            "thumb_height",
            "latitude",
            "longitude",
            "transfer_size",
            "transfer_status",
            "global_transfer_id"
    };
    /**
     * Canonical address rows carry one column, copied to the insert under the same key.
     */
    private static final String[] CANONICAL_ADDR_PROJECTION = {
            "address"
    };
    /**
     * Shared by both config steps; the loaders add the key and str_value themselves rather than
     * reading them.
     */
    private static final String[] CONFIG_PROJECTION = {
            "int_value"
    };

    /**
     * volatile so the double-checked lock in init publishes a fully built instance to threads that
     * read sInstance without the lock.
     */
    private static volatile HwMessageTransfers sInstance = null;
    /**
     * Called directly on the thread running the sync, once per run with either success or failure,
     * or once for a locked user.
     */
    private IMessageTransferCallback mMsgTransferCallback;
    private Context mContext;
    /**
     * Set by compareAndSet when a run starts, so a call made while a run is active returns at once
     * without work or callback; cleared only in handleSyncSuccess.
     */
    private AtomicBoolean isSyncProcessing = new AtomicBoolean(false);
    /**
     * Set by the first query failure of a run; startSyncMessage reads it to skip later steps, and
     * handleSyncSuccess reads it to decide whether to report success, then clears it.
     */
    private AtomicBoolean isSyncFail = new AtomicBoolean(false);

    /**
     * Keeps the application context, so the long-lived singleton holds no reference to a
     * shorter-lived context; with a null context mContext stays null.
     */
    private HwMessageTransfers(Context context, IMessageTransferCallback callback) {
        Log.i(TAG, "HwMessageTransfers");
        if (null != context) {
            mContext = context.getApplicationContext();
        }
        mMsgTransferCallback = callback;
    }

    /**
     * init HwMessageTransfers object
     *
     * @param context       context
     * @param callback      board message Transfer callback
     */
    public static void init(Context context, IMessageTransferCallback callback) {
        // Both arguments are checked before the lock, so a null context or callback leaves
        // sInstance unchanged and getInstance keeps returning null. Only the first successful call
        // builds the instance; later calls, even with a different callback, have no effect.
        Log.i(TAG, "HwMessageTransfers initialize.");
        if (context == null) {
            Log.e(TAG, "HwMessageTransfers initialize fail, context is null!");
            return;
        }
        if (callback == null) {
            Log.e(TAG, "HwMessageTransfers initialize fail, callBack is null!");
            return;
        }
        // Double-checked locking: the outer test skips the lock once an instance exists, the inner
        // test stops two threads that both passed the outer test from building two instances.
        if (null == sInstance) {
            synchronized (HwMessageTransfers.class) {
                if (null == sInstance) {
                    sInstance = new HwMessageTransfers(context.getApplicationContext(), callback);
                }
            }
        }
    }

    /**
     * get the object of the MessageTransfers
     *
     * @return MessageTransfers
     */
    public static synchronized HwMessageTransfers getInstance() {
        // Returns null until init has succeeded, so callers must check the result before calling
        // syncBoardMessages.
        return sInstance;
    }

    /**
     * Runs one migration step chosen by token. Once any earlier step in the run has failed its
     * query, every later step returns here without querying, so a run stops at its first failed
     * table.
     */
    private void startSyncMessage(int token) {
        Log.i(TAG, "startSyncMessage, token: " + token);
        // previous sync fail,the token block.
        if (isSyncFail.get()) {
            Log.e(TAG, "startSyncMessage block, cause previous sync fail.");
            return;
        }
        switch (token) {
            case TOKEN_CONVERSATION_LIST:
                Uri uri = CONTENT_THREADS_URI.buildUpon()
                        .appendQueryParameter(PARAMETER_KEY_SIMPLE, PARAMETER_VALUE_SIMPLE_TRUE).build();
                handleQueryConversation(uri, THREADS_PROJECTION);
                break;
            case TOKEN_MESSAGE_LIST:
                handleQueryMessage(CONTENT_MESSAGES_URI, MESSAGES_PROJECTION);
                break;
            case TOKEN_FILE_TRANSFER_LIST:
                handleQueryFileTransfer(CONTENT_FILE_TRANSFER_URI, FILE_TRANSFOR_PROJECTION);
                break;
            case TOKEN_CANONICAL_ADDR_LIST:
                handleQueryCanonicalAddr(CONTENT_CANONICAL_ADDR_URI, CANONICAL_ADDR_PROJECTION);
                break;
            case TOKEN_CONFIG_LAST_MSG_LIST:
                handleQueryConfigLastMsg(CONTENT_CONFIG_LAST_MSG_URI, CONFIG_PROJECTION);
                break;
            case TOKEN_CONFIG_READ_MSG_LIST:
                handleQueryConfigReadMsgComplete(CONTENT_CONFIG_READ_MSG_URI, CONFIG_PROJECTION);
                break;
            // An unknown token does nothing and does not count as a failure.
            default:
                break;
        }
    }

    /**
     * sync board  message
     */
    public void syncBoardMessages() {
        Log.i(TAG, "syncBoardMessages");
        // A null context also makes isUserUnlocked return false, so this path reports failure in
        // that case too.
        if(!isUserUnlocked(mContext)){
            Log.w(TAG,"migrate stopped for user locked");
            // This reports the failure without touching the run flags, so a later call made after
            // unlock runs normally.
            Log.i(TAG, "notify board message sync fail.");
            // The callback fires even if another run is in progress, since this check comes before
            // the processing flag.
            mMsgTransferCallback.onBoardMsgMigrateFail();
            return;
        }
        // Only the caller that moves the flag from false to true runs the steps; an overlapping
        // call gets neither work nor a callback.
        if (isSyncProcessing.compareAndSet(false, true)) {
            // Order matters to readers of the result: thread rows are inserted before the message
            // rows that carry thread_id values, and message rows before file transfer rows that
            // carry message_id values.
            startSyncMessage(TOKEN_CONVERSATION_LIST);
            startSyncMessage(TOKEN_MESSAGE_LIST);
            startSyncMessage(TOKEN_FILE_TRANSFER_LIST);
            startSyncMessage(TOKEN_CANONICAL_ADDR_LIST);
            startSyncMessage(TOKEN_CONFIG_LAST_MSG_LIST);
            startSyncMessage(TOKEN_CONFIG_READ_MSG_LIST);
            Log.i(TAG, "board message sync finish.");
            // Reached even when a step failed; handleSyncSuccess then sends no success callback
            // but still resets both flags so a later call can retry.
            handleSyncSuccess();
        }
    }

    /**
     * Queries the conversation source and inserts each row. The inner catch of Throwable closes
     * the cursor and rethrows, attaching any close error as suppressed, so the cursor is closed on
     * both the normal and failing paths. Only failures of the query or cursor reach the outer
     * catches and fail the run; insert errors are swallowed per row in insertThread.
     */
    private void handleQueryConversation(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                // A null cursor or zero rows inserts nothing and is not treated as a failure, so
                // the run can still report success.
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryConversation cursor.getCount: " + cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and returns false after the last.
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadConversationData(cursor);
                        insertThread(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                // The rethrown exception goes to the outer catches; one of a type not listed there
                // leaves this method and syncBoardMessages.
                throw throwable;
            }
            // Normal-path close, reached only when the inner block finished without throwing.
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Marks the run failed and notifies once; later steps in this run are then skipped by
            // startSyncMessage.
            handleSyncException();
            Log.e(TAG, "handleQueryConversation error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConversation IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConversation SecurityException");
        }
    }

    /**
     * Same query, close and failure handling as handleQueryConversation, applied to message rows
     * through loadMessageData and insertMessage.
     */
    private void handleQueryMessage(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                // An empty or null message cursor is a success with no rows copied.
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryMessage cursor.getCount: " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadMessageData(cursor);
                        insertMessage(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // A failed message query skips the file transfer, canonical address and both config
            // steps of this run.
            handleSyncException();
            Log.e(TAG, "handleQueryMessage error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryMessage IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryMessage SecurityException");
        }
    }

    /**
     * Same pattern for file transfer rows; each row becomes one insert through insertFileTransfer.
     */
    private void handleQueryFileTransfer(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryFileTransfer cursor.getCount: " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadFileTransferData(cursor);
                        insertFileTransfer(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // A failure here leaves conversations and messages already copied, since earlier
            // inserts are not undone.
            handleSyncException();
            Log.e(TAG, "handleQueryFileTransfer error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryFileTransfer IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryFileTransfer SecurityException");
        }
    }

    /**
     * Same pattern for canonical addresses, one single-column row at a time.
     */
    private void handleQueryCanonicalAddr(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryCanonicalAddr cursor.getCount: " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadCanonicalData(cursor);
                        insertCanonicalAddr(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryCanonicalAddr error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryCanonicalAddr IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryCanonicalAddr SecurityException");
        }
    }

    /**
     * Same pattern for the last message sequence config; each source row is written through
     * MessageDataManager instead of a ContentResolver insert.
     */
    private void handleQueryConfigLastMsg(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryConfigLastMsg cursor.getCount: " + cursor.getCount());
                    // If the source returns several rows, each value is passed on in turn, in
                    // cursor order.
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadConfigLastMsgData(cursor);
                        insertConfigLastMsgSeq(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigLastMsg error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigLastMsg IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigLastMsg SecurityException");
        }
    }

    /**
     * Same pattern for the read message sequence config; it is the final step before
     * syncBoardMessages calls handleSyncSuccess.
     */
    private void handleQueryConfigReadMsgComplete(Uri uri, String[] projection) {
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "handleQueryConfigReadMsgComplete cursor.getCount: " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        ContentValues contentValues = loadConfigReadMsgData(cursor);
                        insertConfigReadMsgSeq(contentValues);
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigReadMsgComplete error");
        } catch (IllegalArgumentException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigReadMsgComplete IllegalArgumentException");
        } catch (SecurityException e) {
            handleSyncException();
            Log.e(TAG, "handleQueryConfigReadMsgComplete SecurityException");
        }
    }
    /**
     * Builds one insert row from the cursor's current row, looking each column up by name and
     * storing it under the same key. It must only be called while the cursor is on a row, as the
     * moveToNext loop ensures.
     */
    private ContentValues loadConversationData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("date", cursor.getLong(cursor.getColumnIndex("date")));
        // Text columns are read with getString and numeric ones with getLong, so each value keeps
        // its type in the insert.
        values.put("recipient_ids", cursor.getString(cursor.getColumnIndex("recipient_ids")));
        values.put("message_count", cursor.getLong(cursor.getColumnIndex("message_count")));
        values.put("read", cursor.getLong(cursor.getColumnIndex("read")));
        values.put("unread_message_count",
                cursor.getLong(cursor.getColumnIndex("unread_message_count")));
        values.put("snippet", cursor.getString(cursor.getColumnIndex("snippet")));
        values.put("snippet_cs",
                cursor.getLong(cursor.getColumnIndex("snippet_cs")));
        values.put("snippet_status",
                cursor.getLong(cursor.getColumnIndex("snippet_status")));
        values.put("type", cursor.getLong(cursor.getColumnIndex("type")));
        values.put("error", cursor.getLong(cursor.getColumnIndex("error")));
        values.put("has_attachment",
                cursor.getLong(cursor.getColumnIndex("has_attachment")));
        values.put("priority", cursor.getLong(cursor.getColumnIndex("priority")));
        values.put("owner_account", cursor.getString(cursor.getColumnIndex("owner_account")));
        return values;
    }

    /**
     * Copies 21 values by column name from the current message row, keeping each source column
     * name as the key.
     */
    private ContentValues loadMessageData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("thread_id",
                cursor.getLong(cursor.getColumnIndex("thread_id")));
        values.put("address",
                cursor.getString(cursor.getColumnIndex("address")));
        values.put("device_type",
                cursor.getLong(cursor.getColumnIndex("device_type")));
        values.put("type",
                cursor.getLong(cursor.getColumnIndex("type")));
        values.put("content_type",
                cursor.getLong(cursor.getColumnIndex("content_type")));
        values.put("related_number",
                cursor.getString(cursor.getColumnIndex("related_number")));
        values.put("date",
                cursor.getLong(cursor.getColumnIndex("date")));
        values.put("date_sent",
                cursor.getLong(cursor.getColumnIndex("date_sent")));
        values.put("read",
                cursor.getLong(cursor.getColumnIndex("read")));
        values.put("seen",
                cursor.getLong(cursor.getColumnIndex("seen")));
        values.put("status",
                cursor.getLong(cursor.getColumnIndex("status")));
        values.put("subject",
                cursor.getString(cursor.getColumnIndex("subject")));
        values.put("body",
                cursor.getString(cursor.getColumnIndex("body")));
        values.put("person",
                cursor.getLong(cursor.getColumnIndex("person")));
        values.put("protocol",
                cursor.getLong(cursor.getColumnIndex("protocol")));
        values.put("service_center",
                cursor.getString(cursor.getColumnIndex("service_center")));
        values.put("locked",
                cursor.getLong(cursor.getColumnIndex("locked")));
        values.put("error_code",
                cursor.getLong(cursor.getColumnIndex("error_code")));
        // ContentValues keeps one value per key, so this second put of content_type replaces the
        // one stored above with the value read from the same column.
        values.put("content_type",
                cursor.getLong(cursor.getColumnIndex("content_type")));
        values.put("global_msg_id",
                cursor.getString(cursor.getColumnIndex("global_msg_id")));
        values.put("msg_seq",
                cursor.getLong(cursor.getColumnIndex("msg_seq")));
        return values;
    }

    /**
     * Copies 18 values by column name from the current file transfer row; message_id is copied as
     * it stands from the source.
     */
    private ContentValues loadFileTransferData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("message_id",
                cursor.getLong(cursor.getColumnIndex("message_id")));
        values.put("file_local_path",
                cursor.getString(cursor.getColumnIndex("file_local_path")));
        values.put("file_uri",
                cursor.getString(cursor.getColumnIndex("file_uri")));
        values.put("file_name",
                cursor.getString(cursor.getColumnIndex("file_name")));
        values.put("file_size",
                cursor.getLong(cursor.getColumnIndex("file_size")));
        values.put("file_duration",
                cursor.getLong(cursor.getColumnIndex("file_duration")));
        values.put("file_sound_wave",
                cursor.getString(cursor.getColumnIndex("file_sound_wave")));
        values.put("file_width",
                cursor.getLong(cursor.getColumnIndex("file_width")));
        values.put("file_height",
                cursor.getLong(cursor.getColumnIndex("file_height")));
        values.put("thumb_local_path",
                cursor.getString(cursor.getColumnIndex("thumb_local_path")));
        values.put("thumb_uri",
                cursor.getString(cursor.getColumnIndex("thumb_uri")));
        values.put("thumb_width",
                cursor.getLong(cursor.getColumnIndex("thumb_width")));
        values.put("thumb_height",
                cursor.getLong(cursor.getColumnIndex("thumb_height")));
        // Read with getLong like every other numeric column in this row.
        values.put("latitude",
                cursor.getLong(cursor.getColumnIndex("latitude")));
        values.put("longitude",
                cursor.getLong(cursor.getColumnIndex("longitude")));
        values.put("transfer_size",
                cursor.getLong(cursor.getColumnIndex("transfer_size")));
        values.put("transfer_status",
                cursor.getLong(cursor.getColumnIndex("transfer_status")));
        values.put("global_transfer_id",
                cursor.getLong(cursor.getColumnIndex("global_transfer_id")));
        return values;
    }

    /**
     * Canonical address rows hold only the address text.
     */
    private ContentValues loadCanonicalData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("address",
                cursor.getString(cursor.getColumnIndex("address")));
        return values;
    }

    /**
     * The key and an empty str_value are fixed here; only int_value comes from the cursor.
     * insertConfigLastMsgSeq reads just int_value, so the other two entries only make the values
     * non-empty.
     */
    private ContentValues loadConfigLastMsgData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("key", "last_msg_seq");
        values.put("str_value", "");
        values.put("int_value",
                cursor.getLong(cursor.getColumnIndex("int_value")));
        return values;
    }

    /**
     * Same shape as loadConfigLastMsgData but under the read_msg_seq key; insertConfigReadMsgSeq
     * likewise reads only int_value.
     */
    private ContentValues loadConfigReadMsgData(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("key", "read_msg_seq");
        values.put("str_value", "");
        values.put("int_value",
                cursor.getLong(cursor.getColumnIndex("int_value")));
        return values;
    }

    /**
     * Inserts one thread row, skipping empty values or a missing context. Each listed exception is
     * logged and dropped, so one bad row does not stop the loop and does not mark the run failed.
     */
    private void insertThread(ContentValues values) {
        try {
            if (values != null && values.size() > 0 && mContext != null) {
                mContext.getContentResolver().insert(HiImTables.Threads.getThreadIdContentUri(), values);
                Log.i(TAG, "migrate one pice of thread");
            }
        } catch (SQLException sqlException) {
            Log.i(TAG, "insertThread insert sub Exception");
        } catch (OperationCanceledException e) {
            Log.i(TAG, "insertThread insert sub Exception");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "insertThread insert sub Exception");
        } catch (SecurityException e) {
            Log.i(TAG, "insertThread insert sub Exception");
        } catch (IllegalStateException e) {
            Log.i(TAG, "insertThread insert sub Exception");
        }
    }

    /**
     * Inserts one message row with the same skip and swallow rules as insertThread.
     */
    private void insertMessage(ContentValues values) {
        try {
            if (values != null && values.size() > 0 && mContext != null) {
                mContext.getContentResolver().insert(HiImTables.Messages.getAllContentUri(), values);
                Log.i(TAG, "migrate one pice of message");
            }
        } catch (SQLException sqlException) {
            Log.i(TAG, "insertMessage insert sub Exception");
        } catch (OperationCanceledException e) {
            Log.i(TAG, "insertMessage insert sub Exception");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "insertMessage insert sub Exception");
        } catch (SecurityException e) {
            Log.i(TAG, "insertMessage insert sub Exception");
        } catch (IllegalStateException e) {
            Log.i(TAG, "insertMessage insert sub Exception");
        }
    }

    /**
     * Inserts one file transfer row; failures are logged and the loop moves to the next row.
     */
    private void insertFileTransfer(ContentValues values) {
        try {
            if (values != null && values.size() > 0 && mContext != null) {
                mContext.getContentResolver().insert(HiImTables.FileTransfer.getContentUri(), values);
                Log.i(TAG, "migrate one pice of file");
            }
        } catch (SQLException sqlException) {
            Log.i(TAG, "insertFileTransfer insert sub Exception");
        } catch (OperationCanceledException e) {
            Log.i(TAG, "insertFileTransfer insert sub Exception");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "insertFileTransfer insert sub Exception");
        } catch (SecurityException e) {
            Log.i(TAG, "insertFileTransfer insert sub Exception");
        } catch (IllegalStateException e) {
            Log.i(TAG, "insertFileTransfer insert sub Exception");
        }
    }

    /**
     * Inserts one canonical address; a failed insert is logged and does not fail the run.
     */
    private void insertCanonicalAddr(ContentValues values) {
        try {
            if (values != null && values.size() > 0 && mContext != null) {
                mContext.getContentResolver().insert(HiImTables.CanonicalAddresses.getContentUri(), values);
                Log.i(TAG, "migrate one pice of canonical address");
            }
        } catch (SQLException sqlException) {
            Log.i(TAG, "insertCanonicalAddr insert sub Exception");
        } catch (OperationCanceledException e) {
            Log.i(TAG, "insertCanonicalAddr insert sub Exception");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "insertCanonicalAddr insert sub Exception");
        } catch (SecurityException e) {
            Log.i(TAG, "insertCanonicalAddr insert sub Exception");
        } catch (IllegalStateException e) {
            Log.i(TAG, "insertCanonicalAddr insert sub Exception");
        }
    }

    /**
     * The values built by loadConfigLastMsgData always hold three entries, so the size check
     * passes for every row and int_value is handed to MessageDataManager.
     */
    private void insertConfigLastMsgSeq(ContentValues values) {
        if (values != null && values.size() > 0) {
            // getAsLong returns a boxed Long that is unboxed into the primitive here.
            long lastMsgSeq = values.getAsLong("int_value");
            MessageDataManager.setConfigLastMsgSeq(mContext, lastMsgSeq);
            Log.i(TAG, "migrate config last msg seq " + lastMsgSeq);
        }
    }

    /**
     * Works like insertConfigLastMsgSeq but for the read sequence value.
     */
    private void insertConfigReadMsgSeq(ContentValues values) {
        if (values != null && values.size() > 0) {
            long readMsgSeq = values.getAsLong("int_value");
            MessageDataManager.setConfigReadMsgSeq(mContext, readMsgSeq);
            Log.i(TAG, "migrate config read msg seq " + readMsgSeq);
        }
    }

    /**
     * Ends every run that passed the unlock check: reports success only if no query failed, then
     * clears both flags.
     */
    private void handleSyncSuccess() {
        if(!isSyncFail.get()){
            // sync success, notify msg sync sucess and update flag.
            Log.i(TAG, "notify board message sync sucess.");
            mMsgTransferCallback.onBoardMsgMigrateSucess();
        }
        // Clearing the failure flag even after a failure lets the next syncBoardMessages call run
        // all six steps again instead of being blocked at the first one.
        isSyncFail.set(false);
        // Cleared last, so a new run cannot start until the failure flag has been reset.
        isSyncProcessing.set(false);
    }

    /**
     * Only the first failure of a run notifies the callback, because compareAndSet lets later
     * failures in the same run pass silently. The processing flag stays set until handleSyncSuccess
     * clears it at the end of the run.
     */
    private void handleSyncException() {
        if(isSyncFail.compareAndSet(false,true)){
            // sync fail, update flag and notify msg sync fail.
            Log.i(TAG, "notify board message sync fail.");
            // Runs on the sync thread inside the failing query step, before any later step is
            // reached.
            mMsgTransferCallback.onBoardMsgMigrateFail();
        }
    }

    /**
     * board msg transfer callback interface
     */
    public interface IMessageTransferCallback {
        /**
         * board msg sync success
         */
        void onBoardMsgMigrateSucess();

        /**
         * board msg sync fail
         */
        void onBoardMsgMigrateFail();
    }

    /**
     * user is unlocked.
     * @param context context
     * @return whether the current user is unlocked
     */
    public static boolean isUserUnlocked(Context context) {
        // A null context counts as locked, so syncBoardMessages reports failure rather than
        // querying.
        if (context == null) {
            Log.e(TAG, "isUserUnlocked: param is invalid");
            return false;
        }
        Object objectService = context.getSystemService(Context.USER_SERVICE);
        // The instanceof test turns both a null service and an unexpected type into null, and the
        // next line then returns false.
        UserManager userManager = objectService instanceof UserManager ? (UserManager) objectService : null;
        return userManager != null && userManager.isUserUnlocked();
    }
}
