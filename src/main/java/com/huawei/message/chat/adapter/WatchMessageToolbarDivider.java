/*
 * Toolbar decoration variant that, for exactly two items, divides the spare width by four rather
 * than by the gap count and pads both sides of the first item. Any other count falls back to the
 * base calculation. Because setRectOffset is overridden, that base path also gives non-last items
 * this class's offsets on both sides.
 */
package com.huawei.message.chat.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;

public class WatchMessageToolbarDivider extends MessageToolbarDivider {
    private static final String TAG = "WatchMessageToolbarDivider";

    public WatchMessageToolbarDivider(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setItemOffsets(Rect rect, View view, RecyclerView parent, int totalToolbarWidth,
            int toolbarItemsCount) {
        if (rect == null || view == null || parent == null) {
            LogUtils.warn(TAG, "setItemOffsets params is null.");
            return;
        }

        // Example: padding 20 and items of 200 in width 1000 leave 1000 - 40 - 400 = 560, giving
        // margin 140 and remainder 0.
        if (toolbarItemsCount == TWO_TOOLBAR_ITEMS) {
            int conversationMarginSize = mContext.getResources().getDimensionPixelSize(
                    R.dimen.im_chat_message_toolbar_padding);
            int toolbarItemWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.im_chat_message_toolbar_item_width);
            int leftMargin = totalToolbarWidth - conversationMarginSize - conversationMarginSize
                    - toolbarItemWidth * toolbarItemsCount;
            int watchMessageToolbarDividerNum = 4;
            int margin = leftMargin / watchMessageToolbarDividerNum;
            int marginRemainder = leftMargin % watchMessageToolbarDividerNum;
            // Stored before the sign check, so getToolbarDividerMargin can return zero or a
            // negative value after this path.
            mToolbarItemMargin = margin;

            if (margin <= 0) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            Rect oldRect = new Rect(rect);
            setRectOffset(oldRect, margin, toolbarItemsCount, position, marginRemainder);
            updateRectOffset(rect, oldRect);
        } else {
            super.setItemOffsets(rect, view, parent, totalToolbarWidth, toolbarItemsCount);
        }
    }

    @Override
    public void setRectOffset(Rect oldRect, int margin, int toolbarItemsCount,
            int position, int marginRemainder) {
        if (oldRect == null) {
            return;
        }
        // The last item takes margin plus remainder on its left and nothing on its right. Every
        // other item takes margin on both sides, so with margin 140 the first item gets 140 on
        // each side and the second 140 on its left.
        if (position == toolbarItemsCount - 1) {
            oldRect.left = margin + marginRemainder;
            oldRect.right = 0;
        } else {
            oldRect.left = margin;
            oldRect.right = margin;
        }
    }
}
