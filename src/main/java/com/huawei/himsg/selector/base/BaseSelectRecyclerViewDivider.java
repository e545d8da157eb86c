/*
 * Item decoration that reserves room for a divider drawable under each item in vertical mode, or
 * to its right in any other mode. In vertical mode it also draws the divider under each child that
 * BaseSelectAdapter approves. The horizontal insets depend on layout direction, on the select
 * config and on the search flag, plus half the ring padding range on each side. setSearch changes
 * the flag from outside, and the new value is read on the next draw.
 */
package com.huawei.himsg.selector.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.utils.CommonUtils;

public class BaseSelectRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = "BaseSelectRecyclerViewDivider";

    /**
     * Only this value means vertical. Any other orientation reserves width in getItemOffsets and
     * draws nothing in onDraw.
     */
    private static final int VERTICAL = 1;

    /**
     * Insets are in dp and are turned into pixels with DensityUtils each time a divider is drawn.
     */
    private static final int START_PADDING = 76;

    private static final int END_PADDING_SINGLE_SELECT = 24;
    private static final int END_PADDING_ALPHA_MULTI_SELECT = 40;

    /**
     * The ring padding range is split evenly, so each edge gets half of it.
     */
    private static final int SIDE_COUNT = 2;


    protected @NonNull SelectConfig mConfig;
    protected boolean isSearch = false;
    private int mOrientation;
    private Drawable mDivider;
    private Context mContext;

    public BaseSelectRecyclerViewDivider(@NonNull Context context, int orientation, @NonNull SelectConfig config) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.emui_horizontal_divider_nopadding);
        mConfig = config;
        setOrientation(orientation);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left;
        final int right;
        // The end inset is 40dp for an alpha-sorted multi-select list outside search, and 24dp in
        // every other case. The start inset is always 76dp.
        int rightPadding = END_PADDING_SINGLE_SELECT;
        if (mConfig.isAlphaSorted() && mConfig.isMultiSelect() && !isSearch) {
            rightPadding = END_PADDING_ALPHA_MULTI_SELECT;
        }
        if (!CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            left = parent.getPaddingStart() + DensityUtils.dp2px(mContext, START_PADDING)
                    + (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
            // The right edge is the width minus the parent's end padding, the end inset and half
            // the ring range.
            right = parent.getWidth() - parent.getPaddingEnd() - DensityUtils.dp2px(mContext, rightPadding) - (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
        } else {
            // In RTL layouts the start and end paddings swap sides
            left = parent.getPaddingEnd() + DensityUtils.dp2px(mContext, rightPadding)
                    + (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
            right = parent.getWidth() - parent.getPaddingStart() - DensityUtils.dp2px(mContext,START_PADDING)
                    - (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
        }
        final int childCount = parent.getChildCount();
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With any other adapter no divider is drawn, but getItemOffsets still reserves the gap.
        if (!(adapter instanceof BaseSelectAdapter )) {
            return;
        }

        BaseSelectAdapter selectAdapter = (BaseSelectAdapter) adapter;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (selectAdapter.isShowDivider(parent.getChildAdapterPosition(child))) {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                    // The divider sits just below the child's bottom margin, inside the gap of
                    // intrinsic height that getItemOffsets reserved.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    private void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Every item gets this offset, including items whose divider isShowDivider leaves out.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    public boolean isSearch() {
        return isSearch;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no layout manager the pass draws nothing and logs an error.
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "BaseSelectRecyclerViewDivider parent getLayoutManager is null!");
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        }
    }

    /**
     * The flag is read only during drawing, so the new end inset appears from the next onDraw
     * pass.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }
}
