/*
 * Stores and looks up frequency-control rows in the provider table at
 * /t_ids_frequency_control_data, each row identified by a dataTag and a dataKeys JSON string.
 * Insert, update and single-row query go straight to the base DAO with exact dataTag and dataKeys
 * matches. Deletion branches: an empty dataKeys removes every row of the tag. A non-empty one
 * scans the tag's rows and uses parseDataKeys to pick, row by row, which dataKeys string the
 * delete matches. Access goes through the lazily created singleton.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalFrequencyControlInfoDao extends LocalBaseDao {
    private static final String TAG = "FrequencyControlInfoDao";

    private LocalFrequencyControlInfoDao() {
    }

    /**
     * getInstance
     *
     * @return LocalFrequencyControlInfoDao
     */
    public static LocalFrequencyControlInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns -1 when the query yields no cursor, 0 when no row has usable dataKeys, and otherwise
     * the summed delete counts. Once any row fails, the result stays -1 for the rest of the scan,
     * while later rows are still deleted. Example: two rows deleting 1 each give 2; a JSON error
     * on the first row sets -1, and a later successful delete of 1 still leaves -1.
     */
    private int deleteWithDataKeys(LocalFrequencyControlInfo frequencyControlInfo) {
        IdsLog.i(TAG, "deleteFrequencyControlInfoExtra");
        Map<String, String> queryMap = new ArrayMap<>();
        queryMap.put("dataTag", frequencyControlInfo.getDataTag());
        Optional<Cursor> cursorOptional = queryCursor(queryMap);
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            IdsLog.i(TAG, "no need delete");
            return -1;
        }
        int totalDelete = 0;
        while (cursorOptional.get().moveToNext()) {
            int columnIndex = cursorOptional.get().getColumnIndex("dataKeys");
            // A missing column leaves "", which skips the row; a SQL NULL value is skipped the
            // same way.
            String dataKeys = "";
            if (columnIndex != -1) {
                dataKeys = cursorOptional.get().getString(columnIndex);
            }
            if (TextUtils.isEmpty(dataKeys)) {
                // 查到的dataKeys为空值时跳过该条
                continue;
            }

            boolean isSuccess = true;
            // Each row gets its own selection map, so the dataKeys chosen for one row never
            // carries over to the next.
            Map<String, String> selections = new ArrayMap<>(1);
            selections.put("dataTag", frequencyControlInfo.getDataTag());
            try {
                // 若应用传入的任一key的值与数据库中的不同, 以应用传入的dataKeys作为删除条件
                // 否则以从数据库读取的dataKeys作为删除条件
                parseDataKeys(dataKeys, frequencyControlInfo.getDataKeys(), selections);
            } catch (JSONException e) {
                IdsLog.i(TAG, "JSON Exception");
                // A row whose stored or supplied dataKeys is not valid JSON fails the whole
                // operation but does not stop the loop.
                totalDelete = -1;
                continue;
            }
            int deleteNum = deleteData(selections);
            // 若有一次删除失败, 则操作失败
            if (totalDelete < 0 || deleteNum < 0) {
                isSuccess = false;
            }
            if (isSuccess) {
                totalDelete += deleteNum;
            } else {
                totalDelete = -1;
            }
        }
        // Closed here because queryCursor hands ownership of the cursor to the caller.
        closeCursor(cursorOptional.get());
        return totalDelete;
    }

    /**
     * Only keys present in the caller's JSON are compared, using their string forms. Example:
     * stored {"a":"1","b":"2"} with supplied {"a":"1"} matches, so the stored string is used and
     * that exact row is deleted. Supplied {"a":"3"} does not match, so the supplied string is used
     * and only rows whose dataKeys text equals it are deleted. A supplied key absent from the
     * stored JSON makes getString throw JSONException. A supplied "{}" has no keys, so every row
     * of the tag is deleted by its own stored string.
     */
    private void parseDataKeys(String dataKeysFromDb, String dataKeysFromUpdate, Map<String, String> selections)
        throws JSONException {
        JSONObject dataKeysFromDbJsonObject = new JSONObject(dataKeysFromDb);
        JSONObject dataKeysFromUpdateJsonObject = new JSONObject(dataKeysFromUpdate);
        Iterator<String> keysItor = dataKeysFromUpdateJsonObject.keys();
        while (keysItor.hasNext()) {
            String key = keysItor.next();
            String valueFromUpdate = dataKeysFromUpdateJsonObject.getString(key);
            String valueFromDb = dataKeysFromDbJsonObject.getString(key);
            if (!valueFromUpdate.equals(valueFromDb)) {
                selections.put("dataKeys", dataKeysFromUpdate);
                return;
            }
        }
        selections.put("dataKeys", dataKeysFromDb);
    }

    /**
     * deleteFrequencyControlInfo
     *
     * @param frequencyControlInfo frequencyControlInfo
     * @return Number of deleted items
     */
    public int deleteFrequencyControlInfo(LocalFrequencyControlInfo frequencyControlInfo) {
        IdsLog.i(TAG, "deleteFrequencyControlInfo");
        if (frequencyControlInfo == null) {
            IdsLog.e(TAG, "frequencyControlInfo is null");
            return -1;
        }
        // Without dataKeys the delete uses dataTag alone, removing all rows of that tag in one
        // statement.
        if (TextUtils.isEmpty(frequencyControlInfo.getDataKeys())) {
            Map<String, String> whereEntities = new ArrayMap<>(1);
            whereEntities.put("dataTag", frequencyControlInfo.getDataTag());
            return deleteData(whereEntities);
        }
        return deleteWithDataKeys(frequencyControlInfo);
    }

    @Override
    public Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority("/t_ids_frequency_control_data");
    }

    /**
     * insertFrequencyControlInfo
     *
     * @param frequencyControlInfo frequencyControlInfo
     * @return ID of the newly inserted data item
     */
    public long insertFrequencyControlInfo(LocalFrequencyControlInfo frequencyControlInfo) {
        IdsLog.i(TAG, "insertFrequencyControlInfoInfo");
        if (frequencyControlInfo == null) {
            IdsLog.e(TAG, "resPackInfo is null");
            return -1;
        }
        return insertData(frequencyControlInfo.generateContentValues());
    }

    /**
     * queryFrequencyControlInfo
     *
     * @param dataTag dataTag
     * @param dataKeys dataKeys
     * @return LocalFrequencyControlInfo
     */
    public Optional<LocalFrequencyControlInfo> queryFrequencyControlInfo(String dataTag, String dataKeys) {
        IdsLog.i(TAG, "queryFrequencyControlInfo");
        Map<String, String> selections = new ArrayMap<>(1);
        selections.put("dataTag", dataTag);
        selections.put("dataKeys", dataKeys);
        // A null dataTag or dataKeys makes queryCursor return empty, so the result is then empty
        // too.
        Optional<Cursor> cursorOptional = queryCursor(selections);
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            return Optional.empty();
        }
        Optional<LocalFrequencyControlInfo> result = LocalFrequencyControlInfo.parseSingleCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * updateFrequencyControlInfo
     *
     * @param frequencyControlInfo frequencyControlInfo
     * @return Number of updated items
     */
    public int updateFrequencyControlInfo(LocalFrequencyControlInfo frequencyControlInfo) {
        IdsLog.i(TAG, "updateFrequencyControlInfo");
        if (frequencyControlInfo == null) {
            IdsLog.e(TAG, "resPackInfo is null");
            return -1;
        }
        ContentValues contentValues = frequencyControlInfo.generateContentValues();
        // The object's current dataTag and dataKeys select the rows, and dataKeys is matched as
        // exact text, not by JSON content.
        Map<String, String> selections = new ArrayMap<>();
        selections.put("dataTag", frequencyControlInfo.getDataTag());
        selections.put("dataKeys", frequencyControlInfo.getDataKeys());
        return updateData(contentValues, selections);
    }

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * Built when getInstance first touches SingletonHolder; class initialization makes this
         * happen once.
         */
        private static final LocalFrequencyControlInfoDao INSTANCE = new LocalFrequencyControlInfoDao();

        private SingletonHolder() {
        }
    }
}
