/*
 * Declares a TextView contract: three factory overloads build from a Context, optional attributes
 * and a default style, and getTextView returns the view held by the implementation.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.meetime.vendor.ApiFactory;

public interface TextViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static TextViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", TextViewApi.class);
    }

    TextView createTextView(Context context);

    TextView createTextView(Context context, AttributeSet attrs);

    TextView createTextView(Context context, AttributeSet attrs, int defStyle);

    TextView getTextView();
}
