/*
 * Implements DisplayDeviceApi by returning whatever DisplayDeviceEx.isCurveScreen reports; nothing
 * is cached, so every call queries DisplayDeviceEx again.
 */
package com.huawei.meetime.vendor.hihonor.server;

import com.hihonor.android.server.display.DisplayDeviceEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.server.DisplayDeviceApi;

@ApiDefine(uri = DisplayDeviceApi.class)
@Singleton
public class DisplayDeviceHonor implements DisplayDeviceApi {
    @Override
    public boolean isCurveScreen() {
        return DisplayDeviceEx.isCurveScreen();
    }
}
