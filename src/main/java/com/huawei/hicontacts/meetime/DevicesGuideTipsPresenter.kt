/*
 * Shows a one-time bubble tip below the multiple-devices view once that view is fully visible,
 * then records in preferences that the tip was shown. The caller sets the view, and start and stop
 * follow the host's lifecycle. A global layout listener repeats the visibility check after layout,
 * and mIsStopped blocks new tips after stop.
 */
package com.huawei.hicontacts.meetime

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver

import com.huawei.base.utils.LogUtils
import com.huawei.hicontacts.R
import com.huawei.hiuikit.widget.BubblePopupWindow

class DevicesGuideTipsPresenter(val mContext: Context) {

    private val mTipsPopupWindow = BubblePopupWindow(mContext)
    private var mIsStopped = false
    private var mMultipleDevicesView: View? = null
    /**
     * The listener removes itself on every run, even when no tip is shown, so
     * showMultipleDevicesTips must be called again to retry. After showing the tip, it clears the
     * view so the tip cannot show twice.
     */
    private var mMultipleDevicesListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.i("DevicesGuideTipsPresenter", "showMultipleDevicesTips, onGlobalLayout")
                val view = mMultipleDevicesView ?: return
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!mTipsPopupWindow.isShowing && isViewShown(mMultipleDevicesView!!)) {
                    setTipsShown(mContext, "guide_tips_multiple_devices_manage")
                    mTipsPopupWindow.showBySelfAdaption(
                        mMultipleDevicesView,
                        Gravity.BOTTOM,
                        R.string.guide_multiple_devices_manage
                    )
                    mMultipleDevicesView = null
                }
            }
        }

    private fun isViewShown(view: View): Boolean {
        // The view is on the screen and completely visible
        val rect = Rect()
        // The view is fully visible when it is on screen and its visible height equals its height;
        // horizontal clipping is not checked.
        return view.getGlobalVisibleRect(rect) && rect.bottom - rect.top == view.height
    }

    private fun showGuideTips() {
        if (mIsStopped) {
            return
        }
        if (mTipsPopupWindow.isShowing) {
            return
        }

        if (mMultipleDevicesView != null && isShowMultipleDevicesManageTips(mContext)) {
            showMultipleDevicesTips()
        }
    }

    fun setMultipleDevicesView(view: View) {
        this.mMultipleDevicesView = view
    }

    /**
     * The view must be set first, since it is dereferenced with !!. Removing the listener before
     * adding it keeps a single registration, and a view that is already visible is checked at
     * once.
     */
    fun showMultipleDevicesTips() {
        mMultipleDevicesView!!.viewTreeObserver.removeOnGlobalLayoutListener(mMultipleDevicesListener)
        mMultipleDevicesView!!.viewTreeObserver.addOnGlobalLayoutListener(mMultipleDevicesListener)
        if (isViewShown(mMultipleDevicesView!!)) {
            mMultipleDevicesListener.onGlobalLayout()
        }
    }

    fun start() {
        LogUtils.i("DevicesGuideTipsPresenter", "start")
        mIsStopped = false
        showGuideTips()
    }

    fun stop() {
        LogUtils.i("DevicesGuideTipsPresenter", "stop")
        mIsStopped = true
        if (mTipsPopupWindow.isShowing) {
            mTipsPopupWindow.dismissAnyway()
        }
        mMultipleDevicesView?.run {
            viewTreeObserver.removeOnGlobalLayoutListener(mMultipleDevicesListener)
        }
    }

}
