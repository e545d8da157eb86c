/*
 * Tracks the safe-area insets of a curved-side screen and turns their left edge into one shared
 * horizontal padding value that helper functions apply to views' padding, margins and minimum
 * width. The padding only takes effect when BaseHandler.IS_CURVED_SIDE is set and the view or
 * context is in portrait; otherwise the helpers leave views unchanged. Once
 * setOnApplyWindowInsetsListener is installed, each insets pass updates safeInsets, fires the
 * one-shot SafePaddingListener callbacks, then posts the new insets to the given handler. All
 * state lives in the companion, so every implementer shares it.
 */
package com.huawei.hiuikit

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import com.huawei.meetime.vendor.api.view.WindowManagerApi

interface BaseWindow {
    companion object {
        @get:Synchronized
        @set:Synchronized
        var safeInsets: Rect? = null
            get() {
                return field
            }
            internal set(value) {
                // A zero left inset keeps the last known padding
                if (value == null || value.left != 0) {
                    // Example: left 48 sets padding to 48, a later left 0 leaves it at 48, and
                    // null resets it to 0.
                    horizontalSafePadding = value?.left ?: 0
                }
                field = value
            }

        private val safePaddingListenerList: MutableList<SafePaddingListener> = ArrayList()

        /**
         * Read by every helper below without locking; it is written only through the safeInsets
         * setter.
         */
        private var horizontalSafePadding = 0

        private fun isConstrainedBySafeRegion(configuration: Configuration): Boolean {
            return BaseHandler.IS_CURVED_SIDE && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * Returns 0 when the context, its resources or configuration is null, or when the
         * configuration is not curved-side portrait.
         */
        fun getHorizontalSafePadding(context: Context?): Int {
            if (context == null || context.resources == null || context.resources.configuration == null) {
                return 0
            }
            return if (isConstrainedBySafeRegion(context.resources.configuration)) {
                horizontalSafePadding
            } else {
                0
            }
        }

        // Listeners are notified once and then dropped
        @Synchronized
        private fun notifySafePaddingChange() {
            // Copying before clearing means a listener that re-registers from inside its callback
            // lands in the fresh list and is kept for the next change.
            val listeners = ArrayList(safePaddingListenerList)
            safePaddingListenerList.clear()
            for (safePaddingListener in listeners) {
                safePaddingListener.onSafePaddingChange(horizontalSafePadding)
            }
        }

        @Synchronized
        fun addSafePaddingListener(listener: SafePaddingListener) {
            safePaddingListenerList.add(listener)
        }

        /**
         * Replaces left and right padding outright, so repeated calls give the same result.
         */
        fun setSideRegionSafePadding(view: View?): View? {
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                view.setPadding(
                    horizontalSafePadding,
                    view.paddingTop,
                    horizontalSafePadding,
                    view.paddingBottom
                )
            }
            return view
        }

        /**
         * Adds to the existing relative padding, so each call stacks: start 16 with padding 48
         * gives 64, and a second call gives 112.
         */
        fun addSideRegionSafePadding(view: View?): View? {
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                view.setPaddingRelative(
                    view.paddingStart + horizontalSafePadding,
                    view.paddingTop,
                    view.paddingEnd + horizontalSafePadding,
                    view.paddingBottom
                )
            }
            return view
        }

