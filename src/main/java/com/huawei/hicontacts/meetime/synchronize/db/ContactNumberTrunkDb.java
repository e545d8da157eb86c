/*
 * Keeps phone-number trunk records in the local SQLite table contact_sync_numberTrunk, reached
 * through the shared ContactSyncDbHelper instance. Callers write lists through addNumberTrunkList.
 * It updates rows whose id is positive and inserts the rest, all inside one transaction. Rows can
 * be removed by single id, by id list, for other devices or all at once. getAll reads every row
 * back through readEntity, which maps PROJECTION columns by fixed index, so PROJECTION and the
 * *_COLUMN_INDEX constants must keep the same order. SQLiteException is logged and swallowed
 * everywhere, so a failed write is simply dropped and getAll returns whatever rows it read before
 * the failure.
 */
package com.huawei.hicontacts.meetime.synchronize.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.model.ContactNumberTrunk;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;

/**
 * ContactNumberTrunkDb class is record member number trunk status
 *
 */
public class ContactNumberTrunkDb {
    private static final int ID_COLUMN_INDEX = 0;

    private static final String TAG = "ContactNumberTrunkDb";

    private static final String TABLE_NAME = "contact_sync_numberTrunk";

    private static final int PHONE_NUMBER_COLUMN_INDEX = 1;

    private static final int TRUNK_NUMBER_COLUMN_INDEX = 2;

    private static final int ABSTRACTINFO_COLUMN_INDEX = 3;

    private static final int HW_ACCOUNT_ID_COLUMN_INDEX = 4;

    private static final int FIRST_ADD_TIMES_TAMP_COLUMN_INDEX = 5;

    private static final int DEVICE_ID_COLUMN_INDEX = 6;

    /**
     * Resolved once when the class loads, from the application context; this is the same helper
     * instance that ContactSyncStatusDb obtains.
     */
    private static final ContactSyncDbHelper DB_HELPER = ContactSyncDbHelper.get(
        AppHolder.getInstance().getContext());

    /**
     * This order fixes the *_COLUMN_INDEX values used by readEntity: for example, phone_number is
     * position 1 and device_id is position 6.
     */
    private static final String[] PROJECTION = new String[] {"_id", "phone_number",
        "trunk_number", "abstract", "hw_account_id", "first_add_timestamp", "device_id"};

    /**
     * ContactNumberTrunkDb construction
     */
    private ContactNumberTrunkDb() {

    }

