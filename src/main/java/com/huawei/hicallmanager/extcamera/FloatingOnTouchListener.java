/*
 * Makes a window-manager view draggable and detects taps on it. Down records the start point and
 * time. Each move shifts the window's layout params by the finger's change in raw screen position
 * and pushes them to the window manager. Up reports a click when the touch was short and stayed
 * near its start. Raw coordinates are used because the window itself moves under the finger.
 */
package com.huawei.hicallmanager.extcamera;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hicallmanager.Log;

/**
 * 视频悬浮窗口事件
 */
public class FloatingOnTouchListener implements View.OnTouchListener {
    private static final String TAG = "FloatingOnTouchListener";
    /**
     * A click needs under 500 ms between down and up and under MOVE_DISTANCE pixels on each axis:
     * down at (100, 200) and up 300 ms later at (105, 203) is a click, while up at (112, 203) is
     * not.
     */
    private static final long INTERVAL_TIME = 500;
    /**
     * 手指触碰时x坐标
     */
    private int mStartX;
    /**
     * 手指触碰时y坐标
     */
    private int mStartY;
    private long mUpTime;
    private long mDownTime;
    private static final int MOVE_DISTANCE = 10;
    /**
     * 窗口布局属性
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * 窗口管理器
     */
    private WindowManager mWindowManager;

    private OnClickListener mOnClickListener;

    private View mView;

    private int mLastX;

    private int mLastY;

    /**
     * 事件处理构造方法
     * @param windowManager windowManager
     * @param layoutParams layoutParams
     * @param onClickListener onClickListener
     */
    public FloatingOnTouchListener(WindowManager windowManager, WindowManager.LayoutParams layoutParams,
                                   View view, OnClickListener onClickListener) {
        mWindowManager = windowManager;
        mLayoutParams = layoutParams;
        mOnClickListener = onClickListener;
        mView = view;
    }

    /**
     * onTouch方法
     * @param v view
     * @param event event事件
     * @return 事件处理结果
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            // Every event, including null, is reported as consumed.
            return true;
        }
        Log.info(TAG,"onTouch Action: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mStartX = mLastX;
                mLastY = (int) event.getRawY();
                mStartY = mLastY;
                break;
            case MotionEvent.ACTION_UP:
                mUpTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // Distance is measured from the down point, not the last move, so a drag that
                // returns near its start within the time limit still counts as a click.
                if (mUpTime - mDownTime < INTERVAL_TIME
                        && Math.abs(mLastX - mStartX) < MOVE_DISTANCE
                        && Math.abs(mLastY - mStartY) < MOVE_DISTANCE) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onFloatClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // For example, last (100, 200) and now (130, 190) moves the window by +30 on x and
                // -10 on y.
                int dx = x - mLastX;
                int dy = y - mLastY;
                mLayoutParams.x += dx;
                mLayoutParams.y += dy;
                mLastX = x;
                mLastY = y;
                // 使用了外部传递进来的View对象
                if (mView != null) {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } else {
                    // 使用触摸事件所在的View
                    mWindowManager.updateViewLayout(v, mLayoutParams);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnClickListener {
        void onFloatClick();
    }
}
