/*
 * Adapts a DigitsEditText to DigitsEditTextApi. createEditText builds the widget, gives it a
 * generated view id and keeps it, and later calls act on that kept instance.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.DigitsEditTextApi;

@ApiDefine(uri = DigitsEditTextApi.class)
public class DigitsEditTextEmui implements DigitsEditTextApi {

    private static final String TAG = "DigitsEditText";

    DigitsEditText hwEditText;

    @Override
    public EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new DigitsEditText(context, attrs);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public void adjustFontSize() {
        // Before createEditText has run there is no widget, so this call quietly does nothing.
        if (hwEditText != null) {
            hwEditText.adjustFontSize();
        }
    }

    @Override
    public EditText getEditText() {
        if (hwEditText == null) {
            // Only logs here, so callers still receive null.
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }
}
