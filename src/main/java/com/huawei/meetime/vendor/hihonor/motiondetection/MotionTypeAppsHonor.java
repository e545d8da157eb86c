/*
 * Supplies the fixed vendor motion type codes 302 and 602, which MotionDetectionManagerHonor reads
 * into its PROXIMITY_DIAL and TILT_LR_MOTION constants at class load.
 */
package com.huawei.meetime.vendor.hihonor.motiondetection;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.motiondetection.MotionTypeAppsApi;

@ApiDefine(uri = MotionTypeAppsApi.class)
@Singleton
public class MotionTypeAppsHonor implements MotionTypeAppsApi {
    @Override
    public int typeProximityDial() {
        return 302;
    }

    @Override
    public int typetiltSingleHand() {
        return 602;
    }
}
