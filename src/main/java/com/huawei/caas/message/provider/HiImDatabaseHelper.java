/*
 * Creates, upgrades and resets a SQLite database of messages, their file transfers, conversation
 * threads, canonical addresses and a config table, and keeps the per-thread summary columns in
 * step with the messages. A single shared helper comes from getInstance, which also builds one
 * shared error handler that logs corruption before passing it to the platform default handler.
 * createTables builds the schema in a fixed order (messages tables and view, then threads and
 * addresses, then triggers on messages, then config), dropTables runs the matching drops, and
 * resetTables chains the two. Triggers refresh a thread when messages are inserted or changed,
 * while deleteOneMessage, updateThread and updateThreads recompute thread columns after a delete,
 * pruning threads without messages and addresses no remaining thread lists. Each schema helper
 * catches SQLException and only logs it, so one failed statement skips the rest of that helper
 * while later helpers still run.
 */
package com.huawei.caas.message.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * SQLite open helper for the messages, threads and config tables.
 *
 */
public class HiImDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Key/value rows with a text slot and an integer slot; createConfigTable seeds it with a
     * single last_msg_seq row whose int_value is -1.
     */
    private static final String CREATE_CONFIG_TABLE_STRING = "CREATE TABLE config (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "key TEXT," + "str_value TEXT," + "int_value INTEGER" + ");";

    /**
     * Defaults matter to readers of this table: read starts at 0, status and msg_seq at -1.
     * device_type and related_number came in version 2, so upgradeToVersion2 adds them with these
     * same definitions to keep upgraded and fresh databases alike.
     */
    private static final String CREATE_MESSAGES_TABLE_STRING = "CREATE TABLE messages (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "thread_id INTEGER," + "address TEXT," + "device_type INTEGER DEFAULT 0," +
        "related_number TEXT," +
        "person INTEGER," + "date INTEGER," + "date_sent INTEGER DEFAULT 0," + "protocol INTEGER," + "read INTEGER DEFAULT 0,"
        + "status INTEGER DEFAULT -1," + "type INTEGER," + "subject TEXT," + "body TEXT," + "service_center TEXT," + "locked INTEGER DEFAULT 0,"
        + "error_code INTEGER DEFAULT 0," + "seen INTEGER DEFAULT 0," + "content_type INTEGER DEFAULT 0," + "global_msg_id TEXT,"
        + "msg_seq INTEGER DEFAULT -1" + ");";

    /**
     * message_id holds the messages._id of the owning message; the join view matches rows on it.
     */
    private static final String CREATE_FILE_TRANSFER_TABLE_STRING = "CREATE TABLE file_transfer (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "message_id INTEGER," + "file_local_path TEXT," + "file_uri TEXT," + "file_name TEXT," + "file_size INTEGER,"
        + "file_duration INTEGER," + "file_sound_wave TEXT," + "file_width INTEGER," + "file_height INTEGER," + "thumb_local_path TEXT,"
        + "thumb_uri TEXT," + "thumb_width INTEGER," + "thumb_height INTEGER," + "latitude INTEGER," + "longitude INTEGER,"
        + "transfer_size INTEGER," + "transfer_status INTEGER," + "global_transfer_id INTEGER" + ");";

    /**
     * The LEFT JOIN keeps messages that have no file_transfer row, with null file columns, and
     * repeats a message once per matching file_transfer row. The column list is fixed when the
     * view is created, so any change to messages columns needs the view dropped and recreated, as
     * upgradeToVersion2 does.
     */
    private static final String CREATE_MESSAGES_JOIN_FT_VIEW_STRING =
        "CREATE VIEW messages_join_ft AS SELECT messages._id," + "thread_id,address,device_type," +
        "related_number," +
        "person,date," + "date_sent,protocol,read,status,type,subject,body,service_center,locked,error_code,seen,content_type," +
        "global_msg_id,msg_seq," + "file_local_path,file_uri,file_name,file_size,file_duration," + "file_sound_wave,file_width,file_height,"
        + "thumb_local_path,thumb_uri," + "thumb_width,thumb_height,latitude,longitude," + "transfer_size,transfer_status"
        + " FROM messages LEFT JOIN file_transfer ON messages._id = file_transfer.message_id;";

    /**
     * recipient_ids holds canonical_addresses ids separated by single spaces, which is the format
     * removeUnreferencedCanonicalAddresses parses; read defaults to 1 and is maintained by the
     * triggers.
     */
    private static final String CREATE_THREADS_TABLE_STRING = "CREATE TABLE threads (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "date INTEGER," + "message_count INTEGER," + "recipient_ids TEXT," + "snippet TEXT," + "snippet_cs INTEGER DEFAULT 0,"
        + "snippet_status INTEGER DEFAULT -1," + "read INTEGER DEFAULT 1," + "unread_message_count INTEGER DEFAULT 0," + "type INTEGER DEFAULT 0,"
        + "error INTEGER DEFAULT 0," + "priority INTEGER DEFAULT 0," + "has_attachment INTEGER DEFAULT 0," + "owner_account TEXT);";

    private static final String CREATE_CANONICAL_ADDRESSES_TABLE_STRING = "CREATE TABLE canonical_addresses (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "address TEXT," + "recent INTEGER" + ");";

    /**
     * Shared empty bind array that updateThreads uses when the caller gives no selection args, so
     * execSQL always receives a non-null array.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /* package */ static final String DATABASE_NAME = "hiim.db";

    /**
     * DATABASE_VERSION 1 to 2: add related_number, device_type columns in message table
     */
    static final int DATABASE_VERSION = 2;

    private static final String TAG = "HiImDatabaseHelper";

    /**
     * Guarded by the synchronized getInstance; holds the one helper used for the process lifetime.
     */
    private static HiImDatabaseHelper sInstance = null;

    /**
     * Created once by getDbErrorHandler and passed to the helper constructor.
     */
    private static HiImDatabaseErrorHandler sDbErrorHandler = null;

    /**
     * The class HiImDatabaseErrorHandler.
     *
     */
    public static class HiImDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler mDefaultDatabaseErrorHandler;

        /**
         * Instantiates a new hi im database error handler.
         *
         * @param context the context
         */
        public HiImDatabaseErrorHandler(Context context) {
            mDefaultDatabaseErrorHandler = new DefaultDatabaseErrorHandler();
        }

        /* (non-Javadoc)
         * @see android.database.DatabaseErrorHandler#onCorruption(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            if (dbObj == null) {
                return;
            }
            Log.w(TAG, "Corruption reported by sqlite on database: " + MoreStrings.toSafeString(dbObj.getPath()));
            // After logging, the actual corruption handling is left entirely to the platform
            // default handler.
            mDefaultDatabaseErrorHandler.onCorruption(dbObj);
        }
    }

    /**
     * Returns 1 when the drop and create sequence ran and 0 when getting the writable database
     * threw SQLException. The inner helpers catch their own SQLException, so a 1 does not prove
     * that every statement succeeded.
     */
    public int resetTables() {
        try {
            SQLiteDatabase database = getWritableDatabase();
            resetTables(database);
        } catch (SQLException e) {
            Log.e(TAG, "reset tables, SQL exception");
            return 0;
        }
        return 1;
    }

    /**
     * Dropping first lets the CREATE statements run without clashing with existing tables, views
     * or triggers of the same names.
     */
    private void resetTables(SQLiteDatabase database) {
        dropTables(database);
        createTables(database);
    }

    /**
     * Instantiates a new hi im database helper.
     *
     * @param context the context
     * @param errorHandler the error handler
     */
    private HiImDatabaseHelper(Context context, DatabaseErrorHandler errorHandler) {
        // Private so instances come only from getInstance; null selects the default cursor
        // factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, errorHandler);
    }

    private void createCommonTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_THREADS_TABLE_STRING);
            db.execSQL(CREATE_CANONICAL_ADDRESSES_TABLE_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "createCommonTables SQLException");
        }
    }

    private void createCommonTriggers(SQLiteDatabase db) {
        try {
            // On each insert, the thread gets the current time in milliseconds (strftime seconds
            // times 1000), the new body as snippet and the new status, then message_count is
            // recounted ignoring type 3 rows. read becomes 1 only when the thread has no message
            // with read = 0; for example messages with read 1 and 0 count one unread, so read
            // becomes 0.
            db.execSQL("CREATE TRIGGER update_thread_on_insert_messages" + " AFTER INSERT ON messages" + " BEGIN"
            /* update thread date, snippet and snippet_cs */
                + " UPDATE threads SET" + "   date = (strftime('%s','now') * 1000)," + "   snippet = new.body,"
                + "   snippet_cs = 0," + "   snippet_status = new.status" + " WHERE threads._id = new.thread_id;"
                /* update thread message_count */
                + "  UPDATE threads SET message_count = (" + "   SELECT COUNT(messages._id) FROM messages"
                + "   LEFT JOIN threads ON threads._id = thread_id" + "    WHERE thread_id = new.thread_id AND messages.type != 3)"
                + " WHERE threads._id = new.thread_id;"
                /* update thread read */
                + "  UPDATE threads SET read =" + "    CASE (" + "     SELECT COUNT(* ) FROM messages"
                + "     WHERE read = 0 AND thread_id = threads._id)" + "   WHEN 0 THEN 1" + "   ELSE 0 END"
                + " WHERE threads._id = new.thread_id;" + " END;");

            // Runs the same three thread updates when date, body, type or status of a message
            // changes. The thread date is set to the current time, not to the message's own date.
            db.execSQL("CREATE TRIGGER update_thread_on_update_messages_date_body_type" + " AFTER "
                /* if any of the date, body, type or status columns of message table is updated
                 * execute the following code */
                + " UPDATE OF date, body, type, status " + " ON messages" + " BEGIN"
                /* update thread date, snippet, snippet_cs, snippet_status */
                + " UPDATE threads SET" + "   date = (strftime('%s','now') * 1000)," + "   snippet = new.body,"
                + "   snippet_cs = 0," + "   snippet_status = new.status" + " WHERE threads._id = new.thread_id;"
                /* update thread message_count */
                + "  UPDATE threads SET message_count = (" + "   SELECT COUNT(messages._id) FROM messages"
                + "   LEFT JOIN threads ON threads._id = thread_id" + "    WHERE thread_id = new.thread_id AND messages.type != 3)"
                + " WHERE threads._id = new.thread_id;"
                /* update thread read */
                + "  UPDATE threads SET read =" + "    CASE (" + "     SELECT COUNT(* ) FROM messages"
                + "     WHERE read = 0 AND thread_id = threads._id)" + "   WHEN 0 THEN 1" + "   ELSE 0 END"
                + " WHERE threads._id = new.thread_id;" + " END;");

            // Changing only read recomputes just the thread read flag, with the same zero-unread
            // rule as the other triggers.
            db.execSQL("CREATE TRIGGER update_thread_read_on_update_messages_read" + " AFTER "
            /* if read column of message table is updated then update read column of thread table */
                + " UPDATE OF read " + " ON messages" + " BEGIN "
                /* update thread read */
                + " UPDATE threads SET read =" + "    CASE (" + "     SELECT COUNT(* ) FROM messages"
                + "     WHERE read = 0 AND thread_id = threads._id)" + "   WHEN 0 THEN 1" + "   ELSE 0 END"
                + " WHERE threads._id = new.thread_id;" + "END;");
        } catch (SQLException e) {
            Log.e(TAG, "createCommonTriggers SQLException");
        }
    }

    private void createConfigTable(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_CONFIG_TABLE_STRING);
            db.execSQL("INSERT INTO config(key, int_value) VALUES ('last_msg_seq', -1);");
        } catch (SQLException e) {
            Log.e(TAG, "createConfigTable SQLException");
        }
    }

    /**
     * messages and file_transfer must exist before the view that selects from both.
     */
    private void createMessagesTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_MESSAGES_TABLE_STRING);
            db.execSQL(CREATE_FILE_TRANSFER_TABLE_STRING);
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "createMessagesTables SQLException");
        }
    }

    /**
     * Messages tables come before the triggers, since the triggers are declared on messages and
     * update threads.
     */
    private void createTables(SQLiteDatabase db) {
        createMessagesTables(db);
        createCommonTables(db);
        createCommonTriggers(db);
        createConfigTable(db);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Both overrides only delegate; the first open of the database runs onCreate or onUpgrade
        // as the version requires.
        return super.getWritableDatabase();
    }

    /**
     * Delete a message from database.
     *
     * @return the number of deleted rows
     */
    public static int deleteOneMessage(SQLiteDatabase db, int messageId) {
        if (db == null) {
            return 0;
        }
        // -1 stays when no row matches, and then no thread update runs.
        int threadId = -1;
        // The thread id must be read before the delete, since the row is gone afterwards;
        // messageId is an int, so it is appended to the where clause unquoted.
        Cursor cursor = db.query("messages", new String[] {"thread_id"}, "_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getInt(0);
            }
            cursor.close();
        }
        int result = db.delete("messages", "_id=" + messageId, null);
        // Only a positive thread id triggers updateThread, which deletes the thread if it became
        // empty and otherwise recomputes its count, snippet, date and error flag.
        if (threadId > 0) {
            updateThread(db, threadId);
        }
        return result;
    }

    private void dropCommonTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS threads");
            db.execSQL("DROP TABLE IF EXISTS canonical_addresses");
        } catch (SQLException e) {
            Log.e(TAG, "dropCommonTables SQLException");
        }
    }

    private void dropCommonTriggers(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_insert_messages");
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_on_update_messages_date_body_type");
            db.execSQL("DROP TRIGGER IF EXISTS update_thread_read_on_update_messages_read");
        } catch (SQLException e) {
            Log.e(TAG, "dropCommonTriggers SQLException");
        }
    }

    private void dropConfigTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS config");
        } catch (SQLException e) {
            Log.e(TAG, "dropConfigTable SQLException");
        }
    }

    private void dropMessagesTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DROP TABLE IF EXISTS file_transfer");
            db.execSQL("DROP VIEW IF EXISTS messages_join_ft");
        } catch (SQLException e) {
            Log.e(TAG, "dropMessagesTables SQLException");
        }
    }

    /**
     * In SQLite, dropping messages also drops the triggers declared on it, so the explicit trigger
     * drops that follow may find nothing; IF EXISTS keeps them from failing.
     */
    private void dropTables(SQLiteDatabase db) {
        dropMessagesTables(db);
        dropCommonTables(db);
        dropCommonTriggers(db);
        dropConfigTable(db);
    }

    /**
     * Synchronized lazy creation so every helper shares the same handler object.
     */
    private static synchronized HiImDatabaseErrorHandler getDbErrorHandler(Context context) {
        if (sDbErrorHandler == null) {
            sDbErrorHandler = new HiImDatabaseErrorHandler(context);
        }
        return sDbErrorHandler;
    }

    /**
     * Gets the single instance of HiImDatabaseHelper.
     *
     * @param context the context
     * @return single instance of HiImDatabaseHelper
     */
    public static synchronized HiImDatabaseHelper getInstance(Context context) {
        // Only the context given on the first call is used; later calls return the existing helper
        // whatever context they pass.
        if (sInstance == null) {
            sInstance = new HiImDatabaseHelper(context, getDbErrorHandler(context));
        }
        return sInstance;
    }

    /* Deletes canonical addresses that no thread (of type other than 10) refers to any more. */
    private static void removeUnreferencedCanonicalAddresses(SQLiteDatabase db) {
        // Threads whose type is 10 are left out, so their recipient ids do not keep addresses
        // alive.
        String where = "type != ?";
        String[] selectionArgs = new String[] {String.valueOf(10)};
        try {
            try (Cursor cursor = db.query("threads", new String[] {"recipient_ids"}, where, selectionArgs, null, null, null)) {

                if (cursor != null) {
                    // With no such threads left, every canonical address is removed.
                    if (cursor.getCount() == 0) {
                        db.delete("canonical_addresses", null, null);
                        return;
                    }
                    // Collect the recipient ids still referenced by threads
                    Set<Integer> recipientIds = new HashSet<Integer>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Ids are split on single spaces; for example "3 7" yields 3 and 7, while
                        // pieces that do not parse, such as an empty piece from a double space,
                        // are logged and skipped.
                        String[] ids = cursor.getString(0).split(" ");
                        for (String id : ids) {
                            try {
                                recipientIds.add(Integer.parseInt(id));
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "Invalid recipientId");
                            }
                        }
                    }
                    // Builds a comma list from the collected ids, for example {3, 7} gives "3,7";
                    // the capacity is only a size hint.
                    StringBuilder idsBuilder = new StringBuilder(recipientIds.size());
                    for (Iterator<Integer> iter = recipientIds.iterator(); iter.hasNext();) {
                        Integer id = iter.next();
                        idsBuilder.append(id);
                        if (iter.hasNext()) {
                            idsBuilder.append(",");
                        }
                    }
                    // With the list above the clause becomes "_id NOT IN (3,7)", deleting every
                    // address whose id no listed thread holds.
                    db.delete("canonical_addresses", "_id" + " NOT IN (" + idsBuilder.append(")").toString(), null);
                }
            }
        } catch (CursorIndexOutOfBoundsException e) {
            // Failures are logged only, so an enclosing updateThreads transaction still commits
            // its other updates.
            Log.e(TAG, "removeUnreferencedCanonicalAddresses, CursorIndexOutOfBoundsException");
        } catch (SQLException e) {
            Log.e(TAG, "removeUnreferencedCanonicalAddresses, SQLException");
        } catch (SecurityException e) {
            Log.e(TAG, "removeUnreferencedCanonicalAddresses SecurityException");
        }
    }

    /**
     * Updates message counts, snippets, dates, etc.
     *
     * <p>Updates the following:
     *
     * <ul>
     *   <li>message_count column
     *   <li>snippet column
     *   <li>snippet_cs column
     *   <li>snippet_status column
     *   <li>error column
     *   <li>date column
     * </ul>
     *
     * <p>This should be called when a thread's timestamp changes for some reason besides a new
     * message being added. e.g., a message is deleted
     *
     * @param db Database object
     * @param threadId Thread concerned
     */
    public static void updateThread(SQLiteDatabase db, long threadId) {
        // A negative id, such as -1, recomputes every thread; otherwise only threads holding
        // messages with that thread_id are touched.
        if (threadId < 0) {
            updateThreads(db, null, null);
        } else {
            // The selection is applied to the messages table inside updateThreads' subqueries, so
            // it names messages columns.
            String selection = "(thread_id = ?)";
            String[] selectionArgs = new String[] {String.valueOf(threadId)};
            updateThreads(db, selection, selectionArgs);
        }
    }

    /**
     * Update threads.
     *
     * @param db the db
     * @param selection the selection
     * @param selectionArgs the selection args
     */
    public static void updateThreads(SQLiteDatabase db, String selection, String[] selectionArgs) {
        if (db == null) {
            return;
        }
        // "1" is true for every row, so a null selection matches all messages and therefore all
        // threads that have any.
        if (selection == null) {
            selection = "1";
        }
        if (selectionArgs == null) {
            selectionArgs = EMPTY_STRING_ARRAY;
        }

        /* Execute all update thread statements in a single transaction. */
        db.beginTransaction();
        // Runs in order: delete empty threads, prune addresses, recount messages without type 3,
        // copy date, body and status of the newest message by date into the thread, then set the
        // error flag. The message_count and snippet statements, like the error statement, only
        // touch threads with at least one message matching the selection.
        try {
            // IS NOT NULL matters because NOT IN against a list that contains NULL matches no row,
            // which would leave every empty thread in place.
            String query = "_id NOT IN (SELECT DISTINCT thread_id FROM messages WHERE thread_id IS NOT NULL)";

            // This delete ignores the selection, so every thread without messages is removed, not
            // just the selected ones.
            int count = db.delete("threads", query, null);
            if (count > 0) {
                removeUnreferencedCanonicalAddresses(db);
            }

            // Update threads message_count. Apply the threadSelection to avoid
            // the need to update every thread.
            db.execSQL(" UPDATE threads SET message_count = ( " + "SELECT COUNT(messages._id) FROM messages WHERE thread_id = threads._id"
                + " AND messages.type != 3" + ")" + " WHERE EXISTS ( SELECT _id FROM messages WHERE thread_id = threads._id" + " AND (" + selection
                + ") LIMIT 1" + ");", selectionArgs);

            // Update threads snippet, snippet_cs, snippet_status and date. Apply
            // the threadSelection to avoid the need to update every thread.
            db.execSQL(" WITH" + " matches AS (" + " SELECT date, body AS snippet, 0 AS snippet_cs, status AS snippet_status, thread_id FROM messages"
                + " WHERE thread_id = threads._id ORDER BY date DESC"
                + " LIMIT 1" + ")" + " UPDATE threads SET"
                /* update date with latest date */
                + "    date = (SELECT date FROM matches),"
                /* update snippet with latest snippet */
                + "   snippet = (SELECT snippet FROM matches),"
                /* update snippet_cs with latest snippet_cs */
                + "   snippet_cs = (SELECT snippet_cs FROM matches),"
                /* update snippet_status with latest snippet_status */
                + "   snippet_status = (SELECT snippet_status FROM matches)"
                + " WHERE EXISTS ( SELECT _id FROM messages WHERE thread_id = threads._id" + " AND (" + selection + ") LIMIT 1" + ");", selectionArgs);

            // Update threads error to indicate any failed messages in all threads
            // we are updating (update all if selection == null).
            String errorQuery = " UPDATE threads SET error = " + "EXISTS ( " + "SELECT type FROM messages WHERE thread_id = threads._id AND type"
                + " = 5" + ")" + " WHERE EXISTS ( SELECT _id FROM messages WHERE thread_id = threads._id" + " AND (" + selection + ") LIMIT 1" + ");";

            // EXISTS yields 1 or 0, so error becomes 1 when the thread holds any type 5 message
            // and 0 otherwise; with selection "(thread_id = ?)" and argument "12", only thread 12
            // changes.
            db.execSQL(errorQuery, selectionArgs);

            // Without this mark, endTransaction rolls back all the statements above.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "updateThreads SQLException");
        } finally {
            // The transaction is always closed; after a caught SQLException nothing was marked
            // successful, so every change made in it is rolled back.
            db.endTransaction();
        }
    }

    /**
     * Adds the two version-2 columns with the same definitions as the create string, then rebuilds
     * the view so it selects them; all steps share one try, so a failing statement skips the ones
     * after it.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE messages ADD COLUMN device_type INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE messages ADD COLUMN related_number TEXT");
            db.execSQL("DROP VIEW messages_join_ft");
            db.execSQL(CREATE_MESSAGES_JOIN_FT_VIEW_STRING);
        } catch (SQLException e) {
            Log.e(TAG, "upgradeToVersion2 SQLException");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the framework only when the database file does not exist yet, so this builds
        // the current-version schema directly.
        createTables(db);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step checks the old version on its own; a version-1 database runs
        // upgradeToVersion2, and further versions would add their own checks after it in order.
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }
    }
}
