/*
 * Emoticon edit text for story replies that tells an optional listener when the back key is
 * released, before the IME handles it.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import com.huawei.meetime.vendor.emui.widget.EmoticonsEditText;

/**
 * StoryReplyEditText
 */
public class StoryReplyEditText extends EmoticonsEditText {
    private EditTextKeyImeListener mOnImeBack;

    public StoryReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryReplyEditText(Context context) {
        super(context);
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of KEYCODE_BACK notifies, so one back press fires the listener once
        // rather than for both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onKeyIme();
            }
        }
        // Always defers to the superclass, so the back key still reaches the IME and the return
        // value is the normal one.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextKeyImeListener listener) {
        mOnImeBack = listener;
    }

    public interface EditTextKeyImeListener {
        void onKeyIme();
    }
}
