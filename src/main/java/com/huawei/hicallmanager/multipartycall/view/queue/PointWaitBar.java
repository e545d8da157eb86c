/*
 * A horizontal row of three dots that, while running, moves a highlight from dot to dot every 500
 * ms as a waiting animation. Each handler message carries in its what field the index of the dot
 * to light. Handling a message resets the previously lit dot, lights that index and posts the next
 * index, wrapping from 2 back to 0. The chain runs until stopBling removes all messages. The
 * position is a static field shared by all instances, and startBling resumes from it.
 */
package com.huawei.hicallmanager.multipartycall.view.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hicallmanager.R;

import java.lang.ref.WeakReference;

public class PointWaitBar extends LinearLayout {
    private static final int POINT_NUMBER = 3;
    private static final int POINT_WAIT_BAR_REFRESH_TIME_MILLIS = 500;
    private UpdateHandler mHandler;
    /**
     * Guards startBling so that repeated calls do not start a second message chain.
     */
    private boolean isStart = false;
    /**
     * The dot currently highlighted; the next step resets it to the plain drawable.
     */
    private ImageView mOldIM;
    /**
     * Static, so the index survives stopBling and is shared by every PointWaitBar; after each step
     * it holds the next dot to light.
     */
    private static int sPosition = 0;
    private Context context;

    public PointWaitBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PointWaitBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public static class UpdateHandler extends Handler {
        private final WeakReference<PointWaitBar> mPointWaitBar;

        public UpdateHandler(PointWaitBar pointWaitBar) {
            this.mPointWaitBar = new WeakReference<>(pointWaitBar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PointWaitBar pointWaitBar = mPointWaitBar.get();
            if (null == pointWaitBar) {
                return;
            }

            // Example: what=2 lights dot 2, then sPosition becomes 3, equals POINT_NUMBER and
            // wraps to 0, so dot 0 is lit 500 ms later.
            sPosition = msg.what;
            if (pointWaitBar.mOldIM != null) {
                pointWaitBar.mOldIM.setBackgroundResource(R.drawable.cover_ic_point_vertical);
            }
            View child = pointWaitBar.getChildAt(sPosition);
            // If the index has no ImageView child, no next message is posted and the animation
            // stops.
            if (child instanceof ImageView) {
                ImageView currentIM = (ImageView) child;
                currentIM.setBackgroundResource(R.drawable.ic_lockscreen_point);
                pointWaitBar.mOldIM = currentIM;
                int nextIndex = sPosition + 1;
                sPosition = nextIndex;
                if (nextIndex == POINT_NUMBER) {
                    sPosition = 0;
                }
                sendEmptyMessageDelayed(sPosition, POINT_WAIT_BAR_REFRESH_TIME_MILLIS);
            }
        }
    }
    public PointWaitBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The handler is created before the dots, so startBling works right after construction.
        if (mHandler == null) {
            mHandler = new UpdateHandler(PointWaitBar.this);
        }
        int pointSize = context.getResources().getDimensionPixelSize(R.dimen.multi_call_member_dot_size);
        int pointMargin = context.getResources().getDimensionPixelSize(R.dimen.multi_call_member_dot_margin);
        // One LayoutParams object is shared by all three dots, giving each the same size and
        // horizontal margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
        layoutParams.leftMargin = pointMargin;
        layoutParams.rightMargin = pointMargin;
        for (int i = 0; i < POINT_NUMBER; i++) {
            ImageView point = new ImageView(context);
            point.setLayoutParams(layoutParams);
            if (i == 0) {
                point.setBackgroundResource(R.drawable.ic_lockscreen_point);
            } else {
                point.setBackgroundResource(R.drawable.cover_ic_point_vertical);
            }
            addView(point);

        }
        //第一个点作为初始高亮点
        View child = getChildAt(0);
        // Dot 0 starts highlighted and is recorded here so the first step can reset it.
        if (child instanceof ImageView) {
            mOldIM = (ImageView) child;
        }
    }
    /**
     * 开始闪动
     */
    public void startBling() {
        if (mHandler != null && !isStart) {
            isStart = true;
            // Clears leftover messages before starting, so at most one message drives the
            // animation.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(sPosition);
        }
    }

    /**
     * 停止闪动
     */
    public void stopBling() {
        // Clearing isStart lets a later startBling restart from the saved sPosition.
        isStart = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
