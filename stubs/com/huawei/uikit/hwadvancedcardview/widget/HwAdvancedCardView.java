/*
 * Stand-in for com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView (maker's UI widget library), which no registry serves:
 * a plain CardView with the members the app calls.
 */
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwAdvancedCardView extends androidx.cardview.widget.CardView {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private boolean mIsClickAnimationEnable = true;

    public void setClickAnimationEnable(boolean isEnable) {
        mIsClickAnimationEnable = isEnable;
    }
}
