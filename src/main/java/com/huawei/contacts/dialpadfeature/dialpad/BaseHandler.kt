/*
 * Passes window-inset changes to an activity without keeping the activity alive. handleMessage
 * resolves the weak reference and drops the message if the activity is gone or invalid. For a
 * MSG_WHAT_WINDOW_INSETS_CHANGE message, it hands the message's Rect to the activity if the
 * activity implements BaseWindow.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.graphics.Rect
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.standardlib.util.ActivityHelper
import java.lang.ref.WeakReference

class BaseHandler(activity: FragmentActivity) : Handler() {
    /**
     * The reference is weak, so queued messages do not keep the activity from being garbage
     * collected.
     */
    private val mWeakRef: WeakReference<FragmentActivity> = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = mWeakRef.get()
        if (!ActivityHelper.isActivityValid(activity)) {
            // activity no longer valid, do nothing.
            return
        }
        if (msg.what == MSG_WHAT_WINDOW_INSETS_CHANGE) {
            val windowObserver = if (activity is BaseWindow) activity else null
            windowObserver?.onWindowInsetsChange(msg.obj as? Rect)
        } else {
            LogUtils.warn("BaseActivity", "unknown message.")
        }
    }

    companion object {
        const val MSG_WHAT_WINDOW_INSETS_CHANGE = 1000
        const val DELAY_TIME_WINDOW_INSETS_CHANGE = 10L
    }
}
