/*
 * Static helpers over the greenDAO ContactMirror table for batch insert or replace, deletes,
 * filtered list queries and counts of distinct phone numbers. Every method shares one DAO taken
 * from the DbManager session when the class loads. List queries go through the query builder. The
 * four count methods run raw SQL on the DAO's table name with column names written out by hand;
 * they return 0 when the query fails and close their cursor in every case. Rows are split by
 * whether the account id is set and by whether the operation type is zero.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.meetime.greendao.ContactMirrorDao;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.db.DbManager;

import java.util.List;

public class ContactMirrorDbUtils {
    private static final int COLUMN_INDEX_ZERO_NUM = 0;
    /**
     * Resolved during static initialisation, so DbManager must already be able to supply its DAO
     * session the first time any method here is called.
     */
    private static final ContactMirrorDao MIRROR_DAO = DbManager.getInstance().getDaoSession()
            .getContactMirrorDao();

    private ContactMirrorDbUtils() {}

    public static void addContactMirrorBatch(List<ContactMirror> mirrorList) {
        // An empty list returns before any transaction is opened. Otherwise all rows are written
        // in one transaction, and a row whose key matches an existing row replaces it.
        if (CollectionHelper.isEmpty(mirrorList)) {
            return;
        }
        MIRROR_DAO.insertOrReplaceInTx(mirrorList);
    }

    /**
     * Delete copy info.
     *
     * @param contactMirror Copy information.
     */
    public static void delete(ContactMirror contactMirror) {
        MIRROR_DAO.deleteInTx(contactMirror);
    }

    /**
     * Delete info list.
     *
     * @param mirrorList A list of copies to be deleted.
     */
    public static void deleteList(List<ContactMirror> mirrorList) {
        if (CollectionHelper.isEmpty(mirrorList)) {
            return;
        }
        MIRROR_DAO.deleteInTx(mirrorList);
    }

    /**
     * Delete all data.
     */
    public static void deleteAll() {
        MIRROR_DAO.deleteAll();
    }

    public static void deleteOtherDeviceData() {
        // Removes, in one SQL DELETE, each row whose device id differs from this device's id. Rows
        // with a NULL device id fail the SQL inequality and are kept. The deleted rows are not
        // detached from the DAO's entity cache.
        MIRROR_DAO.queryBuilder()
                .where(ContactMirrorDao.Properties.DeviceId.notEq(ContactsConstants.DEVICE_ID))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Load all data.
     */
    public static List<ContactMirror> queryAllContactsData() {
        // In descending account id order, SQLite puts rows with a NULL account id last.
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().orderDesc(ContactMirrorDao
                .Properties.AccountId).list();
        return mirrorList;
    }

    /**
     * Query all contacts that have a last modify time.
     */
    public static List<ContactMirror> queryUploadContactsData() {
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().where(ContactMirrorDao
                .Properties.LastModifyTime.isNotNull()).orderDesc(ContactMirrorDao
                .Properties.AccountId).list();
        return mirrorList;
    }

    /**
     * Query contacts that do not have the Meetime feature.
     */
    public static List<ContactMirror> queryNoMeeTimeCapContactsData() {
        // Matches a NULL or empty account id. queryMeeTimeContact applies the opposite test, with
        // its two conditions joined by AND, so each row falls into exactly one of the two lists.
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().whereOr(ContactMirrorDao
                        .Properties.AccountId.isNull(), ContactMirrorDao.Properties.AccountId.eq(""))
                .list();
        return mirrorList;
    }

    /**
     * Query contacts that have the Meetime feature.
     */
    public static List<ContactMirror> queryMeeTimeContact() {
        List<ContactMirror> meetimeContacts = MIRROR_DAO.queryBuilder().where(ContactMirrorDao
                .Properties.AccountId.isNotNull(), ContactMirrorDao.Properties.AccountId
                .notEq("")).list();
        return meetimeContacts;
    }

    /**
     * Query the info of the copy based on the operation type.
     *
     * @param operationType int Operation type.
     */
    public static List<ContactMirror> queryContactDataByOperaType(int operationType) {
        // All three conditions are joined by AND. Rows of the requested type are returned only
        // when their last modify time is neither NULL nor empty.
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().where(ContactMirrorDao
                .Properties.OperationType.eq(operationType), ContactMirrorDao
                .Properties.LastModifyTime.isNotNull(),
                ContactMirrorDao.Properties.LastModifyTime.notEq("")).list();
        return mirrorList;
    }

    /**
     * Query the copy data whose operation type is not zero.
     */
    public static List<ContactMirror> queryNoUpContactData() {
        // Together with queryUpContactData, this splits rows on operation type zero. A row with a
        // NULL operation type, if the column allows one, satisfies neither comparison.
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().where(ContactMirrorDao
                .Properties.OperationType.notEq(0)).list();
        return mirrorList;
    }

    /**
     * Query the copy data whose operation type is zero.
     */
    public static List<ContactMirror> queryUpContactData() {
        List<ContactMirror> mirrorList = MIRROR_DAO.queryBuilder().where(ContactMirrorDao
                .Properties.OperationType.eq(0)).list();
        return mirrorList;
    }

    /**
     * Query the total number of contacts.
     */
    public static int queryAllCotactCount() {
        // Counts distinct non-NULL phone numbers, so rows that share a number count once. For
        // example, numbers A, A and B give 2.
        String tableName = MIRROR_DAO.getTablename();
        String querySql =
                "select count(distinct(phone_number)) "
                        +
                        "from " + tableName;
        int contactCount = 0;
        Cursor cursor = null;
        try {
            cursor = MIRROR_DAO.getDatabase().rawQuery(querySql, null);
            // An aggregate query without GROUP BY yields exactly one row, so moving to the first
            // row lands on the count. getIntSafely falls back to 0.
            cursor.moveToFirst();
            contactCount = CursorHelperKt.getIntSafely(cursor,
                    ContactMirrorDbUtils.COLUMN_INDEX_ZERO_NUM, 0);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exp) {
            Log.error("ContactsSyncNew", " queryAllCotactCount query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return contactCount;
    }

    public static int querySuccessContactCount() {
        String tableName = MIRROR_DAO.getTablename();
        String querySql =
                "select count(distinct(phone_number)) "
                        + "from " + tableName + " where operation_type = 0";
        int contactCount = 0;
        Cursor cursor = null;
        try {
            cursor = MIRROR_DAO.getDatabase().rawQuery(querySql, null);
            cursor.moveToFirst();
            contactCount = CursorHelperKt.getIntSafely(cursor,
                    ContactMirrorDbUtils.COLUMN_INDEX_ZERO_NUM, 0);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exp) {
            Log.error("ContactsSyncNew", " querySuccessContactCount query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return contactCount;
    }

    public static int queryAllMeeTimeContactCount() {
        String tableName = MIRROR_DAO.getTablename();
        String querySql =
                "select count(distinct(phone_number)) "
                        + "from " + tableName
                        + " where hw_account_id IS NOT NULL and hw_account_id != ''";
        int contactNum = 0;
        Cursor cursor = null;
        try {
            cursor = MIRROR_DAO.getDatabase().rawQuery(querySql, null);
            cursor.moveToFirst();
            contactNum = CursorHelperKt.getIntSafely(cursor,
                    ContactMirrorDbUtils.COLUMN_INDEX_ZERO_NUM, 0);
            Log.info("ContactsSyncNew", " all meetime contacts count = " + contactNum);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exp) {
            Log.error("ContactsSyncNew", " queryAllMeeTimeContactCount query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return contactNum;
    }

    public static int querySuccessMeeTimeContactCount() {
        String tableName = MIRROR_DAO.getTablename();
        String querySql =
                "select count(distinct(phone_number)) "
                        + "from " + tableName + " where operation_type = 0 and "
                        + "hw_account_id IS NOT NULL and hw_account_id != ''";
        int contactCount = 0;
        Cursor cursor = null;
        try {
            cursor = MIRROR_DAO.getDatabase().rawQuery(querySql, null);
            cursor.moveToFirst();
            contactCount = CursorHelperKt.getIntSafely(cursor,
                    ContactMirrorDbUtils.COLUMN_INDEX_ZERO_NUM, 0);
            Log.info("ContactsSyncNew", " success meetime contacts count = " + contactCount);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exp) {
            Log.error("ContactsSyncNew", " querySuccessMeeTimeContactCount query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return contactCount;
    }
}
