/*
 * Adds each display's safe-inset padding to chosen views on devices whose curved-side system
 * property is non-empty, and does nothing elsewhere. An activity's decor view gets one shared
 * listener. On each inset pass it hands the insets to every registered view holder, then lets the
 * decor view apply them with the stable part consumed. Each holder keeps a weak reference to its
 * view and the padding the view had when it was registered. Insets are always added to those base
 * values, so repeated passes never stack. Registered views are kept in a static list until
 * clearWindowInsetsMonitorView empties it.
 */
package com.huawei.hiim.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.meetime.common.hwsdk.SystemPropertiesProxy;
import com.huawei.meetime.common.hwsdk.WindowManagerProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * A tool used to set safe inset.
 */
public class SafeInsetsUtils {
    /**
     * Set the ring display mode of the activity window, preferably in Activity#onCreate.
     *
     * @param activity activity
     */
    public static void setActivityRingDisplayMode(Activity activity) {
        // Every public method returns at once when sIsCurvedSide is false, so on other devices
        // calls need no guard.
        if (!sIsCurvedSide || activity == null) {
            return;
        }

        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        new WindowManagerProxy.LayoutParamsProxy(layoutParams).setDisplaySideMode(
                WindowManagerProxy.LayoutParamsProxy.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
    }

    /**
     * Set safe inset source activity in secondary layout, need to call
     * {@link #removeWindowInsetsSourceActivity(Activity)} when the layout is destroyed.
     *
     * @param activity activity
     */
    public static void setWindowInsetsSourceActivity(Activity activity) {
        if (!sIsCurvedSide || activity == null) {
            return;
        }

        // The same static listener instance is installed on each source activity. All of them
        // drive the one shared holder list.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(sSafeInsetsListener);
    }

    /**
     * remove window insets source activity
     *
     * @param activity activity
     */
    public static void removeWindowInsetsSourceActivity(Activity activity) {
        if (!sIsCurvedSide || activity == null) {
            return;
        }

        // Passing null removes the listener, and the decor view then handles insets by itself
        // again.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
    }

    /**
     * Set monitor view
     *
     * @param view view
     */
    public static void addWindowInsetsMonitorView(View view) {
        if (!sIsCurvedSide || view == null) {
            return;
        }

        // Views are compared by identity, so registering the same view twice does nothing. A
        // holder whose view has been collected returns null and never matches, but it stays in the
        // list until it is cleared.
        int size = sMonitorViewHolders.size();
        for (int i = 0; i < size; i++) {
            WindowInsetsMonitorViewHolder temp = sMonitorViewHolders.get(i);
            View curView = temp.getView();
            if (curView == view) {
                return;
            }
        }

        WindowInsetsMonitorViewHolder monitorViewHolder = new WindowInsetsMonitorViewHolder(view);
        sMonitorViewHolders.add(monitorViewHolder);
    }

    /**
     * clear window insets monitor view
     */
    public static void clearWindowInsetsMonitorView() {
        if (!sIsCurvedSide) {
            return;
        }

        sMonitorViewHolders.clear();
    }

    private static boolean isPortraitOrientation(Context context) {
        return context != null
            && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * window insets monitor view holder
     */
    static class WindowInsetsMonitorViewHolder {
        /**
         * The padding captured here is the base for every later inset pass. Padding set on the
         * view after registration is overwritten on the next pass.
         */
        WindowInsetsMonitorViewHolder(View view) {
            mView = new WeakReference<>(view);
            mPaddingStart = view.getPaddingStart();
            mPaddingTop = view.getPaddingTop();
            mPaddingEnd = view.getPaddingEnd();
            mPaddingBottom = view.getPaddingBottom();
        }

        View getView() {
            return mView.get();
        }

        void onApplyWindowInsets(WindowInsets windowInsets) {
            final View view = getView();
            if (view == null || windowInsets == null) {
                return;
            }

            // Safe insets are applied only in portrait. Any other orientation restores the base
            // padding. Left and right are swapped under RTL so they match start and end. For
            // example, with base start 16, base end 8 and a safe rect with left 40 and right 0:
            // LTR gives start 56 and end 8, while RTL gives start 16 and end 48.
            if (isPortraitOrientation(view.getContext())) {
                final boolean isRtl = isRtlLayout();
                final Optional<Rect> safeInsets = WindowManagerProxy.getSafeInsets(windowInsets);
                // When no safe-inset rect is available, rect is null and the base padding is
                // applied unchanged.
                final Rect rect = safeInsets.orElse(null);
                final int paddingStart = mPaddingStart + (rect == null ? 0 : (isRtl ? rect.right : rect.left));
                final int paddingEnd = mPaddingEnd + (rect == null ? 0 : (isRtl ? rect.left : rect.right));
                view.setPaddingRelative(paddingStart, mPaddingTop, paddingEnd, mPaddingBottom);
            } else {
                view.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
        }

        private WeakReference<View> mView;

        private int mPaddingStart;

        private int mPaddingTop;

        private int mPaddingEnd;

        private int mPaddingBottom;
    }

    /**
     * window insets listener
     */
    static class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
        @Override
        public WindowInsets onApplyWindowInsets(@NonNull View view, @NonNull WindowInsets windowInsets) {
            int size = sMonitorViewHolders.size();
            for (int i = 0; i < size; i++) {
                WindowInsetsMonitorViewHolder temp = sMonitorViewHolders.get(i);
                temp.onApplyWindowInsets(windowInsets);
            }

            // Setting a listener replaces the view's own inset handling. Calling
            // view.onApplyWindowInsets here keeps that default behaviour, using insets with the
            // stable part consumed.
            return view.onApplyWindowInsets(windowInsets.consumeStableInsets());
        }
    }

    private SafeInsetsUtils() {
    }

    /**
     * This is read once, when the class loads. A later change to the property has no effect until
     * the process restarts.
     */
    private static boolean sIsCurvedSide = !TextUtils.isEmpty(SystemPropertiesProxy.get("ro.config.hw_curved_side_disp"));

    private static ArrayList<WindowInsetsMonitorViewHolder> sMonitorViewHolders;

    private static WindowInsetsListener sSafeInsetsListener;

    private static final int DEFAULT_HOLDER_LIST_SIZE = 10;

    static {
        // The holder list and the single listener are created once for the class and shared by
        // every activity and view that registers.
        sMonitorViewHolders = new ArrayList<>(DEFAULT_HOLDER_LIST_SIZE);
        sSafeInsetsListener = new WindowInsetsListener();
    }
}
