/*
 * Exposes a vendor EditText through EditTextApi by creating one widget and forwarding each setter
 * and getter to it. Each createEditText overload builds a new widget from its arguments, gives it
 * a generated view id, stores it in hwEditText and returns it. Any earlier widget is replaced, so
 * later calls act only on the most recent one. createEditText must run before the other methods.
 * getEditText, getText and setHandleViewIndicatorColor check for a missing widget, while the other
 * forwarders use hwEditText directly.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.EditTextApi;

import huawei.android.widget.EditText;

@ApiDefine(uri = EditTextApi.class)
public class EditTextEmui implements EditTextApi {
    private static final String TAG = "EditText";

    /**
     * Holds the last widget returned by a createEditText overload, and stays null until the first
     * one runs.
     */
    EditText hwEditText;

    @Override
    public android.widget.EditText createEditText(Context context) {
        hwEditText = new EditText(context);
        // View.generateViewId yields an id that does not clash with resource-assigned ids, so a
        // widget built in code can still be referenced by id.
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public void setHint(CharSequence hint) {
        // Like most forwarders here, this has no null check and relies on createEditText having
        // been called first.
        hwEditText.setHint(hint);
    }

    @Override
    public void setHint(int resId) {
        hwEditText.setHint(resId);
    }

    @Override
    public android.widget.EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new EditText(context, attrs);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public android.widget.EditText createEditText(Context context, AttributeSet attrs,
            int defStyleAttr) {
        hwEditText = new EditText(context, attrs, defStyleAttr);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public android.widget.EditText createEditText(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        hwEditText = new EditText(context, attrs, defStyleAttr, defStyleRes);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        hwEditText.addTextChangedListener(watcher);
    }

    @Override
    public android.widget.EditText getEditText() {
        // Only logs here; the null field is still returned, so callers must check the result.
        if (hwEditText == null) {
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }

    @Override
    public int getImeOptions() {
        return hwEditText.getImeOptions();
    }

    @Override
    public int getLineCount() {
        return hwEditText.getLineCount();
    }

    @Override
    public Editable getText() {
        // Unlike the plain forwarders, this returns null with an error log instead of throwing
        // when no widget exists yet.
        if (hwEditText != null) {
            return hwEditText.getText();
        } else {
            Log.e(TAG, "need init before getText");
            return null;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        hwEditText.setEllipsize(where);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        hwEditText.setFilters(filters);
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {
        if (hwEditText != null) {
            // This method belongs to the vendor widget class and not to android.widget.EditText,
            // which is why hwEditText is declared with the vendor type.
            hwEditText.setHandleViewIndicatorColor(color);
        } else {
            Log.e(TAG, "need init before setHandleViewIndicatorColor");
        }
    }

    @Override
    public void setHighlightColor(int color) {
        hwEditText.setHighlightColor(color);
    }

    @Override
    public void setImeOptions(int imeOptions) {
        hwEditText.setImeOptions(imeOptions);
    }

    @Override
    public void setInputType(int type) {
        hwEditText.setInputType(type);
    }

    @Override
    public void setMinHeight(int minHeight) {
        hwEditText.setMinHeight(minHeight);
    }

    @Override
    public void setMinLines(int minlines) {
        hwEditText.setMinLines(minlines);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        hwEditText.setOnEditorActionListener(l);
    }

    @Override
    public void setSelection(int start) {
        hwEditText.setSelection(start);
    }

    @Override
    public void setText(CharSequence text) {
        hwEditText.setText(text);
    }

    @Override
    public void setTextColor(int color) {
        hwEditText.setTextColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        hwEditText.setTextSize(unit, size);
    }
}
