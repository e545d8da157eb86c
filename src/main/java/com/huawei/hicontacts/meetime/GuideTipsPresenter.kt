/*
 * Shows one-time guide bubbles over a contacts ListView, each anchored to a fully visible
 * video-call, SMS or policy view inside the list's rows. A pre-draw listener on the list runs
 * before every frame. It first moves a showing bubble onto a re-created anchor view, then
 * debounces through the Handler so that showGuideTips runs only 300 ms after the last draw.
 * showGuideTips picks the first still-unseen tip in a fixed order (fast call, fast SMS, then
 * public name), records it as seen and shows it in the single BubblePopupWindow.
 * mShowingAnchorView and mShowingTipsType track the bubble that is showing, with ACCOUNT_SETTINGS
 * meaning none; the dismiss listener resets them and schedules the next attempt.
 */
package com.huawei.hicontacts.meetime

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver.OnPreDrawListener
import android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE
import android.widget.ListView
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ActivityHelper
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.GuideTipsType.ACCOUNT_SETTINGS
import com.huawei.hicontacts.meetime.GuideTipsType.FAST_CALL
import com.huawei.hicontacts.meetime.GuideTipsType.FAST_SMS
import com.huawei.hicontacts.meetime.GuideTipsType.PUBLIC_NAME
import com.huawei.hicontacts.meetime.hicontacts.HiContactListItemView
import com.huawei.hicontacts.meetime.profile.DeviceListAdapter
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.hiuikit.widget.BubblePopupWindow
import com.huawei.hicontacts.widget.ListViewNoScroll

/**
 * Guide Tips Presenter
 *
 */
class GuideTipsPresenter(val mContext: Context, val mListView: ListView) {
    /**
     * The view the bubble currently points at. It is compared by identity to detect when the list
     * has re-created the row that holds the anchor.
     */
    private var mShowingAnchorView: View? = null
    /**
     * ACCOUNT_SETTINGS doubles as the marker for no tip showing, because no show path in this
     * class ever sets it. checkExitTips skips its work while this holds that value.
     */
    private var mShowingTipsType = ACCOUNT_SETTINGS
    /**
     * Set by stop and cleared by start. It starts false, so tips can appear without start being
     * called. Only showGuideTips reads it.
     */
    private var mIsStopped: Boolean = false
    /**
     * Last AbsListView scroll state passed to setListScrollState. It starts at 0, which is
     * SCROLL_STATE_IDLE; any other value blocks both showing tips and following anchors.
     */
    private var mListScrollState: Int = 0
    fun start() {
        Log.info("GuideTipsPresenter", "start")
        mIsStopped = false
    }

    /**
     * The flag is set before dismissing because dismissal fires the dismiss listener, which
     * schedules another attempt. That attempt then returns early since mIsStopped is already true.
     */
    fun stop() {
        Log.info("GuideTipsPresenter", "stop")
        mIsStopped = true
        if (mTipsPopupWindow.isShowing) {
            mTipsPopupWindow.dismiss()
        }
    }

    /**
     * Unlike stop, this leaves tips enabled, so the attempt rescheduled by the dismiss listener
     * may show the next unseen tip about 300 ms later.
     */
    fun dismiss() {
        Log.info("GuideTipsPresenter", "dismiss")
        if (mTipsPopupWindow.isShowing) {
            mTipsPopupWindow.dismiss()
        }
    }

    /**
     * The owner must forward the list's scroll-state changes here; while the stored value is not
     * idle, no tip is shown or moved.
     */
    fun setListScrollState(scrollState: Int) {
        mListScrollState = scrollState
    }

    /**
     * Bound to the looper of the thread that constructs the presenter. Only MSG_SHOW_GUIDE_TIPS is
     * acted on, and any other message code is ignored.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_GUIDE_TIPS -> showGuideTips()
                else -> {
                }
            }
        }
    }

    /**
     * Runs before each draw of the list's view tree, and returning true lets the draw go ahead.
     * Every frame pushes the pending show attempt back by SHOW_GUIDE_TIPS_DELAY.
     */
    private val mPreDrawListener = OnPreDrawListener {
        checkExitTips()
        showGuideTipsDelay()
        true
    }

    private val mTipsPopupWindow: BubblePopupWindow = BubblePopupWindow(mContext)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below mPreDrawListener and mTipsPopupWindow, which it uses.
     */
    init {
        mListView.viewTreeObserver.addOnPreDrawListener(mPreDrawListener)
        mTipsPopupWindow.setOnDismissListener {
            // Restart, then waiting for layout changed.
            showGuideTipsDelay()
            mShowingAnchorView = null
            mShowingTipsType = ACCOUNT_SETTINGS
        }
    }

