/*
 * Starts and cancels discovery with the same ICaasDiscoveryCallback, enables or disables
 * capabilities on a device by id, and subscribes observers to event kinds. Every method except
 * getVirtualDevicesList returns an int status code.
 */
package com.huawei.hicaas.hicom.dmsdp;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public interface ICaasVirtualDeviceManager {
    List<ICaasVirtualDevice> getVirtualDevicesList();

    int startDiscovery(ICaasDiscoveryCallback callback);

    int cancelDiscovery(ICaasDiscoveryCallback callback);

    /**
     * configMap carries string options along with the requested capability set.
     */
    int enableVirtualDevice(String deviceId, EnumSet<CaasCapability> capabilitySet, Map<String, String> configMap);

    int disableVirtualDevice(String deviceId, EnumSet<CaasCapability> capabilitySet);

    int subscribe(EnumSet<CaasObserverEventType> eventTypeSet, ICaasVirtualDeviceObserver observer);

    int unsubscribe(EnumSet<CaasObserverEventType> eventTypeSet, ICaasVirtualDeviceObserver observer);
}
