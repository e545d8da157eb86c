/*
 * Extends HwRecyclerView with a fling state that callers can poll through isBlockRefresh and
 * follow through ScrollFlingListener callbacks. A GestureDetector fed from onTouchEvent marks a
 * fast vertical fling and notifies start; when scrolling goes idle, a delayed message on
 * backHandler clears the flag and notifies finish, with a 5 second timeout as fallback.
 * initHandler must run before any fling reaches onFling, since backHandler is created only there,
 * and recycle stops a HandlerThread this view created.
 */
package com.huawei.message.threads.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwThreadsRecyclerView extends HwRecyclerView {
    private static final String TAG = HwThreadsRecyclerView.class.getSimpleName();

    /**
     * Minimum absolute vertical velocity, in pixels per second as GestureDetector reports it, that
     * counts as a fling.
     */
    private static final int SCROLL_VELOCITY = 1000;

    /**
     * Fallback delay after a fling starts; if the list never reports idle, the timeout message
     * still clears the flag.
     */
    private static final long TIMEOUT = 5 * 1000L;

    private static final int MSG_WHAT_FINISH = 0;

    private static final int MSG_WHAT_TIMEOUT = 1;

    /**
     * Milliseconds of finish delay per pixel of the last scroll step.
     */
    private static final long SCROLL_INTERVAL = 10L;

    private static final long SCROLL_MAX_DELAY = 1000L;

    /**
     * Written on backHandler's thread and read on the UI thread, hence volatile.
     */
    private volatile boolean isFling = false;

    /**
     * Holds only the latest onScrolled delta, not a running total.
     */
    private int scrollDy = 0;

    private Handler backHandler;

    private HandlerThread handlerThread;

    private GestureDetector gestureDetector;

    /**
     * Copy-on-write so the notify loops, which may run on the handler thread, iterate a snapshot
     * while listeners are added or removed.
     */
    private List<ScrollFlingListener> scrollFlingListenerList = new CopyOnWriteArrayList<>();

    /**
     * Every constructor sets up the gesture detector and scroll listener.
     */
    public HwThreadsRecyclerView(@NonNull Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        addOnScrollListener(scrollListener);
    }

    public HwThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LogUtils.info(TAG, "HwThreadsRecyclerView init GestureDetector");
        gestureDetector = new GestureDetector(context, gestureListener);
        addOnScrollListener(scrollListener);
    }

    public HwThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, gestureListener);
        addOnScrollListener(scrollListener);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.info(TAG, "onFling velocityX:" + velocityX + " velocityY:" + velocityY);
            // Horizontal and slow flings leave the state unchanged.
            if (Math.abs(velocityY) > SCROLL_VELOCITY) {
                isFling = true;
                notifyScrollFlingStart();
                // Requires initHandler to have run first, because backHandler is used here.
                backHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, TIMEOUT);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.info(TAG, "onScrollStateChanged newState:" + newState
                        + " isFling:" + isFling);
                if (isFling) {
                    // Example: a last step of dy -30 gives 300 ms; dy 150 gives 1500 ms, which is
                    // capped to 1000.
                    long waitTime = Math.abs(scrollDy * SCROLL_INTERVAL);
                    waitTime = waitTime > SCROLL_MAX_DELAY ? SCROLL_MAX_DELAY : waitTime;

                    // Pending finish and timeout messages are dropped so this idle event leads to
                    // a single finish.
                    if (backHandler.hasMessages(MSG_WHAT_FINISH)) {
                        backHandler.removeMessages(MSG_WHAT_FINISH);
                    }
                    if (backHandler.hasMessages(MSG_WHAT_TIMEOUT)) {
                        backHandler.removeMessages(MSG_WHAT_TIMEOUT);
                    }
                    backHandler.sendEmptyMessageDelayed(MSG_WHAT_FINISH, waitTime);
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollDy = dy;
        }
    };

    public void initHandler(Handler mainHandler) {
        Looper handlerLooper;
        // Without a main handler, messages run on a private HandlerThread that is reused while
        // alive; listeners are then called off the UI thread.
        if (mainHandler == null) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                LogUtils.info(TAG, "create handlerThread");
                handlerThread = new HandlerThread(TAG);
                handlerThread.start();
            }
            handlerLooper = handlerThread.getLooper();
        } else {
            handlerLooper = mainHandler.getLooper();
        }
        // Each call replaces backHandler; messages already queued on the previous one still run.
        backHandler = new Handler(handlerLooper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WHAT_FINISH:
                    case MSG_WHAT_TIMEOUT:
                        LogUtils.info(TAG, "notifyScrollFinished");
                        isFling = false;
                        notifyScrollFlingFinished();
                        break;
                    default:
                        LogUtils.error(TAG, "msg.what:" + msg.what);
                        break;
                }
            }
        };
    }

    public boolean isBlockRefresh() {
        return isFling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes; its result is ignored and normal RecyclerView handling
        // always follows.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void recycle() {
        if (handlerThread != null) {
            LogUtils.info(TAG, "recycle handlerThread");
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void registerScrollFinishedListener(ScrollFlingListener listener) {
        // Duplicates are skipped, so each listener is notified once per event.
        if (!scrollFlingListenerList.contains(listener)) {
            scrollFlingListenerList.add(listener);
        }
    }

    public void unregisterScrollFinishedListener(ScrollFlingListener listener) {
        if (scrollFlingListenerList.contains(listener)) {
            scrollFlingListenerList.remove(listener);
        }
    }

    private void notifyScrollFlingFinished() {
        for (ScrollFlingListener listener : scrollFlingListenerList) {
            listener.onScrollFlingFinished();
        }
    }

    private void notifyScrollFlingStart() {
        for (ScrollFlingListener listener : scrollFlingListenerList) {
            listener.onScrollFlingStart();
        }
    }

    public interface ScrollFlingListener {
        void onScrollFlingStart();

        void onScrollFlingFinished();
    }
}
