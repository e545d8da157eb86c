package com.huawei.himsg.contentobserver;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

/**
 * Content observer that passes on a burst of changes once. With a window of diffTime ms either
 * the first change is passed on at once and the rest of the window ignored (notifyFirst), or the
 * changes are collected and passed on once when the window after the first one ends.
 */
public class DiffContentObserver extends ContentObserver implements BaseObserver {
    private final OnContentChangeListener mListener;

    private final long mDiffTime;

    private final boolean mIsNotifyFirst;

    private final Handler mHandler;

    private long mLastNotifyTime;

    private boolean mIsPending;

    private boolean mPendingSelfChange;

    private final Runnable mNotifyRunnable = this::notifyPending;

    public DiffContentObserver(Handler handler, OnContentChangeListener listener) {
        this(handler, listener, 0L, true);
    }

    /**
     * Passes a burst of changes on once, when diffTime ms have passed after its first change.
     */
    public DiffContentObserver(Handler handler, OnContentChangeListener listener, long diffTime) {
        this(handler, listener, diffTime, false);
    }

    public DiffContentObserver(Handler handler, OnContentChangeListener listener, long diffTime,
            boolean isNotifyFirst) {
        super(handler);
        mListener = listener;
        mDiffTime = Math.max(diffTime, 0L);
        mIsNotifyFirst = isNotifyFirst;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mListener == null) {
            return;
        }
        if (mDiffTime == 0L) {
            mListener.onChange(selfChange);
            return;
        }
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            if (mIsNotifyFirst) {
                if (now - mLastNotifyTime < mDiffTime && mLastNotifyTime != 0L) {
                    return;
                }
                mLastNotifyTime = now;
            } else {
                mPendingSelfChange = mPendingSelfChange || selfChange;
                if (mIsPending) {
                    return;
                }
                mIsPending = true;
                mHandler.postDelayed(mNotifyRunnable, mDiffTime);
                return;
            }
        }
        mListener.onChange(selfChange);
    }

    /**
     * Drops a change that waits for the end of its window, so nothing is passed on any more.
     */
    public void cancelTimerDown() {
        mHandler.removeCallbacks(mNotifyRunnable);
        synchronized (this) {
            mIsPending = false;
            mPendingSelfChange = false;
        }
    }

    private void notifyPending() {
        boolean selfChange;
        synchronized (this) {
            mIsPending = false;
            selfChange = mPendingSelfChange;
            mPendingSelfChange = false;
        }
        mListener.onChange(selfChange);
    }

    /**
     * Told of the changes that are passed on.
     */
    public interface OnContentChangeListener {
        /**
         * The observed content changed.
         *
         * @param selfChange whether the change came from this observer's own process
         */
        void onChange(boolean selfChange);
    }
}
