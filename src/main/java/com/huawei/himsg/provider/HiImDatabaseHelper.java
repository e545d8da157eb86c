/*
 * Owns the SQLite schema of the message store: a messages table with a file_transfer table and a
 * joined view, a threads summary table, canonical_addresses and a key/value config table, plus
 * triggers that keep the thread summary in step with message writes. One process-wide instance
 * comes from getInstance and shares a single corruption handler. onCreate builds the schema,
 * onUpgrade moves a version-1 database to version 2, and resetTables drops and rebuilds everything
 * on demand. The static updateThreads recomputes thread summaries inside one transaction. Before
 * recomputing, it deletes threads that have no messages and prunes address rows that no remaining
 * thread references.
 */
package com.huawei.himsg.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * DatabaseHelper for himsg. Responsible for creating the database and
 * upgrading the database between version changes.
 *
 */
public class HiImDatabaseHelper extends SQLiteOpenHelper {
    /**
     * DATABASE_NAME.
     */
    static final String DATABASE_NAME = "hiim.db";

    /**
     * Database version.
     */
    static final int DATABASE_VERSION = 2;

    private static final String TAG = "HiImDatabaseHelper";

    /**
     * Key/value store where each row uses either str_value or int_value; createConfigTable seeds
     * one row, last_msg_seq = -1.
     */
    private static final String CREATE_CONFIG_TABLE_STRING = "CREATE TABLE "
            + "config" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "key" + " TEXT,"
            + "str_value" + " TEXT,"
            + "int_value" + " INTEGER);";

    /**
     * device_type and related_number are also added by upgradeToVersion2, so any column change
     * here must be mirrored there for databases created at version 1.
     */
    private static final String CREATE_MESSAGES_TABLE_STRING = "CREATE TABLE "
            + "messages" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thread_id" + " INTEGER,"
            + "address" + " TEXT,"
            + "device_type" + " INTEGER DEFAULT 0,"
            + "related_number" + " TEXT,"
            + "person" + " INTEGER,"
            + "date" + " INTEGER,"
            + "date_sent" + " INTEGER DEFAULT 0,"
            + "protocol" + " INTEGER,"
            + "read" + " INTEGER DEFAULT 0,"
            + "status" + " INTEGER DEFAULT -1,"
            + "type" + " INTEGER,"
            + "subject" + " TEXT,"
            + "body" + " TEXT,"
            + "service_center" + " TEXT,"
            + "locked" + " INTEGER DEFAULT 0,"
            + "error_code" + " INTEGER DEFAULT 0,"
            + "seen" + " INTEGER DEFAULT 0,"
            + "content_type" + " INTEGER DEFAULT 0,"
            + "global_msg_id" + " TEXT,"
            + "msg_seq" + " INTEGER DEFAULT -1);";

    /**
     * date, message_count, snippet, snippet_cs, snippet_status, read and error are recomputed by
     * the triggers in createCommonTriggers and by doUpdateThread.
     */
    private static final String CREATE_THREADS_TABLE_STRING = "CREATE TABLE "
            + "threads" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "date" + " INTEGER,"
            + "message_count" + " INTEGER,"
            + "recipient_ids" + " TEXT,"
            + "snippet" + " TEXT,"
            + "snippet_cs" + " INTEGER DEFAULT 0,"
            + "snippet_status" + " INTEGER DEFAULT -1,"
            + "read" + " INTEGER DEFAULT 1,"
            + "unread_message_count" + " INTEGER DEFAULT 0,"
            + "type" + " INTEGER DEFAULT 0,"
            + "error" + " INTEGER DEFAULT 0,"
            + "priority" + " INTEGER DEFAULT 0,"
            + "has_attachment" + " INTEGER DEFAULT 0,"
            + "owner_account" + " TEXT);";

    /**
     * Ids in this table are what threads.recipient_ids lists, space-separated;
     * removeUnreferencedCanonicalAddresses deletes rows that no thread lists.
     */
    private static final String CREATE_CANONICAL_ADDRESSES_TABLE_STRING = "CREATE TABLE "
            + "canonical_addresses" + " (" + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "address" + " TEXT,"
            + "recent" + " INTEGER);";

