/*
 * Shows one-time guide bubbles next to screen elements, using a single shared BubblePopupWindow
 * and persisted flags or counters that record which tips have already appeared. Callers register
 * anchor views through the set methods, then call start; showGuideTips walks every registered
 * anchor in a fixed priority order and, for each tip whose stored state still allows it, either
 * shows it at once or waits for a later layout pass through a global layout listener. When the
 * popup is dismissed, the presenter schedules another pass 300 ms later, so pending tips appear
 * one after another. stop sets a flag that blocks further passes, dismisses the popup and unhooks
 * the layout listeners. The top-level functions read and write the stored flags and counters that
 * decide whether each tip is still due.
 */
package com.huawei.hiuikit.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.utils.LogUtils
import com.huawei.hiuikit.R
import com.huawei.base.utils.ActivityHelper
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils

/**
 * Manage tips for new users and features
 */
public class GuideTipsPresenter(private val mContext: Context) {
    /**
     * The one popup every tip is drawn in, so the isShowing checks below are what keep tips from
     * opening over each other. It is created in the init block and is not null after construction.
     */
    private var mTipsPopupWindow: BubblePopupWindow? = null
    private var mAccountSettingView: View? = null
    private var mPictureSelectView: RecyclerView? = null
    private var mEditPictureView: RecyclerView? = null
    /**
     * View id looked up inside the first child row of mEditPictureView to find the exact anchor
     * for the edit-picture tip.
     */
    private var mFirstPictureViewId: Int? = null
    private var mStealthView: View? = null
    private var mPublishPolicyView: View? = null
    private var mPublishPolicyListView: RecyclerView? = null
    /**
     * View id looked up inside the first child row of mPublishPolicyListView to find the anchor
     * for the publish-policy-list tip.
     */
    private var mFirstPublishPolicyId: Int? = null
    private var mFloatWindowView: View? = null
    private var mFloatCameraView: View? = null
    private var mBgChangeView: View? = null
    private var mStatusPublishView: View? = null
    private var mHiCallTipBaseView: View? = null
    private var mBurningView: View? = null
    private var mIntercomView: View? = null
    private var mGroupSpaceView: View? = null
    private var mGroupSlideView: View? = null
    private var mStoryCreateView: ImageView? = null
    private var mMenuButtonTipsView: View? = null
    /**
     * Passed to setType for the stealth tip; the stealth listener shows nothing while this is 0 or
     * negative.
     */
    private var mStealthType = 0
    /**
     * Shared vertical offset: setBurningView and setIntercomView both write it, so whichever was
     * called last decides the offset both tips use.
     */
    private var mGuideTipsOffsetY = 0
    /**
     * Vertical offset used only by the group space tip.
     */
    private var mGuideSpaceTipsOffsetY = 0
    /**
     * While true, showGuideTips returns at once; stop sets it and start clears it.
     */
    private var mIsStopped = false
    /**
     * Runs after each popup dismissal, following the scheduled next pass; it is supplied through
     * setStealthView.
     */
    private var mRunnable: Runnable? = null
    /**
     * Set through setHiCallVideoRingtoneTipView. A value of 1 forces the HiCall tip to show
     * without checking its stored count, and only a value of 0 increments that count when the tip
     * is shown.
     */
    private var mTipIndex = 0
    /**
     * Shared tip text: setHiCallVideoRingtoneTipView and setMenuButtonTipsView both write it, so
     * the last setter called decides the text for both tips.
     */
    private var mTipContent = ""
    /**
     * Passed to the popup only by the menu button tip; its default of 4 applies until
     * setMenuButtonTipsView runs.
     */
    private var mTipMaxColumnCount = 4
    /**
     * Compared against the stored menu-button bits by isMenuButtonTipsShown to decide whether the
     * menu button tip is still due.
     */
    private var mMenuButtonTipsBitFlag = 0

