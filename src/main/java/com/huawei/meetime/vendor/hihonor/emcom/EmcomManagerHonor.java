/*
 * Adapts the app's EmcomManagerApi to Honor's EmcomManagerEx. Device discovery, module
 * registration and unregistration are passed straight to the shared EmcomManagerEx instance.
 * Registering wraps the caller's IOnehopCallback in an Honor IOnehopCallback.Stub. Events from the
 * service arrive in that stub and are handed on to the caller's callback, with device lists first
 * copied into the app's own OnehopDeviceInfo type. The two device-state subscriber methods have
 * empty bodies.
 */
package com.huawei.meetime.vendor.hihonor.emcom;

import android.os.RemoteException;

import com.hihonor.android.emcom.EmcomManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.emcom.EmcomManagerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * EmcomManagerHonor
 *
 */
@ApiDefine(uri = EmcomManagerApi.class)
@Singleton
public class EmcomManagerHonor implements EmcomManagerApi {
    @Override
    public void onehopStartDeviceFind(String packageName, boolean requestVisibleStatus) {
        EmcomManagerEx.getInstance().onehopStartDeviceFind(packageName, requestVisibleStatus);
    }

    @Override
    public void onehopUnregisterModule(String packageName) {
        EmcomManagerEx.getInstance().onehopUnregisterModule(packageName);
    }

    @Override
    public void onehopRegisterModule(String packageName, IOnehopCallback callback) {
        // A new stub is built on every call, so registering the same package twice hands the
        // service two distinct callback objects.
        EmcomManagerEx.getInstance().onehopRegisterModule(packageName, new
                com.hihonor.android.emcom.IOnehopCallback.Stub() {
            @Override
            public void onOnehopDeviceListChanged(
                    List<com.hihonor.android.emcom.OnehopDeviceInfo> deviceInfoList) throws RemoteException {
                // Only deviceId, deviceName and deviceType are copied, so the caller receives
                // app-side objects and never the Honor ones. A null list from the service would
                // throw NullPointerException in this loop before the caller is told.
                ArrayList<OnehopDeviceInfo> infos = new ArrayList<>();
                for (com.hihonor.android.emcom.OnehopDeviceInfo info : deviceInfoList) {
                    OnehopDeviceInfo info2 = new OnehopDeviceInfo();
                    info2.deviceId = info.deviceId;
                    info2.deviceName = info.deviceName;
                    info2.deviceType = info.deviceType;
                    infos.add(info2);
                }
                callback.onOnehopDeviceListChanged(infos);
            }

            @Override
            public void onOnehopDataReceived(String packageName, int channel, byte[] rawData, int seq,
                                             String extraData) throws RemoteException {
                // Payload, channel, sequence number and extra data are forwarded untouched, and
                // the caller's return value is passed back from onOnehopCommonCallback.
                callback.onOnehopDataReceived(packageName, channel, rawData, seq, extraData);
            }

            @Override
            public void onOnehopSendStateUpdated(String sendState) throws RemoteException {
                callback.onOnehopSendStateUpdated(sendState);
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String connectState) throws RemoteException {
                callback.onOnehopDeviceConnectStateChanged(connectState);
            }

            @Override
            public String onOnehopCommonCallback(String commonMessage) throws RemoteException {
                return callback.onOnehopCommonCallback(commonMessage);
            }
        });
    }

    /**
     * The body is empty, so the given callback is neither stored nor invoked.
     */
    @Override
    public void registerDeviceStateSubscriberCb(IStateDistributedCameraCallback callback) {
    }

    @Override
    public void unRegisterDeviceStateSubscriberCb() {
    }
}
