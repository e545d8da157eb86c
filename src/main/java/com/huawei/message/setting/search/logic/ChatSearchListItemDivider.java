package com.huawei.message.setting.search.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.message.R;
import com.huawei.message.setting.search.adapter.ChatFileSearchAdapter;
import com.huawei.message.setting.search.adapter.ChatTextSearchAdapter;
import com.huawei.utils.CommonUtils;

/**
 * Divider decoration for the chat search result lists
 *
 */
public class ChatSearchListItemDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = ChatSearchListItemDivider.class.getSimpleName();

    private static final int VERTICAL = 1;

    private static final int START_PADDING = 76;

    private static final int END_PADDING = 24;

    private Drawable mDivider;

    private int mOrientation;

    /**
     * Reused for every row in the loop; with an adapter of another type it keeps whatever value it
     * last held, starting at false.
     */
    private boolean mIsDividerVisible = false;

    private Context mContext;

    public ChatSearchListItemDivider(@NonNull Context context, int orientation) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.emui_horizontal_divider_nopadding);
        setOrientation(orientation);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int safeEdgeMarginHorizontal = BaseWindow.Companion.getHorizontalSafePadding(mContext);
        // Example: if dp2px gives 152 for 76 and 48 for 24, then with zero padding and zero safe
        // padding on a 1080 px wide list, the line spans 152 to 1032.
        int left = parent.getPaddingLeft() + DensityUtils.dp2px(mContext, START_PADDING) + safeEdgeMarginHorizontal;
        int right = parent.getWidth() - parent.getPaddingRight() - DensityUtils.dp2px(mContext, END_PADDING)
            - safeEdgeMarginHorizontal;
        // For right-to-left languages the insets swap sides, so the 24 dp inset lies on the left
        // and the 76 dp inset on the right.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            left = parent.getPaddingStart() + DensityUtils.dp2px(mContext, END_PADDING) + safeEdgeMarginHorizontal;
            right = parent.getWidth() - parent.getPaddingEnd()
                    - DensityUtils.dp2px(mContext, START_PADDING) - safeEdgeMarginHorizontal;
        }
        RecyclerView.LayoutParams params;
        int top;
        int bottom;

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (parent.getAdapter() instanceof ChatFileSearchAdapter) {
                mIsDividerVisible = ((ChatFileSearchAdapter) parent.getAdapter()).isShowDivider(
                    adapterPosition);
            } else if (parent.getAdapter() instanceof ChatTextSearchAdapter) {
                mIsDividerVisible = ((ChatTextSearchAdapter) parent.getAdapter()).isShowDivider(
                    adapterPosition);
            } else {
                LogUtils.info(TAG, "drawVertical else branch");
            }
            if (mIsDividerVisible) {
                // A row without RecyclerView.LayoutParams ends drawing for all remaining rows in
                // this pass.
                params = child.getLayoutParams() instanceof RecyclerView.LayoutParams
                    ? (RecyclerView.LayoutParams) child.getLayoutParams()
                    : null;
                if (null == params) {
                    return;
                }
                // The line starts below the row's bottom margin and is as tall as the space
                // getItemOffsets reserved.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            LogUtils.error(TAG, "Invalid orientation");
            return;
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager there is nothing laid out to decorate.
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "ChatSearchListItemDivider parent getLayoutManager is null!");
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(canvas, parent);
        }
    }
}
