/*
 * Declares a story-input EditText contract with two factory overloads, a key and IME listener
 * typed by MeeTimeStoryInputEditText, emoji scale read and write, handle color and a getter for
 * the held field.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;

/**
 * The methods take no field argument, so they act on the EditText the implementation holds.
 */
public interface StoryInputEditTextApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static StoryInputEditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", StoryInputEditTextApi.class);
    }

    EditText createEditText(Context context);

    EditText createEditText(Context context, AttributeSet attrs);

    void setKeyImeChangeListener(MeeTimeStoryInputEditText.KeyImeChange listener);

    /**
     * Takes no argument, unlike the EmoticonsEditTextApi version, so it reads the held field's
     * scale.
     */
    float getEmojiScale();

    void setEmojiScaleSize(float scale);

    void setHandleViewIndicatorColor(int color);

    EditText getEditText();
}
