/*
 * Over-scroll layout whose checker, installed at construction, reports left and right edges as
 * never reached and asks a caller-supplied OverScrollCheck whether the top or bottom edge is
 * reached.
 */
package com.huawei.caasservice.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.support.widget.HwOverScrollCheckListener;
import com.huawei.support.widget.HwOverScrollLayout;

public class VerticalOverScrollLayout extends HwOverScrollLayout {
    public OverScrollCheck checkListener;

    public VerticalOverScrollLayout(Context context) {
        this(context, null);
    }

    public VerticalOverScrollLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalOverScrollLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The checker reads checkListener on every call, so setVerticalOverScrollCheck may be
        // called at any time after construction.
        setHwOverScrollCheckListener(new OverScrollChecker());
    }

    public class OverScrollChecker implements HwOverScrollCheckListener {
        public int setChildViewScrollDirection() {
            return 1;
        }

        public boolean isLeftEdgeReached() {
            return false;
        }

        public boolean isRightEdgeReached() {
            return false;
        }

        /**
         * Without a registered check both vertical edges report false.
         */
        public boolean isTopEdgeReached() {
            if (checkListener != null) {
                return checkListener.isTopEdgeReached();
            }
            return false;
        }

        public boolean isBottomEdgeReached() {
            if (checkListener != null) {
                return checkListener.isBottomEdgeReached();
            }
            return false;
        }
    }

    public void setVerticalOverScrollCheck(OverScrollCheck overScrollCheck) {
        checkListener = overScrollCheck;
    }

    /**
     * Supplied by the caller to say whether the content is at its top or bottom edge.
     */
    public interface OverScrollCheck {
        boolean isTopEdgeReached();

        boolean isBottomEdgeReached();
    }
}
