/*
 * Emoticon edit text for story input that strips incomplete emoji and reports every pre-IME key
 * event to an optional listener.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import com.huawei.meetime.vendor.emui.widget.EmoticonsEditText;

/**
 * StoryInputEditText
 */
public class StoryInputEditText extends EmoticonsEditText {

    private KeyImeChange mKeyImeChangeListener;

    public StoryInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors turn on incomplete-emoji removal, so instances behave the same whether
        // built in code or inflated with attributes.
        setIsRemoveIncompleteEmoji(true);
    }

    public StoryInputEditText(Context context) {
        super(context);
        setIsRemoveIncompleteEmoji(true);
    }

    public void setKeyImeChangeListener(KeyImeChange keyImeChangeListener) {
        this.mKeyImeChangeListener = keyImeChangeListener;
    }

    /**
     * Notifies the listener of each key, for any key code and action, before the IME sees it.
     * Returns false so the event is not consumed here and continues through normal dispatch.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyImeChangeListener != null) {
            mKeyImeChangeListener.onKeyIme(keyCode, event);
        }
        return false;
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
