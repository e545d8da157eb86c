package com.huawei.kidwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.im.entity.im.RevokeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kid watch chat's IM login state: the edit and recall windows of sent messages come with an
 * online status and are given only while online; a later login without them keeps the last ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStatusTest {
    private static ConnectionStatus status(int code, RevokeConfig config) {
        ConnectionStatus status = new ConnectionStatus();
        status.setStatus(code);
        status.setRevokeConfig(config);
        return status;
    }

    @Test
    public void messageTimesAreGivenOnlyWhileOnline() {
        ImStatusManager manager = ImStatusManager.getInstance();
        ImStatusManager.resetCurrentStatus();
        assertFalse(manager.isConnected());
        assertEquals(-1, manager.getEditTime());

        RevokeConfig config = new RevokeConfig();
        config.setEditTime(900);
        config.setRetractTime(120);
        manager.refreshConnectionStatus(status(ImStatusManager.STATUS_ONLINE, config));
        assertTrue(manager.isConnected());
        assertEquals(900, manager.getEditTime());
        assertEquals(120, manager.getRetraceTime());

        manager.refreshConnectionStatus(status(ImStatusManager.STATUS_OFF_LINE, null));
        assertTrue(manager.isOffline());
        assertEquals(-1, manager.getRetraceTime());
        manager.refreshConnectionStatus(null);
        assertTrue(manager.isOffline());

        manager.refreshConnectionStatus(status(ImStatusManager.STATUS_ONLINE, null));
        assertEquals(900, manager.getEditTime());
        // A code the manager does not know still replaces the state: not connected.
        manager.refreshConnectionStatus(status(42, null));
        assertFalse(manager.isConnected());
        assertFalse(manager.isOffline());
    }
}
