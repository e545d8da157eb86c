/*
 * Keeps one SQLiteOpenHelper per user in a process-wide map, and each helper opens its own
 * database file named from the user id. On the first open, onCreate runs createTables, which
 * builds the tables, then the thread-count trigger on messages, then the views that join the
 * tables, and seeds a config row. resetTables drops every view and then every table through the
 * VIEWS and TABLES lists, and builds them all again. resetStoryTables does the same for the story,
 * comment and dynamic tables and the two views that read them. The schema is at version 1 and
 * onUpgrade only logs.
 */
package com.huawei.caas.messages.engine.provider;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.HashMap;
import java.util.Map;

/**
 * SQLite open helper of the message store behind MessageProvider: one database per user, with the
 * tables and views that MessageTable names (messages, threads, file transfers, shares, groups and
 * members, stories, comments, dynamics, emoticons, official accounts, common records, config and
 * message fragments).
 */
public class MessageDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "MessageDbHelper";

    /**
     * getDatabaseName joins this with the sanitized user id and DATABASE_NAME_SUFFIX; for user id
     * "alice@x" the file is caas_messages_alice_x.db.
     */
    private static final String DATABASE_NAME_PREFIX = "caas_messages_";

    private static final String DATABASE_NAME_SUFFIX = ".db";

    /**
     * SQLiteOpenHelper compares this with the version stored in an existing file. Raising it makes
     * onUpgrade run, and onUpgrade only logs, so existing files would keep their old tables and
     * columns.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Message rows. thread_id holds the _id of their threads row, and rows of type 3 are the ones
     * the trigger and newest_msg_view leave out. status and msg_seq default to -1. A column name
     * here that also appears in FILE_TRANSFER_COLUMNS or SHARE_COLUMNS would make the unqualified
     * names in messages_file_view ambiguous.
     */
    private static final String CREATE_MESSAGES_TABLE = "CREATE TABLE messages ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "thread_id INTEGER," + "address TEXT," + "number TEXT,"
        + "date INTEGER," + "date_sent INTEGER DEFAULT 0," + "seen INTEGER DEFAULT 0," + "read INTEGER DEFAULT 0,"
        + "display_ack_status INTEGER DEFAULT 0," + "delivery_ack_status INTEGER DEFAULT 0," + "body TEXT,"
        + "account_id TEXT," + "type INTEGER," + "send_type INTEGER DEFAULT 0," + "status INTEGER DEFAULT -1,"
        + "extra_msg TEXT," + "data1 INTEGER," + "data2 INTEGER," + "data3 INTEGER," + "quoted_global_msg_id TEXT,"
        + "apply_id TEXT," + "device_type INTEGER DEFAULT 0," + "smc_msg_number TEXT," + "msg_ctrl TEXT DEFAULT 0,"
        + "msg_seq INTEGER DEFAULT -1," + "msg_config INTEGER DEFAULT 0," + "ext_params TEXT," + "notify_control TEXT,"
        + "beidou_reply_msg_status INTEGER DEFAULT 0," + "beidou_reply_date INTEGER DEFAULT 0," + "global_msg_id TEXT,"
        + "content_type INTEGER DEFAULT 0," + "beidou_msg_id TEXT," + "protocol INTEGER DEFAULT 0,"
        + "recv_account_id TEXT," + "recv_address TEXT," + "beidou_repeat_hash TEXT,"
        + "beidou_repeat_count INTEGER DEFAULT 0," + "msg_signature TEXT," + "pub_key_signature TEXT,"
        + "at_member_list TEXT," + "chat_type INTEGER DEFAULT 0," + "msg_service_type INTEGER DEFAULT 0,"
        + "story_comment_id TEXT," + "story_topic_id TEXT," + "recv_number TEXT," + "msg_opt INTEGER DEFAULT 0,"
        + "fts_op_info TEXT," + "voice_translation TEXT," + "error_code INTEGER DEFAULT 0" + ");";

    /**
     * One row per conversation. read defaults to 1, so a thread with no messages counts as read.
     * message_count, unread_message_count and date stay 0 until the insert trigger fills them.
     * threads_groups_view matches recipient_ids against groups.global_group_id.
     */
    private static final String CREATE_THREADS_TABLE = "CREATE TABLE threads ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "recipient_ids TEXT," + "recipient_account_id TEXT,"
        + "recipient_device_type INTEGER DEFAULT 0," + "recipient_number TEXT," + "priority INTEGER DEFAULT 0,"
        + "thread_tag INTEGER DEFAULT 0," + "thread_config INTEGER DEFAULT 0," + "date INTEGER DEFAULT 0,"
        + "read INTEGER DEFAULT 1," + "stick_time INTEGER DEFAULT 0," + "message_count INTEGER DEFAULT 0,"
        + "unread_message_count INTEGER DEFAULT 0," + "error INTEGER DEFAULT 0," + "has_attachment INTEGER DEFAULT 0,"
        + "last_modified INTEGER DEFAULT 0," + "type INTEGER DEFAULT 0" + ");";

    /**
     * A stored message (drafts aside) counts in its thread, whose date is its newest message's, and an unread one
     * in the thread's unread count and read flag (as MessageProvider counts them again when a message is marked
     * read): MessageProvider writes only last_modified on an insert and counts again itself only after a delete.
     */
    private static final String CREATE_THREAD_COUNT_TRIGGER = "CREATE TRIGGER messages_update_thread_on_insert"
        + " AFTER INSERT ON messages WHEN new.type != 3 BEGIN UPDATE threads SET"
        + " message_count = (SELECT COUNT(*) FROM messages WHERE thread_id = new.thread_id AND type != 3),"
        + " date = (SELECT MAX(date) FROM messages WHERE thread_id = new.thread_id AND type != 3),"
        + " read = (SELECT COUNT(*) FROM messages WHERE thread_id = new.thread_id AND type != 3"
        + " AND read IN (0, 2)) = 0,"
        + " unread_message_count = (SELECT COUNT(*) FROM messages WHERE thread_id = new.thread_id AND type != 3"
        + " AND read = 0)"
        + " WHERE _id = new.thread_id; END;";

    /**
     * messages_file_view lists these unqualified after messages.*, so each name must exist in
     * file_transfer only. file_transfer's own file_id column is left out and its _id takes that
     * name instead. message_id is left out because the view already gives that name to
     * messages._id.
     */
    private static final String FILE_TRANSFER_COLUMNS = "global_transfer_id,file_transfer._id AS file_id,"
        + "file_name,file_size,"
        + "file_source_type,file_media_type,file_play_status,file_play_time,file_local_path,thumb_local_path,"
        + "file_uri,thumb_uri,transfer_status,transfer_size,share_file_type,aes_key,file_hash_code,"
        + "compressed_hash_code,thumb_hash_code,file_local_config,file_duration,file_width,file_height,"
        + "thumb_width,thumb_height,file_sound_wave,children_files,real_sent_hash,latitude,longitude,"
        + "file_display_index,file_note";

    /**
     * One row per file of a message, tied to it by message_id = messages._id; a message with two
     * files gets two rows in messages_file_view.
     */
    private static final String CREATE_FILE_TRANSFER_TABLE = "CREATE TABLE file_transfer ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "message_id INTEGER," + "global_transfer_id TEXT,"
        + "file_id INTEGER," + "file_name TEXT," + "file_size INTEGER DEFAULT 0," + "file_source_type INTEGER DEFAULT 0,"
        + "file_media_type INTEGER DEFAULT 0," + "file_play_status INTEGER DEFAULT 0," + "file_play_time INTEGER DEFAULT 0,"
        + "file_local_path TEXT," + "thumb_local_path TEXT," + "file_uri TEXT," + "thumb_uri TEXT,"
        + "transfer_status INTEGER DEFAULT 0," + "transfer_size INTEGER DEFAULT 0," + "share_file_type INTEGER DEFAULT 0,"
        + "aes_key TEXT," + "file_hash_code TEXT," + "compressed_hash_code TEXT," + "thumb_hash_code TEXT,"
        + "file_local_config TEXT," + "file_duration INTEGER DEFAULT 0," + "file_width INTEGER DEFAULT 0,"
        + "file_height INTEGER DEFAULT 0," + "thumb_width INTEGER DEFAULT 0," + "thumb_height INTEGER DEFAULT 0,"
        + "file_sound_wave TEXT," + "children_files TEXT," + "real_sent_hash TEXT," + "latitude REAL," + "longitude REAL,"
        + "file_display_index INTEGER DEFAULT 0," + "file_note TEXT" + ");";

    /**
     * Like FILE_TRANSFER_COLUMNS, these are read unqualified in messages_file_view, so the names
     * must not appear in messages or file_transfer.
     */
    private static final String SHARE_COLUMNS = "share_title,share_url,template_id,quick_play_url,introduction";

    /**
     * Share data of a message, joined by message_id. Its rows multiply a message's view rows as
     * file rows do: a message with 2 files and 2 share rows appears 4 times in messages_file_view.
     */
    private static final String CREATE_SHARE_TABLE = "CREATE TABLE share ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "message_id INTEGER," + "share_title TEXT," + "share_url TEXT,"
        + "template_id TEXT," + "quick_play_url TEXT," + "introduction TEXT" + ");";

    /**
     * One row per message and file (a message without a file once, with empty file columns),
     * with the share columns of the message. _id stays the message's id; message_id, message_date
     * and message_type name the message's columns for readers that join it with other rows; file_id
     * is the file row's id (the provider updates a file by it, the chat lists a file message by it).
     */
    private static final String CREATE_MESSAGES_FILE_VIEW = "CREATE VIEW messages_file_view AS SELECT messages.*,"
        + "messages._id AS message_id,messages.date AS message_date,messages.type AS message_type,"
        + FILE_TRANSFER_COLUMNS + "," + SHARE_COLUMNS
        + " FROM messages LEFT JOIN file_transfer ON messages._id = file_transfer.message_id"
        + " LEFT JOIN share ON messages._id = share.message_id;";

    /**
     * Every thread with its newest message (drafts left out); a thread without messages has
     * empty message columns.
     */
    private static final String CREATE_NEWEST_MSG_VIEW = "CREATE VIEW newest_msg_view AS SELECT threads.*,"
        + "messages._id AS message_id,messages.date AS message_date,messages.type AS message_type,"
        + "messages.thread_id AS thread_id,messages.address AS address,messages.number AS number,"
        + "messages.body AS body,messages.account_id AS account_id,messages.content_type AS content_type,"
        + "messages.status AS status,messages.date_sent AS date_sent,messages.msg_opt AS msg_opt,"
        + "messages.msg_service_type AS msg_service_type,messages.recv_number AS recv_number,"
        + "messages.quoted_global_msg_id AS quoted_global_msg_id,messages.at_member_list AS at_member_list,"
        + "messages.global_msg_id AS global_msg_id"
        + " FROM threads LEFT JOIN messages ON messages._id = (SELECT m._id FROM messages m"
        + " WHERE m.thread_id = threads._id AND m.type != 3 ORDER BY m.date DESC, m._id DESC LIMIT 1);";

    /**
     * Threads with the group that a group thread names in recipient_ids.
     */
    private static final String CREATE_THREADS_GROUPS_VIEW = "CREATE VIEW threads_groups_view AS SELECT threads.*,"
        + "groups._id AS group_id,groups.name AS name,groups.local_name AS local_name,groups.group_tag AS group_tag,"
        + "groups.status AS group_status,groups.global_group_id AS global_group_id"
        + " FROM threads LEFT JOIN groups ON threads.recipient_ids = groups.global_group_id;";

    /**
     * Group columns without _id, appended to the key in CREATE_GROUPS_TABLE. capacityList,
     * startTime and endTime keep their mixed-case names. threads_groups_view reads name,
     * local_name, group_tag, status and global_group_id.
     */
    private static final String GROUPS_COLUMNS = "name TEXT," + "global_group_id TEXT," + "type INTEGER DEFAULT 0,"
        + "group_nick_name TEXT," + "capacityList INTEGER," + "qrcode TEXT," + "qrcode_expirytime INTEGER,"
        + "announcement TEXT," + "status INTEGER DEFAULT 0," + "update_time INTEGER," + "group_story_count INTEGER DEFAULT 0,"
        + "command INTEGER," + "description TEXT," + "group_tag TEXT," + "meta_data_path TEXT," + "logo_version TEXT,"
        + "startTime INTEGER," + "endTime INTEGER," + "local_name TEXT," + "group_manager_uid TEXT,"
        + "stick_time INTEGER DEFAULT 0," + "open_apps TEXT," + "group_feature INTEGER DEFAULT 0,"
        + "group_current_version INTEGER DEFAULT 0," + "group_last_version INTEGER DEFAULT 0";

    private static final String CREATE_GROUPS_TABLE = "CREATE TABLE groups ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + GROUPS_COLUMNS + ");";

    /**
     * Members of a group. group_id holds groups._id, as group_members_view joins them; is_chairman
     * and is_me default to 0.
     */
    private static final String CREATE_GROUP_MEMBERS_TABLE = "CREATE TABLE group_members ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "group_id INTEGER," + "number TEXT," + "com_id TEXT,"
        + "user_nick_name TEXT," + "nick_name TEXT," + "address TEXT," + "is_chairman INTEGER DEFAULT 0,"
        + "is_me INTEGER DEFAULT 0," + "device_type INTEGER DEFAULT 0" + ");";

    /**
     * Each group with each of its members; _id is the group's id.
     */
    private static final String CREATE_GROUP_MEMBERS_VIEW = "CREATE VIEW group_members_view AS SELECT groups.*,"
        + "group_members._id AS member_id,group_members.group_id AS group_id,group_members.number AS number,"
        + "group_members.com_id AS com_id,group_members.user_nick_name AS user_nick_name,"
        + "group_members.nick_name AS nick_name,group_members.address AS address,"
        + "group_members.is_chairman AS is_chairman,group_members.is_me AS is_me,"
        + "group_members.device_type AS device_type"
        + " FROM groups LEFT JOIN group_members ON groups._id = group_members.group_id;";

    /**
     * Each group with the creation time of its newest story.
     */
    private static final String CREATE_NEWEST_GROUP_VIEW = "CREATE VIEW newest_group_view AS SELECT groups.*,"
        + "(SELECT MAX(story.create_time) FROM story WHERE story.global_group_id = groups.global_group_id)"
        + " AS newest_story_time FROM groups;";

    /**
     * Stories. story_comment_view links comment rows through topic_id. newest_group_view links a
     * group through global_group_id and takes the largest create_time as the group's newest story.
     */
    private static final String CREATE_STORY_TABLE = "CREATE TABLE story ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "publish_id TEXT," + "topic_id TEXT," + "topic_type TEXT,"
        + "create_time INTEGER," + "data_text TEXT," + "data_integer INTEGER," + "publish_type INTEGER,"
        + "publish_data TEXT," + "publish_status INTEGER," + "user_id TEXT," + "device_id TEXT," + "device_type INTEGER,"
        + "opt_type INTEGER," + "display_type INTEGER," + "policy INTEGER," + "view_times INTEGER,"
        + "display_duration INTEGER," + "extras_contents TEXT," + "remind_tag TEXT," + "contact_ids TEXT,"
        + "read INTEGER DEFAULT 0," + "is_me INTEGER DEFAULT 0," + "global_group_id TEXT," + "meta_data_path TEXT" + ");";

    /**
     * Comments on a story; story_comment_view matches them to it by topic_id, not by story_id.
     */
    private static final String CREATE_COMMENT_TABLE = "CREATE TABLE comment ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "comment_id TEXT," + "story_id TEXT," + "topic_id TEXT,"
        + "publish_id TEXT," + "related_tag INTEGER," + "data_text TEXT," + "data_integer INTEGER,"
        + "comment_type INTEGER," + "status INTEGER," + "create_time INTEGER," + "account_id TEXT,"
        + "relay_account_id TEXT," + "meta_data_path TEXT," + "publish_type TEXT," + "group_id_list TEXT,"
        + "read INTEGER DEFAULT 0" + ");";

    /**
     * Each story with each comment on its topic; the comment's time, type and read flag under the
     * comment_ names, the story's under story_createTime and story_read.
     */
    private static final String CREATE_STORY_COMMENT_VIEW = "CREATE VIEW story_comment_view AS SELECT story.*,"
        + "story.create_time AS story_createTime,story.read AS story_read,comment.comment_id AS comment_id,"
        + "comment.create_time AS comment_createTime,comment.comment_type AS comment_type,"
        + "comment.read AS comment_read"
        + " FROM story LEFT JOIN comment ON story.topic_id = comment.topic_id;";

    /**
     * Carries every comment column plus topic_list_id, begin_topic_id, end_topic_id and type;
     * resetStoryTables drops and rebuilds it together with story and comment.
     */
    private static final String CREATE_DYNAMIC_TABLE = "CREATE TABLE dynamic ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "comment_id TEXT," + "story_id TEXT," + "topic_id TEXT,"
        + "publish_id TEXT," + "related_tag INTEGER," + "data_text TEXT," + "data_integer INTEGER,"
        + "comment_type INTEGER," + "status INTEGER," + "create_time INTEGER," + "account_id TEXT,"
        + "relay_account_id TEXT," + "meta_data_path TEXT," + "publish_type TEXT," + "group_id_list TEXT,"
        + "read INTEGER DEFAULT 0," + "topic_list_id TEXT," + "begin_topic_id TEXT," + "end_topic_id TEXT,"
        + "type INTEGER" + ");";

    private static final String CREATE_FILE_COMMENT_TABLE = "CREATE TABLE file_comment ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "account_id TEXT," + "file_id INTEGER," + "message_id TEXT,"
        + "read INTEGER DEFAULT 0," + "create_time INTEGER" + ");";

    private static final String CREATE_FILE_COMMENT_CACHE_TABLE = "CREATE TABLE file_comment_cache ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "account_id TEXT," + "file_display_id TEXT,"
        + "create_time INTEGER," + "global_msg_id TEXT" + ");";

    private static final String CREATE_EMOTICON_TABLE = "CREATE TABLE emoticon ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "account_id TEXT," + "create_time INTEGER," + "native_file TEXT,"
        + "native_thumbfile TEXT," + "origin_filepath TEXT," + "origin_mediaid TEXT," + "thumb_filepath TEXT,"
        + "thumb_mediaid TEXT" + ");";

    private static final String CREATE_OFFICIAL_ACCOUNT_TABLE = "CREATE TABLE official_account ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "official_account_id TEXT," + "official_account_name TEXT,"
        + "official_account_type INTEGER," + "official_account_identity INTEGER," + "official_account_desc TEXT,"
        + "enable_status INTEGER," + "url TEXT," + "bind_status INTEGER," + "bind_type INTEGER,"
        + "official_account_no TEXT," + "com_id TEXT," + "media_id TEXT," + "update_time INTEGER," + "menu_info TEXT,"
        + "headers TEXT," + "version INTEGER," + "media_suffix TEXT," + "extend_info TEXT" + ");";

    private static final String CREATE_COMMON_RECORDS_TABLE = "CREATE TABLE common_records ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "type INTEGER," + "tag TEXT," + "account_id TEXT,"
        + "time_stamp INTEGER," + "body TEXT," + "group_id TEXT," + "message_id TEXT," + "story_id TEXT,"
        + "data_text TEXT," + "date_integer INTEGER" + ");";

    /**
     * Key-value settings. key has no UNIQUE constraint, so a second insert of the same key adds a
     * row rather than replacing it; the last_msg_seq seed runs only right after the table is
     * created.
     */
    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE config ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "key TEXT," + "int_value INTEGER," + "str_value TEXT" + ");";

    private static final String CREATE_FRAGMENT_TABLE = "CREATE TABLE fragment ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msg_seq INTEGER," + "source_msg_id TEXT," + "global_msg_id TEXT,"
        + "frg_file_size INTEGER," + "frg_offset INTEGER," + "msg_content TEXT," + "frg_size INTEGER,"
        + "frg_timestamp INTEGER" + ");";

    /**
     * Every table createTables makes, 16 in all, dropped in this order by dropTables. A table
     * added to createTables but not here survives resetTables. Its CREATE TABLE then fails on the
     * existing name and stops every statement after it.
     */
    private static final String[] TABLES = {"messages", "threads", "file_transfer", "share", "groups", "group_members",
        "story", "comment", "dynamic", "file_comment", "file_comment_cache", "emoticon", "official_account",
        "common_records", "config", "fragment"};

    /**
     * Every view createTables makes, six in all, dropped before the tables. CREATE VIEW fails on a
     * name that still exists, so a new view belongs here too.
     */
    private static final String[] VIEWS = {"messages_file_view", "newest_msg_view", "threads_groups_view",
        "group_members_view", "newest_group_view", "story_comment_view"};

    /**
     * Helpers by user key, read and written only inside the synchronized getInstance. Entries are
     * never removed, so each helper lives as long as the process.
     */
    private static final Map<String, MessageDbHelper> INSTANCES = new HashMap<>();

    /**
     * Private so that helpers come only from getInstance; the null argument is the cursor factory,
     * so queries get SQLite's default cursors.
     */
    private MessageDbHelper(Context context, String name, DatabaseErrorHandler errorHandler) {
        super(context, name, null, DATABASE_VERSION, errorHandler);
    }

    /**
     * Gets the helper of a user's message database; one helper per user and process.
     *
     * @param context the context
     * @param userId the user whose messages the database holds
     * @return the helper
     */
    public static synchronized MessageDbHelper getInstance(Context context, String userId) {
        // null and "" share one key, and getDatabaseName names both caas_messages_default.db.
        String key = userId == null ? "" : userId;
        MessageDbHelper helper = INSTANCES.get(key);
        if (helper == null) {
            // The application context is kept when there is one, so the cached helper holds no
            // shorter-lived context such as an activity.
            helper = new MessageDbHelper(context.getApplicationContext() != null ? context.getApplicationContext()
                : context, getDatabaseName(key), new DefaultDatabaseErrorHandler());
            INSTANCES.put(key, helper);
        }
        return helper;
    }

    /**
     * The file name of a user's database: the user id with every character that a file name
     * cannot safely hold written as '_'.
     */
    private static String getDatabaseName(String userId) {
        // Letters, digits, '_' and '-' stay and anything else becomes '_', so "a.b c" becomes
        // "a_b_c".
        String safeId = TextUtils.isEmpty(userId) ? "default" : userId.replaceAll("[^A-Za-z0-9_-]", "_");
        return DATABASE_NAME_PREFIX + safeId + DATABASE_NAME_SUFFIX;
    }

    /**
     * Drops every table and view and creates them empty.
     *
     * @return 1 when the tables were rebuilt, 0 when the database could not be opened
     */
    public int resetTables() {
        try {
            // getWritableDatabase opens the file and runs onCreate on a new one; a failure to open
            // throws an SQLException subclass and ends in 0.
            SQLiteDatabase database = getWritableDatabase();
            // Views go before tables, then createTables rebuilds everything and inserts a fresh
            // last_msg_seq row. createTables catches its own errors, so only open and drop
            // failures return 0.
            dropTables(database);
            createTables(database);
        } catch (SQLException e) {
            Log.e(TAG, "resetTables SQLException");
            return 0;
        }
        return 1;
    }

    /**
     * Drops the story, comment and dynamic tables and creates them empty.
     *
     * @return 1 when the tables were rebuilt, 0 when the database could not be opened
     */
    public int resetStoryTables() {
        try {
            SQLiteDatabase database = getWritableDatabase();
            // Both views are dropped because they are created again below, and CREATE VIEW fails
            // on an existing name; newest_group_view reads story but is not part of
            // createStoryTables.
            database.execSQL("DROP VIEW IF EXISTS story_comment_view");
            database.execSQL("DROP VIEW IF EXISTS newest_group_view");
            database.execSQL("DROP TABLE IF EXISTS story");
            database.execSQL("DROP TABLE IF EXISTS comment");
            database.execSQL("DROP TABLE IF EXISTS dynamic");
            // Recreates story, comment, dynamic and story_comment_view; an exception here skips
            // the view creation after it and returns 0.
            createStoryTables(database);
            database.execSQL(CREATE_NEWEST_GROUP_VIEW);
        } catch (SQLException e) {
            Log.e(TAG, "resetStoryTables SQLException");
            return 0;
        }
        return 1;
    }

    /**
     * Shared by createTables and resetStoryTables. It has no catch, so a failure goes to the
     * caller. story_comment_view is made last because it joins story and comment.
     */
    private void createStoryTables(SQLiteDatabase db) {
        db.execSQL(CREATE_STORY_TABLE);
        db.execSQL(CREATE_COMMENT_TABLE);
        db.execSQL(CREATE_DYNAMIC_TABLE);
        db.execSQL(CREATE_STORY_COMMENT_VIEW);
    }

    /**
     * All statements share one try, so the first one to fail is logged and the rest never run. The
     * database then lacks the later tables, views or the config seed, while onCreate still returns
     * normally.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_MESSAGES_TABLE);
            db.execSQL(CREATE_THREADS_TABLE);
            // Attached to messages, so it must come after that table. Example: a thread with rows
            // of read 1, read 0 and read 2, plus one row of type 3, gets message_count 3 and
            // unread_message_count 1, since only one row has read = 0. Its read becomes 0, since
            // two of its rows have read 0 or 2, and date becomes the largest date of the three
            // rows that are not type 3.
            db.execSQL(CREATE_THREAD_COUNT_TRIGGER);
            db.execSQL(CREATE_FILE_TRANSFER_TABLE);
            db.execSQL(CREATE_SHARE_TABLE);
            db.execSQL(CREATE_GROUPS_TABLE);
            db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
            createStoryTables(db);
            db.execSQL(CREATE_FILE_COMMENT_TABLE);
            db.execSQL(CREATE_FILE_COMMENT_CACHE_TABLE);
            db.execSQL(CREATE_EMOTICON_TABLE);
            db.execSQL(CREATE_OFFICIAL_ACCOUNT_TABLE);
            db.execSQL(CREATE_COMMON_RECORDS_TABLE);
            db.execSQL(CREATE_CONFIG_TABLE);
            db.execSQL(CREATE_FRAGMENT_TABLE);
            // Views come after every table they join.
            db.execSQL(CREATE_MESSAGES_FILE_VIEW);
            // For each thread the subquery picks the message, not of type 3, with the latest date,
            // and the larger _id wins a tie. When there is none, the message columns, thread_id
            // among them, are null, and the thread's own id is still in _id.
            db.execSQL(CREATE_NEWEST_MSG_VIEW);
            // A thread whose recipient_ids matches no global_group_id gets null group columns.
            db.execSQL(CREATE_THREADS_GROUPS_VIEW);
            // A group with no members gives one row with null member columns; a group with members
            // gives one row per member.
            db.execSQL(CREATE_GROUP_MEMBERS_VIEW);
            // Needs groups and story; newest_story_time is null for a group that no story names by
            // global_group_id.
            db.execSQL(CREATE_NEWEST_GROUP_VIEW);
            // The last received message sequence starts at -1 (nothing received); MessageProvider
            // only ever updates this row.
            db.execSQL("INSERT INTO config(key, int_value) VALUES ('last_msg_seq', -1);");
        } catch (SQLException e) {
            Log.e(TAG, "createTables SQLException " + MoreStrings.toSafeString(e.getMessage()));
        }
    }

    /**
     * Views go first, then tables. The trigger goes with the messages table, since SQLite drops a
     * table's triggers along with it. IF EXISTS lets this run on a partly created database.
     */
    private void dropTables(SQLiteDatabase db) {
        for (String view : VIEWS) {
            db.execSQL("DROP VIEW IF EXISTS " + view);
        }
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction the first time it opens a file with no
     * stored version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Runs only when DATABASE_VERSION exceeds the file's stored version; it changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
    }
}
