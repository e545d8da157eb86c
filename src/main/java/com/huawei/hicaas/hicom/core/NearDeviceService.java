/*
 * Fans each nearby-device request out to shared singletons: DeviceFilter, DpClient, EmcomClient
 * and DmClient for discovery, and DevicesManager for DMSDP connection, projection, mute and
 * virtual camera calls. Discovery results go to the callback registered on DeviceFilter, while
 * DMSDP status goes through the callbacks given to setCallBackForDMSDP. startDeviceFind and
 * stopDeviceFind bracket a discovery session; the remaining methods pass their arguments straight
 * through.
 */
package com.huawei.hicaas.hicom.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hicom.dm.DmClient;
import com.huawei.hicaas.hicom.dmsdp.DevicesManager;
import com.huawei.hicaas.hicom.dp.DpClient;
import com.huawei.hicaas.hicom.emcom.EmcomClient;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;
import com.huawei.hicaas.hicom.utils.ContextUtil;
import com.huawei.hicaas.hicom.utils.DeviceFilter;

import java.util.List;
import java.util.Set;

/**
 * Finds nearby devices and manages DMSDP connections.
 */
public class NearDeviceService implements INearDeviceService {
    private static final String TAG = "NearDeviceService";
    private static NearDeviceService sNearDeviceService;

    private NearDeviceService(Context context) {
        // ContextUtil is set up only here, so only the context from the first successful
        // getInstance call is kept.
        ContextUtil.getInstance().init(context);
    }

    /**
     * Returns the shared instance, or null on devices that are neither Huawei nor Honor.
     *
     * @param context Context
     * @return NearDeviceService
     */
    public static synchronized NearDeviceService getInstance(Context context) {
        // Checked on every call, so on other devices no instance is ever built and callers get
        // null.
        if (!CompatibleUtil.isHwSystem() && !CompatibleUtil.isHonorDevice()) {
            return null;
        }
        if (sNearDeviceService == null) {
            sNearDeviceService = new NearDeviceService(context);
        }
        return sNearDeviceService;
    }

    @Override
    public void startDeviceFind(IDeviceFindCallback callback) {
        if (callback == null) {
            Log.e(TAG, "deviceFindCallback is null.");
            return;
        }
        // The filter cache is cleared and the new callback set before any source starts, so the
        // soft-bus query and both scanners begin against a cleared filter that already holds the
        // callback.
        DeviceFilter.getDefault().clearCache(false);
        DeviceFilter.getDefault().setDeviceFindCallback(callback);
        DpClient.getInstance().asyncQuerySoftBusDeviceList();
        EmcomClient.getInstance().startDeviceFind();
        DmClient.getInstance().startDeviceFind();
    }

    @Override
    public void stopDeviceFind() {
        // Scanning stops before the caches are cleared; the filter is cleared with true here,
        // against false when a search starts.
        EmcomClient.getInstance().stopDeviceFind();
        DmClient.getInstance().stopDeviceFind();
        DpClient.getInstance().clearCache();
        DeviceFilter.getDefault().clearCache(true);
    }

    @Override
    public void forceWakeUpNearDevices() {
        DmClient.getInstance().forceWakeUpNearDevices();
    }

    @Override
    public int connectDmsdpDevice(String deviceId) {
        return DevicesManager.getInstance().connectDmsdpDevice(deviceId);
    }

    @Override
    public void endDmsdpProjection() {
        DevicesManager.getInstance().endDmsdpProjection();
    }

    @Override
    public void disconnectDmsdpDevice(Bundle bundle) {
        // A missing bundle or a bundle without a deviceId string is ignored; otherwise the id and
        // the whole bundle go to DevicesManager.
        if (bundle == null) {
            return;
        }
        String localDeviceId = bundle.getString("deviceId");
        if (localDeviceId == null) {
            return;
        }
        DevicesManager.getInstance().disConnectDmsdpProjection(localDeviceId, bundle);
    }

    @Override
    public void muteDmsdpDevice(boolean isMute) {
        DevicesManager.getInstance().muteDmsdpDevice(isMute);
    }

    @Override
    public boolean isDmsdpDeviceConnected() {
        return DevicesManager.getInstance().isDeviceConnected();
    }

    @Override
    public void startDMSDPDeviceFind() {
        // Only initializes the DevicesManager DMSDP service; no DeviceFilter, soft-bus query or
        // scanner is involved.
        DevicesManager.getInstance().initDmsdpService();
    }

    @Override
    public void setCallBackForDMSDP(IDeviceFindCallback callback, IDMSDPStatusCallback dmsdpCallback) {
        // These callbacks are held by DevicesManager, separately from the DeviceFilter callback
        // set by startDeviceFind.
        DevicesManager.getInstance().setCallBack(callback, dmsdpCallback);
    }

    @Override
    public void setOwnDeviceList(List<DeviceEntity> list) {
        Log.i(TAG, "setOwnDeviceList");
        DeviceFilter.getDefault().setOwnDevices(list);
    }

    @Override
    public void setExclusionDeviceComIds(Set<String> byId) {
        Log.i(TAG, "setExclusionDeviceComIds.");
        DeviceFilter.getDefault().setExclusionDeviceComIds(byId);
    }

    @Override
    public void reopenDmsdpVirtualCamera() {
        DevicesManager.getInstance().reopenDmsdpVirtualCamera();
    }
}
