/*
 * Registers and unregisters callback modules by id, starts device discovery, and subscribes a
 * device-state callback. Results come back through the nested callback interfaces, and discovered
 * devices arrive as lists of OnehopDeviceInfo.
 */
package com.huawei.meetime.vendor.api.emcom;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.List;

/**
 * Public Api for vendor implementation of EmcomManager
 */
public interface EmcomManagerApi {
    static EmcomManagerApi create() {
        return ApiFactory.create("Vendor", EmcomManagerApi.class);
    }

    void onehopRegisterModule(String id, IOnehopCallback callback);

    void onehopUnregisterModule(String id);

    void onehopStartDeviceFind(String id, boolean isForeService);

    void registerDeviceStateSubscriberCb(IStateDistributedCameraCallback callback);

    void unRegisterDeviceStateSubscriberCb();

    interface IOnehopCallback {
        /**
         * The only callback here that returns a value: a String handed back to the implementation.
         */
        String onOnehopCommonCallback(String obj);

        void onOnehopDataReceived(String id, int type, byte[] data, int len, String channelInfo);

        void onOnehopSendStateUpdated(String sessionId);

        void onOnehopDeviceListChanged(List<OnehopDeviceInfo> deviceList);

        void onOnehopDeviceConnectStateChanged(String id);
    }

    interface IStateDistributedCameraCallback {
        void notifyDeviceState(List<String> deviceStateList, List<String> devTypesList, boolean state);
    }

    /**
     * A plain holder with public mutable fields and no constructor logic; it is delivered in lists
     * to onOnehopDeviceListChanged.
     */
    class OnehopDeviceInfo {
        public String deviceName;
        public String deviceId;
        public int deviceType;
    }
}
