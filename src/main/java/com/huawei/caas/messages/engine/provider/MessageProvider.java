/*
 * Serves a per-user SQLite message store through content URIs. The store covers threads, messages,
 * file transfers, groups, members, stories, comments, config values and more. Each public entry
 * point reads the userId query parameter, rejects it when empty, and then works on that user's
 * MessageDbHelper. URI_MATCHER is filled once from the authority declared for this class and turns
 * the path into a match code, which switches route to per-table helpers. Message and file writes
 * also refresh thread rows, and message or thread deletes first remove matching local files.
 * Successful writes end in notifyChange, which sends observer notifications chosen by match code.
 */
package com.huawei.caas.messages.engine.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.MessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keeps no per-instance state beyond what ContentProvider supplies. The matcher and the column
 * sets are static, so every instance in a process shares them.
 */
public class MessageProvider extends ContentProvider {
    /**
     * File-transfer column names. When any of them appears in a projection, getMessages and
     * getThreadMessages read messages_file_view instead of the messages table. The 4 is only an
     * initial capacity; the static block adds many more.
     */
    private static final Set<String> FILE_TRANSFER_COLUMNS = new HashSet<>(4);
    /**
     * Query parameter checked by deleteMessages. Only the exact value "false" keeps local files;
     * when it is absent or has any other value, onlyDeleteFiles removes them before the rows go.
     */
    public static final String KEY_FILE_DELETE_FLAG = "fileDeleteFlag";
    /**
     * Query parameter read by updateFiles. When present, it narrows the view lookup with file_id
     * and the table update with _id, both set to this value.
     */
    public static final String KEY_FILE_ID = "fileID";
    /**
     * Names of the groupBy, having and limit query parameters. The query helpers read the same
     * literal strings rather than these fields, so renaming a field does not change what they
     * read.
     */
    public static final String KEY_GROUP_BY = "groupBy";
    public static final String KEY_HAVING = "having";
    public static final String KEY_LIMIT = "limit";
    /**
     * Parameter name put on change-notification URIs. Its value is one of the OPT_TYPE codes
     * below.
     */
    public static final String KEY_OPT_TYPE = "optType";
    /**
     * Repeatable query parameter listing recipient addresses. getParsedAddressesBySpace sorts and
     * joins them to form the recipient_ids key.
     */
    public static final String KEY_RECIPIENT = "recipient";
    public static final String KEY_RECIPIENT_ACCOUNTID = "recipient_accountid";
    public static final String KEY_RECIPIENT_DEVTYPE = "recipient_device_type";
    public static final String KEY_RECIPIENT_NUM = "recipient_num";
    /**
     * Parameter that carries the thread id on notification URIs built by insertMessage,
     * buildFileTransRowUri and notifyMessageChange.
     */
    public static final String KEY_THREADID = "threadId";
    /**
     * Thread type parameter, which must parse as an int. Its value picks both the lookup query in
     * getThreadIdByType and the recipient columns constructNewThreadValues fills.
     */
    public static final String KEY_THREAD_TYPE = "thread_type";
    public static final String KEY_USERID = "userId";
    public static final String NOT_EQUAL_CALUSE = " != ";
    /**
     * Operation codes sent in optType. insertMessage uses 1; updateMessages, updateFiles and
     * file-transfer inserts use 2; deleteMessages uses 3. The code passes these as literals rather
     * than through the fields.
     */
    public static final int OPT_TYPE_DELETE = 3;
    public static final int OPT_TYPE_INSERT = 1;
    public static final int OPT_TYPE_UPDATE = 2;
    /**
     * Match codes handed out by addUri. addUri and the dispatch switches use the same numbers as
     * literals, so changing a code means changing the constant, addUri and every switch together.
     */
    private static final int ALL_COMMENTS = 15;
    private static final int ALL_COMMON_RECORDS = 40;
    private static final int ALL_CONFIG = 38;
    private static final int ALL_DYNAMIC = 26;
    private static final int ALL_GROUPS = 9;
    private static final int ALL_MEMBERS = 11;
    private static final int ALL_MESSAGES = 3;
    private static final int ALL_MESSAGE_FILE = 23;
    private static final int ALL_OFFICIAL_ACCOUNT = 42;
    private static final int ALL_STORYS = 13;
    private static final int ALL_THREADS = 2;
    private static final int APP_CUSTOM_QUERY = 45;
    /**
     * Thread lookup queries. Each selects _id and message_count, the same two columns as the
     * MatrixCursor newThreadId builds for a freshly inserted thread, so callers read column 0 as
     * the id either way.
     */
    private static final String BASE_ACCOUNT_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_account_id=? AND type=?";
    private static final String BASE_COM_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_ids=? AND type=?";
    private static final String BASE_PHONE_NUMBER_COM_ID_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_number=? AND recipient_ids=? AND type=?";
    /**
     * Binds only the number and matches types 0 and 60 together, so a lookup with either type
     * finds a thread stored under the other.
     */
    private static final String BASE_PHONE_NUMBER_THREAD_QUERY = "SELECT _id, message_count FROM threads WHERE recipient_number=? AND type IN (0, 60)";
    /**
     * SDK level that compatRVerNotifyChange compares against, through the literal 30, before it
     * uses the flags overload of notifyChange.
     */
    private static final int BUILD_VERSION_R = 30;
    private static final int CERTAIN_COMMENT = 16;
    private static final int CERTAIN_COMMON_RECORDS = 41;
    private static final int CERTAIN_CONFIG = 39;
    private static final int CERTAIN_DYNAMIC = 27;
    private static final int CERTAIN_FILE_TRANSFER = 24;
    private static final int CERTAIN_GROUP = 10;
    private static final int CERTAIN_MEMBER = 12;
    private static final int CERTAIN_MESSAGE = 4;
    private static final int CERTAIN_RESET_TABLES = 43;
    private static final int CERTAIN_SHARE_INFO = 35;
    private static final int CERTAIN_STORY = 14;
    private static final int CERTAIN_THREAD = 1;
    /**
     * Column positions in the projection built by findAllFilePathsWithContition: content_type,
     * body, file_local_path, thumb_local_path, data1, type. The readers use the literal positions,
     * so the projection order must stay as it is.
     */
    private static final int COL_IDX_BODY = 1;
    private static final int COL_IDX_CONTENT_TYPE = 0;
    private static final int COL_IDX_COPY_FINISH = 4;
    private static final int COL_IDX_LOCAL_FILE_PATH = 2;
    private static final int COL_IDX_MSG_TYPE = 5;
    private static final int COL_IDX_THUMB_FILE_PATH = 3;
    private static final String COMMENT_COMMENT_READ = "comment_read";
    private static final String COMMENT_COMMENT_TIME = "comment_createTime";
    private static final String COMMENT_COMMENT_TYPE = "comment_type";
    private static final Set<String> COMMENTS_COLUMNS = new HashSet<>(4);
    private static final String COMMENT_TABLE = "comment";
    /**
     * Reads one config value by key. getConfigLastMsgSeq binds last_msg_seq and
     * getConfigReadMsgSeq binds read_msg_seq.
     */
    private static final String CONFIG_QUERY = "SELECT int_value FROM config WHERE key=?";
    /**
     * Single quote wrapped around global group ids to turn them into SQL text literals in
     * deleteGroup and updateGroup. For example, the id abc becomes 'abc'.
     */
    private static final String DB_TEXT_FORMAT = "'";
    private static final int DEFAULT_CHANGED_COUNT = 0;
    private static final int DEFAULT_COLUMN_LEN = 4;
    private static final int DEFAULT_COMPARE_NEGATIVE_VALUE = -1;
    private static final int DEFAULT_COMPARE_POSITIVE_VALUE = 1;
    private static final int DEFAULT_CURSOR_COUNT = 0;
    private static final String DEFAULT_TYPE = "";
    private static final String DO_NOT_SUPPORT_URI = "MessageProvider does not support deletes, inserts, or updates for this URI: ";
    private static final int DRAFT = 7;
    private static final String EQUAL_CALUSE = " = ";
    private static final int FILE_COMMENT = 29;
    private static final int FILE_COMMENT_CACHE = 30;
    private static final String FILE_COMMENT_TABLE = "file_comment";
    private static final int FILE_TRANSFER = 8;
    private static final String FILE_TRANSFER_TABLE = "file_transfer";
    private static final int GET_THREAD_ID = 0;
    private static final String GROUPS_TABLE = "groups";
    private static final String GROUP_MEMBERS_TABLE = "group_members";
    private static final int GROUP_MEMBERS_VIEW = 33;
    private static final Set<String> GROUP_MEMBERS_COLUMNS = new HashSet<>(4);
    private static final String[] GROUPS_COLUMNS = {"_id", "name", "status", "global_group_id", "update_time", "type", "open_apps", "logo_version", "group_tag", "announcement", "qrcode", "qrcode_expirytime", "stick_time", "description", "group_story_count"};
    private static final int INBOX = 5;
    private static final int MESSAGE_FRAGMENTS = 36;
    private static final int MESSAGE_INFO = 28;
    private static final String[] MESSAGES_COLUMNS = {"_id", "thread_id", "address", "date", "date_sent", "read", "status", "type", "body", "error_code", "seen", "content_type", "global_msg_id", "msg_seq", "story_topic_id", "story_comment_id", "apply_id"};
    private static final String MESSAGE_JOIN_THREADS = " LEFT JOIN threads ON (messages.thread_id = threads._id)";
    private static final String MESSAGE_TABLE = "messages";
    private static final String MESSAGE_TOPIC_TABLE = "story";
    public static final String MODULE_STORY = "story";
    private static final int MSPS = 1000;
    private static final String NEED_USERID_PROMPT = "Any operator must need userId";
    private static final int NEWEST_GROUP_VIEW = 25;
    private static final int NEWEST_MSG = 22;
    private static final String NEWEST_MSG_VIEW = "newest_msg_view";
    private static final int NEW_THREAD = 21;
    /**
     * Notification flag that getNotifyChangeFlag ORs into the flags. It equals 1 << 15.
     */
    private static final int NOTIFY_NO_DELAY = 32768;
    private static final String OFFICIAL_ACCOUNT_TABLE = "official_account";
    private static final int QUERY_LAST_MSG_SEQ = 17;
    private static final int QUERY_READ_MSG_SEQ = 19;
    private static final int QUERY_THREAD_ID = 44;
    private static final int RESET_TABLES = 37;
    /**
     * Row id the insert helpers return when they reject their input. SQLiteDatabase.insert also
     * returns -1 on failure, and processInsertUri treats any id at or below 0 as no row and
     * returns null.
     */
    private static final long ROWID_DEFAULT = -1;
    private static final int SENT = 6;
    private static final String SEPERATOR_DOT = ".";
    private static final String SETTINGS_TABLE = "config";
    private static final int SHARE_INFO = 31;
    private static final String SHARE_INFO_TABLE = "share";
    private static final String SQL_LEFT_BRACKETS = "(";
    private static final String SQL_RIGHT_BRACKETS = ")";
    private static final String TAG = "MessageProvider";
    private static final String THREADS_GROUPS_VIEW_TABLE = "threads_groups_view";
    private static final int THREADS_GROUP_VIEW = 34;
    private static final String THREADS_TABLE = "threads";
    private static final int UPDATE_LAST_MSG_SEQ_VALUE = 18;
    private static final int UPDATE_READ_MSG_SEQ_VALUE = 20;
    private static final int USER_EMOT = 32;
    private static final String USER_EMOTICON = "emoticon";
    /**
     * Built with -1 as the no-match code. Any unregistered path therefore yields -1 and falls into
     * the default or unsupported branch of every dispatch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * Static, so the matcher is filled at most once per process even when several provider
     * instances run onCreate. The flag is set before the lookup, so a failed authority lookup is
     * not retried.
     */
    private static boolean isUriMatcherInited = false;

    static {
        // Any of these columns in a projection routes message reads to messages_file_view;
        // hasFileTransferColumn does the check.
        FILE_TRANSFER_COLUMNS.add("file_local_path");
        FILE_TRANSFER_COLUMNS.add("file_uri");
        FILE_TRANSFER_COLUMNS.add("file_name");
        FILE_TRANSFER_COLUMNS.add("file_size");
        FILE_TRANSFER_COLUMNS.add("file_duration");
        FILE_TRANSFER_COLUMNS.add("file_sound_wave");
        FILE_TRANSFER_COLUMNS.add("file_width");
        FILE_TRANSFER_COLUMNS.add("file_height");
        FILE_TRANSFER_COLUMNS.add("thumb_local_path");
        FILE_TRANSFER_COLUMNS.add("thumb_uri");
        FILE_TRANSFER_COLUMNS.add("thumb_width");
        FILE_TRANSFER_COLUMNS.add("thumb_height");
        FILE_TRANSFER_COLUMNS.add("latitude");
        FILE_TRANSFER_COLUMNS.add("longitude");
        FILE_TRANSFER_COLUMNS.add("file_note");
        FILE_TRANSFER_COLUMNS.add("transfer_size");
        FILE_TRANSFER_COLUMNS.add("transfer_status");
        FILE_TRANSFER_COLUMNS.add("global_transfer_id");
        FILE_TRANSFER_COLUMNS.add("children_files");
        FILE_TRANSFER_COLUMNS.add("file_play_time");
        FILE_TRANSFER_COLUMNS.add("file_display_index");
        FILE_TRANSFER_COLUMNS.add("file_media_type");
        FILE_TRANSFER_COLUMNS.add("file_play_status");
        FILE_TRANSFER_COLUMNS.add("share_file_type");
        FILE_TRANSFER_COLUMNS.add("file_source_type");
        FILE_TRANSFER_COLUMNS.add("file_hash_code");
        FILE_TRANSFER_COLUMNS.add("thumb_hash_code");
        FILE_TRANSFER_COLUMNS.add("compressed_hash_code");
        FILE_TRANSFER_COLUMNS.add("real_sent_hash");
        FILE_TRANSFER_COLUMNS.add("file_local_config");
        // Member columns that make getCertainGroupMembers read group_members_view rather than
        // groups.
        GROUP_MEMBERS_COLUMNS.add("group_id");
        GROUP_MEMBERS_COLUMNS.add("address");
        GROUP_MEMBERS_COLUMNS.add("nick_name");
        GROUP_MEMBERS_COLUMNS.add("is_me");
        GROUP_MEMBERS_COLUMNS.add("is_chairman");
        // Comment columns that make getStorys read story_comment_view rather than story.
        COMMENTS_COLUMNS.add("comment_id");
        COMMENTS_COLUMNS.add(COMMENT_COMMENT_TIME);
        COMMENTS_COLUMNS.add(COMMENT_COMMENT_TYPE);
        COMMENTS_COLUMNS.add(COMMENT_COMMENT_READ);
    }

