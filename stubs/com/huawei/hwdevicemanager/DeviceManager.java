package com.huawei.hwdevicemanager;

import android.content.Context;
import android.os.Bundle;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the system device manager (the phone's list of trusted nearby devices). Plain
 * Android has no such service: init fails with an exception answer, no device is trusted, and
 * the state callbacks are kept but never called.
 */
public class DeviceManager {
    /**
     * Status of an answer when the device manager service is not there.
     */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static DeviceManager sInstance;

    private final Map<String, IDeviceStateCallback> mStateCallbacks = new ConcurrentHashMap<>();

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * @return 0 when the request was taken; the callback then reports that the service is missing
     */
    public int initDeviceManager(String packageName, IInitCallback callback) {
        if (callback != null) {
            callback.onException(ERROR_SERVICE_UNAVAILABLE);
        }
        return 0;
    }

    public int unInitDeviceManager(String packageName, IInitCallback callback) {
        if (callback != null) {
            callback.onInitDone(0);
        }
        return 0;
    }

    public List<DeviceBasicInfo> getTrustedDeviceList(String packageName, Bundle extra) {
        return new ArrayList<>();
    }

    public int registerDeviceStateCallback(String packageName, Bundle extra, IDeviceStateCallback callback) {
        if (packageName == null || callback == null) {
            return ERROR_SERVICE_UNAVAILABLE;
        }
        mStateCallbacks.put(packageName, callback);
        return 0;
    }

    public int unregisterDeviceStateCallback(String packageName, IDeviceStateCallback callback) {
        return packageName != null && mStateCallbacks.remove(packageName) != null ? 0 : ERROR_SERVICE_UNAVAILABLE;
    }

    /**
     * Asks the nearby devices to wake their links; there are none here.
     */
    public int setHeartbeatMode(String packageName, List<String> deviceIds, Bundle extra) {
        return 0;
    }
}
