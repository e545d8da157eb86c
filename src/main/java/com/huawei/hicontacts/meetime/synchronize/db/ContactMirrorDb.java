/*
 * Keeps a local mirror of contact rows in the SQLite table contact_mirror and exposes it only
 * through static methods, since the constructor is private. addContactMirrorBatch writes rows in
 * one transaction, inserting those without a positive id and updating the rest, while the delete
 * methods remove rows by id, by a list of ids, by device, or all at once. List queries read the
 * PROJECTION columns, and getContactMirrorList turns each cursor row into a ContactMirror through
 * readEntity using fixed column indexes. Count queries instead run DISTINCT selects on
 * phone_number and return the cursor's row count. resetOperationType puts every row back to
 * operation_type 0 with a null last_modify_time, which is the state queryUpContactData selects.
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
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;

public class ContactMirrorDb {
    private static final String TAG = "ContactMirrorDb";

    /**
     * The column order here is what the *_COLUMN_INDEX constants below rely on, so reordering or
     * inserting a column means renumbering those constants, or readEntity will put values in the
     * wrong fields.
     */
    private static final String[] PROJECTION = {
        "_id",
        "contact_id",
        "raw_contact_id",
        "nick_name",
        "phone_number",
        "hw_account_id",
        "device_id",
        "last_modify_time",
        "operation_type"
    };

    /**
     * This is resolved once, when the class is initialised, so the AppHolder context must already
     * be available the first time any method of this class runs.
     */
    private static final ContactSyncDbHelper DB_HELPER =
            ContactSyncDbHelper.get(AppHolder.getInstance().getContext());

    private static final String TABLE_NAME = "contact_mirror";

    /**
     * Each index is the position of its column in PROJECTION, from _id at 0 to operation_type at
     * 8.
     */
    private static final int ID_COLUMN_INDEX = 0;

    private static final int CONTACT_ID_COLUMN_INDEX = 1;

    private static final int RAW_CONTACT_ID_COLUMN_INDEX = 2;

    private static final int NICK_NAME_COLUMN_INDEX = 3;

    private static final int PHONE_NUMBER_COLUMN_INDEX = 4;

    private static final int ACCOUNT_ID_COLUMN_INDEX = 5;

    private static final int DEVICE_ID_COLUMN_INDEX = 6;

    private static final int LAST_MODIFY_TIME_COLUMN_INDEX = 7;

    private static final int OPERATION_TYPE_COLUMN_INDEX = 8;

    /**
     * The private constructor stops instantiation, so every caller goes through the static
     * methods.
     */
    private ContactMirrorDb() {
    }

    /**
     * add contactMirror Batch
     *
     * @param contactMirrorList the contactMirrorList
     */
    public static void addContactMirrorBatch(List<ContactMirror> contactMirrorList) {
        LogUtils.debug(TAG, "addContactMirrorBatch start");
        // A null or empty list returns before any transaction is opened.
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            LogUtils.debug(TAG, "contactMirrorList is empty");
            return;
        }

        // All inserts and updates share one transaction, so a SQLiteException raised partway
        // through skips setTransactionSuccessful and endTransaction rolls back every row of the
        // batch, not just the failing one.
        try {
            DB_HELPER.getWritableDatabase().beginTransaction();
            contactMirrorList.forEach(contactMirror -> {
                // A null or non-positive id marks a row not yet stored, so it is inserted and
                // SQLite assigns _id, because getContentValues never puts _id. For example an id
                // of 0 inserts a new row, while an id of 7 updates the row matched by "_id = 7".
                if (contactMirror.getId() == null || contactMirror.getId() <= 0) {
                    DB_HELPER.getWritableDatabase()
                            .insert(TABLE_NAME, null, getContentValues(contactMirror));
                    return;
                }

                String whereClause = "_id = " + contactMirror.getId();
                ContentValues values = getContentValues(contactMirror);
                // The update rewrites _id with the value it is already matched on, so the row
                // keeps its key.
                values.put("_id", contactMirror.getId());
                DB_HELPER.getWritableDatabase()
                .update(TABLE_NAME, values, whereClause, null);
            });
            // This line is reached only if the loop finished without throwing, which is what lets
            // endTransaction commit the batch instead of rolling it back.
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addContactMirrorBatch SQLiteException");
        } finally {
            // Because this runs in finally, the transaction is always closed, whether it is
            // committed or rolled back.
            DB_HELPER.getWritableDatabase().endTransaction();
        }
        LogUtils.debug(TAG, "addContactMirrorBatch end");
    }

    /**
     * delete contactMirror
     *
     * @param contactMirror the contactMirror
     */
    public static void delete(ContactMirror contactMirror) {
        LogUtils.debug(TAG, "delete start");

        // A row with no id cannot be matched, so nothing is deleted and no query is run.
        if (contactMirror == null || contactMirror.getId() == null) {
            LogUtils.debug(TAG, "delete contactMirror is null");
            return;
        }

        try {
            String selection = "_id = ?";
            // Here the id is bound as an argument, unlike addContactMirrorBatch and deleteList,
            // which put ids straight into the SQL text.
            String[] selectionArgs = {contactMirror.getId().toString()};
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "delete SQLiteException");
        }
        LogUtils.debug(TAG, "delete end");
    }

    /**
     * delete all data in table
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start");
        try {
            // With a null where clause, every row in the table is removed in one statement.
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
        LogUtils.debug(TAG, "deleteAll end");
    }

    /**
     * deleteList
     *
     * @param contactMirrorList the contactMirrorList
     */
    public static void deleteList(List<ContactMirror> contactMirrorList) {
        LogUtils.debug(TAG, "deleteList start");
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            LogUtils.info(TAG, "deleteList is empty");
            return;
        }
        try {
            // Ids that are null are dropped before the SQL is built. For example ids 3, null and 5
            // become [3, 5], the JSON text "[3,5]" becomes "3,5", and the statement deletes rows
            // matching "_id in (3,5)".
            List<Long> idList = contactMirrorList
                    .stream()
                    .map(ContactMirror::getId)
                    .filter(id -> id != null)
                    .collect(Collectors.toList());
            JSONArray jsonArray = new JSONArray(idList);
            // Turn the JSON array text into a comma separated id list, dropping brackets, nulls and spaces
            String idsStr = jsonArray
                    .toString()
                    .replaceAll("(?:\\[|null|\\]| +)", "");
            String selection = "_id in (" + idsStr + ")";
            DB_HELPER.getWritableDatabase()
                    .delete(TABLE_NAME, selection, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteList SQLiteException");
        }
        LogUtils.debug(TAG, "deleteList end");
    }

    /**
     * deleteOtherDeviceData
     */
    public static void deleteOtherDeviceData() {
        LogUtils.debug(TAG, "deleteOtherDeviceData start");
        // Rows whose device_id is NULL survive this delete, because in SQL a comparison of NULL
        // with != yields NULL rather than true.
        String selection = "device_id != ?";
        String[] selectionArgs = {ContactsConstants.DEVICE_ID};
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        }
        LogUtils.debug(TAG, "deleteOtherDeviceData end");
    }

    /**
     * The caller owns both the list, which is filled in place, and the cursor. moveToFirst
     * returning false covers an empty result, so the list is left unchanged and stays empty.
     */
    private static void getContactMirrorList(List<ContactMirror> contactMirrorList, Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            LogUtils.info(TAG, "getContactMirrorList cursor is null");
            return;
        }
        do {
            ContactMirror contactMirror = readEntity(cursor);
            // readEntity returns null only for a null or empty cursor, and such rows are skipped.
            if (contactMirror != null) {
                contactMirrorList.add(contactMirror);
            }
        } while (cursor.moveToNext());
    }

    /**
     * _id is left out on purpose, so that inserts get a generated key. Callers that update add _id
     * themselves.
     */
    private static ContentValues getContentValues(ContactMirror contactMirror) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactMirror.getContactId());
        values.put("raw_contact_id", contactMirror.getRawContactId());
        values.put("nick_name", contactMirror.getNickName());
        values.put("phone_number", contactMirror.getPhoneNumber());
        values.put("hw_account_id", contactMirror.getAccountId());
        values.put("device_id", contactMirror.getDeviceId());
        values.put("last_modify_time", contactMirror.getLastModifyTime());
        values.put("operation_type", contactMirror.getOperationType());
        return values;
    }

    /**
     * query all contacts data
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryAllContactsData() {
        LogUtils.debug(TAG, "queryAllContactsData start");
        // On a SQLiteException the method still returns this list, holding whatever rows were read
        // before the failure, and possibly none.
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, null, null, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryAllContactsData SQLiteException");
        } finally {
            // The cursor is closed in finally so it is released even when reading rows throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "queryAllContactsData end contactMirrorList size = "
                + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * query allCotactCount
     *
     * @return allCount
     */
    public static int queryAllCotactCount() {
        LogUtils.debug(TAG, "queryAllCotactCount start");
        Cursor cursor = null;
        int allCount = 0;
        try {
            // The first argument, true, makes this a DISTINCT query on phone_number, so the count
            // is of distinct numbers rather than rows. Three rows where two share a number give 2,
            // and all NULL numbers together count as one value.
            cursor = DB_HELPER.getWritableDatabase()
                    .query(true, TABLE_NAME, new String[] {"phone_number"},
                            null, null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryAllCotactCount cursor is null");
                // This early return still passes through finally, so the cursor is closed, but the
                // closing debug log is skipped.
                return 0;
            }
            // On a SQLiteException allCount stays at 0, so callers cannot tell a failure from an
            // empty table.
            allCount = cursor.getCount();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryAllCotactCount SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "allCount = " + allCount);
        return allCount;
    }

    /**
     * queryAllMeeTimeContactCount
     *
     * @return allCount
     */
    public static int queryAllMeeTimeContactCount() {
        LogUtils.debug(TAG, "queryAllMeeTimeContactCount start");
        Cursor cursor = null;
        int allCount = 0;
        try {
            // Selects rows whose hw_account_id is neither NULL nor empty. The empty string is
            // bound through the ? argument.
            String selection = "hw_account_id IS NOT NULL "
                    + "and " + "hw_account_id != ?";
            String[] selectionArgs = {""};
            // Like queryAllCotactCount, this counts distinct phone_number values, here only among
            // rows with an account id.
            cursor = DB_HELPER.getWritableDatabase()
                    .query(true, TABLE_NAME, new String[]{"phone_number"},
                            selection, selectionArgs, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryAllMeeTimeContactCount cursor is null");
                return 0;
            }
            allCount = cursor.getCount();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryAllMeeTimeContactCount SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "allCount=" + allCount);
        return allCount;
    }

    /**
     * queryContactDataByOperaType
     *
     * @param operationType the operationType
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryContactDataByOperaType(int operationType) {
        LogUtils.debug(TAG, "queryContactDataByOperaType start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // operationType is concatenated as an int, so for 2 the clause reads "operation_type =
            // 2 and last_modify_time is NOT NULL and last_modify_time != ?", with "" bound to the
            // placeholder. Rows lacking a modify time are excluded.
            String selection = "operation_type = " + operationType
                    + " and " + "last_modify_time"
                    + " is NOT NULL and " + "last_modify_time" + " != ?";
            String[] selectionArgs = {""};
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryContactDataByOperaType SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG,
                "queryContactDataByOperaType end, contactMirrorList szie = "
                        + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * query meetime contact
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryMeeTimeContact() {
        LogUtils.debug(TAG, "queryMeeTimeContact start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // This filter is the complement of the one in queryNoMeeTimeCapContactsData, so
            // between them the two queries return every row exactly once.
            String selection = "hw_account_id is NOT NULL "
                    + "and " + "hw_account_id != ?";
            String[] selectionArgs = {""};
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryMeeTimeContact SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG,
                "queryMeeTimeContact end, contactMirrorList szie = "
                        + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * queryNoMeeTimeCapContactsData
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryNoMeeTimeCapContactsData() {
        LogUtils.debug(TAG, "queryNoMeeTimeCapContactsData start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Matches rows whose hw_account_id is missing, whether stored as NULL or as the empty
            // string.
            String selection = "hw_account_id"
                    + " is NULL or " + "hw_account_id = ?";
            String[] selectionArgs = {""};
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryNoMeeTimeCapContactsData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG,
                "queryNoMeeTimeCapContactsData end contactMirrorList szie = "
                        + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * queryNoUpContactData
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryNoUpContactData() {
        LogUtils.debug(TAG, "queryNoUpContactData start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows with operation_type NULL are not returned, since NULL != 0 is not true in SQL.
            // Right after resetOperationType this query returns nothing.
            String selection = "operation_type != 0";
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, null, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryNoUpContactData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG,
                "queryNoUpContactData end contactMirrorList size = " + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * querySuccessContactCount
     *
     * @return successCount
     */
    public static int querySuccessContactCount() {
        LogUtils.debug(TAG, "querySuccessContactCount start");
        Cursor cursor = null;
        int successCount = 0;
        try {
            // Counts distinct phone numbers among rows with operation_type 0, the same rows
            // queryUpContactData returns.
            String selection = "operation_type = 0";
            cursor = DB_HELPER.getWritableDatabase()
                    .query(true, TABLE_NAME, new String[] {"phone_number"},
                            selection, null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "querySuccessContactCount cursor is null");
                return 0;
            }
            successCount = cursor.getCount();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "querySuccessContactCount SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "successCount=" + successCount);
        return successCount;
    }

    /**
     * querySuccessMeeTimeContactCount
     *
     * @return successCount
     */
    public static int querySuccessMeeTimeContactCount() {
        LogUtils.debug(TAG, "querySuccessMeeTimeContactCount start");
        Cursor cursor = null;
        int successCount = 0;
        try {
            // This combines the operation_type 0 filter of querySuccessContactCount with the
            // non-empty account filter of queryMeeTimeContact, and counts distinct phone_number
            // values.
            String selection = "operation_type = 0"
                    + " and " + "hw_account_id IS NOT NULL "
                    + "and " + "hw_account_id != ?";
            String[] selectionArgs = {""};
            cursor = DB_HELPER.getWritableDatabase()
                    .query(true, TABLE_NAME, new String[] {"phone_number"},
                            selection, selectionArgs, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "querySuccessMeeTimeContactCount cursor is null");
                return 0;
            }
            successCount = cursor.getCount();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "querySuccessMeeTimeContactCount SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "successCount=" + successCount);
        return successCount;
    }

    /**
     * queryUpContactData
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryUpContactData() {
        LogUtils.debug(TAG, "queryUpContactData start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // After resetOperationType every row has operation_type 0, so this query then returns
            // the whole table.
            String selection = "operation_type = 0";
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, null, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryUpContactData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMirrorList;
    }

    /**
     * query contacts with a last modify time
     *
     * @return contactMirrorList
     */
    public static List<ContactMirror> queryUploadContactsData() {
        LogUtils.debug(TAG, "queryUploadContactsData start");
        List<ContactMirror> contactMirrorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // SQLite accepts the postfix form "not NULL" here. Unlike queryContactDataByOperaType,
            // rows whose last_modify_time is an empty string are still returned.
            String selection = "last_modify_time not NULL";
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, null, null, null, null);
            getContactMirrorList(contactMirrorList, cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryUploadContactsData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG,
                "queryUploadContactsData end size = " + contactMirrorList.size());
        return contactMirrorList;
    }

    /**
     * The cursor must already be positioned on a row. The method reads that row by index and does
     * not move the cursor.
     */
    private static ContactMirror readEntity(Cursor cursor) {
        // When reached through getContactMirrorList, the cursor already has at least one row,
        // because moveToFirst succeeded.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        ContactMirror contactMirror = new ContactMirror();
        // Each CursorHelperKt call is given the column index from PROJECTION, together with a
        // fallback argument of 0L, 0 or an empty string matching the field type.
        contactMirror.setId(CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L));
        contactMirror.setContactId(CursorHelperKt.getLongSafely(cursor, CONTACT_ID_COLUMN_INDEX, 0L));
        contactMirror.setRawContactId(
                CursorHelperKt.getLongSafely(cursor, RAW_CONTACT_ID_COLUMN_INDEX, 0L));
        contactMirror.setNickName(CursorHelperKt.getStringSafely(cursor, NICK_NAME_COLUMN_INDEX, ""));
        contactMirror.setPhoneNumber(CursorHelperKt.getStringSafely(cursor, PHONE_NUMBER_COLUMN_INDEX, ""));
        contactMirror.setAccountId(CursorHelperKt.getStringSafely(cursor, ACCOUNT_ID_COLUMN_INDEX, ""));
        contactMirror.setDeviceId(CursorHelperKt.getStringSafely(cursor, DEVICE_ID_COLUMN_INDEX, ""));
        contactMirror.setLastModifyTime(
                CursorHelperKt.getLongSafely(cursor, LAST_MODIFY_TIME_COLUMN_INDEX, 0L));
        contactMirror.setOperationType(
                CursorHelperKt.getIntSafely(cursor, OPERATION_TYPE_COLUMN_INDEX, 0));
        return contactMirror;
    }

    /**
     * resetOperationType
     */
    public static void resetOperationType() {
        // append((Object) null) writes the text null, so the statement is "UPDATE contact_mirror
        // SET last_modify_time=null,operation_type=0". With no WHERE clause, it applies to every
        // row.
        final StringBuilder alterSql = new StringBuilder().append("UPDATE ")
                .append(TABLE_NAME)
                .append(" SET ")
                .append("last_modify_time")
                .append("=")
                .append((Object) null)
                .append(",")
                .append("operation_type")
                .append("=")
                .append(0);
        // Unlike the other methods, this call is not wrapped in a SQLiteException catch, so a
        // failure propagates to the caller.
        DB_HELPER.getWritableDatabase().execSQL(alterSql.toString());
        LogUtils.info(TAG, "resetOperationType end");
    }
}
