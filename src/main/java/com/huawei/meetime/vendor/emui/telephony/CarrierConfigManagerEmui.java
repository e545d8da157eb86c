/*
 * Implements CarrierConfigManagerApi. The VoLTE and VoWiFi icon rules are read on each call from
 * HwCarrierConfigManager.getDefault() using the given context, slot and type, while
 * hdIconMaskDialer returns the fixed value 192 without consulting the platform.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.content.Context;
import android.telephony.HwCarrierConfigManager;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.CarrierConfigManagerApi;

/**
 * EMUI CarrierConfigManager Api Definition.
 */
@ApiDefine(uri = CarrierConfigManagerApi.class)
@Singleton
public class CarrierConfigManagerEmui implements CarrierConfigManagerApi {
    @Override
    public int hdIconMaskDialer() {
        return 192;
    }

    @Override
    public int getVolteIconRule(Context context, int slotId, int type) {
        // Nothing is caught, so an exception from HwCarrierConfigManager reaches the caller.
        return HwCarrierConfigManager.getDefault().getVolteIconRule(context, slotId, type);
    }

    @Override
    public int getVowifiIconRule(Context context, int slotId, int type) {
        return HwCarrierConfigManager.getDefault().getVowifiIconRule(context, slotId, type);
    }
}
