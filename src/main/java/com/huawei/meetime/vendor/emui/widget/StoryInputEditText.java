package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Text field that reports key events to a listener before the input method sees them.
 */
public class StoryInputEditText extends EmoticonsEditText {
    private KeyImeChange mKeyImeChangeListener;

    public StoryInputEditText(Context context) {
        super(context);
        // Both constructors turn this on, so views made in code and from XML behave the same.
        this.setIsRemoveIncompleteEmoji(true);
    }

    public StoryInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setIsRemoveIncompleteEmoji(true);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyImeChangeListener != null) {
            mKeyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Always false, so the key still reaches the input method and normal handling; the
        // listener can watch keys but never consume them.
        return false;
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        mKeyImeChangeListener = listener;
    }

    public interface KeyImeChange {
        /**
         * Interface to listen for a key input event before it have been processed
         * by the input method.
         *
         * @param keyCode The key code corresponds to one of the constants
         *                defined in the {@link KeyEvent} class
         * @param event   A key input event, a hardware input event.
         */
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
