/*
 * Declares a digit-entry EditText contract with a single factory taking a Context and
 * AttributeSet, a getter for the held field and a no-argument font adjustment.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * To create DigitsEditText.
 */
public interface DigitsEditTextApi {
    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static DigitsEditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", DigitsEditTextApi.class);
    }

    EditText createEditText(Context context, AttributeSet attributeSet);

    EditText getEditText();

    /**
     * Takes no arguments, so it can only resize the field the implementation instance holds.
     */
    void adjustFontSize();
}
