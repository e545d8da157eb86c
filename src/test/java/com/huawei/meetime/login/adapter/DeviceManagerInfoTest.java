package com.huawei.meetime.login.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The order of signed-in devices: the current device first, then the newest login first.
 */
public class DeviceManagerInfoTest {
    private static DeviceManagerInfo device(long latestLoginTime) {
        DeviceManagerInfo info = new DeviceManagerInfo();
        info.setLatestLoginTime(latestLoginTime);
        return info;
    }

    @Test
    public void anOlderLoginSortsAfterANewerOneAndEqualLoginsCompareEqual() {
        assertEquals(1, Integer.signum(device(1000L).compareTo(device(2000L))));
        assertEquals(0, device(1000L).compareTo(device(1000L)));
    }
}
