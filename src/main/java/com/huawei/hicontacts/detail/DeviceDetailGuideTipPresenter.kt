/*
 * Shows one-time guide bubbles on a device detail screen: a rename tip whose text and shown-flag
 * depend on the device type passed in, followed by a public-name tip. Callers register the anchor
 * views with initViewTips and initPublicNameViewTips. Pre-draw listeners then cache those anchors
 * in the presenter, and the rename listener also posts a delayed attempt to show its tip. Both
 * tips share one BubblePopupWindow, and its dismiss listener chains the public-name tip after the
 * rename tip. Shown flags in the default shared preferences limit each tip to one automatic
 * appearance, and setScrollStopStatus(false) blocks every show path while the screen scrolls.
 */
package com.huawei.hicontacts.detail

import android.app.Activity
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper
import com.huawei.contacts.standardlib.util.ActivityHelper
import com.huawei.hicontacts.R
import com.huawei.hicontacts.utils.Constants
import com.huawei.hicontacts.utils.SharePreferenceUtil
import com.huawei.hiuikit.widget.BubblePopupWindow
import java.lang.ref.WeakReference

/**
 * Each tip type has its own shown-key, so showing the tip for one device type doesn't suppress the
 * tip for another.
 */
private const val KEY_TIPS_FIX_SPEAKER_NAME_SHOWN: String = "guide_tips_fix_speaker_name_shown"

private const val KEY_TIPS_FIX_PHONE_NAME_SHOWN: String = "guide_tips_fix_phone_name_shown"

private const val KEY_TIPS_FIX_WATCH_NAME_SHOWN: String = "guide_tips_fix_watch_name_shown"

private const val KEY_TIPS_FIX_PAD_NAME_SHOWN: String = "guide_tips_fix_pad_name_shown"

private const val KEY_TIPS_FIX_PC_NAME_SHOWN: String = "guide_tips_fix_pc_name_shown"

private const val KEY_TIPS_FIX_TV_NAME_SHOWN: String = "guide_tips_fix_tv_name_shown"

private const val KEY_TIPS_FIX_SMART_WATCH_NAME_SHOWN: String = "guide_tips_fix_smart_watch_name_shown"

private const val KEY_TIPS_FIX_LEARNING_PAD_NAME_SHOWN: String = "guide_tips_fix_smart_learning_pad_name_shown"

private const val KEY_TIPS_FIX_SMART_CAMERA_HAIQUE_NAME_SHOWN: String = "guide_tips_fix_smart_camera_name_shown"

private const val KEY_TIPS_FIX_SMART_DOORBELL_HAIQUE_NAME_SHOWN: String = "guide_tips_fix_smart_doorbell_name_shown"

private const val KEY_TIPS_FIX_SMART_HAUWEI_ROBOT_NAME_SHOWN: String = "guide_tips_fix_smart_huawei_robot_name_shown"

/**
 * Holds the same text as the literal key that showPublicNameTips reads and writes; the two must
 * stay identical.
 */
private const val KEY_TIPS_PUBLIC_NAME_SHOWN: String = "guide_tips_fix_public_name_shown"

