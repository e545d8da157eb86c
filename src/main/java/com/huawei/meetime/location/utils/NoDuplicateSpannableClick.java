/*
 * Filters repeated taps on a text span. onClick passes a tap to onNormalClick only when more than
 * 500 ms of uptime have passed since the last accepted tap; any other tap goes to
 * onDuplicateClick.
 */
package com.huawei.meetime.location.utils;

import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * ClickableSpan 防重kit
 */
public abstract class NoDuplicateSpannableClick extends ClickableSpan {
    //按钮点击间隔时长
    private static final long CLICK_INTERVAL = 500;

    //是否正在执行点击事件处理回调
    private volatile boolean isClickState = false;

    //上次点击时间
    private long mLastClickTime = 0;

    @Override
    public void onClick(@NotNull View v) {
        // A call made while a callback is still running is dropped, and neither callback is
        // invoked for it.
        if (isClickState) {
            return;
        }
        isClickState = true;

        //首次点击 or 不在间隔时间内
        if (SystemClock.uptimeMillis() - mLastClickTime > CLICK_INTERVAL) {
            onNormalClick(v);
            // The time is taken after onNormalClick returns, so the 500 ms window counts from the
            // end of handling. With an accepted tap ending at 1000 ms, a tap at 1400 is a
            // duplicate and a tap at 1501 is normal.
            mLastClickTime = SystemClock.uptimeMillis();
        } else {
            onDuplicateClick();
        }
        isClickState = false;
    }

    /**
     * 正常点击事件回调
     *
     * @param v Span绑定的Textview
     */
    public abstract void onNormalClick(View v);

    /**
     * 重复点击事件回调
     */
    public abstract void onDuplicateClick();
}
