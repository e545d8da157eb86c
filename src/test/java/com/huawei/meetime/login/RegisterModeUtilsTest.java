/*
 * Checks that asking for the number verify period falls back to a server query when the local call
 * service has no config. A proxy register service answers null to every call and counts down a
 * latch only when getConfigSetInfo is invoked. The pool is forced to report itself bound with that
 * proxy, and the enable flag and device communication id are set before the call. The test waits
 * up to five seconds for the server query, which may come from another thread, and the finally
 * block resets every value it changed.
 */
package com.huawei.meetime.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The number verify period: read from the call service's local config, else asked of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterModeUtilsTest {
    @Test
    public void noLocalConfigAsksTheServerForTheVerifyPeriod() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        CountDownLatch asked = new CountDownLatch(1);
        // The local service holds no config for this id (getLocalConfigSetInfo answers null).
        ICaasRegisterService register = (ICaasRegisterService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasRegisterService.class}, (proxy, method, args) -> {
                if ("getConfigSetInfo".equals(method.getName())) {
                    asked.countDown();
                }
                return null;
            });
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        // Saving the earlier bound flag lets the finally block return the pool to the state it was
        // found in.
        boolean wasBound = bound.getAndSet(true);
        ReflectionHelpers.setField(pool, "mRegisterService", register);
        SharedPreferencesUtils.putHiCallEnableState(app, true);
        // The id is set directly in the static cache, and the finally block sets it back to empty.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sDeviceCommunicationID", "com-id");
        try {
            RegisterModeUtils.getNumberVerifyPeriod(app);
            assertTrue(asked.await(5, TimeUnit.SECONDS));
        } finally {
            ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sDeviceCommunicationID", "");
            SharedPreferencesUtils.putHiCallEnableState(app, false);
            ReflectionHelpers.setField(pool, "mRegisterService", null);
            bound.set(wasBound);
        }
    }
}
