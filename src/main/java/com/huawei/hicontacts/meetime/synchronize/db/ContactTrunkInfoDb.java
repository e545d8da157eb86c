/*
 * Stores per-trunk records in a SQLite table reached through one shared helper. Each record holds
 * an id, a trunk number, a checksum and a device id. The class can insert or update records in a
 * batch, delete them by id, by device or all at once, and read every row or the row for one trunk
 * number. Every method catches SQLiteException and only logs it, so on failure a caller gets an
 * empty list, null or an unchanged table rather than an error. Reads go through readEntity, which
 * maps columns by position.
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
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;

/**
 * 处理contact_sync_trunkInfo表的工具类
 */
public class ContactTrunkInfoDb {

    private static final String TABLE_NAME = "contact_sync_trunkInfo";

    private static final String TAG = "ContactTrunkInfoDb";

    /**
     * Column order here fixes positions 0 to 3, which the index constants below and readEntity
     * rely on, so reordering this array changes which value lands in which field.
     */
    private static final String[] PROJECTION = {
            ContactsUploadNewUtils.ID,
            ContactsUploadNewUtils.TRUNK_NUMBER,
            ContactsUploadNewUtils.CHECKSUN,
            ContactsUploadNewUtils.DEVICE_ID,
    };

    /**
     * trunkNumber在集合中的索引
     */
    private static final int TRUNK_NUMBER_INDEX = 1;
    private static final int ID_COLUMN_INDEX = 0;

    /**
     * checksun在集合中的索引
     */
    private static final int CHECKSUM_INDEX = 2;

    /**
     * deviceId在集合中的索引
     */
    private static final int DEVICE_ID_INDEX = 3;

    /**
     * Created once when the class loads, from the application context, and shared by every method.
     */
    private static final ContactSyncDbHelper DB_HELPER = ContactSyncDbHelper.get(
            AppHolder.getInstance().getContext());

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private ContactTrunkInfoDb() {}

