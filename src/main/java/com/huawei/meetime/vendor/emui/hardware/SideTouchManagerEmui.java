/*
 * Reports whether the device is in the curved-side-without-volume touch mode, asking
 * HwSideTouchManagerEx only from version code 21 upward.
 */
package com.huawei.meetime.vendor.emui.hardware;

import com.huawei.android.hardware.input.HwSideTouchManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.hardware.SideTouchManagerApi;

@ApiDefine(uri = SideTouchManagerApi.class)
@Singleton
public class SideTouchManagerEmui implements SideTouchManagerApi {
    @Override
    public boolean isCurvedSideWithoutVolume() {
        // Earlier versions get false without the side-touch manager being touched.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        // side touch mode 1: curved side without volume keys
        return HwSideTouchManagerEx.getInstance().getSideTouchMode() == 1;
    }
}
