/*
 * Provides one int threshold value for haptic feedback, supplied by an implementation obtained
 * from ApiFactory.
 */
package com.huawei.meetime.vendor.api.view;

import com.huawei.meetime.vendor.ApiFactory;

public interface HapticFeedbackConstantsApi {
    static HapticFeedbackConstantsApi create() {
        return ApiFactory.create("Vendor", HapticFeedbackConstantsApi.class);
    }

    int getHwThreshold();
}