    /**
     * Scans the nested list's current child rows from top to bottom. It returns the first
     * videoCall view (for FAST_CALL) or smsSend view (for any other type) that is VISIBLE and
     * fully on screen.
     */
    private fun getVisibleView(listView: ListView, type: GuideTipsType): View? {
        val viewId: Int = if (type == FAST_CALL) {
            R.id.videoCall
        } else {
            R.id.smsSend
        }
        val total = listView.childCount
        for (i in 0 until total) {
            val childView = listView.getChildAt(i)
            val targetView = childView.findViewById<View>(viewId)
            if (targetView != null && targetView.visibility == View.VISIBLE && isViewShown(targetView)) {
                return targetView
            }
        }
        return null
    }

    /**
     * Single-row variant that looks up hicall_video_button for FAST_CALL and hicall_sms_button
     * otherwise, accepting the view only when isViewShown passes.
     */
    private fun getVisibleView(parentView: View, type: GuideTipsType): View? {
        val viewId: Int = if (type == FAST_CALL) {
            R.id.hicall_video_button
        } else {
            R.id.hicall_sms_button
        }
        val callButtonView = parentView.findViewById<View>(viewId)
        if (callButtonView != null && isViewShown(callButtonView)) {
            return callButtonView
        }
        return null
    }

    /**
     * Keeps a showing bubble attached when rows are re-laid out. It finds the anchor again for the
     * current type and, if a different view instance now holds it, moves the popup there. If no
     * anchor is found, the bubble stays where it is.
     */
    private fun checkExitTips() {
        if (mListScrollState != SCROLL_STATE_IDLE) {
            return
        }

        if (mShowingTipsType == ACCOUNT_SETTINGS) {
            return
        }

        // Follow the anchor view if the list items have been re-laid out.
        if (mTipsPopupWindow.isShowing && mShowingAnchorView != null) {
            var anchorView = if (mShowingTipsType === PUBLIC_NAME) null else getAnchorViewForTips(mShowingTipsType)
            if (anchorView != null && anchorView !== mShowingAnchorView) {
                Log.info("GuideTipsPresenter", "checkExitTips, anchor view changed,update")
                mTipsPopupWindow.update(anchorView)
                mShowingAnchorView = anchorView
            }
            // A public-name tip anchors on the policy view, so it skips the generic anchor above
            // and only follows the policy view.
            if (mShowingTipsType === PUBLIC_NAME) {
                anchorView = getPublicNameAnchorView(mShowingTipsType)
                if (null != anchorView && anchorView !== mShowingAnchorView) {
                    Log.info("GuideTipsPresenter", "checkExitTips, publicNameAnchorView view changed,update")
                    mTipsPopupWindow.update(anchorView)
                    mShowingAnchorView = anchorView
                }
            }
        }
    }

    /**
     * Walks the outer list's children until one of them yields an anchor. Nested ListViewNoScroll
     * children go through the ListView overload, which searches their own rows.
     */
    private fun getAnchorViewForTips(type: GuideTipsType): View? {
        val total = mListView.childCount
        var anchorView: View? = null
        var i = 0
        while (i < total && anchorView == null) {
            val childView = mListView.getChildAt(i)
            anchorView = if (childView is ListViewNoScroll) {
                getVisibleView(childView, type)
            } else if (childView is HiContactListItemView) {
                getVisibleView(childView, type)
            } else {
                null
            }
            i++
        }
        return anchorView
    }

    /**
     * ACCOUNT_SETTINGS falls through to the else branch.
     */
    private fun getContentResId(type: GuideTipsType): Int {
        return when (type) {
            FAST_CALL -> R.string.guide_hicall_third
            FAST_SMS -> R.string.guide_hicall_five
            PUBLIC_NAME -> R.string.guide_hicall_public_name
            else -> R.string.guide_hicall_second
        }
    }

    /**
     * sharedDeviceIndex is passed straight to getChildAt, so it selects among the children
     * currently attached. An index outside that range gives a null child and therefore a null
     * result.
     */
    private fun getPublicNameVisibleView(listView: ListView, type: GuideTipsType, sharedDeviceIndex: Int): View? {
        Log.info("GuideTipsPresenter", String.format("getPublicNameVisibleView,%s", type))
        var anchorView: View? = null
        if (sharedDeviceIndex == ListView.INVALID_POSITION) {
            return null
        }
        val targetViewGroup: View? = listView.getChildAt(sharedDeviceIndex)
        val targetView = targetViewGroup?.findViewById<View>(R.id.policy)
        if (targetView != null && targetView.visibility == View.VISIBLE && isViewShown(targetView)) {
            anchorView = targetView
        }
        return anchorView
    }

    /**
     * Returns the policy view from the first nested ListViewNoScroll whose adapter is a
     * DeviceListAdapter and whose first shared-device row shows that view fully. All other
     * children are skipped.
     */
    private fun getPublicNameAnchorView(type: GuideTipsType): View? {
        val childList = mListView.childCount
        var anchorView: View? = null
        for (i in 0 until childList) {
            val childView = mListView.getChildAt(i)
            if (childView is ListViewNoScroll) {
                val listAdapter = childView.adapter
                if (listAdapter is DeviceListAdapter) {
                    val sharedDeviceIndex = listAdapter.firstSharedDeviceIndex
                    anchorView = getPublicNameVisibleView(childView, type, sharedDeviceIndex)
                }
            }
            if (anchorView != null) {
                break
            }
        }
        Log.info("GuideTipsPresenter", String.format("getPublicNameAnchorView,%s", type))
        return anchorView
    }

