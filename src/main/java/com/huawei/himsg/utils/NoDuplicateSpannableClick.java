/*
 * A ClickableSpan that sends a click to onNormalClick only when more than 500 ms of uptime have
 * passed since the last accepted click. Otherwise the click goes to onDuplicateClick.
 */
package com.huawei.himsg.utils;

import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class NoDuplicateSpannableClick extends ClickableSpan implements View.OnClickListener {
    /**
     * Guards against re-entry: a click arriving while onClick is still running gets neither
     * callback.
     */
    private volatile boolean mIsClickState = false;
    private long mLastClickTime = 0L;

    private int minClickInterval = 500;

    @Override
    public void onClick(View view) {
        if (mIsClickState) {
            return;
        }
        mIsClickState = true;
        if (SystemClock.uptimeMillis() - mLastClickTime > minClickInterval) {
            onNormalClick(view);
            // The timestamp is taken after onNormalClick returns. Example: a handler that ends at
            // 1100 ms means a click at 1550 ms is a duplicate.
            mLastClickTime = SystemClock.uptimeMillis();
        } else {
            onDuplicateClick();
        }
        mIsClickState = false;
    }

    /**
     * 点击事件回调
     */
    abstract public void onNormalClick(View view);

    /**
     * 快速点击回调
     */
    abstract public void onDuplicateClick();
}
