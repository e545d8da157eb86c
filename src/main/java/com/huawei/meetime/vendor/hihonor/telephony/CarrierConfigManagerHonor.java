/*
 * Obtains the VoLTE and VoWiFi icon rules from the default HwCarrierConfigManager for a given
 * subscription id and capability value, passing both unchanged. It also supplies a fixed HD icon
 * mask for the dialer. Nothing is cached, and each call asks the default manager again.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.content.Context;

import com.hihonor.android.telephony.HwCarrierConfigManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.CarrierConfigManagerApi;

/**
 * HwCarrierConfigManager.
 */
@ApiDefine(uri = CarrierConfigManagerApi.class)
@Singleton
public class CarrierConfigManagerHonor implements CarrierConfigManagerApi {
    @Override
    public int getVolteIconRule(Context context, int subId, int cap_volte) {
        return HwCarrierConfigManager.getDefault().getVolteIconRule(context, subId, cap_volte);
    }

    @Override
    public int getVowifiIconRule(Context context, int subId, int wfc_voice_allow_roaming) {
        return HwCarrierConfigManager.getDefault().getVowifiIconRule(context, subId, wfc_voice_allow_roaming);
    }

    @Override
    public int hdIconMaskDialer() {
        // Fixed constant returned with no lookup.
        return 192;
    }
}
