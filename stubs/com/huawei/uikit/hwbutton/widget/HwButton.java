/*
 * Stand-in for com.huawei.uikit.hwbutton.widget.HwButton (maker's UI widget library), which no registry serves:
 * a clickable HwTextView (the maker's button is one) with the members the app calls.
 */
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.huawei.uikit.hwtextview.widget.HwTextView {
    public HwButton(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    private CharSequence mTextBeforeWaiting;

    /**
     * Shows the button as waiting (disabled, with the waiting text) or ends that.
     *
     * @param isWaiting true to wait
     * @param waitingText text while waiting, or null to keep the text
     */
    public void setWaitingEnable(boolean isWaiting, String waitingText) {
        if (isWaiting) {
            if (mTextBeforeWaiting == null) {
                mTextBeforeWaiting = getText();
            }
            if (waitingText != null) {
                setText(waitingText);
            }
            setEnabled(false);
        } else {
            if (mTextBeforeWaiting != null) {
                setText(mTextBeforeWaiting);
                mTextBeforeWaiting = null;
            }
            setEnabled(true);
        }
    }
}
