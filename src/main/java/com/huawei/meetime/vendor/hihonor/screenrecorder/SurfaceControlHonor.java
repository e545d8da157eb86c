/*
 * Implements SurfaceControlApi by handing screenshot requests to SurfaceControlEx.screenshot,
 * passing width, height and rotation through unchanged.
 */
package com.huawei.meetime.vendor.hihonor.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.screenrecorder.SurfaceControlApi;

@ApiDefine(uri = SurfaceControlApi.class)
@Singleton
public class SurfaceControlHonor implements SurfaceControlApi {
    @Override
    public Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        // A null sourceCrop is replaced with a new, empty Rect, so SurfaceControlEx never receives
        // null as the crop argument.
        Rect rect = sourceCrop != null ? sourceCrop : new Rect();
        return SurfaceControlEx.screenshot(rect, width, height, rotation);
    }
}
