/*
 * Widens the left and right padding of views by the screen's side region that arrives in window
 * insets. The public adjustMargin overloads act only when an activity and views are given and
 * UiUtils.isEmuiVersionQ() is true. They then install a listener on the activity's decor view,
 * replacing any earlier one. When insets are dispatched, the listener reads the side region
 * through WindowManagerApi and keeps the last region with a non-zero left edge in the static
 * safeInsets. It stores the left-plus-right sum in needPaddingRange, pads the views, and adds the
 * decor view to a shared list so that later dispatches skip it until removeClosedView or a new
 * multi-view install takes it out.
 */
package com.huawei.hiuikit.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理屏幕侧边区域的padding适配
 *
 */
public class RingUtil {
    private static final ConcurrentHashMap<View, Rect> RING_CACHE_MAP = new ConcurrentHashMap<>();
    /**
     * Static and shared by every activity: the listeners add the view they were dispatched on,
     * which is the decor view they were set on, and return early for any view already listed here.
     */
    private static final List<View> HAS_ADBJUSTED_VIEW = new ArrayList<>();
    /**
     * Base left and right padding of each view handled by the multi listener, captured on first use.
     */
    private static final Map<View, Rect> BASE_PADDING_MAP = new WeakHashMap<>();
    /*
    左右的值需要用到
     */
    private static float needPaddingRange = 0;
    /**
     * Starts as an empty Rect, so until a region with a non-zero left edge is saved, the listeners
     * add zero padding.
     */
    private static Rect safeInsets = new Rect();

    /**
     * adjustMargin 根据侧边区域调整view的padding
     *
     * @param activity activity
     * @param view     需要增加或者恢复的view，只适用于一个view
     */
    public static void adjustMargin(Activity activity, View view) {
        // A null activity or view returns without installing anything.
        if (activity == null || view == null) {
            return;
        }
        // On systems where UiUtils.isEmuiVersionQ() is false, no listener is installed and padding
        // stays as it is.
        if (!UiUtils.isEmuiVersionQ()) {
            return;
        }

        Reference<Activity> activityReference = new WeakReference<>(activity);
        Reference<View> viewReference = new WeakReference<>(view);

        Activity activityLocal = activityReference.get();
        View viewLocal = viewReference.get();

        if (activityLocal == null || viewLocal == null) {
            return;
        }

        // Both the activity and the view are confirmed non-null before the listener is installed.
        setLayoutOnApplyWindowInsetsListener(activityLocal, viewLocal);
    }

    /**
     * The base padding is read at install time. If an earlier adjustment already padded the view,
     * that padded value becomes the new base.
     */
    private static void setLayoutOnApplyWindowInsetsListener(Activity activity, View view) {
        /*
        getpaddingl和r 读取的是view本身的值，配置和写的一致
         */
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        CustomOnApplyWindowInsetsListener applyWindowInsetsListener = new CustomOnApplyWindowInsetsListener(view
                , paddingLeft, paddingRight);
        // Only installs the listener. Padding changes on the next inset dispatch, and any listener
        // set earlier on the decor view is replaced.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(applyWindowInsetsListener);
    }

    /**
     * One listener serves every view in the list, and the optional callback is passed along
     * unchanged.
     */
    private static void setLayoutOnApplyWindowInsetsListener(Activity activity, List<View> viewList,
                                                             OnSafeInsetsCallback onSafeInsetsCallback) {
        CustomOnApplyWindowInsetsMultiListener applyWindowInsetsListener =
                new CustomOnApplyWindowInsetsMultiListener(viewList, onSafeInsetsCallback);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(applyWindowInsetsListener);
        // The multi listener adds the insets to each view's saved base padding, so clearing the
        // mark and re-dispatching does not stack the insets.
        HAS_ADBJUSTED_VIEW.remove(activity.getWindow().getDecorView());
    }