    /**
     * Handler() with no arguments binds to the Looper of the constructing thread, so the presenter
     * must be created on a thread that has one, normally the main thread. Delayed passes then run
     * on that same thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SHOW_GUIDE_TIPS) {
                showGuideTips()
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The listener
     * properties declared further down are therefore still unassigned while this block runs, so
     * nothing here may call a show method directly.
     */
    init {
        initTipsPopupWindow()
        // Each dismissal, whether the user closes the tip or stop calls dismissAnyway, schedules a
        // new pass so the next pending tip can appear. The restore runnable runs immediately
        // afterwards.
        mTipsPopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            showGuideTipsDelay()
            if (mRunnable != null) {
                mRunnable!!.run()
            }
        })
    }

    /**
     * Runs one pass over all registered anchors. Each tip that is registered and still due
     * triggers its show method. Most of those methods, or their listeners, return early once the
     * popup is showing, so the earlier checks in this method effectively have priority. Tips that
     * could not show remain registered and are retried on the next pass after a dismissal.
     */
    private fun showGuideTips() {
        if (mIsStopped) {
            return
        }
        // A tip is already on screen; its dismissal will schedule another pass, so there is
        // nothing to do now.
        if (mTipsPopupWindow!!.isShowing) {
            return
        }
        if (mAccountSettingView != null && isShowTips(mContext, "guide_tips_account_setting_shown")) {
            showAccountSettingTips()
        }
        if (mPictureSelectView != null && isShowTips(mContext, "guide_tips_picture_select_shown")) {
            showPictureSelectTips()
        }
        if (mPublishPolicyView != null && isShowTips(mContext, "guide_tips_publish_policy_shown")) {
            showPublishPolicyTips()
        }
        if (mPublishPolicyListView != null && isShowTips(mContext, "guide_tips_publish_policy_list_shown")) {
            showPublishPolicyListTips()
        }
        if (mEditPictureView != null && isShowTips(mContext, "guide_tips_edit_picture_shown")) {
            showEditPictureTips()
        }
        // The stealth tip is also attempted when the stored stealth showing status is non-zero,
        // even if its shown flag is already set.
        if (mStealthView != null
            && (isShowTips(mContext, "guide_tips_stealth_shown") || getStealthTipsShowStatus(mContext) != 0)) {
            showStealthTips()
        }
        if (mFloatWindowView != null && isShowTips(mContext, "guide_tips_float_window_shown")) {
            showFloatWindowTips()
        }
        // The float camera tip is gated by the same stored key as the float window tip, so showing
        // either one marks both as shown.
        if (mFloatCameraView != null && isShowTips(mContext, "guide_tips_float_window_shown")) {
            showFloatCameraTips()
        }
        // A tip index of 1 bypasses the stored counter; otherwise the tip is due while its count
        // is below MAX_SHOW_TIPS.
        if (mHiCallTipBaseView != null && (mTipIndex == 1 || isShowHicallVideoRingtoneTips(mContext))) {
            showHiCallVideoRingtoneTips()
        }
        // These two tips use counters instead of booleans and are allowed up to MAX_SHOW_TIPS
        // showings each.
        if (mStatusPublishView != null && isShowTipsAgain(mContext, "guide_tips_status_publish_tip_shown")) {
            showStatusPublishTips()
        }
        if (mBgChangeView != null && isShowTipsAgain(mContext, "background_color_change")) {
            showBgChangeTips()
        }
        // Like the stealth tip, this is also attempted whenever the stored stealth showing status
        // is non-zero.
        if (mBurningView != null
            && (isShowTips(mContext, "guide_tips_burning_shown") || getStealthTipsShowStatus(mContext) != 0)) {
            showBurningTips()
        }
        // Unlike the other checks, isShowIntercomTips returns the stored boolean itself rather
        // than its negation.
        if (mIntercomView != null && isShowIntercomTips(mContext, "guide_tips_intercom_shown")) {
            showIntercomTips()
        }
        if (mGroupSpaceView != null && isShowTips(mContext, "guide_tips_group_space")) {
            showGroupSpaceTips()
        }
        // Also attempted while the stored group-slide guidance status is true, even if the group
        // slide flag is already set.
        if (mGroupSlideView != null
            && (isShowTips(mContext, "guide_tips_group_slide") || getGroupSlideGuidanceShowStatus(mContext))) {
            showGroupSlideTips()
        }
        if (mStoryCreateView != null && isShowTips(mContext, "guide_tips_story_create_shown")) {
            showStoryCreateTips()
        }
        // With the stored bits at 0 and a flag of 1, (0 and 1) = 0 differs from 1, so the tip is
        // due.
        if (mMenuButtonTipsView != null && isMenuButtonTipsShown(mContext, mMenuButtonTipsBitFlag)) {
            showMenuButtonTips()
        }
    }

    /**
     * Removing any queued message first means a burst of dismissals leads to a single pass 300 ms
     * after the last one, not several.
     */
    private fun showGuideTipsDelay() {
        if (mHandler.hasMessages(MSG_SHOW_GUIDE_TIPS)) {
            mHandler.removeMessages(MSG_SHOW_GUIDE_TIPS)
        }
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_TIPS, SHOW_GUIDE_TIPS_DELAY)
    }

    /**
     * True only when the view is at least partly on screen and its visible height equals its full
     * height, so a view clipped at the top or bottom does not count. Example: a 120 px tall view
     * whose visible rect spans 900 to 1000 gives 100, which is not 120, so the result is false.
     */
    private fun isViewShown(view: View): Boolean {
        val rect = Rect()
        return view.getGlobalVisibleRect(rect) && rect.bottom - rect.top == view.height
    }

    /**
     * Get the context
     *
     * @return the context
     */
    public fun getMContext(): Context {
        return mContext
    }

    /**
     * initialize mTipsPopupWindow
     */
    public fun initTipsPopupWindow() {
        // Replaces the popup object. The dismiss listener and click listeners attached to the
        // previous popup are not carried over to the new one.
        mTipsPopupWindow = BubblePopupWindow(mContext)
    }

    /**
     * Whether the FloatCameraView tips is shown.
     */
    public fun isFloatCameraViewShown(context: Context): Boolean {
        // True only when the float window key is still unset and the float camera anchor has
        // already been cleared, which happens when its listener shows the tip or when no anchor
        // was registered.
        return isShowTips(context, "guide_tips_float_window_shown") && mFloatCameraView == null
    }

    /**
     * Update the showing tips to the given view
     */
    public fun refreshLayout(view: View) {
        // Moves a visible popup to the given view, but only if that view is fully on screen
        // according to isViewShown.
        if (mTipsPopupWindow != null && mTipsPopupWindow!!.isShowing && isViewShown(view)) {
            LogUtils.info(TAG, "refreshLayout")
            mTipsPopupWindow!!.update(view)
        }
    }

    /**
     * Set AccountSetting tips
     */
    public fun setAccountSettingView(view: View) {
        mAccountSettingView = view
    }

    /**
     * Set background tips
     *
     * @param view background view
     */
    public fun setBgChangeView(view: View) {
        mBgChangeView = view
    }

    /**
     * Set click listener for burning tips
     */
    public fun setBurningTipsOnClick(click: BubblePopupWindow.BurningTipOnClick) {
        mTipsPopupWindow!!.setBurningTipClickListener(click)
    }

    /**
     * Set burning tips
     */
    public fun setBurningView(view: View, offsetY: Int) {
        // Overwrites the offset shared with the intercom tip.
        mBurningView = view
        mGuideTipsOffsetY = offsetY
    }

    /**
     * Set click listener for camera tips
     */
    public fun setCameraTipsOnclick(click: BubblePopupWindow.CameraTipOnClick) {
        mTipsPopupWindow!!.setCameraTipClickListener(click)
    }

    /**
     * Set EditPicture tips
     */
    public fun setEditPictureView(view: RecyclerView, id: Int) {
        mEditPictureView = view
        mFirstPictureViewId = id
    }

    /**
     * Set FloatCamera tips
     */
    public fun setFloatCameraView(view: View) {
        mFloatCameraView = view
    }

    /**
     * Set FloatWindow tips
     */
    public fun setFloatWindowView(view: View) {
        mFloatWindowView = view
    }

    /**
     * set GroupSlideGuidance click listener
     *
     * @param click click listener
     */
    public fun setGroupSlideGuidanceOnClick(click: BubblePopupWindow.GroupSlideGuidanceClick) {
        mTipsPopupWindow!!.setGroupSlideGuidanceClickListener(click)

    }

    /**
     * Set GroupSlide tips
     *
     * @param view view for the group slide tips
     */
    public fun setGroupSlideView(view: View) {
        mGroupSlideView = view
    }

    /**
     * Set GroupSpace tips
     */
    public fun setGroupSpaceView(view: View, offsetY: Int) {
        mGroupSpaceView = view
        mGuideSpaceTipsOffsetY = offsetY
    }

    /**
     * Set HiCall VideoRingtone tips
     */
    public fun setHiCallVideoRingtoneTipView(view: View, tipIndex: Int, tipContent: String) {
        // Registers the anchor without attempting a show; the tip appears on the next
        // showGuideTips pass.
        mHiCallTipBaseView = view
        mTipIndex = tipIndex
        mTipContent = tipContent
    }

    /**
     * Set Intercom tips
     */
    public fun setIntercomView(view: View, offsetY: Int) {
        // Overwrites the offset shared with the burning tip.
        mIntercomView = view
        mGuideTipsOffsetY = offsetY
    }

    /**
     * Set MenuButton tips
     */
    public fun setMenuButtonTipsView(view: View, tipContent: String, bitFlag: Int, columnCount: Int) {
        // Overwrites mTipContent, which the HiCall tip also reads.
        mMenuButtonTipsView = view
        mTipContent = tipContent
        mMenuButtonTipsBitFlag = bitFlag
        mTipMaxColumnCount = columnCount
    }

    /**
     * Set PictureSelect tips
     */
    public fun setPictureSelectView(view: RecyclerView) {
        mPictureSelectView = view
    }

    /**
     * Set PublishPolicyList tips
     */
    public fun setPublishPolicyListView(view: RecyclerView, id: Int) {
        mPublishPolicyListView = view
        mFirstPublishPolicyId = id
    }

    /**
     * Set PublishPolicy tips
     */
    public fun setPublishPolicyView(view: View) {
        mPublishPolicyView = view
    }

    /**
     * Set StatusPublish tips
     *
     * @param view contact view
     */
    public fun setStatusPublishView(view: View) {
        mStatusPublishView = view
    }

    /**
     * Set click listener for stealth tips
     */
    public fun setStealthTipsOnClick(click: BubblePopupWindow.StealthTipOnClick) {
        mTipsPopupWindow!!.setStealthTipClickListener(click)
    }

    /**
     * Set Stealth tips
     */
    public fun setStealthView(view: View, type: Int, restoreKeyboard: Runnable?) {
        // The runnable is kept after the stealth tip shows and runs after every later dismissal
        // too.
        mStealthType = type
        mStealthView = view
        mRunnable = restoreKeyboard
    }

    /**
     * Set StoryCreate tips
     *
     * @param view ImageView
     */
    public fun setStoryCreateView(view: ImageView) {
        mStoryCreateView = view
    }

    /**
     * Show AccountSetting tips
     */
    public fun showAccountSettingTips() {
        // Removing before adding ensures repeated calls leave at most one registration of this
        // listener on the observer.
        mAccountSettingView!!.viewTreeObserver.removeOnGlobalLayoutListener(mAccountSettingListener)
        mAccountSettingView!!.viewTreeObserver.addOnGlobalLayoutListener(mAccountSettingListener)
        if (isViewShown(mAccountSettingView!!)) {
            // If the view is already fully visible, another layout pass may never come, so the
            // listener is run directly instead of waiting.
            mAccountSettingListener.onGlobalLayout()
        }
    }

    // 文本模板提示
    public fun showBgChangeTips() {
        mBgChangeView!!.viewTreeObserver.removeOnGlobalLayoutListener(mTextTemplateTipsListener)
        mBgChangeView!!.viewTreeObserver.addOnGlobalLayoutListener(mTextTemplateTipsListener)
        if (isViewShown(mBgChangeView!!)) {
            mTextTemplateTipsListener.onGlobalLayout()
        }
    }

    /**
     * Show burning tips
     */
    public fun showBurningTips() {
        mBurningView!!.viewTreeObserver.removeOnGlobalLayoutListener(mBurningListener)
        mBurningView!!.viewTreeObserver.addOnGlobalLayoutListener(mBurningListener)
        if (isViewShown(mBurningView!!)) {
            mBurningListener.onGlobalLayout()
        }
    }

    /**
     * Show EditPicture tips
     */
    public fun showEditPictureTips() {
        mEditPictureView!!.viewTreeObserver.removeOnGlobalLayoutListener(mEditPictureListener)
        mEditPictureView!!.viewTreeObserver.addOnGlobalLayoutListener(mEditPictureListener)
        if (isViewShown(mEditPictureView!!)) {
            mEditPictureListener.onGlobalLayout()
        }
    }

    /**
     * Show FloatCameraTips
     */
    public fun showFloatCameraTips() {
        mFloatCameraView!!.viewTreeObserver.removeOnGlobalLayoutListener(mFloatCameraListener)
        mFloatCameraView!!.viewTreeObserver.addOnGlobalLayoutListener(mFloatCameraListener)
        if (isViewShown(mFloatCameraView!!)) {
            mFloatCameraListener.onGlobalLayout()
        }
    }

    /**
     * Show FloatWindow tips
     */
    public fun showFloatWindowTips() {
        // Re-checks the registration and stored flag because this method is public and can be
        // called outside showGuideTips.
        if (mFloatWindowView == null || !isShowTips(mContext, "guide_tips_float_window_shown")) {
            return
        }
        if (mTipsPopupWindow!!.isShowing) {
            return
        }
        // No layout listener is used here: if the view is not fully visible now, the tip waits for
        // a later showGuideTips pass.
        if (isViewShown(mFloatWindowView!!)) {
            setTipsShown(mContext, "guide_tips_float_window_shown")
            mTipsPopupWindow!!.showBySelfAdaption(mFloatWindowView, Gravity.TOP, R.string.guide_tips_float_window)
            // Clearing the anchor keeps later passes from trying this tip again during this
            // presenter's lifetime.
            mFloatWindowView = null
        }
    }

    /**
     * Show GroupSlide tips
     */
    public fun showGroupSlideTips() {
        mGroupSlideView!!.viewTreeObserver.removeOnGlobalLayoutListener(mGroupSlideListener)
        mGroupSlideView!!.viewTreeObserver.addOnGlobalLayoutListener(mGroupSlideListener)
        if (isViewShown(mGroupSlideView!!)) {
            mGroupSlideListener.onGlobalLayout()
        }
    }

    /**
     * Show GroupSpace tips
     */
    public fun showGroupSpaceTips() {
        mGroupSpaceView!!.viewTreeObserver.removeOnGlobalLayoutListener(mGroupSpaceListener)
        mGroupSpaceView!!.viewTreeObserver.addOnGlobalLayoutListener(mGroupSpaceListener)
        if (isViewShown(mGroupSpaceView!!)) {
            mGroupSpaceListener.onGlobalLayout()
        }
    }

    /**
     * Show HiCall VideoRingtone tips
     */
    public fun showHiCallVideoRingtoneTips() {
        mHiCallTipBaseView!!.viewTreeObserver.removeOnGlobalLayoutListener(mHiCallVideoRingtoneTipListener)
        mHiCallTipBaseView!!.viewTreeObserver.addOnGlobalLayoutListener(mHiCallVideoRingtoneTipListener)
        if (isViewShown(mHiCallTipBaseView!!)) {
            mHiCallVideoRingtoneTipListener.onGlobalLayout()
        }
    }

    /**
     * Show Intercom tips
     */
    public fun showIntercomTips() {
        mIntercomView!!.viewTreeObserver.removeOnGlobalLayoutListener(mIntercomListener)
        mIntercomView!!.viewTreeObserver.addOnGlobalLayoutListener(mIntercomListener)
        if (isViewShown(mIntercomView!!)) {
            mIntercomListener.onGlobalLayout()
        }
    }

    /**
     * Show MenuButton tips
     */
    public fun showMenuButtonTips() {
        LogUtils.info(TAG, "showMenuButtonTips Enter")
        if (mMenuButtonTipsView == null) {
            return
        }
        mMenuButtonTipsView!!.viewTreeObserver.removeOnGlobalLayoutListener(mMenuButtonTipsListener)
        mMenuButtonTipsView!!.viewTreeObserver.addOnGlobalLayoutListener(mMenuButtonTipsListener)
        if (isViewShown(mMenuButtonTipsView!!)) {
            mMenuButtonTipsListener.onGlobalLayout()
        }
    }

    /**
     * Show PictureSelect tips
     */
    public fun showPictureSelectTips() {
        mPictureSelectView!!.viewTreeObserver.removeOnGlobalLayoutListener(mPictureSelectListener)
        mPictureSelectView!!.viewTreeObserver.addOnGlobalLayoutListener(mPictureSelectListener)
        if (isViewShown(mPictureSelectView!!)) {
            mPictureSelectListener.onGlobalLayout()
        }
    }

    /**
     * Show PublishPolicyList tips
     */
    public fun showPublishPolicyListTips() {
        // Same guard pattern as showFloatWindowTips: registration and stored flag first, then the
        // popup must be free.
        if (mPublishPolicyListView == null || !isShowTips(mContext, "guide_tips_publish_policy_list_shown")) {
            return
        }
        if (mTipsPopupWindow!!.isShowing) {
            return
        }
        // The anchor is a child, found by the stored id, inside the first row of the list. The
        // tip therefore waits for a later pass until the list has at least one laid-out child.
        if (isViewShown(mPublishPolicyListView!!) && mFirstPublishPolicyId != null
            && mPublishPolicyListView!!.childCount > 0) {
            setTipsShown(mContext, "guide_tips_publish_policy_list_shown")
            // findViewById may return null if the first row lacks that id. In that case the flag
            // has already been written just above, before the anchor is known.
            val view = mPublishPolicyListView!!.getChildAt(0).findViewById<View>(mFirstPublishPolicyId!!)
            mTipsPopupWindow!!.showBySelfAdaption(view, Gravity.TOP, R.string.guide_tips_publish_policy_list)
            mPublishPolicyListView = null
        }
    }

    /**
     * Show PublishPolicy tips
     */
    public fun showPublishPolicyTips() {
        // Shown only on a pass where the view is already fully visible; there is no layout
        // listener for this tip.
        if (mPublishPolicyView == null || !isShowTips(mContext, "guide_tips_publish_policy_shown")) {
            return
        }
        if (mTipsPopupWindow!!.isShowing) {
            return
        }
        if (isViewShown(mPublishPolicyView!!)) {
            setTipsShown(mContext, "guide_tips_publish_policy_shown")
            mTipsPopupWindow!!.showBySelfAdaption(mPublishPolicyView, Gravity.TOP, R.string.guide_tips_publish_policy)
            mPublishPolicyView = null
        }
    }

    // 状态广播入口提示
    public fun showStatusPublishTips() {
        mStatusPublishView!!.viewTreeObserver.removeOnGlobalLayoutListener(mStatusPublishListener)
        mStatusPublishView!!.viewTreeObserver.addOnGlobalLayoutListener(mStatusPublishListener)
        if (isViewShown(mStatusPublishView!!)) {
            mStatusPublishListener.onGlobalLayout()
        }
    }

    /**
     * Show Stealth tips
     */
    public fun showStealthTips() {
        // Runs the listener only if the view is visible now and never registers it with the
        // observer, so a stealth view that is not yet on screen waits for the next showGuideTips
        // pass.
        if (isViewShown(mStealthView!!)) {
            mStealthListener.onGlobalLayout()
        }
    }

    /**
     * Show StoryCreate tips
     */
    public fun showStoryCreateTips() {
        // Same guard pattern as the other direct-show tips: registration and stored flag, then a
        // free popup, then full visibility.
        if (mStoryCreateView == null
                || !isShowTips(mContext, "guide_tips_story_create_shown")) {
            return
        }
        if (mTipsPopupWindow!!.isShowing) {
            return
        }
        if (isViewShown(mStoryCreateView!!)) {
            setTipsShown(mContext, "guide_tips_story_create_shown")
            mTipsPopupWindow!!.showBySelfAdaption(mStoryCreateView, Gravity.TOP, R.string.st_create_view_tips)
            mStoryCreateView = null
        }
    }

    /**
     * Start the logic of handing tips.
     */
    public fun start() {
        LogUtils.info(TAG, "start")
        // Clearing the flag before the pass matters, because showGuideTips returns immediately
        // while it is set.
        mIsStopped = false
        showGuideTips()
    }

    /**
     * Stop the logic of handing tips.
     */
    public fun stop() {
        // Setting the flag first means the pass scheduled by the dismiss listener below finds it
        // set and does nothing.
        LogUtils.info(TAG, "stop")
        mIsStopped = true
        // dismissAnyway triggers the dismiss listener, which queues a delayed pass and runs the
        // restore runnable.
        if (mTipsPopupWindow!!.isShowing) {
            mTipsPopupWindow!!.dismissAnyway()
        }
        // Only anchors that are still registered are unhooked. Anchors already cleared after
        // showing have had their listeners removed already.
        if (mAccountSettingView != null) {
            mAccountSettingView!!.viewTreeObserver.removeOnGlobalLayoutListener(mAccountSettingListener)
        }
        if (mPictureSelectView != null) {
            mPictureSelectView!!.viewTreeObserver.removeOnGlobalLayoutListener(mPictureSelectListener)
        }
        if (mEditPictureView != null) {
            mEditPictureView!!.viewTreeObserver.removeOnGlobalLayoutListener(mEditPictureListener)
        }
        if (mStealthView != null) {
            mStealthView!!.viewTreeObserver.removeOnGlobalLayoutListener(mStealthListener)
        }
        if (mFloatCameraView != null) {
            mFloatCameraView!!.viewTreeObserver.removeOnGlobalLayoutListener(mFloatCameraListener)
        }
        if (mHiCallTipBaseView != null) {
            mHiCallTipBaseView!!.viewTreeObserver.removeOnGlobalLayoutListener(mHiCallVideoRingtoneTipListener)
        }
        if (mBgChangeView != null) {
            mBgChangeView!!.viewTreeObserver.removeOnGlobalLayoutListener(mTextTemplateTipsListener)
        }
        if (mStatusPublishView != null) {
            mStatusPublishView!!.viewTreeObserver.removeOnGlobalLayoutListener(mStatusPublishListener)
        }
        if (mBurningView != null) {
            mBurningView!!.viewTreeObserver.removeOnGlobalLayoutListener(mBurningListener)
        }
        if (mIntercomView != null) {
            mIntercomView!!.viewTreeObserver.removeOnGlobalLayoutListener(mIntercomListener)
        }
        if (mGroupSpaceView != null) {
            mGroupSpaceView!!.viewTreeObserver.removeOnGlobalLayoutListener(mGroupSpaceListener)
        }
        if (mGroupSlideView != null) {
            mGroupSlideView!!.viewTreeObserver.removeOnGlobalLayoutListener(mGroupSlideListener)
        }
        if (mMenuButtonTipsView != null) {
            mMenuButtonTipsView!!.viewTreeObserver.removeOnGlobalLayoutListener(mMenuButtonTipsListener)
        }
    }

    /**
     * One-shot listener: it unregisters itself before checking, so if the popup is busy or the
     * view is clipped, the account tip waits for the next showGuideTips pass rather than retrying
     * on every layout.
     */
    private val mAccountSettingListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showAccountSettingTips, onGlobalLayout")
                if (mAccountSettingView == null) {
                    return
                }
                // Removing this listener before showing also keeps a layout triggered by the popup
                // itself from calling it again.
                mAccountSettingView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mAccountSettingView!!)) {
                    setTipsShown(mContext, "guide_tips_account_setting_shown")
                    mTipsPopupWindow!!.showBySelfAdaption(
                        mAccountSettingView, Gravity.BOTTOM, R.string.guide_tips_account_setting)
                    // After the flag is stored and the anchor cleared, the null check above makes
                    // any stray callback do nothing.
                    mAccountSettingView = null
                }
            }
        }

    private val mPictureSelectListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showPictureSelectTips, onGlobalLayout")
                if (mPictureSelectView == null) {
                    return
                }
                mPictureSelectView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mPictureSelectView!!)) {
                    // At least two laid-out children are needed before the first one is used as
                    // the anchor. With fewer, the listener re-registers itself and tries again on
                    // the next layout pass.
                    if (mPictureSelectView!!.childCount >= 2) {
                        val view = mPictureSelectView!!.getChildAt(0)
                        setTipsShown(mContext, "guide_tips_picture_select_shown")
                        mTipsPopupWindow!!.setType(1)
                        mTipsPopupWindow!!.showCustomBySelfAdaption(view, Gravity.TOP)
                        mPictureSelectView = null
                    } else {
                        // This re-registration happens only when the popup was free and the list
                        // was fully visible; otherwise the listener stays removed until the next
                        // pass.
                        mPictureSelectView!!.viewTreeObserver.addOnGlobalLayoutListener(this)
                    }
                }
            }
        }

    private val mEditPictureListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showEditPictureTips, onGlobalLayout")
                if (mEditPictureView == null) {
                    return
                }
                mEditPictureView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Needs a free popup, a fully visible list and a known child id. If any of these
                // is missing, the listener is not re-added.
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mEditPictureView!!) && mFirstPictureViewId != null) {
                    if (mEditPictureView!!.childCount >= 2) {
                        setTipsShown(mContext, "guide_tips_edit_picture_shown")
                        // The anchor is the view with the stored id inside the first row, not the
                        // row itself.
                        val view = mEditPictureView!!.getChildAt(0).findViewById<View>(mFirstPictureViewId!!)
                        mTipsPopupWindow!!.showBySelfAdaption(
                            view, Gravity.TOP, R.string.guide_tips_edit_picture
                        )
                        mEditPictureView = null
                    } else {
                        mEditPictureView!!.viewTreeObserver.addOnGlobalLayoutListener(this)
                    }
                }
            }
        }

    private val mFloatCameraListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showFloatCameraTips, onGlobalLayout")
                if (mFloatCameraView == null) {
                    return
                }
                // Unlike the one-shot listeners, this one stays registered until it succeeds, so
                // it retries on every layout while the popup is busy or the view is clipped.
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mFloatCameraView!!)) {
                    setTipsShown(mContext, "guide_tips_float_window_shown")
                    mTipsPopupWindow!!.setType(4)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mFloatCameraView, Gravity.TOP)
                    // Unregistered only after a successful show, and before the reference is
                    // cleared, because the observer is reached through the view.
                    mFloatCameraView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mFloatCameraView = null
                }
            }
        }

    private val mStealthListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showStealthTips, onGlobalLayout")
                if (mStealthView == null) {
                    return
                }
                // No isShowing check here; it depends only on visibility and a positive stealth
                // type. It stays registered until it succeeds.
                if (isViewShown(mStealthView!!) && mStealthType > 0) {
                    setTipsShown(mContext, "guide_tips_stealth_shown")
                    // The popup type comes from the caller's stealth type rather than a fixed
                    // value.
                    mTipsPopupWindow!!.setType(mStealthType)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mStealthView, Gravity.TOP)
                    mStealthView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mStealthView = null
                }
            }
        }

    private val mBurningListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showBurningTips, onGlobalLayout")
                if (mBurningView == null) {
                    LogUtils.warn(TAG, "showBurningTips:mBurningView is null.")
                    return
                }
                // Like the float camera listener, this stays registered until it succeeds. It uses
                // the offset shared with the intercom tip.
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mBurningView!!)) {
                    setTipsShown(mContext, "guide_tips_burning_shown")
                    mTipsPopupWindow!!.setType(6)
                    // The offset is set on the shared popup before showing and stays there for any
                    // later tip that does not set its own.
                    mTipsPopupWindow!!.setOffsetY(mGuideTipsOffsetY)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mBurningView, Gravity.TOP)
                    mBurningView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mBurningView = null
                }
            }
        }

    private val mIntercomListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showIntercomTips, onGlobalLayout")
                if (mIntercomView == null) {
                    LogUtils.warn(TAG, "showIntercomTips:mIntercomView is null.")
                    return
                }
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mIntercomView!!)) {
                    // Writes the intercom key as true, which is the same value isShowIntercomTips
                    // treats as due.
                    setIntercomTipsShown(mContext, "guide_tips_intercom_shown", true)
                    mTipsPopupWindow!!.setType(9)
                    mTipsPopupWindow!!.setOffsetY(mGuideTipsOffsetY)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mIntercomView, Gravity.BOTTOM)
                    mIntercomView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mIntercomView = null
                }
            }
        }

    private val mGroupSpaceListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showGroupSpaceViewTips, onGlobalLayout")
                if (mGroupSpaceView == null) {
                    return
                }
                // No isShowing check here; it depends only on full visibility and stays registered
                // until it succeeds.
                if (isViewShown(mGroupSpaceView!!)) {
                    setTipsShown(mContext, "guide_tips_group_space")
                    mTipsPopupWindow!!.setType(7)
                    mTipsPopupWindow!!.setOffsetY(mGuideSpaceTipsOffsetY)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mGroupSpaceView, Gravity.BOTTOM)
                    mGroupSpaceView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mGroupSpaceView = null
                }
            }
        }

    private val mGroupSlideListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "showGroupSlideViewTips, onGlobalLayout")
                if (mGroupSlideView == null) {
                    return
                }
                // No isShowing check here either; it shows a full-screen view anchored on the
                // registered view once that view is fully visible.
                if (isViewShown(mGroupSlideView!!)) {
                    setTipsShown(mContext, "guide_tips_group_slide")
                    mTipsPopupWindow!!.setType(8)
                    mTipsPopupWindow!!.showFullScreenView(mGroupSlideView)
                    mGroupSlideView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mGroupSlideView = null
                }
            }
        }

    // 文本模板提示监听
    private val mTextTemplateTipsListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // One-shot like the account listener: it removes itself before checking, so a
                // failed attempt waits for the next showGuideTips pass.
                if (mBgChangeView == null) {
                    LogUtils.info(TAG, "mBgChangeView is null")
                    return
                }
                mBgChangeView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mBgChangeView!!)) {
                    // Increments the counter instead of setting a flag, so isShowTipsAgain allows
                    // this tip MAX_SHOW_TIPS times in total, for example after counts 0, 1 and 2.
                    setTipsShownCount(mContext, "background_color_change")
                    mTipsPopupWindow!!.showBySelfAdaption(mBgChangeView, Gravity.BOTTOM, R.string.st_edit_story_tip_background_color_change)
                    mBgChangeView = null
                }
            }
        }

    // 状态广播入口提示监听
    private val mStatusPublishListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "show text bg tips, onGlobalLayout")
                if (mStatusPublishView == null) {
                    return
                }
                mStatusPublishView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mStatusPublishView!!)) {
                    // Same counter scheme as the background tip: the tip stops once this key
                    // reaches MAX_SHOW_TIPS.
                    setTipsShownCount(mContext, "guide_tips_status_publish_tip_shown")
                    mTipsPopupWindow!!.showBySelfAdaption(
                        mStatusPublishView, Gravity.TOP, R.string.st_edit_contact_tips)
                    mStatusPublishView = null
                }
            }
        }

    private val mHiCallVideoRingtoneTipListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "show hicall video ringtone tips, onGlobalLayout")
                if (mHiCallTipBaseView == null) {
                    return
                }
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mHiCallTipBaseView!!)) {
                    // Focus and outside-touch settings are applied to the shared popup and stay in
                    // effect for later tips that do not reset them.
                    mTipsPopupWindow!!.setFocusable(false)
                    mTipsPopupWindow!!.setOutsideTouchable(true)
                    // Only index 0 advances the stored counter. Index 1 neither counts nor is
                    // limited by the counter.
                    if (mTipIndex == 0) {
                        setTipsShownCount(mContext, "guide_tips_hicall_video_ringtone")
                    }
                    // The popup type is chosen by the tip index: 10 for index 0 and 11 for
                    // anything else.
                    mTipsPopupWindow!!.setType(if (mTipIndex == 0) 10 else 11)
                    mTipsPopupWindow!!.setTipContent(mTipContent)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mHiCallTipBaseView, Gravity.BOTTOM)
                    mHiCallTipBaseView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mHiCallTipBaseView = null
                }
            }
        }

    private val mMenuButtonTipsListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtils.info(TAG, "show menu button tips, onGlobalLayout")
                // Also guards against a null popup, which the other listeners assume is present.
                if (mMenuButtonTipsView == null || mTipsPopupWindow == null) {
                    return
                }
                if (!mTipsPopupWindow!!.isShowing && isViewShown(mMenuButtonTipsView!!)) {
                    mTipsPopupWindow!!.setFocusable(false)
                    mTipsPopupWindow!!.setOutsideTouchable(true)
                    mTipsPopupWindow!!.setType(14)
                    mTipsPopupWindow!!.setTipContent(mTipContent)
                    // Passes the column count from setMenuButtonTipsView, or the default of 4 if
                    // that was never called.
                    mTipsPopupWindow!!.setTipsMaxColumnCount(mTipMaxColumnCount)
                    mTipsPopupWindow!!.showCustomBySelfAdaption(mMenuButtonTipsView, Gravity.TOP)
                    mMenuButtonTipsView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mMenuButtonTipsView = null
                }
            }
        }

    /**
     * This TAG shadows the file-level TAG inside the class; both hold the same text.
     */
    companion object {
        private const val TAG = "GuideTipsPresenter"
        /**
         * Delay in milliseconds between a popup dismissal and the next showGuideTips pass.
         */
        private const val SHOW_GUIDE_TIPS_DELAY = 300L
        private const val MSG_SHOW_GUIDE_TIPS = 0
    }
}

