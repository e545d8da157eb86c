/*
 * Takes a screenshot of the given crop region by passing the call to the SurfaceControlEx helper.
 * The class is registered through @ApiDefine as the SurfaceControlApi binding and holds no state.
 */
package com.huawei.meetime.vendor.emui.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.screenrecorder.SurfaceControlApi;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

@Singleton
@ApiDefine(uri = SurfaceControlApi.class)
public class SurfaceControlEmui implements SurfaceControlApi {
    @Override
    public Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        // The caller's sourceCrop, width, height and rotation are all forwarded.
        return SurfaceControlEx.screenshot(sourceCrop, width, height, rotation);
    }
}
