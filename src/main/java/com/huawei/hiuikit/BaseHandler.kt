/*
 * Delivers window-inset change messages to the owning activity when it implements BaseWindow. The
 * activity is held only through a weak reference, so a queued message does not keep it alive.
 */
package com.huawei.hiuikit

import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.SystemPropertiesUtil
import com.huawei.meetime.vendor.constant.Constants
import java.lang.ref.WeakReference

/**
 * BaseHandler
 */
class BaseHandler : Handler {
    /**
     * IS_CURVED_SIDE is read once when the class loads and is true when the curved-side system
     * property is non-empty.
     */
    companion object {
        /**
         * MSG_WHAT_WINDOW_INSETS_CHANGE
         */
        const val MSG_WHAT_WINDOW_INSETS_CHANGE = 1000

        /**
         * DELAY_TIME_WINDOW_INSETS_CHANGE
         */
        const val DELAY_TIME_WINDOW_INSETS_CHANGE = 10L

        /**
         * IS_CURVED_SIDE
         */
        val IS_CURVED_SIDE =
            !TextUtils.isEmpty(SystemPropertiesUtil.get(Constants.CONFIG_CURVED_SIDE_DISP))
    }

    /**
     * mWeakRef
     */
    private val mWeakRef: WeakReference<FragmentActivity>

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread.
     */
    constructor(activity: FragmentActivity) : super() {
        mWeakRef = WeakReference(activity)
    }

    /**
     * handleMessage
     *
     * @param msg msg
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = mWeakRef.get()
        // A collected activity yields null, which is not equal to false, so cleared or finishing
        // activities and other message codes are ignored. A non-Rect obj arrives as null.
        if (activity?.isFinishing == false && msg.what == MSG_WHAT_WINDOW_INSETS_CHANGE) {
            val windowActivity: BaseWindow? = activity as? BaseWindow
            if (windowActivity != null) {
                windowActivity.onWindowInsetsChange(msg.obj as? Rect)
            }
        }
    }
}