private const val TAG = "GuideTipsPresenter"

private const val MIN_COUNT = 2

private const val MAX_SHOW_TIPS = 3

private const val BASE_INDEX = 0

/**
 * Bit 0 of the stored menu-button value, shifted by BASE_INDEX, which is 0, so it equals 1.
 */
const val BIT_TIP_AUDIO_EMOJI_SHOWN = 1 shl BASE_INDEX

/**
 * Values stored under the stealth showing key. Any value other than TIPS_STEALTH_NO_SHOWING_STATUS
 * makes showGuideTips attempt both the stealth tip and the burning tip.
 */
const val TIPS_STEALTH_NO_SHOWING_STATUS = 0

const val TIPS_STEALTH_SHOWING_STATUS = 1

const val TIPS_STEALTH_BURNING_SHOWING_STATUS = 2

private const val KEY_TIPS_MENU_BUTTON_SHOWN = "guide_tips_menu_button_shown"

private const val KEY_TIPS_BURNING_SHOWN = "guide_tips_burning_shown"

private const val KEY_TIPS_ACCOUNT_SETTING_SHOWN = "guide_tips_account_setting_shown"

private const val KEY_TIPS_PICTURE_SELECT_SHOWN = "guide_tips_picture_select_shown"

private const val KEY_TIPS_PUBLISH_POLICY_SHOWN = "guide_tips_publish_policy_shown"

