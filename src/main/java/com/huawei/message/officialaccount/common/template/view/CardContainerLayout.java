/*
 * Wraps card content so clicks can be switched off and a long press can be reported to an outside
 * listener. Every touch first goes to a GestureDetector in dispatchTouchEvent, and then every
 * event except moves goes on to the normal view-group dispatch. While either flag set through the
 * setters is true, the layout intercepts events and then declines them.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.base.utils.LogUtils;

/**
 * card container layout to dispatch click event
 */
public class CardContainerLayout extends LinearLayout {
    private static final String TAG = "CardContainerLayout";

    /**
     * Built by init from every constructor; dispatchTouchEvent uses it without a null check.
     */
    private GestureDetector mGestureDetector;
    private boolean mDisableClick;
    private boolean mIsCheckBoxEnable;
    private View.OnLongClickListener mOnLongClickListener;

    public CardContainerLayout(Context context) {
        super(context);

        init(context);
    }

    public CardContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CardContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // avoid crash
                    if (mOnLongClickListener == null || event == null) {
                        LogUtils.error(TAG, "onLongPress, mOnLongClickListener or event is null");
                        return;
                    }
                    // Cancel the current gesture for the children before notifying the listener.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    CardContainerLayout.super.dispatchTouchEvent(event);

                    mOnLongClickListener.onLongClick(CardContainerLayout.this);
                }
            }
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // avoid crash
        if (event == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, event is null");
            return false;
        }
        // The detector sees every non-null event, including ones intercepted below, so long-press
        // timing still runs while clicks are disabled.
        mGestureDetector.onTouchEvent(event);

        // Move events stop here with true, so children receive down, up and cancel but never
        // ACTION_MOVE.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(event);
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent emv) {
        // Intercepting takes the gesture away from the children, and onTouchEvent then returns
        // false, so neither the children nor this layout handle the click.
        if (mIsCheckBoxEnable || mDisableClick) {
            return true;
        }

        return super.onInterceptTouchEvent(emv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent emv) {
        if (mIsCheckBoxEnable || mDisableClick) {
            return false;
        }

        return super.onTouchEvent(emv);
    }

    public void setDisableClick(boolean disableClick) {
        mDisableClick = disableClick;
    }

    public void setIsCheckBoxEnable(boolean checkBoxEnable) {
        mIsCheckBoxEnable = checkBoxEnable;
    }

    public void setLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }
}
