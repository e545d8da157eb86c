/*
 * Forwards status bar, haptic, accessibility focus, blur and shadow requests for a view to static
 * ViewEx helpers, and supplies two fixed status bar values. It keeps no state, so each call only
 * passes its arguments through.
 */
package com.huawei.meetime.vendor.emui.view;

import android.view.View;

import com.huawei.android.view.ViewEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.ViewApi;

/**
 * ViewEmui
 *
 */
@ApiDefine(uri = ViewApi.class)
@Singleton
public class ViewEmui implements ViewApi {
    private static final String TAG = ViewEmui.class.getSimpleName();

    @Override
    public int getStatusBarDisableClock() {
        // Fixed value 8388608, returned without any framework lookup; the home flag getter
        // likewise returns a fixed 3.
        return 8388608;
    }

    @Override
    public int getStatusBarDisableHomeFlag() {
        return 3;
    }

    @Override
    public int getStatusBarFlag(int visibility) {
        // Unlike the two fixed getters, this one derives the flag from the given visibility
        // through ViewEx.
        return ViewEx.getStatusBarFlag(visibility);
    }

    @Override
    public void performHwHapticFeedback(View view, int type, int flag) {
        ViewEx.performHwHapticFeedback(view, type, flag);
    }

    @Override
    public void requestAccessibilityFocus(View view) {
        ViewEx.requestAccessibilityFocus(view);
    }

    @Override
    public void setBlurCornerRadius(View view, int leftTopRadius, int rightTopRadius) {
        ViewEx.setBlurCornerRadius(view, leftTopRadius, rightTopRadius);
    }

    @Override
    public void setBlurEnabled(View view, boolean enable) {
        ViewEx.setBlurEnabled(view, enable);
    }

    @Override
    public void setShadowClip(View view, boolean enable) {
        ViewEx.setShadowClip(view, enable);
    }
}
