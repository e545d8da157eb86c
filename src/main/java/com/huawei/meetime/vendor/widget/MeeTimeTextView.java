/*
 * Wraps a TextView that a TextViewApi builds, adding the Api's result as a child in each
 * constructor and reading it back through the same Api instance.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.meetime.vendor.api.widget.TextViewApi;

/**
 * To be used interface impl of TextView
 * Interfaces which will be given implemented to TextView
 */

public class MeeTimeTextView extends LinearLayout {
    private final TextViewApi textViewApi = TextViewApi.create();

    public MeeTimeTextView(Context context) {
        super(context);
        addView(textViewApi.createTextView(context));
    }

    public MeeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(textViewApi.createTextView(context, attrs));
    }

    public MeeTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(textViewApi.createTextView(context, attrs, defStyleAttr));
    }

    /**
     * The TextView comes from the Api; callers use it for text operations rather than this layout.
     */
    public TextView getDelegateTextView() {
        return textViewApi.getTextView();
    }
}
