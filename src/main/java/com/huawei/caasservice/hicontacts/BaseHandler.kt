/*
 * Delivers window-insets-change messages to an activity without keeping it alive. The handler
 * holds the activity weakly. When a message with code MSG_WHAT_WINDOW_INSETS_CHANGE arrives for a
 * live, non-finishing BaseWindow activity, it forwards the message's Rect, or null, to
 * onWindowInsetsChange.
 */
package com.huawei.caasservice.hicontacts

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class BaseHandler(activity: Activity) : Handler() {

    private val mWeakRef = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = mWeakRef.get()
        if (activity != null && !activity.isFinishing &&
                msg.what == MSG_WHAT_WINDOW_INSETS_CHANGE) {
            if (activity is BaseWindow) {
                activity.onWindowInsetsChange(msg.obj as? Rect)
            }
        }
    }

    companion object {
        const val MSG_WHAT_WINDOW_INSETS_CHANGE = 1000
        const val DELAY_TIME_WINDOW_INSETS_CHANGE = 10L
    }
}