private const val KEY_TIPS_PUBLISH_POLICY_LIST_SHOWN = "guide_tips_publish_policy_list_shown"

private const val KEY_TIPS_GROUP_SPACE = "guide_tips_group_space"

const val KEY_TIPS_INTERCOM_SHOWN = "guide_tips_intercom_shown"

private const val KEY_TIPS_STATUS_PUBLISH_TIP_SHOWN = "guide_tips_status_publish_tip_shown"

private const val KEY_BACKGROUND_COLOR_CHANGE_TIPS_SHOWN = "background_color_change"

private const val KEY_TIPS_STEALTH_SHOWN = "guide_tips_stealth_shown"

private const val KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING = "location_private_check_dialog_showing"

private const val KEY_TIPS_STEALTH_SHOWING = "guide_tips_stealth_showing"

private const val KEY_TIPS_FLOAT_WINDOW_SHOWN = "guide_tips_float_window_shown"

private const val KEY_TIPS_GROUP_SLIDE = "guide_tips_group_slide"

private const val KEY_TIPS_EDIT_PICTURE_SHOWN = "guide_tips_edit_picture_shown"

private const val KEY_GROUP_SLIDE_GUIDANCE_SHOWING = "group_slide_guidance_showing"

private const val KEY_TIPS_STORY_CREATE_SHOW = "guide_tips_story_create_shown"

