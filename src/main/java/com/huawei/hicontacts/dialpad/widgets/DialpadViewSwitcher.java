/*
 * A ViewSwitcher that intercepts every touch event, so its children never receive touches and the
 * switcher handles them itself.
 */
package com.huawei.hicontacts.dialpad.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

/**
 * DialpadViewSwitcher
 */
public class DialpadViewSwitcher extends ViewSwitcher {

    public DialpadViewSwitcher(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有子view的 touch 事件，让子view 不能响应 点击事件，只能响应自己的滑动事件。
        return true;
    }
}
