/*
 * Gives table-specific DAOs shared insert, query, update and delete operations through the app's
 * ContentResolver, with the target Uri supplied by each subclass's getUri. Query, update and
 * delete turn a column-to-value map into an AND-joined "column = ?" selection plus a matching
 * argument array. Both are built by walking the same map, so their order lines up. A missing Uri,
 * a null or empty map, or any null value stops the call with -1 or an empty Optional before it
 * reaches the resolver. Cursors returned by queryCursor belong to the caller, who releases them
 * with closeCursor.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

abstract class LocalBaseDao {
    private static final String TAG = "LocalBaseDao";

    /**
     * Length of the trailing " and " left after the last column, which getSelection cuts off.
     */
    private static final int ENTITIES_SELECTION_SPLIT_NUM = 5;

    public LocalBaseDao() {
    }

    /**
     * Builds the WHERE clause from the map keys, which are used verbatim as column names. Example:
     * {resId="a", type="b"} yields "resId = ? and type = ? and ", and trimming 5 characters gives
     * "resId = ? and type = ?". Returning empty for a null or empty map means no caller ever runs
     * an unfiltered statement.
     */
    private Optional<String> getSelection(Map<String, String> entities) {
        if (entities == null || entities.isEmpty()) {
            return Optional.empty();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : entities.entrySet()) {
            if (entry.getValue() == null) {
                IdsLog.e(TAG, "value is null");
                return Optional.empty();
            }
            stringBuilder.append(entry.getKey()).append(" = ? and ");
        }
        return Optional.of(stringBuilder.substring(0, stringBuilder.length() - ENTITIES_SELECTION_SPLIT_NUM));
    }

    /**
     * Collects the values in the same iteration order as getSelection, so the i-th ? binds the
     * i-th value; the map must not change between the two calls.
     */
    private Optional<String[]> getSelectionArgs(Map<String, String> entities) {
        if (entities == null || entities.isEmpty()) {
            return Optional.empty();
        }
        List<String> selectKeys = new ArrayList<>(entities.size());
        for (Map.Entry<String, String> entry : entities.entrySet()) {
            if (entry.getValue() == null) {
                IdsLog.e(TAG, "value is null");
                return Optional.empty();
            }
            selectKeys.add(entry.getValue());
        }
        return Optional.of(selectKeys.toArray(new String[0]));
    }

    /**
     * closeCursor
     *
     * @param cursor Cursor
     */
    public void closeCursor(Cursor cursor) {
        // Null is accepted so callers can pass whatever they hold, and a close failure is logged
        // rather than thrown.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            IdsLog.e(TAG, "close cursor error");
        }
    }

    /**
     * deleteData
     *
     * @param whereEntities Entity objects that need to be deleted
     * @return Number of entries deleted
     */
    public int deleteData(Map<String, String> whereEntities) {
        IdsLog.i(TAG, "deleteData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent()) {
            IdsLog.e(TAG, "uri null");
            // -1 marks a failure, distinct from a count of 0 when nothing matched.
            return -1;
        }
        Optional<String> selectionString = getSelection(whereEntities);
        Optional<String[]> selectionArgs = getSelectionArgs(whereEntities);
        if (!selectionString.isPresent() || !selectionArgs.isPresent()) {
            IdsLog.i(TAG, "selection error");
            return -1;
        }
        return EnvironmentUtil.getAppContext()
            .getContentResolver()
            .delete(uriOptional.get(), selectionString.get(), selectionArgs.get());
    }

    /**
     * Get the database access path corresponding to the data
     *
     * @return Uri Uri variable
     */
    public abstract Optional<Uri> getUri();

    /**
     * insertData
     *
     * @param values Data object for database operations
     * @return Inserted data line number
     */
    public long insertData(ContentValues values) {
        IdsLog.i(TAG, "insertData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent() || values == null) {
            IdsLog.e(TAG, "uri or content values null");
            return -1;
        }
        Uri result = EnvironmentUtil.getAppContext().getContentResolver().insert(uriOptional.get(), values);
        if (result == null) {
            IdsLog.i(TAG, "insertData result null");
            return -1;
        }
        // The provider returns the new row's Uri, and its last path segment is parsed as the row
        // id.
        return ContentUris.parseId(result);
    }

    /**
     * queryCursor
     *
     * @param whereEntities Where condition
     * @return Cursor
     */
    public Optional<Cursor> queryCursor(Map<String, String> whereEntities) {
        IdsLog.i(TAG, "queryCursor");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent()) {
            IdsLog.e(TAG, "uri null");
            return Optional.empty();
        }
        Optional<String> selectionString = getSelection(whereEntities);
        Optional<String[]> selectionArgs = getSelectionArgs(whereEntities);
        if (!selectionString.isPresent() || !selectionArgs.isPresent()) {
            IdsLog.e(TAG, "selection error");
            return Optional.empty();
        }
        // A null projection requests all columns and a null sort order leaves ordering to the
        // provider; the resolver may return null, which becomes an empty Optional.
        Cursor cursor = EnvironmentUtil.getAppContext()
            .getContentResolver()
            .query(uriOptional.get(), null, selectionString.get(), selectionArgs.get(), null);
        return Optional.ofNullable(cursor);
    }

    /**
     * updateData
     *
     * @param values Data object for database operations
     * @param whereEntities whereEntities
     * @return Number of updated rows
     */
    public int updateData(ContentValues values, Map<String, String> whereEntities) {
        IdsLog.i(TAG, "updateData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent() || values == null) {
            IdsLog.e(TAG, "uri or content values null");
            return -1;
        }
        Optional<String> selection = getSelection(whereEntities);
        Optional<String[]> selectionArgs = getSelectionArgs(whereEntities);
        if (!selection.isPresent() || !selectionArgs.isPresent()) {
            IdsLog.i(TAG, "selection error");
            return -1;
        }
        return EnvironmentUtil.getAppContext()
            .getContentResolver()
            .update(uriOptional.get(), values, selection.get(), selectionArgs.get());
    }
}
