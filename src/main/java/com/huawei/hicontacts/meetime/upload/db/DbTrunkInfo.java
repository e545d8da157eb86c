/*
 * Stores a checksum string per trunk number in the hicall_trunkInfo table and reads it back as
 * TrunkInfo objects. Every method is static and uses a ContactUploadHelper created from the app
 * context at class load. The add methods first look up the trunk number with queryTrunkInfo. When
 * nothing is found they insert; otherwise they insert and then write the new values over the rows
 * with that trunk number. getTrunkChecksum returns the stored value or an empty string, and
 * SQLiteException is logged rather than thrown.
 */
package com.huawei.hicontacts.meetime.upload.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;

import java.util.ArrayList;
import java.util.List;

public class DbTrunkInfo {
    private static final String TAG = "DbTrunkInfo";

    private static final String TABLE_NAME = "hicall_trunkInfo";

    /**
     * These positions follow PROJECTION, because readEntity reads columns by index.
     */
    private static final int TRUNK_NUMBER_INDEX = 0;
    private static final int CHECKSUM_INDEX = 1;

    private static final String[] PROJECTION = new String[] {
            "trunk_number",
            "checksum"
    };

    /**
     * This is built once at class load, so AppHolder must already hold a context when this class
     * is first used.
     */
    private static final ContactUploadHelper DB_HELPER =
            ContactUploadHelper.get(AppHolder.getInstance().getContext());

    /**
     * Writes a single item outside any transaction. When a row with the same trunk number exists,
     * the values are inserted again, and then every row whose trunk_number matches receives the
     * new checksum.
     */
    public static void addTrunkInfo(TrunkInfo trunkInfo) {
        LogUtils.debug(TAG, "addTrunkInfo start");
        try {
            ContentValues newContentValues = getContentValues(trunkInfo);
            //判断分机号是否存在
            TrunkInfo oldTrunkInfo = queryTrunkInfo(trunkInfo.getTrunkNumber());
            if (oldTrunkInfo == null) {
                DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
            } else {
                //如果存在，替换为最新的
                DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
                final String selection = "trunk_number = " + trunkInfo.getTrunkNumber();
                DB_HELPER.getWritableDatabase().update(TABLE_NAME, newContentValues, selection, null);
            }
        } catch (SQLiteException e) {
            LogUtils.info(TAG, "addTrunkInfo SQLiteException");
        }
    }

    /**
     * Uses the same per-item logic as addTrunkInfo, but inside one transaction, so an
     * SQLiteException rolls back the whole batch. It returns at once for an empty list, before any
     * transaction is opened.
     */
    public static void addTrunkInfoList(List<TrunkInfo> trunkInfoList) {
        LogUtils.debug(TAG, "addTrunkInfoList start");
        if (CollectionHelper.isEmpty(trunkInfoList)) {
            LogUtils.info(TAG, "addTrunkInfoList is empty");
            return;
        }
        try {
            DB_HELPER.getWritableDatabase().beginTransaction();
            trunkInfoList.forEach(trunkInfo -> {
                ContentValues newContentValues = getContentValues(trunkInfo);
                //判断分机号是否存在
                TrunkInfo oldTrunkInfo = DbTrunkInfo.queryTrunkInfo(trunkInfo.getTrunkNumber());
                if (oldTrunkInfo == null) {
                    DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
                } else {
                    //如果存在，替换为最新的
                    DB_HELPER.getWritableDatabase().insert(TABLE_NAME, null, newContentValues);
                    final String selection = "trunk_number = " + trunkInfo.getTrunkNumber();
                    DB_HELPER.getWritableDatabase().update(TABLE_NAME, newContentValues, selection, null);
                }
            });
            DB_HELPER.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "addTrunkInfoList SQLiteException");
        } finally {
            // Closes the transaction on every path; if setTransactionSuccessful was not reached,
            // the writes are rolled back.
            DB_HELPER.getWritableDatabase().endTransaction();
        }
    }

    /**
     * A null where clause removes every row.
     */
    public static void deleteAll() {
        LogUtils.debug(TAG, "deleteAll start");
        try {
            DB_HELPER.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "deleteAll SQLiteException");
        }
    }

    /**
     * Returns every stored trunk number and checksum in cursor order. It returns an empty list
     * when the table is empty or the query fails.
     */
    public static List<TrunkInfo> getAllTrunkInfo() {
        Cursor cursor = null;
        LogUtils.debug(TAG, "getAllTrunkInfo start");
        List<TrunkInfo> trunkInfoList = new ArrayList<>();
        try {
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION, null, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TrunkInfo trunkInfo = DbTrunkInfo.readEntity(cursor);
                    if (trunkInfo != null) {
                        trunkInfoList.add(trunkInfo);
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "getAllTrunkInfo cursor is null or size is 0");
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getAllTrunkInfo SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "getAllTrunkInfo end, trunkInfoList size = " + trunkInfoList.size());
        return trunkInfoList;
    }

    /**
     * Maps both columns, and the result is used for inserts and updates alike.
     */
    private static ContentValues getContentValues(TrunkInfo trunkInfo) {
        final ContentValues newContentValues = new ContentValues();
        newContentValues.put("trunk_number", trunkInfo.getTrunkNumber());
        newContentValues.put("checksum", trunkInfo.getChecksum());
        return newContentValues;
    }

    /**
     * Reads the checksum from the first row with this trunk number. It returns an empty string
     * when no row matches, because readEntity then returns null. If the query throws, the default
     * TrunkInfo's checksum is returned instead.
     */
    public static String getTrunkChecksum(long trunkNumber) {
        Cursor cursor = null;
        LogUtils.debug(TAG, "getTrunkChecksum  start");
        TrunkInfo trunkInfo = new TrunkInfo();
        try {
            final String selection = "trunk_number = " + trunkNumber;
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION, selection, null, null,
                    null, null);
            cursor.moveToFirst();
            trunkInfo = DbTrunkInfo.readEntity(cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getTrunkChecksum SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trunkInfo == null ? "" : trunkInfo.getChecksum();
    }

    /**
     * Returns the first matching row, or null when none exists. If the query throws, it returns
     * the default-constructed TrunkInfo. The add methods treat only null as absent, so a failed
     * lookup sends them down the insert-and-update path.
     */
    public static TrunkInfo queryTrunkInfo(long trunkNumber) {
        Cursor cursor = null;
        LogUtils.debug(TAG, "queryTrunkInfo start");
        TrunkInfo trunkInfo = new TrunkInfo();
        try {
            final String selection = "trunk_number = " + trunkNumber;
            cursor = DB_HELPER.getWritableDatabase().query(TABLE_NAME, PROJECTION, selection, null, null,
                    null, null);
            cursor.moveToFirst();
            trunkInfo = DbTrunkInfo.readEntity(cursor);
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "queryTrunkInfo SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.debug(TAG, "queryTrunkInfo end");
        }
        return trunkInfo;
    }

    /**
     * Reads the current row, so callers must move the cursor first. It returns null for a null or
     * empty cursor, and missing values default to 0 and an empty string.
     */
    private static TrunkInfo readEntity(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        return new TrunkInfo(
                CursorHelperKt.getLongSafely(cursor, TRUNK_NUMBER_INDEX, 0L),
                CursorHelperKt.getStringSafely(cursor, CHECKSUM_INDEX, "")
        );
    }

}
