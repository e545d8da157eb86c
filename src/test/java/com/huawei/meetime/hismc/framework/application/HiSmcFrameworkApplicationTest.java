/*
 * Checks that starting the satellite module's application binds nothing. The test forces the
 * message-feature flag on by reflection and notes the message pool's completed-task count. It then
 * runs onCreate and polls until that count grows before it inspects Robolectric's bound
 * connections. tearDown restores the flag and clears the service manager singleton.
 */
package com.huawei.meetime.hismc.framework.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The satellite module's start on a phone that serves messages but is no satellite product
 * (hw_sc.rsmc_switch unset): the satellite service is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class HiSmcFrameworkApplicationTest {
    /**
     * Holds the flag's value from before the test overrides it, so tearDown can put it back.
     */
    private Boolean served;

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", served);
        // Clearing the singleton makes the next test build its own service manager instead of
        // reusing this one.
        ReflectionHelpers.setStaticField(SmcServiceManager.class, "instance", null);
    }

    @Test
    public void startOnAPhoneThatIsNoSatelliteProductBindsNoSatelliteService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        served = ReflectionHelpers.getField(AppConfig.getInstance(), "isSupportMessageFeature");
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        ThreadPoolExecutor pool = ReflectionHelpers.getField(MsgThreadExecutor.getInstance(), "threadPoolExecutor");
        // This is the baseline count: with 3 tasks done before, the wait lasts until 4 are done.
        long done = pool.getCompletedTaskCount();

        new HiSmcFrameworkApplication(app).onCreate();
        // The start's work runs on the message pool: wait until it has run.
        long end = System.currentTimeMillis() + 5000;
        // The loop also stops at the five-second deadline, and the assertion runs either way.
        while (pool.getCompletedTaskCount() == done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        // Robolectric records each bindService connection, so an empty list means no bind was
        // attempted.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
