/*
 * Reads the alarm state of a home's devices, filtered by device type, and relays alarm state
 * changes to DeviceAlarmListener callbacks over the remote IVelriTraOpenService. Each public call
 * first requires service version 6. A subscription wraps the caller's listener in a
 * DeviceAlarmEventListener stub and stores the pair in mListenerMap. unSubscribeAlarmEvent later
 * finds that same stub, passes it to listenAll and then drops the entry.
 */
package com.huawei.velritra.service.kit.manager.impl;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.RemoteCaller;
import velritra.openservice.aidl.DeviceAlarmEventListener;
import weldefen.ipc.service.VelriTraServiceManager;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceAlarmListener;
import com.huawei.velritra.service.kit.model.DeviceAlarmEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 告警设备状态相关功能
 *
 */
public class DeviceAlarmManagerImpl {
    /**
     * Maps each caller listener to the stub last registered for it; ConcurrentHashMap lets
     * subscribe and unsubscribe run on different threads and does not accept null keys.
     */
    public Map<DeviceAlarmListener, DeviceAlarmEventListener> mListenerMap;

    /**
     * 告警设备状态相关功能的默认构造方法
     */
    public DeviceAlarmManagerImpl() {
        mListenerMap = new ConcurrentHashMap<>();
    }

    /**
     * 根据设备类型列表获取全屋告警设备状态 {@link #getAllDeviceAlarmState(String, List, DataCallback)}
     *
     * @param homeId 家庭ID
     * @param deviceTypes 设备类型列表
     * @param callback 回调接口
     */
    public void getAllDeviceAlarmState(String homeId, List<String> deviceTypes,
        DataCallback<List<DeviceAlarmEntity>> callback) {
        // A null callback returns silently, with nothing logged.
        if (callback == null) {
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(6)) {
            callback.onFailure(-5, "version is not support");
            return;
        }

        // A null or empty type list fails with -4; homeId is passed on without any check.
        if (deviceTypes == null || deviceTypes.isEmpty()) {
            callback.onFailure(-4, "invalid param");
            return;
        }

        // The bundle stays empty, because the home and the types travel as separate arguments.
        Bundle params = new Bundle();
        RemoteCaller.callVoid(service -> requestAllDeviceAlarmState(homeId, deviceTypes, params, callback, service));
    }

    private void requestAllDeviceAlarmState(String homeId, List<String> deviceTypes, Bundle params,
        final DataCallback<List<DeviceAlarmEntity>> callback, IVelriTraOpenService socketService) throws RemoteException {
        // deviceTypes is sent as a single JSON string produced by JsonUtil2.toJson.
        socketService.fetch(homeId, JsonUtil2.toJson(deviceTypes), params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }

                List<DeviceAlarmEntity> alarmStates = JsonUtil2.parseList(value, DeviceAlarmEntity.class);
                // A value that cannot be parsed yields an empty immutable list, so onSuccess never
                // receives null on this path.
                if (alarmStates == null) {
                    callback.onSuccess(Collections.emptyList());
                    return;
                }

                callback.onSuccess(alarmStates);
            }
        });
    }

    /**
     * 订阅设备告警状态变更事件 {@link #unSubscribeAlarmEvent(DeviceAlarmListener)}
     *
     * @param homeId 家庭ID
     * @param deviceTypes 设备类型列表
     * @param listener 回调接口
     */
    public void subscribeAlarmEvent(String homeId, List<String> deviceTypes, final DeviceAlarmListener listener) {
        if (listener == null) {
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(6)) {
            return;
        }

        Bundle params = new Bundle();
        // Each event string is parsed into a DeviceAlarmEntity; strings that fail to parse are
        // dropped without any notice.
        DeviceAlarmEventListener deviceAlarmEventListener = new DeviceAlarmEventListener.DeviceAlarmEventListenerStub() {
            @Override
            public void onEvent(String deviceAlarmEntityStr) {
                DeviceAlarmEntity alarmEntity = JsonUtil2.parseObject(deviceAlarmEntityStr, DeviceAlarmEntity.class);
                if (alarmEntity == null) {
                    return;
                }

                if (listener != null) {
                    listener.onDeviceAlarmStateChanged(alarmEntity);
                }
            }
        };
        // The new stub is registered with the service before the map is updated.
        RemoteCaller.callVoid(
            service -> service.listen(homeId, JsonUtil2.toJson(deviceTypes), params, deviceAlarmEventListener));
        // If the same listener subscribed before, its older stub goes to listenAll, the same call
        // unSubscribeAlarmEvent makes, so only the newest stub stays recorded.
        final DeviceAlarmEventListener previous = mListenerMap.put(listener, deviceAlarmEventListener);
        if (previous != null) {
            RemoteCaller.callVoid(service -> service.listenAll(new Bundle(), previous));
        }
    }

    /**
     * 解绑设备告警状态变更事件 {@link #subscribeAlarmEvent(String, List, DeviceAlarmListener)}
     *
     * @param listener 回调接口
     */
    public void unSubscribeAlarmEvent(DeviceAlarmListener listener) {
        if (listener == null) {
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(6)) {
            // 低版本，无法进行解绑定
            return;
        }

        // A listener that never subscribed, or was already removed, has no stub, and the method
        // returns here.
        final DeviceAlarmEventListener deviceAlarmEventListener = mListenerMap.get(listener);
        if (deviceAlarmEventListener == null) {
            // 已经取消告警事件监听
            return;
        }
        RemoteCaller.callVoid(service -> service.listenAll(new Bundle(), deviceAlarmEventListener));
        // The entry is removed only after the listenAll lambda has been handed to RemoteCaller.
        mListenerMap.remove(listener);
    }
}
