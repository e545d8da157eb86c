package com.huawei.contacts.standardlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;

import java.util.List;

/**
 * A list whose key events a listener may take first: on a car screen (HiCar) the rotary and
 * direction keys move the focus between a row and the buttons inside it.
 */
public class KeyEventInterceptableListView extends ListView {
    private InterceptKeyEventListenerApi mInterceptKeyEventListener;

    public KeyEventInterceptableListView(Context context) {
        super(context);
    }

    public KeyEventInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventInterceptableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener that sees key events before the list; null removes it.
     */
    public void setInterceptKeyEventListener(InterceptKeyEventListenerApi listener) {
        mInterceptKeyEventListener = listener;
    }

    /**
     * Sets the car screen's key handling: the focus moves over the rows' main view and the given
     * buttons inside each row.
     */
    public void setDefaultInterceptKeyEventListenerForHiCar(Activity activity, int mainFocusItemId,
            List<Integer> subFocusItemIds) {
        if (activity == null) {
            return;
        }
        setInterceptKeyEventListener(new DefaultListViewInterceptKeyEventListenerForHiCar(activity, this,
                mainFocusItemId, subFocusItemIds));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mInterceptKeyEventListener != null && mInterceptKeyEventListener.onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
