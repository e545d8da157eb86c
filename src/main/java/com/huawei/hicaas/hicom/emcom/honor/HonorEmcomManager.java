/*
 * Adapts the com.hihonor EmcomManagerEx service to the ICaasEmcomManager interface, so callers use
 * one interface whichever service backs it. A lazily created singleton holds one EmcomManagerEx,
 * and every method forwards to it; the int-returning methods return its result unchanged. The two
 * register methods wrap the caller's ICaas callback in a binder Stub that relays each event back.
 * On the way, OnehopDeviceInfo lists are converted into CaasOnehopDeviceInfo lists.
 */
package com.huawei.hicaas.hicom.emcom.honor;

import com.hihonor.android.emcom.EmcomManagerEx;
import com.hihonor.android.emcom.IConnectCallback;
import com.hihonor.android.emcom.IOnehopCallback;
import com.hihonor.android.emcom.OnehopDeviceInfo;
import com.huawei.hicaas.hicom.emcom.CaasOnehopDeviceInfo;
import com.huawei.hicaas.hicom.emcom.ICaasConnectCallback;
import com.huawei.hicaas.hicom.emcom.ICaasEmcomManager;
import com.huawei.hicaas.hicom.emcom.ICaasOnehopCallback;

import java.util.ArrayList;
import java.util.List;

public class HonorEmcomManager implements ICaasEmcomManager {
    /**
     * Created on the first getInstance call and then kept, since nothing shown ever resets it.
     */
    private static HonorEmcomManager sInstance;

    /**
     * Fetched once when the singleton is built, so every call goes through the same
     * EmcomManagerEx.
     */
    private final EmcomManagerEx mEmcomManager = EmcomManagerEx.getInstance();

    private HonorEmcomManager() {
    }

    /**
     * The class lock stops two threads making the first call from each creating an instance.
     */
    public static synchronized HonorEmcomManager getInstance() {
        if (sInstance == null) {
            sInstance = new HonorEmcomManager();
        }
        return sInstance;
    }

    /**
     * Copies the six device fields one by one into a new CaasOnehopDeviceInfo, so callers never
     * see the service's OnehopDeviceInfo type.
     */
    private static CaasOnehopDeviceInfo makeEmOnehopDeviceInfo(OnehopDeviceInfo onehopDeviceInfo) {
        CaasOnehopDeviceInfo emOnehopDeviceInfo = new CaasOnehopDeviceInfo();
        emOnehopDeviceInfo.deviceId = onehopDeviceInfo.deviceId;
        emOnehopDeviceInfo.deviceName = onehopDeviceInfo.deviceName;
        emOnehopDeviceInfo.deviceType = onehopDeviceInfo.deviceType;
        emOnehopDeviceInfo.capabilityBitmapNum = onehopDeviceInfo.capabilityBitmapNum;
        emOnehopDeviceInfo.capabilityBitmap = onehopDeviceInfo.capabilityBitmap;
        emOnehopDeviceInfo.reservedInfo = onehopDeviceInfo.reservedInfo;
        return emOnehopDeviceInfo;
    }

    @Override
    public void notifyDeviceConnectState(String connectType, String socketName, String state) {
        // The Honor interface takes an int state; the string state is not forwarded
        mEmcomManager.notifyConnectStateChanged(connectType, socketName, 0);
    }

    @Override
    public int onehopRegisterModule(String module, ICaasOnehopCallback callback) {
        // The Stub captures callback, and each of its methods passes its arguments straight
        // through; onOnehopCommonCallback returns the caller's string to the service.
        return mEmcomManager.onehopRegisterModule(module, new IOnehopCallback.Stub() {
            @Override
            public void onOnehopDataReceived(String receivedSocketName, int businessId, byte[] data, int dataLen, String deviceId) {
                callback.onOnehopDataReceived(receivedSocketName, businessId, data, dataLen, deviceId);
            }

            @Override
            public void onOnehopSendStateUpdated(String s) {
                callback.onOnehopSendStateUpdated(s);
            }

            @Override
            public String onOnehopCommonCallback(String method) {
                return callback.onOnehopCommonCallback(method);
            }

            @Override
            public void onOnehopDeviceListChanged(List<OnehopDeviceInfo> deviceInfoList) {
                // Keeps the input order. An empty input still yields a call with an empty list,
                // and a null input throws at the loop.
                List<CaasOnehopDeviceInfo> emOnehopDeviceInfoList = new ArrayList<>();
                for (OnehopDeviceInfo info : deviceInfoList) {
                    emOnehopDeviceInfoList.add(makeEmOnehopDeviceInfo(info));
                }
                callback.onOnehopDeviceListChanged(emOnehopDeviceInfoList);
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String socketName) {
                callback.onOnehopDeviceConnectStateChanged(socketName);
            }
        });
    }

    @Override
    public int onehopStartDeviceFind(String deviceId, boolean isNeedFastRequest) {
        return mEmcomManager.onehopStartDeviceFind(deviceId, isNeedFastRequest);
    }

    @Override
    public int onehopUnregisterModule(String deviceId) {
        return mEmcomManager.onehopUnregisterModule(deviceId);
    }

    @Override
    public int registerDeviceStateManagerCb(String deviceComId, String connectType, ICaasConnectCallback callback) {
        // The interface's registerDeviceStateManagerCb is served by the service's
        // registerDeviceConnectManagerCb, and only disconnectDevice events are relayed.
        return mEmcomManager.registerDeviceConnectManagerCb(deviceComId, connectType, new IConnectCallback.Stub() {
            @Override
            public void disconnectDevice(String socketName, String deviceId) {
                callback.disconnectDevice(socketName, deviceId);
            }
        });
    }

    @Override
    public int unRegisterDeviceStateManagerCb(String deviceComId, String connectType) {
        return mEmcomManager.unRegisterDeviceConnectManagerCb(deviceComId, connectType);
    }
}
