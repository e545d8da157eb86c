package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * Local frequency control info database bean
 *
 */
public class LocalFrequencyControlInfo {
    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "LocalFrequencyControlInfo";

    private String mDataTag;

    private String mDataKeys;

    private String mHashedValue;

    private long mLastTime;

    private int mQueryFrequency;

    private int mMaxFrequency;

    /**
     * Parse LocalFrequencyControlInfo obj from single result Cursor
     *
     * @param cursor DB cursor
     * @return LocalFrequencyControlInfo obj
     */
    public static Optional<LocalFrequencyControlInfo> parseSingleCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        // Only the first row is read; the loop returns on its first pass, so any further rows in
        // the cursor are ignored.
        while (cursor.moveToNext()) {
            IdsLog.i(TAG, "cursor iterator");
            LocalFrequencyControlInfo info = new LocalFrequencyControlInfo();
            // A column missing from the projection gives index -1; string fields then stay null
            // rather than throwing.
            int idx = cursor.getColumnIndex("dataTag");
            info.setDataTag(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("dataKeys");
            info.setDataKeys(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("hashedValue");
            info.setHashedValue(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("lastTime");
            // With no lastTime column the field keeps its default of 0.
            if (idx != -1) {
                info.setLastTime(cursor.getLong(idx));
            }
            idx = cursor.getColumnIndex("queryFrequency");
            // A missing queryFrequency column gives 0, the same value the field would have unset.
            info.setQueryFrequency(idx != -1 ? cursor.getInt(idx) : 0);
            idx = cursor.getColumnIndex("maxFrequency");
            if (idx != -1) {
                info.setMaxFrequency(cursor.getInt(idx));
            }
            return Optional.of(info);
        }
        // Reached only when the cursor has no row at its current position or after it.
        return Optional.empty();
    }

    /**
     * Generate insert args.
     *
     * @return ContentValues
     */
    public ContentValues generateContentValues() {
        // Column names here must match those read in parseSingleCursor so a stored row reads back
        // into the same values.
        ContentValues values = new ContentValues();
        values.put("dataTag", mDataTag);
        values.put("dataKeys", mDataKeys);
        values.put("hashedValue", mHashedValue);
        values.put("lastTime", mLastTime);
        values.put("queryFrequency", mQueryFrequency);
        values.put("maxFrequency", mMaxFrequency);
        return values;
    }

    /**
     * Get mDataKeys
     *
     * @return mDataKeys
     */
    public String getDataKeys() {
        return mDataKeys;
    }

    /**
     * Get mDataTag
     *
     * @return mDataTag
     */
    public String getDataTag() {
        return mDataTag;
    }

    /**
     * Get mHashedValue
     *
     * @return mHashedValue
     */
    public String getHashedValue() {
        return mHashedValue;
    }

    /**
     * Get mLastTime
     *
     * @return mLastTime
     */
    public long getLastTime() {
        return mLastTime;
    }

    /**
     * Get mMaxFrequency
     *
     * @return mMaxFrequency
     */
    public int getMaxFrequency() {
        return mMaxFrequency;
    }

    /**
     * Get mQueryFrequency
     *
     * @return mQueryFrequency
     */
    public int getQueryFrequency() {
        return mQueryFrequency;
    }

    /**
     * Set mDataKeys
     *
     * @param dataKeys mDataKeys
     */
    public void setDataKeys(String dataKeys) {
        mDataKeys = dataKeys;
    }

    /**
     * Set mDataTag
     *
     * @param dataTag mDataTag
     */
    public void setDataTag(String dataTag) {
        mDataTag = dataTag;
    }

    /**
     * Set mHashedValue
     *
     * @param hashedValue mHashedValue
     */
    public void setHashedValue(String hashedValue) {
        mHashedValue = hashedValue;
    }

    /**
     * Set mLastTime
     *
     * @param lastTime mLastTime
     */
    public void setLastTime(long lastTime) {
        mLastTime = lastTime;
    }

    /**
     * Set mMaxFrequency
     *
     * @param maxFrequency mMaxFrequency
     */
    public void setMaxFrequency(int maxFrequency) {
        mMaxFrequency = maxFrequency;
    }

    /**
     * Set mQueryFrequency
     *
     * @param queryFrequency mQueryFrequency
     */
    public void setQueryFrequency(int queryFrequency) {
        mQueryFrequency = queryFrequency;
    }
}
