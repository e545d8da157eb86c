/*
 * Reports false below EMUI version code 21. Otherwise it answers whether HwSideTouchManagerEx
 * reports side-touch mode 1, with no caching between calls.
 */
package com.huawei.meetime.vendor.hihonor.hardware;

import com.hihonor.android.hardware.input.HwSideTouchManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.hardware.SideTouchManagerApi;

/**
 * side touch event manager
 *
 */
@ApiDefine(uri = SideTouchManagerApi.class)
@Singleton
public class SideTouchManagerHonor implements SideTouchManagerApi {
    @Override
    public boolean isCurvedSideWithoutVolume() {
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        } else {
            return HwSideTouchManagerEx.getInstance().getSideTouchMode() == 1;
        }
    }
}
