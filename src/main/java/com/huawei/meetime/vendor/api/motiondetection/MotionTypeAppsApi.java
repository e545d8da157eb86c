/*
 * Supplies vendor motion-type codes for the type argument of MotionDetectionManagerApi's
 * startMotionAppsReco and stopMotionAppsReco.
 */
package com.huawei.meetime.vendor.api.motiondetection;

import com.huawei.meetime.vendor.ApiFactory;

public interface MotionTypeAppsApi {
    static MotionTypeAppsApi create() {
        return ApiFactory.create("Vendor", MotionTypeAppsApi.class);
    }

    int typeProximityDial();

    int typetiltSingleHand();
}
