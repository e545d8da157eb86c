/*
 * Checks that the HiCall device handler takes message 1001, whose obj is the phone-number query
 * action and whose data holds an Intent under "intent", and hands that Intent to the device
 * manager inside its proxy. The test calls handleMessage directly, so nothing waits on the looper.
 */
package com.huawei.meetime.contacts;

import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Requests dispatched by the HiCall device handler.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCallDeviceUtilsTest {
    /**
     * Stands in for the device manager behind the proxy and records the query it gets.
     */
    public static class RecordingDeviceManager {
        Intent queried;

        public void queryNumberHiCallInfo(Intent intent) {
            queried = intent;
        }
    }

    @Test
    public void numberQueryReachesTheDeviceManager() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        HiCallDeviceUtils.HiCallDeviceHandler handler = new HiCallDeviceUtils.HiCallDeviceHandler(Looper.getMainLooper());
        RecordingDeviceManager manager = new RecordingDeviceManager();
        Object proxy = ReflectionHelpers.getField(handler, "hiCallDeviceManager");
        // Swaps the recorder into the handler's proxy; the handler and the proxy each have a field
        // named hiCallDeviceManager.
        ReflectionHelpers.setField(proxy, "hiCallDeviceManager", manager);
        Intent intent = new Intent();
        Message msg = handler.obtainMessage(1001, "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER");
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        msg.setData(bundle);

        handler.handleMessage(msg);

        // The check is for identity, not equality: the Intent put in the bundle must be the one
        // the recorder received.
        assertSame(intent, manager.queried);
    }
}
