@file:JvmName("CursorHelperKt")

package com.huawei.contacts.standardlib

import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.SQLException
import android.database.StaleDataException
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.log.Log
import java.io.Serializable

/**
 * get Cursor's count safely
 *
 * @return count of the cursor, or 0 on failure
 */
fun Cursor.getCountSafely(): Int = try {
    count
} catch (se: SQLException) {
    Log.error(CursorHelper.TAG, "Failed to move next due to ", se)
    0
} catch (he: CursorIndexOutOfBoundsException) {
    Log.error(CursorHelper.TAG, "Failed to move next due to ", he)
    0
} catch (re: RuntimeException) {
    Log.error(CursorHelper.TAG, "Failed to move next due to ", re)
    0
}

/**
 * get a column value safely
 *
 * @param columnIndex the index
 * @param defaultValue the default value
 * @return double value
 */
fun Cursor.getDoubleSafely(columnIndex: Int, defaultValue: Double): Double {
    // Each failure is logged and the caller's default is returned. Number format problems also log
    // the calling frame so the bad column read can be traced.
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getDouble(columnIndex)
    } catch (ne: NumberFormatException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getDouble due to NumberFormatException. " +
                getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getDouble due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getDoubleSafely remote process probably died")
        defaultValue
    }
}

/**
 * get a cursor's extra bundle safely
 *
 * @return cursor's extra bundle
 */
fun Cursor.getExtrasSafely(): Bundle? {
    // Returns null on failure, which callers cannot tell apart from a cursor with no extras.
    @Suppress("TooGenericExceptionCaught")
    return try {
        // A RemoteException is checked and this getter declares none, so that branch is not
        // expected to be reached; runtime failures fall to the last catch.
        extras
    } catch (re: RemoteException) {
        Log.warn(CursorHelper.TAG, "Failed to getExtras due to remote exception.")
        null
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getExtras due to illegal state exception")
        null
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getExtrasSafely remote process probably died")
        null
    }
}

/**
 * get float value of the cursor
 *
 * @param columnIndex the column index
 * @param defaultValue the default value
 * @return float value
 */
fun Cursor.getFloatSafely(columnIndex: Int, defaultValue: Float): Float {
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getFloat(columnIndex)
    } catch (ne: NumberFormatException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getFloat due to NumberFormatException. " +
                getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getFloat due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getFloatSafely remote process probably died")
        defaultValue
    }
}

/**
 * get int value
 *
 * @param columnIndex the column index
 * @param defaultValue the default value
 * @return int value
 */
fun Cursor.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getInt(columnIndex)
    } catch (ne: NumberFormatException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getInt due to NumberFormatException. " +
                getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getInt due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getIntSafely remote process probably died")
        defaultValue
    }
}

/**
 * get long value
 *
 * @param columnIndex the column index
 * @param defaultValue the default value
 * @return long value
 */
fun Cursor.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getLong(columnIndex)
    } catch (ne: NumberFormatException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getLong due to NumberFormatException. " +
                getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getLong due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getLongSafely remote process probably died")
        defaultValue
    }
}

/**
 * get nearest trace stack
 *
 * @param throwable the stack
 * @param nearestLine the line
 * @return the stack trace element at the line, or an empty string if there is none
 */
private fun getNearestTrace(throwable: Throwable, nearestLine: Int = 1): Serializable {
    // The Throwable is made inside the helper, so frame 0 is the helper itself and frame 1 is the
    // code that called it.
    val stackTrace = throwable.stackTrace
    // With too few frames an empty string is returned rather than an out-of-range index.
    return if (nearestLine >= stackTrace.size) {
        CursorHelper.CURSOR_DEFAULT_STRING
    } else {
        stackTrace[nearestLine]
    }
}

/**
 * get the short value of the column
 *
 * @param columnIndex the column index
 * @param defaultValue the default value
 * @return short value
 */
fun Cursor.getShortSafely(columnIndex: Int, defaultValue: Short): Short {
    @Suppress("TooGenericExceptionCaught")
    return try {
        getShort(columnIndex)
    } catch (ne: NumberFormatException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getShort due to NumberFormatException. " +
                getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getShort due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getShortSafely remote process probably died")
        defaultValue
    }
}

/**
 * get a string value from the cursor
 *
 * @param columnIndex the column inex
 * @param defaultValue the default value
 * @return string value
 */
fun Cursor.getStringSafely(columnIndex: Int, defaultValue: String? = CursorHelper.CURSOR_DEFAULT_STRING): String? {
    // The default may be null; by default it is the empty string.
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getString(columnIndex)
    } catch (se: SQLiteException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getString due to " + ExceptionMapping.getMappedException(
                "SQLiteException"
            ).toString() + ". " + getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getString due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getStringSafely remote process probably died")
        defaultValue
    }
}

/**
 * get a string value from the cursor
 *
 * @param columnIndex the column inex
 * @param defaultValue the default value
 * @return a string value
 */
@Throws(CursorUnknowException::class)
fun Cursor.getStringSafelyThrowException(columnIndex: Int, defaultValue: String? = CursorHelper.CURSOR_DEFAULT_STRING): String? {
    // Like getStringSafely, but any RuntimeException other than an illegal state is rethrown as
    // CursorUnknowException, so callers can tell a failure from a missing value.
    @Suppress("TooGenericExceptionCaught", "ExceptionRaisedInUnexpectedLocation")
    return try {
        getString(columnIndex)
    } catch (se: SQLiteException) {
        Log.warn(
            CursorHelper.TAG,
            "Failed to getString due to " + ExceptionMapping.getMappedException(
                "SQLiteException"
            ).toString() + ". " + getNearestTrace(Throwable()).toString()
        )
        defaultValue
    } catch (e: IllegalStateException) {
        Log.warn(CursorHelper.TAG, "Failed to getString due to illegal state exception")
        defaultValue
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "getStringSafelyThrowException remote process probably died")
        // Only the message is carried over; the original stack trace is not passed on.
        throw CursorUnknowException(re.message)
    }
}

/**
 * Check cursor is alive or not
 */
fun Cursor.isAlive(): Boolean {
    // The extras call is used as a probe. A dead process, a closed cursor or any other runtime
    // failure all count as not alive.
    @Suppress("TooGenericExceptionCaught")
    return try {
        // try probe a specific method extras, if cursor dead or close, will throw different exceptions
        extras
        true
    } catch (de: DeadObjectException) {
        Log.warn(CursorHelper.TAG, "remote cursor dead")
        false
    } catch (se: StaleDataException) {
        Log.warn(CursorHelper.TAG, "remote cursor closed")
        false
    } catch (re: RuntimeException) {
        Log.warn(CursorHelper.TAG, "remote cursor runtime")
        false
    }
}

/**
 * move to fisrt element, return boolean if successfule.
 *
 * @receiver Cursor
 * @return Boolean
 */
fun Cursor.moveToFirstSafely(): Boolean =
    try {
        moveToFirst()
    } catch (se: SQLException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", se)

        false
    } catch (he: CursorIndexOutOfBoundsException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", he)

        false
    } catch (re: RuntimeException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", re)

        false
    }

/**
 * move to next, return boolean if successfule.
 *
 * @receiver Cursor
 * @return Boolean
 */
fun Cursor.moveToNextSafely(): Boolean =
    try {
        moveToNext()
    } catch (se: SQLException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", se)

        false
    } catch (he: CursorIndexOutOfBoundsException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", he)

        false
    } catch (re: RuntimeException) {
        Log.error(CursorHelper.TAG, "Failed to move next due to ", re)

        false
    }