private const val TIPS_DEFAULT_MAX_COLUMN_COUNT = 4

const val KEY_TIPS_HICALL_VIDEO_RINGTONE_SHOWN = "guide_tips_hicall_video_ringtone"

const val HICALL_VIDEO_RINGTONE_SETTING_TIP = 1

const val HICALL_VIDEO_RINGTONE_PLAY_TIP = 0

/**
 * Masks the stored value down to bit 0 before comparing. With a stored value of 3 and a flag of 1:
 * (3 and 1) = 1 equals 1, so the result is false and the tip is not due. A flag that is not 0 or 1
 * never matches the masked value, so such a tip always reports as due.
 */
fun isMenuButtonTipsShown(context: Context?, bitFlag: Int): Boolean {
    val ret = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, BASE_INDEX) and BIT_TIP_AUDIO_EMOJI_SHOWN
    return ret != bitFlag
}

/**
 * ORs the flag into the stored bits, so earlier bits are kept. For example, stored 0 with flag 1
 * stores 1.
 */
fun setMenuButtonTipsShown(context: Context?, bitFlag: Int) {
    val shownTips = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, BASE_INDEX) or bitFlag
    HiSharedPreferencesUtils.putInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, shownTips)
}

/**
 * The shown flags default to false when nothing is stored, so a tip counts as not yet shown on
 * first use. The other isShow helpers follow the same pattern.
 */
