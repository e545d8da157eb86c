/*
 * Onehop service callbacks. EmcomClient's OnehopCallback implements them and acts only on device
 * list changes, which carry CaasOnehopDeviceInfo entries.
 */
package com.huawei.hicaas.hicom.emcom;

import java.util.List;

public interface ICaasOnehopCallback {

    String onOnehopCommonCallback(String param);

    void onOnehopDeviceConnectStateChanged(String state);

    void onOnehopSendStateUpdated(String state);

    void onOnehopDataReceived(String sourceDeviceId, int type, byte[] data, int length, String extraInfo);

    //for device list change
    void onOnehopDeviceListChanged(List<CaasOnehopDeviceInfo> deviceList);
}
