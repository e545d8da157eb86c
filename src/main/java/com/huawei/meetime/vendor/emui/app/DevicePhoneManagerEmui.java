/*
 * Reports whether showing the phone number is disabled by asking DevicePhoneManager. When the
 * version code from EmuiVersionUtil is below 21, it returns false and the manager's method is not
 * called.
 */
package com.huawei.meetime.vendor.emui.app;

import com.huawei.android.app.admin.DevicePhoneManager;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.DevicePhoneManagerApi;

@ApiDefine(uri = DevicePhoneManagerApi.class)
@Singleton
public class DevicePhoneManagerEmui implements DevicePhoneManagerApi {

    @Override
    public boolean getIsPhoneNumberShowDisabled() {
        DevicePhoneManager manager = new DevicePhoneManager();
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        // Reached only when the version code is 21 or higher; null is passed as the argument.
        return manager.isPhoneNumberShowDisabled(null);
    }
}
