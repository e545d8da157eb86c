/*
 * Wraps an EditText that a StoryInputEditTextApi builds. Each constructor adds the Api's result as
 * this layout's only child, and every accessor or setter below passes straight through to that
 * same Api instance.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.meetime.vendor.api.widget.StoryInputEditTextApi;

public class MeeTimeStoryInputEditText extends FrameLayout {

    /**
     * A listener gets the key code and KeyEvent; when it is invoked depends on the Api it is
     * handed to.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    private static final String TAG = "MeeTimeStoryInputEditText";

    /**
     * One Api per wrapper, created before each constructor body runs.
     */
    private final StoryInputEditTextApi storyInputEditTextApi = StoryInputEditTextApi.create();

    public MeeTimeStoryInputEditText(Context context) {
        super(context);
        addView(storyInputEditTextApi.createEditText(context));
    }

    public MeeTimeStoryInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(storyInputEditTextApi.createEditText(context, attrs));
    }

    public EditText getDelegateEditText() {
        return storyInputEditTextApi.getEditText();
    }

    public float getEmojiScale() {
        return storyInputEditTextApi.getEmojiScale();
    }

    public void setEmojiScaleSize(float emojiScale) {
        storyInputEditTextApi.setEmojiScaleSize(emojiScale);
    }

    public void setHandleViewIndicatorColor(int color) {
        storyInputEditTextApi.setHandleViewIndicatorColor(color);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        storyInputEditTextApi.setKeyImeChangeListener(listener);
    }

}
