/*
 * Reports whether showing the phone number is disabled, using the Honor DevicePhoneManager
 * extension. Below EMUI version code 21 it answers false without querying.
 */
package com.huawei.meetime.vendor.hihonor.app;

import com.hihonor.android.app.admin.DevicePhoneManager;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.DevicePhoneManagerApi;

/**
 *  DevicePhoneManagerHonor
 *
 * */
@Singleton
@ApiDefine(uri = DevicePhoneManagerApi.class)
public class DevicePhoneManagerHonor implements DevicePhoneManagerApi {
    @Override
    public boolean getIsPhoneNumberShowDisabled() {
        // The manager is created before the version check, so it is built even when the method
        // then returns false.
        DevicePhoneManager devicePhoneManger = new DevicePhoneManager();
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        return devicePhoneManger.isPhoneNumberShowDisabled(null);
    }
}
