/*
 * Contains two tests of the QoE manager. The first resolves the provider from the manifest by its
 * authority and creates it. It then waits for the provider's init thread, sends two metrics
 * requests, and checks that both were counted in the flow control preferences and that both logged
 * a status 1 failure. The second builds a manager by hand with a window that already holds twelve
 * requests and ends one second later. It checks that a request after the window ends starts a new
 * count of one.
 */
package com.huawei.hms.framework.qoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The QoE layer starts with the app's process: the manifest's provider hands the manager the
 * application and sets it up on a thread of its own; a metrics request then goes through the
 * manager's flow control to the HMS client, which without HMS Core answers "service missing".
 */
@RunWith(RobolectricTestRunner.class)
public class QoEInitializeProviderTest {
    private static final String AUTHORITY = "com.huawei.meetime.hms.qoes.QoEInitializeProvider";

    @Test
    public void providerSetsUpTheManagerAndRequestsAreCountedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving by authority checks that the provider is declared in the manifest Robolectric
        // merges, not just that the class exists.
        ProviderInfo info = app.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        assertNotNull("provider in the manifest", info);
        assertEquals(QoEInitializeProvider.class.getName(), info.name);

        Robolectric.buildContentProvider(QoEInitializeProvider.class).create(info);
        // The manager is set up on a thread named init-hms-qoes, so that thread is joined, for at
        // most five seconds, before the manager's fields are read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("init-hms-qoes".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        HmsQoEApiManager manager = HmsQoEApiManager.getInstance();
        assertEquals(app.getPackageName(), manager.packageName);
        assertNotNull("set up once the user is unlocked", manager.preferences);

        manager.requestNQoEMetricsNow("trace-1");
        manager.requestNQoEMetricsNow("trace-2");
        // An empty task is waited on so the work the requests queued on the shared executor has
        // run; the main looper is then idled for anything posted back.
        HmsQoEApiManager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = manager.preferences.prefs;
        assertEquals(2, prefs.getInt("qoes.last_flow_control_count", 0));
        assertTrue(prefs.getLong("qoes.last_flow_control_timestamp", 0) > 0);
        // Each request that reached the client logs one error with status 1 under the qoes tag, so
        // two requests give two lines.
        long failures = ShadowLog.getLogsForTag("com.huawei.hms.qoes").stream()
            .filter(log -> log.type == Log.ERROR && log.msg.startsWith("result: call api failed. status code: 1"))
            .count();
        assertEquals(2, failures);
    }

    @Test
    public void aFullWindowEndsAnHourAfterItStartedEvenWithRequestsInBetween() throws Exception {
        HmsQoEApiManager manager = new HmsQoEApiManager();
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.preferences = new QoEPreferences(RuntimeEnvironment.getApplication());
        manager.regionAllowed = true;
        manager.isAvailable();
        // The window's twelve requests are used up, and it ends one second from now.
        manager.lastFlowControlTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1) + 1000;
        manager.flowControlCount = new AtomicInteger(12);

        // trace-1 lands in the full window and is not counted; trace-2 comes after the window and
        // starts a new one, so the stored count is 1.
        manager.requestNQoEMetricsNow("trace-1");
        HmsQoEApiManager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        Thread.sleep(1100);
        manager.requestNQoEMetricsNow("trace-2");
        HmsQoEApiManager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // qoeApi is static, so it is cleared to keep this test's client out of other tests.
        HmsQoEApiManager.qoeApi = null;

        assertEquals(1, manager.preferences.prefs.getInt("qoes.last_flow_control_count", 0));
    }
}
