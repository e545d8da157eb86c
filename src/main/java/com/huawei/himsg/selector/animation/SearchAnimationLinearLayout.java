/*
 * A LinearLayout that can paint a copy of its ColorDrawable background widened over its left and
 * right margins, beneath its normal drawing. setDrawBackgroundIncludingMargin turns this on or off
 * and switches the parent's child clipping so the part outside the view's bounds stays visible.
 */
package com.huawei.himsg.selector.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class SearchAnimationLinearLayout extends LinearLayout {
    /**
     * Non-null only in search mode; it holds the color copied when the mode was enabled, so later
     * background color changes show only after re-enabling.
     */
    private Drawable mBackGroundDrawable;

    public SearchAnimationLinearLayout(Context context) {
        super(context);
    }

    public SearchAnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAnimationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The widened background is painted before super.draw, so the regular background and
        // children draw on top of it.
        if (mBackGroundDrawable != null) {
            ViewGroup.LayoutParams lparam = getLayoutParams();
            if (lparam != null && lparam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lparam;
                // 包括 background 的 padding及margin
                Drawable background = getBackground();
                if (background != null && canvas != null) {
                    Rect r = background.getBounds();
                    int left = r.left;
                    int top = r.top;
                    // For example, bounds 0..300 with 16px margins give right = 332; after
                    // translating by -16, it covers -16..316 in view coordinates.
                    int right = r.right + margin.leftMargin + margin.rightMargin;
                    int bottom = r.bottom;
                    canvas.save();
                    canvas.translate(-margin.leftMargin, 0);
                    mBackGroundDrawable.setBounds(left, top, right, bottom);
                    mBackGroundDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // A null canvas skips all drawing.
        if (canvas != null) {
            super.draw(canvas);
        }
    }

    public void setDrawBackgroundIncludingMargin(boolean isEnterSearchMode) {
        ViewGroup parent = null;
        ViewParent parentViewParent = getParent();
        if (parentViewParent instanceof ViewGroup) {
            parent = (ViewGroup) parentViewParent;
        }
        if (isEnterSearchMode) {
            Drawable background = getBackground();
            // Only ColorDrawable backgrounds are supported; any other background returns without
            // touching clipping.
            if (!(background instanceof ColorDrawable)) {
                return;
            }
            if (parent != null) {
                // Without this, the parent would clip the part drawn left of x = 0.
                parent.setClipChildren(false);
            }
            mBackGroundDrawable = new ColorDrawable(((ColorDrawable) background).getColor());
        } else {
            if (parent != null) {
                // Turns clipping back on regardless of the parent's setting before search mode.
                parent.setClipChildren(true);
            }
            mBackGroundDrawable = null;
        }
    }
}
