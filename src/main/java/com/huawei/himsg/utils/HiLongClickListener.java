/*
 * Turns raw touch events on a view into timed long-press callbacks plus an optional release
 * callback. Callers register callbacks with durations. On down, one delayed main-looper message is
 * posted per distinct duration, and each message runs, shortest duration first, every queued
 * callback whose duration has passed since the down time. Moving beyond the touch slop, lifting or
 * cancelling removes pending messages, clears the down time and refills the queue from the
 * registered list, so the next press can fire the callbacks again. onTouch reports up and cancel
 * as consumed once the press lasted at least the shortest registered duration.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Processing mainly triggered by long-pressing gestures
 */
public class HiLongClickListener implements View.OnTouchListener {
    private static final String TAG = "HiLongClickListener";
    private static final int MSG_HI_KEY_DOWN_DURATION_REACHED = 1;

    protected final Context mContext;
    /**
     * Raw screen coordinates of the down event; moves are measured from here.
     */
    protected float motionX = 0;
    protected float motionY = 0;
    private Runnable mOnTouchUpCallBack;
    /**
     * A down time of -1 means the press was reset, so a late message is ignored. Each fired
     * callback is polled off the queue, so it runs at most once per press, even though messages
     * for longer durations walk the queue again.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_HI_KEY_DOWN_DURATION_REACHED) {
                if (onKeyDownTime == -1) {
                    return;
                }

                while (queue.peek() != null) {
                    if (System.currentTimeMillis() - onKeyDownTime >= queue.peek().getTriggerTime()) {
                        Optional.ofNullable(queue.poll().getCallback())
                                .ifPresent(Runnable::run);
                    } else {
                        return;
                    }
                }
            }
        }
    };
    /**
     * Consumed as callbacks fire; longClickCallBacks stays unchanged and is the source for
     * refills.
     */
    private final PriorityQueue<LongClickCallBack> queue = new PriorityQueue<>();
    private final List<LongClickCallBack> longClickCallBacks = new ArrayList<>();
    /**
     * Distinct durations only, so two callbacks at 500 ms share one message and the handler loop
     * runs both.
     */
    private Set<Long> timeSet = new HashSet<>();
    /**
     * Stays Long.MAX_VALUE until a callback is added, so until then onTouch never reports up or
     * cancel as consumed.
     */
    private long minDuration = Long.MAX_VALUE;
    /**
     * -1 means no press is active.
     */
    private long onKeyDownTime = -1;

    /**
     * Constructor
     *
     * @param context Context
     */
    public HiLongClickListener(Context context) {
        // A null context falls back to the application context.
        mContext = (context == null) ? AppHolder.getInstance().getContext() : context;
    }

    private void onTouchDown(MotionEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "down event null");
            return;
        }

        // Removes messages left from an earlier press before new ones are scheduled.
        resetOperationTask();
        motionX = event.getRawX();
        motionY = event.getRawY();
        onKeyDownTime = System.currentTimeMillis();
        // The queue is not refilled here; it relies on being full from registration or from the
        // last reset.
        for (Long time : timeSet) {
            if (time != null) {
                mHandler.sendEmptyMessageDelayed(MSG_HI_KEY_DOWN_DURATION_REACHED, time);
            }
        }
    }

    private void onTouchMove(MotionEvent event) {
        int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // A move beyond the slop cancels the press, so the pending messages are dropped and the
        // later up is not consumed.
        if (distance(event, motionX, motionY) > touchSlop) {
            resetLongClickStatus();
            LogUtils.debug(TAG, "reset action status.");
        }
    }

    private void onTouchUp(MotionEvent event) {
        // Runs before the fall-through reset in onTouch, so the down time and coordinates are
        // still set when it runs.
        Optional.ofNullable(mOnTouchUpCallBack).ifPresent(Runnable::run);
    }

    private void onTouchUpOrCancel(MotionEvent event) {
        resetLongClickStatus();
    }

    private void resetLongClickStatus() {
        resetOperationTask();
        motionX = 0;
        motionY = 0;
        onKeyDownTime = -1;
        queue.clear();
        for (LongClickCallBack longClickCallBack : longClickCallBacks) {
            if (longClickCallBack != null) {
                queue.offer(longClickCallBack);
            }
        }
    }

    private void resetOperationTask() {
        mHandler.removeMessages(MSG_HI_KEY_DOWN_DURATION_REACHED);
    }

    /**
     * add on actionUp call back
     */
    public void addOnActionUpCallBack(Runnable onTouchActionUpCallBack) {
        // Null is ignored; only one release callback is kept, and a later call replaces it.
        if (onTouchActionUpCallBack == null) {
            return;
        }
        this.mOnTouchUpCallBack = onTouchActionUpCallBack;
    }

    /**
     * add trigger to long click call back
     */
    public void addOnLongClickCallBack(long duration, Runnable onLongClickCallBack) {
        // Durations of zero or less and null callbacks are ignored; separate objects go into the
        // queue and into the refill list.
        if (duration > 0 && onLongClickCallBack != null) {
            minDuration = Math.min(minDuration, duration);
            timeSet.add(duration);
            queue.offer(new LongClickCallBack(duration, onLongClickCallBack));
            longClickCallBacks.add(new LongClickCallBack(duration, onLongClickCallBack));
        }
    }

    /**
     * Distance the touch point has moved
     *
     * @param event {@link MotionEvent}
     * @param downX down x coordinate
     * @param downY down y coordinate
     * @return distance
     */
    public float distance(MotionEvent event, float downX, float downY) {
        if (event == null) {
            // With a null event the distance is 0, which never exceeds the slop.
            return 0.0f;
        }
        float deltaX = downX - event.getRawX();
        float deltaY = downY - event.getRawY();
        // Euclidean distance: a down at (0,0) and an event at (3,4) give 5.
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null || view == null) {
            LogUtils.error(TAG, "null view or touch event");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                // Down and move return false, so the view still handles them itself.
                return false;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                return false;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                // fall through: up also resets the long click state
            case MotionEvent.ACTION_CANCEL:
                // The down time is read before the reset clears it. After a reset with no down,
                // currTime is -1 and the event is not reported as consumed.
                long currTime = onKeyDownTime;
                onTouchUpOrCancel(event);
                // Example: with minDuration 500 and a press held 600 ms this returns true, so the
                // view's own touch handling, including its click, does not get the event.
                return currTime != -1 && System.currentTimeMillis() - currTime >= minDuration;
            default:
                return false;
        }
    }

    /**
     * Click callback with event time
     */
    public static class LongClickCallBack implements Comparable<LongClickCallBack> {
        private long triggerTime;
        private Runnable callback;

        /**
         * constructor for LongClickCallBack
         */
        public LongClickCallBack(long time, Runnable callback) {
            this.triggerTime = time;
            this.callback = callback;
        }

        @Override
        public int compareTo(LongClickCallBack other) {
            // Ascending trigger time, so peek always returns the callback due soonest.
            return Long.compare(triggerTime, other.getTriggerTime());
        }

        /**
         * get callback
         *
         * @return the callback
         */
        public Runnable getCallback() {
            return callback;
        }

        /**
         * get triggerTime
         *
         * @return the triggerTime
         */
        public long getTriggerTime() {
            return triggerTime;
        }
    }
}