        fun setSideRegionSafePadding(view: View?, paddingStart: Int, paddingEnd: Int): View? {
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                view.setPaddingRelative(paddingStart, view.paddingTop, paddingEnd, view.paddingBottom)
            }
            return view
        }

        fun setSideRegionSafePadding(view: View?, padding: Int): View? {
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
            }
            return view
        }

        /**
         * The view's configuration decides whether to pad, but the amount comes from the context,
         * which yields 0 if that context is null or not constrained.
         */
        fun setWholeViewSafePadding(context: Context?, view: View?): View? {
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                val safePadding: Int = getHorizontalSafePadding(context)
                view.setPaddingRelative(safePadding, view.paddingTop, safePadding, view.paddingBottom)
            }
            return view
        }

        /**
         * Returns null when the list itself is null; null entries are skipped.
         */
        fun setWholeViewSafePadding(context: Context?, viewList: List<View?>?): Unit? {
            return viewList?.forEach { view ->
                view?.let {
                    setWholeViewSafePadding(context, it)
                }
            }
        }

        /**
         * Always sets a minimum width on a non-null view, choosing the wider-surface dimension
         * only when constrained.
         */
        fun setScrollbarHotZoneMinWidth(view: View?): View? {
            if (view != null) {
                if (isConstrainedBySafeRegion(view.resources.configuration)) {
                    view.minimumWidth =
                        view.resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width_with_surface)
                } else {
                    view.minimumWidth = view.resources.getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                }
            }
            return view
        }

        /**
         * Adds to the current start margin, so calling it twice shifts the view twice; views
         * without MarginLayoutParams are returned untouched.
         */
        fun updateViewStartMargin(view: View?): View? {
            if (view == null || !isConstrainedBySafeRegion(view.resources.configuration)) {
                return view
            }
            val layoutParams = if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                view.layoutParams as ViewGroup.MarginLayoutParams
            } else {
                null
            }
            if (layoutParams != null) {
                layoutParams.marginStart = layoutParams.marginStart + horizontalSafePadding
                // Reassigning the params makes the view pick up the changed margin.
                view.layoutParams = layoutParams
            }
            return view
        }

        fun updateFabMargin(fab: View?): View? {
            if (fab == null || !isConstrainedBySafeRegion(fab.resources.configuration)) {
                return fab
            }
            val layoutParams = if (fab.layoutParams is ViewGroup.MarginLayoutParams) {
                fab.layoutParams as ViewGroup.MarginLayoutParams
            } else {
                null
            }
            if (layoutParams != null) {
                // Overwrites the end margin from a fixed dimension plus padding, so repeated calls
                // do not accumulate.
                layoutParams.marginEnd =
                    fab.resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_end) + horizontalSafePadding
                fab.layoutParams = layoutParams
            }
            return fab
        }

        fun updateAppBarMargin(fab: View?): View? {
            if (fab == null || !isConstrainedBySafeRegion(fab.resources.configuration)) {
                return fab
            }
            val layoutParams = if (fab.layoutParams is ViewGroup.MarginLayoutParams) {
                fab.layoutParams as ViewGroup.MarginLayoutParams
            } else {
                null
            }
            if (layoutParams != null) {
                // Replaces any existing start margin with the padding alone.
                layoutParams.marginStart = horizontalSafePadding
                fab.layoutParams = layoutParams
            }
            return fab
        }

        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            if (window != null) {
                val decorView: View? = window.decorView
                // rootWindowInsets is only available once the decor view is attached, so earlier
                // calls do nothing.
                if (decorView != null && decorView.isAttachedToWindow) {
                    val windowInsets: WindowInsets? = decorView.rootWindowInsets
                    if (windowInsets != null) {
                        view?.dispatchApplyWindowInsets(windowInsets)
                    }
                }
            }
        }
    }

    interface SafePaddingListener {
        /**
         * Default body is empty, so implementers override only when they care about changes.
         */
        fun onSafePaddingChange(horizontalSafePadding: Int) {}
    }

    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        // Ignored on screens without curved sides or when no params are given.
        if (layoutParams != null && BaseHandler.IS_CURVED_SIDE) {
            WindowManagerApi.create().setDisplaySideMode(layoutParams, mode)
        }
    }

    /**
     * Replaces any listener already set on the decor view.
     */
    fun setOnApplyWindowInsetsListener(decorView: View, handler: BaseHandler) {
        decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
            safeInsets = WindowManagerApi.create().getSafeInsets(windowInsets).orElse(null)
            notifySafePaddingChange()
            handler.run {
                // Only the latest safe insets change is delivered
                if (hasMessages(1000)) {
                    removeMessages(1000)
                }
                // The message carries the same safeInsets that were just stored, using what 1000
                // and a 10 ms delay.
                val msg = Message()
                msg.what = 1000
                msg.obj = safeInsets
                sendMessageDelayed(msg, 10)
            }
            // Calling the view's own handling keeps default insets processing, which setting a
            // listener otherwise bypasses.
            view.onApplyWindowInsets(windowInsets)
        }
    }

    /**
     * Default does nothing; implementers override to react to new safe insets.
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {

    }
}
