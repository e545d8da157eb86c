package com.huawei.caasservice.hiutils

class CursorHelper {
    companion object
    {
        // log TAG
        const val TAG = "CursorHelper"

        // line of stack trace according to the nearest caller of specified function
        const val NEAREST_LINE_STACK_TRACE  = 1
    }
}
