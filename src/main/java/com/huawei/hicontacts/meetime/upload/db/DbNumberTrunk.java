/*
 * Keeps the hicall_numberTrunk table, which links a phone number to a trunk number, an abstract
 * string and an account id, in step with NumberTrunk objects. Every method is static and uses one
 * ContactUploadHelper, built from the app context when the class loads, calling
 * getWritableDatabase for each operation. Writes build their row with getContentValues, which maps
 * the four data columns. Reads turn a cursor row back into an object with readEntity, using the
 * fixed column positions of PROJECTION. SQLiteException is logged and swallowed, so callers get no
 * signal that a write failed.
 */
package com.huawei.hicontacts.meetime.upload.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.meetime.upload.model.NumberTrunk;

import java.util.ArrayList;
import java.util.List;

public class DbNumberTrunk {
    private static final String TAG = "DbNumberTrunk";

    private static final String TABLE_NAME = "hicall_numberTrunk";

    /**
     * These positions must match the order of names in PROJECTION, because readEntity reads by
     * position; reordering one without the other swaps fields.
     */
    private static final int ID_COLUMN_INDEX = 0;
    private static final int PHONE_NUMBER_INDEX = 1;
    private static final int TRUNK_NUMBER_INDEX = 2;
    private static final int ABSTRACT_INFO_INDEX = 3;
    private static final int HW_ACCOUNT_ID_INDEX = 4;

    private static final String[] PROJECTION = new String[] {
            "_id",
            "phone_number",
            "trunk_number",
            "abstract",
            "hw_account_id"
    };

    /**
     * This is created once at class load, so AppHolder must already hold a context before any
     * method here is first used.
     */
    private static final ContactUploadHelper DB_HELPER =
            ContactUploadHelper.get(AppHolder.getInstance().getContext());

