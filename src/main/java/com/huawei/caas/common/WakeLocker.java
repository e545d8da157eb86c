/*
 * Wraps one lazily created PowerManager wake lock of a fixed type and tag. acquire builds the lock
 * on first use from the given context and holds it for len milliseconds, and release lets it go
 * early if it is still held.
 */
package com.huawei.caas.common;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.huawei.caas.common.utils.HwLogUtil;

public class WakeLocker {
    public static final int ACQUIRE_LEN = 3000;
    public static final int ACQUIRE_LEN_FORCALL = 10000;
    public static final int ACQUIRE_LEN_FOR_MSG = 5000;
    private static final String TAG = "WakeLocker";
    private final String mLockTag;
    private final int mLockType;
    private volatile WakeLock mWakeLock = null;

    public WakeLocker(int lockType, String lockTag) {
        this.mLockType = lockType;
        this.mLockTag = lockTag;
    }

    /**
     * Returns null when the power service is unavailable, and acquire then does nothing.
     */
    private static WakeLock createLock(Context context, int lockType, String lockTag) {
        HwLogUtil.i(TAG, "createLock tag:" + lockTag);
        PowerManager pManager = (PowerManager) context.getSystemService("power");
        if (pManager == null) {
            return null;
        }
        WakeLock lock = pManager.newWakeLock(lockType, lockTag);
        // The lock is not reference counted, so any number of acquire calls are ended by a single
        // release.
        lock.setReferenceCounted(false);
        return lock;
    }

    public static void releaseLock(WakeLock lock) {
        // The isHeld check skips a lock that was already released or has timed out.
        if (lock != null && lock.isHeld()) {
            lock.release();
            HwLogUtil.i(TAG, "releaseLock end");
        }
    }

    /**
     * The context is used only to create the lock on the first call. Later calls reuse that lock.
     */
    public void acquire(Context context, int len) {
        HwLogUtil.i(TAG, "acquire len:" + len);
        if (context == null) {
            HwLogUtil.e(TAG, "The Application context is null");
            return;
        }
        if (this.mWakeLock == null) {
            this.mWakeLock = createLock(context, this.mLockType, this.mLockTag);
        }
        if (this.mWakeLock != null) {
            this.mWakeLock.acquire((long) len);
        }
    }

    public void release() {
        releaseLock(this.mWakeLock);
    }
}
