/*
 * Reads and writes LocalSingleResInfo rows in the provider table at /t_ids_single_res_data, keyed
 * by the res_id and origin_id columns. A resource id alone selects all of its rows, for a bulk
 * delete or a list query. Pairing res_id with origin_id narrows delete, query and update to the
 * rows of one origin. Every operation is a selection map handed to the base DAO, which rejects
 * null ids before reaching the provider.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class LocalSingleResInfoDao extends LocalBaseDao {
    private static final String TAG = "LocalSingleResInfoDao";

    private LocalSingleResInfoDao() {
    }

    /**
     * deleteSingleResInfo
     *
     * @param resId Resource ID
     * @return Number of deleted items
     */
    public int deleteSingleResInfo(String resId) {
        IdsLog.i(TAG, "deleteSingleResInfo");
        Map<String, String> selections = new ArrayMap<>(1);
        // This table uses snake_case column names, unlike the other DAOs. Deleting by res_id alone
        // removes the rows for every origin of the resource.
        selections.put("res_id", resId);
        return deleteData(selections);
    }

    /**
     * deleteSingleResInfo
     *
     * @param resId Resource ID
     * @param originId Origin ID
     * @return Number of deleted items
     */
    public int deleteSingleResInfo(String resId, String originId) {
        IdsLog.i(TAG, "deleteSingleResInfo with originId");
        // Capacity 1 is only a hint; the map grows to hold both entries.
        Map<String, String> selections = new ArrayMap<>(1);
        selections.put("res_id", resId);
        selections.put("origin_id", originId);
        return deleteData(selections);
    }

    /**
     * querySingleResInfo
     *
     * @param resId resId
     * @param originId originId
     * @return LocalSingleResInfo
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String resId, String originId) {
        IdsLog.i(TAG, "querySingleResInfo");
        // Both ids must be non-null, otherwise queryCursor returns empty and so does this method.
        Map<String, String> selections = new ArrayMap<>(2);
        selections.put("res_id", resId);
        selections.put("origin_id", originId);
        Optional<Cursor> cursorOptional = queryCursor(selections);
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            return Optional.empty();
        }

        Optional<LocalSingleResInfo> result = LocalSingleResInfo.parseSingleCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * querySingleResInfo
     *
     * @param resId resId
     * @return list of LocalSingleResInfo
     */
    public List<LocalSingleResInfo> querySingleResInfo(String resId) {
        IdsLog.i(TAG, "querySingleResInfo list");
        Map<String, String> selections = new ArrayMap<>(1);
        selections.put("res_id", resId);
        Optional<Cursor> cursorOptional = queryCursor(selections);
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            // A missing cursor yields an empty list rather than null, so callers can iterate the
            // result directly.
            return new ArrayList<>(0);
        }
        // parseMultiCursor turns the cursor's rows into the list, and the cursor is closed after
        // parsing.
        List<LocalSingleResInfo> result = LocalSingleResInfo.parseMultiCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * getInstance
     *
     * @return LocalSingleResInfoDao
     */
    public static LocalSingleResInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority("/t_ids_single_res_data");
    }

    /**
     * insertSingleResInfo
     *
     * @param singleResInfo single resInfo
     * @return ID of the newly inserted data item
     */
    public long insertSingleResInfo(LocalSingleResInfo singleResInfo) {
        IdsLog.i(TAG, "insertSingleResInfo");
        if (singleResInfo == null) {
            IdsLog.e(TAG, "singleResInfo is null");
            return -1;
        }
        return insertData(singleResInfo.generateContentValues());
    }

    /**
     * update single resInfo
     *
     * @param singleResInfo single resInfo
     * @return Number of updated items
     */
    public int updateSingleResInfo(LocalSingleResInfo singleResInfo) {
        IdsLog.i(TAG, "updateSingleResInfo");
        if (singleResInfo == null) {
            IdsLog.e(TAG, "singleResInfo is null");
            return -1;
        }
        ContentValues contentValues = singleResInfo.generateContentValues();
        Map<String, String> selections = new ArrayMap<>();
        // res_id and origin_id from the object pick the rows, and the columns from
        // generateContentValues overwrite them.
        selections.put("res_id", singleResInfo.getResId());
        selections.put("origin_id", singleResInfo.getOriginId());
        return updateData(contentValues, selections);
    }

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * Instantiated once, on the first getInstance call that loads this holder.
         */
        private static final LocalSingleResInfoDao INSTANCE = new LocalSingleResInfoDao();

        private SingletonHolder() {
        }
    }
}
