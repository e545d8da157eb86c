/*
 * Declares a URL-entry EditText contract with three factory overloads, a getter for the held
 * field, a handle color setter and a key and IME listener typed by MeeTimeUrlEditText.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;

/**
 * To create UrlEditText.
 */
public interface UrlEditTextApi {
    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static UrlEditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", UrlEditTextApi.class);
    }

    EditText createEditText(Context context);

    EditText createEditText(Context context, AttributeSet attrs);

    EditText createEditText(Context context, AttributeSet attrs, int defStyle);

    EditText getEditText();

    void setHandleViewIndicatorColor(int color);

    /**
     * The listener type is nested in MeeTimeUrlEditText, not shared with
     * MeeTimeStoryInputEditText, so one listener object cannot serve both.
     */
    void setKeyImeChangeListener(MeeTimeUrlEditText.KeyImeChange listener);
}
