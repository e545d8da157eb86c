package com.huawei.caas.messages.engine.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatatypeMismatchException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SqlUtil {
    private static final String TAG = "SqlUtil";

    private static final String SQL_LEFT_BRACKETS = "(";

    private static final String SQL_RIGHT_BRACKETS = ")";

    private static final String SQL_PLACE_HOLDER = "?";

    private SqlUtil() {
    }

    /**
     * Return column value with "in" format.
     * @param columnName Key of column
     * @param columnValSet Value of column
     * @return column value with "in" format
     */
    public static StringBuilder getColumnValueIn(String columnName, Set<?> columnValSet) {
        // Null, rather than an empty clause, tells the caller there is nothing to filter on.
        if (columnValSet == null || columnValSet.size() == 0 || TextUtils.isEmpty(columnName)) {
            return null;
        }
        // Relies on Set.toString producing "[a, b]", which becomes "(a, b)". A value that itself
        // contains brackets is also rewritten. Example: {1, 2} gives "col IN(1, 2)".
        return new StringBuilder(columnName).append(" IN")
            .append(columnValSet.toString().replace("[", SQL_LEFT_BRACKETS).replace("]", SQL_RIGHT_BRACKETS));
    }

    /**
     * Return column value with "in" format.
     * @param columnName Key of column
     * @param columnValList Value of column
     * @return column value with "in" format
     */
    public static StringBuilder getColumnValueIn(String columnName, List<String> columnValList) {
        if (TextUtils.isEmpty(columnName) || columnValList == null || columnValList.isEmpty()) {
            return null;
        }
        // A set removes duplicate values. HashSet order is unspecified, but order does not matter
        // inside IN.
        Set<String> columnValSet = new HashSet<String>(columnValList.size());
        for (String val : columnValList) {
            // Quote each value as an SQL string literal, doubling embedded quotes
            columnValSet.add("'" + String.valueOf(val).replace("'", "''") + "'");
        }
        return getColumnValueIn(columnName, columnValSet);
    }

    /**
     * Return column value with "in" format.
     * @param columnName Key of column
     * @param columnValList Value of column
     * @return column value with "in" format
     */
    public static StringBuilder getColumnValueIn(String columnName, long[] columnValList) {
        // There is no null check, so a null array throws. An empty array gives "col IN()", which
        // SQLite may reject.
        StringBuilder inSql = new StringBuilder(columnName);
        inSql.append(" IN");
        inSql.append(SQL_LEFT_BRACKETS);
        // Example: {3, 7} gives "col IN(3,7)", with no spaces, unlike the Set overload.
        for (int i = 0; i < columnValList.length; i++) {
            inSql.append(String.valueOf(columnValList[i]));
            if (i < (columnValList.length - 1)) {
                inSql.append(",");
            }
        }
        inSql.append(SQL_RIGHT_BRACKETS);
        return inSql;
    }

    /**
     * get column name int value.
     * @param cursor cursor
     * @param columnName columnName
     * @return int
     */
    public static int getInt(Cursor cursor, String columnName) throws SQLiteDatatypeMismatchException,
            IllegalArgumentException {
        if (cursor == null || TextUtils.isEmpty(columnName)) {
            throw new IllegalArgumentException("getInt invalide param");
        }
        // getColumnIndex returns -1 for an unknown column, which is turned into an exception
        // rather than a value.
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getInt(colIndex);
        }
        // A missing column is reported with this exception type even though it is not a data type
        // mismatch.
        throw new SQLiteDatatypeMismatchException("getInt no such colomn " + columnName);
    }

    /**
     * get column name int value.
     * @param cursor cursor
     * @param columnName columnName
     * @param defaultVal defaultVal
     * @return int
     */
    public static int getInt(Cursor cursor, String columnName, int defaultVal) {
        // Also returns the default for an empty column name, not only for a null cursor as the log
        // says.
        if (cursor == null || TextUtils.isEmpty(columnName)) {
            Log.e(TAG, "cursor is null return defaultValue");
            return defaultVal;
        }
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getInt(colIndex);
        }
        return defaultVal;
    }

    /**
     * get column name string value.
     * @param cursor cursor
     * @param columnName columnName
     * @return String
     */
    public static String getString(Cursor cursor, String columnName) throws SQLiteDatatypeMismatchException,
            IllegalArgumentException {
        if (cursor == null || TextUtils.isEmpty(columnName)) {
            throw new IllegalArgumentException("getString invalide param");
        }
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getString(colIndex);
        }
        throw new SQLiteDatatypeMismatchException("getString no such colomn " + columnName);
    }

    /**
     * get column name string value.
     * @param cursor cursor
     * @param columnName columnName
     * @param defaultValue defaultValue
     * @return String
     */
    public static String getString(Cursor cursor, String columnName, String defaultValue) {
        if (cursor == null || TextUtils.isEmpty(columnName)) {
            Log.e(TAG, "cursor is null return defaultValue");
            return defaultValue;
        }
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getString(colIndex);
        }
        return defaultValue;
    }

    /**
     * get column name long value.
     * @param cursor cursor
     * @param columnName columnName
     * @return long
     */
    public static long getLong(Cursor cursor, String columnName) throws SQLiteDatatypeMismatchException {
        // Unlike getInt and getString, the column name is not checked here and goes straight to
        // getColumnIndex.
        if (cursor == null) {
            throw new IllegalArgumentException("getLong invalid param");
        }
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getLong(colIndex);
        }
        throw new SQLiteDatatypeMismatchException("no such colomn " + columnName);
    }

    /**
     * get column name long value.
     * @param cursor cursor
     * @param columnName columnName
     * @param defaultValue defaultValue
     * @return long
     */
    public static long getLong(Cursor cursor, String columnName, long defaultValue) {
        if (cursor == null) {
            Log.e(TAG, "getLong error context is null");
            return defaultValue;
        }
        int colIndex = cursor.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return cursor.getLong(colIndex);
        }
        return defaultValue;
    }

    /**
     * get last long segment of uri.
     * @param uri uri
     * @param defaultValue defaultValue
     * @return long
     */
    public static long getLastLongSegmentOfUri(Uri uri, long defaultValue) {
        if (uri == null) {
            return defaultValue;
        }
        try {
            // An empty or non-numeric last segment gives the default. A null segment also throws
            // NumberFormatException, so it gives the default too.
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException ex) {
            Log.e(TAG, "NumberFormatException addFileInfoToOutbox.");
        }
        return defaultValue;
    }

    /**
     * get query parameter of uri.
     * @param uri uri
     * @param parameter parameter
     * @return String
     */
    public static String getQueryParameter(Uri uri, String parameter) {
        if (uri == null || parameter == null) {
            return null;
        }
        try {
            // Non-hierarchical URIs throw UnsupportedOperationException, which is turned into
            // null.
            return uri.getQueryParameter(parameter);
        } catch (UnsupportedOperationException ex) {
            Log.e(TAG, "getQueryParameter, UnsupportedOperationException");
        }
        return null;
    }

    /**
     * get query parameters of uri.
     * @param uri uri
     * @param parameter parameter
     * @return List<String>
     */
    public static List<String> getQueryParameters(Uri uri, String parameter) {
        if (uri == null || parameter == null) {
            return null;
        }
        try {
            return uri.getQueryParameters(parameter);
        } catch (UnsupportedOperationException ex) {
            Log.e(TAG, "getQueryParameter, UnsupportedOperationException");
        }
        return null;
    }

    /**
     * Return column value with "in" format.
     * @param columnName Key of column
     * @param idSet The value is placeholder
     * @return column value with "?", Return column value with "in" format
     */
    public static String getWhereClauseInPlaceholder(String columnName, Set<String> idSet) {
        // With no ids, only the bare column name is returned, so the caller gets no IN clause at
        // all.
        StringBuilder whereClause = new StringBuilder(columnName);
        if (idSet == null || idSet.isEmpty()) {
            Log.i(TAG, "getWhereClauseInPlaceholder idList is empty");
            return whereClause.toString();
        }
        whereClause.append(" IN" + SQL_LEFT_BRACKETS);
        // Emits one "?" per element, and the trailing comma is removed below. Example: 3 ids give
        // "col IN(?,?,?)". The bind args must follow the set's own iteration order.
        for (int position = 0; position < idSet.size(); position++) {
            whereClause.append(SQL_PLACE_HOLDER);
            whereClause.append(",");
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(SQL_RIGHT_BRACKETS);
        return whereClause.toString();
    }

    /**
     * query by ContentResolver.
     * @param context context
     * @param uri uri
     * @param projection projection
     * @param where where
     * @param whereArgs whereArgs
     * @param sortOrder sortOrder
     * @return Cursor
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String where, String[] whereArgs,
            String sortOrder) {
        Cursor cursor = null;
        if (context == null) {
            Log.e(TAG, "query context is null return");
            return null;
        }
        // Every failure is logged and gives null, so null means either a failed query or what the
        // provider returned. The caller owns and must close a non-null cursor.
        try {
            cursor = context.getContentResolver().query(uri, projection, where, whereArgs, sortOrder);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "query, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "query, exception");
        }
        return cursor;
    }

    /**
     * query by ContentResolver.
     * @param context context
     * @param uri uri
     * @param projection projection
     * @param where where
     * @param whereArgs whereArgs
     * @return Cursor
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String where, String[] whereArgs) {
        Cursor cursor = null;
        if (context == null) {
            Log.e(TAG, "query context is null return");
            return null;
        }
        try {
            cursor = context.getContentResolver().query(uri, projection, where, whereArgs, null);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "query, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "query, exception");
        }
        return cursor;
    }

    /**
     * query by sqLiteDatabase.
     * @param db db
     * @param tableName tableName
     * @param columns columns
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param groupBy groupBy
     * @param having having
     * @param orderBy orderBy
     * @param limit limit
     * @return Cursor
     */
    public static Cursor query(SQLiteDatabase db, String tableName, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        if (db == null) {
            Log.e(TAG, "query db is null return");
            return null;
        }
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "query, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "query, exception");
        }
        return cursor;
    }

    /**
     * custom rawQuery by sqLiteDatabase.
     * @param db db
     * @param sql sql
     * @param selectionArgs selectionArgs
     * @return Cursor
     */
    public static Cursor appCustomRawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (db == null) {
            Log.e(TAG, "appCustomRawQuery db is null return");
            return null;
        }
        if (TextUtils.isEmpty(sql)) {
            Log.e(TAG, "appCustomRawQuery sql is empty");
            return null;
        }
        // Wall-clock timing is used only for the cost log line. It also covers failed queries.
        long start = System.currentTimeMillis();
        try {
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "appCustomRawQuery, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "appCustomRawQuery, exception");
        }
        long cost = System.currentTimeMillis() - start;
        Log.i(TAG, "appCustomRawQuery cost:" + cost + " ms");
        return cursor;
    }

    /**
     * insert data by ContentValues.
     * @param context context
     * @param uri uri
     * @param values values
     * @return Uri
     */
    public static Uri insert(Context context, Uri uri, ContentValues values) {
        Uri insertUri = null;
        // Missing inputs and failures both give null; the two cannot be told apart.
        if (context == null || uri == null || values == null) {
            Log.e(TAG, "insert context uri or values is null return");
            return null;
        }
        try {
            insertUri = context.getContentResolver().insert(uri, values);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "insert, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "insert, exception");
        }
        return insertUri;
    }

    /**
     * delete data by ContentResolver.
     * @param context context
     * @param uri uri
     * @param where where
     * @param whereArgs whereArgs
     * @return int
     */
    public static int delete(Context context, Uri uri, String where, String[] whereArgs) {
        // A zero result covers no matches, a null context and any exception alike.
        int count = 0;
        if (context == null) {
            Log.e(TAG, "delete context is null return");
            return count;
        }
        try {
            count = context.getContentResolver().delete(uri, where, whereArgs);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException ex) {
            Log.e(TAG, "delete, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "delete, exception");
        }
        return count;
    }

    /**
     * update data by ContentValues.
     * @param context context
     * @param uri uri
     * @param values values
     * @param where where
     * @param whereArgs whereArgs
     * @return int
     */
    public static int update(Context context, Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        // Failures give 0, the same as updating no rows.
        if (context == null || uri == null || values == null) {
            Log.e(TAG, "updat error context uri or values is null");
            return count;
        }
        try {
            count = context.getContentResolver().update(uri, values, where, whereArgs);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException | UnsupportedOperationException ex) {
            Log.e(TAG, "update, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "update, exception");
        }
        return count;
    }

    /**
     * update data by ContentValues.
     * @param db db
     * @param tableName tableName
     * @param values values
     * @param where where
     * @param whereArgs whereArgs
     * @return int
     */
    public static int update(SQLiteDatabase db, String tableName, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        if (db == null || tableName == null || values == null) {
            Log.e(TAG, "updat error db uri or values is null");
            return count;
        }
        try {
            count = db.update(tableName, values, where, whereArgs);
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException
                | IllegalStateException | UnsupportedOperationException ex) {
            Log.e(TAG, "update db, Sub exception");
        } catch (Exception ex) {
            Log.e(TAG, "update db, exception");
        }
        return count;
    }

    /**
     * Close stream quietly.
     * @param closeable stream
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.i(TAG, "Error happened when close.");
            }
        }
    }
}
