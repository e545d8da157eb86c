/*
 * Keeps a local SQLite copy of the contacts provider's phone rows, each with extra keys that spell
 * its number, its name and the name's initials in dialpad form. getInstance hands out one shared
 * helper. startSmartDialUpdateThread rebuilds the table on a pool thread, and getSmartDialMatches
 * queries it with LIKE patterns. The table's columns, the provider projection and the insert loop
 * all come from PHONE_COLUMNS, so the three stay aligned only while they share that array.
 */
package com.huawei.contacts.dialpadfeature.dialpad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.dialpad.SmartDialPrefix;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dialer's own smart-dial index, used where the contacts provider has no search of its own:
 * one row per phone number of a contact, with the columns of the dialpad's contact rows and the
 * number and name spelled in dialpad digits. The index is rebuilt from the contacts provider in
 * the background.
 */
public class DialerDatabaseHelper extends SQLiteOpenHelper {
    /** The index table. */
    public static final String TABLE_SMART_DIAL = "smartdial_table";

    private static final String TAG = "DialerDatabaseHelper";

    private static final String DATABASE_NAME = "dialer.db";

    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_NUMBER_KEY = "number_key";

    private static final String COLUMN_NAME_KEY = "name_key";

    private static final String COLUMN_INITIALS_KEY = "initials_key";

    /** The phone columns that the index copies, in the order of the dialpad's contact rows. */
    private static final String[] PHONE_COLUMNS = {
        "_id", "display_name", "sort_key", "photo_id", "photo_uri", "data1", "data2", "data3", "data10",
        "data11", "contact_id", "lookup", "times_contacted", "data4", "is_primary", "data13"
    };

    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly built helper.
     */
    private static volatile DialerDatabaseHelper sInstance;

    private final Context mContext;

    /**
     * True from the moment a rebuild is queued until it ends, success or not.
     */
    private final AtomicBoolean mIsUpdating = new AtomicBoolean(false);

    private DialerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The first caller's context fixes the helper, and later context arguments are ignored. The
     * application context is kept when there is one, so the singleton does not hold an activity.
     */
    public static DialerDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DialerDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DialerDatabaseHelper(context.getApplicationContext() == null
                            ? context : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The copied columns have no declared type; only the three key columns are TEXT. The
        // company column gets no value from the rebuild.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_SMART_DIAL + " (");
        for (String column : PHONE_COLUMNS) {
            sql.append(column).append(", ");
        }
        sql.append("company, ").append(COLUMN_NUMBER_KEY).append(" TEXT, ").append(COLUMN_NAME_KEY)
                .append(" TEXT, ").append(COLUMN_INITIALS_KEY).append(" TEXT)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table holds only derived rows, so dropping it loses nothing that the next rebuild
        // does not restore.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMART_DIAL);
        onCreate(db);
    }

    /** Rebuilds the index from the contacts provider on a pool thread; one rebuild at a time. */
    public void startSmartDialUpdateThread() {
        // A second call while a rebuild is queued or running returns at once, so rebuilds never
        // overlap.
        if (!mIsUpdating.compareAndSet(false, true)) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                updateSmartDialDatabase();
            } catch (RuntimeException e) {
                Log.error(TAG, "smart dial update failed", e);
            } finally {
                // Runs after failures too, so a failed rebuild does not block later ones.
                mIsUpdating.set(false);
            }
        });
    }

    private void updateSmartDialDatabase() {
        // The projection is PHONE_COLUMNS, so cursor column i is PHONE_COLUMNS[i]. Index 1
        // (display_name) and index 5 (data1, the number) below depend on that order.
        Cursor phones = mContext.getContentResolver().query(Phone.CONTENT_URI, PHONE_COLUMNS, null, null, null);
        // Without a cursor, the existing rows stay as they are.
        if (phones == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete and every insert commit together, so readers see either the old index or the
        // full new one.
        db.beginTransaction();
        try {
            db.delete(TABLE_SMART_DIAL, null, null);
            HanziToPinyin pinyin = HanziToPinyin.getInstance();
            while (phones.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < PHONE_COLUMNS.length; i++) {
                    values.put(PHONE_COLUMNS[i], phones.getString(i));
                }
                values.put(COLUMN_NUMBER_KEY, SmartDialPrefix.getNumberKey(phones.getString(5)));
                putNameKeys(values, pinyin, phones.getString(1));
                db.insert(TABLE_SMART_DIAL, null, values);
            }
            // Reached only if the loop finishes. An exception ends the transaction uncommitted,
            // and the old rows survive.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            phones.close();
        }
    }

    /**
     * Tokens are joined with spaces before conversion, and the initials take the first character
     * of each space-separated word. For example, if getNameKey returned "ab cd ", name_key would
     * be "abcd" and initials_key "ac". An empty name leaves both keys null, so the row matches
     * only by number.
     */
    private static void putNameKeys(ContentValues values, HanziToPinyin pinyin, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder spelled = new StringBuilder();
        for (HanziToPinyin.Token token : pinyin.get(name)) {
            spelled.append(token.target).append(' ');
        }
        String nameKey = SmartDialPrefix.getNameKey(spelled.toString());
        StringBuilder initials = new StringBuilder();
        for (String word : nameKey.split(" ")) {
            if (!word.isEmpty()) {
                initials.append(word.charAt(0));
            }
        }
        values.put(COLUMN_NAME_KEY, nameKey.replace(" ", ""));
        values.put(COLUMN_INITIALS_KEY, initials.toString());
    }

    /**
     * The rows whose number contains the digits or whose name, or its initials, starts with them,
     * with the given columns (columns of the dialpad's contact rows), most contacted first.
     */
    public Cursor getSmartDialMatches(String digits, String[] projection) {
        // The typed digits pass through the same getNumberKey as the stored numbers, so both sides
        // compare in one form. An empty key yields null, not an empty cursor.
        String key = SmartDialPrefix.getNumberKey(digits);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String selection = COLUMN_NUMBER_KEY + " LIKE ? OR " + COLUMN_NAME_KEY + " LIKE ? OR "
                + COLUMN_INITIALS_KEY + " LIKE ?";
        // The number may match anywhere, but the name and initials must match from their start.
        String[] args = {"%" + key + "%", key + "%", key + "%"};
        // The copied values are stored as strings, so times_contacted is cast to sort numerically.
        // Ties are ordered by sort_key.
        return getReadableDatabase().query(TABLE_SMART_DIAL, projection, selection, args, null, null,
                "CAST(times_contacted AS INTEGER) DESC, sort_key");
    }
}