fun isShowStealthTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_STEALTH_SHOWN, false)
}

fun setStealthTipsShowStatus(context: Context?, isShowing: Int) {
    setStealthTipsShowing(context, KEY_TIPS_STEALTH_SHOWING, isShowing)
}

/**
 * Returns TIPS_STEALTH_NO_SHOWING_STATUS when nothing has been stored.
 */
fun getStealthTipsShowStatus(context: Context?): Int {
    return HiSharedPreferencesUtils.getInt(context, KEY_TIPS_STEALTH_SHOWING, TIPS_STEALTH_NO_SHOWING_STATUS)
}

/**
 * Writes any int under any key; the stealth status setter passes KEY_TIPS_STEALTH_SHOWING.
 */
fun setStealthTipsShowing(context: Context?, key: String, isShowing: Int) {
    HiSharedPreferencesUtils.putInt(context, key, isShowing)
}

fun isShowAccountSettingTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_ACCOUNT_SETTING_SHOWN, false)
}

fun isShowBurningTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_BURNING_SHOWN, false)
}

/**
 * True if any one of the three publish-related tips has not yet been marked as shown.
 */
fun isShowPublishTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PICTURE_SELECT_SHOWN, false)
            || !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PUBLISH_POLICY_SHOWN, false)
            || !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PUBLISH_POLICY_LIST_SHOWN, false)
}

