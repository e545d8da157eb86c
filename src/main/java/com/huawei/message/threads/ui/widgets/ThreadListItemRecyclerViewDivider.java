/*
 * Draws a horizontal line below selected rows of a vertical RecyclerView. getItemOffsets adds
 * space under every child equal to the divider drawable's intrinsic height. onDraw then paints the
 * drawable into that space, but only when the list's adapter implements ThreadBaseDivider and its
 * isShowDivider accepts the child's adapter position. The line is inset on both sides by the
 * window's horizontal safe padding, the list's own padding and the start and end paddings passed
 * in, and those two paddings swap sides when the device uses a right-to-left language.
 */
package com.huawei.message.threads.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.message.R;
import com.huawei.utils.CommonUtils;

/**
 * ThreadListItemRecyclerViewDivider
 *
 */
public class ThreadListItemRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = ThreadListItemRecyclerViewDivider.class.getSimpleName();

    private static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * Loaded once in the constructor; its intrinsic height sets both the reserved gap and the
     * height of the drawn line.
     */
    private Drawable mDivider;

    private int mOrientation;

    private Context mContext;

    private int mStartPadding;

    private int mEndPadding;

    /**
     * ThreadListItemRecyclerViewDivider
     *
     * @param context context
     * @param orientation orientation
     * @param endPadding endPadding
     * @param startPadding startPadding
     */
    public ThreadListItemRecyclerViewDivider(Context context, int orientation, int startPadding, int endPadding) {
        this.mContext = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.emui_horizontal_divider_nopadding);
        this.mEndPadding = endPadding;
        this.mStartPadding = startPadding;
        setOrientation(orientation);
    }

    /**
     * Any value other than VERTICAL is logged and replaced with VERTICAL, so the field always ends
     * up VERTICAL.
     */
    private void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            LogUtils.error(TAG, "orientation != VERTICAL, orientation = " + orientation);
            this.mOrientation = VERTICAL;
        } else {
            this.mOrientation = orientation;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Space is reserved under every item, including items whose divider isShowDivider
            // later hides.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "ThreadListItemRecyclerViewDivider parent getLayoutManager is null!");
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(canvas, parent);
        }
    }

    @SuppressLint("NewApi")
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int horizontalSafePadding = BaseWindow.Companion.getHorizontalSafePadding(mContext);
        int startPosition = horizontalSafePadding
                + parent.getPaddingStart() + mStartPadding;
        int endPosition =
                parent.getWidth() - parent.getPaddingEnd() - mEndPadding
                        - horizontalSafePadding;
        // In right-to-left layouts the custom paddings swap sides. With width 1080, no list or
        // safe padding, start 72 and end 24, the line spans 72 to 1056 left-to-right but 24 to
        // 1008 right-to-left.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            startPosition =
                    horizontalSafePadding
                            + parent.getPaddingStart() + mEndPadding;
            endPosition =
                    parent.getWidth() - parent.getPaddingEnd() - mStartPadding
                            - horizontalSafePadding;
        }
        final int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();

        // Adapters that are not ThreadBaseDivider get no lines at all, though their items keep the
        // reserved gap.
        if (!(adapter instanceof ThreadBaseDivider)) {
            return;
        }
        ThreadBaseDivider baseDivider = (ThreadBaseDivider) adapter;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // A child being animated out may report NO_POSITION (-1), and that value is passed to
            // isShowDivider unchanged.
            int position = parent.getChildAdapterPosition(child);
            if (!baseDivider.isShowDivider(position)) {
                continue;
            }
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            // The line starts just below the child's bottom margin, so it falls in the gap that
            // getItemOffsets reserved.
            if (params instanceof RecyclerView.LayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) params;
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(startPosition, top, endPosition, bottom);
                mDivider.draw(canvas);
            }
        }
    }
}