    /**
     * Short form for callers that have only recipients. Number and account id are empty, and the
     * empty device type fails parsing, so a thread created here keeps the UNKNOWN device type.
     */
    private synchronized Cursor newThreadId(List<String> recipients, String threadType, String userId) {
        return newThreadId(recipients, "", "", threadType, userId, "");
    }

    /**
     * Refreshes thread summaries after messages are deleted. Both steps share one transaction:
     * threads left with no messages are reset first, then each affected thread gets its count and
     * date recomputed. A SQLException leaves the transaction unmarked, so both steps roll back
     * together.
     */
    private void updateThreads(String userId, Set<Long> threadIdSet) {
        SQLiteDatabase writableDatabase = getDatabaseHelper(userId).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            updateThreadKeyValues(writableDatabase);
            updateMsgCountAndDate(writableDatabase, threadIdSet);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("MessageProvider", "updateThreads SQLException");
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Finds or creates a thread. It returns null when the type is not an int or there are no
     * recipients. Otherwise it returns the cursor from getThreadIdByType, or a one-row cursor for
     * a thread inserted here. The caller owns the returned cursor and must close it.
     */
    private synchronized Cursor newThreadId(List<String> recipients, String recipientNumber, String accountId, String threadType, String userId, String deviceTypeValue) {
        Log.w("MessageProvider", "newThreadId: create new thread for recipient num:" + MoreStrings.maskPhoneNumber(recipientNumber) + " type:" + threadType);
        // Stays UNKNOWN when the device type parameter is missing or not a number; that failure is
        // only logged.
        int deviceType = DeviceTypeEnum.UNKNOWN.value();
        int type;
        try {
            type = Integer.parseInt(threadType);
        } catch (NumberFormatException e) {
            Log.e("MessageProvider", "newThreadId failed: type must be int");
            return null;
        }
        if (recipients == null || recipients.isEmpty()) {
            Log.e("MessageProvider", "newThreadId failed: No recipients");
            return null;
        }
        try {
            deviceType = Integer.parseInt(deviceTypeValue);
        } catch (NumberFormatException e) {
            Log.w("MessageProvider", "newThreadId deviceType is not number");
        }
        // Sorting makes the key independent of order. Recipients [b, a] and [a, b] both give "a
        // b", so the same set always finds the same recipient_ids.
        String parsedAddressesBySpace = getParsedAddressesBySpace(recipients);
        Cursor threadIdByType = getThreadIdByType(parsedAddressesBySpace, recipientNumber, accountId, threadType, userId);
        // A null cursor and an empty cursor both count as no thread yet and lead to an insert.
        if (threadIdByType == null || threadIdByType.getCount() == 0) {
            MessageDbHelper databaseHelper = getDatabaseHelper(userId);
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            readableDatabase.beginTransaction();
            try {
                // The empty lookup cursor is closed here because the MatrixCursor below replaces
                // it.
                if (threadIdByType != null) {
                    threadIdByType.close();
                }
                long insert = databaseHelper.getWritableDatabase().insert(THREADS_TABLE, null, constructNewThreadValues(parsedAddressesBySpace, recipientNumber, accountId, type, deviceType));
                Log.d("MessageProvider", "notifyChange insertThread id " + insert + " for recipients:" + MoreStrings.maskPhoneNumber(parsedAddressesBySpace) + " recipientNum:" + MoreStrings.maskPhoneNumber(recipientNumber));
                // Observers of the threads URI are told about the new thread right after the
                // insert, before the row id is handed back.
                compatRVerNotifyChange(getContext().getContentResolver(), MessageTable.Threads.CONTENT_URI);
                // Uses the same column names as the lookup queries, with message_count 0.
                // getNewMessageContentValues and processNewThread can therefore read column 0
                // without knowing which path produced the cursor.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "message_count"});
                matrixCursor.addRow(new Object[]{Long.valueOf(insert), Integer.valueOf(0)});
                threadIdByType = matrixCursor;
                readableDatabase.setTransactionSuccessful();
            } catch (SQLException | SecurityException e) {
                Log.e("MessageProvider", "newThreadId Exception");
            } finally {
                readableDatabase.endTransaction();
            }
        }
        // Duplicate matches are only logged. Callers such as getNewMessageContentValues take the
        // first row.
        if (threadIdByType != null && threadIdByType.getCount() > 1) {
            Log.w("MessageProvider", "newThreadId : Threads are dulplicate");
        }
        return threadIdByType;
    }

    /**
     * Copies only the listed thread columns from values into a fresh set, so any other key a
     * caller sends is ignored. It always adds last_modified from server time, so even values with
     * none of the listed keys update last_modified on every matching thread. Returns the affected
     * row count from SqlUtil.update.
     */
    private int updateThreads(String userId, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues threadValues = new ContentValues();
        if (values.containsKey("thread_tag")) {
            int threadTag = values.getAsInteger("thread_tag").intValue();
            // Checks bit 2 of thread_tag. For example, tag 3 gives 3 & 2 = 2, so a missing
            // stick_time is logged; the tag is written either way.
            if ((threadTag & 2) == 2 && !values.containsKey("stick_time")) {
                Log.w("MessageProvider", "update threadTag not contain stickTime");
            }
            threadValues.put("thread_tag", Integer.valueOf(threadTag));
        }
        if (values.containsKey("stick_time")) {
            threadValues.put("stick_time", values.getAsLong("stick_time"));
        }
        if (values.containsKey("recipient_ids")) {
            threadValues.put("recipient_ids", values.getAsString("recipient_ids"));
        }
        if (values.containsKey("recipient_account_id")) {
            threadValues.put("recipient_account_id", values.getAsString("recipient_account_id"));
        }
        if (values.containsKey("recipient_number")) {
            threadValues.put("recipient_number", values.getAsString("recipient_number"));
        }
        if (values.containsKey("type")) {
            threadValues.put("type", values.getAsInteger("type"));
        }
        if (values.containsKey("date")) {
            threadValues.put("date", values.getAsString("date"));
        }
        if (values.containsKey("thread_config")) {
            threadValues.put("thread_config", values.getAsString("thread_config"));
        }
        if (values.containsKey("read")) {
            threadValues.put("read", values.getAsInteger("read"));
            Log.i("MessageProvider", "updateThreads read:" + values.getAsInteger("read"));
        }
        if (values.containsKey("unread_message_count")) {
            threadValues.put("unread_message_count", values.getAsInteger("unread_message_count"));
            Log.i("MessageProvider", "updateThreads unread_message_count:" + values.getAsInteger("unread_message_count"));
        }
        // last_modified comes from MessageSender's server time, not System.currentTimeMillis,
        // unlike the date default in getNewMessageContentValues.
        long serverCurrentTime = MessageSender.getServerCurrentTime();
        threadValues.put("last_modified", Long.valueOf(serverCurrentTime));
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), THREADS_TABLE, threadValues, selection, selectionArgs);
    }

    /**
     * Registers every path under the given authority. In UriMatcher patterns, '#' matches a
     * segment of digits only and '*' matches any segment. Ids that the handlers take from '#'
     * segments and append to SQL are therefore always digit strings.
     */
    private void addUri(String authority) {
        URI_MATCHER.addURI(authority, "getThreadId", 0);
        URI_MATCHER.addURI(authority, "threads/#", 1);
        URI_MATCHER.addURI(authority, THREADS_TABLE, 2);
        URI_MATCHER.addURI(authority, "newThread", 21);
        URI_MATCHER.addURI(authority, "newestMsg", NEWEST_MSG);
        URI_MATCHER.addURI(authority, MESSAGE_TABLE, 3);
        URI_MATCHER.addURI(authority, "messages/#", 4);
        URI_MATCHER.addURI(authority, "messages_file_view", 23);
        URI_MATCHER.addURI(authority, "inbox", 5);
        URI_MATCHER.addURI(authority, "sent", 6);
        URI_MATCHER.addURI(authority, "draft", 7);
        URI_MATCHER.addURI(authority, "fragment", 36);
        URI_MATCHER.addURI(authority, "fileTransfer", 8);
        URI_MATCHER.addURI(authority, "fileTransfer/#", 24);
        URI_MATCHER.addURI(authority, "fileComment", 29);
        URI_MATCHER.addURI(authority, "fileCommentCache", 30);
        URI_MATCHER.addURI(authority, GROUPS_TABLE, 9);
        URI_MATCHER.addURI(authority, "groups/#", 10);
        URI_MATCHER.addURI(authority, "members", 11);
        URI_MATCHER.addURI(authority, "members/#", 12);
        URI_MATCHER.addURI(authority, MESSAGE_TOPIC_TABLE, 13);
        URI_MATCHER.addURI(authority, "story/#", 14);
        URI_MATCHER.addURI(authority, "comment", 15);
        URI_MATCHER.addURI(authority, "comment/#", 16);
        // The trailing segment of the two sequence paths is never read. processUpdateExt takes the
        // value from the last_msg_seq query parameter for both, and the match code picks which key
        // is written.
        URI_MATCHER.addURI(authority, "config/lastMsgSeq", 17);
        URI_MATCHER.addURI(authority, "config/lastMsgSeq/*", 18);
        URI_MATCHER.addURI(authority, "config/readMsgSeq", 19);
        URI_MATCHER.addURI(authority, "config/readMsgSeq/*", 20);
        URI_MATCHER.addURI(authority, "newest_group_view", 25);
        URI_MATCHER.addURI(authority, "dynamic", 26);
        URI_MATCHER.addURI(authority, "dynamic/#", 27);
        URI_MATCHER.addURI(authority, "messageinfo/#", 28);
        URI_MATCHER.addURI(authority, SHARE_INFO_TABLE, 31);
        URI_MATCHER.addURI(authority, "share/#", 35);
        URI_MATCHER.addURI(authority, USER_EMOTICON, 32);
        URI_MATCHER.addURI(authority, "group_members_view", 33);
        URI_MATCHER.addURI(authority, THREADS_GROUPS_VIEW_TABLE, 34);
        // reset_tables clears through MessageDbHelper.resetTables. reset_tables/story is the only
        // segment resetCertainTables acts on, and it resets the story tables.
        URI_MATCHER.addURI(authority, "reset_tables", 37);
        URI_MATCHER.addURI(authority, "reset_tables/*", 43);
        URI_MATCHER.addURI(authority, SETTINGS_TABLE, 38);
        URI_MATCHER.addURI(authority, "config/#", 39);
        URI_MATCHER.addURI(authority, "common_records", 40);
        URI_MATCHER.addURI(authority, "common_records/#", 41);
        URI_MATCHER.addURI(authority, OFFICIAL_ACCOUNT_TABLE, 42);
        URI_MATCHER.addURI(authority, "queryThreadId", 44);
        URI_MATCHER.addURI(authority, "app_custom_query", 45);
    }

    /**
     * Builds the row notification URI for file changes. For example, base messages_file_view,
     * thread 5, optType 2 and row 9 give messages_file_view/9?optType=2&threadId=5.
     * notifyFileTransChange passes row -1, which gives a /-1 segment.
     */
    private Uri buildFileTransRowUri(Uri uri, long threadId, int optType, long rowId) {
        Uri.Builder buildUpon = Uri.withAppendedPath(uri, String.valueOf(rowId)).buildUpon();
        buildUpon.appendQueryParameter("optType", String.valueOf(optType));
        buildUpon.appendQueryParameter(KEY_THREADID, String.valueOf(threadId));
        return buildUpon.build();
    }

    /**
     * Decides whether a row is skipped when collecting file paths. A row is kept only when column
     * 5 (type) is 1 or column 4 (data1) is the text "1". Every other row returns true and
     * contributes no paths.
     */
    private boolean checkNeedReturnInFindPath(Cursor cursor) {
        if (cursor.getInt(5) == 1 || "1".equals(cursor.getString(4))) {
            return false;
        }
        Log.i("MessageProvider", "findAllFilePaths in no copied condtion");
        return true;
    }

    private void closeCursorSafe(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * On SDK 30 and later, uses the flags overload with sync-to-network plus no-delay set. Earlier
     * SDKs get the two-argument call. A null resolver is only logged.
     */
    private static void compatRVerNotifyChange(ContentResolver contentResolver, Uri uri) {
        if (contentResolver == null) {
            Log.e("MessageProvider", "compatRVerNotifyChange cr is null");
        } else if (Build.VERSION.SDK_INT >= 30) {
            contentResolver.notifyChange(uri, null, getNotifyChangeFlag(true));
        } else {
            contentResolver.notifyChange(uri, null);
        }
    }

    /**
     * Joins two selections with AND, each in brackets: "a=1" and "_id = 5" give "(a=1) AND (_id =
     * 5)". If either is empty, the other is returned unchanged, so callers pass null as the second
     * argument to keep a selection as is. When both are empty, the result is the second argument,
     * which may be null.
     */
    private static String concatSelections(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return "(" + first + ") AND (" + second + ")";
    }

    /**
     * Builds the row for a new thread: the current date, recipient_ids, message_count 0, the type
     * and a server-time last_modified. It then adds the recipient columns the type calls for.
     */
    private ContentValues constructNewThreadValues(String recipientIds, String recipientNumber, String accountId, int type, int deviceType) {
        ContentValues contentValues = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        // The date is truncated to whole seconds. For example, 12345 ms becomes 12000.
        contentValues.put("date", Long.valueOf(currentTimeMillis - (currentTimeMillis % 1000)));
        contentValues.put("recipient_ids", recipientIds);
        contentValues.put("message_count", Integer.valueOf(0));
        contentValues.put("type", Integer.valueOf(type));
        long serverCurrentTime = MessageSender.getServerCurrentTime();
        contentValues.put("last_modified", Long.valueOf(serverCurrentTime));
        Log.i("MessageProvider", "constructNewThreadValues last_modified:" + contentValues.get("last_modified"));
        // Types 20 and 40 only keep the account id; 0, 30, 50, 60 and 70 keep number, account id and device type
        if (type == 20 || type == 40) {
            contentValues.put("recipient_account_id", accountId);
            return contentValues;
        }
        // Any type outside the lists here and above, such as 10, keeps only recipient_ids to
        // identify the thread. This matches getThreadIdByType, which looks type 10 up by
        // recipient_ids.
        if (type != 0 && type != 30 && type != 50 && type != 60 && type != 70) {
            return contentValues;
        }
        contentValues.put("recipient_number", recipientNumber);
        contentValues.put("recipient_account_id", accountId);
        contentValues.put("recipient_device_type", Integer.valueOf(deviceType));
        return contentValues;
    }

    /**
     * Plain single-table delete. The count it returns decides whether processDelete runs
     * notifyChange.
     */
    private int deleteComment(String userId, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().delete(COMMENT_TABLE, selection, selectionArgs);
    }

    /**
     * Deletes config rows, which also hold the sequence keys. After a broad delete, read_msg_seq
     * is recreated as -1 on the next getConfigReadMsgSeq, but last_msg_seq is not recreated by any
     * reader or updater here.
     */
    private int deleteConfig(String userId, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().delete(SETTINGS_TABLE, selection, selectionArgs);
    }

    private int deleteDynamic(String userId, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().delete("dynamic", selection, selectionArgs);
    }

    /**
     * Ignores selectionArgs, so the selection must carry its values inline. It returns 0 whatever
     * was removed, so processDelete sends no notification for this table.
     */
    private int deleteFileComment(String userId, String selection) {
        Log.d("MessageProvider", "deleteFileComment");
        getDatabaseHelper(userId).getWritableDatabase().delete(FILE_COMMENT_TABLE, selection, null);
        return 0;
    }

    /**
     * Same contract as deleteFileComment, applied to file_comment_cache.
     */
    private int deleteFileCommentCache(String userId, String selection) {
        Log.d("MessageProvider", "deleteFileCommentCache");
        getDatabaseHelper(userId).getWritableDatabase().delete("file_comment_cache", selection, null);
        return 0;
    }

    /**
     * Removes only rows and leaves files on disk in place. Message and thread deletes, by
     * contrast, call onlyDeleteFiles first.
     */
    private int deleteFileTransfer(String userId, String selection, String[] selectionArgs) {
        Log.d("MessageProvider", "deleteFileTransfer");
        return getDatabaseHelper(userId).getWritableDatabase().delete(FILE_TRANSFER_TABLE, selection, selectionArgs);
    }

    /**
     * Returns and logs the number of fragment rows removed.
     */
    private int deleteFragments(String userId, String selection, String[] selectionArgs) {
        int delete = getDatabaseHelper(userId).getWritableDatabase().delete("fragment", selection, selectionArgs);
        Log.i("MessageProvider", "delete " + delete + " fragments.");
        return delete;
    }

    /**
     * Deletes groups together with what depends on them. It first reads global_group_id of every
     * matching group and deletes each group's stories. It then deletes the groups, and then the
     * threads whose recipient_ids equals one of those ids. With no matching group it returns 0
     * without deleting anything. If the read fails, the groups are still deleted but their threads
     * stay.
     */
    private int deleteGroup(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        Set<String> groupIdSet = null;
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(GROUPS_TABLE, new String[]{"global_group_id"}, selection, selectionArgs, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            groupIdSet = new HashSet<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Quoted so the id works both in the story clause and in the clause built from the
                // set; for example, abc becomes 'abc'.
                String quotedGroupId = DB_TEXT_FORMAT + cursor.getString(0) + DB_TEXT_FORMAT;
                groupIdSet.add(quotedGroupId);
                deleteStory(userId, "global_group_id = " + quotedGroupId, null);
            }
        } catch (SQLException e) {
            // The partly filled set is dropped so that thread deletion does not act on only some
            // of the groups.
            groupIdSet = null;
            Log.e("MessageProvider", "deleteGroup SQLException");
        } catch (SecurityException e) {
            groupIdSet = null;
            Log.e("MessageProvider", "deleteGroup SecurityException");
        }
        int delete = databaseHelper.getWritableDatabase().delete(GROUPS_TABLE, selection, selectionArgs);
        if (groupIdSet != null) {
            // SqlUtil builds the recipient_ids clause from the quoted ids; a null result skips
            // thread deletion.
            StringBuilder columnValueIn = SqlUtil.getColumnValueIn("recipient_ids", groupIdSet);
            if (columnValueIn != null) {
                deleteThreads(userId, columnValueIn.toString(), null);
            }
        } else {
            Log.e("MessageProvider", "deleteGroup groupIdSet is null.");
        }
        return delete;
    }

    private int deleteMember(String userId, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().delete(GROUP_MEMBERS_TABLE, selection, selectionArgs);
    }

    /**
     * Deletes messages and keeps threads consistent, and the order matters. Files are removed and
     * thread ids gathered while the rows still exist, since both read messages_file_view with the
     * same selection. Then the rows go, thread summaries are refreshed, and each affected thread
     * gets a notification with optType 3. The selection must therefore name columns that exist in
     * both the view and the messages table.
     */
    private int deleteMessages(String userId, String selection, String[] selectionArgs, Uri uri) {
        if (!"false".equals(SqlUtil.getQueryParameter(uri, "fileDeleteFlag"))) {
            onlyDeleteFiles(userId, selection, selectionArgs);
        }
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        Set<Long> threadIdSet = new HashSet<>(1);
        fillThreadIdSet(databaseHelper, selection, selectionArgs, threadIdSet);
        int delete = databaseHelper.getWritableDatabase().delete(MESSAGE_TABLE, selection, selectionArgs);
        Log.i("MessageProvider", "delete " + delete + " messages. thread count: " + threadIdSet.size());
        if (!threadIdSet.isEmpty()) {
            updateThreads(userId, threadIdSet);
        }
        // Notifications go to the threads found before the delete. With no thread ids nothing is
        // sent, even if rows were removed.
        notifyMessageChange(uri, MessageTable.Messages.MESSAGE_FILE_VIEW, threadIdSet, 3);
        return delete;
    }

    /**
     * A null selection returns -1, which processDelete treats as no change because it notifies
     * only on counts above 0.
     */
    private int deleteOfficialAccount(String userId, String selection, String[] selectionArgs) {
        if (selection == null) {
            Log.e("MessageProvider", "deleteOfficialAccountInfo: selection or type is null");
            return -1;
        }
        return getDatabaseHelper(userId).getWritableDatabase().delete(OFFICIAL_ACCOUNT_TABLE, selection, selectionArgs);
    }

    private int deleteStory(String userId, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().delete("story", selection, selectionArgs);
    }

    /**
     * Removes the files of the thread's messages, then the thread row itself. The id comes from a
     * '#' segment, so it is digits only.
     */
    private int deleteThread(String userId, String threadId) {
        onlyDeleteFiles(userId, "thread_id = " + threadId, null);
        return getDatabaseHelper(userId).getWritableDatabase().delete(THREADS_TABLE, "_id = " + threadId, null);
    }

    /**
     * Resolves the selection to thread ids first, so files can be found by thread_id and rows
     * removed by id through deleteThreadsById. Returns 0 when nothing matches or the id query
     * throws a SQLException. A SecurityException leaves the set null, which deleteThreadsById also
     * turns into 0.
     */
    private int deleteThreads(String userId, String selection, String[] selectionArgs) {
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        Cursor cursor = null;
        Set<String> threadIdSet = null;
        try {
            cursor = databaseHelper.getReadableDatabase().query(THREADS_TABLE, new String[]{"_id"}, selection, selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            threadIdSet = new HashSet<>(cursor.getCount());
            while (cursor.moveToNext()) {
                threadIdSet.add(String.valueOf(cursor.getLong(0)));
            }
        } catch (SQLException e) {
            Log.e("MessageProvider", "deleteThreads IOException.");
            return 0;
        } catch (SecurityException e) {
            Log.e("MessageProvider", "deleteThreads SecurityException");
        } finally {
            closeCursorSafe(cursor);
        }
        // Files go before the rows because findAllFilePathsWithContition reads their paths from
        // messages_file_view.
        StringBuilder columnValueIn = SqlUtil.getColumnValueIn("thread_id", threadIdSet);
        if (columnValueIn != null) {
            onlyDeleteFiles(userId, columnValueIn.toString(), null);
        }
        long currentTimeMillis = System.currentTimeMillis();
        int deleteThreadsById = deleteThreadsById(databaseHelper, threadIdSet);
        StringBuilder sb = new StringBuilder("deleteThreads deleteCount result:");
        sb.append(deleteThreadsById);
        sb.append(", time cost:");
        sb.append(System.currentTimeMillis() - currentTimeMillis);
        sb.append(", threadIdSet:");
        sb.append(threadIdSet);
        Log.i("MessageProvider", sb.toString());
        return deleteThreadsById;
    }

    /**
     * Removes the threads and their dependent rows. File transfers, file comments and share rows
     * are found through a subquery on the messages of those threads, so they must go before the
     * messages, and the messages before the threads. Each clause is bound to the same id array.
     * Only the thread count is returned, and it stays 0 if a SQLException stops the sequence.
     */
    private int deleteThreadsById(MessageDbHelper messageDbHelper, Set<String> threadIdSet) {
        int deleteCount = 0;
        if (threadIdSet == null || threadIdSet.isEmpty()) {
            Log.i("MessageProvider", "deleteThreadsById ids is empty");
            return 0;
        }
        String idClause = SqlUtil.getWhereClauseInPlaceholder("_id", threadIdSet);
        String threadIdClause = SqlUtil.getWhereClauseInPlaceholder("thread_id", threadIdSet);
        String[] threadIds = threadIdSet.toArray(new String[0]);
        SQLiteDatabase writableDatabase = messageDbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("PRAGMA foreign_keys = NO;");
            StringBuilder sb = new StringBuilder(" message_id IN (SELECT _id FROM messages WHERE ");
            sb.append(threadIdClause);
            sb.append(")");
            String messageIdClause = sb.toString();
            writableDatabase.delete(FILE_TRANSFER_TABLE, messageIdClause, threadIds);
            writableDatabase.delete(FILE_COMMENT_TABLE, messageIdClause, threadIds);
            writableDatabase.delete("share", messageIdClause, threadIds);
            writableDatabase.delete(MESSAGE_TABLE, threadIdClause, threadIds);
            deleteCount = writableDatabase.delete(THREADS_TABLE, idClause, threadIds);
            writableDatabase.execSQL("PRAGMA foreign_keys = ON;");
        } catch (SQLException e) {
            Log.e("MessageProvider", "deleteThreadsById SQLException");
        }
        return deleteCount;
    }

    /**
     * Returns 0 without a selection and a non-empty first argument, so a call with no filter never
     * clears the emoticon table.
     */
    private int deleteUserEmoticon(String userId, String selection, String[] selectionArgs) {
        Log.d("MessageProvider", "deleteUserEmoticon");
        if (TextUtils.isEmpty(selection) || selectionArgs == null || selectionArgs.length <= 0 || TextUtils.isEmpty(selectionArgs[0])) {
            return 0;
        }
        return getDatabaseHelper(userId).getWritableDatabase().delete(USER_EMOTICON, selection, selectionArgs);
    }

    /**
     * Adds the distinct thread ids of rows matching the selection in messages_file_view. Query
     * errors are logged and leave the set as far as it got, so callers carry on with possibly no
     * thread ids.
     */
    private void fillThreadIdSet(MessageDbHelper messageDbHelper, String selection, String[] selectionArgs, Set<Long> threadIdSet) {
        try {
            Cursor cursor = messageDbHelper.getReadableDatabase().query(true, "messages_file_view", new String[]{"thread_id"}, selection, selectionArgs, null, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    threadIdSet.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("thread_id"))));
                }
            } catch (Throwable throwable) {
                try {
                    cursor.close();
                } catch (Throwable closeThrowable) {
                    throwable.addSuppressed(closeThrowable);
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("MessageProvider", "fillThreadIdSet SQLException");
        } catch (IllegalStateException e) {
            Log.e("MessageProvider", "fillThreadIdSet, IllegalStateException");
        } catch (IllegalArgumentException e) {
            Log.e("MessageProvider", "fillThreadIdSet, IllegalArgumentException");
        } catch (SecurityException e) {
            Log.e("MessageProvider", "fillThreadIdSet, SecurityException");
        }
    }

    /**
     * Collects local file and thumbnail paths of matching messages into filePaths, including paths
     * held in forwarded bundles. Rows rejected by checkNeedReturnInFindPath add nothing.
     * Duplicates are kept, and errors are logged while what was already collected stays.
     */
    private void findAllFilePathsWithContition(String userId, String selection, String[] selectionArgs, List<String> filePaths) {
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        Cursor cursor = null;
        try {
            String[] projection = {"content_type", "body", "file_local_path", "thumb_local_path", "data1", "type"};
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            cursor = SqlUtil.query(readableDatabase, "messages_file_view", projection, selection, selectionArgs, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            if (checkNeedReturnInFindPath(cursor)) {
                                continue;
                            }
                            // Content type 12 keeps a JSON array of ForwardMessageInfo in body.
                            // Its nested files are collected recursively before the row's own
                            // paths.
                            if (cursor.getInt(0) == 12) {
                                List<ForwardMessageInfo> forwardMessages = GsonUtils.parseArray(cursor.getString(1), ForwardMessageInfo.class);
                                if (forwardMessages != null) {
                                    queryAllFilesInMergedFwd(forwardMessages, filePaths);
                                }
                            }
                            String filePath = cursor.getString(2);
                            if (!TextUtils.isEmpty(filePath)) {
                                filePaths.add(filePath);
                            }
                            String thumbPath = cursor.getString(3);
                            if (!TextUtils.isEmpty(thumbPath)) {
                                filePaths.add(thumbPath);
                            }
                        }
                        cursor.close();
                        return;
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("MessageProvider", "SQLException in findAllFilePaths");
        } catch (SecurityException e) {
            Log.e("MessageProvider", "SecurityException in findAllFilePaths");
        }
    }

    /**
     * Loads a single group addressed by groups/#. The id is checked as a long before being
     * appended as "_id = id", and a failed check returns null. The groups table is read unless a
     * member column is requested, in which case group_members_view is used. A null projection
     * means GROUPS_COLUMNS.
     */
    private Cursor getCertainGroupMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String lastPathSegment = uri.getLastPathSegment();
        try {
            Long.parseLong(lastPathSegment);
        } catch (NumberFormatException e) {
            Log.e("MessageProvider", "getGroupMembers: groupId must be a Long.");
            return null;
        }
        String concatSelections = concatSelections(selection, "_id = " + lastPathSegment);
        String table = hasGroupMembersColumn(projection) ? "group_members_view" : GROUPS_TABLE;
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        if (projection == null) {
            projection = GROUPS_COLUMNS;
        }
        return SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), table, projection, concatSelections, selectionArgs, groupBy, having, sortOrder, limit);
    }

    private Cursor getComments(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the comment/# form adds the id. For comment/5 the segments are [comment, 5], so
        // segment 1 is 5.
        if (URI_MATCHER.match(uri) == 16 && uri.getPathSegments().size() > 1) {
            selection = concatSelections(selection, "_id = " + uri.getPathSegments().get(1));
        }
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(readableDatabase, COMMENT_TABLE, projection, selection, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Unlike the other table readers, the config reader ignores the groupBy, having and limit
     * parameters.
     */
    private Cursor getConfig(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // config/# adds the _id filter the same way getComments does.
        if (URI_MATCHER.match(uri) == 39 && uri.getPathSegments().size() > 1) {
            selection = concatSelections(selection, "_id = " + uri.getPathSegments().get(1));
        }
        return SqlUtil.query(getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase(), SETTINGS_TABLE, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    /**
     * Returns an empty cursor when no last_msg_seq row exists; unlike the read sequence, no
     * default row is created.
     */
    private Cursor getConfigLastMsgSeq(String userId) {
        return getDatabaseHelper(userId).getReadableDatabase().rawQuery(CONFIG_QUERY, new String[]{"last_msg_seq"});
    }

    /**
     * Returns the read_msg_seq cursor. When the key is missing, it inserts the key with -1 and, if
     * the insert succeeds, returns a one-row cursor holding -1, so a first reader sees a value.
     */
    private Cursor getConfigReadMsgSeq(String userId) {
        SQLiteDatabase readableDatabase = getDatabaseHelper(userId).getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(CONFIG_QUERY, new String[]{"read_msg_seq"});
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("key", "read_msg_seq");
                contentValues.put("int_value", Long.valueOf(-1L));
                if (getDatabaseHelper(userId).getWritableDatabase().insert(SETTINGS_TABLE, null, contentValues) > 0) {
                    MatrixCursor matrixCursor = new MatrixCursor(new String[]{"int_value"});
                    matrixCursor.addRow(new Object[]{Long.valueOf(-1L)});
                    cursor = matrixCursor;
                }
            }
            readableDatabase.setTransactionSuccessful();
        } catch (SQLException | SecurityException e) {
            Log.e("MessageProvider", "getConfigReadMsgSeq, Exception");
        } finally {
            readableDatabase.endTransaction();
        }
        return cursor;
    }

    /**
     * Gets one helper per user id through MessageDbHelper.getInstance. The public entry points
     * reject an empty userId before any handler calls this.
     */
    private MessageDbHelper getDatabaseHelper(String userId) {
        return MessageDbHelper.getInstance(getContext(), userId);
    }

    private Cursor getDynamics(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // dynamic/# adds the _id filter the same way getComments does.
        if (URI_MATCHER.match(uri) == 27 && uri.getPathSegments().size() > 1) {
            selection = concatSelections(selection, "_id = " + uri.getPathSegments().get(1));
        }
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(readableDatabase, "dynamic", projection, selection, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Reads group_members_view across all groups. A null projection falls back to GROUPS_COLUMNS,
     * as in the single-group path.
     */
    private Cursor getGroupMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        if (projection == null) {
            projection = GROUPS_COLUMNS;
        }
        return SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), "group_members_view", projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    private Cursor getMembers(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // members/# adds the _id filter the same way getComments does.
        if (URI_MATCHER.match(uri) == 12 && uri.getPathSegments().size() > 1) {
            selection = concatSelections(selection, "_id = " + uri.getPathSegments().get(1));
        }
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(readableDatabase, GROUP_MEMBERS_TABLE, projection, selection, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Reads messages or messages_file_view, optionally left-joined with threads. For messages/#
     * and messageinfo/#, the id filter is qualified as messages._id because after the join threads
     * also has an _id. For example, messageinfo/42 gives "messages._id = 42" on messages LEFT JOIN
     * threads.
     */
    private Cursor getMessages(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean joinThreads) {
        int match = URI_MATCHER.match(uri);
        String concatSelections = (match == 4 || match == 28) && uri.getPathSegments().size() > 1 ? concatSelections(selection, "messages._id = " + uri.getPathSegments().get(1)) : selection;
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        boolean hasFileTransferColumn = hasFileTransferColumn(projection);
        String table = hasFileTransferColumn ? "messages_file_view" : MESSAGE_TABLE;
        if (joinThreads) {
            table = table + MESSAGE_JOIN_THREADS;
        }
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        Cursor query = SqlUtil.query(readableDatabase, table, projection, concatSelections, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
        // A file-view query is tied to the file-transfer URI; any other message query is tied to
        // the messages URI.
        setNotificationUri(query, hasFileTransferColumn ? MessageTable.FileTransfer.CONTENT_URI : MessageTable.Messages.CONTENT_URI);
        return query;
    }

    /**
     * Prepares a message row from a copy of values. date defaults to now, type defaults to the
     * URI's type unless that is 0, and thread_id is kept when above 0. Otherwise the thread_type,
     * recipient, recipient_num, recipient_account_id and recipient_device_type parameters find or
     * create a thread. Throws IllegalArgumentException when no thread can be resolved, which
     * insertMessage turns into a null result.
     */
    private ContentValues getNewMessageContentValues(Uri uri, String userId, int type, ContentValues values) {
        ContentValues messageValues;
        if (values == null) {
            messageValues = new ContentValues(1);
        } else {
            messageValues = new ContentValues(values);
        }
        if (!messageValues.containsKey("date")) {
            messageValues.put("date", Long.valueOf(System.currentTimeMillis()));
        }
        // insertMessage later reads type as an int, so either this default or the caller's own
        // type supplies it; insert passes 1, 2 or 3 for message URIs.
        if (!messageValues.containsKey("type") && type != 0) {
            messageValues.put("type", Integer.valueOf(type));
        }
        if (messageValues.containsKey("thread_id") && messageValues.getAsLong("thread_id").longValue() > 0) {
            return messageValues;
        }
        String threadType = SqlUtil.getQueryParameter(uri, KEY_THREAD_TYPE);
        if (TextUtils.isEmpty(threadType)) {
            throw new IllegalArgumentException("ThreadType is emtpy, Unable to find or allocate thread ID.");
        }
        Cursor newThreadId = newThreadId(SqlUtil.getQueryParameters(uri, "recipient"), SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_NUM), SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_ACCOUNTID), threadType, userId, SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_DEVTYPE));
        if (newThreadId == null) {
            Log.e("MessageProvider", "newThreadId failed");
            throw new IllegalArgumentException("Unable to find or allocate thread ID.");
        }
        // If the cursor has no row, the values are still returned without thread_id, and the
        // message is inserted without a thread.
        if (newThreadId.moveToFirst()) {
            messageValues.put("thread_id", Long.valueOf(newThreadId.getLong(0)));
        } else {
            Log.e("MessageProvider", "newThreadId returned no rows!");
        }
        newThreadId.close();
        return messageValues;
    }

    /**
     * Builds notifyChange flags: true gives 1 | 32768 = 32769, and false gives 32768.
     */
    private static int getNotifyChangeFlag(boolean syncToNetwork) {
        return (syncToNetwork ? 1 : 0) | NOTIFY_NO_DELAY;
    }

    private Cursor getOfficialAccount(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        return SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), OFFICIAL_ACCOUNT_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * Makes the recipient_ids key by copying and sorting the addresses, empty ones first, then
     * joining them with single spaces. For example, [b, a, ""] sorts to ["", a, b] and joins to "
     * a b", with a leading space from the empty entry.
     */
    private String getParsedAddressesBySpace(List<String> addresses) {
        List<String> sortedAddresses = new ArrayList<>(addresses.size());
        sortedAddresses.addAll(addresses);
        Collections.sort(sortedAddresses, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                if (TextUtils.isEmpty(first)) {
                    return -1;
                }
                if (TextUtils.isEmpty(second)) {
                    return 1;
                }
                return first.compareTo(second);
            }
        });
        StringBuilder sb = new StringBuilder(sortedAddresses.size());
        int i = 0;
        for (String address : sortedAddresses) {
            if (i != 0) {
                sb.append(' ');
            }
            sb.append(address);
            i++;
        }
        return sb.toString();
    }

    /**
     * Reads story, or story_comment_view when a comment column is requested. story/# adds an _id
     * filter the same way getComments does.
     */
    private Cursor getStorys(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URI_MATCHER.match(uri) == 14 && uri.getPathSegments().size() > 1) {
            selection = concatSelections(selection, "_id = " + uri.getPathSegments().get(1));
        }
        String table = hasCommentColumn(projection) ? "story_comment_view" : MESSAGE_TOPIC_TABLE;
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        return SqlUtil.query(readableDatabase, table, projection, selection, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
    }

    /**
     * Returns the thread id of one message, or 0 when the message is missing or the query fails.
     * insertFileTransfer uses it only to fill threadId on the notification URI.
     */
    private long getThreadIdByMessageId(long messageId, SQLiteDatabase sQLiteDatabase) {
        String[] projection = {"messages.thread_id"};
        StringBuilder sb = new StringBuilder(MESSAGE_TABLE);
        sb.append(SEPERATOR_DOT);
        sb.append("_id = ");
        sb.append(messageId);
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sQLiteDatabase, MESSAGE_TABLE, projection, sb.toString(), null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SQLException e) {
            Log.e("MessageProvider", "getThreadIdByMessageId SQLException");
        } catch (SecurityException e) {
            Log.e("MessageProvider", "getThreadIdByMessageId SecurityException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    /**
     * Finds existing threads for a recipient, with the type choosing the key. Types 0 and 60 match
     * by number alone; 10 and 30 by recipient_ids and type; 20, 40 and 70 by account id and type;
     * 50 by number, recipient_ids and type. A non-int or any other type returns null. The open
     * cursor goes to the caller, who must close it.
     */
    private synchronized Cursor getThreadIdByType(String recipientIds, String recipientNumber, String accountId, String threadType, String userId) {
        int type;
        Cursor cursor = null;
        try {
            type = Integer.parseInt(threadType);
        } catch (NumberFormatException e) {
            Log.e("MessageProvider", "getThreadIdByType failed: type must be int");
            return null;
        }
        SQLiteDatabase readableDatabase = getDatabaseHelper(userId).getReadableDatabase();
        readableDatabase.beginTransaction();
        try {
            switch (type) {
                case 0:
                case 60:
                    cursor = readableDatabase.rawQuery(BASE_PHONE_NUMBER_THREAD_QUERY, new String[]{recipientNumber});
                    break;
                case 10:
                case 30:
                    cursor = readableDatabase.rawQuery(BASE_COM_ID_THREAD_QUERY, new String[]{recipientIds, threadType});
                    break;
                case 20:
                case 40:
                case 70:
                    cursor = readableDatabase.rawQuery(BASE_ACCOUNT_ID_THREAD_QUERY, new String[]{accountId, threadType});
                    break;
                case 50:
                    cursor = readableDatabase.rawQuery(BASE_PHONE_NUMBER_COM_ID_THREAD_QUERY, new String[]{recipientNumber, recipientIds, threadType});
                    break;
                default:
                    Log.e("MessageProvider", "getThreadIdByType fail: invalid thread type");
                    // Marked successful before the early return, so the endTransaction in finally
                    // commits rather than rolls back.
                    readableDatabase.setTransactionSuccessful();
                    return null;
            }
            readableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("MessageProvider", "getThreadIdByType SqlException");
        } finally {
            readableDatabase.endTransaction();
        }
        // More than one row is only logged; callers use the first.
        if (cursor != null && cursor.getCount() > 1) {
            Log.i("MessageProvider", "getThreadIdByType : Threads are dulplicate");
        }
        return cursor;
    }

    /**
     * Lists one thread's messages via threads/#. The id is checked as a long and added as
     * thread_id, and the file view is used when a file column is requested. A null projection
     * means MESSAGES_COLUMNS.
     */
    private Cursor getThreadMessages(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String lastPathSegment = uri.getLastPathSegment();
        try {
            Long.parseLong(lastPathSegment);
        } catch (NumberFormatException e) {
            Log.e("MessageProvider", "getThreadMessages: Thread ID must be Long.");
            return null;
        }
        String concatSelections = concatSelections(selection, "thread_id = " + lastPathSegment);
        String table = hasFileTransferColumn(projection) ? "messages_file_view" : MESSAGE_TABLE;
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        if (projection == null) {
            projection = MESSAGES_COLUMNS;
        }
        return SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), table, projection, concatSelections, selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * True when any single requested column is in the set. A null projection returns false, so the
     * base table is read.
     */
    private static boolean hasCommentColumn(String[] projection) {
        if (projection != null) {
            for (String column : projection) {
                if (COMMENTS_COLUMNS.contains(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as hasCommentColumn, applied to FILE_TRANSFER_COLUMNS.
     */
    private static boolean hasFileTransferColumn(String[] projection) {
        if (projection != null) {
            for (String column : projection) {
                if (FILE_TRANSFER_COLUMNS.contains(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as hasCommentColumn, applied to GROUP_MEMBERS_COLUMNS.
     */
    private static boolean hasGroupMembersColumn(String[] projection) {
        if (projection != null) {
            for (String column : projection) {
                if (GROUP_MEMBERS_COLUMNS.contains(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the authority declared for this provider class among the package's provider entries
     * and stores it in MessageTable. It then registers all paths under
     * MessageTable.getAuthority(). When no entry matches or the package is not found, whatever
     * authority MessageTable already holds is used.
     */
    private void initUriMatcher() {
        if (!isUriMatcherInited) {
            isUriMatcherInited = true;
            Context context = getContext();
            String packageName = context.getPackageName();
            String name = getClass().getName();
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = null;
                if (packageManager != null) {
                    packageInfo = packageManager.getPackageInfo(packageName, 8);
                }
                if (!(packageInfo == null || packageInfo.providers == null)) {
                    ProviderInfo[] providerInfoArr = packageInfo.providers;
                    int length = providerInfoArr.length;
                    int i = 0;
                    while (true) {
                        if (i < length) {
                            ProviderInfo providerInfo = providerInfoArr[i];
                            // Matches on the runtime class name, so a subclass registered in the
                            // manifest finds its own entry.
                            if (providerInfo != null && name.equals(providerInfo.name)) {
                                MessageTable.setAuthority(providerInfo.authority);
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("MessageProvider", "initUriMatcher, NameNotFoundException");
            }
            addUri(MessageTable.getAuthority());
        }
    }

    /**
     * Each insert helper from here on returns the new row id, or ROWID_DEFAULT when its required
     * input is missing. In that case processInsertUri returns null and skips notification.
     */
    private long insertComment(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertComment: values is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(COMMENT_TABLE, null, contentValues);
    }

    /**
     * A row without type is refused.
     */
    private long insertCommonRecords(String userId, ContentValues contentValues) {
        if (contentValues == null || !contentValues.containsKey("type")) {
            Log.e("MessageProvider", "insertRecordsInfo: values or type is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert("common_records", null, contentValues);
    }

    /**
     * Needs key plus at least one of int_value and str_value.
     */
    private long insertConfig(String userId, ContentValues contentValues) {
        if (contentValues == null || !contentValues.containsKey("key") || (!contentValues.containsKey("int_value") && !contentValues.containsKey("str_value"))) {
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(SETTINGS_TABLE, null, contentValues);
    }

    private long insertDynamic(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertDynamic: values is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert("dynamic", null, contentValues);
    }

    private long insertFileComment(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertFileComment: values is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(FILE_COMMENT_TABLE, null, contentValues);
    }

    private long insertFileCommentCache(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertFileComment: values is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert("file_comment_cache", null, contentValues);
    }

    /**
     * Adds a file transfer row for an existing message. Without message_id, or with an id at or
     * below 0, nothing is inserted and the plain file-view URI is returned, which processInsertUri
     * still notifies. Otherwise, arguments are evaluated left to right, so the thread id is looked
     * up before the insert; the result is the row URI with optType 2.
     */
    private Uri insertFileTransfer(Uri uri, String userId, ContentValues contentValues) {
        Uri fileViewUri = MessageTable.Messages.MESSAGE_FILE_VIEW;
        long messageId = ROWID_DEFAULT;
        if (contentValues != null && contentValues.containsKey("message_id")) {
            messageId = contentValues.getAsLong("message_id").longValue();
        }
        if (messageId <= 0) {
            return fileViewUri;
        }
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        return buildFileTransRowUri(fileViewUri, getThreadIdByMessageId(messageId, databaseHelper.getReadableDatabase()), 2, databaseHelper.getWritableDatabase().insert(FILE_TRANSFER_TABLE, null, contentValues));
    }

    private long insertFragments(String userId, ContentValues contentValues) {
        Log.d("MessageProvider", "insertFragment");
        if (contentValues == null) {
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert("fragment", null, contentValues);
    }

    /**
     * Works on a copy so the caller's values are not changed; update_time defaults to now in
     * milliseconds.
     */
    private long insertGroup(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertGroup: values is null");
            return ROWID_DEFAULT;
        }
        ContentValues groupValues = new ContentValues(contentValues);
        if (!groupValues.containsKey("update_time")) {
            groupValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(GROUPS_TABLE, null, groupValues);
    }

    /**
     * Upserts a member keyed on address, group_id and com_id. An existing row is updated and its
     * id returned; otherwise a new row is inserted. address and is_chairman are required, address
     * must be non-empty, and group_id must be at least 0.
     */
    private long insertMember(String userId, ContentValues contentValues) {
        if (contentValues == null || !contentValues.containsKey("address") || !contentValues.containsKey("is_chairman")) {
            Log.w("MessageProvider", "insertGroup: address is null or chairman is null");
            return ROWID_DEFAULT;
        }
        ContentValues memberValues = new ContentValues(contentValues);
        String address = memberValues.getAsString("address");
        long groupId = memberValues.getAsLong("group_id").longValue();
        String comId = memberValues.getAsString("com_id");
        if (TextUtils.isEmpty(address) || groupId < 0) {
            Log.w("MessageProvider", "insertGroup: address is empty or groupId is invalid");
            return ROWID_DEFAULT;
        }
        String selection;
        String[] selectionArgs;
        // An empty com_id matches only rows whose com_id IS NULL; for address x in group 3 the
        // arguments are [x, 3].
        if (TextUtils.isEmpty(comId)) {
            selectionArgs = new String[]{address, String.valueOf(groupId)};
            selection = "address = ? AND group_id = ? AND com_id IS NULL ";
        } else {
            selectionArgs = new String[]{address, String.valueOf(groupId), comId};
            selection = "address = ? AND group_id = ?  AND com_id = ? ";
        }
        Cursor cursor = null;
        boolean exists;
        long existingId = ROWID_DEFAULT;
        try {
            cursor = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), GROUP_MEMBERS_TABLE, new String[]{"_id"}, selection, selectionArgs, null, null, null, null);
            exists = cursor != null && cursor.moveToFirst();
            if (exists) {
                existingId = cursor.getLong(0);
            }
        } catch (SQLException | SecurityException e) {
            Log.e("MessageProvider", "insertMember Exception.");
            return ROWID_DEFAULT;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // is_me defaults to whether the address equals the user id, compared with
        // TextUtils.equals.
        if (!memberValues.containsKey("is_me")) {
            memberValues.put("is_me", Boolean.valueOf(TextUtils.equals(userId, address)));
        }
        // The update reuses the lookup's selection, so every row matching it is updated while only
        // the first row's id is returned.
        if (exists) {
            getDatabaseHelper(userId).getWritableDatabase().update(GROUP_MEMBERS_TABLE, memberValues, selection, selectionArgs);
            return existingId;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(GROUP_MEMBERS_TABLE, null, memberValues);
    }

    /**
     * Inserts one message along with its side effects. A type 3 insert first deletes the thread's
     * earlier type 3 rows. Non-inbox inserts store unread values as read. A type 1 message with
     * msg_seq from a non-watch device moves last_msg_seq forward only. The thread's last_modified
     * is then bumped. Returns messages_file_view/<row>?threadId=<t>&optType=1, or null when the
     * values cannot be prepared or the insert fails.
     */
    private Uri insertMessage(Uri uri, String userId, int type, ContentValues contentValues) {
        SQLiteDatabase writableDatabase = getDatabaseHelper(userId).getWritableDatabase();
        ContentValues newMessageContentValues;
        try {
            newMessageContentValues = getNewMessageContentValues(uri, userId, type, contentValues);
        } catch (IllegalArgumentException e) {
            Log.e("MessageProvider", "insertMessage: IllegalArgumentException " + e.getMessage());
            return null;
        }
        Uri.Builder buildUpon = MessageTable.Messages.MESSAGE_FILE_VIEW.buildUpon();
        if (newMessageContentValues.containsKey("thread_id")) {
            buildUpon.appendQueryParameter(KEY_THREADID, newMessageContentValues.getAsString("thread_id"));
        }
        // Type 3 is what the draft path inserts. Through this path, each thread keeps only its
        // latest type 3 row.
        if (newMessageContentValues.getAsInteger("type").intValue() == 3) {
            writableDatabase.delete(MESSAGE_TABLE, "thread_id=? AND type=?", new String[]{newMessageContentValues.getAsString("thread_id"), Integer.toString(3)});
        }
        Integer read = newMessageContentValues.getAsInteger("read");
        // Uses the URI's type, not the type in the values. For example, a sent insert (2) with
        // read 0 is stored with read 1, while an inbox insert (1) keeps read 0.
        if (type != 1 && (read == null || read.intValue() == 0)) {
            newMessageContentValues.put("read", Integer.valueOf(1));
        }
        long insert = writableDatabase.insert(MESSAGE_TABLE, "body", newMessageContentValues);
        Integer deviceType = newMessageContentValues.getAsInteger("device_type");
        // Only type 1 rows carrying msg_seq move the stored sequence, and only upward.
        if (newMessageContentValues.getAsInteger("type").intValue() == 1 && newMessageContentValues.containsKey("msg_seq")) {
            if (!Integer.valueOf(DeviceTypeEnum.WATCH.value()).equals(deviceType)) {
                updateConfigLastMsgSeq(userId, newMessageContentValues.getAsLong("msg_seq").longValue(), false);
            } else {
                Log.i("MessageProvider", "insertMessage no need update seq deviceType:" + deviceType);
            }
        }
        if (newMessageContentValues.containsKey("thread_id")) {
            ContentValues threadValues = new ContentValues();
            threadValues.put("last_modified", Long.valueOf(MessageSender.getServerCurrentTime()));
            // A count of 0 means the thread row was not found; this is logged and the message
            // insert stands.
            if (SqlUtil.update(writableDatabase, THREADS_TABLE, threadValues, "_id = ?", new String[]{newMessageContentValues.getAsString("thread_id")}) == 0) {
                Log.i("MessageProvider", "insertMessage update fail threadId: " + newMessageContentValues.getAsString("thread_id"));
            }
        }
        buildUpon.appendQueryParameter("optType", String.valueOf(1));
        Uri resultUri = null;
        if (insert > 0) {
            // withAppendedPath keeps the query, so thread 5 and row 12 give
            // messages_file_view/12?threadId=5&optType=1.
            resultUri = Uri.withAppendedPath(buildUpon.build(), String.valueOf(insert));
        }
        return resultUri;
    }

    private long insertOfficialAccount(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.e("MessageProvider", "insertOfficialAccountInfo: values or type is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(OFFICIAL_ACCOUNT_TABLE, null, contentValues);
    }

    private long insertShareInfo(String userId, ContentValues contentValues) {
        if (contentValues == null) {
            Log.w("MessageProvider", "insertShareInfo: values is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(SHARE_INFO_TABLE, null, contentValues);
    }

    /**
     * topic_type is required, and user_id defaults to the caller's userId on a copy of the values.
     */
    private long insertStory(String userId, ContentValues contentValues) {
        if (contentValues == null || !contentValues.containsKey("topic_type")) {
            Log.w("MessageProvider", "insertStory: topic_type is null");
            return ROWID_DEFAULT;
        }
        ContentValues storyValues = new ContentValues(contentValues);
        if (!storyValues.containsKey("user_id")) {
            storyValues.put("user_id", userId);
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(MESSAGE_TOPIC_TABLE, null, storyValues);
    }

    /**
     * Needs both origin_mediaid and origin_filepath.
     */
    private long insertUserEmotIcon(String userId, ContentValues contentValues) {
        if (contentValues == null || !contentValues.containsKey("origin_mediaid") || !contentValues.containsKey("origin_filepath")) {
            Log.w("MessageProvider", "insertStory: topic_type is null");
            return ROWID_DEFAULT;
        }
        return getDatabaseHelper(userId).getWritableDatabase().insert(USER_EMOTICON, null, contentValues);
    }

    /**
     * Notifies changedUri when one is given, then a fixed set of URIs chosen by the match of the
     * request URI. Within this class, every changedUri passed for message or file-transfer matches
     * is built on MESSAGE_FILE_VIEW, so the plain file view is sent only when changedUri is null.
     * Matches not listed, such as dynamic or config, get the changedUri notification alone, or
     * nothing when it is null.
     */
    private void notifyChange(Uri uri, Uri changedUri) {
        ContentResolver contentResolver = getContext().getContentResolver();
        if (changedUri != null) {
            compatRVerNotifyChange(contentResolver, changedUri);
        }
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1:
            case 2:
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Messages.CONTENT_URI);
                if (changedUri == null) {
                    compatRVerNotifyChange(contentResolver, MessageTable.Messages.MESSAGE_FILE_VIEW);
                }
                break;
            case 8:
                compatRVerNotifyChange(contentResolver, MessageTable.FileTransfer.CONTENT_URI);
                if (changedUri == null) {
                    compatRVerNotifyChange(contentResolver, MessageTable.Messages.MESSAGE_FILE_VIEW);
                }
                break;
            case 9:
            case 10:
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Groups.GROUP_STORY_VIEW_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Groups.CONTENT_URI);
                break;
            case 11:
            case 12:
                compatRVerNotifyChange(contentResolver, MessageTable.Story.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Comment.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Groups.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.GroupMembers.CONTENT_URI);
                break;
            case 13:
            case 14:
                compatRVerNotifyChange(contentResolver, MessageTable.Story.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Groups.GROUP_STORY_VIEW_URI);
                break;
            case 15:
            case 16:
                compatRVerNotifyChange(contentResolver, MessageTable.Story.CONTENT_URI);
                compatRVerNotifyChange(contentResolver, MessageTable.Comment.CONTENT_URI);
                break;
            case 42:
                compatRVerNotifyChange(contentResolver, MessageTable.OfficialAccount.CONTENT_URI);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one notification per thread, with row -1 and optType 2; thread 5 gives
     * messages_file_view/-1?optType=2&threadId=5.
     */
    private void notifyFileTransChange(Uri uri, Set<Long> threadIdSet) {
        for (Long threadId : threadIdSet) {
            notifyChange(uri, buildFileTransRowUri(MessageTable.Messages.MESSAGE_FILE_VIEW, threadId.longValue(), 2, ROWID_DEFAULT));
        }
    }

    /**
     * Sends one notification per thread id on baseUri; thread 8 with optType 3 gives
     * messages_file_view?optType=3&threadId=8. An empty set sends nothing.
     */
    private void notifyMessageChange(Uri uri, Uri baseUri, Set<Long> threadIdSet, int optType) {
        for (Long threadId : threadIdSet) {
            Uri.Builder buildUpon = baseUri.buildUpon();
            buildUpon.appendQueryParameter("optType", String.valueOf(optType));
            buildUpon.appendQueryParameter(KEY_THREADID, String.valueOf(threadId));
            notifyChange(uri, buildUpon.build());
        }
    }

    /**
     * Resolves the selection against messages_file_view to local paths, then deletes those inside
     * the user's root directory.
     */
    private void onlyDeleteFiles(String userId, String selection, String[] selectionArgs) {
        LinkedList<String> filePaths = new LinkedList<>();
        Log.i("MessageProvider", "start delete files");
        findAllFilePathsWithContition(userId, selection, selectionArgs, filePaths);
        reallyClearFiles(filePaths);
    }

    /**
     * Plain table reader. It takes groupBy, having and limit from the URI, queries one table or
     * view, and ties the cursor to one notification URI; the readers that follow work the same
     * way.
     */
    private Cursor processAllGroups(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), GROUPS_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Groups.CONTENT_URI);
        return query;
    }

    /**
     * Observes the messages URI even though it reads the file view.
     */
    private Cursor processAllMsgFile(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), "messages_file_view", projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Messages.CONTENT_URI);
        return query;
    }

    private Cursor processAllThreads(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), THREADS_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Threads.CONTENT_URI);
        return query;
    }

    /**
     * Runs the caller's raw SQL, passed in the selection argument, through
     * SqlUtil.appCustomRawQuery with selectionArgs. Projection and sort order are ignored, and an
     * empty userId returns null.
     */
    private Cursor processAppCustomQuery(Uri uri, String sql, String[] selectionArgs) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e("MessageProvider", "processAppCustomQuery userId is empty");
            return null;
        }
        return SqlUtil.appCustomRawQuery(getDatabaseHelper(userId).getReadableDatabase(), sql, selectionArgs);
    }

    /**
     * common_records/# adds an _id filter from the digit segment.
     */
    private Cursor processCertainCommonRecords(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URI_MATCHER.match(uri) == 41) {
            selection = concatSelections(selection, "_id = " + uri.getLastPathSegment());
        }
        SQLiteDatabase readableDatabase = getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase();
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        Cursor query = SqlUtil.query(readableDatabase, "common_records", projection, selection, selectionArgs, groupBy, SqlUtil.getQueryParameter(uri, "having"), sortOrder, limit);
        setNotificationUri(query, MessageTable.CommonRecords.CONTENT_URI);
        return query;
    }

    /**
     * Runs the single-group query and ties the cursor to the groups URI, then to the members URI
     * when member columns were requested.
     */
    private Cursor processCertainGroup(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor certainGroupMembers = getCertainGroupMembers(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(certainGroupMembers, MessageTable.Groups.CONTENT_URI);
        if (hasGroupMembersColumn(projection)) {
            setNotificationUri(certainGroupMembers, MessageTable.GroupMembers.CONTENT_URI);
        }
        return certainGroupMembers;
    }

    /**
     * Same shape as processCertainGroup, for stories and their comments.
     */
    private Cursor processCertainStory(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor storys = getStorys(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(storys, MessageTable.Story.CONTENT_URI);
        if (hasCommentColumn(projection)) {
            setNotificationUri(storys, MessageTable.Comment.CONTENT_URI);
        }
        return storys;
    }

    /**
     * Same shape as processCertainGroup, for one thread's messages and file columns.
     */
    private Cursor processCertainThread(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor threadMessages = getThreadMessages(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(threadMessages, MessageTable.Messages.CONTENT_URI);
        if (hasFileTransferColumn(projection)) {
            setNotificationUri(threadMessages, MessageTable.FileTransfer.CONTENT_URI);
        }
        return threadMessages;
    }

    /**
     * Routes a delete by match code. Message deletes return directly because deleteMessages sends
     * its own per-thread notifications. Every other handled case notifies through notifyChange
     * only when at least one row was counted. Unknown paths are logged and return 0. Passing null
     * as the second selection keeps the caller's selection as is; the '#' forms append "_id = id".
     */
    private int processDelete(String userId, Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count;
        switch (match) {
            case 1:
                count = deleteThread(userId, uri.getLastPathSegment());
                break;
            case 2:
                count = deleteThreads(userId, selection, selectionArgs);
                break;
            case 3:
                return deleteMessages(userId, concatSelections(selection, null), selectionArgs, uri);
            case 4:
                return deleteMessages(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs, uri);
            case 8:
                count = deleteFileTransfer(userId, selection, selectionArgs);
                break;
            case 9:
                count = deleteGroup(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 10:
                count = deleteGroup(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 11:
                count = deleteMember(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 12:
                count = deleteMember(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 13:
                count = deleteStory(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 14:
                count = deleteStory(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 15:
                count = deleteComment(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 16:
                count = deleteComment(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 26:
                count = deleteDynamic(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 27:
                count = deleteDynamic(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 29:
                count = deleteFileComment(userId, selection);
                break;
            case 30:
                count = deleteFileCommentCache(userId, selection);
                break;
            case 32:
                count = deleteUserEmoticon(userId, selection, selectionArgs);
                break;
            case 36:
                count = deleteFragments(userId, selection, selectionArgs);
                break;
            case 37:
                // Resets the whole database through MessageDbHelper; its return value becomes the
                // count.
                count = resetTables(userId);
                break;
            case 38:
                count = deleteConfig(userId, concatSelections(selection, null), selectionArgs);
                break;
            case 39:
                count = deleteConfig(userId, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 40:
            case 41:
                count = getDatabaseHelper(userId).getWritableDatabase().delete("common_records", concatSelections(selection, match == 41 ? "_id = " + uri.getLastPathSegment() : null), selectionArgs);
                break;
            case 42:
                count = deleteOfficialAccount(userId, selection, selectionArgs);
                break;
            case 43:
                count = resetCertainTables(uri, userId);
                break;
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("processDelete match is ");
                sb.append(match);
                sb.append(", MessageProvider does not support deletes, inserts, or updates for this URI: ");
                sb.append(MoreStrings.toSafeString(uri.toString()));
                Log.e("MessageProvider", sb.toString());
                return 0;
        }
        if (count > 0) {
            Log.d("MessageProvider", "notifyChange delete succeeded");
            notifyChange(uri, null);
        }
        return count;
    }

    private Cursor processFileComment(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), FILE_COMMENT_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.FileComment.CONTENT_URI);
        return query;
    }

    private Cursor processFileCommentCache(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), "file_comment_cache", projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.FileCommentCache.CONTENT_URI);
        return query;
    }

    private Cursor processFileTransfor(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), FILE_TRANSFER_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.FileTransfer.CONTENT_URI);
        return query;
    }

    /**
     * Reads every fragment column through the writable handle, without groupBy, having, limit or
     * sort order, and sets no notification URI.
     */
    private Cursor processFragmentQuery(Uri uri, String selection, String[] selectionArgs) {
        return SqlUtil.query(getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getWritableDatabase(), "fragment", null, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Looks up the newest-message row for the recipients' thread. recipient_ids is built as in
     * newThreadId and passed through DatabaseUtils.sqlEscapeString, which quotes it and doubles
     * inner quotes, so [b, a] gives recipient_ids = 'a b'. Without recipients the cursor stays
     * null, which setNotificationUri accepts.
     */
    private Cursor processGetThreadId(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<String> recipients = SqlUtil.getQueryParameters(uri, "recipient");
        if (recipients == null || recipients.isEmpty()) {
            Log.e("MessageProvider", "getThreadId failed: No recipients");
        } else {
            String userId = SqlUtil.getQueryParameter(uri, "userId");
            String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
            String limit = SqlUtil.getQueryParameter(uri, "limit");
            String having = SqlUtil.getQueryParameter(uri, "having");
            String recipientSelection = "recipient_ids = " + DatabaseUtils.sqlEscapeString(getParsedAddressesBySpace(recipients));
            cursor = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), NEWEST_MSG_VIEW, projection, concatSelections(selection, recipientSelection), selectionArgs, groupBy, having, sortOrder, limit);
        }
        setNotificationUri(cursor, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
        return cursor;
    }

    private Cursor processGroupView(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), "newest_group_view", projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Groups.GROUP_STORY_VIEW_URI);
        return query;
    }

    /**
     * Finishes an insert. For messages and file transfers the insert happens here and rowId is
     * ignored. For other tables the caller has already inserted and passes the id; a value at or
     * below 0 yields null and no notification. The resulting URI is also passed to notifyChange as
     * the changed URI.
     */
    private Uri processInsertUri(Uri uri, String table, long rowId, int type, ContentValues contentValues) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (table.equals(MESSAGE_TABLE)) {
            Uri insertMessage = insertMessage(uri, userId, type, contentValues);
            notifyChange(uri, insertMessage);
            return insertMessage;
        } else if (table.equals(FILE_TRANSFER_TABLE)) {
            Uri insertFileTransfer = insertFileTransfer(uri, userId, contentValues);
            notifyChange(uri, insertFileTransfer);
            return insertFileTransfer;
        } else {
            Log.e("MessageProvider", "table neither message nor filetransfer table");
            if (rowId <= 0) {
                return null;
            }
            Uri withAppendedPath = Uri.withAppendedPath(uri, String.valueOf(rowId));
            notifyChange(uri, withAppendedPath);
            return withAppendedPath;
        }
    }

    /**
     * Finds or creates a thread from URI parameters. Returns null when thread_type is empty;
     * otherwise returns newThreadId's result bound to the threads URI.
     */
    private Cursor processNewThread(Uri uri, String userId) {
        String threadType = SqlUtil.getQueryParameter(uri, KEY_THREAD_TYPE);
        if (TextUtils.isEmpty(threadType)) {
            return null;
        }
        Cursor newThreadId = newThreadId(SqlUtil.getQueryParameters(uri, "recipient"), SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_NUM), SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_ACCOUNTID), threadType, userId, SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_DEVTYPE));
        setNotificationUri(newThreadId, MessageTable.Threads.CONTENT_URI);
        return newThreadId;
    }

    private Cursor processNewestMsg(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), NEWEST_MSG_VIEW, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Threads.NEWEST_MSG_CONTENT_URI);
        return query;
    }

    private Cursor processOfficialAccount(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor officialAccount = getOfficialAccount(uri, projection, selection, selectionArgs, sortOrder);
        setNotificationUri(officialAccount, MessageTable.OfficialAccount.CONTENT_URI);
        return officialAccount;
    }

    /**
     * share/# carries a message id, not a share row id, so the filter is share.message_id =
     * segment.
     */
    private Cursor processShareInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String concatSelections = concatSelections(selection, "share.message_id = " + uri.getLastPathSegment());
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(SqlUtil.getQueryParameter(uri, "userId")).getReadableDatabase(), SHARE_INFO_TABLE, projection, concatSelections, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Share.CONTENT_URI);
        return query;
    }

    private Cursor processThreadsWithGroups(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), THREADS_GROUPS_VIEW_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.Threads.CONTENT_URI);
        return query;
    }

    /**
     * Second update dispatch, for matches that update does not handle. Sequence updates always
     * return 0, so update never sends a notification for them. Unknown paths are logged and return
     * 0.
     */
    private int processUpdateExt(String userId, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (uri == null) {
            Log.e("MessageProvider", "processUpdateExt uri is null.");
            return 0;
        }
        int match = URI_MATCHER.match(uri);
        if (match == 15 || match == 16) {
            return updateComment(userId, contentValues, concatSelections(selection, match == 16 ? "_id = " + uri.getLastPathSegment() : null), selectionArgs);
        } else if (match == 18 || match == 20) {
            // Both sequence paths read the last_msg_seq parameter. Match 18 forces last_msg_seq,
            // and match 20 writes read_msg_seq.
            updateConfigMsgSeq(userId, uri.getQueryParameter("last_msg_seq"), match);
            return 0;
        } else if (match == 26 || match == 27) {
            return updateDynamic(userId, contentValues, concatSelections(selection, match == 27 ? "_id = " + uri.getLastPathSegment() : null), selectionArgs);
        } else if (match == 38 || match == 39) {
            return updateConfig(userId, contentValues, concatSelections(selection, match == 39 ? "_id = " + uri.getLastPathSegment() : null), selectionArgs);
        } else if (match != 40 && match != 41) {
            StringBuilder sb = new StringBuilder();
            sb.append("processUpdateExt match is ");
            sb.append(match);
            sb.append(", MessageProvider does not support deletes, inserts, or updates for this URI: ");
            sb.append(MoreStrings.toSafeString(uri.toString()));
            Log.e("MessageProvider", sb.toString());
            return 0;
        } else {
            return getDatabaseHelper(userId).getWritableDatabase().update("common_records", contentValues, concatSelections(selection, match == 41 ? "_id = " + uri.getLastPathSegment() : null), selectionArgs);
        }
    }

    private Cursor processUseremot(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        String groupBy = SqlUtil.getQueryParameter(uri, "groupBy");
        String limit = SqlUtil.getQueryParameter(uri, "limit");
        String having = SqlUtil.getQueryParameter(uri, "having");
        Cursor query = SqlUtil.query(getDatabaseHelper(userId).getReadableDatabase(), USER_EMOTICON, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        setNotificationUri(query, MessageTable.UserEmoticon.CONTENT_URI);
        return query;
    }

    /**
     * Walks forwarded messages depth first. Media entries with a file list contribute each file
     * and thumbnail path. Entries of content type 12 recurse into their nested list, so a bundle
     * inside a bundle is fully covered. Null entries are logged and skipped.
     */
    private void queryAllFilesInMergedFwd(List<ForwardMessageInfo> forwardMessages, List<String> filePaths) {
        for (ForwardMessageInfo forwardMessageInfo : forwardMessages) {
            if (forwardMessageInfo == null) {
                Log.e("MessageProvider", "queryAllFilesInMergedFwd forwardMessageInfo == null");
            } else {
                int msgContentType = forwardMessageInfo.getMsgContentType();
                if (AdvancedCommonUtils.isMediaContent(msgContentType, forwardMessageInfo.getTextContent()) && forwardMessageInfo.getFileContentList() != null) {
                    int size = forwardMessageInfo.getFileContentList().size();
                    StringBuilder sb = new StringBuilder();
                    sb.append("deleteFilesInMergedFwd getForwardDownloadMediaIdList size ");
                    sb.append(size);
                    Log.i("MessageProvider", sb.toString());
                    for (int i = 0; i < size; i++) {
                        MessageFileContent messageFileContent = forwardMessageInfo.getFileContentList().get(i);
                        if (messageFileContent != null) {
                            String filePath = messageFileContent.getFilePath();
                            String thumbPath = messageFileContent.getThumbPath();
                            if (!TextUtils.isEmpty(filePath)) {
                                filePaths.add(filePath);
                            }
                            if (!TextUtils.isEmpty(thumbPath)) {
                                filePaths.add(thumbPath);
                            }
                        }
                    }
                }
                if (msgContentType == 12) {
                    Log.i("MessageProvider", "deleteFilesInMergedFwd list of list");
                    queryAllFilesInMergedFwd(forwardMessageInfo.getForwardMessageInfoList(), filePaths);
                }
            }
        }
    }

    /**
     * Second query dispatch, for matches that query does not handle. Sequence reads tie their
     * cursor to the config URI; member, comment and dynamic reads tie theirs to their own URIs.
     * Unknown matches, including -1, return null.
     */
    private Cursor queryExt(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        int match = URI_MATCHER.match(uri);
        if (match == 8) {
            cursor = processFileTransfor(uri, projection, selection, selectionArgs, sortOrder);
        } else if (match == 19) {
            cursor = getConfigReadMsgSeq(userId);
            setNotificationUri(cursor, MessageTable.Config.CONTENT_URI);
        } else if (match == 45) {
            cursor = processAppCustomQuery(uri, selection, selectionArgs);
        } else if (match == 28) {
            cursor = getMessages(uri, projection, selection, selectionArgs, sortOrder, true);
        } else if (match == 32) {
            cursor = processUseremot(uri, projection, selection, selectionArgs, sortOrder);
        } else if (match == 33) {
            cursor = getGroupMembers(uri, projection, selection, selectionArgs, sortOrder);
        } else if (match != 35) {
            switch (match) {
                case 10:
                    cursor = processCertainGroup(uri, projection, selection, selectionArgs, sortOrder);
                    break;
                case 11:
                case 12:
                    cursor = getMembers(uri, projection, selection, selectionArgs, sortOrder);
                    setNotificationUri(cursor, MessageTable.GroupMembers.CONTENT_URI);
                    break;
                case 13:
                case 14:
                    cursor = processCertainStory(uri, projection, selection, selectionArgs, sortOrder);
                    break;
                case 15:
                case 16:
                    cursor = getComments(uri, projection, selection, selectionArgs, sortOrder);
                    setNotificationUri(cursor, MessageTable.Comment.CONTENT_URI);
                    break;
                case 17:
                    cursor = getConfigLastMsgSeq(userId);
                    setNotificationUri(cursor, MessageTable.Config.CONTENT_URI);
                    break;
                default:
                    switch (match) {
                        case 25:
                            cursor = processGroupView(uri, projection, selection, selectionArgs, sortOrder);
                            break;
                        case 26:
                        case 27:
                            cursor = getDynamics(uri, projection, selection, selectionArgs, sortOrder);
                            setNotificationUri(cursor, MessageTable.Dynamic.CONTENT_URI);
                            break;
                        case 29:
                            cursor = processFileComment(uri, projection, selection, selectionArgs, sortOrder);
                            break;
                        case 30:
                            cursor = processFileCommentCache(uri, projection, selection, selectionArgs, sortOrder);
                            break;
                        default:
                            switch (match) {
                                case 38:
                                case 39:
                                    cursor = getConfig(uri, projection, selection, selectionArgs, sortOrder);
                                    break;
                                case 40:
                                case 41:
                                    cursor = processCertainCommonRecords(uri, projection, selection, selectionArgs, sortOrder);
                                    break;
                                default:
                                    cursor = null;
                                    break;
                            }
                    }
            }
        } else {
            cursor = processShareInfo(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    /**
     * Returns the global_group_id of the last matching group, or null when none match. With
     * several matches, updateGroup uses only the last one's id.
     */
    private String queryGlobalGroupId(SQLiteDatabase sQLiteDatabase, String selection, String[] selectionArgs) {
        String globalGroupId = null;
        Cursor query = SqlUtil.query(sQLiteDatabase, GROUPS_TABLE, new String[]{"global_group_id"}, selection, selectionArgs, null, null, null, null);
        if (query != null && query.getCount() > 0) {
            while (query.moveToNext()) {
                globalGroupId = query.getString(0);
            }
        }
        closeCursorSafe(query);
        return globalGroupId;
    }

    /**
     * Looks up a thread without ever creating one. Returns null when thread_type is empty or there
     * are no recipients.
     */
    private Cursor queryThreadId(Uri uri, String userId) {
        String threadType = SqlUtil.getQueryParameter(uri, KEY_THREAD_TYPE);
        Cursor cursor = null;
        if (!TextUtils.isEmpty(threadType)) {
            List<String> recipients = SqlUtil.getQueryParameters(uri, "recipient");
            String recipientNumber = SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_NUM);
            String accountId = SqlUtil.getQueryParameter(uri, KEY_RECIPIENT_ACCOUNTID);
            if (recipients == null || recipients.isEmpty()) {
                Log.e("MessageProvider", "queryThreadId failed: No recipients");
            } else {
                cursor = getThreadIdByType(getParsedAddressesBySpace(recipients), recipientNumber, accountId, threadType, userId);
                setNotificationUri(cursor, MessageTable.Threads.CONTENT_URI);
            }
        }
        return cursor;
    }

    /**
     * Deletes only paths that start with the user's root directory; paths elsewhere are skipped
     * and not counted as failures. Each delete that returns false adds to the failure count, which
     * is only logged. Empty input or an empty root returns before anything is touched.
     */
    private void reallyClearFiles(List<String> filePaths) {
        if (filePaths.isEmpty()) {
            Log.i("MessageProvider", "reallyClearFiles filePathSet empty");
            return;
        }
        // The current user's root directory comes from FileUtils; an empty value stops the whole
        // clear.
        String rootDirWithUserId = FileUtils.getRootDirWithUserId(getContext());
        if (TextUtils.isEmpty(rootDirWithUserId)) {
            Log.e("MessageProvider", "clear files error, root dir is null");
            return;
        }
        int failCount = 0;
        for (String filePath : filePaths) {
            if (filePath != null) {
                try {
                    // startsWith is a plain text prefix test on the path.
                    if (filePath.startsWith(rootDirWithUserId) && !FileUtils.delete(filePath)) {
                        failCount++;
                    }
                } catch (SecurityException e) {
                    Log.e("MessageProvider", "SecurityException in clear files");
                }
            }
        }
        Log.i("MessageProvider", "delete file fail count " + failCount + " in " + filePaths.size());
    }

    /**
     * Only reset_tables/story does anything. Any other segment returns 0, so nothing is notified.
     */
    private int resetCertainTables(Uri uri, String userId) {
        Log.i("MessageProvider", "resetCertainTables");
        String lastPathSegment = uri.getLastPathSegment();
        if (!TextUtils.equals(lastPathSegment, "story")) {
            return 0;
        }
        return getDatabaseHelper(userId).resetStoryTables();
    }

    private int resetTables(String userId) {
        Log.d("MessageProvider", "resetTables");
        return getDatabaseHelper(userId).resetTables();
    }

    /**
     * Null cursors are skipped, so callers can pass handler results straight through.
     */
    private void setNotificationUri(Cursor cursor, Uri uri) {
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
    }

    private int updateComment(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), COMMENT_TABLE, contentValues, selection, selectionArgs);
    }

    private int updateConfig(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return getDatabaseHelper(userId).getWritableDatabase().update(SETTINGS_TABLE, contentValues, selection, selectionArgs);
    }

    /**
     * Writes last_msg_seq. Without force, the write happens only when the stored value is lower:
     * stored 100 with new 120 updates, while new 90 leaves 100. With force, the new value is
     * written as given. Neither form inserts a missing row.
     */
    private void updateConfigLastMsgSeq(String userId, long msgSeq, boolean force) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("int_value", Long.valueOf(msgSeq));
        String[] selectionArgs;
        String selection;
        if (!force) {
            // Only move the stored sequence forward
            selectionArgs = new String[]{"last_msg_seq", String.valueOf(msgSeq)};
            selection = "key = ? AND int_value < ?";
        } else {
            selectionArgs = new String[]{"last_msg_seq"};
            selection = "key = ?";
        }
        SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), SETTINGS_TABLE, contentValues, selection, selectionArgs);
    }

    /**
     * An empty value does nothing; a non-numeric value is logged and ignored.
     */
    private void updateConfigMsgSeq(String userId, String msgSeqValue, int match) {
        try {
            if (!TextUtils.isEmpty(msgSeqValue)) {
                long msgSeq = Long.parseLong(msgSeqValue);
                if (match == 18) {
                    updateConfigLastMsgSeq(userId, msgSeq, true);
                } else {
                    updateConfigReadMsgSeq(userId, msgSeq);
                }
            }
        } catch (NumberFormatException e) {
            Log.e("MessageProvider", "update config value must be Long.");
        }
    }

    /**
     * Upserts read_msg_seq: it updates by key and inserts only when no row matched. SQLite counts
     * matched rows even when the value is unchanged, so repeating a value does not add a second
     * row.
     */
    private void updateConfigReadMsgSeq(String userId, long msgSeq) {
        SQLiteDatabase writableDatabase = getDatabaseHelper(userId).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("int_value", Long.valueOf(msgSeq));
        if (SqlUtil.update(writableDatabase, SETTINGS_TABLE, contentValues, "key = ?", new String[]{"read_msg_seq"}) == 0) {
            contentValues.put("key", "read_msg_seq");
            writableDatabase.insert(SETTINGS_TABLE, null, contentValues);
        }
    }

    private int updateDynamic(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), "dynamic", contentValues, selection, selectionArgs);
    }

    /**
     * Updates file_transfer rows and notifies each affected thread. The thread lookup runs on
     * messages_file_view, where the file row id is file_id and a message id is _id. The update
     * runs on file_transfer, where the file id is _id. So fileID=9 adds file_id = 9 for the lookup
     * but _id = 9 for the update, and a selection message_id = 7 becomes _id = 7 for the lookup
     * only.
     */
    private int updateFiles(String userId, ContentValues contentValues, String selection, String[] selectionArgs, Uri uri) {
        String fileId = SqlUtil.getQueryParameter(uri, KEY_FILE_ID);
        String fileSelection;
        if (!TextUtils.isEmpty(fileId)) {
            fileSelection = concatSelections(selection, "file_id = " + fileId);
        } else {
            fileSelection = selection;
        }
        Set<Long> threadIdSet = new HashSet<>(1);
        String viewSelection = fileSelection;
        if (!TextUtils.isEmpty(viewSelection) && viewSelection.contains("message_id")) {
            viewSelection = viewSelection.replace("message_id", "_id");
        }
        fillThreadIdSet(getDatabaseHelper(userId), viewSelection, selectionArgs, threadIdSet);
        // With a fileID, the update selection starts again from the caller's selection rather than
        // from fileSelection, so file_id is not applied to the table.
        String updateSelection = !TextUtils.isEmpty(fileId) ? concatSelections(selection, "_id = " + fileId) : fileSelection;
        int update = SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), FILE_TRANSFER_TABLE, contentValues, updateSelection, selectionArgs);
        // Notifications go to each thread found, even when no row was updated.
        notifyFileTransChange(uri, threadIdSet);
        return update;
    }

    /**
     * Updates groups with side effects. When group_tag or stick_time changes, the thread whose
     * recipient_ids is the group's global id gets a new last_modified. Status 1 deletes the
     * group's stories. A status that is missing or not an integer is removed from the values. The
     * caller's ContentValues is modified.
     */
    private int updateGroup(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        String globalGroupId;
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        if (contentValues.containsKey("group_tag") || contentValues.containsKey("stick_time")) {
            globalGroupId = queryGlobalGroupId(databaseHelper.getReadableDatabase(), selection, selectionArgs);
            if (!TextUtils.isEmpty(globalGroupId)) {
                ContentValues threadValues = new ContentValues();
                threadValues.put("last_modified", Long.valueOf(MessageSender.getServerCurrentTime()));
                // Thread rows for groups carry the global group id in recipient_ids.
                if (SqlUtil.update(databaseHelper.getReadableDatabase(), THREADS_TABLE, threadValues, "recipient_ids = ?", new String[]{globalGroupId}) == 0) {
                    Log.i("MessageProvider", "updateGroup fail globalGroupId:" + MoreStrings.maskPhoneNumber(globalGroupId));
                }
            }
        } else {
            globalGroupId = null;
        }
        Integer status = contentValues.getAsInteger("status");
        if (status != null && status.intValue() == 1) {
            if (TextUtils.isEmpty(globalGroupId)) {
                globalGroupId = queryGlobalGroupId(databaseHelper.getReadableDatabase(), selection, selectionArgs);
            }
            if (!TextUtils.isEmpty(globalGroupId)) {
                // Status 1 removes every story of the group; the id is quoted as a text literal.
                deleteStory(userId, "global_group_id = " + DB_TEXT_FORMAT + globalGroupId + DB_TEXT_FORMAT, null);
            }
        }
        // getAsInteger returns null both when status is absent and when it cannot be read as an
        // integer; in either case the key is dropped before the update.
        if (status == null) {
            Log.e("MessageProvider", "invalid group status");
            contentValues.remove("status");
        }
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        return writableDatabase.update(GROUPS_TABLE, contentValues, selection, selectionArgs);
    }

    private int updateMemeber(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), GROUP_MEMBERS_TABLE, contentValues, selection, selectionArgs);
    }

    /**
     * Updates messages and the thread summaries they feed. Thread ids are gathered before the
     * update, since the selection may no longer match once columns change. A read change
     * recomputes each thread's read state and unread count, a msg_ctrl or type change bumps
     * last_modified, and msg_seq advances last_msg_seq unless the device type is the watch value.
     * Per-thread notifications with optType 2 go out only when rows changed.
     */
    private int updateMessages(String userId, ContentValues contentValues, String selection, String[] selectionArgs, Uri uri) {
        MessageDbHelper databaseHelper = getDatabaseHelper(userId);
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        Set<Long> threadIdSet = new HashSet<>(1);
        fillThreadIdSet(databaseHelper, selection, selectionArgs, threadIdSet);
        int update = SqlUtil.update(writableDatabase, MESSAGE_TABLE, contentValues, selection, selectionArgs);
        StringBuilder sb = new StringBuilder();
        sb.append("updateMessages count:");
        sb.append(update);
        Log.i("MessageProvider", sb.toString());
        Integer deviceType = contentValues.getAsInteger("device_type");
        if (contentValues.containsKey("msg_seq")) {
            if (!Integer.valueOf(DeviceTypeEnum.WATCH.value()).equals(deviceType)) {
                updateConfigLastMsgSeq(userId, contentValues.getAsLong("msg_seq").longValue(), false);
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("updateMessages no need update seq, deviceType:");
                sb2.append(deviceType);
                Log.i("MessageProvider", sb2.toString());
            }
        }
        if (contentValues.containsKey("read")) {
            updateMsgThreadsRead(writableDatabase, threadIdSet);
        }
        if (contentValues.containsKey("msg_ctrl") || contentValues.containsKey("type")) {
            updateMsgThreadsLastModified(writableDatabase, threadIdSet);
        }
        if (update > 0) {
            notifyMessageChange(uri, MessageTable.Messages.MESSAGE_FILE_VIEW, threadIdSet, 2);
        }
        return update;
    }

    /**
     * For each thread, counts its messages other than type 3 and takes the newest date; dates 10,
     * 30 and 20 give message_count 3 and date 30. A thread whose only messages are type 3 is left
     * unchanged. Threads with no messages at all were already reset by updateThreadKeyValues. An
     * error on one thread is logged and the loop moves on.
     */
    private void updateMsgCountAndDate(SQLiteDatabase sQLiteDatabase, Set<Long> threadIdSet) {
        for (Long threadId : threadIdSet) {
            try {
                // Sorted newest first, so the first row holds the date while getCount gives the
                // total.
                Cursor query = SqlUtil.query(sQLiteDatabase, MESSAGE_TABLE, new String[]{"_id", "date"}, "thread_id = ? AND type != ?", new String[]{String.valueOf(threadId), String.valueOf(3)}, null, null, "date DESC", null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("message_count", Integer.valueOf(query.getCount()));
                            contentValues.put("date", Long.valueOf(query.getLong(query.getColumnIndex("date"))));
                            long serverCurrentTime = MessageSender.getServerCurrentTime();
                            contentValues.put("last_modified", Long.valueOf(serverCurrentTime));
                            SqlUtil.update(sQLiteDatabase, THREADS_TABLE, contentValues, "_id = ?", new String[]{String.valueOf(threadId)});
                        }
                    } catch (Throwable throwable) {
                        try {
                            query.close();
                        } catch (Throwable closeThrowable) {
                            throwable.addSuppressed(closeThrowable);
                        }
                        throw throwable;
                    }
                }
                if (query != null) {
                    query.close();
                }
            } catch (SQLException e) {
                Log.e("MessageProvider", "updateMsgCountAndDate SQLException");
            } catch (SecurityException e) {
                Log.e("MessageProvider", "updateMsgCountAndDate SecurityException");
            }
        }
    }

    /**
     * Stamps a server-time last_modified on each thread. Null ids are skipped, and an empty set is
     * only logged.
     */
    private void updateMsgThreadsLastModified(SQLiteDatabase sQLiteDatabase, Set<Long> threadIdSet) {
        if (threadIdSet == null || threadIdSet.isEmpty()) {
            Log.e("MessageProvider", "updateMsgThreadsLastModified threadIdSet is empty");
            return;
        }
        for (Long threadId : threadIdSet) {
            if (threadId == null) {
                Log.i("MessageProvider", "updateMsgThreadsLastModified threadId is null");
            } else {
                ContentValues contentValues = new ContentValues();
                long serverCurrentTime = MessageSender.getServerCurrentTime();
                contentValues.put("last_modified", Long.valueOf(serverCurrentTime));
                if (SqlUtil.update(sQLiteDatabase, THREADS_TABLE, contentValues, "_id = ?", new String[]{String.valueOf(threadId)}) == 0) {
                    Log.i("MessageProvider", "updateMsgThreadsLastModified update fail threadId: " + threadId);
                }
            }
        }
    }

    /**
     * Recomputes each thread's read flag and unread count from its messages other than type 3. The
     * thread counts as read only when none of them has read 0 or 2, while unread_message_count
     * counts read 0 alone. For example, read values 1, 0 and 2 give read 0 and
     * unread_message_count 1.
     */
    private void updateMsgThreadsRead(SQLiteDatabase sQLiteDatabase, Set<Long> threadIdSet) {
        if (threadIdSet == null) {
            Log.e("MessageProvider", "updateMsgThreadsRead threadIdSet is null");
            return;
        }
        for (Long threadId : threadIdSet) {
            if (threadId == null) {
                Log.i("MessageProvider", "updateMsgThreadsRead threadId is null");
            } else {
                Cursor unreadQuery = SqlUtil.query(sQLiteDatabase, MESSAGE_TABLE, new String[]{"COUNT(_id)"}, "thread_id = ? AND type != ? AND (read = ? OR read = ?)", new String[]{String.valueOf(threadId), String.valueOf(3), String.valueOf(0), String.valueOf(2)}, null, null, null, null);
                boolean allRead = unreadQuery != null && unreadQuery.moveToNext() && unreadQuery.getInt(0) == 0;
                closeCursorSafe(unreadQuery);
                Cursor unreadCountQuery = SqlUtil.query(sQLiteDatabase, MESSAGE_TABLE, new String[]{"COUNT(_id)"}, "thread_id = ? AND type != ? AND read = ?", new String[]{String.valueOf(threadId), String.valueOf(3), String.valueOf(0)}, null, null, null, null);
                int unreadCount = 0;
                if (unreadCountQuery != null && unreadCountQuery.moveToNext()) {
                    unreadCount = unreadCountQuery.getInt(0);
                }
                closeCursorSafe(unreadCountQuery);
                ContentValues contentValues = new ContentValues();
                contentValues.put("unread_message_count", Integer.valueOf(unreadCount));
                contentValues.put("read", Integer.valueOf(allRead ? 1 : 0));
                long serverCurrentTime = MessageSender.getServerCurrentTime();
                contentValues.put("last_modified", Long.valueOf(serverCurrentTime));
                if (SqlUtil.update(sQLiteDatabase, THREADS_TABLE, contentValues, "_id = ?", new String[]{String.valueOf(threadId)}) == 0) {
                    Log.i("MessageProvider", "updateMsgThreadsRead update fail threadId: " + threadId);
                }
            }
        }
    }

    private int updateOfficialAccount(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), OFFICIAL_ACCOUNT_TABLE, contentValues, selection, selectionArgs);
    }

    private int updateStory(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), MESSAGE_TOPIC_TABLE, contentValues, selection, selectionArgs);
    }

    /**
     * Resets the counters of every thread that no message references. A thread holding only type 3
     * messages is still referenced, so it is not reset here.
     */
    private void updateThreadKeyValues(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(" UPDATE threads SET message_count = 0, read = 1, unread_message_count = 0, error = 0, has_attachment = 0 WHERE _id NOT IN ( SELECT DISTINCT thread_id FROM messages WHERE thread_id IS NOT NULL)");
    }

    private int updateUserEmot(String userId, ContentValues contentValues, String selection, String[] selectionArgs) {
        return SqlUtil.update(getDatabaseHelper(userId).getWritableDatabase(), USER_EMOTICON, contentValues, selection, selectionArgs);
    }

    /**
     * Runs all operations in one transaction on the database of the first operation's userId.
     * super.applyBatch applies each operation through this provider's insert, update and delete,
     * and the helpers' own transactions nest inside this one. An exception skips
     * setTransactionSuccessful, so the whole batch rolls back and the exception reaches the
     * caller. Empty input or a missing userId returns an empty result.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] applyBatch;
        if (operations == null || operations.size() == 0) {
            return new ContentProviderResult[0];
        }
        String userId = SqlUtil.getQueryParameter(operations.get(0).getUri(), "userId");
        if (TextUtils.isEmpty(userId)) {
            return new ContentProviderResult[0];
        }
        SQLiteDatabase writableDatabase = getDatabaseHelper(userId).getWritableDatabase();
        if (writableDatabase == null) {
            Log.e("MessageProvider", "get writable database error in applyBatch");
            return new ContentProviderResult[0];
        }
        writableDatabase.beginTransaction();
        try {
            applyBatch = super.applyBatch(operations);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        return applyBatch;
    }

    /**
     * Inserts all values in one transaction. ContentProvider's default bulkInsert calls insert
     * once per value and returns the array length, so the logged failure count is 0 unless
     * something throws. Any exception is caught and logged, the transaction rolls back, and 0 is
     * returned.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        int insertCount = 0;
        if (uri == null || contentValuesArr == null || contentValuesArr.length == 0) {
            Log.e("MessageProvider", "bulkInsert uri or values is null");
            return 0;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e("MessageProvider", "bulkInsert userId is null");
            return 0;
        }
        SQLiteDatabase writableDatabase = getDatabaseHelper(userId).getWritableDatabase();
        if (writableDatabase == null) {
            Log.e("MessageProvider", "bulkInsert db is null");
            return 0;
        }
        writableDatabase.beginTransaction();
        try {
            insertCount = super.bulkInsert(uri, contentValuesArr);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.e("MessageProvider", "bulkInsert insert failed");
        } catch (Exception e) {
            Log.e("MessageProvider", "bulkInsert insert exception");
        } finally {
            StringBuilder sb = new StringBuilder();
            sb.append("bulkInsert insert ");
            sb.append(insertCount);
            sb.append(" values successful, ");
            sb.append(contentValuesArr.length - insertCount);
            sb.append(" values failed");
            Log.i("MessageProvider", sb.toString());
            writableDatabase.endTransaction();
        }
        return insertCount;
    }

    /**
     * Returns 0 for a null URI, an empty userId or a missing writable database; otherwise hands
     * off to processDelete.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e("MessageProvider", NEED_USERID_PROMPT);
            return 0;
        } else if (getDatabaseHelper(userId).getWritableDatabase() == null) {
            Log.e("MessageProvider", "get writeable database error in delete");
            return 0;
        } else {
            return processDelete(userId, uri, selection, selectionArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    /**
     * Maps the path to a table. Message paths choose the message type: messages uses the type in
     * the values or 1, inbox uses 1, sent 2 and draft 3. The table argument matters only to
     * processInsertUri's check for messages and file_transfer. For the other tables, including
     * file_comment_cache inserted under the file_comment name, it changes nothing else.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uri == null) {
            return null;
        }
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (getDatabaseHelper(userId).getWritableDatabase() == null) {
            Log.e("MessageProvider", "get writable database error in insert");
            return null;
        }
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 3:
                int type = 1;
                if (contentValues != null && contentValues.containsKey("type")) {
                    type = contentValues.getAsInteger("type").intValue();
                }
                return processInsertUri(uri, MESSAGE_TABLE, -1, type, contentValues);
            case 5:
                return processInsertUri(uri, MESSAGE_TABLE, -1, 1, contentValues);
            case 6:
                return processInsertUri(uri, MESSAGE_TABLE, -1, 2, contentValues);
            case 7:
                return processInsertUri(uri, MESSAGE_TABLE, -1, 3, contentValues);
            case 8:
                return processInsertUri(uri, FILE_TRANSFER_TABLE, -1, 0, contentValues);
            case 9:
                return processInsertUri(uri, GROUPS_TABLE, insertGroup(userId, contentValues), 0, contentValues);
            case 11:
                return processInsertUri(uri, GROUP_MEMBERS_TABLE, insertMember(userId, contentValues), 0, contentValues);
            case 13:
                return processInsertUri(uri, MESSAGE_TOPIC_TABLE, insertStory(userId, contentValues), 0, contentValues);
            case 15:
                return processInsertUri(uri, COMMENT_TABLE, insertComment(userId, contentValues), 0, contentValues);
            case 26:
                return processInsertUri(uri, "dynamic", insertDynamic(userId, contentValues), 0, contentValues);
            case 29:
                return processInsertUri(uri, FILE_COMMENT_TABLE, insertFileComment(userId, contentValues), 0, contentValues);
            case 30:
                return processInsertUri(uri, FILE_COMMENT_TABLE, insertFileCommentCache(userId, contentValues), 0, contentValues);
            case 31:
                return processInsertUri(uri, SHARE_INFO_TABLE, insertShareInfo(userId, contentValues), 0, contentValues);
            case 32:
                return processInsertUri(uri, USER_EMOTICON, insertUserEmotIcon(userId, contentValues), 0, contentValues);
            case 36:
                return processInsertUri(uri, "fragment", insertFragments(userId, contentValues), 0, contentValues);
            case 38:
                return processInsertUri(uri, SETTINGS_TABLE, insertConfig(userId, contentValues), 0, contentValues);
            case 40:
                return processInsertUri(uri, "common_records", insertCommonRecords(userId, contentValues), 0, contentValues);
            case 42:
                return processInsertUri(uri, OFFICIAL_ACCOUNT_TABLE, insertOfficialAccount(userId, contentValues), 0, contentValues);
            default:
                return null;
        }
    }

    /**
     * Fills the URI matcher once per process. Returns true so the provider stays available even if
     * the authority lookup failed.
     */
    @Override
    public boolean onCreate() {
        initUriMatcher();
        return true;
    }

    /**
     * Reads need a userId and a readable database for that user. The common paths are handled
     * here, and everything else goes through queryExt, which returns null for unknown paths.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e("MessageProvider", NEED_USERID_PROMPT);
            return null;
        }
        if (getDatabaseHelper(userId).getReadableDatabase() == null) {
            Log.e("MessageProvider", "get readable database error in query");
            return null;
        }
        Cursor cursor;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 0:
                cursor = processGetThreadId(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 1:
                cursor = processCertainThread(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 2:
                cursor = processAllThreads(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 3:
            case 4:
                cursor = getMessages(uri, projection, selection, selectionArgs, sortOrder, false);
                break;
            case 9:
                cursor = processAllGroups(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 21:
                cursor = processNewThread(uri, userId);
                break;
            case 22:
                cursor = processNewestMsg(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 23:
                cursor = processAllMsgFile(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 34:
                cursor = processThreadsWithGroups(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 36:
                cursor = processFragmentQuery(uri, selection, selectionArgs);
                break;
            case 42:
                cursor = processOfficialAccount(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 44:
                cursor = queryThreadId(uri, userId);
                break;
            default:
                cursor = queryExt(uri, projection, selection, selectionArgs, sortOrder);
                break;
        }
        return cursor;
    }

    /**
     * Needs a userId and non-null values. Thread, group, member, story, emoticon and
     * official-account updates notify when rows changed. Message and file updates return directly
     * because their helpers notify per thread. Other paths go to processUpdateExt.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String userId = SqlUtil.getQueryParameter(uri, "userId");
        if (TextUtils.isEmpty(userId) || contentValues == null) {
            Log.e("MessageProvider", "Any operator must need userId and contentValues must not null");
            return 0;
        }
        if (getDatabaseHelper(userId).getWritableDatabase() == null) {
            Log.e("MessageProvider", "get writable database error in update");
            return 0;
        }
        int count;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1:
                // For threads/#, the thread to update is the digit segment, combined with the
                // caller's selection.
                count = updateThreads(userId, contentValues, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 2:
                count = updateThreads(userId, contentValues, concatSelections(selection, null), selectionArgs);
                break;
            case 3:
                return updateMessages(userId, contentValues, concatSelections(selection, null), selectionArgs, uri);
            case 4:
                return updateMessages(userId, contentValues, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs, uri);
            case 8:
            case 24:
                return updateFiles(userId, contentValues, concatSelections(selection, null), selectionArgs, uri);
            case 9:
                count = updateGroup(userId, contentValues, selection, selectionArgs);
                break;
            case 10:
                count = updateGroup(userId, contentValues, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 11:
                count = updateMemeber(userId, contentValues, concatSelections(selection, null), selectionArgs);
                break;
            case 12:
                count = updateMemeber(userId, contentValues, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 13:
                count = updateStory(userId, contentValues, concatSelections(selection, null), selectionArgs);
                break;
            case 14:
                count = updateStory(userId, contentValues, concatSelections(selection, "_id = " + uri.getLastPathSegment()), selectionArgs);
                break;
            case 32:
                count = updateUserEmot(userId, contentValues, concatSelections(selection, null), selectionArgs);
                break;
            case 42:
                count = updateOfficialAccount(userId, contentValues, selection, selectionArgs);
                break;
            default:
                count = processUpdateExt(userId, uri, contentValues, selection, selectionArgs);
                break;
        }
        if (count > 0) {
            Log.d("MessageProvider", "notifyChange update succeeded");
            notifyChange(uri, null);
        }
        return count;
    }
}
