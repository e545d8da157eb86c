/*
 * Supplies two fixed motion type ids. MotionDetectionManagerEmui reads them through
 * MotionTypeAppsApi.create() into its PROXIMITY_DIAL and TILT_LR_MOTION constants.
 */
package com.huawei.meetime.vendor.emui.motiondetection;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.motiondetection.MotionTypeAppsApi;

@Singleton
@ApiDefine(uri = MotionTypeAppsApi.class)
public class MotionTypeAppsEmui implements MotionTypeAppsApi {
    @Override
    public int typeProximityDial() {
        return 302;
    }

    @Override
    public int typetiltSingleHand() {
        return 602;
    }
}
