/*
 * Converts one resource record between three forms: cloud beans, database cursor rows and insert
 * arguments. parseFromCloud fills a record from a cloud package and its metadata. Both cursor
 * parsers hand each row to the shared parseSingleResInfo. generateContentValues writes the same
 * snake_case column names that parseSingleResInfo reads, so the two lists must change together.
 * Cursors are only advanced, never closed or repositioned, so the caller owns them.
 */
package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.ids.pdk.databean.cloud.CloudResMetaData;
import com.huawei.ids.pdk.databean.cloud.CloudResPackJsonInfo;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * local simple res info from cloud or cache
 *
 */
public class LocalSingleResInfo {
    /**
     * Log tag used each time a cursor row is visited.
     */
    private static final String TAG = "LocalSingleResInfo";
    private String mDataVersion;

    private String mResPath;

    private String mResId;

    private String mOriginId;

    private String mResValue;

    private String mEncryptMode;

    /**
     * parse from cloud
     *
     * @param resInfo    cloudResPackJsonInfo
     * @param resDataBean data bean
     * @return LocalSingleResInfo
     */
    public static LocalSingleResInfo parseFromCloud(CloudResPackJsonInfo resInfo, CloudResMetaData resDataBean) {
        LocalSingleResInfo singleResInfo = new LocalSingleResInfo();
        // If resDataBean is null, the result is a record with every field null rather than an
        // error. The resource id comes from the package info, while the other five fields come
        // from the metadata bean.
        if (resDataBean != null) {
            singleResInfo.setDataVersion(resDataBean.getDataVersion());
            singleResInfo.setResPath(resDataBean.getResPath());
            singleResInfo.setResId(resInfo.getResId());
            singleResInfo.setResValue(resDataBean.getResValue());
            singleResInfo.setEncryptMode(resDataBean.getEncryptMode());
            singleResInfo.setOriginId(resDataBean.getOriginId());
        }
        return singleResInfo;
    }

    /**
     * parse cursor to list
     *
     * @param cursor cursor
     * @return list
     */
    public static List<LocalSingleResInfo> parseMultiCursor(Cursor cursor) {
        // A null cursor gives an empty list, so callers can iterate without a null check.
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        // The list is sized to the full row count, but moveToNext starts from wherever the cursor
        // already is. For example, a five-row cursor that has already read two rows yields three
        // entries.
        List<LocalSingleResInfo> resList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            IdsLog.i(TAG, "cursor iterator");
            resList.add(parseSingleResInfo(cursor));
        }
        return resList;
    }

    /**
     * Parse single cursor to single obj
     *
     * @param cursor cursor
     * @return Optional of Obj
     */
    public static Optional<LocalSingleResInfo> parseSingleCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        // The loop body returns on the first row it reaches, so any later rows are ignored. A
        // cursor with no row left yields empty.
        while (cursor.moveToNext()) {
            IdsLog.i(TAG, "cursor iterator");
            return Optional.of(parseSingleResInfo(cursor));
        }
        return Optional.empty();
    }

    /**
     * Reads only the current row. A column missing from the query projection makes getColumnIndex
     * return -1, which leaves that field null instead of throwing.
     */
    private static LocalSingleResInfo parseSingleResInfo(Cursor cursor) {
        LocalSingleResInfo resInfo = new LocalSingleResInfo();
        int idx = cursor.getColumnIndex("res_id");
        resInfo.setResId(idx != -1 ? cursor.getString(idx) : null);
        idx = cursor.getColumnIndex("origin_id");
        resInfo.setOriginId(idx != -1 ? cursor.getString(idx) : null);
        idx = cursor.getColumnIndex("data_version");
        resInfo.setDataVersion(idx != -1 ? cursor.getString(idx) : null);
        idx = cursor.getColumnIndex("encrypt_mode");
        resInfo.setEncryptMode(idx != -1 ? cursor.getString(idx) : null);
        idx = cursor.getColumnIndex("res_value");
        resInfo.setResValue(idx != -1 ? cursor.getString(idx) : null);
        idx = cursor.getColumnIndex("res_path");
        resInfo.setResPath(idx != -1 ? cursor.getString(idx) : null);
        return resInfo;
    }

    /**
     * Generate insert args.
     *
     * @return ContentValues.
     */
    public ContentValues generateContentValues() {
        // These six keys mirror the columns read in parseSingleResInfo, so a record inserted with
        // these values reads back with all six fields intact.
        ContentValues values = new ContentValues();
        values.put("res_id", mResId);
        values.put("origin_id", mOriginId);
        values.put("data_version", mDataVersion);
        values.put("encrypt_mode", mEncryptMode);
        values.put("res_value", mResValue);
        values.put("res_path", mResPath);
        return values;
    }

    /**
     * Get mDataVersion
     *
     * @return mDataVersion
     */
    public String getDataVersion() {
        return mDataVersion;
    }

    /**
     * Get mEncryptMode
     *
     * @return mEncryptMode
     */
    public String getEncryptMode() {
        return mEncryptMode;
    }

    /**
     * Get mOriginId
     *
     * @return mOriginId
     */
    public String getOriginId() {
        return mOriginId;
    }

    /**
     * Get mResId
     *
     * @return mResId
     */
    public String getResId() {
        return mResId;
    }

    /**
     * Get mResPath
     *
     * @return mResPath
     */
    public String getResPath() {
        return mResPath;
    }

    /**
     * Get mResValue
     *
     * @return mResValue
     */
    public String getResValue() {
        return mResValue;
    }

    /**
     * Set mDataVersion
     *
     * @param dataVersion mDataVersion
     */
    public void setDataVersion(String dataVersion) {
        mDataVersion = dataVersion;
    }

    /**
     * Set mEncryptMode
     *
     * @param encryptMode mEncryptMode
     */
    public void setEncryptMode(String encryptMode) {
        mEncryptMode = encryptMode;
    }

    /**
     * Set mOriginId
     *
     * @param originId mOriginId
     */
    public void setOriginId(String originId) {
        mOriginId = originId;
    }

    /**
     * Set mResId
     *
     * @param resId mResId
     */
    public void setResId(String resId) {
        mResId = resId;
    }

    /**
     * Set mResPath
     *
     * @param resPath mResPath
     */
    public void setResPath(String resPath) {
        mResPath = resPath;
    }

    /**
     * Set mResValue
     *
     * @param resValue mResValue
     */
    public void setResValue(String resValue) {
        mResValue = resValue;
    }
}
