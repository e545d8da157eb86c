/*
 * Wraps an EditText that a UrlEditTextApi builds. Each constructor adds the Api's result as this
 * layout's child, and the getter and setters forward their arguments unchanged to that same Api
 * instance.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.meetime.vendor.api.widget.UrlEditTextApi;

public class MeeTimeUrlEditText extends LinearLayout {

    /**
     * A listener gets the key code and KeyEvent; it is passed to the Api through
     * setKeyImeChangeListener, which decides when it runs.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    private static final String TAG = "MeeTimeUrlEditText";

    private final UrlEditTextApi urlEditTextApi = UrlEditTextApi.create();

    public MeeTimeUrlEditText(Context context) {
        super(context);
        addView(urlEditTextApi.createEditText(context));
    }

    public MeeTimeUrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(urlEditTextApi.createEditText(context, attrs));
    }

    /**
     * The style attribute goes both to the LinearLayout and to the Api's create call.
     */
    public MeeTimeUrlEditText(Context context, AttributeSet attrs, int  styleDef) {
        super(context, attrs, styleDef);
        addView(urlEditTextApi.createEditText(context, attrs, styleDef));
    }

    public EditText getDelegateEditText() {
        return urlEditTextApi.getEditText();
    }

    /**
     * set Handle View Indicator Color.
     *
     * @param color int
     */
    public void setHandleViewIndicatorColor(final int color) {
        urlEditTextApi.setHandleViewIndicatorColor(color);
    }

    /**
     * Sets the url edit text listener.
     *
     * @param listener The listener.
     */
    public void setKeyImeChangeListener(KeyImeChange listener) {
        urlEditTextApi.setKeyImeChangeListener(listener);
    }
}
