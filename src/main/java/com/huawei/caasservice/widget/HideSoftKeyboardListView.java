/*
 * List view that hides the on-screen keyboard when a touch gesture starts on it, and whose own
 * touch scrolling can be switched off through setEnableScroll.
 */
package com.huawei.caasservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.caasservice.hiutils.DesktopModeUtils;

import huawei.android.widget.ListView;

public class HideSoftKeyboardListView extends ListView {
    public boolean scrollEnabled = true;

    public HideSoftKeyboardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HideSoftKeyboardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideSoftKeyboardListView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first-pointer down of a gesture hides the keyboard; the event still goes to
        // super, so interception and scrolling behave as in the base list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final Context context = this.getContext();
            boolean desktopMode = DesktopModeUtils.DESKTOP_MODE;
            if (context != null) {
                final InputMethodManager services =
                        context.getSystemService(InputMethodManager.class);
                if ((services != null) && services.isActive()) {
                    services.hideSoftInputFromWindow(((View) this).getWindowToken(), 0);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled the event is neither handled nor consumed, so it passes back to the parent
        // and the list does not scroll by touch.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setEnableScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
