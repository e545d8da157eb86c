/*
 * A LinearLayout card container that passes every touch through a GestureDetector before normal
 * dispatch, so a long press is noticed even when clicks are disabled. On a long press with a
 * listener set, it sends a cancel event down to the children, so no click follows, then calls the
 * listener. Move events are consumed at dispatch and never reach the children. When either flag is
 * set, the container intercepts touches from its children and does not consume them itself,
 * leaving them to the parent.
 */
package com.huawei.message.personification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 卡片容器
 *
 */
public class CardContainerLayout extends LinearLayout {
    private static final String TAG = "CardContainerLayout";

    /**
     * 长按手势识别
     */
    private GestureDetector mGestureDetector;

    /**
     * 长按手势
     */
    private OnLongClickListener mOnLongClickListener;

    /**
     * 是否可点击
     */
    private boolean mDisableClick;

    /**
     * CheckBox是否可点击
     */
    private boolean mIsCheckBoxEnable;

    /**
     * Constructor
     *
     * @param context context
     */
    public CardContainerLayout(Context context) {
        super(context);
        // Every constructor calls init, so mGestureDetector is set before any dispatchTouchEvent.
        init(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public CardContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public CardContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 获取长按
     *
     * @param layout 卡片容器
     * @return 长按事件
     */
    public static OnLongClickListener getLongClickListener(CardContainerLayout layout) {
        // Returns null when no listener has been set; the long-press callback checks this.
        return layout.mOnLongClickListener;
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // 如果长按对象不为空，优先回调长按事件
                if (CardContainerLayout.getLongClickListener(CardContainerLayout.this) != null) {
                    // 防止点击事件和长按事件同时触发
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    // Calls the superclass dispatch, which sends the cancelled event to the
                    // children without feeding the detector again, so pending presses and clicks
                    // are dropped.
                    CardContainerLayout.super.dispatchTouchEvent(e);
                    CardContainerLayout.getLongClickListener(CardContainerLayout.this)
                            .onLongClick(CardContainerLayout.this);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before the move filter and the flag checks, so the detector sees the whole gesture;
        // a move past the touch slop stops the long press.
        mGestureDetector.onTouchEvent(event);

        // 防滑动
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Consumes moves so children never scroll or drag, while returning true keeps later
            // events of the gesture coming.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 勾选按钮可点击或者卡片容器不可点击，此容器不响应点击事件
        if (mIsCheckBoxEnable || mDisableClick) {
            // Stealing the events keeps children such as buttons from getting any touches while a
            // flag is set.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 勾选按钮可点击或者卡片容器不可点击，此容器不响应点击事件
        if (mIsCheckBoxEnable || mDisableClick) {
            // Not consuming lets the parent handle the touch instead.
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否禁止点击
     *
     * @param disableClick 是否禁止点击
     */
    public void setDisableClick(boolean disableClick) {
        this.mDisableClick = disableClick;
    }

    /**
     * 设置CheckBox是否可点击
     *
     * @param isCheckBoxEnable CheckBox是否可点击
     */
    public void setIsCheckBoxEnable(boolean isCheckBoxEnable) {
        this.mIsCheckBoxEnable = isCheckBoxEnable;
    }

    /**
     * 设置长按事件
     *
     * @param onLongClickListener 长按事件
     */
    public void setLongClickListener(OnLongClickListener onLongClickListener) {
        // Passing null turns off the long-press callback.
        this.mOnLongClickListener = onLongClickListener;
    }
}
