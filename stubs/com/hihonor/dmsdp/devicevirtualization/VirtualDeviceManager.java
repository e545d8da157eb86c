package com.hihonor.dmsdp.devicevirtualization;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stands in for the device virtualization SDK's virtual device manager. No devices can be reached
 * here, so discovery finds none and the device list is empty; enabling or disabling a device that
 * is not there answers the SDK's error for an unknown device (-2).
 */
public class VirtualDeviceManager extends VirtualManager {
    private static final int SUCCESS = 0;

    private static final int ERROR_DEVICE_NOT_FOUND = -2;

    private static final int ERROR_INVALID_PARAM = -1;

    private final Set<IDiscoveryCallback> mDiscoveryCallbacks = new CopyOnWriteArraySet<>();

    private final Set<IVirtualDeviceObserver> mObservers = new CopyOnWriteArraySet<>();

    public int startDiscovery(IDiscoveryCallback callback) {
        if (callback == null) {
            return ERROR_INVALID_PARAM;
        }
        mDiscoveryCallbacks.add(callback);
        return SUCCESS;
    }

    public int cancelDiscovery(IDiscoveryCallback callback) {
        return mDiscoveryCallbacks.remove(callback) ? SUCCESS : ERROR_INVALID_PARAM;
    }

    public int enableVirtualDevice(String deviceId, EnumSet<Capability> capabilities, Map<String, String> params) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public int disableVirtualDevice(String deviceId, EnumSet<Capability> capabilities) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public List<VirtualDevice> getVirtualDevicesList() {
        return new ArrayList<>();
    }

    public int subscribe(EnumSet<ObserverEventType> eventTypes, IVirtualDeviceObserver observer) {
        if (observer == null) {
            return ERROR_INVALID_PARAM;
        }
        mObservers.add(observer);
        return SUCCESS;
    }

    public int unsubscribe(EnumSet<ObserverEventType> eventTypes, IVirtualDeviceObserver observer) {
        return mObservers.remove(observer) ? SUCCESS : ERROR_INVALID_PARAM;
    }
}
