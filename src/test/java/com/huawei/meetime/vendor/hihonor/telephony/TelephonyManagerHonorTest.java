package com.huawei.meetime.vendor.hihonor.telephony;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A dual-SIM phone in dual standby is not in dual active mode unless the device says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyManagerHonorTest {
    @Test
    public void dualStandbyPhoneIsNotDualActive() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        assertFalse(new TelephonyManagerHonor().isDsdaEnabled());
    }
}
