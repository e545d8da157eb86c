/*
 * Drives the sleep mode receiver with explicit user mode broadcasts while a proxy login service
 * supplies the server time. Each broadcast first sets serverNow, which the proxy returns from
 * getServerNowTime. The main looper is then idled so the receiver has run before the next step.
 * Entering at SLEEP and leaving at WAKE must mark only the times between the two as in the sleep
 * mode.
 */
package com.huawei.meetime.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.meetime.contacts.HiCallDeviceUtils;
import com.huawei.meetime.util.CaasUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The power manager's user mode broadcast (PGSleepModeReceiver, from the manifest): entering and
 * leaving the sleep mode are stored at the call service's server time, and the missed calls
 * between them count as calls in the sleep mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepModeReceiverTest {
    private static final long SLEEP = 1_700_000_000_000L;

    /**
     * 3,600,000 ms puts leaving the sleep mode one hour after entering it.
     */
    private static final long WAKE = SLEEP + 3_600_000L;

    private final AtomicLong serverNow = new AtomicLong();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Every proxy method other than getServerNowTime returns null; the test depends only on
        // the server time.
        ICaasLoginService login = (ICaasLoginService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasLoginService.class}, (proxy, method, args) ->
                "getServerNowTime".equals(method.getName()) ? serverNow.get() : null);
        ReflectionHelpers.setField(CaasServicePoolAdapter.getInstance(), "mLoginService", login);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(CaasServicePoolAdapter.getInstance(), "mLoginService", null);
        // Restores the static flag so the next test starts as before the first server time update.
        ReflectionHelpers.setStaticField(CaasUtil.class, "isFirstUpdateServerTime", true);
    }

    private void userMode(boolean isSleep, long at) {
        serverNow.set(at);
        app.sendBroadcast(new Intent("huawei.intent.action.PG_USER_MODE").setPackage(app.getPackageName())
            .putExtra("isSleep", isSleep));
        // Running the queued broadcast now ties the stored time to the serverNow value set just
        // above.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsBetweenEnteringAndLeavingTheSleepModeAreInIt() {
        userMode(true, SLEEP);
        userMode(false, WAKE);
        // One minute after SLEEP lies inside the hour; one minute after WAKE and one minute before
        // SLEEP lie outside it.
        assertTrue(HiCallDeviceUtils.isInSleepMode(SLEEP + 60_000L));
        assertFalse(HiCallDeviceUtils.isInSleepMode(WAKE + 60_000L));
        assertFalse(HiCallDeviceUtils.isInSleepMode(SLEEP - 60_000L));
    }
}
