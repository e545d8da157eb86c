/*
 * Reports whether the display is a curved screen by delegating to DisplayDeviceEx, bound as the
 * stateless DisplayDeviceApi singleton.
 */
package com.huawei.meetime.vendor.emui.server;

import com.huawei.android.server.display.DisplayDeviceEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.server.DisplayDeviceApi;

@Singleton
@ApiDefine(uri = DisplayDeviceApi.class)
public class DisplayDeviceEmui implements DisplayDeviceApi {
    @Override
    public boolean isCurveScreen() {
        // Nothing is cached, so each call queries DisplayDeviceEx again.
        return DisplayDeviceEx.isCurveScreen();
    }
}
