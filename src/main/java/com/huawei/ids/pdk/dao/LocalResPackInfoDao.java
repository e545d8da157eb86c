/*
 * Maps LocalResPackInfo objects to rows of the provider table at /t_ids_resPackage_data through
 * the base DAO, using the resId column as the only key for delete, query and update. Each public
 * method adds a null check or builds a one-entry selection map and then returns the base result,
 * so -1 or an empty Optional signals failure. One shared instance is handed out by getInstance.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Map;
import java.util.Optional;

public class LocalResPackInfoDao extends LocalBaseDao {
    private static final String TAG = "LocalResPackInfoDao";

    private LocalResPackInfoDao() {
    }

    /**
     * getInstance
     *
     * @return LocalResPackInfoDao
     */
    public static LocalResPackInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * deleteResPackInfo
     *
     * @param resId Resource ID
     * @return Number of deleted items
     */
    public int deleteResPackInfo(String resId) {
        IdsLog.i(TAG, "deleteResPackInfo");
        Map<String, String> selections = new ArrayMap<>(1);
        // A null resId makes the base selection invalid, so deleteData returns -1 without touching
        // the table.
        selections.put("resId", resId);
        return deleteData(selections);
    }

    @Override
    public Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority("/t_ids_resPackage_data");
    }

    /**
     * insertResPackInfo
     *
     * @param resPackInfo resInfo
     * @return ID of the newly inserted data item
     */
    public long insertResPackInfo(LocalResPackInfo resPackInfo) {
        IdsLog.i(TAG, "insertResPackInfo");
        if (resPackInfo == null) {
            IdsLog.e(TAG, "resPackInfo is null");
            return -1;
        }
        return insertData(resPackInfo.generateContentValues());
    }

    /**
     * queryResPackageInfo
     *
     * @param resId resId
     * @return LocalResPackInfo
     */
    public Optional<LocalResPackInfo> queryResPackageInfo(String resId) {
        IdsLog.i(TAG, "queryResPackageInfo");
        Map<String, String> selections = new ArrayMap<>(1);
        selections.put("resId", resId);
        Optional<Cursor> cursorOptional = queryCursor(selections);
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            return Optional.empty();
        }
        // Whatever row parseSingleCursor reads is the result, and the cursor is closed afterwards
        // because the caller owns it.
        Optional<LocalResPackInfo> result = LocalResPackInfo.parseSingleCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * updateResPackInfo
     *
     * @param resPackInfo resPackInfo
     * @return Number of updated items
     */
    public int updateResPackInfo(LocalResPackInfo resPackInfo) {
        IdsLog.i(TAG, "updateResPackInfo");
        if (resPackInfo == null) {
            IdsLog.e(TAG, "resPackInfo is null");
            return -1;
        }
        ContentValues contentValues = resPackInfo.generateContentValues();
        // The row is found by the object's own resId, and every column from generateContentValues
        // is then written to the rows matching it.
        Map<String, String> selections = new ArrayMap<>();
        selections.put("resId", resPackInfo.getResId());
        return updateData(contentValues, selections);
    }

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static final LocalResPackInfoDao INSTANCE = new LocalResPackInfoDao();

        private SingletonHolder() {
        }
    }
}
