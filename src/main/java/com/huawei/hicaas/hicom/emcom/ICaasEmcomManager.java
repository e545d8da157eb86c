package com.huawei.hicaas.hicom.emcom;

/**
 * Platform-specific Emcom access, selected by EmcomManagerAdapter. Its int results reach the
 * adapter's callers unchanged.
 */
public interface ICaasEmcomManager {

    int registerDeviceStateManagerCb(String moduleName, String deviceId, ICaasConnectCallback callback);

    int unRegisterDeviceStateManagerCb(String moduleName, String deviceId);

    void notifyDeviceConnectState(String moduleName, String deviceId, String localDeviceId);

    int onehopRegisterModule(String moduleName, ICaasOnehopCallback callback);

    /**
     * Start device discovery on Emcom.
     *
     * @param moduleName    distinguish different call clients
     * @param isSearchRange discovery mode flag passed on to Emcom
     * @return result code of the request
     */
    int onehopStartDeviceFind(String moduleName, boolean isSearchRange);

    int onehopUnregisterModule(String moduleName);
}
