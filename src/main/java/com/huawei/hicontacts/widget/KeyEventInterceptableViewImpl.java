package com.huawei.hicontacts.widget;

import android.view.KeyEvent;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.KeyEventInterceptableViewApi;

/**
 * The contacts module's KeyEventInterceptableViewApi: holds the listener that sees key events
 * first and hands each event to it.
 */
public class KeyEventInterceptableViewImpl implements KeyEventInterceptableViewApi {
    private InterceptKeyEventListenerApi mInterceptKeyEventListener;

    @Override
    public void setInterceptKeyEventListener(InterceptKeyEventListenerApi interceptKeyEventListenerEx) {
        mInterceptKeyEventListener = interceptKeyEventListenerEx;
    }

    /**
     * Whether the listener took the event.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        return mInterceptKeyEventListener != null && mInterceptKeyEventListener.onInterceptKeyEvent(event);
    }
}
