package com.huawei.petalpaysdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.LockSupport;

/**
 * Waits for the result of one pay call: the calling thread is parked until the result comes,
 * then woken. It survives the pay activity's state saving by its thread id.
 */
public class PayResultListener implements Parcelable {
    public static final Parcelable.Creator<PayResultListener> CREATOR = new Parcelable.Creator<PayResultListener>() {
        @Override
        public PayResultListener createFromParcel(Parcel in) {
            return new PayResultListener(null, in.readLong());
        }

        @Override
        public PayResultListener[] newArray(int size) {
            return new PayResultListener[size];
        }
    };

    public Reference<Thread> mThreadWeakReference;

    public final long mThreadId;

    public PayResultListener(Thread thread, long threadId) {
        mThreadWeakReference = thread == null ? null : new WeakReference<>(thread);
        mThreadId = threadId;
    }

    public void setThread(Thread thread) {
        mThreadWeakReference = new WeakReference<>(thread);
    }

    /**
     * Takes the result and wakes the waiting thread.
     */
    public void notifyResult(String listenerKey, Object result) {
        Thread thread = mThreadWeakReference == null ? null : mThreadWeakReference.get();
        if (thread != null) {
            LockSupport.unpark(thread);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mThreadId);
    }
}