    /**
     * Rows link to messages through message_id, which the joined view uses; global_transfer_id and
     * message_id are not exposed by the view.
     */
    private static final String CREATE_FILE_TRANSFER_TABLE_STRING = "CREATE TABLE "
            + "file_transfer" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message_id" + " INTEGER,"
            + "file_local_path" + " TEXT,"
            + "file_uri" + " TEXT,"
            + "file_name" + " TEXT,"
            + "file_size" + " INTEGER,"
            + "file_duration" + " INTEGER,"
            + "file_sound_wave" + " TEXT,"
            + "file_width" + " INTEGER,"
            + "file_height" + " INTEGER,"
            + "thumb_local_path" + " TEXT,"
            + "thumb_uri" + " TEXT,"
            + "thumb_width" + " INTEGER,"
            + "thumb_height" + " INTEGER,"
            + "latitude" + " INTEGER,"
            + "longitude" + " INTEGER,"
            + "transfer_size" + " INTEGER,"
            + "transfer_status" + " INTEGER,"
            + "global_transfer_id" + " INTEGER);";

    /**
     * Only _id is table-qualified because both tables have an _id column; the other names exist in
     * just one table. The LEFT JOIN keeps messages with no file row, giving null file columns. A
     * message with two file_transfer rows appears twice.
     */
    private static final String CREATE_MESSAGES_JOIN_FT_VIEW_STRING = "CREATE VIEW "
            + "messages_join_ft" + " AS SELECT "
            + "messages" + "." + "_id" + ","
            + "thread_id" + ","
            + "address" + ","
            + "device_type" + ","
            + "related_number" + ","
            + "person" + ","
            + "date" + ","
            + "date_sent" + ","
            + "protocol" + ","
            + "read" + ","
            + "status" + ","
            + "type" + ","
            + "subject" + ","
            + "body" + ","
            + "service_center" + ","
            + "locked" + ","
            + "error_code" + ","
            + "seen" + ","
            + "content_type" + ","
            + "global_msg_id" + ","
            + "msg_seq" + ","
            + "file_local_path" + ","
            + "file_uri" + ","
            + "file_name" + ","
            + "file_size" + ","
            + "file_duration" + ","
            + "file_sound_wave" + ","
            + "file_width" + ","
            + "file_height" + ","
            + "thumb_local_path" + ","
            + "thumb_uri" + ","
            + "thumb_width" + ","
            + "thumb_height" + ","
            + "latitude" + ","
            + "longitude" + ","
            + "transfer_size" + ","
            + "transfer_status"
            + " FROM " + "messages" + " LEFT JOIN " + "file_transfer" + " ON "
            + "messages" + "." + "_id" + " = " + "file_transfer" + "."
            + "message_id" + ";";

    /**
     * Passed in place of null where-args, because doUpdateThread uses the bind-args form of
     * execSQL, which rejects a null array.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Created lazily by getDbErrorHandler under the class lock and shared for the life of the
     * process.
     */
    private static HiImDatabaseErrorHandler sDbErrorHandler;

    private static HiImDatabaseHelper sInstance;

    /**
     * reset tables
     *
     * @return effectNum
     */
    public int resetTables() {
        // Yields 1 when opening the database and the drop/create pass raise no SQLException here.
        // The drop and create helpers swallow their own SQLExceptions, so 1 does not prove every
        // statement ran.
        int effectNum;
        try {
            SQLiteDatabase db = getWritableDatabase();
            resetTables(db);
            effectNum = 1;
        } catch (SQLException e) {
            LogUtils.error(TAG, "reset tables, SQL exception");
            effectNum = 0;
        }

        return effectNum;
    }

    private void resetTables(SQLiteDatabase db) {
        // Dropping first is required because the CREATE statements have no IF NOT EXISTS and would
        // fail on existing tables.
        dropTables(db);
        createTables(db);
    }

