package com.huawei.contacts.standardlib

class CursorHelper {
    companion object {
        /**
         * tag
         */
        const val TAG = "CursorHelper"
        /**
         * Set this field value if decide to use an empty string to represent the default value
         */
        const val CURSOR_DEFAULT_STRING = ""

        /**
         * Get the second element from where exception is thrown which is regarded as main caller
         */
        const val NEAREST_LINE_STACK_TRACE = 1

        /**
         * empty string
         */
        const val STRING_EMPTY = ""
    }
}
