/*
 * Keeps process-wide side-region insets for curved-edge screens and adjusts view padding, widths
 * and margins around them. An implementer calls setOnApplyWindowInsetsListener on its decor view.
 * Each insets pass stores the side region in safeInsets, whose setter derives
 * horizontalSafePadding, then fires the one-shot SafePaddingListeners and the onWindowInsetsChange
 * hook. The companion helpers read that shared padding and change a view only when
 * isConstrainedBySafeRegion holds, meaning a curved-side device in portrait. Otherwise they leave
 * the view as it is; they return it for chaining, or null for a null view.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.huawei.contacts.dialpadfeature.R
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.contacts.standardlib.util.ThemeUtils
import com.huawei.meetime.vendor.api.view.WindowManagerApi
import com.huawei.meetime.vendor.resource.Resource

interface BaseWindow {

    companion object {
        /**
         * The getter and setter lock the same companion monitor as the synchronized companion
         * functions, so storing insets and notifying listeners do not interleave.
         */
        @get:Synchronized
        var safeInsets: Rect? = null
            @Synchronized
            internal set(value) {
                // 左边界为0时保留原有的 horizontalSafePadding
                if (value == null || value.left != 0) {
                    horizontalSafePadding = value?.left ?: 0
                }
                field = value
            }

        /**
         * Last nonzero left inset in pixels, or 0 after null insets.
         */
        private var horizontalSafePadding = 0
        /**
         * Holds one-shot listeners; it is touched only through the synchronized add and notify
         * functions.
         */
        private val safePaddingListenerList = ArrayList<SafePaddingListener>()

        /**
         * Goes through the same setter as the insets listener but does not notify
         * SafePaddingListeners.
         */
        fun setSafeInsets(insets: Rect?) {
            safeInsets = insets
        }

        /**
         * Overwrites left and right padding with the shared padding and keeps top and bottom, so
         * repeated calls give the same result.
         */
        fun setSideRegionSafePadding(v: View?): View? {
            return v?.apply {
                val config = resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    setPadding(
                        horizontalSafePadding,
                        paddingTop,
                        horizontalSafePadding,
                        paddingBottom
                    )
                }
            }
        }

        /**
         * Same gate as above, but the caller supplies the width used for both sides.
         */
        fun setSideRegionSafePadding(v: View?, padding: Int): View? {
            return v?.apply {
                val config = resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    setPadding(
                        padding,
                        paddingTop,
                        padding,
                        paddingBottom
                    )
                }
            }
        }

        /**
         * Uses relative padding, so in right-to-left layouts paddingStart lands on the right edge.
         */
        fun setSideRegionSafePadding(v: View?, paddingStart: Int, paddingEnd: Int): View? {
            return v?.apply {
                val config = resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    setPaddingRelative(
                        paddingStart,
                        paddingTop,
                        paddingEnd,
                        paddingBottom
                    )
                }
            }
        }

        /**
         * Every helper below gates on this check, so on flat screens or in landscape they leave
         * views untouched.
         */
        private fun isConstrainedBySafeRegion(configuration: Configuration): Boolean {
            return EmuiFeatureManager.IS_CURVED_SIDE
                    && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        @Synchronized
        private fun notifySafePaddingChange() {
            // Copying and then clearing makes each listener fire once. A listener that registers
            // again from its callback goes into the emptied list and waits for the next insets
            // change.
            val listeners = ArrayList(safePaddingListenerList)
            safePaddingListenerList.clear()
            for (listener in listeners) {
                listener.onSafePaddingChange(horizontalSafePadding)
            }
        }

        /**
         * 注册一次性的安全边距监听，通知后即被移除
         */
        @Synchronized
        fun addSafePaddingListener(listener: SafePaddingListener) {
            safePaddingListenerList.add(listener)
        }

        /**
         * Picks one of two minimum-width dimensions using the same curved-portrait check.
         */
        fun setScrollbarHotZoneMinWidth(scrollbarHotZone: View?): View? {
            return scrollbarHotZone?.apply {
                val config = resources.configuration
                minimumWidth = if (isConstrainedBySafeRegion(config)) {
                    resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width_with_surface)
                } else {
                    resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                }
            }
        }

        /**
         * 往原padding基础上加safe padding
         */
        fun addSideRegionSafePadding(v: View?): View? {
            // Adds to the existing padding rather than replacing it, so it is not idempotent. A
            // start of 16 with a safe padding of 40 becomes 56, and a second call gives 96.
            return v?.apply {
                val config = resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    setPaddingRelative(
                        paddingStart + horizontalSafePadding,
                        paddingTop,
                        paddingEnd + horizontalSafePadding,
                        paddingBottom
                    )
                }
            }
        }

        /**
         * 重新计算 App Bar 左侧返回按钮的宽度和起始padding
         */
        fun resetBackImageWidth(view: View?): View? {
            // Width is start padding plus icon width plus end dimension. For example, a start of
            // 16 plus a surface of 24 gives 40, and with an icon of 24 and an end of 8 the width
            // is 72. Only the start padding is written to the view; the end dimension counts
            // toward the width while the view keeps its own end padding. The view's layout params
            // must be non-null.
            return view?.let {
                var paddingStart = ThemeUtils.getDimensionPixelSize(
                    view.resources,
                    view.context.theme,
                    Resource.Attr.MAX_PADDING_START
                )
                val configuration = it.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    paddingStart += it.resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                val backImageViewWidth = it.resources.getDimensionPixelSize(
                    R.dimen.back_image_icon_width
                )
                val paddingEnd = it.resources.getDimensionPixelSize(R.dimen.back_image_padding_end)
                val width =
                    paddingStart + backImageViewWidth + paddingEnd
                val layoutParams = it.layoutParams
                layoutParams.width = width
                it.setPaddingRelative(
                    paddingStart,
                    it.paddingTop,
                    it.paddingEnd,
                    it.paddingBottom
                )
                view
            }
        }

        /**
         * 将根窗口的insets分发给指定的View
         */
        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            // rootWindowInsets is available only once the decor view is attached, so nothing is
            // dispatched before that.
            window?.decorView?.let { decorView ->
                if (decorView.isAttachedToWindow) {
                    decorView.rootWindowInsets?.let { insets ->
                        view?.dispatchApplyWindowInsets(insets)
                    }
                }
            }
        }

        /**
         * Returns 0 for a null context or resources and outside the curved-portrait case, so
         * callers can add the result unconditionally.
         */
        fun getHorizontalSafePadding(context: Context?): Int {
            if (context == null || context.resources == null) {
                return 0
            }
            return context.resources.configuration?.let {
                return if (isConstrainedBySafeRegion(it)) {
                    horizontalSafePadding
                } else {
                    0
                }
            } ?: 0
        }

        fun updateFabMargin(fab: View?): View? {
            return fab?.let {
                val configuration = it.resources.configuration
                if (isConstrainedBySafeRegion(configuration)) {
                    // Only MarginLayoutParams carry an end margin, so other parameter types leave
                    // the FAB unchanged. Assigning the params back below makes the view apply the
                    // change.
                    val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.apply {
                        // The end margin is the theme's end padding plus the shared padding; for
                        // example, 24 + 40 gives 64.
                        setMarginEnd(
                            ThemeUtils.getDimensionPixelOffset(
                                fab.resources,
                                fab.context.theme,
                                Resource.Attr.MAX_PADDING_END
                            )
                                    + horizontalSafePadding
                        )
                    }?.let { newLayoutParams ->
                        it.layoutParams = newLayoutParams
                    }
                }
                it
            }
        }

        /**
         * The context must be non-null, because the !! throws otherwise. This adds the fixed
         * surface dimension rather than horizontalSafePadding, so the result does not depend on
         * received insets.
         */
        fun getSearchViewPaddingStart(context: Context?): Int {
            val paddingStart = ThemeUtils.getDimensionPixelSize(
                context!!.resources, context.theme, Resource.Attr.DEFAULT_PADDING_START
            )
            val configuration = context.resources.configuration
            val newPaddingStart: Int = if (isConstrainedBySafeRegion(configuration)) {
                paddingStart + context.resources.getDimensionPixelSize(R.dimen.surface_with)
            } else {
                paddingStart
            }
            return newPaddingStart
        }

        /**
         * Unlike the safe-padding helpers, this always rewrites start and end padding with the
         * theme value, adding the surface dimension only in the curved-portrait case.
         */
        fun setSearchViewPadding(v: View?): View? {
            return v?.apply {
                var paddingStart =
                    ThemeUtils.getDimensionPixelSize(
                        resources, context.theme, Resource.Attr.DEFAULT_PADDING_START
                    )
                var paddingEnd =
                    ThemeUtils.getDimensionPixelSize(
                        resources, context.theme, Resource.Attr.DEFAULT_PADDING_START
                    )
                val config = resources.configuration
                if (isConstrainedBySafeRegion(config)) {
                    paddingStart += resources.getDimensionPixelSize(R.dimen.surface_with)
                    paddingEnd += resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    paddingBottom
                )
            }
        }
    }

    /**
     * 窗口安全区域变化时回调
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {}

    /**
     * 曲面屏设备上设置窗口的侧边显示模式
     */
    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        // Does nothing for null params or on devices without curved sides.
        if (layoutParams == null || !EmuiFeatureManager.IS_CURVED_SIDE) return
        WindowManagerApi.create().setDisplaySideMode(layoutParams, mode)
    }

    /**
     * Replaces any insets listener already set on the decor view.
     */
    fun setOnApplyWindowInsetsListener(decorView: View) {
        decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
            safeInsets =
                WindowManagerApi.create()
                    .getDisplaySideRegion(windowInsets)
            // Runs after safeInsets is assigned, so listeners receive the updated
            // horizontalSafePadding.
            notifySafePaddingChange()
            onWindowInsetsChange(safeInsets)
            // Returning the view's own result keeps the default insets handling in place.
            view.onApplyWindowInsets(windowInsets)
        }
    }

    interface SafePaddingListener {
        fun onSafePaddingChange(horizontalSafePadding: Int) {}
    }
}
