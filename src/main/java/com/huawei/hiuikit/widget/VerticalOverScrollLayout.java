/*
 * Configures an HwOverScrollLayout so that it bounces back only vertically, with the top and
 * bottom edge checks coming from a callback the caller supplies. The constructor installs an inner
 * listener that reads the callback field each time the layout queries it. Until a callback is set,
 * or after null is set, every edge reports as not reached.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

public class VerticalOverScrollLayout extends HwOverScrollLayout {

    /**
     * Null until setVerticalOverScrollCheck is called, and while null the listener reports no edge
     * as reached.
     */
    private VerticalOverScrollLayout.VerticalOverScrollCheckCallback verticalOverScrollCheck;

    public VerticalOverScrollLayout(Context context) {
        this(context, null);
    }

    public VerticalOverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHwOverScrollCheckListener(new VerticalOverScrollLayout.VerticalOverScrollCheckListener());
    }

    /**
     * Because this is an inner class, it reads the outer callback field on every query, so a
     * callback set after construction takes effect without installing the listener again.
     */
    public class VerticalOverScrollCheckListener implements HwOverScrollCheckListener {
        private VerticalOverScrollCheckListener() {
        }

        @Override
        public boolean isTopEdgeReached() {
            return verticalOverScrollCheck == null ? false : verticalOverScrollCheck.isTopEdgeReached();
        }

        @Override
        public boolean isBottomEdgeReached() {
            return verticalOverScrollCheck == null ? false : verticalOverScrollCheck.isBottomEdgeReached();
        }

        @Override
        public boolean isLeftEdgeReached() {
            // Horizontal edges always report as not reached, so no horizontal overscroll is
            // triggered here.
            return false;
        }

        @Override
        public boolean isRightEdgeReached() {
            return false;
        }

        // 只允许竖直方向回弹
        @Override
        public int setChildViewScrollDirection() {
            return 1;
        }
    }

    /**
     * 设置回弹距离触发接口
     */
    public interface VerticalOverScrollCheckCallback {
        /**
         * 是否到达顶部边缘
         * @return boolean
         */
        boolean isTopEdgeReached();

        /**
         * 是否到达底部边缘
         * @return boolean
         */
        boolean isBottomEdgeReached();
    }

    public void setVerticalOverScrollCheck(VerticalOverScrollLayout.VerticalOverScrollCheckCallback verticalOverScrollCheck) {
        // Passing null turns off the top and bottom edge reporting.
        this.verticalOverScrollCheck = verticalOverScrollCheck;
    }
}
