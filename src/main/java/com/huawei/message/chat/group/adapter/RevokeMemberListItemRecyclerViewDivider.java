/*
 * Draws a horizontal divider under each row of the revoke member list except the last, inset by
 * fixed dp margins. getItemOffsets reserves the divider's intrinsic height below every row (or its
 * width to the right when not vertical), and onDraw paints only in the vertical case.
 * RevokeMemberAdapter.isShowDivider decides which rows get a line, so no line is drawn when the
 * list uses another adapter. The insets swap sides when the device uses a right-to-left language.
 */
package com.huawei.message.chat.group.adapter;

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
import com.huawei.message.R;
import com.huawei.utils.CommonUtils;

/**
 * 群聊撤回成员列表项分隔线
 *
 */
public class RevokeMemberListItemRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = RevokeMemberListItemRecyclerViewDivider.class.getSimpleName();
    /**
     * Only this orientation is drawn; any other value only changes the reserved offset to the
     * right side.
     */
    private static final int VERTICAL = 1;    // 竖直方向
    private static final int START_PADDING = 76;  // 分隔线起始边距(dp)
    private static final int END_PADDING = 24;    // 分隔线结束边距(dp)
    private Drawable mDivider;
    private int mOrientation;
    private Context mContext;

    /**
     * 群聊撤回成员列表分隔线默认构造器
     *
     * @param context context
     * @param orientation orientation
     */
    public RevokeMemberListItemRecyclerViewDivider(@NonNull Context context, int orientation) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(mContext, R.drawable.emui_horizontal_divider_nopadding);
        setOrientation(orientation);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int itemDividerStartPadding = START_PADDING;
        int itemDividerEndPadding = END_PADDING;
        int paddingStart = parent.getPaddingStart();
        int paddingEnd = parent.getPaddingEnd();
        // In left-to-right layouts the start inset is added on the left and the end inset on the
        // right, each on top of the list's padding; if 76 dp is 152 px and 24 dp is 48 px, a 720
        // px wide list with no padding gets a line from 152 to 672.
        int left = paddingStart + DensityUtils.dp2px(mContext, itemDividerStartPadding);
        int right = parent.getWidth() - paddingEnd - DensityUtils.dp2px(mContext, itemDividerEndPadding);
        // For right-to-left the insets swap, so the short end inset sits on the left and the long
        // start inset on the right.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            left = paddingEnd + DensityUtils.dp2px(mContext, itemDividerEndPadding);
            right = parent.getWidth() - paddingStart - DensityUtils.dp2px(mContext, itemDividerStartPadding);
        }
        int count = parent.getChildCount();
        // Which rows get a line comes from isShowDivider, so with any other adapter no lines are
        // drawn, though getItemOffsets still reserves the space.
        if (!(parent.getAdapter() instanceof RevokeMemberAdapter)) {
            return;
        }
        RevokeMemberAdapter adapter = (RevokeMemberAdapter) parent.getAdapter();
        // Only attached children are visited; each line starts just below the child's bottom
        // margin and fills the gap reserved by getItemOffsets.
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            // 用boolean判断是否显示分隔线
            if (adapter.isShowDivider(parent.getChildAdapterPosition(child))
                    && child.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                // CHECKSTYLE:OFF
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
                // CHECKSTYLE:ON
            }
        }
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            mOrientation = VERTICAL;
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Every row reserves this space, the last one included, so the list ends with an empty
            // gap the height of the divider.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager, drawing is skipped and an error is logged.
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "RevokeMemberListItemRecyclerViewDivider parent getLayoutManager is null!");
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(canvas, parent);
        }
    }
}
