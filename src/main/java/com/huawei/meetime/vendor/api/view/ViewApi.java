/*
 * Gathers view-level helpers that compute status bar flag values and trigger haptic feedback with
 * a threshold. It also enables blur and its corner radius, toggles shadow clipping and requests
 * accessibility focus on a View.
 */
package com.huawei.meetime.vendor.api.view;

import android.view.View;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * ViewApi
 */
public interface ViewApi {
    static ViewApi create() {
        return ApiFactory.create("Vendor", ViewApi.class);
    }

    int getStatusBarFlag(int fullscreenFlag);

    int getStatusBarDisableHomeFlag();

    int getStatusBarDisableClock();

    void performHwHapticFeedback(View view, int budgetViewHapricFeedback, int threShold);

    void setBlurEnabled(View contactView, boolean enabled);

    void setBlurCornerRadius(View contactView, int blurCornerRadius, int pxSize);

    void setShadowClip(View view, boolean clip);

    void requestAccessibilityFocus(View view);
}
