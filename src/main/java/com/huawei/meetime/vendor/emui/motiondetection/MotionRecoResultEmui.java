/*
 * Supplies the default motion direction value, 0. MotionRecognitionEmui compares directions
 * against 0 directly when it decides on a proximity screen-off.
 */
package com.huawei.meetime.vendor.emui.motiondetection;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecoResultApi;

@Singleton
@ApiDefine(uri = MotionRecoResultApi.class)
public class MotionRecoResultEmui implements MotionRecoResultApi {
    @Override
    public int motionDirectionDefault() {
        return 0;
    }
}
