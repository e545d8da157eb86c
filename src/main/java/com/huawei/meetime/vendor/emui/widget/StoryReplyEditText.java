/*
 * Emoticon-capable edit text that tells a registered listener when the back key is released,
 * before the input method sees it. The parent class still decides whether the event is consumed.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public class StoryReplyEditText extends EmoticonsEditText {
    private EditTextKeyImeListener mOnImeBack;

    public StoryReplyEditText(Context context) {
        super(context);
    }

    public StoryReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // Matching only ACTION_UP gives one callback per back press, not one for the down event
        // and another for the up event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onKeyIme();
            }
        }
        // The listener's call never changes the return value; consumption is left entirely to the
        // parent class.
        return super.onKeyPreIme(keyCode, event);

    }

    /**
     * 设置监听返回按键
     *
     * @param listener 监听器
     */
    public void setOnEditTextImeBackListener(EditTextKeyImeListener listener) {
        mOnImeBack = listener;
    }

    /**
     * 键盘按键监听.
     */
    public interface EditTextKeyImeListener {
        /**
         * 按键信息。
         */
        void onKeyIme();
    }
}
