/*
 * Supplies a fixed haptic feedback threshold value of 4 through the haptic constants API, with no
 * device query behind it.
 */
package com.huawei.meetime.vendor.emui.view;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.HapticFeedbackConstantsApi;

/**
 * HapticFeedbackConstantsEmui emui实现
 *
 */
@ApiDefine(uri = HapticFeedbackConstantsApi.class)
@Singleton
public class HapticFeedbackConstantsEmui implements HapticFeedbackConstantsApi {
    @Override
    public int getHwThreshold() {
        return 4;
    }
}
