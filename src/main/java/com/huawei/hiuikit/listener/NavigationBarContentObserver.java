/*
 * Forwards each content-change notification, delivered on the given Handler's thread, to a
 * NavigationBarChangeListener. releaseListener drops that reference, after which further
 * notifications do nothing.
 */
package com.huawei.hiuikit.listener;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * 用来监听信息变化的ContentObserver对象。监听成员mListener是可以为空的。
 *
 */
public class NavigationBarContentObserver extends ContentObserver {
    private static final String TAG = NavigationBarContentObserver.class.getSimpleName();
    /**
     * Becomes null after releaseListener, while the observer itself may still be registered.
     */
    private NavigationBarChangeListener mListener;

    public NavigationBarContentObserver(@NonNull Handler handler, @NonNull NavigationBarChangeListener listener) {
        super(handler);
        this.mListener = listener;
    }

    /**
     * 当导航栏状态有改变时，执行的响应函数。
     *
     * @param selfChange 导航栏是否改变
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // This check lets notifications that arrive after releaseListener pass silently.
        if (mListener != null) {
            mListener.onNavigationBarChanged();
        }
    }

    /**
     * 释放监听器。用于UI切换或其它释放回收场景，避免存在内存泄漏等问题。
     */
    public void releaseListener() {
        if (mListener != null) {
            mListener = null;
        }
    }
}
