/*
 * Reads and writes rows of the hicall_contactSyncInfo table, which links a contact id and phone
 * number to a nickname and an account id. All methods go through one static helper, built from the
 * application context when the class loads, and each method gets the writable database that
 * SQLiteOpenHelper caches after the first open. Writes choose between update and insert by the row
 * id carried in ContactSyncInfo, and queries turn cursor rows into ContactSyncInfo objects through
 * readEntity. SQLiteException is logged and swallowed, so callers get an empty result or no change
 * instead of an exception. Batch writes run inside a single transaction.
 */
package com.huawei.hicontacts.meetime.upload.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.meetime.upload.model.ContactSyncInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;

/**
 * 通讯录信息数据库操作类
 *
 */
public class DbContactSyncInfo {
    private static final String TAG = "DbContactSyncInfo";
    /**
     * This runs when the class is first used, so AppHolder must already hold a context by then.
     */
    private static final ContactUploadHelper DB_HELPER = ContactUploadHelper
            .get(AppHolder.getInstance().getContext());
    private static final String TABLE_NAME = "hicall_contactSyncInfo";
    /**
     * These indexes must follow the order of PROJECTION, because readEntity reads columns by
     * position, not by name.
     */
    private static final int ID_COLUMN_INDEX = 0;
    private static final int CONTACT_ID_INDEX = 1;
    private static final int NICK_NAME_INDEX = 2;
    private static final int PHONE_NUMBER_INDEX = 3;
    private static final int ACCOUNT_ID_INDEX = 4;
    private static final String[] PROJECTION = new String[]{
            ContactsUploadDbUtils.ID,
            ContactsUploadDbUtils.CONTACT_ID,
            ContactsUploadDbUtils.NICK_NAME,
            ContactsUploadDbUtils.PHONE_NUMBER,
            ContactsUploadDbUtils.ACCOUNT_ID
    };

    /**
     * 更新或插入通讯录同步信息
     *
     * @param info 要更新或插入的信息
     */
    public static void addSyncInfo(ContactSyncInfo info) {
        LogUtils.debug(TAG, "addSyncInfo strat");
        try {
            // An id above 0 marks a row that is already stored, while null or 0 means a new row.
            // If no row has the given id, the update changes nothing and no insert follows.
            if (info.getId() != null && info.getId() > 0L) {
                String whereClause = ContactsUploadDbUtils.ID + " = " + info.getId();
                ContentValues values = getContentValues(info);
                // _id is written back with its own value, so the update leaves the key unchanged.
                values.put(ContactsUploadDbUtils.ID, info.getId());
                DB_HELPER.getWritableDatabase().update(TABLE_NAME, values, whereClause, null);
            } else {
                DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, getContentValues(info));
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addSyncInfo SQLiteException");
        }
        LogUtils.debug(TAG, "addSyncInfo end");
    }