class DeviceDetailGuideTipPresenter(private val mActivity: Activity,
    private val mDeviceType: DeviceDetailGuideTipsType) {
    /**
     * The value picks both the tip text (getContentResId) and the shown-flag key
     * (getFirstShowFlag, saveFirstShowFlag), so a new value needs a branch in all three exhaustive
     * whens.
     */
    enum class DeviceDetailGuideTipsType {
        MODIFY_PHONE_NAME_TIP,
        MODIFY_WATCH_NAME_TIP,
        MODIFY_PAD_NAME_TIP,
        MODIFY_PC_NAME_TIP,
        MODIFY_TV_NAME_TIP,
        MODIFY_SPEAKER_NAME_TIP,
        MODIFY_SMART_WATCH_NAME_TIP,
        MODIFY_LEARNING_PAD_NAME_TIP,
        MODIFY_SMART_CAMERA_HAIQUE_NAME_TIP,
        MODIFY_SMART_DOORBELL_HAIQUE_NAME_TIP,
        MODIFY_SMART_HUAWEI_ROBOT_NAME_TIP
    }

    companion object {
        /**
         * Delay in milliseconds, used by every postDelayed call here.
         */
        private const val TIPS_DELAYED_TIME = 300

        private const val TIPS_OFFSET_FACTOR: Float = 0.7f

        private const val ANCHOR_OFFSET_FACTOR: Float = 0.9f
    }

    /**
     * Starts true so tips can show before any scroll report arrives; while it is false, every show
     * path returns without displaying anything.
     */
    private var mIsScrollStopStatus: Boolean = true

    /**
     * Rename-tip anchor, filled in by TipsPreDrawListener. The show methods return early while it
     * is null.
     */
    private var mCacheTipsView: View? = null

    /**
     * Set only by TipsPreDrawListener.onPreDraw, so a non-null value means the anchor has already
     * passed a pre-draw.
     */
    private var mCacheTipsPreDrawListener: TipsPreDrawListener? = null

    /**
     * One bubble serves both tips, so only one can be visible at a time and isShowing reflects
     * whichever is open.
     */
    private val mBubblePopupWindow = BubblePopupWindow(mActivity)

    /**
     * Public-name anchor, filled in by PublicNameTipsPreDrawListener; showPublicNameTips does
     * nothing until it is set.
     */
    private var mPublicNameCacheTipsView: View? = null

    private var mCachePublicNameTipsPreDrawListener: PublicNameTipsPreDrawListener? = null


    init {
        // Every dismissal, of either tip, queues the public-name tip after the delay. Once the
        // public-name tip has been dismissed, its saved flag makes that queued call return at
        // once.
        mBubblePopupWindow.setOnDismissListener { Handler().postDelayed({ showPublicNameTips() }, TIPS_DELAYED_TIME.toLong()) }
    }

    /**
     * Several types share text: the smart watch reuses the watch tip, the robot reuses the speaker
     * text, and the camera and doorbell reuse the phone tip.
     */
    private fun getContentResId(): Int {
        return when (mDeviceType) {
            DeviceDetailGuideTipsType.MODIFY_PHONE_NAME_TIP -> R.string.hicall_phone_guide_tip
            DeviceDetailGuideTipsType.MODIFY_WATCH_NAME_TIP -> R.string.hicall_watch_guide_tip
            DeviceDetailGuideTipsType.MODIFY_PAD_NAME_TIP -> R.string.hicall_pad_guide_tip
            DeviceDetailGuideTipsType.MODIFY_PC_NAME_TIP -> R.string.hicall_pc_guide_tip
            DeviceDetailGuideTipsType.MODIFY_TV_NAME_TIP -> R.string.hicall_tv_guide_tip
            DeviceDetailGuideTipsType.MODIFY_SPEAKER_NAME_TIP -> R.string.hicall_speaker_guide_update_name
            DeviceDetailGuideTipsType.MODIFY_SMART_WATCH_NAME_TIP -> R.string.hicall_watch_guide_tip
            DeviceDetailGuideTipsType.MODIFY_LEARNING_PAD_NAME_TIP -> R.string.hicall_learning_tv_guide_tip
            DeviceDetailGuideTipsType.MODIFY_SMART_HUAWEI_ROBOT_NAME_TIP -> R.string.hicall_speaker_guide_update_name
            DeviceDetailGuideTipsType.MODIFY_SMART_CAMERA_HAIQUE_NAME_TIP -> R.string.hicall_phone_guide_tip
            DeviceDetailGuideTipsType.MODIFY_SMART_DOORBELL_HAIQUE_NAME_TIP -> R.string.hicall_phone_guide_tip
        }
    }

    /**
     * Returns true while this type's tip has not yet been shown, since the stored flag defaults to
     * false. A null preferences object throws here through !!, whereas saveFirstShowFlag simply
     * skips the write.
     */
    private fun getFirstShowFlag(): Boolean {
        val sp = SharePreferenceUtil.getDefaultSpDev(mActivity)
        val firstShowTipFlag = when (mDeviceType) {
            DeviceDetailGuideTipsType.MODIFY_PHONE_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_PHONE_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_WATCH_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_WATCH_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_PAD_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_PAD_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_PC_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_PC_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_TV_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_TV_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_SPEAKER_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_SPEAKER_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_SMART_WATCH_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_SMART_WATCH_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_LEARNING_PAD_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_LEARNING_PAD_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_SMART_HUAWEI_ROBOT_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_SMART_HAUWEI_ROBOT_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_SMART_CAMERA_HAIQUE_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_SMART_CAMERA_HAIQUE_NAME_SHOWN, false)
            DeviceDetailGuideTipsType.MODIFY_SMART_DOORBELL_HAIQUE_NAME_TIP -> sp!!.getBoolean(KEY_TIPS_FIX_SMART_DOORBELL_HAIQUE_NAME_SHOWN, false)
        }
        return !firstShowTipFlag
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a
     * getFirstShowFlag call straight after this already treats the tip as shown.
     */
    private fun saveFirstShowFlag() {
        val sp = SharePreferenceUtil.getDefaultSpDev(mActivity) ?: return
        when (mDeviceType) {
            DeviceDetailGuideTipsType.MODIFY_PHONE_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_PHONE_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_WATCH_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_WATCH_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_PAD_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_PAD_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_PC_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_PC_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_TV_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_TV_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_SPEAKER_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_SPEAKER_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_SMART_WATCH_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_SMART_WATCH_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_SMART_DOORBELL_HAIQUE_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_SMART_DOORBELL_HAIQUE_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_SMART_CAMERA_HAIQUE_NAME_TIP ->
                {
                    sp.edit().putBoolean(KEY_TIPS_FIX_SMART_CAMERA_HAIQUE_NAME_SHOWN, true).apply()
                }
            DeviceDetailGuideTipsType.MODIFY_LEARNING_PAD_NAME_TIP -> {
                sp.edit().putBoolean(KEY_TIPS_FIX_LEARNING_PAD_NAME_SHOWN, true).apply()
            }
            DeviceDetailGuideTipsType.MODIFY_SMART_HUAWEI_ROBOT_NAME_TIP ->
                {
                    sp.edit().putBoolean(KEY_TIPS_FIX_SMART_HAUWEI_ROBOT_NAME_SHOWN, true).apply()
                }
        }
    }

    /**
     * The rename tip is marked shown as soon as it opens. showTipsView is the only path that
     * displays it regardless of the flag.
     */
    private fun showFirstTipsView() {
        if (!mIsScrollStopStatus || mCacheTipsView == null) {
            return
        }
        if (mCacheTipsPreDrawListener == null) {
            return
        }
        if (getFirstShowFlag()) {
            val isArrowUp = !Constants.IS_TABLET
            mBubblePopupWindow.showBySelfAdaption(mCacheTipsView, Gravity.BOTTOM, getContentResId(), isArrowUp)
            saveFirstShowFlag()
            HiAnalyticsHelper.report(6029)
        }
    }

    /**
     * A null anchor or observer is ignored silently. Otherwise the tip appears only after the
     * anchor's next pre-draw plus the delay.
     */
    fun initViewTips(anchorView: View?) {
        if (anchorView == null) {
            return
        }
        val viewTreeObserver = anchorView.viewTreeObserver
        if (viewTreeObserver == null) {
            return
        }
        // The listener is never removed here, so it runs before every draw and each draw posts
        // another delayed attempt. The shown flags stop the repeats from redisplaying the tips.
        viewTreeObserver.addOnPreDrawListener(TipsPreDrawListener(anchorView))
    }

    /**
     * Only records the public-name anchor; nothing appears until showPublicNameTips runs from the
     * dismiss listener or from delayedShowPublicNameTips.
     */
    fun initPublicNameViewTips(publicNameViewTips: View?) {
        if (publicNameViewTips == null) {
            return
        }
        val viewTreeObserver = publicNameViewTips.viewTreeObserver
        if (viewTreeObserver == null) {
            return
        }
        viewTreeObserver.addOnPreDrawListener(PublicNameTipsPreDrawListener(publicNameViewTips, this))
    }

    /**
     * Setting it back to true does not show anything by itself; the next pre-draw or queued call
     * does that.
     */
    fun setScrollStopStatus(scrollStopStatus: Boolean) {
        mIsScrollStopStatus = scrollStopStatus
    }

    /**
     * Init tip view pre draw listener
     *
     */
    inner class TipsPreDrawListener(anchorView: View) : ViewTreeObserver.OnPreDrawListener {

        /**
         * The reference is weak so the listener doesn't keep a detached anchor alive; once the
         * view is collected, onPreDraw does nothing.
         */
        private val mWeakRef: WeakReference<View> = WeakReference(anchorView)
        override fun onPreDraw(): Boolean {
            val view = mWeakRef.get() ?: return true
            mCacheTipsView = view
            mCacheTipsPreDrawListener = this
            // The scroll state is checked here and again inside the show methods, because it can
            // change during the delay.
            if (mIsScrollStopStatus) {
                Handler().postDelayed({
                    // The activity may finish during the delay, so the posted task checks it
                    // before touching the bubble.
                    if (!ActivityHelper.isActivityValid(mActivity)) {
                        return@postDelayed
                    }
                    showFirstTipsView()
                    // If showFirstTipsView just opened the rename tip, the bubble is showing and
                    // this call returns, leaving the public-name tip to the dismiss listener. If
                    // the rename tip was shown on an earlier visit, this call queues the
                    // public-name tip itself.
                    delayedShowPublicNameTips()
                }, TIPS_DELAYED_TIME.toLong())
            }
            // Returning true lets the frame draw as usual.
            return true
        }
    }

    /**
     * Display all tips view.
     *
     */
    fun showTipsView() {
        // Unlike showFirstTipsView, this neither checks nor writes the shown flag, so it shows the
        // rename tip again on each call once an anchor is cached.
        if (!mIsScrollStopStatus) {
            return
        }
        if (mCacheTipsView == null) {
            return
        }
        if (mCacheTipsPreDrawListener == null) {
            return
        }
        val isArrowUp = !Constants.IS_TABLET
        // show tips
        mBubblePopupWindow.showBySelfAdaption(mCacheTipsView, Gravity.BOTTOM, getContentResId(), isArrowUp)
        HiAnalyticsHelper.report(6029)
    }

    /**
     * the tips view PreDrawListener
     *
     */
    class PublicNameTipsPreDrawListener(publicNameViewTips: View,
        deviceDetailGuideTipPresenter: DeviceDetailGuideTipPresenter) : ViewTreeObserver.OnPreDrawListener {
        /**
         * This class is nested rather than inner, so it reaches the presenter only through a weak
         * reference and keeps neither the presenter nor the view alive.
         */
        private val mPublicNameViewWeakRef: WeakReference<View> = WeakReference(publicNameViewTips)

        private val mGuideTipPresenterWeakRef = WeakReference(deviceDetailGuideTipPresenter)

        override fun onPreDraw(): Boolean {
            val view = mPublicNameViewWeakRef.get() ?: return true
            val guideTipsPresenter = mGuideTipPresenterWeakRef.get()
            // If the presenter has been collected, the view is found but nothing is stored.
            guideTipsPresenter?.mPublicNameCacheTipsView = view
            guideTipsPresenter?.mCachePublicNameTipsPreDrawListener = this
            return true
        }
    }

    fun delayedShowPublicNameTips() {
        // A false getFirstShowFlag means the rename tip has already been shown. The isShowing
        // check keeps the public-name tip from being requested while a bubble is open.
        if (!getFirstShowFlag() && !mBubblePopupWindow.isShowing) {
            Handler().postDelayed({ showPublicNameTips() }, TIPS_DELAYED_TIME.toLong())
        }
    }

    fun showPublicNameTips() {
        if (!ActivityHelper.isActivityValid(mActivity)) {
            return
        }
        if (!mIsScrollStopStatus) {
            return
        }
        if (mPublicNameCacheTipsView == null) {
            return
        }
        if (mCachePublicNameTipsPreDrawListener == null) {
            return
        }
        // The literal key must match KEY_TIPS_PUBLIC_NAME_SHOWN.
        val hasShown = SharePreferenceUtil.getDefaultSpDev(mActivity)
            .getBoolean("guide_tips_fix_public_name_shown", false)
        if (hasShown) {
            return
        }
        // show tips
        mBubblePopupWindow.showBySelfAdaption(mPublicNameCacheTipsView, Gravity.BOTTOM, TIPS_OFFSET_FACTOR,
            ANCHOR_OFFSET_FACTOR, mActivity.getString(R.string.guide_hicall_public_name_details))
        // The tip is marked shown right after it opens, so the dismiss listener's later call and
        // repeated pre-draw tasks stop at the hasShown check.
        SharePreferenceUtil.getDefaultSpDev(mActivity).edit().putBoolean("guide_tips_fix_public_name_shown", true).apply()
    }
}
