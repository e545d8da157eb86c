/*
 * Keeps one process-wide ChildTouchListener in a static field so a child view can hand touch
 * events to its parent. Registration succeeds only while no listener is held, so the first
 * registrant stays until unRegisterChildTouchListener clears the field. The getter may return null
 * and logs when it does.
 */
package com.huawei.message.chat.utils;

import android.view.MotionEvent;

import com.huawei.base.utils.LogUtils;

/**
 * ChildTouchListener相关输入回调接口实现类, 回调给父组件，让父组件进行相关的操作
 *
 */
public class ChildTouchListenerUtils {
    private static final String TAG = ChildTouchListenerUtils.class.getSimpleName();
    private static ChildTouchListener sChildTouchListener;

    private ChildTouchListenerUtils() {
    }

    public interface ChildTouchListener {
        boolean onChildTouchEvent(MotionEvent event, float x, float y);
    }

    public static ChildTouchListener getChildTouchListener() {
        if (sChildTouchListener == null) {
            LogUtils.info(TAG, "getChildTouchListener: sChildTouchListener is null.");
        }
        return sChildTouchListener;
    }

    public static void registerChildTouchListener(ChildTouchListener touchListener) {
        LogUtils.info(TAG, "registerChildTouchListener");
        // A second registration is silently ignored while a listener is held, so a new parent must
        // unregister the old one first.
        if (sChildTouchListener == null) {
            sChildTouchListener = touchListener;
        }
    }

    public static void unRegisterChildTouchListener() {
        LogUtils.info(TAG, "unRegisterChildTouchListener");
        // Clears the field whichever caller registered it, so any later getChildTouchListener
        // returns null until someone registers again.
        sChildTouchListener = null;
    }
}