    /**
     * Writes each item inside one transaction. A null or non-positive id means a new row is
     * inserted and SQLite assigns _id; any other id overwrites the row with that _id. For example,
     * items with ids null and 7 give one insert and one update of row 7. An id that is not in the
     * table is updated to no effect and adds no row.
     */
    public static void addNumberTrunkList(List<NumberTrunk> numberTrunkList) {
        LogUtils.debug(TAG, "addNumberTrunkList strart");
        try {
            DB_HELPER.getWritableDatabase().beginTransaction();
            numberTrunkList.forEach(numberTrunk -> {
                ContentValues newContentValues = getContentValues(numberTrunk);
                if (numberTrunk.getId() == null || numberTrunk.getId() <= 0) {
                    DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
                } else {
                    newContentValues.put("_id", numberTrunk.getId());
                    final String selection = "_id = " + numberTrunk.getId();
                    DB_HELPER.getWritableDatabase().update(TABLE_NAME, newContentValues, selection, null);
                }
            });
            // This is reached only if no SQLiteException was thrown; otherwise endTransaction
            // rolls back the whole batch.
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addNumberTrunkList SQLiteException");
        } finally {
            // Runs on the exception path too, so the transaction begun above is closed.
            DB_HELPER.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Upserts by phone number rather than by id. If a row with the same phone_number exists, its
     * columns are overwritten and its _id is kept; otherwise a new row is inserted. The id carried
     * by the argument is not used.
     */
    public static void addPhoneNumberTrunk(NumberTrunk numberTrunk) {
        LogUtils.debug(TAG, "addPhoneNumberTrunk strart");
        try {
            NumberTrunk oldNumberTrunk = DbNumberTrunk.getPhoneNumberTrunk(numberTrunk.getPhoneNumber());
            ContentValues newContentValues = getContentValues(numberTrunk);
            // Null here means readEntity found no row with this phone number.
            if (oldNumberTrunk == null) {
                DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
            } else {
                newContentValues.put("_id", oldNumberTrunk.getId());
                final String selection = "_id = " + oldNumberTrunk.getId();
                DB_HELPER.getWritableDatabase().update(TABLE_NAME, newContentValues, selection, null);
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addPhoneNumberTrunk SQLiteException");
        }
    }

    /**
     * Removes the row whose _id equals the item's id. The number is concatenated into the WHERE
     * clause, so a null id gives the condition _id = null, which matches no row in SQL.
     */
    public static void delete(NumberTrunk numberTrunk) {
        LogUtils.debug(TAG, "delete strart");
        try {
            final String selection = "_id = " + numberTrunk.getId();
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "delete SQLiteException");
        }
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll strart");
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
    }

    /**
     * Collects every row with the given trunk_number in cursor order. It returns an empty list
     * when no row matches or the query fails. The number is written straight into the SQL text, so
     * a null argument yields trunk_number = null and an empty result.
     */
    public static List<NumberTrunk> getByTrunkNumber(Long trunkNumber) {
        List<NumberTrunk> numberTrunkList = new ArrayList<>();
        Cursor cursor = null;
        LogUtils.debug(TAG, "getByTrunkNumber strart");
        try {
            final String selection = "trunk_number = " + trunkNumber;
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION, selection, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NumberTrunk numberTrunkCursor = DbNumberTrunk.readEntity(cursor);
                    if (numberTrunkCursor != null) {
                        numberTrunkList.add(numberTrunkCursor);
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "getByTrunkNumber cursor is null or size is 0");
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getByTrunkNumber SQLiteException");
        } finally {
            // Closed in finally so the cursor is released on both the normal path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "getByTrunkNumber end, trunkList size = " + numberTrunkList.size());
        return numberTrunkList;
    }

    /**
     * _id is left out, so the same values serve inserts, where SQLite assigns the key, and
     * updates, where callers add _id themselves.
     */
    private static ContentValues getContentValues(NumberTrunk numberTrunk) {
        final ContentValues newContentValues = new ContentValues();
        newContentValues.put("phone_number", numberTrunk.getPhoneNumber());
        newContentValues.put("trunk_number", numberTrunk.getTrunkNumber());
        newContentValues.put("abstract", numberTrunk.getAbstractInfo());
        newContentValues.put("hw_account_id", numberTrunk.getHwAccountId());
        return newContentValues;
    }

    /**
     * Returns the first row whose phone_number equals the argument, which is bound as a parameter
     * rather than spliced into the SQL. It returns null when no row matches, because readEntity
     * sees an empty cursor. If the query throws SQLiteException, the default-constructed
     * NumberTrunk is returned instead.
     */
    public static NumberTrunk getPhoneNumberTrunk(String phoneNumber) {
        Cursor cursor = null;
        LogUtils.debug(TAG, "getPhoneNumberTrunk start");
        NumberTrunk numberTrunk = new NumberTrunk();
        try {
            final String[] selections = new String[]{phoneNumber};
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION, "phone_number = ?",
                    selections, null, null, null);
            // The cursor must be positioned here, because readEntity reads the current row without
            // moving it.
            cursor.moveToFirst();
            numberTrunk = DbNumberTrunk.readEntity(cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getPhoneNumberTrunk SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.debug(TAG, "getPhoneNumberTrunk end");
        }
        return numberTrunk;
    }

    /**
     * Builds one NumberTrunk from the cursor's current row. getLongSafely and getStringSafely
     * supply 0 or an empty string when a value is missing. It returns null only for a null or
     * empty cursor, which is how callers detect that nothing matched.
     */
    private static NumberTrunk readEntity(Cursor cursor) {
        LogUtils.debug(TAG, "readEntity");
        if (cursor == null || cursor.getCount() == 0) {
            LogUtils.info(TAG, "readEntity cursor is null or size is 0");
            return null;
        }
        return new NumberTrunk(
                CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L),
                CursorHelperKt.getStringSafely(cursor, PHONE_NUMBER_INDEX, ""),
                CursorHelperKt.getLongSafely(cursor, TRUNK_NUMBER_INDEX, 0L),
                CursorHelperKt.getStringSafely(cursor, ABSTRACT_INFO_INDEX, ""),
                CursorHelperKt.getStringSafely(cursor, HW_ACCOUNT_ID_INDEX, "")
        );
    }

    /**
     * Overwrites the row whose _id matches and does nothing when the item or its id is null.
     * Unlike addNumberTrunkList, a zero or negative id is still sent as an update, and it matches
     * no row.
     */
    public static void update(NumberTrunk numberTrunk) {
        LogUtils.debug(TAG, "update strart");
        if (numberTrunk == null || numberTrunk.getId() == null) {
            LogUtils.info(TAG, "numberTrunk is null");
            return;
        }
        try {
            ContentValues newContentValues = getContentValues(numberTrunk);
            newContentValues.put("_id", numberTrunk.getId());
            final String selection = "_id = " + numberTrunk.getId();
            DB_HELPER.getWritableDatabase().update(TABLE_NAME, newContentValues, selection, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "update SQLiteException");
        }
    }

}
