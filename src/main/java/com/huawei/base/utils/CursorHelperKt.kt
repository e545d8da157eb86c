@file:JvmName("CursorHelperKt")

package com.huawei.base.utils

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.RemoteException
import com.huawei.base.utils.CursorHelper.Companion.STRING_EMPTY
import com.huawei.base.utils.CursorHelper.Companion.TAG

/**
 * Returns the string of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The string of the input column, which returns default value when fails.
 */
fun Cursor.getStringSafely(columnIndex: Int, defaultValue: String? = STRING_EMPTY): String? {
    // The default is returned unchanged only when getString throws SQLiteException; a null column
    // value still yields null, not the default.
    var result = defaultValue
    try {
        // Other exception types, such as an out-of-range column index, are not caught here and
        // propagate to the caller.
        result = getString(columnIndex)
    } catch (ex: SQLiteException) {
        LogUtils.warn(TAG,"Failed to getString due to Exception.")
    }
    return result
}

/**
 * Returns the short integer of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The short value of the input column, which returns default value when fails.
 */
fun Cursor.getShortSafely(columnIndex: Int, defaultValue: Short): Short {
    var result = defaultValue
    try {
        // Only NumberFormatException is caught, so a cursor that throws a different exception on
        // conversion bypasses the default.
        result = getShort(columnIndex)
    } catch (ex: NumberFormatException) {
        LogUtils.warn(TAG,"Failed to getShort due to NumberFormatException.")
    }
    return result
}

/**
 * Returns the integer of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The integer value of the input column, which returns default value when fails.
 */
fun Cursor.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    var result = defaultValue
    try {
        // On NumberFormatException the default is kept because result was assigned before the
        // call.
        result = getInt(columnIndex)
    } catch (ex: NumberFormatException) {
        LogUtils.warn(TAG,"Failed to getInt due to NumberFormatException.")
    }
    return result
}
/**
 * Returns the long integer of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The long integer value of the input column, which returns default value when fails.
 */
fun Cursor.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    var result = defaultValue
    try {
        // The catch covers the getLong call alone; the default applies only when that call throws
        // NumberFormatException.
        result = getLong(columnIndex)
    } catch (ex: NumberFormatException) {
        LogUtils.warn(TAG,"Failed to getLong due to NumberFormatException.")
    }
    return result
}
/**
 * Returns the float number of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The float value of the input column, which returns default value when fails.
 */
fun Cursor.getFloatSafely(columnIndex: Int, defaultValue: Float): Float {
    var result = defaultValue
    try {
        result = getFloat(columnIndex)
    } catch (ex: NumberFormatException) {
        LogUtils.warn(TAG,"Failed to getFloat due to NumberFormatException.")
    }
    return result
}
/**
 * Returns the double number of the input column.
 * @param columnIndex The index of the column.
 * @param defaultValue The default value to return if the operation fails.
 * @return The double value of the input column, which returns default value when fails.
 */
fun Cursor.getDoubleSafely(columnIndex: Int, defaultValue: Double): Double {
    var result = defaultValue
    try {
        result = getDouble(columnIndex)
    } catch (ex: NumberFormatException) {
        LogUtils.warn(TAG,"Failed to getDouble due to NumberFormatException.")
    }
    return result
}

/**
 * Returns extras of a cursor.
 * @return The extras of a cursor, which returns null when fails.
 */
fun Cursor.getExtrasSafely(): Bundle? {
    // Starts as null so both caught failures and a cursor without extras return null.
    var result: Bundle? = null
    try {
        // RemoteException and IllegalStateException are handled separately so the log states which
        // failure occurred.
        result = extras
    } catch (ex: RemoteException) {
        LogUtils.warn(TAG,"Failed to getExtras due to remote exception.")
    } catch (ex: IllegalStateException) {
        LogUtils.warn(TAG,"Failed to getExtras due to illegal state exception")
    }
    return result
}
