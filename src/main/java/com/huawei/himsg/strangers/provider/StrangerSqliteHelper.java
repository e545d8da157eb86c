/*
 * Defines the schema of the strangers table and holds one shared SQLite database for it. The
 * nested column-name class supplies names for both the CREATE statement here and the content
 * provider's queries. The nested open helper creates the table and a unique index on the two
 * account columns when the database is first created, and adds three columns when upgrading to
 * version 2. getInstance lazily builds one shared instance bound to the fixed database file name,
 * and the readable and writable getters delegate to that open helper, which opens or creates the
 * file on first call.
 */
package com.huawei.himsg.strangers.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

public class StrangerSqliteHelper {
    public static final class StrangersTable implements BaseColumns {
        public static final String TABLE_NAME = "strangers";
        public static final String CURRENT_ACCOUNT_ID = "current_account_id";
        public static final String ACCOUNT_ID = "account_id";
        public static final String TYPE = "type";
        public static final String CONTACT_RECOMMEND_TIME = "contact_recommend_time";
        public static final String STOP_RECOMMEND = "stop_recommend";
        public static final String RECEIVED_TIME = "received_time";
        public static final String NICKMANE = "nickname";
        public static final String PROFILE_PHOTO_DETAILS = "profile_photo_details";
        public static final String RECOMMEND_CLOSE_TIME = "recommend_close_time";
        /**
         * Selection that finds one row by its pair of account ids; the two placeholders take the
         * current account id first and then the account id, the same pair the unique index covers.
         */
        public static final String COMPOSITE_PRIMARY_KEY = "current_account_id = ? AND account_id= ?";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/strangers";
    }

    public static final class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(@Nullable Context context, @Nullable String name, @Nullable
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void createStrangerTable(SQLiteDatabase db) {
            LogUtils.info(getTag(), "createStrangerTable");
            // Each column fragment ends with the comma carried by TEXT_SQL or INTEGER_SQL, so the
            // last column uses a bare type to keep the list valid before the closing parenthesis.
            db.execSQL("CREATE TABLE " + StrangersTable.TABLE_NAME + " ("
                + StrangersTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + StrangersTable.CURRENT_ACCOUNT_ID + TEXT_SQL
                + StrangersTable.ACCOUNT_ID + TEXT_SQL
                + StrangersTable.TYPE + INTEGER_SQL
                + StrangersTable.CONTACT_RECOMMEND_TIME + INTEGER_SQL
                + StrangersTable.STOP_RECOMMEND + INTEGER_SQL
                + StrangersTable.RECEIVED_TIME + INTEGER_SQL
                + StrangersTable.NICKMANE + TEXT_SQL
                + StrangersTable.PROFILE_PHOTO_DETAILS + TEXT_SQL
                + StrangersTable.RECOMMEND_CLOSE_TIME + " INTEGER"
                + ")");
            // This unique index makes an insert of an already stored account pair conflict, and
            // the provider relies on that conflict to switch to an update.
            db.execSQL("CREATE UNIQUE INDEX account_index ON " + StrangersTable.TABLE_NAME + " ("
                + StrangersTable.CURRENT_ACCOUNT_ID + " , "
                + StrangersTable.ACCOUNT_ID + ")");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (db == null) {
                return;
            }
            LogUtils.debug(getTag(), "onCreate");
            // A failed create is logged and rethrown, so the open fails and the version is not
            // recorded; the next open retries the create.
            try {
                createStrangerTable(db);
            } catch (SQLException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(getTag(), "createStrangerTable fail.");
                throw e;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (db == null) {
                return;
            }
            LogUtils.debug(getTag(), "onUpgrade from old version " + oldVersion + " to new version " + newVersion);
            // Only the step to the current version is handled; the three columns added here are
            // the ones the version 2 create statement has beyond the rest, so an upgraded database
            // ends up with the same set of columns as a freshly created one.
            if (newVersion == DATABASE_VERSION) {
                db.execSQL("ALTER TABLE " + StrangersTable.TABLE_NAME + " ADD COLUMN "
                    + StrangersTable.NICKMANE + " TEXT;");
                db.execSQL("ALTER TABLE " + StrangersTable.TABLE_NAME + " ADD COLUMN "
                    + StrangersTable.PROFILE_PHOTO_DETAILS + " TEXT;");
                db.execSQL("ALTER TABLE " + StrangersTable.TABLE_NAME + " ADD COLUMN "
                    + StrangersTable.RECOMMEND_CLOSE_TIME + " INTEGER;");
            }
        }
    }

    public static final String CONTENT_URI_STR = "content://com.huawei.meetime.mtsns/";

    private final Context mContext;

    private static final String DATABASE_NAME = "mtsns.db";

    /**
     * Passed to every open helper this class builds; when it is higher than the stored version,
     * onUpgrade runs with it as newVersion, which onUpgrade compares against this same constant.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TEXT_SQL = " TEXT,";

    private static final String INTEGER_SQL = " INTEGER,";

    private final OpenHelper mStrangerOpenHelper;

    private static StrangerSqliteHelper sStrangerInstance;

    private static final String TAG = StrangerSqliteHelper.class.getSimpleName();

    /**
     * Nothing is opened here; the open helper opens or creates the named file on the first
     * database request.
     */
    public StrangerSqliteHelper(Context ctx, String name) {
        mContext = ctx;
        mStrangerOpenHelper = new OpenHelper(mContext, name, null, DATABASE_VERSION);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return that
     * instance and ignore their context argument.
     */
    public static synchronized StrangerSqliteHelper getInstance(Context context) {
        if (sStrangerInstance == null) {
            sStrangerInstance = new StrangerSqliteHelper(context, DATABASE_NAME);
        }
        return sStrangerInstance;
    }

    /**
     * Appends the table name to the base URI string, so the result for the strangers table matches
     * the URI the provider registers; a null or empty name returns Uri.EMPTY rather than a URI.
     */
    public static Uri getStrangerTableUri(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "getStrangerTableUri, unknown uri: " + tableName);
            return Uri.EMPTY;
        } else {
            return Uri.parse(CONTENT_URI_STR + tableName);
        }
    }

    /**
     * Both getters may run onCreate or onUpgrade on their first call, so any schema failure
     * surfaces from here.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mStrangerOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mStrangerOpenHelper.getWritableDatabase();
    }
}
