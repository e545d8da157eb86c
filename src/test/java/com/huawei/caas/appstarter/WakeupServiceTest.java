package com.huawei.caas.appstarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/**
 * The wake-up service that AppWaker starts only brings the process up: it goes to the foreground
 * on its own notification channel and stops itself at once, not to be restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupServiceTest {
    @Test
    public void startEntersForegroundAndStopsItself() {
        ServiceController<WakeupService> controller = Robolectric.buildService(WakeupService.class, new Intent());
        WakeupService service = controller.create().get();

        int mode = service.onStartCommand(new Intent(), 0, 1);

        assertEquals(Service.START_NOT_STICKY, mode);
        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
        assertNotNull(shadow.getLastForegroundNotification());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("channelId"));
        assertEquals(null, service.onBind(new Intent()));
    }
}
