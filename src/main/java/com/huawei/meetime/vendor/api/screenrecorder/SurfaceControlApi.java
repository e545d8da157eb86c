/*
 * Declares one screenshot call that returns a Bitmap, implemented by what ApiFactory returns for
 * "Vendor".
 */
package com.huawei.meetime.vendor.api.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.meetime.vendor.ApiFactory;

public interface SurfaceControlApi {
    static SurfaceControlApi create() {
        return ApiFactory.create("Vendor", SurfaceControlApi.class);
    }

    /**
     * crop selects the source region, width and height give the output size, and displayId picks
     * the display.
     */
    Bitmap screenshot(Rect crop, int width, int height, int displayId);
}
