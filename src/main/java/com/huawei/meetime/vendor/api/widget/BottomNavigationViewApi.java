/*
 * Declares factories for a bottom navigation view that callers see only as a LinearLayout. The
 * four overloads follow the Android View constructor forms: Context alone, then attributes, a
 * default style attribute and a default style resource.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For BottomNavigationView.
 */
public interface BottomNavigationViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static BottomNavigationViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", BottomNavigationViewApi.class);
    }

    LinearLayout createBottomNavigationView(Context context);

    LinearLayout createBottomNavigationView(Context context, AttributeSet attrs);

    LinearLayout createBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr);

    /**
     * Style attribute and style resource are both int, so their order must match the declaration.
     */
    LinearLayout createBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr,
                                            int defStyleRes);
}
