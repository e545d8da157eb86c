/*
 * Creates UrlEditText views for UrlEditTextApi and adapts the MeeTime key-IME listener onto the
 * last created view. Each create overload stores its view in hwEditText with a generated id.
 * Before any create, getEditText logs and returns null, and the listener setter logs and drops the
 * listener.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.UrlEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;

/**
 * UrlEditText
 */
@ApiDefine(uri = UrlEditTextApi.class)
public class UrlEditTextHonor implements UrlEditTextApi {
    private static final String TAG = "UrlEditTextHonor";
    /**
     * Replaced by each create call; the listener setter binds to whichever view is current at that
     * moment.
     */
    UrlEditText hwEditText;

    @Override
    public EditText createEditText(Context context) {
        hwEditText = new UrlEditText(context);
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
    public void setHandleViewIndicatorColor(int color) {

    }

    /**
     * Binds to the current view only, so a view created later starts with no listener.
     */
    @Override
    public void setKeyImeChangeListener(MeeTimeUrlEditText.KeyImeChange listener) {
        if (hwEditText != null) {
            setKeyImeListener(listener);
        } else {
            Log.e(TAG, "need init before setKeyImeChangeListener");
        }
    }

    private void setKeyImeListener(MeeTimeUrlEditText.KeyImeChange listener) {
        // Wraps the MeeTime listener in the view's own KeyImeChange, passing the key code and
        // event unchanged. A null listener turns each callback into a no-op.
        hwEditText.setKeyImeChangeListener(new UrlEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (listener != null) {
                    listener.onKeyIme(keyCode, event);
                }
            }
        });
    }
}
