/*
 * RelativeLayout for a call-log detail row that, after the normal layout pass, keeps the call
 * number text from running into the call-log info view. It compares the two views' on-screen x
 * positions and, when they overlap, re-measures the number view with the gap as its width limit.
 */
package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hicontacts.R;

public class CallLogDetailItemLayout extends RelativeLayout {
    /**
     * Length of the arrays filled by getLocationOnScreen: x at index 0, y at index 1.
     */
    private static final int VIEW_POSITION = 2;

    public CallLogDetailItemLayout(Context context) {
        super(context);
    }

    public CallLogDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLogDetailItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View callNumberView = findViewById(R.id.call_number_text);
        View callLogInfoView = findViewById(R.id.call_log_info);
        // Rows that lack either id skip the overlap check.
        if (callNumberView != null && callLogInfoView != null) {
            int maxNumberTextWidth = callNumberView.getMeasuredWidth();
            int callnumberTextHeight = callNumberView.getMeasuredHeight();
            int[] locationNumberView = new int[VIEW_POSITION];
            int[] locationInfoView = new int[VIEW_POSITION];
            callNumberView.getLocationOnScreen(locationNumberView);
            callLogInfoView.getLocationOnScreen(locationInfoView);
            // Example: a number at x=100 with width 300 and info at x=350 gives 400 > 350, so the
            // number is measured with at most 250 pixels; a width of 200 would end at 300 and skip
            // the re-measure.
            int swidth = locationInfoView[0] - locationNumberView[0];
            if (maxNumberTextWidth + locationNumberView[0] > locationInfoView[0]) {
                // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED, so the width is
                // capped at swidth while the height hint keeps the previous measured height.
                callNumberView.measure(MeasureSpec.makeMeasureSpec(swidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(callnumberTextHeight, 0));
            }
        }
    }
}
