/*
 * Starts a bind to the engine's plugin service through createDmService and connectService. It then
 * destroys the client before Robolectric ever reports the connection. The test expects the
 * still-pending bind to be released by destroy.
 */
package com.huawei.hiai.dm.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialog manager client releases its binding to the engine's plugin service.
 */
@RunWith(RobolectricTestRunner.class)
public class DmServiceTest {
    @Test
    public void destroyWhileTheBindIsPendingUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        DmService dmService = DmService.createDmService(app);
        dmService.connectService(new DmConnectionListener() {
            @Override
            public void onConnect(int code, String message) {
            }
        });

        dmService.destroy();

        // Exactly one entry shows destroy neither skips the pending bind nor unbinds it twice.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
