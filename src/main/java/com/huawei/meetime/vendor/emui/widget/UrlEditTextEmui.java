/*
 * Builds a UrlEditText, gives it a generated view id and keeps it in hwEditText, where the getter
 * and setters later reach it. Every createEditText overload replaces the stored instance, so later
 * calls act only on the most recently created view. Before any createEditText call, getEditText
 * logs and returns null, and the two setters log and do nothing.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.UrlEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;

@ApiDefine(uri = UrlEditTextApi.class)
public class UrlEditTextEmui implements UrlEditTextApi {
    private static final String TAG = "UrlEditText";
    /**
     * Shared by all methods; null until a createEditText overload runs.
     */
    UrlEditText hwEditText;


    @Override
    public EditText createEditText(Context context) {
        hwEditText = new UrlEditText(context);
        // View.generateViewId gives an id that cannot clash with ids generated at build time, so
        // each created view gets its own id.
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new UrlEditText(context, attrs);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText createEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        hwEditText = new UrlEditText(context, attrs, defStyleAttr);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText getEditText() {
        if (hwEditText == null) {
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }


    @Override
    public void setHandleViewIndicatorColor(final int color) {
        if (hwEditText != null) {
            hwEditText.setHandleViewIndicatorColor(color);
        } else {
            Log.e(TAG, "need to create hwEditText before setHandleViewIndicatorColor.");
        }
    }

    @Override
    public void setKeyImeChangeListener(final MeeTimeUrlEditText.KeyImeChange listener) {
        if (hwEditText != null) {
            // The adapter reads listener on each key event and skips it when null, so passing null
            // silences the callback without an error.
            hwEditText.setKeyImeChangeListener(new UrlEditText.KeyImeChange() {
                @Override
                public void onKeyIme(int keyCode, KeyEvent event) {
                    if (listener != null) {
                        listener.onKeyIme(keyCode, event);
                    }
                }
            });
        } else {
            Log.e(TAG, "need init before setKeyImeChangeListener");
        }

    }
}
