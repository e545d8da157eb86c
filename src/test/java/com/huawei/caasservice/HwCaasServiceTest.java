package com.huawei.caasservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.RemoteException;

import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Third-party apps bind the CaaS call service (action com.huawei.caasservice.HwCaasService). The
 * service loads its implementation (HwCaasServiceImpl) by name; an app that has not been granted
 * the service (its permission check has not answered) gets no CaaS contacts. Questions that name another
 * app's uid are only for the phone process and are refused from any other caller. A bind without
 * an intent gets no binder, and a destroyed service is no longer started.
 */
@RunWith(RobolectricTestRunner.class)
public class HwCaasServiceTest {
    @Test
    public void ownQuestionsGetDefaultAnswersAndOtherUidsAreRefused() throws RemoteException {
        ServiceController<HwCaasService> controller = Robolectric.buildService(HwCaasService.class).create();
        HwCaasService service = controller.get();
        assertTrue(HwCaasService.isServiceStart());
        assertNull(service.onBind(null));
        HwCaasServiceAidl caas = HwCaasServiceAidl.Stub.asInterface(
            service.onBind(new Intent("com.huawei.caasservice.HwCaasService")));
        assertNotNull(caas);

        assertFalse(caas.hasCaaSContacts(1));
        try {
            caas.hasCaaSContactsWithUid(10123, 1);
            fail("question for another uid accepted");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().startsWith("checkUid failed"));
        }

        controller.destroy();
        assertFalse(HwCaasService.isServiceStart());
        assertNull(HwCaasService.getService());
    }
}
