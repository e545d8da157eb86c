/*
 * Supplies a fixed haptic feedback threshold to callers of the haptic constants interface.
 */
package com.huawei.meetime.vendor.hihonor.view;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.HapticFeedbackConstantsApi;

/**
 * HapticFeedbackConstantsHonor
 *
 */
@Singleton
@ApiDefine(uri = HapticFeedbackConstantsApi.class)
public class HapticFeedbackConstantsHonor implements HapticFeedbackConstantsApi {

   /**
	* get threshold of honor
	*
	* @return hw threshold
	*/
   @Override
    public int getHwThreshold() {
      // Constant value, not affected by device or input.
      return 4;
   }
}