/**
 * Writes true under the key, which makes isShowTips return false for that key from then on.
 */
fun setTipsShown(context: Context, key: String) {
    HiSharedPreferencesUtils.putBoolean(context, key, true)
}

fun isShowFloatWindowTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_FLOAT_WINDOW_SHOWN, false)
}

fun isShowGroupSpaceGuideTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_GROUP_SPACE, false)
}

fun isShowGroupSpaceSlideTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_GROUP_SLIDE, false)
}

fun isShowEditPictureTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_EDIT_PICTURE_SHOWN, false)
}

/**
 * The count is incremented only by the HiCall listener with tip index 0. The tip is due while the
 * count is 0, 1 or 2.
 */
fun isShowHicallVideoRingtoneTips(context: Context): Boolean {
    val count = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_HICALL_VIDEO_RINGTONE_SHOWN, BASE_INDEX)
    return count < MAX_SHOW_TIPS
}

/**
 * Stores the dialog status under the fixed location-privacy key; the overload below accepts any
 * key.
 */
fun setLocationPrivacyCheckDialogShowStatus(context: Context?, isShowing: Boolean) {
    setLocationPrivacyCheckDialogShowStatus(context, KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING, isShowing)
}

fun setLocationPrivacyCheckDialogShowStatus(context: Context?, key: String, isShowing: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShowing)
}

