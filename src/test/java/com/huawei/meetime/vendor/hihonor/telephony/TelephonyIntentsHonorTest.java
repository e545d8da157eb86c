package com.huawei.meetime.vendor.hihonor.telephony;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import org.junit.Test;

/**
 * The general SPN action is Android's service providers broadcast, not a card's own action.
 */
public class TelephonyIntentsHonorTest {
    @Test
    public void generalSpnActionIsTheServiceProvidersBroadcast() {
        assertEquals(TelephonyManager.ACTION_SERVICE_PROVIDERS_UPDATED,
            new TelephonyIntentsHonor().getSpnStringsUpdatedAction());
    }
}
