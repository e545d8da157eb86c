/*
 * Handler that forwards inset-change messages to a BaseWindow activity while holding it only
 * weakly, so queued messages do not keep a finished activity alive.
 */
package com.huawei.hicontacts.base

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

class BaseHandler(activity: FragmentActivity) : Handler() {
    private val mWeakRef: WeakReference<FragmentActivity>

    init {
        mWeakRef = WeakReference(activity)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity: Activity? = mWeakRef.get()
        // Messages are dropped once the activity is collected or finishing; a non-Rect obj reaches
        // onWindowInsetsChange as null.
        if (activity == null || activity.isFinishing) {
            return
        }
        when (msg.what) {
            MSG_WHAT_WINDOW_INSETS_CHANGE -> {
                val window: BaseWindow? = if (activity is BaseWindow) activity else null
                window?.onWindowInsetsChange(msg.obj as? Rect)
            }
            else -> {}
        }
    }

    companion object {
        const val MSG_WHAT_WINDOW_INSETS_CHANGE = 1000
        const val DELAY_TIME_WINDOW_INSETS_CHANGE: Long = 10
    }
}
