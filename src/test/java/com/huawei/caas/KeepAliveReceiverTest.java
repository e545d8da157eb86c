package com.huawei.caas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The keep-alive chain as login starts it: startKeepAlive sends a heartbeat through the USP
 * engine, registers KeepAliveReceiver for the package's keep-alive action and arms the alarm;
 * each alarm broadcast that the receiver gets sends the next heartbeat and arms the alarm again.
 * The engine's native heartbeat is a device here: a shadow counts the calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeepAliveReceiverTest.ShadowUspSys.class, instrumentedPackages = "com.huawei.usp")
public class KeepAliveReceiverTest {
    @Test
    public void loginStartsHeartbeatAndAlarmBroadcastRepeatsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver takes the alarm only from holders of the package's caaskit permission,
        // which the app holds as its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageName() + ".permission.caaskit");
        ShadowUspSys.heartbeats = 0;

        KeepAliveService.startKeepAlive(context, KeepAliveService.FLAG_LOGIN);
        assertEquals(1, ShadowUspSys.heartbeats);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        String action = context.getPackageName() + ".KEEPALIVE";
        assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());

        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ShadowUspSys.heartbeats);
        assertTrue(alarms.getScheduledAlarms().size() >= 1);

        KeepAliveService.stopKeepAlive(context, KeepAliveService.FLAG_LOGIN);
    }

    /**
     * The USP engine's native heartbeat.
     */
    @Implements(UspSys.class)
    public static class ShadowUspSys {
        static int heartbeats;

        @Implementation
        protected static int appKeepAlive() {
            heartbeats++;
            return 0;
        }
    }
}
