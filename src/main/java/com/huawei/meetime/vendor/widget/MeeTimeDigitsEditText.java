/*
 * A LinearLayout that, on construction, adds an EditText built by a DigitsEditTextApi from the
 * same context and attrs. It exposes that field through getDelegateEditText and forwards
 * adjustFontSize to the api. Only the attrs constructor exists, so code must supply an
 * AttributeSet.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.meetime.vendor.api.widget.DigitsEditTextApi;

/**
 * EditText for MeeTime
 *
 */
public class MeeTimeDigitsEditText extends LinearLayout {
    private static final String TAG = "MeeTimeDigitsEditText";

    private final DigitsEditTextApi digitsEditTextApi;

    /**
     * Constructor MeeTimeDigitsEditText
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeDigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitsEditTextApi = DigitsEditTextApi.create();
        addView(digitsEditTextApi.createEditText(context, attrs));
    }

    /**
     * getDelegateEditText
     *
     * @return EditText
     */
    @NonNull
    public EditText getDelegateEditText() {
        // Callers reach text, listeners and other EditText features through this returned view,
        // since this layout forwards only font-size adjustment.
        return digitsEditTextApi.getEditText();
    }

    /**
     * adjustFontSize
     *
     * @return void
     */
    public void adjustFontSize() {
        digitsEditTextApi.adjustFontSize();
    }
}
