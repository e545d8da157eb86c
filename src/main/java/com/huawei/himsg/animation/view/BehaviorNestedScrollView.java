/*
 * A NestedScrollView that reports touch gestures to an optional
 * HiRecyclerView.OnNestScrollTouchCallback and leaves the scrolling itself to the parent class.
 * The callback hears onTouchStart on ACTION_DOWN and onTouchFinished on ACTION_UP or
 * ACTION_CANCEL. While no callback has been set through setNestScrollCallback, the view behaves
 * like a plain NestedScrollView.
 */
package com.huawei.himsg.animation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.recyclerview.HiRecyclerView;

/**
 * bar动效的scroll类
 *
 */
public class BehaviorNestedScrollView extends NestedScrollView {
    private static final String TAG = "BehaviorNestedScrollView";

    private HiRecyclerView.OnNestScrollTouchCallback mNestScrollTouchCallback;

    public BehaviorNestedScrollView(Context context) {
        super(context);
    }

    public BehaviorNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is reported as not handled and never reaches the parent class.
        if (ev == null) {
            LogUtils.info(TAG, "ev is null");
            return false;
        }
        if (mNestScrollTouchCallback != null) {
            // getAction is compared without masking, so the pointer down and up events of extra
            // fingers match neither branch and do not reach the callback.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mNestScrollTouchCallback.onTouchStart(ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mNestScrollTouchCallback.onTouchFinished(ev);
            }
        }
        // The callback is notified before the event is dispatched, so it sees the down before any
        // child or nested scroll handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null || mNestScrollTouchCallback == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The interception decision is taken first, and then the callback hears the down again. A
        // single down can therefore reach onTouchStart twice, once here and once from
        // dispatchTouchEvent, and the callback has to tolerate that.
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mNestScrollTouchCallback.onTouchStart(ev);
        }
        return isIntercept;
    }

    /**
     * setNestScrollCallback
     *
     * @param callback 回调
     */
    public void setNestScrollCallback(HiRecyclerView.OnNestScrollTouchCallback callback) {
        this.mNestScrollTouchCallback = callback;
    }
}