fun getLocationPrivacyCheckDialogShowStatus(context: Context?): Boolean {
    return HiSharedPreferencesUtils.getBoolean(context, KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING, false)
}

/**
 * Stores the guidance status that showGuideTips reads to force the group slide tip.
 */
fun setGroupSlideGuidanceShowStatus(context: Context?, isShowing: Boolean) {
    setGroupSlideGuidanceShowStatus(context, KEY_GROUP_SLIDE_GUIDANCE_SHOWING, isShowing)
}

fun setGroupSlideGuidanceShowStatus(context: Context?, key: String, isShowing: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShowing)
}

fun getGroupSlideGuidanceShowStatus(context: Context?): Boolean {
    return HiSharedPreferencesUtils.getBoolean(context, KEY_GROUP_SLIDE_GUIDANCE_SHOWING, false)
}

/**
 * Returns false for a context that isContextActive rejects, before reading storage. That keeps
 * tips from starting against a context that isContextActive reports as inactive.
 */
fun isShowTips(context: Context, key: String): Boolean {

    if (!ActivityHelper.isContextActive(context)) {
        return false
    }

    return !HiSharedPreferencesUtils.getBoolean(context, key, false)
}

/**
 * Read, add one, write back. A missing key starts from BASE_INDEX, so the first call stores 1.
 */
fun setTipsShownCount(context: Context, key: String) {
    val num = HiSharedPreferencesUtils.getInt(context, key, BASE_INDEX)
    HiSharedPreferencesUtils.putInt(context, key, num + 1)
}

/**
 * Same activity check as isShowTips, then compares the stored count with MAX_SHOW_TIPS, so counts
 * 0 to 2 allow another showing and 3 or more stop it.
 */
fun isShowTipsAgain(context: Context, key: String): Boolean {
    if (!ActivityHelper.isContextActive(context)) {
        return false
    }
    val count = HiSharedPreferencesUtils.getInt(context, key, BASE_INDEX)
    return count < MAX_SHOW_TIPS
}

/**
 * After the activity check, returns the stored value as is, defaulting to false, so the tip is not
 * due until something stores true under this key.
 */
fun isShowIntercomTips(context: Context, key: String): Boolean {
    if (!ActivityHelper.isContextActive(context)) {
        return false
    }

    return HiSharedPreferencesUtils.getBoolean(context, key, false)
}

/**
 * Stores whatever value is passed; the intercom listener passes true.
 */
fun setIntercomTipsShown(context: Context, key: String, isShow: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShow)
}

fun isShowStoryCreateTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_STORY_CREATE_SHOW, false)
}
