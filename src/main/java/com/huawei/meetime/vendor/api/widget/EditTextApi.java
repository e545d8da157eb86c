/*
 * Declares an EditText wrapper contract: four factory overloads follow the Android View
 * constructor forms, and the remaining setters and getters mirror common TextView and EditText
 * operations. None of those take a view argument, so they act on the field the implementation
 * holds, which getEditText exposes.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * To create EditText.
 */
public interface EditTextApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static EditTextApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", EditTextApi.class);
    }

    EditText createEditText(Context context);

    EditText createEditText(Context context, AttributeSet attrs);

    EditText createEditText(Context context, AttributeSet attrs, int defStyle);

    EditText createEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes);

    /**
     * Takes the same unit-plus-size pair as TextView.setTextSize(int, float).
     */
    void setTextSize(int unit, float size);

    void setFilters(InputFilter[] filters);

    /**
     * Overloaded with setHint(int); Java picks this one only for a CharSequence argument, so an
     * int literal such as 42 goes to the resource-id overload.
     */
    void setHint(CharSequence hint);

    /**
     * An int argument is treated by the parameter name as a resource id, not as hint text.
     */
    void setHint(int resid);

    void setText(CharSequence text);

    void setEllipsize(TextUtils.TruncateAt where);

    EditText getEditText();

    void setHighlightColor(int color);

    void setTextColor(int color);

    void setHandleViewIndicatorColor(int color);

    void setInputType(int type);

    void setMinLines(int lines);

    void setMinHeight(int minpixels);

    void addTextChangedListener(TextWatcher watcher);

    /**
     * Returns Editable, so callers can read or edit the current text in place through the returned
     * object.
     */
    Editable getText();

    int getLineCount();

    void setOnEditorActionListener(TextView.OnEditorActionListener listener);

    void setImeOptions(int ideOptions);

    int getImeOptions();

    /**
     * Takes one offset, so only a caret position, not a range, can be set through this interface.
     */
    void setSelection(int start);
}
