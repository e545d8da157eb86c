/*
 * Null-safe wrappers around View setters, plus two helpers that adjust a view's margins when
 * window insets arrive on an unfolded display. Each setter returns silently for a null view, and
 * the listener setters also skip a null listener, so callers can pass views that a layout may
 * lack. Both inset helpers install an OnApplyWindowInsetsListener, which replaces any earlier one
 * on the same view. Calling both on one view therefore leaves only the second in effect.
 */
package com.huawei.meetime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;

/**
 * View Utils
 *
 */
public class ViewUtils {
    private static final String TAG = "ViewUtil";

    private ViewUtils() {
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * false maps to INVISIBLE, which keeps the view's space in the layout; setViewGone collapses
     * it instead.
     */
    public static void setViewVisibility(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null view counts as not visible, and both INVISIBLE and GONE give false.
     */
    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewSelected(View view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    public static boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * A null listener is ignored, so this method cannot clear an existing click listener.
     */
    public static void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setContentDescription(View view, String contentDescription) {
        if (view != null) {
            view.setContentDescription(contentDescription);
        }
    }

    public static void setViewOnKeyListener(View view, View.OnKeyListener listener) {
        if (view != null && listener != null) {
            view.setOnKeyListener(listener);
        }
    }

    public static void setViewOnTouchListener(View view, View.OnTouchListener listener) {
        if (view != null && listener != null) {
            view.setOnTouchListener(listener);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Enabled state and alpha are set together; for example, (false, 0.38f) both disables and dims
     * a button in one call.
     */
    public static void setViewEnabledWithAlpha(View view, boolean enabled, float alpha) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(alpha);
    }

    /**
     * 去除左右边以适配刘海屏和双层折叠沉浸式问题
     **/
    public static void clearLeftAndRightInsets(Context context, Activity activity, View view) {
        // Checked once when the listener is installed; the activity argument is only null-checked.
        if (view == null || context == null || activity == null) {
            return;
        }

        view.setOnApplyWindowInsetsListener((view1, insets) -> {
            // Runs on each insets dispatch, and changes the margins only when the display is
            // unfolded and the window is not in freedom window mode.
            if (DisplayShareUtils.isUnfoldedState() && !DisplayShareUtils.isFreedomWindowMode(context)) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Only LinearLayout.LayoutParams are adjusted, because the margins are set through
                // that type; views with other params get the insets back untouched.
                if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
                    return insets;
                }
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layoutParams;
                if (DisplayShareUtils.isUnfoldedState()) {
                    // The left and right margins become 0, while the top and bottom margins keep
                    // their current values.
                    layoutParam.setMargins(0, layoutParam.topMargin, 0, layoutParam.bottomMargin);
                }
                // Reassigning the params requests a new layout, so the margin change takes effect.
                view.setLayoutParams(layoutParam);
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * 设置刘海屏适配
     **/
    public static void setDisplayCutoutAdapter(Context context, Activity activity, View view) {
        if (view == null || context == null || activity == null) {
            return;
        }

        view.setOnApplyWindowInsetsListener((view1, insets) -> {
            // The rotation is only logged, together with the bottom inset and the cutout, for
            // tracing.
            int displayRotate = AppUtils.getDisplayRotate(context);
            LogUtils.info(TAG,
                    "insets bottom:" + insets.getSystemWindowInsetBottom() + ",insets.getDisplayCutout():" + insets
                            .getDisplayCutout() + ",displayRotate:" + displayRotate);
            if (DisplayShareUtils.isUnfoldedState() && !DisplayShareUtils.isFreedomWindowMode(context)) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
                    return insets;
                }
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layoutParams;
                if (DisplayShareUtils.isUnfoldedState()) {
                    // The top margin is cleared and the bottom margin follows the system bottom
                    // inset; for example, a 96 px inset gives margins (0, 0, 0, 96).
                    layoutParam.setMargins(0, 0, 0, insets.getSystemWindowInsetBottom());
                } else {
                    layoutParam.setMargins(0, insets.getSystemWindowInsetTop(), 0,
                            insets.getSystemWindowInsetBottom());
                }
                view.setLayoutParams(layoutParam);
            }
            return insets;
        });
    }

    /**
     * set view on-no-duplicate-click-listener
     *
     * @param view View
     * @param listener OnClickListener
     */
    public static void setViewOnNoDuplicateClickListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            // NoDuplicateClickListener decides which clicks are duplicates. Duplicates reach
            // onDuplicateClick, which does nothing, so they are dropped, and only normal clicks
            // are forwarded to the caller's listener.
            view.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }
}
