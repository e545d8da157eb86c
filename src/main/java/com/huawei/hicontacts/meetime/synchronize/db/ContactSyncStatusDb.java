/*
 * Keeps sync status rows in contact_sync_status through the shared ContactSyncDbHelper singleton,
 * matching rows against ContactsConstants.DEVICE_ID. addContactSyncStatus inserts a record, or
 * updates the stored row when the record carries a positive id. getContactSyncStatus reads the
 * first row for this device back through readEntity. Rows can be deleted by id, all at once, or
 * for every device other than this one. SQLiteException is logged and swallowed, so a failure
 * reaches callers only as no change or an empty Optional.
 */
package com.huawei.hicontacts.meetime.synchronize.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;

import java.util.Optional;

/**
 * ContactSyncStatusDb
 *
 */
public class ContactSyncStatusDb {

    private static final String TAG = "ContactSyncStatusDb";

    private static final String TABLE_NAME = "contact_sync_status";

    private static final int ID_COLUMN_INDEX = 0;

    private static final int SERVER_FULL_SYNC_STATUS_INDEX = 1;

    private static final int SYNC_SWITCH_STATUS_INDEX = 2;

    private static final int SYNC_SWITCH_LAST_OPEN_TIME_INDEX = 3;

    private static final int SYNC_STRATEGY_STATUS_INDEX = 4;

    private static final int DEVICE_ID_INDEX = 5;

    private static final ContactSyncDbHelper DB_HELPER = ContactSyncDbHelper.get(
        AppHolder.getInstance().getContext());

    /**
     * This order fixes the *_INDEX constants: for example, sync_switch_last_open_time is position
     * 3 and is read as a long.
     */
    private static final String[] PROJECTION = new String[] {"_id", "server_full_sync_status",
        "sync_switch_status", "sync_switch_last_open_time", "sync_strategy_status",
        "device_id"};

    /**
     * Add contact sync config info mirror
     *
     * @param contactSyncStatus contact sync config mirror
     */
    public static void addContactSyncStatus(ContactSyncStatus contactSyncStatus) {
        LogUtils.debug(TAG, "addContactSyncStatus start");
        if (contactSyncStatus == null) {
            LogUtils.debug(TAG, "add contactSyncStatus is null");
            return;
        }
        try {
            ContentValues values = getContentValues(contactSyncStatus);
            // if is exist,change to update
            if (contactSyncStatus.getId() != null && contactSyncStatus.getId() > 0) {
                String selection = "_id" + " = " + contactSyncStatus.getId();
                values.put("_id", contactSyncStatus.getId());
                DB_HELPER.getWritableDatabase()
                    .update(TABLE_NAME, values, selection, null);
            } else {
                // With a null, zero or negative id, a new row is inserted and SQLite assigns _id.
                // The passed object's id is not set from the result.
                DB_HELPER.getWritableDatabase()
                    .insert(TABLE_NAME, null, values);
            }
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "addContactSyncStatus SQLiteException");
        }
    }

    /**
     * Delete contact sync config info mirror
     *
     * @param contactSyncStatus contact sync config mirror
     */
    public static void delete(ContactSyncStatus contactSyncStatus) {
        LogUtils.debug(TAG, "delete start");
        if (contactSyncStatus == null) {
            LogUtils.info(TAG, "delete contactSyncStatus is null");
            return;
        }
        try {
            // A null id gives "_id = null", which matches nothing.
            String selection = "_id" + " = " + contactSyncStatus.getId();
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, null);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "delete SQLiteException");
        }
    }

    /**
     * Delete all contact sync config info mirror
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start");
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        }
    }

    /**
     * delete data from other device
     */
    public static void deleteOtherDeviceData() {
        LogUtils.debug(TAG, "deleteOtherDeviceData start");
        // Rows with a NULL device_id are not matched by "!=" and are kept.
        String selection = "device_id" + " != ?";
        String[] selectionArgs = new String[] {ContactsConstants.DEVICE_ID};
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        }
    }

    /**
     * get the contact sync config info mirror of this device
     *
     * @return contactSyncStatus contact sync config info mirror of this device
     */
    public static Optional<ContactSyncStatus> getContactSyncStatus() {
        LogUtils.debug(TAG, "getContactSyncStatus start");
        ContactSyncStatus contactSyncStatus = null;
        // Only this device's rows are read; if several match, only the first is returned.
        String selection = "device_id" + " = ?";
        String[] selectionArgs = new String[] {ContactsConstants.DEVICE_ID};
        Cursor cursor = null;
        try {
            cursor = DB_HELPER.getWritableDatabase()
                .query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null,
                    null);
            // On an empty result, moveToFirst returns false and readEntity returns null for the
            // zero-count cursor, which gives an empty Optional.
            cursor.moveToFirst();
            contactSyncStatus = readEntity(cursor);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A caught SQLiteException also ends here with an empty Optional.
        return Optional.ofNullable(contactSyncStatus);
    }

    /**
     * Get content values
     *
     * @param contactSyncStatus contact sync config info mirror
     * @return values Content values
     */
    private static ContentValues getContentValues(ContactSyncStatus contactSyncStatus) {
        // _id is left out so inserts get a generated key; addContactSyncStatus adds _id for
        // updates.
        ContentValues values = new ContentValues();
        values.put("server_full_sync_status", contactSyncStatus.getServerFullSyncStatus());
        values.put("sync_switch_status", contactSyncStatus.getSyncSwitchStatus());
        values.put("sync_switch_last_open_time", contactSyncStatus.getSyncSwitchLastOpenTime());
        values.put("sync_strategy_status", contactSyncStatus.getSyncStrategyStatus());
        values.put("device_id", contactSyncStatus.getDeviceId());
        return values;
    }

    /**
     * read contact sync config information mirror
     *
     * @param cursor Cursor
     * @return ContactSyncStatus contactSyncStatus
     */
    private static ContactSyncStatus readEntity(Cursor cursor) {
        // Reads the current row only, so the caller must position the cursor first.
        if (cursor == null || cursor.getCount() == 0) {
            LogUtils.debug(TAG, "cursor is null");
            return null;
        }
        ContactSyncStatus contactSyncStatus = new ContactSyncStatus();
        // Indices follow PROJECTION, with 0 or an empty string passed as the fallback to each
        // getter.
        contactSyncStatus.setId(
            CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L));
        contactSyncStatus.setServerFullSyncStatus(
            CursorHelperKt.getIntSafely(cursor, SERVER_FULL_SYNC_STATUS_INDEX, 0));
        contactSyncStatus.setSyncSwitchStatus(
            CursorHelperKt.getIntSafely(cursor, SYNC_SWITCH_STATUS_INDEX, 0));
        contactSyncStatus.setSyncSwitchLastOpenTime(
            CursorHelperKt.getLongSafely(cursor, SYNC_SWITCH_LAST_OPEN_TIME_INDEX, 0L));
        contactSyncStatus.setSyncStrategyStatus(
            CursorHelperKt.getIntSafely(cursor, SYNC_STRATEGY_STATUS_INDEX, 0));
        contactSyncStatus.setDeviceId(
            CursorHelperKt.getStringSafely(cursor, DEVICE_ID_INDEX, ""));
        return contactSyncStatus;
    }
}
