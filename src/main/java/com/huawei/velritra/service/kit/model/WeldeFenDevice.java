/*
 * Wraps a device record with operations that go to a remote open service over AIDL. These cover
 * reading extended info and metadata, querying profile values and upload history, attaching and
 * detaching, sending commands, and BLE connect, disconnect and event subscription. Each operation
 * gets the service either through RemoteCaller or directly from VelriTraServiceManager. The device
 * is identified by the inherited device id, BLE MAC or product id. Asynchronous replies arrive in
 * IResultCallback.RemoteResultCallback instances: a zero result code goes to onSuccess, and any
 * other code goes to onFailure with the remote code and text. Locally detected failures use -4
 * when attach or detach find no service, and -1 for parse failures and RemoteException.
 */
package com.huawei.velritra.service.kit.model;

import app.remote.dispatch.ListUtils;
import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteAction2;
import app.remote.dispatch.RemoteCaller;

import weldefen.ipc.service.VelriTraServiceManager;
import velritra.openservice.aidl.EventListener2;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.velritra.service.kit.callback.BleDeviceDataListener;
import com.huawei.velritra.service.kit.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息封装模型
 */
public class WeldeFenDevice extends WeldeFenDeviceInfo {
    /**
     * Log tag used by every Logger2 call in this class.
     */
    public static final String TAG = "WeldeFenDevice";

    /**
     * Synchronous read of this device's raw JSON string by device id, with null as the second
     * argument. getExtendData parses the result.
     */
    private String queryDeviceString(IVelriTraOpenService service) throws RemoteException {
        return service.readValue(getDeviceId(), null);
    }

    /**
     * Asks the service for the given profile type and service ids and turns the reply into a list
     * of ServiceEntity. With a null callback the reply is dropped. A non-zero code is passed
     * unchanged to onFailure, and on success the callback always receives a non-null list.
     */
    private void queryProfileData(int type, List<String> serviceIds,
                                  final DataCallback<List<ServiceEntity>> callback,
                                  IVelriTraOpenService service) throws RemoteException {
        service.sendCommandList(type, serviceIds, getDeviceId(), null,
            new IResultCallback.RemoteResultCallback() {
                @Override
                public void onResult(String requestId, int resultCode,
                                     String resultDesc, String body) {
                    if (callback == null) {
                        return;
                    }
                    if (resultCode != 0) {
                        callback.onFailure(resultCode, resultDesc);
                        return;
                    }
                    List<ServiceEntity> list = JsonUtil2.parseList(body, ServiceEntity.class);
                    // A body that does not parse into a list gives an empty list, not a failure.
                    // So a success with an empty list also covers an unparsable body.
                    if (list == null) {
                        list = ListUtils.emptyList();
                    }
                    callback.onSuccess(list);
                }
            });
    }

