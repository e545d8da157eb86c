/*
 * Reads the VoLTE and VoWiFi icon rules for a SIM slot, with a default rule passed in by the
 * caller, plus an HD icon mask for the dialer.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface CarrierConfigManagerApi {
    static CarrierConfigManagerApi create() {
        return ApiFactory.create("Vendor", CarrierConfigManagerApi.class);
    }

    int getVolteIconRule(Context context, int slotId, int defaultRule);

    int getVowifiIconRule(Context context, int slotId, int defaultRule);

    int hdIconMaskDialer();
}
