/*
 * Adds and clears secure screen-capture and screenshot flags through argument-free calls. It
 * receives window LayoutParams through setParams, and the implementation comes from ApiFactory.
 */
package com.huawei.meetime.vendor.api.view;

import android.view.WindowManager;

import com.huawei.meetime.vendor.ApiFactory;

public interface LayoutParamsApi {
    static LayoutParamsApi create() {
        return ApiFactory.create("Vendor", LayoutParamsApi.class);
    }
    void addHwSecureScreenCapFlags();

    void addHwSecureScreenShotFlags();

    void setParams(WindowManager.LayoutParams screenParams);

    void clearHwSecureScreenCapFlags();

    void clearHwSecureScreenShotFlags();
}
