/*
 * Starts device scans, network-binding sessions and one-step Bluetooth registration by turning the
 * parameters into JSON and sending them to a remote IVelriTraOpenService, which
 * RemoteCaller.callVoid hands to each lambda. Each public entry point checks its inputs first. If
 * the callback is null it returns silently, and if another required argument is missing it reports
 * -4 to the callback. Replies come back through RemoteResultCallback objects, whose event string
 * or code is turned into calls on the caller's typed callback. Scans end through detach with a
 * session id, while binding ends through reset, which takes no arguments.
 */
package com.huawei.velritra.service.kit.manager;

import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;
import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteCaller;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceBindCallback;
import com.huawei.velritra.service.kit.callback.DeviceScanCallback;
import com.huawei.velritra.service.kit.params.BindParams;
import com.huawei.velritra.service.kit.params.BleBindParams;
import com.huawei.velritra.service.kit.params.ScanParams;
import com.huawei.velritra.service.kit.result.BleDeviceRegisterCallbackEntity;
import com.huawei.velritra.service.kit.result.DiscoveredDevice;

/**
 * 用于设备添加
 *
 */
public class DeviceAddManager {
    public static final String TAG = "DeviceAddManager";
    /**
     * Marked volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object, not one still being built.
     */
    public static volatile DeviceAddManager sInstance;
    public static final Object LOCK = new Object();

    /**
     * The outer null test avoids taking the lock once the instance exists. The inner test, made
     * while holding LOCK, stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static DeviceAddManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DeviceAddManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始扫描
     *
     * @param scanParams 扫描参数
     * @param callback   设备扫描结果回调
     */
    public void startDeviceScan(ScanParams scanParams, DeviceScanCallback callback) {
        // With no callback there is nowhere to report a result, so the service is never contacted.
        if (callback == null) {
            return;
        }

        if (scanParams == null) {
            callback.onFailure(-4);
            return;
        }

        // The lambda may throw the RemoteException declared by doStartScan, because the interface
        // that callVoid accepts allows it.
        RemoteCaller.callVoid(service -> doStartScan(scanParams, callback, service));
    }

    private void doStartScan(ScanParams scanParams, DeviceScanCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.attach(JsonUtil2.toJson(scanParams), new IResultCallback.RemoteResultCallback(){
            @Override
            public void onResult(String sessionId,int code, String event, String payload) {
                // Empty events are dropped here, which also keeps a null event away from the
                // string switch below.
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                switch (event) {
                    case "onSessionCreated":
                        callback.onSessionCreated(payload);
                        break;
                    case "onDeviceDiscovered":
                        // On this event the payload is a JSON array that is parsed into
                        // DiscoveredDevice objects.
                        callback.onDeviceDiscovered(JsonUtil2.parseList(payload, DiscoveredDevice.class));
                        break;
                    case "onDeviceDiscoveryFinished":
                        callback.onDeviceDiscoveryFinished();
                        break;
                    case "onFailure":
                        // For scans the failure code comes from the code argument, not from the
                        // payload. Events not named in the switch are ignored.
                        callback.onFailure(code);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 停止扫描
     *
     */
    public void stopDeviceScan(String sessionId) {

        // The session id is the one delivered through onSessionCreated. Without it there is
        // nothing to detach, so no remote call is made.
        if(TextUtils.isEmpty(sessionId)){
            return;
        }

        RemoteCaller.callVoid(service -> service.detach(sessionId));
    }

    /**
     *  开始配网
     *
     * @param productId  产品ID
     * @param deviceId   smartId
     * @param bindParams 配网参数
     * @param callback   接口回调
     */
    public void startDeviceBind(String productId, String deviceId, BindParams bindParams, DeviceBindCallback callback) {
        if (callback == null) {
            return;
        }

        // Only deviceId and bindParams are required, so productId is forwarded as given.
        if (TextUtils.isEmpty(deviceId) || bindParams == null) {
            callback.onFailure(-4);
            return;
        }

        RemoteCaller.callVoid(service -> doBindDevice(productId, deviceId,  bindParams, callback, service));
    }

    private void doBindDevice(String productId, String deviceId, BindParams params, DeviceBindCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.connect(productId, deviceId, JsonUtil2.toJson(params), new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String sessionId,int code, String event, String payload) {
                processDeviceBindEvent(event, payload, callback);
            }
        });
    }

    /**
     * 停止配网
     *
     */
    public void stopDeviceBind() {
        // Takes no session id and does no checks, so it may be called at any time.
        RemoteCaller.callVoid(service -> service.reset());
    }

    /**
     * 蓝牙一键接入设备
     * @param mac 蓝牙mac地址
     * @param mqttConfig 配网及接入设备所传参数，不可为空
     * @param callback 配网结果回调
     */
    public void oneKeyRegisterDevice(String mac, String deviceId, BleBindParams mqttConfig, DataCallback<BleDeviceRegisterCallbackEntity> callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(deviceId) || mqttConfig == null) {
            callback.onFailure(-4, "");
            return;
        }
        RemoteCaller.callVoid(service -> doRegisterDevice(mac, deviceId, mqttConfig, callback, service));
    }

    private void doRegisterDevice(String mac, String deviceId, BleBindParams mqttConfig, DataCallback<BleDeviceRegisterCallbackEntity> callback, IVelriTraOpenService service) throws RemoteException {
        service.bind(mac, deviceId, JsonUtil2.toJson(mqttConfig), new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String sessionId, int rquestType, String event, String result) {
                // A code of 0 means success, and the JSON result is parsed into the entity. Any
                // other code becomes the failure code, with the event string as the message. For
                // example, code 7 with event "timeout" gives onFailure(7, "timeout").
                if (rquestType == 0) {
                    callback.onSuccess(JsonUtil2.parseObject(result, BleDeviceRegisterCallbackEntity.class));
                } else {
                    callback.onFailure(rquestType, event);
                }
            }
        });
    }

    /**
     * Turns bind events into callback calls. The onSuccess payload is passed on as a raw string.
     * For onFailure and onStatus the payload is parsed as a JSON integer, so "3" gives 3. If it
     * cannot be parsed, the problem is logged and the callback is not called.
     */
    private void processDeviceBindEvent(String event, String payload, DeviceBindCallback callback) {
        Logger2.info(true, TAG, "processDeviceBindEvent: ", event);
        switch (event) {
            case "onSuccess":
                callback.onSuccess(payload);
                break;
            case "onFailure":
                Integer errorCode = JsonUtil2.parseObject(payload, Integer.class);
                if (errorCode == null) {
                    Logger2.warn(true, TAG, "processDeviceBindEvent errorCode is null");
                    return;
                }
                callback.onFailure(errorCode);
                break;
            case "onStatus":
                Integer status = JsonUtil2.parseObject(payload, Integer.class);
                if (status == null) {
                    Logger2.warn(true, TAG, "processDeviceBindEvent status is null");
                    return;
                }else {
                    Logger2.info(true, TAG, "processDeviceBindEvent status is ", status);
                }
                callback.onStatus(status);
                break;
            default:
                // Unknown bind events are only logged, and the callback is never invoked for them.
                Logger2.warn(true, TAG, "processDeviceBindEvent other event ", event);
        }
    }
}
