/*
 * Sends device requests for one service to a remote open service and hands the replies back
 * through DataCallback. Each public method fills a Bundle from its arguments and from inherited
 * state (getDevices(), getHomeId(), getType()), then passes a lambda to RemoteCaller.callVoid,
 * which supplies the IVelriTraOpenService used by a private helper. Each helper makes one remote
 * call with a RemoteResultCallback that drops the reply when callback is null and reports any
 * nonzero code through onFailure. Otherwise it delivers the data, parsed by JsonUtil2 where a list
 * is expected.
 */
package com.huawei.velritra.service.kit.service;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.ListUtils;
import app.remote.dispatch.RemoteCaller;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceServiceEventListener;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.velritra.service.kit.model.ServiceDataEntity;

import java.util.List;

/**
 * 设备服务
 */
public class DeviceService extends DeviceServiceInfo {

    /**
     * Asks the open service for the devices under bindId and turns its JSON reply into
     * WeldeFenDevice objects.
     */
    private void requestDevices(int bindId, final DataCallback<List<WeldeFenDevice>> callback,
                                IVelriTraOpenService openService) throws RemoteException {
        // bindId goes out with the inherited service type and no Bundle.
        openService.bindWithId(bindId, getType(), null, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String tag, int code, String message, String data) {

                // A null callback is allowed: the remote call still happens and its reply is
                // discarded.
                if (callback == null) {
                    return;
                }

                // Code 0 is the only success value; for example code 5 with message "x" reaches
                // onFailure(5, "x") and nothing is parsed.
                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                List<WeldeFenDevice> result = JsonUtil2.parseList(data, WeldeFenDevice.class);
                // When parseList yields null, ListUtils.emptyList() is passed on instead of null.
                if (result == null) {
                    result = ListUtils.emptyList();
                }

                callback.onSuccess(result);
            }
        });
    }

    private void invokeSkillIntent(String intentName, Bundle bundle, final DataCallback<String> callback,
                                   IVelriTraOpenService openService) throws RemoteException {
        // The inherited home ID and the intent name go with the caller's Bundle, and the reply's
        // data string reaches onSuccess unparsed.
        openService.removeWithKey(getHomeId(), intentName, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String tag, int code, String message, String data) {

                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                callback.onSuccess(data);
            }
        });
    }

    private void invokeSkillIntentWithDevices(String intentName, Bundle bundle, final DataCallback<String> callback,
                                              IVelriTraOpenService openService) throws RemoteException {
        // Same reply handling as invokeSkillIntent; this helper serves the executeDeviceIntent
        // overload that takes an explicit device list.
        openService.removeWithKey(getHomeId(), intentName, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String tag, int code, String message, String data) {

                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                callback.onSuccess(data);
            }
        });
    }

    private void requestProfileData(int profileId, Bundle bundle, final DataCallback<List<ServiceDataEntity>>
            callback, IVelriTraOpenService openService) throws RemoteException {

        // profileId and the service type go with the Bundle; a successful reply is parsed into
        // ServiceDataEntity objects, and a null parse is replaced by ListUtils.emptyList().
        openService.executeWithId(profileId, getType(), bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String tag, int code, String message, String data) {

                if (callback == null) {
                    return;
                }

                if (code != 0) {
                    callback.onFailure(code, message);
                    return;
                }

                List<ServiceDataEntity> result = JsonUtil2.parseList(data, ServiceDataEntity.class);
                if (result == null) {
                    result = ListUtils.emptyList();
                }

                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取服务的设备列表.
     *
     * @param bindId   绑定ID
     * @param callback 回调
     */
    @JSONField(serialize = false)
    public void getDevices(int bindId, final DataCallback<List<WeldeFenDevice>> callback) {
        // Unlike the inherited no-argument getDevices(), which returns the stored ID list, this
        // overload asks the remote service and returns nothing, so results arrive only through
        // callback.
        RemoteCaller.callVoid(openService -> {
            requestDevices(bindId, callback, openService);
        });
    }

    /**
     * 执行设备意图
     *
     * @param intentName 意图名称
     * @param customData 自定义数据
     * @param callback   结果回调
     */
    @JSONField(serialize = false)
    public void executeDeviceIntent(String intentName, String customData, final DataCallback<String> callback) {
        // The Bundle is complete before callVoid, so the lambda captures a finished object; its
        // devices entry is the JSON of the inherited getDevices() list, not a remote lookup.
        Bundle bundle = new Bundle();
        bundle.putString("customData", customData);
        bundle.putString("devices", JsonUtil2.toJsonString(getDevices()));
        // intentType is 1 in both executeDeviceIntent overloads.
        bundle.putInt("intentType", 1);

        RemoteCaller.callVoid(openService -> {
            invokeSkillIntent(intentName, bundle, callback, openService);
        });
    }

    /**
     * 执行设备意图
     *
     * @param intentName 意图名称
     * @param customData 自定义数据
     * @param devices    已选择的设备列表
     * @param callback   结果回调.
     */
    public void executeDeviceIntent(String intentName, String customData, List<String> devices, final
    DataCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("customData", customData);
        // Here devices comes from the caller's list rather than the service's own, so the caller
        // chooses which device IDs are sent.
        bundle.putString("devices", JsonUtil2.toJsonString(devices));
        bundle.putInt("intentType", 1);

        RemoteCaller.callVoid(openService -> {
            invokeSkillIntentWithDevices(intentName, bundle, callback, openService);
        });
    }

    /**
     * 获取profile数据.
     *
     * @param profile  配置
     * @param callback 回调.
     */
    @JSONField(serialize = false)
    public void getProfileData(int profile, final DataCallback<List<ServiceDataEntity>> callback) {
        // Delegates with empty strings for configName, deviceId and data, so the Bundle carries
        // empty values rather than missing keys.
        getProfileData(profile, "", "", "", callback);
    }

    /**
     * 获取profile数据.
     *
     * @param profile    配置
     * @param configName 配置名称
     * @param deviceId   设备ID
     * @param data       数据
     * @param callback   回调
     */
    @JSONField(serialize = false)
    public void getProfileData(int profile, String configName, String deviceId, String data, final
    DataCallback<List<ServiceDataEntity>> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("configName", configName);
        bundle.putString("data", data);
        // The service's device list goes under the key deviceList here, while executeDeviceIntent
        // uses devices.
        bundle.putString("deviceList", JsonUtil2.toJsonString(getDevices()));

        RemoteCaller.callVoid(openService -> {
            requestProfileData(profile, bundle, callback, openService);
        });
    }

    /**
     * 订阅设备事件.
     *
     * @param deviceServiceEventListener 设备事件回调.
     */
    @JSONField(serialize = false)
    public void subscribeEventListener(DeviceServiceEventListener deviceServiceEventListener) {
    }
}
