/*
 * Supplies 0 as the default motion direction, the same direction MotionRecognitionHonor requires
 * before it treats a type 303 result as a screen-off event.
 */
package com.huawei.meetime.vendor.hihonor.motiondetection;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecoResultApi;

@ApiDefine(uri = MotionRecoResultApi.class)
@Singleton
public class MotionRecoResultHonor implements MotionRecoResultApi {
    @Override
    public int motionDirectionDefault() {
        return 0;
    }
}
