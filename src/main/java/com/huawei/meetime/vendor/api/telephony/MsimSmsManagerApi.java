/*
 * Attaches a SIM id to an Intent through the vendor implementation; both methods take the same
 * arguments and return a boolean.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.content.Intent;

import com.huawei.meetime.vendor.ApiFactory;

public interface MsimSmsManagerApi {
    static MsimSmsManagerApi create() {
        return ApiFactory.create("Vendor", MsimSmsManagerApi.class);
    }

    boolean setSimIdToIntent(Intent intent, int simId);

    boolean setSimIdToItentOnDialerCatchException(Intent intent, int simId);
}