    /**
     * 批量更新或插入通讯录同步信息
     *
     * @param infoList 要更新或插入的信息
     */
    public static void addSyncInfoBatch(List<ContactSyncInfo> infoList) {
        LogUtils.debug(TAG, "addSyncInfoBatch start");

        try {
            // All updates and inserts join one transaction, so the whole list is applied together.
            DB_HELPER.getWritableDatabase().beginTransaction();
            infoList.forEach(info -> {
                ContentValues values = getContentValues(info);
                if (info.getId() != null && info.getId() > 0L) {
                    String whereClause = ContactsUploadDbUtils.ID + " = " + info.getId();
                    values.put(ContactsUploadDbUtils.ID, info.getId());
                    DB_HELPER.getWritableDatabase().update(TABLE_NAME, values, whereClause, null);
                } else {
                    DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, values);
                }
            });

            // This is reached only after the loop finishes. If a SQLiteException is thrown inside
            // the loop, the transaction stays unmarked and endTransaction below rolls back the
            // whole batch.
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addSyncInfoBatch SQLiteException");
        } finally {
            // Closes the transaction on both the success path and the exception path.
            DB_HELPER.getWritableDatabase().endTransaction();
        }
        LogUtils.debug(TAG, "addSyncInfoBatch end");
    }

    /**
     * 删除表中所有数据
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start");
        try {
            // A null where clause deletes every row, but the table itself stays.
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
        LogUtils.debug(TAG, "deleteAll end");
    }

    /**
     * 根据联系人id删除所有数据
     *
     * @param contactId 要删除的联系人id
     */
    public static void deleteByContactId(Long contactId) {
        LogUtils.debug(TAG, "deleteByContactId start");
        try {
            String whereClause = ContactsUploadDbUtils.CONTACT_ID + " = " + contactId;
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, whereClause, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteByContactId SQLiteException");
        }
        LogUtils.debug(TAG, "deleteByContactId end");
    }

    /**
     * 根据号码删除数据
     *
     * @param phoneNumber 要删除的号码
     */
    public static void deleteContactDataByPhoneNumber(String phoneNumber) {
        LogUtils.debug(TAG, "deleteContactDataByPhoneNumber start");
        try {
            // The number is bound as a selection argument and compared as text, so its formatting
            // must match the stored value exactly.
            String whereClause = ContactsUploadDbUtils.PHONE_NUMBER + " = ?";
            String[] selectionArgs = {phoneNumber};
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, whereClause, selectionArgs);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteContactDataByPhoneNumber SQLiteException");
        }
        LogUtils.debug(TAG, "deleteContactDataByPhoneNumber end");
    }

    /**
     * 根据号码查询hwAccountId
     *
     * @param phoneNumber 要查询的号码
     * @return Optional<ContactSyncInfo> 查询结果
     */
    public static Optional<ContactSyncInfo> getAccountIdByPhoneNumber(String phoneNumber) {
        LogUtils.debug(TAG, "getAccountIdByPhoneNumber start");
        Cursor cursor = null;
        ContactSyncInfo contactSyncInfo = null;
        try {
            String selection = ContactsUploadDbUtils.PHONE_NUMBER + " = ?";
            String[] selectionArgs = {phoneNumber};
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection, selectionArgs,
                            null, null, null);

            // With no matching rows, readEntity sees a count of 0 and returns null, so the method
            // returns an empty Optional. With several matches only the first row returned is read,
            // and no sort order is requested.
            cursor.moveToFirst();
            contactSyncInfo = readEntity(cursor);

        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getAccountIdByPhoneNumber SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug(TAG, "getAccountIdByPhoneNumber end");
        // The Optional is also empty when the query threw, since contactSyncInfo keeps its initial
        // null.
        return Optional.ofNullable(contactSyncInfo);
    }

    /**
     * 根据contact_id查询所有信息
     *
     * @param contactId 查询条件
     * @return List<ContactSyncInfo> 查询结果
     */
    public static List<ContactSyncInfo> getByContactId(Long contactId) {
        LogUtils.debug(TAG, "getByContactId start");

        List<ContactSyncInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selection = ContactsUploadDbUtils.CONTACT_ID + " = " + contactId;
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, selection,
                            null, null, null, null);

            // No rows gives the empty list, and the finally block still closes the cursor on this
            // early return.
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getByContactId cursor is null");
                return list;
            }

            // Walks every row starting from the first. readEntity yields null only for an empty
            // cursor, which was ruled out above.
            do {
                ContactSyncInfo contactSyncInfo = readEntity(cursor);
                if (contactSyncInfo != null) {
                    list.add(contactSyncInfo);
                }
            } while (cursor.moveToNext());

        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getByContactId SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception occurs partway through, the list holds the rows read before it.
        LogUtils.debug(TAG, "getByContactId end list size = " + list.size());

        return list;
    }

    /**
     * 获取联系人信息中的联系人电话
     *
     * @param contactId 联系人id
     * @return Set<String> 电话号码
     */
    public static Set<String> getPhoneNumbersByContactsId(Long contactId) {
        LogUtils.debug(TAG, "getPhoneNumbersByContactsId strat");
        Set<String> phoneNumbers = new HashSet<>();

        // Duplicates collapse in the set: two rows for the same contact with the number 123 give
        // one entry.
        List<ContactSyncInfo> list = getByContactId(contactId);
        for (ContactSyncInfo contactSyncInfo : list) {
            phoneNumbers.add(contactSyncInfo.getPhoneNumber());
        }

        LogUtils.debug(TAG, "getPhoneNumbersByContactsId end . phoneNumbers list = "
                + phoneNumbers.size());
        return phoneNumbers;
    }

    /**
     * 查询数据库中所有数据
     *
     * @return List<ContactSyncInfo>
     */
    public static List<ContactSyncInfo> queryAllContactsData() {
        LogUtils.debug(TAG, "queryAllContactsData start");

        List<ContactSyncInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Loads the whole table into memory, and updateBatch uses the result to find the rows
            // it replaces.
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION,
                    null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.debug(TAG, "queryAllContactsData cursor is null");
                return list;
            }
            do {
                ContactSyncInfo contactSyncInfo = readEntity(cursor);
                if (contactSyncInfo != null) {
                    list.add(contactSyncInfo);
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryAllContactsData SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug(TAG, "queryAllContactsData end list size = " + list.size());
        return list;
    }

    /**
     * 批量更新
     *
     * @param infoList 要更新的数据
     */
    public static void updateBatch(List<ContactSyncInfo> infoList) {
        LogUtils.debug(TAG, "updateBatch start");
        // An empty input returns before any query, so nothing is deleted or inserted.
        if (infoList.isEmpty()) {
            LogUtils.info(TAG, "updateBatch infoList is null");
            return;
        }
        List<ContactSyncInfo> aldList = queryAllContactsData();
        List<ContactSyncInfo> needDeleteInfos = new ArrayList<>();
        // Marks each stored row whose contact id, phone number and account id all equal those of
        // some incoming info. A row matched by two infos is listed twice, which only repeats its
        // id in the IN list.
        for (ContactSyncInfo info : infoList) {
            for (ContactSyncInfo aldInfo : aldList) {
                if (info.getContactId().equals(aldInfo.getContactId())
                        && info.getPhoneNumber().equals(aldInfo.getPhoneNumber())
                        && info.getAccountId().equals(aldInfo.getAccountId())) {
                    needDeleteInfos.add(aldInfo);
                }
            }
        }

        try {
            DB_HELPER.getWritableDatabase().beginTransaction();

            if (!CollectionHelper.isEmpty(needDeleteInfos)) {
                // Builds a comma list of ids for the IN clause. For example, ids 3 and 7 become
                // the JSON text [3,7], and removing brackets, the word null and spaces leaves 3,7,
                // giving _id in (3,7).
                String list = new JSONArray(needDeleteInfos.stream()
                        .map(ContactSyncInfo::getId)
                        .collect(Collectors.toList())).toString()
                        .replaceAll("(?:\\[|null|\\]| +)", "");
                String whereClause = ContactsUploadDbUtils.ID + " in (" + list + ")";
                // This delete runs inside the transaction, so it is rolled back with the inserts
                // if they fail.
                DB_HELPER.getWritableDatabase().delete(TABLE_NAME, whereClause, null);
            }

            // Every incoming info is inserted as a new row and never updated, so a replaced row
            // comes back with a new _id. Infos that matched no stored row are simply added.
            infoList.forEach(info -> {
                DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, getContentValues(info));
            });

            // 事务处理成功开始更新到数据库
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            // This is logged at info level. The success mark was never set, so endTransaction
            // rolls the batch back.
            LogUtils.info(TAG, "updateBatch SQLiteException");
        } finally {
            DB_HELPER.getWritableDatabase().endTransaction();
        }
    }

    /**
     * _id is left out, so inserts get a new autoincrement id, and callers that update add it
     * themselves.
     */
    private static ContentValues getContentValues(ContactSyncInfo info) {
        ContentValues values = new ContentValues();
        values.put(ContactsUploadDbUtils.CONTACT_ID, info.getContactId());
        values.put(ContactsUploadDbUtils.NICK_NAME, info.getNickName());
        values.put(ContactsUploadDbUtils.PHONE_NUMBER, info.getPhoneNumber());
        values.put(ContactsUploadDbUtils.ACCOUNT_ID, info.getAccountId());
        return values;
    }

    private static ContactSyncInfo readEntity(Cursor cursor) {
        // A null or empty cursor yields null, which callers either turn into an empty Optional or
        // skip.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        // The argument order must match the ContactSyncInfo constructor: id, contact id, nickname,
        // phone number, account id. 0L and empty-string fallbacks are passed to the cursor
        // helpers.
        return new ContactSyncInfo(
                CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L),
                CursorHelperKt.getLongSafely(cursor, CONTACT_ID_INDEX, 0L),
                CursorHelperKt.getStringSafely(cursor, NICK_NAME_INDEX, ""),
                CursorHelperKt.getStringSafely(cursor, PHONE_NUMBER_INDEX, ""),
                CursorHelperKt.getStringSafely(cursor, ACCOUNT_ID_INDEX, ""));

    }

}