    /**
     * Polls upload history with the request bundle. The result code is logged before the
     * null-callback check, so it is logged even when no callback is set.
     */
    private void queryDeviceHistory(Bundle bundle, final DataCallback<DeviceHistoryListEntity> callback, IVelriTraOpenService service) throws RemoteException {
        service.poll(bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int resultCode, String resultDesc, String body) {
                Logger2.info(true, TAG, "getDeviceHistory result:", resultCode);
                if (callback == null) {
                    return;
                }
                if (resultCode != 0) {
                    callback.onFailure(resultCode, resultDesc);
                    return;
                }
                DeviceHistoryListEntity result = JsonUtil2.parseObject(body, DeviceHistoryListEntity.class);
                // Unlike queryProfileData, a body that does not parse is reported as onFailure(-1,
                // "failed").
                if (result == null) {
                    callback.onFailure(-1, "failed");
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Stores data for this device id and BLE MAC with an empty Bundle and no result callback, so
     * the caller gets no outcome.
     */
    private void writeBleData(String dataStr, IVelriTraOpenService service) throws RemoteException {
        service.store(dataStr, getDeviceId(), getBleMac(), new Bundle());
    }

    /**
     * Sends data through merge and passes the reply body to onSuccess unparsed. A non-zero code
     * goes to onFailure, and a null callback drops the reply.
     */
    private void readBleData(String dataStr, final DataCallback<String> callback, IVelriTraOpenService service) throws RemoteException {
        service.merge(dataStr, getDeviceId(), getBleMac(), new Bundle(), new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int resultCode, String resultDesc, String body) {
                if (callback == null) {
                    return;
                }
                if (resultCode != 0) {
                    callback.onFailure(resultCode, resultDesc);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    /**
     * Builds the same four entries that subscribeBleDeviceEvent builds (type 1, tag, deviceId,
     * bleMac), then unsubscribes with no result callback.
     */
    private void unsubscribeEvent(String tag, IVelriTraOpenService service) throws RemoteException {
        Bundle parameters = new Bundle();
        parameters.putInt("type", 1);
        parameters.putString("tag", tag);
        parameters.putString("deviceId", getDeviceId());
        parameters.putString("bleMac", getBleMac());
        service.unsubscribe(parameters, null);
    }

    /**
     * Routes one BLE event to the listener by its type string. An empty type, an empty payload or
     * a null listener drops the event. Any type other than the two cases below is ignored.
     */
    private void onBleEvent(String type, String jsonStr, final BleDeviceDataListener listener) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(jsonStr) || listener == null) {
            return;
        }
        switch (type) {
            case "onConnectionStateChange":
                // The payload's status, newStatus and mac are read out. For example, a payload
                // with status 0 and newStatus 2 leads to onConnectionStateChange(mac, 0, 2).
                int status = JsonUtil2.getJsonInt(jsonStr, "status", 0);
                int newStatus = JsonUtil2.getJsonInt(jsonStr, "newStatus", 0);
                String mac = JsonUtil2.getJsonString(jsonStr, "mac");
                listener.onConnectionStateChange(mac, status, newStatus);
                break;
            case "onCharacteristicChanged":
                // Characteristic changes are passed on as the whole JSON payload, with no fields
                // extracted.
                listener.onCharacteristicChanged(jsonStr);
                break;
            default:
                break;
        }
    }

    /**
     * 获取扩展信息
     *
     * @return 获取扩展信息
     */
    @JSONField(serialize = false)
    public ExtendInfo getExtendData() {
        // RemoteCaller runs queryDeviceString and is given "" as its default value. Whatever
        // string comes back is then parsed into ExtendInfo.
        String jsonStr = RemoteCaller.callWithDefault(service -> queryDeviceString(service), "");
        return JsonUtil2.parseObject(jsonStr, ExtendInfo.class);
    }

    /**
     * 查询设备某个profile的特征值列表
     *
     * @param type      profileType 类型
     * @param serviceIds  服务的id
     * @param callback 返回结果回调
     */
    @JSONField(serialize = false)
    public void getProfileData(int type, List<String> serviceIds,
                               final DataCallback<List<ServiceEntity>> callback) {
        // Runs queryProfileData through RemoteCaller. Nothing is returned here; all results go to
        // the callback.
        RemoteCaller.callVoid(service -> queryProfileData(type, serviceIds, callback, service));
    }

    /**
     * 绑定业务
     *
     * @param callback 返回结果回调
     */
    @JSONField(serialize = false)
    public void attach(final DataCallback<AttachInfo> callback) {
        // With no service bound, a non-null callback gets -4 at once and nothing is sent.
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }

        // The service takes a list of ids, but this object only ever sends a one-element list
        // holding its own device id.
        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.add(getDeviceId());
        try {
            service.batchOperate(deviceIds, null, new IResultCallback.RemoteResultCallback() {
                @Override
                public void onResult(String requestId, int resultCode, String resultDesc, String body) {
                    Logger2.info(true, TAG, "attach result:", resultCode);
                    if (callback == null) {
                        return;
                    }

                    if (resultCode != 0) {
                        callback.onFailure(resultCode, resultDesc);
                        return;
                    }

                    // Only the first AttachInfo is delivered, and a null or empty list becomes
                    // onFailure(-1, "failed"). For example, a body with two entries logs size 2
                    // and passes on just the first.
                    List<AttachInfo> result = JsonUtil2.parseList(body, AttachInfo.class);
                    if (result == null || result.isEmpty()) {
                        callback.onFailure(-1, "failed");
                        return;
                    }
                    Logger2.info(true, TAG, "attach size:", result.size());
                    callback.onSuccess(ListUtils.getFirst(result));
                }
            });
        } catch (RemoteException e) {
            // A RemoteException is logged and reported to the callback as a failure.
            Logger2.error(true, TAG, "attach remote exception");
            if (callback != null) {
                callback.onFailure(-1, "failed");
            }
        }
    }

    /**
     * 解绑业务
     *
     * @param callback 返回结果回调
     */
    @JSONField(serialize = false)
    public void detach(final DataCallback<AttachInfo> callback) {
        // Same shape as attach but calls fetchList. It uses the same first-element rule and the
        // same -4 and -1 failures.
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }

        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.add(getDeviceId());
        try {
            service.fetchList(deviceIds, null, new IResultCallback.RemoteResultCallback() {
                @Override
                public void onResult(String requestId, int resultCode, String resultDesc, String body) {
                    Logger2.info(true, TAG, "detach result:", resultCode);
                    if (callback == null) {
                        return;
                    }

                    if (resultCode != 0) {
                        callback.onFailure(resultCode, resultDesc);
                        return;
                    }

                    List<AttachInfo> result = JsonUtil2.parseList(body, AttachInfo.class);
                    if (result == null || result.isEmpty()) {
                        callback.onFailure(-1, "failed");
                        return;
                    }
                    Logger2.info(true, TAG, "detach size:", result.size());
                    callback.onSuccess(ListUtils.getFirst(result));
                }
            });
        } catch (RemoteException e) {
            // As in attach, the callback is told about a RemoteException as a failure.
            Logger2.error(true, TAG, "detach remote exception");
            if (callback != null) {
                callback.onFailure(-1, "failed");
            }
        }
    }

    /**
     * 查询绑定的业务
     *
     * @return 返回结果
     */
    @JSONField(serialize = false)
    public AttachInfo getAttachInfo() {
        // Synchronous counterpart of attach and detach, because queryListResult returns the body
        // directly. It returns null when no service is bound or a RemoteException is thrown.
        // Otherwise it returns whatever ListUtils.getFirst gives for the parsed list.
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            return null;
        }

        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.add(getDeviceId());
        try {
            String body = service.queryListResult(deviceIds, null);
            return ListUtils.getFirst(JsonUtil2.parseList(body, AttachInfo.class));
        } catch (RemoteException e) {
            Logger2.error(true, TAG, "getAttachInfo remote exception");
        }
        return null;
    }

    /**
     * 获取设备历史上行数据
     *
     * @param request 查询信息
     * @param callback 返回结果回调
     */
    public void getDeviceHistory(DeviceHistoryRequest request, final DataCallback<DeviceHistoryListEntity> callback) {
        // A null callback ends the method before the version check or any remote call.
        if (callback == null) {
            return;
        }
        // The history query needs the service to support version 7. Otherwise the callback gets -1
        // with a version message and nothing is sent.
        if (!VelriTraServiceManager.getInstance().isVersionSupported(7)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        // request must be non-null here, or calling createBundleParam throws NullPointerException.
        Bundle bundle = request.createBundleParam();
        RemoteCaller.callVoid(service -> queryDeviceHistory(bundle, callback, service));
    }

    /**
     * Looks up metadata of the given type by product id, not device id. It returns "" when no
     * service is bound or the call throws RemoteException, which is the same value an empty reply
     * would give.
     */
    @JSONField(serialize = false)
    public String getMetaData(int type) {
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            return "";
        }
        try {
            return service.getDeviceInfo(type, getProductId(), null);
        } catch (RemoteException e) {
            Logger2.error(true, TAG, "remote exception");
        }
        return "";
    }

    /**
     * 下发命令控制设备
     *
     * @param param 业务信息
     * @param listener 自定义返回结果
     */
    public void sendCommand(CommandParam param, final DataCallback<String> listener) {
        // Unlike attach and detach, a missing service makes this return silently, and the listener
        // is never called.
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            return;
        }

        // Adapts the remote reply: code 0 passes the body to onSuccess, and any other code goes to
        // onFailure with the remote text.
        IResultCallback.RemoteResultCallback internalListener = new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int resultCode, String resultDesc, String body) {
                if (listener == null) {
                    return;
                }
                if (resultCode == 0) {
                    listener.onSuccess(body);
                } else {
                    listener.onFailure(resultCode, resultDesc);
                }
            }
        };

        try {
            int mode = param.getMode();
            Bundle options = param.getExtraParams();
            // Without extra params a new Bundle is created, so mode, bleMac and customData are
            // present in the options either way.
            if (options == null) {
                options = new Bundle();
            }
            options.putInt("mode", mode);
            options.putString("bleMac", getBleMac());
            // customData is JSON of the form {"sid": serviceId, "data": characteristic map}. It is
            // sent along with the arguments for the chosen type.
            Map<String, Object> data = new HashMap<>();
            data.put("sid", param.getServiceId());
            data.put("data", param.getCharasticMap());
            options.putString("customData", JsonUtil2.toJson(data));
            // Type 1 executes a service group by its id. Type 0 controls one service, with the
            // characteristic map as JSON. Any other type sends nothing, and the listener never
            // hears back.
            switch (param.getType()) {
                case 1:
                    String cmds = param.getServiceGroupId();
                    service.execute(getDeviceId(), cmds, options, internalListener);
                    break;

                case 0:
                    service.control(getDeviceId(), param.getServiceId(), JsonUtil2.toJson(param.getCharasticMap()), options, internalListener);
                    break;

                default:
                    break;
            }
        } catch (RemoteException e) {
            // A RemoteException from either branch is logged and reported as onFailure(-1,
            // "failed").
            Logger2.error(true, TAG, "sendCommand remote exception");
            if (listener != null) {
                listener.onFailure(-1, "failed");
            }
        }
    }

    /**
     * callback may be null; readBleData then ignores the reply.
     */
    public void connectBleDevice(DataCallback<String> callback) {
        // Connection is started through the read path with an empty payload; the result string
        // comes back through callback.
        RemoteCaller.callVoid(service -> readBleData("", callback, service));
    }

    /**
     * data goes to writeBleData, which passes no result callback, so this method reports no
     * outcome.
     */
    public void disconnectBleDevice(String data) {
        RemoteCaller.callVoid(service -> writeBleData(data, service));
    }

    /**
     * Registers for this device's BLE events through an anonymous RemoteAction2. The bundle holds
     * type 1, tag, deviceId and bleMac, and subscribe gets an empty string as its first argument.
     */
    public void subscribeBleDeviceEvent(String tag, BleDeviceDataListener listener) {
        RemoteCaller.callVoid(new RemoteAction2() {

            @Override
            public void apply(IVelriTraOpenService service)
                    throws RemoteException {
                Bundle parameters = new Bundle();
                parameters.putInt("type", 1);
                parameters.putString("tag", tag);
                parameters.putString("deviceId", getDeviceId());
                parameters.putString("bleMac", getBleMac());
                service.subscribe("", parameters, new EventListener2.EventListenerStub() {
                    @Override
                    public void onEvent(final String type, final String eventJson) {
                        // Each event goes through onBleEvent, which drops it when listener is
                        // null.
                        onBleEvent(type, eventJson, listener);
                    }
                });
            }
        });
    }

    public void unsubscribeBleDeviceEvent(String tag, final BleDeviceDataListener listener) {
        // listener is only checked for null and is never passed on. The unsubscribe request is
        // keyed by tag and this device.
        if (listener == null) {
            Logger2.warn(true, TAG, "unregisterEventListener eventTypes is empty");
            return;
        }
        RemoteCaller.callVoid(service -> unsubscribeEvent(tag, service));
    }

    /**
     * Target type for the JSON that getExtendData reads. Short keys map to longer field names, for
     * example swv to mSoftwareVersion and fwv to mFirmwareVersion, and every value is kept as a
     * String.
     */
    public static class ExtendInfo {
        @JSONField(name = "protType")
        public String mProtType;

        @JSONField(name = "gatewayId")
        public String mGatewayId;

        @JSONField(name = "model")
        public String mModel;

        @JSONField(name = "homeType")
        public String mHomeType;

        @JSONField(name = "swv")
        public String mSoftwareVersion;

        @JSONField(name = "mac")
        public String mMac;

        @JSONField(name = "fwv")
        public String mFirmwareVersion;

        @JSONField(name = "subProductId")
        public String mSubProductId;


        @JSONField(name = "protType")
        public String getProtType() {
            return mProtType;
        }

        @JSONField(name = "gatewayId")
        public String getGatewayId() {
            return mGatewayId;
        }

        @JSONField(name = "model")
        public String getModel() {
            return mModel;
        }

        @JSONField(name = "homeType")
        public String getHomeType() {
            return mHomeType;
        }

        @JSONField(name = "swv")
        public String getSoftwareVersion() {
            return mSoftwareVersion;
        }

        @JSONField(name = "mac")
        public String getMac() {
            return mMac;
        }

        @JSONField(name = "fwv")
        public String getFirmwareVersion() {
            return mFirmwareVersion;
        }

        @JSONField(name = "subProductId")
        public String getSubProductId() {
            return mSubProductId;
        }

        @JSONField(name = "protType")
        public void setProtType(String protType) {
            this.mProtType = protType;
        }

        @JSONField(name = "gatewayId")
        public void setGatewayId(String gatewayId) {
            this.mGatewayId = gatewayId;
        }

        @JSONField(name = "model")
        public void setModel(String model) {
            this.mModel = model;
        }

        @JSONField(name = "homeType")
        public void setHomeType(String homeType) {
            this.mHomeType = homeType;
        }

        @JSONField(name = "swv")
        public void setSoftwareVersion(String softwareVersion) {
            this.mSoftwareVersion = softwareVersion;
        }

        @JSONField(name = "mac")
        public void setMac(String mac) {
            this.mMac = mac;
        }

        @JSONField(name = "fwv")
        public void setFirmwareVersion(String firmwareVersion) {
            this.mFirmwareVersion = firmwareVersion;
        }

        @JSONField(name = "subProductId")
        public void setSubProductId(String subProductId) {
            this.mSubProductId = subProductId;
        }
    }
}
