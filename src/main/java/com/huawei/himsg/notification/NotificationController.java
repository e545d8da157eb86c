/*
 * Holds process-wide notification state in volatile fields of a lazily created singleton: the last
 * sound and vibrate times, the open conversation id and the bottom tab index. Apart from plain
 * getters and setters, only setCleanCurrentThreadId has logic, resetting the open id to -1 when it
 * matches.
 */
package com.huawei.himsg.notification;

import java.util.Optional;

public class NotificationController {

    private static final String TAG = "NotificationController";

    /**
     * Marks that no conversation is open; the constructor and setCleanCurrentThreadId store it in
     * mOpeningThreadId.
     */
    private static final int INVALID_VALUE = -1;

    private static volatile NotificationController sInstance;

    private static final Object LOCK = new Object();

    private volatile long mLastVibrateTime;

    private volatile long mLastSoundTime;

    private volatile long mOpeningThreadId;

    private volatile int mCurBottomTabIndex;

    private NotificationController() {
        this.mLastVibrateTime = 0;
        this.mLastSoundTime = 0;
        this.mOpeningThreadId = INVALID_VALUE;
        this.mCurBottomTabIndex = 0;
    }

    /**
     * The Optional always holds the instance, since it is created before being wrapped.
     */
    public static Optional<NotificationController> getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new NotificationController();
                }
            }
        }
        return Optional.of(sInstance);
    }

    public int getCurBottomTabIndex() {
        return mCurBottomTabIndex;
    }

    public long getLastSoundTime() {
        return mLastSoundTime;
    }

    public long getLastVibrateTime() {
        return mLastVibrateTime;
    }

    public long getOpeningThreadId() {
        return mOpeningThreadId;
    }

    /**
     * 在移除会话时，判断当前会话是否被打开，如果被打开，把正在打开的会话设为空值 INVALID_VALUE
     *
     * @param curThreadId 当前的会话id
     */
    public void setCleanCurrentThreadId(long curThreadId) {
        // Example: open id 12 and called with 12 resets it to -1; called with 8, it stays 12.
        if (this.mOpeningThreadId == curThreadId) {
            this.mOpeningThreadId = INVALID_VALUE;
        }
    }

    /**
     * 记录当前主页面 tab 位置
     */
    public void setCurBottomTabIndex(int index) {
        this.mCurBottomTabIndex = index;
    }

    public void setLastSoundTime(long lastSoundTime) {
        this.mLastSoundTime = lastSoundTime;
    }

    public void setLastVibrateTime(long lastVibrateTime) {
        this.mLastVibrateTime = lastVibrateTime;
    }

    public void setOpeningThreadId(long openingThreadId) {
        this.mOpeningThreadId = openingThreadId;
    }
}
