/*
 * Stand-in for com.huawei.uikit.hwviewpager.widget.HwViewPager (maker's UI widget library), which no registry serves:
 * a plain ViewPager with the members the app calls.
 */
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwViewPager extends androidx.viewpager.widget.ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public static final int SCROLL_DIRECTION_HORIZONTAL = 0;

    private int mPageScrollDirection = SCROLL_DIRECTION_HORIZONTAL;

    /**
     * Kept for callers that pass a style; a plain ViewPager takes none.
     *
     * @param context Context
     * @param attrs attributes
     * @param defStyleAttr style attribute
     */
    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Direction the pages scroll in; the plain pager scrolls horizontally only.
     *
     * @param direction SCROLL_DIRECTION_HORIZONTAL or SCROLL_DIRECTION_VERTICAL
     */
    public void setPageScrollDirection(int direction) {
        mPageScrollDirection = direction;
    }
}
