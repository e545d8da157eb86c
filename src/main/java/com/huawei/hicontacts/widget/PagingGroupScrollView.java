package com.huawei.hicontacts.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paging scroll view of a group's members (the multi-party call detail): it scrolls the member
 * list inside the detail screen and tells its listener when the bottom is reached.
 */
public class PagingGroupScrollView extends PagingScrollView {
    public PagingGroupScrollView(Context context) {
        super(context);
    }

    public PagingGroupScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingGroupScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
