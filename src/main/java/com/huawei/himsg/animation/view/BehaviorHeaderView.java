/*
 * A LinearLayout header whose scroll range is the status bar height plus the action bar height.
 */
package com.huawei.himsg.animation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.himsg.R;
import com.huawei.hiuikit.utils.UiUtils;

/**
 * 头部View，滚动范围为状态栏高度加标题栏高度
 *
 */
public class BehaviorHeaderView extends LinearLayout {

    public BehaviorHeaderView(Context context) {
        super(context);
    }

    public BehaviorHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without a context this falls back to the measured height, which is zero until the view has
     * been measured.
     */
    public int getScrollRange() {
        if (getContext() == null) {
            return getMeasuredHeight();
        }
        int nStatusBarHeight = UiUtils.getStatusBarHeight(getContext());
        int nActionBarHeight = UiUtils.getActionBarHeight(getContext());
        // A zero action bar height from UiUtils is replaced by the action_bar_size dimension, so
        // the bar is never left out of the range.
        if (nActionBarHeight == 0) {
            nActionBarHeight =
                getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_size);
        }
        return nStatusBarHeight + nActionBarHeight;
    }
}
