/*
 * Link movement method for tip text that consumes taps landing beside or past the text, so a touch
 * in empty space does not fire a link; one shared instance serves every TextView. Other touches go
 * to LinkMovementMethod as usual.
 */
package com.huawei.message.chat.tips;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod
 */
public class TipMessageMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the finished
     * instance visible to other threads.
     */
    private static volatile TipMessageMovementMethod sInstance;

    /**
     * get instance
     *
     * @return instance
     */
    public static TipMessageMovementMethod getInstance() {
        if (sInstance == null) {
            synchronized (TipMessageMovementMethod.class) {
                if (sInstance == null) {
                    sInstance = new TipMessageMovementMethod();
                }
            }
        }
        return sInstance;
    }

    /**
     * touch event
     *
     * @param widget widget
     * @param buffer spannable
     * @param event touch event
     * @return true/false
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Missing arguments are reported as handled rather than passed to the superclass.
        if (event == null || buffer == null || widget == null) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            float left = layout.getLineLeft(line);
            float right = layout.getLineRight(line);
            // getOffsetForHorizontal snaps to the nearest character, so a tap past a line's end
            // would map onto its last character. The checks below return true without link
            // handling for taps right of the line, taps left of its start with x not negative, and
            // offsets at or past the text length.
            int off = layout.getOffsetForHorizontal(line, x);
            if (x > right || (x >= 0 && x < left)) {
                return true;
            } else if (off >= widget.getText().length()) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