    /**
     * adjustMargin 根据侧边区域调整多个view的padding
     *
     * @param activity activity
     * @param viewList 需要增加或者恢复的view，适用于管理列表或者单view
     */
    public static void adjustMargin(Activity activity, List<View> viewList,
                                    @Nullable OnSafeInsetsCallback onSafeInsetsCallback) {
        // Returns early when the activity is null or CollectionHelper.isEmpty reports the list as
        // empty.
        if (activity == null || CollectionHelper.isEmpty(viewList)) {
            return;
        }
        if (!UiUtils.isEmuiVersionQ()) {
            return;
        }

        Reference<Activity> activityReference = new WeakReference<>(activity);
        Reference<List<View>> viewReference = new WeakReference<>(viewList);

        Activity activityLocal = activityReference.get();
        List<View> viewLocal = viewReference.get();

        if (activityLocal == null || viewLocal == null) {
            return;
        }
        setLayoutOnApplyWindowInsetsListener(activityLocal, viewLocal, onSafeInsetsCallback);
    }

    /**
     * Same as the three-argument form with a null callback, so nothing is reported after padding.
     */
    public static void adjustMargin(Activity activity, List<View> viewList) {
        adjustMargin(activity, viewList, null);
    }

    private RingUtil() {
    }

    /**
     * Returns the live shared list, not a copy. Adding or removing entries here changes which
     * windows the listeners skip.
     */
    public static List<View> getAdjustedViews() {
        return HAS_ADBJUSTED_VIEW;
    }

    public static Rect getSafeInsetsRect() {
        return RingUtil.safeInsets;
    }

    /**
     * Overwritten on each padding pass with the sum of the saved left and right insets.
     */
    public static void setNeedPaddingRange(float range) {
        RingUtil.needPaddingRange = range;
    }

    /**
     * Stores the given Rect itself. Passing null makes both listeners leave padding untouched.
     */
    public static void setSafeInsets(Rect safeInsets) {
        RingUtil.safeInsets = safeInsets;
    }

    public static float getNeedPaddingRange() {
        return needPaddingRange;
    }

    /**
     * Returns the same object as getSafeInsetsRect.
     */
    public static Rect getSafeInsets() {
        return safeInsets;
    }

    /**
     * 从已调整的记录中移除该view
     *
     * @param view
     */
    public static void removeClosedView(View view) {
        // After removal, the next dispatch on that view pads it again. The single-view listener
        // adds the insets to the padding it captured at install time, so the result does not
        // stack.
        HAS_ADBJUSTED_VIEW.remove(view);
    }


    /**
     * 提供外部使用
     */
    public static interface OnSafeInsetsCallback {
        /**
         * Called only by the multi-view listener, after it has padded the views, with the shared
         * safeInsets Rect.
         */
        void onSafeInsetsInitialized(Rect rect);
    }

    /**
     * 监听器，用于单view场景
     */
    public static class CustomOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
        /**
         * View to pad. It can differ from the decor view the listener is attached to.
         */
        private View mView;
        /**
         * Left padding captured at install time; each pass sets the view's left padding to this
         * value plus the left inset.
         */
        private int viewLeftPadding;
        private int viewRightPadding;

        public CustomOnApplyWindowInsetsListener(View view, int viewLeftPadding, int viewRightPadding) {
            mView = view;
            this.viewLeftPadding = viewLeftPadding;
            this.viewRightPadding = viewRightPadding;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {

            /*
            没有侧边区域或已经调整过，直接返回
             */
            if (!WindowManagerApi.create().getDisplaySideRegionFlag(windowInsets) || RingUtil.getAdjustedViews().contains(v)) {
                // The insets are still handed to the view's default handling, so skipping the
                // adjustment does not consume them.
                return v.onApplyWindowInsets(windowInsets);
            }

            Rect insets = WindowManagerApi.create().getDisplaySideRegion(windowInsets);
            /*
            判空，只保存不为0的值
             */
            if (insets != null && insets.left != 0) {
                // A region whose left edge is 0 is not saved, so the previous value stays in use.
                // For example, an earlier (40,0,40,0) is kept when (0,0,40,0) arrives.
                RingUtil.setSafeInsets(insets);
            }

            // Skips padding when safeInsets was set to null from outside or no view was given.
            if (RingUtil.getSafeInsetsRect() == null || mView == null) {
                return v.onApplyWindowInsets(windowInsets);
            }

            int insetsTempLeft = RingUtil.getSafeInsetsRect().left;
            int insetsTempRight = RingUtil.getSafeInsetsRect().right;
            // For example, left 40 and right 40 store 80.
            RingUtil.setNeedPaddingRange(insetsTempLeft + insetsTempRight);

            // Top and bottom are kept. Left and right become base plus inset, for example base 16
            // with inset 40 gives 56, regardless of the current padding.
            mView.setPadding(viewLeftPadding + insetsTempLeft, mView.getPaddingTop(),
                    viewRightPadding + insetsTempRight, mView.getPaddingBottom());
            // Marks the dispatched decor view, not mView, so this window's later dispatches return
            // at the first check.
            RingUtil.getAdjustedViews().add(v);
            return v.onApplyWindowInsets(windowInsets);
        }
    }

