package com.huawei.hicallmanager.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

/**
 * ViewUtils
 *
 */
public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();

    private ViewUtils() {
    }

    /**
     * getSystemUiHeight
     *
     * @param view  view
     * @return int
     */
    public static int getSystemUiHeight(View view) {
        if (view == null) {
            return 0;
        }
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // The top of the visible frame is the height taken by system UI above the window, such as
        // the status bar, measured in pixels.
        return r.top;
    }

    /**
     * getToastDefaultOffsetY
     *
     * @return int
     */
    public static int getToastDefaultOffsetY() {
        // Default toast lift is one bottom-panel row plus the sheet's top margin.
        int ival = InCallApp.getContext().getResources().getDimensionPixelOffset(
                R.dimen.meetime_bottom_panel_one_row_height)
                + InCallApp.getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.bottom_sheet_margin_top_item);
        return ival;
    }

    /**
     * isTrimEmpty
     *
     * @param textView  textView
     * @return boolean
     */
    public static boolean isTrimEmpty(TextView textView) {
        if (textView != null) {
            // A null TextView counts as empty.
            return StringUtil.isTrimEmpty(textView.getText().toString());
        }
        return true;
    }

    /**
     * isViewSelected
     *
     * @param view  view
     * @return boolean
     */
    public static boolean isViewSelected(View view) {
        return view != null ? view.isSelected() : false;
    }

    /**
     * isViewVisible
     *
     * @param view  view
     * @return boolean
     */
    public static boolean isViewVisible(View view) {
        return view != null ? view.getVisibility() == View.VISIBLE : false;
    }

    /**
     * setContentDescription
     *
     * @param view      view
     * @param content   content
     */
    public static void setContentDescription(View view, String content) {
        if (view != null) {
            view.setContentDescription(content);
        }
    }

    /**
     * setViewAlpha
     *
     * @param view  view
     * @param alpha alpha
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * setViewBackground
     *
     * @param view  view
     * @param drawable  drawable
     */
    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * setViewBackgroundColor
     *
     * @param view  view
     * @param color color
     */
    public static void setViewBackgroundColor(View view, @ColorRes int color) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(InCallApp.getContext().getResources().getColor(color, null));
    }

    /**
     * setViewEnabled
     *
     * @param view  view
     * @param value boolean
     */
    public static void setViewEnabled(View view, boolean value) {
        if (view != null) {
            view.setEnabled(value);
        }
    }

    /**
     * setViewEnabledWithAlpha
     *
     * @param view      view
     * @param value     boolean
     * @param alpha     alpha
     */
    public static void setViewEnabledWithAlpha(View view, boolean value, float alpha) {
        if (view != null) {
            view.setEnabled(value);
            view.setAlpha(alpha);
        }
    }

    /**
     * setViewFitSystemWindow
     *
     * @param view      view
     * @param value     boolean
     */
    public static void setViewFitSystemWindow(View view, boolean value) {
        if (view == null) {
            return;
        }
        view.setFitsSystemWindows(value);
    }

    /**
     * setViewGone
     *
     * @param view      view
     */
    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * setViewInvisible
     *
     * @param view      view
     */
    public static void setViewInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setViewOnClickListener
     *
     * @param view      view
     * @param listener   listener
     */
    public static void setViewOnClickListener(View view, View.OnClickListener listener) {
        // A null listener is ignored rather than clearing the existing one, so these setters
        // cannot remove a listener.
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * setViewOnKeyListener
     *
     * @param view      view
     * @param listener   listener
     */
    public static void setViewOnKeyListener(View view, View.OnKeyListener listener) {
        if (view != null && listener != null) {
            view.setOnKeyListener(listener);
        }
    }

    /**
     * setViewOnNoDuplicateClickListener
     *
     * @param view      view
     * @param listener   listener
     */
    public static void setViewOnNoDuplicateClickListener(View view, NoDuplicateClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * setViewOnTouchListener
     *
     * @param view      view
     * @param listener   listener
     */
    public static void setViewOnTouchListener(View view, View.OnTouchListener listener) {
        if (view != null && listener != null) {
            view.setOnTouchListener(listener);
        }
    }

    /**
     * setViewScale
     *
     * @param view      view
     * @param scale     scale
     */
    public static void setViewScale(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * setViewSelected
     *
     * @param view      view
     * @param selected   selected
     */
    public static void setViewSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * setViewText
     *
     * @param view      view
     * @param text      text
     */
    public static void setViewText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * setViewVisibilityGone
     *
     * @param view      view
     * @param isVisible   isVisible
     */
    public static void setViewVisibilityGone(View view, boolean isVisible) {
        // Hides with GONE, which frees the layout space. The boolean overload of setViewVisibility
        // uses INVISIBLE, which keeps it.
        if (view == null) {
            Log.error(TAG, "setViewVisibilityGone view is null");
            return;
        }
        Log.info(TAG, "setViewVisibilityGone isVisible:" + isVisible);
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * setViewVisible
     *
     * @param view      view
     */
    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setViewVisibility
     *
     * @param view          view
     * @param visibility    visibility
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * setViewVisibility
     *
     * @param view          view
     * @param isVisible     isVisible
     */
    public static void setViewVisibility(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
