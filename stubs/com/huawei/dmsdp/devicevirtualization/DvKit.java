package com.huawei.dmsdp.devicevirtualization;

import android.content.Context;

/**
 * Stands in for the device virtualization SDK's entry. The kit runs in this process: connecting
 * succeeds, and its one kit service, "VirtualDeviceManager", manages no devices.
 */
public class DvKit {
    private static final DvKit INSTANCE = new DvKit();

    private static final String VIRTUAL_DEVICE_MANAGER = "VirtualDeviceManager";

    private final VirtualDeviceManager mVirtualDeviceManager = new VirtualDeviceManager();

    private IDvKitConnectCallback mCallback;

    public static DvKit getInstance() {
        return INSTANCE;
    }

    public synchronized int connect(Context context, IDvKitConnectCallback callback) {
        if (context == null || callback == null) {
            return -1;
        }
        mCallback = callback;
        callback.onConnect(0);
        return 0;
    }

    public synchronized void disConnect() {
        IDvKitConnectCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    public VirtualManager getKitService(String name) {
        return VIRTUAL_DEVICE_MANAGER.equals(name) ? mVirtualDeviceManager : null;
    }
}
