/*
 * Declares a story-reply EditText contract with two factory overloads, an IME back listener typed
 * by MeeTimeStoryReplyEditText, emoji scale, handle color and a getter for the held field.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;

/**
 * There is no getter for the emoji scale here, only the setter.
 */
public interface StoryReplyEditTextApi {
    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static StoryReplyEditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", StoryReplyEditTextApi.class);
    }

    void setOnEditTextImeBackListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener listener);

    EditText createEditText(Context context);

    EditText createEditText(Context context, AttributeSet attrs);

    void setEmojiScaleSize(float scale);

    void setHandleViewIndicatorColor(int color);

    EditText getEditText();
}
