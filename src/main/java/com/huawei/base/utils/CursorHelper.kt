/*
 * Holds the log tag and empty-string default used by cursor read helpers.
 */
package com.huawei.base.utils

class CursorHelper {
    companion object {
        const val TAG = "CursorHelper"

        const val STRING_EMPTY = ""

        // Nearest line stack trace
        const val NEAREST_LINE_STACK_TRACE = 1
    }
}
