/*
 * Link handling for a TextView that ignores taps outside the laid-out text. On press and release
 * it maps the touch into layout coordinates and consumes the event, so no link fires, when the
 * point lies past its line's end, before its start, or at the text's end; other events go to
 * LinkMovementMethod.
 */
package com.huawei.himsg.story.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;

/**
 * 重写LinkMovementMethod 的onTouchEvent方法，点击位置不在文字范围内时不触发链接
 *
 */
public class ExpandTipMovementMethod extends LinkMovementMethod {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile ExpandTipMovementMethod sInstance;

    public static ExpandTipMovementMethod getInstance() {
        if (sInstance == null) {
            synchronized (ExpandTipMovementMethod.class) {
                if (sInstance == null) {
                    sInstance = new ExpandTipMovementMethod();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event == null || buffer == null || widget == null) {
            LogUtils.info("event or buffer or widget is null");
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Touch coordinates are relative to the view; removing padding and adding scroll gives
            // layout coordinates, e.g. x 50 with left padding 16 and no scroll becomes 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            float lleft = layout.getLineLeft(line);
            float lright = layout.getLineRight(line);
            int off = layout.getOffsetForHorizontal(line, x);
            if (x > lright || (x >= 0 && x < lleft) || off >= widget.getText().length()) {
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
