/*
 * Declares one operation that applies a Calendar time to a given View, obtained through create().
 */
package com.huawei.meetime.vendor.api.widget;

import android.view.View;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.Calendar;

public interface TimeAxisWidgetApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static TimeAxisWidgetApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", TimeAxisWidgetApi.class);
    }

    /**
     * Calendar is mutable, so changing it after the call may affect whatever the implementation
     * keeps.
     */
    void setTimeAxisWidget(View view, Calendar cal,boolean scrollOptimization);
}
