package com.huawei.caasservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Third-party apps bind the hide-number call service (action
 * com.huawei.caasservice.HwHideNumberService). The calls that name another app's uid are only for
 * the phone process: from any other caller they are refused before anything is done.
 */
@RunWith(RobolectricTestRunner.class)
public class HwHideNumberServiceTest {
    @Test
    public void uidForwardingCallsFromOtherCallersAreRefused() {
        HwHideNumberService service = Robolectric.buildService(HwHideNumberService.class).create().get();
        assertTrue(HwHideNumberService.isServiceStart());
        IBinder binder = service.onBind(new Intent("com.huawei.caasservice.HwHideNumberService"));
        IHwCaasHideNumber hideNumber = IHwCaasHideNumber.Stub.asInterface(binder);
        assertNotNull(hideNumber);

        try {
            hideNumber.makeCallWithUid(10123, "hash-of-number", 1, new Bundle());
            fail("call with another uid accepted");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().startsWith("checkUid failed"));
        }
        try {
            hideNumber.queryCallAbilityWithUid(10123, "hash-of-number", 1);
            fail("query with another uid accepted");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().startsWith("checkUid failed"));
        }
    }
}