    /**
     * Tests whether the view is fully visible vertically. getGlobalVisibleRect returns false when
     * nothing is visible; otherwise the clipped height must equal the view's height. Example: a
     * 120 px view whose visible rect spans 900 to 960 gives 60, so it does not count as shown.
     */
    private fun isViewShown(view: View): Boolean {
        val target = Rect()
        return if (!view.getGlobalVisibleRect(target)) {
            false
        } else {
            target.bottom - target.top == view.height
        }
    }

    private fun saveShownState(type: GuideTipsType) {
        when (type) {
            ACCOUNT_SETTINGS -> setAccountSettingTipsShown(mContext)
            FAST_CALL -> setFastCallTipsShown(mContext)
            FAST_SMS -> setFastSmsTipsShown(mContext)
            PUBLIC_NAME -> setPublicNameTipsShown(mContext)
        }
    }

    /**
     * The seen flag is saved before the popup is shown, so reaching this point marks the tip as
     * done. The activity-validity check applies only when mContext is an Activity.
     */
    private fun showCallOrSmsTips(type: GuideTipsType) {
        val anchorView = getAnchorViewForTips(type)
        if (anchorView != null) {
            if (mContext is Activity && !ActivityHelper.isActivityValid(mContext as Activity)) {
                Log.warn("GuideTipsPresenter", "Activity is invalid.")
                return
            }
            Log.info("GuideTipsPresenter", String.format("showCallOrSmsTips,%s", type))
            saveShownState(type)
            mTipsPopupWindow.showBySelfAdaption(anchorView, Gravity.TOP, getContentResId(type), false)
            mShowingAnchorView = anchorView
            mShowingTipsType = type
        }
    }

    /**
     * Returns early when stopped, while the list is scrolling or while a bubble is already up. As
     * a result, each call shows at most one tip, and only one is ever visible at a time.
     */
    private fun showGuideTips() {
        if (mIsStopped) {
            return
        }
        if (mListScrollState != SCROLL_STATE_IDLE) {
            return
        }
        if (mTipsPopupWindow.isShowing) {
            return
        }

        // See fast call tips.
        if (isShowFastCallTips(mContext)) {
            showCallOrSmsTips(FAST_CALL)
            return
        }

        // See fast sms tips.
        if (isShowFastSmsTips(mContext)) {
            showCallOrSmsTips(FAST_SMS)
            return
        }

        // See public name tips.
        if (MeetimeFeatureManager.isSupportMessageFeatureOnly() && isShowPublicNameTips(mContext)) {
            showPublicNameTips(PUBLIC_NAME)
            return
        }

        // All shown, Remove pre-draw listener.
        if (!isShowGuideTips(mContext)) {
            // Until every flag, account settings included, is set, the listener stays registered
            // and retries on each draw.
            mListView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener)
        }
    }

    /**
     * Debounces show attempts: any pending attempt is dropped and a new one is queued. Example:
     * pre-draws at 0, 100 and 250 ms leave a single attempt that fires at 550 ms.
     */
    private fun showGuideTipsDelay() {
        if (mHandler.hasMessages(MSG_SHOW_GUIDE_TIPS)) {
            mHandler.removeMessages(MSG_SHOW_GUIDE_TIPS)
        }
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_TIPS, SHOW_GUIDE_TIPS_DELAY)
    }

    /**
     * Anchors the bubble below the policy view. It passes PUBLIC_NAME_TIPS_OFFSET_NUM for both
     * offset arguments, and the resolved string rather than its resource id.
     */
    private fun showPublicNameTips(type: GuideTipsType) {
        val anchorView = getPublicNameAnchorView(type)
        if (anchorView == null) {
            return
        }
        if (mContext is Activity && !ActivityHelper.isActivityValid(mContext as Activity)) {
            Log.warn("GuideTipsPresenter", "Activity is invalid.")
            return
        }
        saveShownState(type)
        mTipsPopupWindow.showBySelfAdaption(
            anchorView,
            Gravity.BOTTOM,
            PUBLIC_NAME_TIPS_OFFSET_NUM,
            PUBLIC_NAME_TIPS_OFFSET_NUM,
            mContext.getString(getContentResId(type)) )
        mShowingAnchorView = anchorView
        mShowingTipsType = type
    }

    companion object {
        /**
         * Milliseconds without a new draw that must pass before a show attempt runs.
         */
        private const val SHOW_GUIDE_TIPS_DELAY: Long = 300
        private const val MSG_SHOW_GUIDE_TIPS = 0
        private const val PUBLIC_NAME_TIPS_OFFSET_NUM = 0.3f
    }
}