    /**
     * 监听器，用于多view场景，一个listener处理多个view
     */
    public static class CustomOnApplyWindowInsetsMultiListener implements View.OnApplyWindowInsetsListener {
        /**
         * Views padded on each pass. Null entries in the list are skipped.
         */
        private List<View> viewList;
        private OnSafeInsetsCallback callback;

        /**
         * Leaves callback null, so no one is notified after padding.
         */
        public CustomOnApplyWindowInsetsMultiListener(List<View> viewList) {
            this.viewList = viewList;
        }

        public CustomOnApplyWindowInsetsMultiListener(List<View> viewList, OnSafeInsetsCallback onSafeInsetsCallback) {
            this(viewList);
            this.callback = onSafeInsetsCallback;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {

            /*
            没有侧边区域或已经调整过，直接返回
             */
            if (!WindowManagerApi.create().getDisplaySideRegionFlag(windowInsets) || RingUtil.getAdjustedViews().contains(v)) {
                return v.onApplyWindowInsets(windowInsets);
            }

            Rect insets = WindowManagerApi.create().getDisplaySideRegion(windowInsets);
            /*
            判空，只保存不为0的值
             */
            if (insets != null) {
                // Same rule as the single-view listener: a region with left 0 keeps the earlier
                // saved value.
                if (insets.left != 0) {
                    RingUtil.setSafeInsets(insets);
                }
            }

            // 有孔，且view不为空才进行处理
            if (RingUtil.getSafeInsetsRect() != null && viewList != null) {
                // Every view receives the same insets. needPaddingRange is rewritten with an equal
                // value on each iteration.
                for (View view : viewList) {
                    if (view != null) {
                        int insetsLeft = RingUtil.getSafeInsetsRect().left;
                        int insetsRight = RingUtil.getSafeInsetsRect().right;

                        RingUtil.setNeedPaddingRange(insetsLeft + insetsRight);

                        // The insets are added to the view's base padding captured on first use,
                        // so a second run gives the same result, for example 16 to 56.
                        Rect basePadding = BASE_PADDING_MAP.get(view);
                        if (basePadding == null) {
                            // Only left and right are captured. Top and bottom are read from the
                            // view on each pass.
                            basePadding = new Rect(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                            BASE_PADDING_MAP.put(view, basePadding);
                        }
                        view.setPadding(basePadding.left + insetsLeft, view.getPaddingTop()
                                , basePadding.right + insetsRight, view.getPaddingBottom());
                    }
                }

                // The window is marked only after a padding pass, so a null safeInsets or list
                // lets a later dispatch try again.
                RingUtil.getAdjustedViews().add(v);
                if (callback != null) {
                    // The callback receives the shared Rect itself, the same object
                    // getSafeInsetsRect returns.
                    callback.onSafeInsetsInitialized(RingUtil.getSafeInsetsRect());
                }
            }
            // The insets always continue to the decor view's own handling, whether or not padding
            // was changed.
            return v.onApplyWindowInsets(windowInsets);
        }
    }

}