    private HiImDatabaseHelper(Context context, DatabaseErrorHandler errorHandler) {
        // Null cursor factory; the given handler receives corruption reports for this database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, errorHandler);
    }

    /**
     * Each create/drop helper catches its own SQLException. A failure skips the rest of that group
     * only, and later groups still run.
     */
    private void createCommonTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_THREADS_TABLE_STRING);
            db.execSQL(CREATE_CANONICAL_ADDRESSES_TABLE_STRING);
        } catch (SQLException e) {
            LogUtils.error(TAG, "createCommonTables SQLException");
        }
    }

    private void createCommonTriggers(SQLiteDatabase db) {
        try {
            // On every insert, the thread's date becomes the current time in milliseconds (seconds
            // from strftime times 1000), not the message's date. The snippet is taken from the new
            // row. message_count counts messages of type other than 3. read becomes 1 only when
            // the thread has no unread message; two unread rows give read = 0.
            db.execSQL("CREATE TRIGGER update_thread_on_insert_messages"
                    + " AFTER INSERT ON messages"
                    + " BEGIN"
                    + " UPDATE threads SET"
                    + "   date = (strftime('%s','now') * 1000),"
                    + "   snippet = new.body,"
                    + "   snippet_cs = 0,"
                    + "   snippet_status = new.status"
                    + " WHERE threads._id = new.thread_id;"
                    + "  UPDATE threads SET message_count = ("
                    + "   SELECT COUNT(messages._id) FROM messages"
                    + "   LEFT JOIN threads ON threads._id = thread_id"
                    + "    WHERE thread_id = new.thread_id AND messages.type != 3)"
                    + " WHERE threads._id = new.thread_id;"
                    + "  UPDATE threads SET read ="
                    + "    CASE ("
                    + "     SELECT COUNT(* ) FROM messages"
                    + "     WHERE read = 0 AND thread_id = threads._id)"
                    + "   WHEN 0 THEN 1"
                    + "   ELSE 0 END"
                    + " WHERE threads._id = new.thread_id;"
                    + " END;");
            // Repeats the insert trigger's recomputation whenever date, body, type or status of a
            // message changes, so editing an old message also moves its body into the snippet.
            db.execSQL("CREATE TRIGGER update_thread_on_update_messages_date_body_type"
                    + " AFTER "
                    + " UPDATE OF date, body, type, status "
                    + " ON messages"
                    + " BEGIN"
                    + " UPDATE threads SET"
                    + "   date = (strftime('%s','now') * 1000),"
                    + "   snippet = new.body,"
                    + "   snippet_cs = 0,"
                    + "   snippet_status = new.status"
                    + " WHERE threads._id = new.thread_id;"
                    + "  UPDATE threads SET message_count = ("
                    + "   SELECT COUNT(messages._id) FROM messages"
                    + "   LEFT JOIN threads ON threads._id = thread_id"
                    + "    WHERE thread_id = new.thread_id AND messages.type != 3)"
                    + " WHERE threads._id = new.thread_id;"
                    + "  UPDATE threads SET read ="
                    + "    CASE ("
                    + "     SELECT COUNT(* ) FROM messages"
                    + "     WHERE read = 0 AND thread_id = threads._id)"
                    + "   WHEN 0 THEN 1"
                    + "   ELSE 0 END"
                    + " WHERE threads._id = new.thread_id;"
                    + " END;");
            // A read-only change recomputes just the thread's read flag, leaving date and snippet
            // untouched.
            db.execSQL("CREATE TRIGGER update_thread_read_on_update_messages_read"
                    + " AFTER "
                    + " UPDATE OF read "
                    + " ON messages"
                    + " BEGIN "
                    + " UPDATE threads SET read ="
                    + "    CASE ("
                    + "     SELECT COUNT(* ) FROM messages"
                    + "     WHERE read = 0 AND thread_id = threads._id)"
                    + "   WHEN 0 THEN 1"
                    + "   ELSE 0 END"
                    + " WHERE threads._id = new.thread_id;"
                    + "END;");
        } catch (SQLException e) {
            LogUtils.error(TAG, "createCommonTriggers SQLException");
        }
    }

    private void createConfigTable(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_CONFIG_TABLE_STRING);
            // Seeds last_msg_seq with -1, the same value messages.msg_seq defaults to.
            db.execSQL("INSERT INTO config(key, int_value) VALUES ('last_msg_seq', -1);");
        } catch (SQLException e) {
            LogUtils.error(TAG, "createConfigTable SQLException");
        }
    }

    private void createMessagesTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_MESSAGES_TABLE_STRING);
            db.execSQL(CREATE_FILE_TRANSFER_TABLE_STRING);
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            LogUtils.error(TAG, "createMessagesTables SQLException");
        }
    }

    /**
     * Messages tables go first because createCommonTriggers declares triggers ON messages, which
     * needs that table to exist.
     */
    private void createTables(SQLiteDatabase db) {
        createMessagesTables(db);
        createCommonTables(db);
        createCommonTriggers(db);
        createConfigTable(db);
    }

    /**
     * Runs three updates, each limited to threads that have at least one message matching
     * selection. Selection is spliced into a subquery over messages, so its column names resolve
     * against messages. For example, "(thread_id = ?)" with ["42"] touches only thread 42, and "1"
     * touches every thread that has messages.
     */
    private static void doUpdateThread(SQLiteDatabase db, String selection,
            String[] selectionArgs) {
        // Update the messages count
        db.execSQL(" UPDATE threads SET " + "message_count" + " = ("
                        + " SELECT COUNT(messages._id) FROM messages"
                        + " WHERE " + "thread_id" + " = threads._id AND "
                        + "messages.type" + " != " + 3
                + ") WHERE EXISTS ("
                        + " SELECT _id FROM messages"
                        + " WHERE " + "thread_id" + " = threads._id AND ("
                        + selection + ") LIMIT 1);",
                selectionArgs);

        // Update the date, body, charset, and status
        String dateClause = "   date = (SELECT date FROM matches)";
        String bodyClause = "   snippet = (SELECT snippet FROM matches)";
        String charsetClause =
                "   snippet_cs = (SELECT snippet_cs FROM matches)";
        String statusClause = "   snippet_status = "
                + "(SELECT snippet_status FROM matches)";
        db.execSQL(" WITH matches AS ("
                + " SELECT date, body AS snippet, 0 AS snippet_cs,"
                + " status AS snippet_status, thread_id FROM messages"
                + " WHERE " + "thread_id" + " = threads._id"
                + " ORDER BY date DESC LIMIT 1) UPDATE threads SET "
                + dateClause + ","
                + bodyClause + ","
                + charsetClause + ","
                + statusClause + " WHERE EXISTS ( SELECT _id FROM messages"
                + " WHERE " + "thread_id" + " = threads._id AND ("
                + selection + ") LIMIT 1);", selectionArgs);

        // EXISTS yields 1 when any message of the thread has type 5 and 0 otherwise, so error is a
        // 0/1 flag.
        db.execSQL(" UPDATE threads SET error = EXISTS ("
                + " SELECT type FROM messages"
                + " WHERE " + "thread_id"
                + " = threads._id AND type = " + 5
                + ") WHERE EXISTS ( SELECT _id FROM messages"
                + " WHERE " + "thread_id" + " = threads._id AND ("
                + selection + ") LIMIT 1);", selectionArgs);
    }

    private void dropCommonTables(SQLiteDatabase db) {
        try {
            // IF EXISTS lets the drop pass run on a database where some tables were never created.
            db.execSQL("DROP TABLE IF EXISTS " + "threads");
            db.execSQL("DROP TABLE IF EXISTS " + "canonical_addresses");
        } catch (SQLException e) {
            LogUtils.error(TAG, "dropCommonTables SQLException");
        }
    }

    private void dropCommonTriggers(SQLiteDatabase db) {
        try {
            // SQLite drops a table's triggers along with the table, so after dropMessagesTables
            // these statements normally find nothing; IF EXISTS keeps them from failing.
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_insert_messages");
            db.execSQL("DROP TRIGGER IF "
                    + "EXISTS update_thread_on_update_messages_date_body_type");
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_read_on_update_messages_read");
        } catch (SQLException e) {
            LogUtils.error(TAG, "dropCommonTriggers SQLException");
        }
    }

    private void dropConfigTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "config");
        } catch (SQLException e) {
            LogUtils.error(TAG, "dropConfigTable SQLException");
        }
    }

    private void dropMessagesTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "messages");
            db.execSQL("DROP TABLE IF EXISTS " + "file_transfer");
            // The view can be dropped after its base tables because SQLite resolves view columns
            // only when the view is queried.
            db.execSQL("DROP VIEW IF EXISTS " + "messages_join_ft");
        } catch (SQLException e) {
            LogUtils.error(TAG, "dropMessagesTables SQLException");
        }
    }

    private void dropTables(SQLiteDatabase db) {
        dropMessagesTables(db);
        dropCommonTables(db);
        dropCommonTriggers(db);
        dropConfigTable(db);
    }

    /**
     * The handler's constructor ignores the context it receives.
     */
    private static synchronized HiImDatabaseErrorHandler getDbErrorHandler(Context context) {
        if (sDbErrorHandler == null) {
            sDbErrorHandler = new HiImDatabaseErrorHandler(context);
        }
        return sDbErrorHandler;
    }

    /**
     * Return the singleton HiImDatabaseHelper instance.
     */
    public static synchronized HiImDatabaseHelper getInstance(Context context) {
        // The first caller's context is kept; later calls return the same instance and ignore
        // their argument.
        if (sInstance == null) {
            sInstance = new HiImDatabaseHelper(context, getDbErrorHandler(context));
        }
        return sInstance;
    }

    // Remove the canonical_addresses rows whose ids are not referenced by the recipient_ids
    // field of any thread.
    private static void removeUnreferencedCanonicalAddresses(SQLiteDatabase db) {
        // Threads of type 10 are left out of the scan, so addresses referenced only by such
        // threads count as unreferenced and are deleted.
        String[] mmsWithRecipients = new String[1];
        mmsWithRecipients[0] = String.valueOf(10);
        try (Cursor cursor = db.query("threads", new String[]{"recipient_ids"},
                "type != ?", mmsWithRecipients, null, null, null)) {
            if (cursor == null) {
                return; // Skip this entire step if the database is in an unexpected state
            }
            // With no qualifying threads, the null where clause deletes every address row.
            if (cursor.getCount() == 0) {
                String where = null;
                String[] whereArgs = null;
                db.delete("canonical_addresses", where, whereArgs);
            } else {
                Set<Integer> inUse = new HashSet<Integer>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // A value like "3 7" adds ids 3 and 7; a non-numeric token is logged and
                    // skipped, and the row's other ids are still kept.
                    String[] ids = cursor.getString(0).split(" ");
                    for (String id : ids) {
                        try {
                            inUse.add(Integer.parseInt(id));
                        } catch (NumberFormatException ex) {
                            LogUtils.error(TAG, "Invalid recipientId");
                        }
                    }
                }

                StringBuilder where = new StringBuilder(inUse.size());
                Iterator<Integer> iter = inUse.iterator();
                where.append("_id NOT IN (");
                while (iter.hasNext()) {
                    where.append(iter.next());
                    if (iter.hasNext()) {
                        where.append(",");
                    }
                }
                where.append(")");
                db.delete("canonical_addresses", where.toString(), null);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "removeUnreferencedCanonicalAddresses, "
                    + "CursorIndexOutOfBoundsException");
        } catch (SQLException e) {
            LogUtils.error(TAG, "removeUnreferencedCanonicalAddresses, SQLException");
        }
    }

    /**
     * Update the specified thread
     *
     * @param database sqlite database
     * @param threadId thread id
     */
    public static void updateThread(SQLiteDatabase database, long threadId) {
        // A negative id means every thread: null where-args make updateThreads use "1" as the
        // selection.
        if (threadId < 0) {
            updateThreads(database, null, null);
        } else {
            // For threadId 42, this passes "(thread_id = ?)" with ["42"], matching the column as
            // doUpdateThread splices it into its messages subquery.
            updateThreads(database, "(" + "thread_id" + " = ?)",
                    new String[] {String.valueOf(threadId)});
        }
    }

    /**
     * Update threads
     *
     * @param db sqlite database
     * @param specifiedThreadWhere Specify threadWhere
     * @param specifiedThreadWhereArgs Specify threadWhereArgs
     */
    public static void updateThreads(SQLiteDatabase db, String specifiedThreadWhere,
            String[] specifiedThreadWhereArgs) {
        if (db == null) {
            return;
        }
        // An empty or null selection becomes "1", which matches every row.
        String threadWhere = TextUtils.isEmpty(specifiedThreadWhere) ? "1" : specifiedThreadWhere;
        String[] threadWhereArgs = specifiedThreadWhereArgs == null
                ? EMPTY_STRING_ARRAY : specifiedThreadWhereArgs;
        // Deletions and recounts commit together. An SQLException reaching the catch skips
        // setTransactionSuccessful, so endTransaction rolls all of them back.
        // removeUnreferencedCanonicalAddresses catches its own SQLException and does not trigger
        // that rollback.
        db.beginTransaction();
        try {
            // Delete the threads which not contains any message
            int deletedNum = db.delete("threads", "_id NOT IN "
                    + "(SELECT DISTINCT thread_id FROM messages "
                    + "WHERE thread_id IS NOT NULL)", null);
            // Pruning addresses runs only when at least one thread was removed, since otherwise no
            // reference can have vanished.
            if (deletedNum > 0) {
                // Remove unreferenced canonical_addresses
                removeUnreferencedCanonicalAddresses(db);
            }
            // Update threads
            doUpdateThread(db, threadWhere, threadWhereArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.error(TAG, "updateThreads SQLException");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The columns must be added before the view is recreated, because the new view selects them. A
     * failure in any statement skips the rest, including recreating the view.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        try {
            String devicetype = "ALTER TABLE " + "messages"
                    + " ADD COLUMN " + "device_type" + " INTEGER DEFAULT 0";
            db.execSQL(devicetype);
            String deviceNumber = "ALTER TABLE " + "messages"
                    + " ADD COLUMN " + "related_number" + " TEXT";
            db.execSQL(deviceNumber);
            db.execSQL("DROP VIEW " + "messages_join_ft");
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            LogUtils.error(TAG, "upgradeToVersion2 SQLException");
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is not read; each step is keyed on oldVersion, so a version-1 database gets
        // exactly this step.
        if (oldVersion < 2) { // version 2
            upgradeToVersion2(db);
        }
    }

    /**
     * DatabaseErrorHandler
     *
     */
    public static class HiImDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler mDefaultDatabaseErrorHandler;

        /**
         * The constructor of HiImDatabaseErrorHandler.
         *
         * @param context context
         */
        public HiImDatabaseErrorHandler(Context context) {
            // The context argument is not used; corruption handling is delegated to the platform
            // default.
            mDefaultDatabaseErrorHandler = new DefaultDatabaseErrorHandler();
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            // A null database is ignored without logging or delegation.
            if (dbObj == null) {
                return;
            }
            LogUtils.warn(TAG,
                    "Corruption reported by sqlite on database: " + MoreStrings.toSafeString(
                            dbObj.getPath()));
            // The default handler deletes the corrupt database files, so data is lost and the
            // schema is rebuilt through onCreate on the next open.
            mDefaultDatabaseErrorHandler.onCorruption(dbObj);
        }
    }

}
