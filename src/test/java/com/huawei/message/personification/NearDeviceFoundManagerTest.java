/*
 * Puts a device with an empty device ID into DeviceInfoCache's map and builds a
 * NearDeviceFoundManager for its com ID. The manager's listener is replaced by reflection with one
 * that records each call as a string. Its handler is then driven directly with messages 1 and 2.
 * tearDown removes the cached device and quits the manager's handler thread; otherwise both would
 * stay in the process after the test.
 */
package com.huawei.message.personification;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The near-device check of a chat's device: each device list it handles ends in a status for the
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NearDeviceFoundManagerTest {
    /**
     * The key for both the cache map and the manager; tearDown removes this key.
     */
    private static final String COM_ID = "near test com id";

    private NearDeviceFoundManager manager;

    @After
    public void tearDown() {
        devices().remove(COM_ID);
        // manager is still null if the test failed before constructing it.
        if (manager != null) {
            ((HandlerThread) ReflectionHelpers.getField(manager, "mHandlerThread")).quit();
        }
    }

    /**
     * Returns DeviceInfoCache's own map object, so put and remove here change the singleton's
     * state.
     */
    private static Map<String, SmartDevice> devices() {
        return ReflectionHelpers.getField(DeviceInfoCache.getInstance(), "mAllDeviceMap");
    }

    @Test
    public void deviceWithoutDeviceIdIsReportedNotNear() {
        SmartDevice device = new SmartDevice();
        device.setDeviceComId(COM_ID);
        device.setDeviceId("");
        devices().put(COM_ID, device);
        List<String> statuses = new ArrayList<>();
        manager = new NearDeviceFoundManager(COM_ID);
        // Each callback becomes a string in one list, so a single list comparison checks which
        // callbacks fired, how often and in what order.
        ReflectionHelpers.setField(manager, "mNearStatusChangedListener",
                new NearDeviceFoundManager.NearStatusChangedListener() {
                    @Override
                    public void onNearStatusChanged(boolean isNear) {
                        statuses.add("near " + isNear);
                    }

                    @Override
                    public void onNearTimeout() {
                        statuses.add("timeout");
                    }
                });
        Handler handler = ReflectionHelpers.getField(manager, "mHandler");

        // A found list is handled while the find's timeout is pending, which it cancels.
        handler.sendEmptyMessageDelayed(2, 1500);
        // dispatchMessage runs the handler's handleMessage on the test thread at once, unlike
        // sendMessage, so the status is recorded before the assertion runs.
        handler.dispatchMessage(handler.obtainMessage(1, new ArrayList<>()));

        // Only the status from the handled list is present; nothing from the delayed message has
        // reached the listener.
        assertEquals(List.of("near false"), statuses);
    }
}
