/*
 * Implements PowerManagerApi by passing the caller's PowerManager and arguments through to
 * PowerManagerEx unchanged. Only the sleep path writes a debug log, and it does so before the
 * call.
 */
package com.huawei.meetime.vendor.emui.power;

import android.os.PowerManager;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.power.PowerManagerApi;

@ApiDefine(uri = PowerManagerApi.class)
@Singleton
public class PowerManagerEmui implements PowerManagerApi {
    private static final String TAG = "PowerManagerEmui";

    @Override
    public void goToSleep(PowerManager powerManager, long time, int reason, int flags) {
        // Logged before the call, so the arguments are recorded even if the call throws.
        LogUtils.debug(TAG, "goToSleep time:" + time + ",reason:" + reason + ",flags:" + flags);
        PowerManagerEx.goToSleep(powerManager, time, reason, flags);
    }

    @Override
    public void wakeUp(PowerManager powerManager, long time, String why) {
        PowerManagerEx.wakeUp(powerManager, time, why);
    }
}
