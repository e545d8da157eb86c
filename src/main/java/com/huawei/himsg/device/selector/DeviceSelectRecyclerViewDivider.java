/*
 * Draws a horizontal divider under each row of a device picker list and reserves room for it.
 * getItemOffsets adds the divider drawable's intrinsic height below every item, and onDraw paints
 * the drawable into that gap. The divider is inset by dp paddings chosen from the dialog,
 * single-chat, sort, multi-select and search flags. Rows are drawn only when the RecyclerView's
 * adapter is a DeviceSelectAdapter whose isShowDivider accepts the position. The flags are plain
 * fields read at draw time, so their setters take effect on the next draw.
 */
package com.huawei.himsg.device.selector;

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

/**
 * 不同模块头部分割线边界距离不同
 *
 */
public class DeviceSelectRecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = DeviceSelectRecyclerViewDivider.class.getSimpleName();

    /**
     * The only orientation kept; setOrientation turns any other value into this one.
     */
    private static final int VERTICAL = 1;

    /**
     * Start and end insets in dp, turned into pixels with DensityUtils at draw time.
     */
    private static final int START_PADDING_DEVICE_SELECT_DIALOG = 64;
    private static final int START_PADDING = 76;
    private static final int END_PADDING_SINGLE_SELECT = 24;
    private static final int END_PADDING_ALPHA_MULTI_SELECT = 40;

    private int mOrientation;

    private Drawable mDivider;

    private boolean mIsSingleChat;

    private Context mContext;

    private boolean mIsDeviceSelectDialog;

    @NonNull
    protected SelectConfig mConfig;

    /**
     * When true, the narrower end inset is used even for alpha-sorted multi-select lists.
     */
    protected boolean isSearch = false;

    /**
     * DeviceSelectRecyclerViewDivider
     *
     * @param context     元素所在的上下文环境
     * @param orientation 水平或垂直
     * @param config      选择配置
     */
    public DeviceSelectRecyclerViewDivider(@NonNull Context context, int orientation,
                                           @NonNull SelectConfig config) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.emui_horizontal_divider_nopadding);
        mConfig = config;
        setOrientation(orientation);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int startPaddingDp = (mIsDeviceSelectDialog || mIsSingleChat)
                ? START_PADDING_DEVICE_SELECT_DIALOG : START_PADDING;

        // Example: with no parent padding, a width of 1080 px and one dp equal to three pixels,
        // outside dialog and single chat, left is 228 px (76 dp). In an alpha-sorted multi-select
        // list outside search, right is 1080 - 120 = 960 px.
        int left = parent.getPaddingLeft() + DensityUtils.dp2px(mContext, startPaddingDp);
        int endPaddingDp = (mConfig.isAlphaSorted() && mConfig.isMultiSelect()) && !isSearch
                ? END_PADDING_ALPHA_MULTI_SELECT : END_PADDING_SINGLE_SELECT;
        int right = parent.getWidth() - parent.getPaddingRight()
                - DensityUtils.dp2px(mContext, endPaddingDp);
        final int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Any other adapter leaves the list without dividers.
        if (!(adapter instanceof DeviceSelectAdapter)) {
            return;
        }
        DeviceSelectAdapter deviceSelectAdapter = (DeviceSelectAdapter) adapter;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (!deviceSelectAdapter.isShowDivider(pos)) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            // The divider starts at the edge of the child's bottom margin and is exactly as tall
            // as the space getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            LogUtils.error(TAG, "setOrientation, invalid orientation: " + orientation);
            // Falls back instead of throwing, so mOrientation is VERTICAL after construction
            // whatever value was passed.
            mOrientation = VERTICAL;
            return;
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Only bottom space is reserved, one intrinsic drawable height per item, matching what
            // drawVertical paints.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * isSearch
     *
     * @return isSearch
     */
    public boolean isSearch() {
        return isSearch;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager nothing is drawn in this pass.
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "DeviceSelectRecyclerViewDivider parent getLayoutManager is null!");
            return;
        }

        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        }
    }

    /**
     * setIsDeviceSelectDialog
     *
     * @param isDeviceSelectDialog true or false
     */
    public void setIsDeviceSelectDialog(boolean isDeviceSelectDialog) {
        mIsDeviceSelectDialog = isDeviceSelectDialog;
    }

    /**
     * setIsSingleChat
     *
     * @param isSingleChat true or false
     */
    public void setIsSingleChat(boolean isSingleChat) {
        mIsSingleChat = isSingleChat;
    }

    /**
     * setSearch
     *
     * @param search search
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }
}
