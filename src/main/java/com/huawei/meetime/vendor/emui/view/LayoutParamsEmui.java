/*
 * Adds and clears two vendor window flags on a LayoutParamsEx wrapper built around the parameters
 * given to setParams. setParams must come first, since until then the wrapper is null and every
 * flag method does nothing. The screen-capture pair uses flag 8192 and the screenshot pair 4096.
 */
package com.huawei.meetime.vendor.emui.view;

import android.view.WindowManager;

import com.huawei.android.view.LayoutParamsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.view.LayoutParamsApi;

/**
 * LayoutParamsEmui
 *
 */
@ApiDefine(uri = LayoutParamsApi.class)
public class LayoutParamsEmui implements LayoutParamsApi {
    LayoutParamsEx layoutParamsEx;

    @Override
    public void addHwSecureScreenCapFlags() {
        if (layoutParamsEx != null) {
            layoutParamsEx.addHwFlags(8192);
        }
    }

    @Override
    public void addHwSecureScreenShotFlags() {
        if (layoutParamsEx != null) {
            layoutParamsEx.addHwFlags(4096);
        }
    }

    @Override
    public void clearHwSecureScreenCapFlags() {
        if (layoutParamsEx != null) {
            layoutParamsEx.clearHwFlags(8192);
        }
    }

    @Override
    public void clearHwSecureScreenShotFlags() {
        if (layoutParamsEx != null) {
            layoutParamsEx.clearHwFlags(4096);
        }
    }

    @Override
    public void setParams(WindowManager.LayoutParams params) {
        // Each call replaces the wrapper, so later flag calls act only on the most recent params.
        layoutParamsEx = new LayoutParamsEx(params);
    }
}
