package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.netacc.NetworkAcceleration;
import com.huawei.hiservice.netacc.INetworkAccelerationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The network acceleration of a MeeTime voice call: the service that accelerates is bound when the call
 * screen's service starts, and it connects later on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAccelerationTest {
    private Call mCall;

    @After
    public void tearDown() {
        // The acceleration and the app's holder are the process's singletons: the call ends, no service is left.
        if (mCall != null) {
            NetworkAcceleration.getInstance().onCallStateChanged(3, 7, mCall);
        }
        NetworkAcceleration.setNetAccService(NetworkAcceleration.getInstance(), null);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void voiceCallActiveBeforeTheServiceConnectsIsAcceleratedOnceItDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(app).onCreate();
        int[] starts = new int[1];
        INetworkAccelerationService.Stub service = new INetworkAccelerationService.Stub() {
            @Override
            public void startNetworkAcc() {
                starts[0]++;
            }

            @Override
            public void stopNetworkAcc() {
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.meetime", "com.huawei.hiservice.netacc.NetworkAccelerationService"), service);
        NetworkAcceleration acceleration = NetworkAcceleration.getInstance();
        acceleration.bindService(app);
        // The bind is made on a worker thread; its connection arrives on the main thread.
        long end = System.currentTimeMillis() + 10_000L;
        while (shadowOf(app).getBoundServiceConnections().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10L);
        }
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

        android.telecom.Call telecomCall = new TelecomStack().newCall("TC@1", android.telecom.Call.STATE_ACTIVE,
            "+8613800000001", new Bundle());
        mCall = new Call(telecomCall, false);
        acceleration.onCallStateChanged(1, mCall.getState(), mCall);
        assertEquals(0, starts[0]);

        shadowOf(Looper.getMainLooper()).idle();
        acceleration.onDetailsChanged(mCall, telecomCall.getDetails());
        assertEquals(1, starts[0]);
    }
}
