package com.huawei.caas.hiconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.caas.common.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connector service as DpManager reaches it: the connector action resolves, in the app's own
 * package, to the server's HiConnectorService, whose binder answers the connector version and
 * keeps the start-up mode that the client hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class HiConnectorServiceTest {
    @Test
    public void connectorActionBindsServiceThatKeepsStartupMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = HiConnectorUtil.createIntent(context, context.getPackageName(),
            "com.huawei.action.CaaS_ConnectorService");
        assertNotNull(intent);
        assertEquals(com.huawei.caas.hiconnector.server.HiConnectorService.class.getName(),
            intent.getComponent().getClassName());

        IBinder binder = Robolectric.buildService(com.huawei.caas.hiconnector.server.HiConnectorService.class, intent)
            .create().get().onBind(intent);
        HiConnectorService connector = HiConnectorService.Stub.asInterface(binder);
        assertEquals(1, connector.getLcsVersion());

        connector.setStartupMode(2, 30);
        assertEquals(2, SharedPreferencesUtils.getInt(context, "asso_start_mode"));
        assertEquals(30, SharedPreferencesUtils.getInt(context, "asso_start_rand_delay"));
    }
}
