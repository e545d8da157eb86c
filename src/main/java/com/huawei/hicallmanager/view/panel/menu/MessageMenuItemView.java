package com.huawei.hicallmanager.view.panel.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * The message button of the in-call menu: a menu item that carries a red dot while unread
 * messages wait.
 */
public class MessageMenuItemView extends MenuItemView {
    private static final int DOT_SIZE_DP = 8;

    private final GradientDrawable mCornerMark;

    public MessageMenuItemView(Context context) {
        super(context);
        int size = Math.round(DOT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mCornerMark = new GradientDrawable();
        mCornerMark.setShape(GradientDrawable.OVAL);
        mCornerMark.setColor(Color.RED);
        mCornerMark.setSize(size, size);
        setForegroundGravity(Gravity.TOP | Gravity.END);
    }

    /**
     * Shows the dot when there are unread messages, hides it otherwise.
     */
    public void updateMessageCornerMark() {
        boolean hasUnread = SharedPreferencesUtils.getUnreadMsgTotalCount(getContext()) > 0;
        setForeground(hasUnread && isButtonEnable() ? mCornerMark : null);
    }
}
