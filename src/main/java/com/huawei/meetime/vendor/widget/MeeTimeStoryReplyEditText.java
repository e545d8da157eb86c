/*
 * Wraps an EditText that a StoryReplyEditTextApi builds. Each constructor adds the Api's result as
 * a child, and the getter and setters below forward unchanged to that one Api instance, which
 * keeps any state.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.meetime.vendor.api.widget.StoryReplyEditTextApi;

public class MeeTimeStoryReplyEditText extends FrameLayout {

    /**
     * This callback carries no arguments and is registered through setOnEditTextImeBackListener.
     */
    public interface EditTextKeyImeListener {
        void onKeyIme();
    }

    private static final String TAG = "MeeTimeStoryReplyEditText";

    /**
     * Set before addView runs in either constructor.
     */
    private final StoryReplyEditTextApi storyReplyEditTextApi = StoryReplyEditTextApi.create();

    public MeeTimeStoryReplyEditText(Context context) {
        super(context);
        addView(storyReplyEditTextApi.createEditText(context));
    }

    public MeeTimeStoryReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(storyReplyEditTextApi.createEditText(context, attrs));
    }

    public EditText getDelegateEditText() {
        return storyReplyEditTextApi.getEditText();
    }

    public void setEmojiScaleSize(float emojiScale) {
        storyReplyEditTextApi.setEmojiScaleSize(emojiScale);
    }

    public void setHandleViewIndicatorColor(int color) {
        storyReplyEditTextApi.setHandleViewIndicatorColor(color);
    }

    public void setOnEditTextImeBackListener(EditTextKeyImeListener listener) {
        storyReplyEditTextApi.setOnEditTextImeBackListener(listener);
    }

}