    /**
     * 添加或更新分片信息列表
     *
     * @param infoList ContactTrunkInfo list
     */
    public static void addTrunkInfoList(List<ContactTrunkInfo> infoList) {
        LogUtils.debug(TAG, "addTrunkInfoList start");
        // A null or empty list returns before any transaction is opened.
        if (CollectionHelper.isEmpty(infoList)) {
            LogUtils.info(TAG, "addTrunkInfoList is empty");
            return;
        }
        try {
            // The whole batch runs in one transaction: it is kept only if setTransactionSuccessful
            // is reached, and the endTransaction in finally discards it when an exception cuts the
            // loop short.
            DB_HELPER.getWritableDatabase().beginTransaction();
            infoList.forEach(info -> {
                // A null or negative id marks a record that was never stored, so it is inserted;
                // otherwise the row with that id is updated, for example id 5 gives the clause
                // "_id = 5".
                if (info.getId() == null || info.getId() < 0) {
                    ContactTrunkInfoDb.DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null,
                            getContentValues(info));
                } else {
                    String where = ContactsUploadNewUtils.ID + " = " + info.getId();
                    ContentValues cv = getContentValues(info);
                    // The id is written back with its own value, since getContentValues leaves it
                    // out.
                    cv.put(ContactsUploadNewUtils.ID, info.getId());
                    DB_HELPER.getWritableDatabase().update(TABLE_NAME, cv, where, null);
                }
            });
            // Without this call, endTransaction would throw away every insert and update of the
            // batch.
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "addTrunkInfoList SQLiteException");
        } finally {
            DB_HELPER.getWritableDatabase().endTransaction();
        }
    }

    /**
     * 通过id来删除符合的数据表行
     *
     * @param contactTrunkInfo ContactTrunkInfo
     */
    public static void delete(ContactTrunkInfo contactTrunkInfo) {
        LogUtils.debug(TAG, "delete start");
        if (contactTrunkInfo == null) {
            LogUtils.info(TAG, "delete contactTrunkInfo is null");
            return;
        }
        try {
            // A null id builds "_id = null", which SQL equality never matches, so no row is
            // deleted.
            String where = ContactsUploadNewUtils.ID + " = " + contactTrunkInfo.getId();
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, where, null);
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "delete SQLiteException");
        }
    }

    /**
     * 删除表全部数据
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start!");
        try {
            // A null where clause removes every row of the table.
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
    }

    /**
     * 删除其他设备的数据
     */
    public static void deleteOtherDeviceData() {
        LogUtils.debug(TAG, "deleteOtherDeviceData start");
        try {
            // Only rows whose device_id equals the local ContactsConstants.DEVICE_ID are kept, and
            // the value is bound as an argument; rows with a NULL device_id are also kept, because
            // "!=" against NULL is never true in SQL.
            String where = ContactsUploadNewUtils.DEVICE_ID + " != ?";
            String[] whereArg = new String[] {ContactsConstants.DEVICE_ID};
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, where, whereArg);
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "deleteOtherDeviceData SQLiteException");
        }
    }

    /**
     * 批量删除数据
     *
     * @param needDeleteInfoList 要删除的数据
     */
    public static void deleteTrunkInfoList(List<ContactTrunkInfo> needDeleteInfoList) {
        LogUtils.debug(TAG, "deleteTrunkInfoList start");
        if (CollectionHelper.isEmpty(needDeleteInfoList)) {
            LogUtils.info(TAG, "deleteTrunkInfoList is empty");
            return;
        }
        try {
            // Null ids are skipped, and the rest are serialised through JSONArray and stripped to a
            // bare list: for ids 3, null, 7 the text "[3,7]" becomes "3,7".
            final List<Long> idList =
                    needDeleteInfoList.stream().map(ContactTrunkInfo::getId).filter(id -> id != null)
                            .collect(Collectors.toList());
            String idStr = new JSONArray(idList)
                    .toString()
                    .replaceAll("(?:\\[|null|\\]| +)", "");
            // Continuing the example, ids 3 and 7 give the clause "_id in (3,7)".
            String where = ContactsUploadNewUtils.ID + " in (" + idStr + ")";
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, where, null);
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "deleteTrunkInfoList SQLiteException");
        }
    }

    /**
     * 查找所有数据分片信息
     *
     * @return 联系人分片信息列表
     */
    public static List<ContactTrunkInfo> getAllTrunkInfo() {
        LogUtils.debug(TAG, "getAllTrunkInfo");
        List<ContactTrunkInfo> contactTrunkInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No selection is passed, so all rows come back, each with the four PROJECTION
            // columns.
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, null, null, null, null, null);
            // A null cursor or an empty table leaves the returned list empty.
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getAllTrunkInfo cursor is null");
            } else {
                do {
                    final ContactTrunkInfo entity = readEntity(cursor);
                    if (entity != null) {
                        contactTrunkInfoList.add(entity);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "getAllTrunkInfo SQLiteException");
        } finally {
            // The cursor is closed in finally, so it is released even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "contactTrunkInfoList size =" + contactTrunkInfoList.size());
        return contactTrunkInfoList;
    }

    /**
     * Only the three data columns are filled: the insert path leaves the id to the table, and the
     * update path adds the id itself.
     */
    private static ContentValues getContentValues(ContactTrunkInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(ContactsUploadNewUtils.TRUNK_NUMBER, info.getTrunkNumber());
        cv.put(ContactsUploadNewUtils.CHECKSUN, info.getChecksum());
        cv.put(ContactsUploadNewUtils.DEVICE_ID, info.getDeviceId());
        return cv;
    }

    /**
     * 通过 trunkNumber 得到对应的 ContactTrunkInfo 对象
     *
     * @param trunkNumber 分片编号
     * @return 对应 trunkNumber 的 contactTrunkInfo
     */
    public static ContactTrunkInfo queryTrunkInfo(long trunkNumber) {
        LogUtils.debug(TAG, "queryTrunkInfo start");
        // The long is concatenated straight into the clause, for example 12 gives "trunk_number =
        // 12".
        String where = ContactsUploadNewUtils.TRUNK_NUMBER + " = " + trunkNumber;
        Cursor cursor = null;
        ContactTrunkInfo entity = null;
        try {
            cursor = DB_HELPER.getWritableDatabase()
                    .query(TABLE_NAME, PROJECTION, where, null, null, null, null);
            // The cursor is moved to its first row before reading; no matching row leaves null.
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the trunk number, only the first one the cursor returns is
                // read.
                entity = readEntity(cursor);
            }
        } catch (SQLiteException exception) {
            // 捕获并打印到日志 不抛出
            LogUtils.error(TAG, "queryTrunkInfo SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "queryTrunkInfo end");
        // Null means either that no row matched or that the query failed.
        return entity;
    }

    /**
     * Reads the cursor's current row by position, passing 0 as the default for the two numbers and
     * an empty string for the checksum and device id; a null or empty cursor yields null.
     */
    private static ContactTrunkInfo readEntity(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        return new ContactTrunkInfo(CursorHelperKt.getLongSafely(cursor, ID_COLUMN_INDEX, 0L),
                CursorHelperKt.getLongSafely(cursor, TRUNK_NUMBER_INDEX, 0L),
                CursorHelperKt.getStringSafely(cursor, CHECKSUM_INDEX, ""),
                CursorHelperKt.getStringSafely(cursor, DEVICE_ID_INDEX, ""));
    }
}
