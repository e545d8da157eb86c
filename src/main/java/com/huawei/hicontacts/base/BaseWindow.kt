/*
 * Handles curved-side display safe regions for activities and their views. The default insets
 * listener installed on a decor view stores the side region into process-wide companion state
 * (safeInsets and the derived horizontalSafePadding), fires one-shot SafePaddingListeners, then
 * calls the window's onWindowInsetsChange. The companion helpers read that state plus dimension
 * resources to pad, resize or re-margin views, mostly only while isConstrainedBySafeRegion holds,
 * meaning a curved-side device in portrait. Because the state lives in the companion, every window
 * in the process shares one padding value, and helpers reading horizontalSafePadding get 0 until
 * insets have been applied.
 */
package com.huawei.hicontacts.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.huawei.contacts.standardlib.util.ThemeUtils
import com.huawei.hicontacts.R
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.meetime.vendor.api.view.WindowManagerApi

interface BaseWindow {

    /**
     * Callback registered through addSafePaddingListener; it runs at most once per registration
     * because the list is cleared on each notify.
     */
    interface SafePaddingListener {
        fun onSafePaddingChange(horizontalSafePadding: Int) {}
    }

    /**
     * Default does nothing; the insets listener and BaseHandler call it with the latest side
     * region, which may be null.
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {
    }

    /**
     * Applies the side mode only on curved-side devices with non-null params; otherwise it does
     * nothing.
     */
    fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) {
        if (layoutParams != null && EmuiFeatureManager.IS_CURVED_SIDE) {
            WindowManagerApi.create()
                .setDisplaySideMode(layoutParams, mode)
        }
    }

    /**
     * The shared insets are stored first so listeners and onWindowInsetsChange see the new
     * padding, and the lambda returns the view's own onApplyWindowInsets result because setting a
     * listener replaces that default handling.
     */
    fun setOnApplyWindowInsetsListener(decorView: View) {
        decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
            safeInsets = WindowManagerApi.create().getDisplaySideRegion(windowInsets)
            notifySafePaddingChange()
            onWindowInsetsChange(safeInsets)
            view.onApplyWindowInsets(windowInsets)
        }
    }

    companion object {
        private var horizontalSafePadding = 0
        private val safePaddingListenerList: MutableList<SafePaddingListener> = ArrayList()

        /**
         * True only for a curved-side device in portrait; the padding helpers that gate on it
         * return the view unchanged when it is false.
         */
        private fun isConstrainedBySafeRegion(configuration: Configuration): Boolean {
            return if (EmuiFeatureManager.IS_CURVED_SIDE && configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT
            ) {
                true
            } else {
                false
            }
        }

        /**
         * Resize the back image view and set its start padding, adding the curved-side
         * surface width when the view is constrained by the safe region.
         *
         * @param view View
         */
        fun resetBackImageWidth(view: View?): View? {
            // Width and start padding are always rewritten, even when not constrained; e.g. start
            // 24, surface 8, icon 24 and end padding 12 give padding 32 and width 68 when
            // constrained, and 24 and 60 otherwise. The view must already have layout params.
            if (view != null) {
                var startPadding =
                    view.resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_start)
                if (isConstrainedBySafeRegion(view.resources.configuration)) {
                    startPadding += view.resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                val newWidth = startPadding + view.resources
                    .getDimensionPixelSize(R.dimen.back_image_icon_width) +
                        view.resources.getDimensionPixelSize(R.dimen.back_image_padding_end)
                view.layoutParams.width = newWidth
                view.setPaddingRelative(
                    startPadding, view.paddingTop, view.paddingEnd,
                    view.paddingBottom
                )
            }
            return view
        }

        /**
         * The context must be non-null; the default start padding is widened by the surface width
         * only when constrained.
         */
        fun getSearchViewPaddingStart(context: Context?): Int {
            val panddingStart = ThemeUtils.getDimensionPixelSize(
                context!!.resources,
                context.theme,
                R.dimen.defaultPaddingStart
            )
            return if (isConstrainedBySafeRegion(context.resources.configuration)) {
                panddingStart +
                        context.resources.getDimensionPixelSize(R.dimen.surface_with)
            } else {
                panddingStart
            }
        }

        /**
         * Calculate and set the Search and RecycleView Side padding.
         *
         * @param recycleView RecycleView
         */
        fun setSearchViewPadding(recycleView: View?): View? {
            // Start and end both come from the default start dimension and are each widened by the
            // surface width when constrained, so the padding is symmetric in every case.
            if (recycleView != null) {
                var paddingStart = ThemeUtils.getDimensionPixelSize(
                    recycleView.resources,
                    recycleView.context.theme, R.dimen.defaultPaddingStart
                )
                var paddingEnd = ThemeUtils.getDimensionPixelSize(
                    recycleView.resources,
                    recycleView.context.theme, R.dimen.defaultPaddingStart
                )
                if (isConstrainedBySafeRegion(recycleView.resources.configuration)) {
                    paddingStart += recycleView.resources.getDimensionPixelSize(R.dimen.surface_with)
                    paddingEnd += recycleView.resources.getDimensionPixelSize(R.dimen.surface_with)
                }
                recycleView.setPaddingRelative(
                    paddingStart, recycleView.paddingTop, paddingEnd,
                    recycleView.paddingBottom
                )
            }
            return recycleView
        }

        /**
         * Calculate and set the RecycleView Side padding.
         *
         * @param recycleView RecycleView
         */
        fun setSideRegionSafePadding(recycleView: View?): View? {
            // Replaces left and right padding with the shared horizontalSafePadding, which is 0
            // until insets have arrived.
            if (recycleView != null && isConstrainedBySafeRegion(recycleView.resources.configuration)) {
                recycleView.setPadding(
                    horizontalSafePadding,
                    recycleView.paddingTop, horizontalSafePadding,
                    recycleView.paddingBottom
                )
            }
            return recycleView
        }

        /**
         * Calculate and set the RecycleView Side padding.
         *
         * @param recycleView   RecycleView
         * @param sidePaddingPx safe padding size
         */
        fun setSideRegionSafePadding(recycleView: View?, sidePaddingPx: Int): View? {
            // Same as the overload above, but with a caller-given size instead of the shared
            // value.
            if (recycleView != null && isConstrainedBySafeRegion(recycleView.resources.configuration)) {
                recycleView.setPadding(
                    sidePaddingPx, recycleView.paddingTop, sidePaddingPx,
                    recycleView.paddingBottom
                )
            }
            return recycleView
        }

        /**
         * Calculate and set the RecycleView Side padding.
         *
         * @param recycleView  RecycleView
         * @param paddingStart paddingStart
         * @param paddingEnd   paddingEnd
         * @param noThemeUtils whether the padding is applied at all
         */
        fun setSideRegionSafePadding(
            recycleView: View?, paddingStart: Int,
            paddingEnd: Int, noThemeUtils: Boolean
        ): View? {
            // Applies only when noThemeUtils is true and the view is constrained; each side gets
            // the given value plus the surface width, e.g. 16 and 16 with surface 8 give 24 on
            // both sides.
            if (recycleView != null && noThemeUtils &&
                isConstrainedBySafeRegion(recycleView.resources.configuration)
            ) {
                recycleView.setPaddingRelative(
                    paddingStart +
                            recycleView.resources.getDimensionPixelSize(R.dimen.surface_with),
                    recycleView.paddingTop,
                    paddingEnd +
                            recycleView.resources.getDimensionPixelSize(R.dimen.surface_with),
                    recycleView.paddingBottom
                )
            }
            return recycleView
        }

        /**
         * Calculate and set the RecycleView Side padding.
         *
         * @param recycleView  RecycleView
         * @param paddingStart paddingStart
         * @param paddingEnd   paddingEnd
         */
        fun setSideRegionSafePadding(
            recycleView: View?, paddingStart: Int,
            paddingEnd: Int
        ): View? {
            // Sets the given values as they are, unlike the overload above, which adds the surface
            // width.
            if (recycleView != null && isConstrainedBySafeRegion(recycleView.resources.configuration)) {
                recycleView.setPaddingRelative(
                    paddingStart, recycleView.paddingTop, paddingEnd,
                    recycleView.paddingBottom
                )
            }
            return recycleView
        }

        /**
         * add Side RegionSafe Padding.
         *
         * @param view View
         */
        fun addSideRegionSafePadding(view: View?): View? {
            // Adds to the existing padding instead of replacing it, so calling it twice doubles
            // the inset; e.g. start 16 with safe padding 40 becomes 56.
            if (view != null && isConstrainedBySafeRegion(view.resources.configuration)) {
                view.setPaddingRelative(
                    view.paddingStart + horizontalSafePadding,
                    view.paddingTop, view.paddingEnd + horizontalSafePadding,
                    view.paddingBottom
                )
            }
            return view
        }

        /**
         * Set scrollbar hot zone min width.
         *
         * @param scrollbaredView view
         */
        fun setScrollbarHotZoneMinWidth(scrollbaredView: View?): View? {
            if (scrollbaredView != null) {
                // Uses the wider hot-zone resource when constrained and the normal one otherwise;
                // a null view is returned untouched.
                if (isConstrainedBySafeRegion(scrollbaredView.resources.configuration)) {
                    scrollbaredView.minimumWidth = scrollbaredView.resources
                        .getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width_with_surface)
                } else {
                    scrollbaredView.minimumWidth = scrollbaredView.resources
                        .getDimensionPixelSize(R.dimen.scrollbar_hot_zone_save_min_width)
                }
            }
            return scrollbaredView
        }

        /**
         * Whole page popovers blocking window areas.
         * Use this method to calculate and set popovers safearea side padding
         *
         * @param context  activity or service context used to obtain resources
         * @param rootView rootView
         * @return View
         */
        fun setWholeViewSafePadding(context: Context?, rootView: View?): View? {
            if (rootView != null && isConstrainedBySafeRegion(rootView.resources.configuration)) {
                // The padding comes from getHorizontalSafePadding, which returns 0 for a null
                // context even when rootView is constrained.
                val horizontalPadding = getHorizontalSafePadding(context)
                rootView.setPaddingRelative(
                    horizontalPadding, rootView.paddingTop, horizontalPadding,
                    rootView.paddingBottom
                )
            }
            return rootView
        }

        /**
         * Dispatch window insets to the view tree.
         *
         * @param window The window of the activity or dialog
         * @param view   The view tree to dispatch the window insets.
         */
        fun dispatchApplyWindowInsets(window: Window?, view: View?) {
            // Re-sends the decor view's current root insets to view; nothing happens if the
            // window, decor or insets are unavailable or the decor is detached.
            if (window != null) {
                val rootView = window.decorView
                if (rootView != null && rootView.isAttachedToWindow) {
                    val windowInsets = rootView.rootWindowInsets
                    if (windowInsets != null && view != null) {
                        view.dispatchApplyWindowInsets(windowInsets)
                    }
                }
            }
        }

        /**
         * Returns 0 for a null context, missing resources or the unconstrained case; otherwise it
         * returns the shared padding value.
         */
        fun getHorizontalSafePadding(context: Context?): Int =
            if (context == null || context.resources == null ||
                !isConstrainedBySafeRegion(context.resources.configuration)
            ) {
                0
            } else horizontalSafePadding

        /**
         * Getter and setter synchronize on the companion, the same lock used by the listener
         * methods.
         */
        @get:Synchronized
        var safeInsets: Rect? = null
            @Synchronized
            internal set(value) {
                // A null rect resets the padding to 0, a non-zero left edge replaces it, and a
                // rect with left 0 keeps the previous value; e.g. left 40 gives 40, a later left 0
                // still gives 40, then null gives 0.
                horizontalSafePadding = if (value == null || value.left != 0) {
                    value?.left ?: 0
                } else {
                    horizontalSafePadding
                }
                field = value
            }

        /**
         * Public entry point, since the property's setter is internal.
         */
        fun setSafeInsets(insets: Rect?) {
            safeInsets = insets
        }

        /**
         * Update fab button position when rotating.
         *
         * @param fab View
         * @return View
         */
        fun updateFabMargin(fab: View?): View? {
            if (fab != null) {
                // Sets the end margin to the standard end dimension plus the shared safe padding;
                // layouts without MarginLayoutParams are left unchanged, and reassigning
                // layoutParams makes the change take effect.
                if (isConstrainedBySafeRegion(fab.resources.configuration)) {
                    val layoutParams = fab.layoutParams
                    val marginLayoutParams: ViewGroup.MarginLayoutParams? =
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            layoutParams
                        } else null
                    if (marginLayoutParams != null) {
                        marginLayoutParams.marginEnd =
                            fab.resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_end) +
                                    horizontalSafePadding
                        fab.layoutParams = marginLayoutParams
                    }
                }
            }
            return fab
        }

        @Synchronized
        private fun notifySafePaddingChange() {
            if (safePaddingListenerList.isEmpty()) {
                return
            }
            // The list is copied and cleared before callbacks run, so each listener fires once and
            // one registered during a callback waits for the next change.
            val listeners = ArrayList(safePaddingListenerList)
            safePaddingListenerList.clear()
            for (safePaddingListener in listeners) {
                safePaddingListener.onSafePaddingChange(horizontalSafePadding)
            }
        }

        @Synchronized
        fun addSafePaddingListener(listener: SafePaddingListener) {
            // Duplicates are not filtered, so a listener added twice is called twice on the next
            // notify.
            safePaddingListenerList.add(listener)
        }
    }
}
