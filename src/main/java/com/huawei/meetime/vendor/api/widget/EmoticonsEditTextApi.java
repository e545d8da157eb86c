/*
 * Declares an emoticon-capable EditText contract with two factory overloads, a getter for the held
 * field, emoji scaling and listener setters. The listener types are nested in
 * MeeTimeEmoticonsEditText, so implementations and callers depend on that class.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;

/**
 * To create EmoticonEditText.
 */
public interface EmoticonsEditTextApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    public static EmoticonsEditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", EmoticonsEditTextApi.class);
    }

    EditText createEditText(Context context);

    EditText createEditText(Context context, AttributeSet attrs);

    EditText getEditText();

    /**
     * Takes the EditText explicitly, unlike the other members, so it can compute a scale for a
     * field other than the held one.
     */
    float getEmojiScale(float scale, EditText editText);

    void setSendEmoticon(MeeTimeEmoticonsEditText.IEmoticonImageSender emoticonSender);

    void setSelectionChangeListener(MeeTimeEmoticonsEditText.SelectionChangeListener selectionChangeListener);

    /**
     * Setter counterpart to getEmojiScale, applied to the held field.
     */
    void setEmojiScaleSize(float scale);

    void setHandleViewIndicatorColor(int color);
}
