package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Asking for the device list while the DIS service is not connected gives an empty list once the
 * short reconnect wait is over, instead of blocking for the whole reply timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class DisServiceProxyTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceListWithoutConnectionReturnsWithoutWaitingForAReply() {
        DisServiceProxy proxy = new DisServiceProxy();

        long start = System.currentTimeMillis();
        String deviceList = proxy.getDisDevicesList();
        long elapsed = System.currentTimeMillis() - start;

        assertEquals("", deviceList);
        // 300 ms reconnect wait; no request was sent, so the 2000 ms reply wait is not reached.
        assertTrue("took " + elapsed + " ms", elapsed < 2000);
    }
}
