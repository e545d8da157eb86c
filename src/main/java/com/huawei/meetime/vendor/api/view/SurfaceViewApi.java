/*
 * Applies a float corner radius to a SurfaceView, through an implementation obtained from
 * ApiFactory by interface type.
 */
package com.huawei.meetime.vendor.api.view;

import android.view.SurfaceView;

import com.huawei.meetime.vendor.ApiFactory;

public interface SurfaceViewApi {
    static SurfaceViewApi create() {
        return ApiFactory.create("Vendor", SurfaceViewApi.class);
    }

    void setCornerRadius(SurfaceView surfaceView, float value);
}