    /**
     * Add contact number trunk mirror
     *
     * @param contactNumberTrunkList Add contact number trunk list
     */
    public static void addNumberTrunkList(List<ContactNumberTrunk> contactNumberTrunkList) {
        LogUtils.debug(TAG, "addNumberTrunkList start");
        if (CollectionHelper.isEmpty(contactNumberTrunkList)) {
            LogUtils.info(TAG, "addNumberTrunkList is empty");
            return;
        }

        try {
            // All rows go through one transaction. SQLiteOpenHelper hands back the same open
            // database on each getWritableDatabase call, so the repeated calls inside the lambda
            // join that transaction.
            DB_HELPER.getWritableDatabase().beginTransaction();
            // update existing number trunk records, insert new ones
            contactNumberTrunkList.forEach(contactNumberTrunk -> {
                // A positive id marks a row already stored, so it is updated in place; an id with
                // no matching row changes nothing. A null, zero or negative id inserts a new row,
                // and SQLite assigns its _id.
                if (contactNumberTrunk.getId() != null && contactNumberTrunk.getId() > 0) {
                    String selection = "_id" + " = " + contactNumberTrunk.getId();

                    ContentValues values = getContentValues(contactNumberTrunk);
                    values.put("_id", contactNumberTrunk.getId());
                    DB_HELPER.getWritableDatabase()
                        .update(TABLE_NAME, values, selection, null);
                } else {
                    DB_HELPER.getWritableDatabase()
                        .insert(TABLE_NAME, null, getContentValues(contactNumberTrunk));
                }
            });

            // Reached only when every row succeeded. If any update or insert throws
            // SQLiteException, endTransaction in the finally block rolls the whole list back.
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "addNumberTrunkList SQLiteException");
        } finally {
            DB_HELPER.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Delete contact number trunk mirror
     *
     * @param contactNumberTrunk contact number trunk mirror
     */
    public static void delete(ContactNumberTrunk contactNumberTrunk) {
        LogUtils.debug(TAG, "delete start");
        if (contactNumberTrunk == null) {
            LogUtils.info(TAG, "delete contactNumberTrunk is null");
            return;
        }

        try {
            // A null id gives the clause "_id = null", which matches no row, so nothing is
            // deleted.
            String selection = "_id" + " = " + contactNumberTrunk.getId();
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, null);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "delete SQLiteException");
        }
    }

    /**
     * Delete all contact trunk mirror
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start");
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
    }

    /**
     * delete data from other device
     */
    public static void deleteOtherDeviceData() {
        LogUtils.debug(TAG, "deleteOtherDeviceData start");
        // Rows whose device_id is NULL are not matched by "!=", so they stay along with this
        // device's rows.
        String selection = "device_id" + " != ?";
        String[] selectionArgs = new String[] {ContactsConstants.DEVICE_ID};
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        }
    }

    /**
     * delete contact number trunk mirror
     *
     * @param contactNumberTrunkList Delete contact number trunk list
     */
    public static void deleteTrunkList(List<ContactNumberTrunk> contactNumberTrunkList) {
        LogUtils.debug(TAG, "deleteTrunkList start");
        if (CollectionHelper.isEmpty(contactNumberTrunkList)) {
            LogUtils.info(TAG, "delete contactNumberTrunkList is empty");
            return;
        }
        // Null ids are dropped and the rest rendered as a JSON array, e.g. ids 3, null and 7 give
        // "[3,7]", which the regex turns into "3,7".
        try {
            // collect the ids to delete as a json array, like [1,2]
            JSONArray contactsJson = new JSONArray(
                contactNumberTrunkList.stream().map(ContactNumberTrunk::getId).filter(id -> id != null).collect(
                    Collectors.toList()));
            // strip brackets, nulls and spaces to get a comma separated id list
            String whereId = contactsJson.toString().replaceAll("(?:\\[|null|\\]| +)", "");

            // delete the number trunk records with these ids
            String selection = "_id" + " in " + "(" + whereId + ")";
            // The ids are written into the clause as literals, so no selection arguments are
            // passed.
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, null);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteTrunkList SQLiteException");
        }
    }

    /**
     * get all contact number trunk list
     *
     * @return list Contact number trunk list
     */
    public static List<ContactNumberTrunk> getAll() {
        LogUtils.debug(TAG, "getAll start");
        List<ContactNumberTrunk> contactNumberTrunksList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = DB_HELPER.getWritableDatabase()
                .query(TABLE_NAME, PROJECTION, null, null, null, null, null);
            // A false moveToFirst means the table is empty. The empty list is returned, and the
            // finally block still closes the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getAll cursor is null");
                return contactNumberTrunksList;
            }
            // Each row becomes one ContactNumberTrunk. A null from readEntity is skipped, and
            // continue inside a do-while still advances through moveToNext.
            do {
                ContactNumberTrunk contactNumberTrunk = readEntity(cursor);
                if (contactNumberTrunk == null) {
                    continue;
                }
                contactNumberTrunksList.add(contactNumberTrunk);
            } while (cursor.moveToNext());
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "getAll SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "getAll end,contactNumberTrunksList size = "
            + contactNumberTrunksList.size());
        return contactNumberTrunksList;
    }

    /**
     * Get content values
     *
     * @param contactNumberTrunk contactNumberTrunk Contact number trunk mirror
     * @return ContentValues Content values
     */
    private static ContentValues getContentValues(ContactNumberTrunk contactNumberTrunk) {
        // _id is not included, so inserts get a generated key; addNumberTrunkList adds _id back
        // for updates.
        ContentValues values = new ContentValues();
        values.put("phone_number", contactNumberTrunk.getPhoneNumber());
        values.put("trunk_number", contactNumberTrunk.getTrunkNumber());
        values.put("abstract", contactNumberTrunk.getAbstractInfo());
        values.put("hw_account_id", contactNumberTrunk.getHwAccountId());
        values.put("first_add_timestamp", contactNumberTrunk.getFirstAddTimesTamp());
        values.put("device_id", contactNumberTrunk.getDeviceId());
        return values;
    }

    /**
     * read contact number trunk mirror
     *
     * @param cursor Cursor
     * @return ContactNumberTrunk Contact number trunk mirror
     */
    private static ContactNumberTrunk readEntity(Cursor cursor) {
        // Reads only the row the cursor currently points at; a null or empty cursor gives null.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        ContactNumberTrunk contactNumberTrunk = new ContactNumberTrunk();
        // Each getter takes its fixed index from PROJECTION, with 0 or an empty string passed as
        // the fallback.
        contactNumberTrunk.setId(
            CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L));
        contactNumberTrunk.setPhoneNumber(
            CursorHelperKt.getStringSafely(cursor, PHONE_NUMBER_COLUMN_INDEX, ""));
        contactNumberTrunk.setTrunkNumber(
            CursorHelperKt.getLongSafely(cursor, TRUNK_NUMBER_COLUMN_INDEX, 0L));
        contactNumberTrunk.setAbstractInfo(
            CursorHelperKt.getStringSafely(cursor, ABSTRACTINFO_COLUMN_INDEX, ""));
        contactNumberTrunk.setHwAccountId(
            CursorHelperKt.getStringSafely(cursor, HW_ACCOUNT_ID_COLUMN_INDEX, ""));
        contactNumberTrunk.setFirstAddTimesTamp(
            CursorHelperKt.getLongSafely(cursor, FIRST_ADD_TIMES_TAMP_COLUMN_INDEX, 0L));
        contactNumberTrunk.setDeviceId(
            CursorHelperKt.getStringSafely(cursor, DEVICE_ID_COLUMN_INDEX, ""));
        return contactNumberTrunk;
    }
}
