/*
 * Extends LinearLayoutManager with two flags that can only narrow scrolling: each canScroll query
 * is the flag ANDed with the base answer, so a flag can switch a direction off but can never allow
 * scrolling on an axis the orientation lacks. Both flags start true, so the class behaves like a
 * plain LinearLayoutManager until a setter is called.
 */
package com.huawei.himsg.inputbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LayoutManager whose scrolling can be switched off per direction
 *
 */
public class ToolbarListLayoutManager extends LinearLayoutManager {
    private boolean mCanScrollVertically = true;
    private boolean mCanScrollHorizontally = true;

    public ToolbarListLayoutManager(Context context) {
        super(context);
    }

    public ToolbarListLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ToolbarListLayoutManager(Context context,
                                    AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // With a VERTICAL layout the base returns false here, so
        // setScrollHorizontallyEnabled(true) still yields false.
        return mCanScrollHorizontally && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertically && super.canScrollVertically();
    }

    public void setScrollHorizontallyEnabled(boolean scrollHorizontallyEnabled) {
        this.mCanScrollHorizontally = scrollHorizontallyEnabled;
    }

    public void setScrollVerticallyEnabled(boolean scrollVerticallyEnabled) {
        this.mCanScrollVertically = scrollVerticallyEnabled;
    }
}
