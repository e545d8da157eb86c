/*
 * Stand-in for com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwwidgetsafeinsets.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
public class HwWidgetSafeInsets {
    private final View mView;

    private final Rect mOriginPadding = new Rect();

    private final Rect mSafeInsets = new Rect();

    private boolean mIsDealTop = true;

    private boolean mIsDealRadius;

    /**
     * Keeps a view's content clear of display cutouts by adding the insets to its padding.
     *
     * @param view the view
     */
    public HwWidgetSafeInsets(View view) {
        mView = view;
    }

    public void parseHwDisplayCutout(Context context, AttributeSet attrs) {
    }

    public void setDealTop(boolean isDealTop) {
        mIsDealTop = isDealTop;
    }

    public void setDealRaduis(boolean isDealRadius) {
        mIsDealRadius = isDealRadius;
    }

    public void updateOriginPadding(int left, int top, int right, int bottom) {
        mOriginPadding.set(left, top, right, bottom);
    }

    /**
     * Reads the cutout insets of the window.
     *
     * @param insets the window insets
     */
    public void updateWindowInsets(WindowInsets insets) {
        if (insets == null || insets.getDisplayCutout() == null) {
            mSafeInsets.setEmpty();
            return;
        }
        mSafeInsets.set(insets.getDisplayCutout().getSafeInsetLeft(), insets.getDisplayCutout().getSafeInsetTop(),
            insets.getDisplayCutout().getSafeInsetRight(), insets.getDisplayCutout().getSafeInsetBottom());
    }

    /**
     * Sets the view's padding to its own padding plus the insets.
     *
     * @param isApply false to restore the view's own padding
     */
    public void applyDisplaySafeInsets(boolean isApply) {
        int top = mOriginPadding.top + (isApply && mIsDealTop ? mSafeInsets.top : 0);
        if (isApply) {
            mView.setPadding(mOriginPadding.left + mSafeInsets.left, top, mOriginPadding.right + mSafeInsets.right,
                mOriginPadding.bottom);
        } else {
            mView.setPadding(mOriginPadding.left, mOriginPadding.top, mOriginPadding.right, mOriginPadding.bottom);
        }
    }
}
