/*
 * Wraps an IVelriTraOpenService behind one shared DeviceManager instance. Caller arguments are
 * turned into Bundles or JSON strings, and each request is handed to RemoteCaller, which supplies
 * the service to a lambda or RemoteAction2. Each private helper calls one service method with an
 * anonymous result callback. A non-zero status code goes to DataCallback.onFailure; otherwise the
 * JSON result is parsed with JsonUtil2 and passed to onSuccess. getAttachInfo is the only request
 * that returns its result directly instead of through a callback. Home-deliver operations are
 * forwarded to HomeDeliverGroupManager, and subscribing and unsubscribing device events share
 * SUB_LOCK.
 */
package com.huawei.velritra.service.kit.manager;

import velritra.openservice.aidl.IVelriTraOpenService;
import velritra.service.homedeliver.HomeDeliverGroupManager;
import weldefen.ipc.service.VelriTraServiceManager;
import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.ListUtils;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteAction2;
import app.remote.dispatch.RemoteCaller;
import weldefen.framework.aidl.IResultCallback;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.velritra.service.feature.homemusic.HomeDeliverGroupInfoEntity;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.callback.LargeCallback;
import com.huawei.velritra.service.kit.callback.LocalScanListener;
import com.huawei.velritra.service.kit.model.AttachInfo;
import com.huawei.velritra.service.kit.model.DeviceControlParam;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.velritra.service.kit.model.HomeInfo;
import com.huawei.velritra.service.kit.model.LocalWeldeFenDevice;
import com.huawei.velritra.service.kit.model.LocalScanParam;
import com.huawei.velritra.service.kit.model.RoomInfo;
import com.huawei.velritra.service.kit.model.ServiceEntity;
import com.huawei.velritra.service.kit.model.SkillDataEntity;
import com.huawei.velritra.service.kit.service.DeviceService;
import com.huawei.velritra.service.kit.service.RoomDeviceService;
import com.huawei.velritra.service.kit.skill.HomeSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * open service manager。
 */
public class DeviceManager {
    /**
     * Log tag passed to Logger2 for device-list results and for the unsubscribe warning.
     */
    public static final String TAG = "DeviceManager";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that reads
     * it outside LOCK sees a fully constructed instance.
     */
    public static volatile DeviceManager sInstance = null;

    /**
     * Guards only the creation of sInstance in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * Shared by subscribeDeviceEvent and unsubscribeDeviceEvent so that reading a listener's
     * device map and clearing it never interleave.
     */
    public static final Object SUB_LOCK = new Object();

    /**
     * Single-device service query. The type flag 1 separates this request from the room-scoped
     * overload, which sends type 0 over the same service.update path and parses a different result
     * class.
     */
    public void getDeviceService(final String deviceId, final List<String> serviceType,
            final DataCallback<List<DeviceService>> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("serviceTypeList", JsonUtil2.toJson(serviceType));
        bundle.putInt("type", 1);
        RemoteCaller.callVoid((service) -> {
            queryDeviceServices(deviceId, bundle, callback, service);
        });
    }

    /**
     * Unfiltered skill query: the bundle is empty, so unlike the skill-type overload no skillType
     * or source keys reach service.resume.
     */
    public void getHomeSkills(final String deviceId, final DataCallback<List<HomeSkill>> callback) {
        final Bundle bundle = new Bundle();
        RemoteCaller.callVoid((service) -> {
            queryHomeSkills(deviceId, bundle, callback, service);
        });
    }

    /**
     * Fetches all devices for the given source through sendCommand with a LargeCallback and no
     * extra parameter; here the first callback argument is the status, where 0 means success.
     */
    private void queryDeviceList(final int source, final DataCallback callback,
            IVelriTraOpenService service) throws RemoteException {
        service.sendCommand(source, null, new LargeCallback() {
            @Override
            public void onResult(int resultCode, String message, String result) {
                // The result code is logged before the null-callback check, so it is recorded even
                // when no callback was given.
                Logger2
                        .info(true, TAG, new Object[] {"getDevice result:", Integer.valueOf(resultCode) });
                if (callback == null) {
                    return;
                }
                if (resultCode != 0) {
                    callback.onFailure(resultCode, message);
                    return;
                }
                List<WeldeFenDevice> devices = JsonUtil2.parseList(result, WeldeFenDevice.class);
                // A null parse result is delivered as an empty list rather than a failure, unlike
                // the other query helpers, which fail with -1 when parsing gives null.
                if (devices == null) {
                    devices = ListUtils.emptyList();
                }
                Logger2.info(true, TAG, new Object[] {"getDevice size:", Integer.valueOf(devices.size()) });
                callback.onSuccess(devices);
            }
        });
    }

    /**
     * Sends the bundle through service.update. In these RemoteResultCallback callbacks the
     * commandId argument carries the status, and 0 means success.
     */
    private void queryDeviceServices(final String deviceId, final Bundle bundle,
            final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.update(deviceId, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<DeviceService> deviceService = JsonUtil2.parseList(result, DeviceService.class);
                // Only null counts as not found; an empty parsed list is still a success here,
                // whereas queryHomes and the attach helpers treat an empty list as failure.
                if (deviceService == null) {
                    callback.onFailure(-1, "device service not found");
                } else {
                    callback.onSuccess(deviceService);
                }
            }
        });
    }

    /**
     * Room-scoped variant. roomInfo is sent as JSON next to the service types, type is 0, and
     * queryRoomDeviceServices parses the result as RoomDeviceService rather than DeviceService.
     */
    public void getDeviceService(final String deviceId, final Map<String, List<String>> roomInfo,
            final List<String> serviceType, final DataCallback<List<RoomDeviceService>> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("roomInfo", JsonUtil2.toJson(roomInfo));
        bundle.putString("serviceTypeList", JsonUtil2.toJson(serviceType));
        bundle.putInt("type", 0);

        RemoteCaller.callVoid((service) -> {
            queryRoomDeviceServices(deviceId, bundle, callback, service);
        });
    }

    /**
     * Sends the requested skill types as JSON together with source 1; the result handling is the
     * same as in the unfiltered getHomeSkills.
     */
    public void getHomeSkills(final String deviceId, final List<String> skillType,
            final DataCallback<List<HomeSkill>> callback) {
        final Bundle bundle = new Bundle();
        bundle.putString("skillType", JsonUtil2.toJson(skillType));
        bundle.putInt("source", 1);
        RemoteCaller.callVoid((service) -> {
            queryHomeSkillsByType(deviceId, bundle, callback, service);
        });
    }

    /**
     * Requests the home list by calling service.stop with the caller's bundle.
     */
    private void queryHomes(final Bundle bundle, final DataCallback callback, IVelriTraOpenService service)
            throws RemoteException {
        service.stop(bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<HomeInfo> homeInfoList = JsonUtil2.parseList(result, HomeInfo.class);
                // A null list and an empty list both end in failure -1, so onSuccess always
                // receives at least one HomeInfo.
                if (homeInfoList != null && !homeInfoList.isEmpty()) {
                    callback.onSuccess(homeInfoList);
                    return;
                }
                callback.onFailure(-1, "home list is empty");
            }
        });
    }

    /**
     * Same handling as queryAttachInfo, except that the ids go to service.fetchList.
     */
    private void queryDetachInfo(final List<String> deviceIds, final DataCallback callback,
                                 IVelriTraOpenService service) throws RemoteException {
        service.fetchList(deviceIds, null, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<AttachInfo> attachInfos = JsonUtil2.parseList(result, AttachInfo.class);
                if (attachInfos != null && !attachInfos.isEmpty()) {
                    callback.onSuccess(attachInfos);
                    return;
                }
                callback.onFailure(-1, "failed");
            }
        });
    }

    /**
     * The callback branches on commandId instead of treating every non-zero value as failure. A
     * value of 0 calls onScanFinish, 9101 parses and forwards newly found devices, and any other
     * value goes to onScanFailed.
     */
    private void startLocalScan(final Bundle bundle, final LocalScanListener listener, IVelriTraOpenService service)
            throws RemoteException {
        service.observe(bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (listener == null) {
                    return;
                }
                if (commandId == 0) {
                    listener.onScanFinish();
                    return;
                }
                if (commandId == 9101) {
                    List<LocalWeldeFenDevice> deviceList = JsonUtil2.parseList(result, LocalWeldeFenDevice.class);
                    listener.onScanNewDevice(deviceList);
                    return;
                }
                listener.onScanFailed(commandId);
            }
        });
    }

    /**
     * Registers the callback with service.setListener. The callback is used without a null check
     * because getWiseDeviceToken returns early when it is null. On success the raw result string
     * is delivered unparsed.
     */
    private void queryWiseDeviceToken(final DataCallback callback, IVelriTraOpenService service)
            throws RemoteException {
        service.setListener(new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The control type and command are passed as separate arguments to startNamed, along with the
     * extra-params bundle. On success the callback receives msg, not result.
     */
    private void sendDeviceControl(final DeviceControlParam controlInfo, final Bundle controlParam,
            final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.startNamed(controlInfo.getType(), controlInfo.getCommand(), controlParam,
                new IResultCallback.RemoteResultCallback() {
                    @Override
                    public void onResult(String resultCode, int commandId, String msg, String result) {
                        if (callback == null) {
                            return;
                        }
                        if (commandId != 0) {
                            callback.onFailure(commandId, msg);
                            return;
                        }
                        callback.onSuccess(msg);
                    }
                });
    }

    /**
     * Same update call and status handling as queryDeviceServices; only the parsed element type is
     * RoomDeviceService.
     */
    private void queryRoomDeviceServices(final String deviceId, final Bundle bundle,
                                         final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.update(deviceId, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<RoomDeviceService> deviceService = JsonUtil2.parseList(result, RoomDeviceService.class);
                if (deviceService == null) {
                    callback.onFailure(-1, "device service not found");
                } else {
                    callback.onSuccess(deviceService);
                }
            }
        });
    }

    /**
     * The payloads, already taken out of their SkillDataEntity wrappers, become one JSON string
     * and are sent with a fresh empty bundle through service.replace. On success the raw result
     * string is delivered.
     */
    private void pushSkillData(final String deviceId, final List<Object> data, final DataCallback callback,
            IVelriTraOpenService service) throws RemoteException {
        final Bundle bundle = new Bundle();
        service.replace(deviceId, JsonUtil2.toJson(data), bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Attach request through service.batchOperate with no extra parameter. A null or empty parse
     * result becomes failure -1 with the message "failed".
     */
    private void queryAttachInfo(final List<String> deviceIds, final DataCallback callback,
                                 IVelriTraOpenService service) throws RemoteException {
        service.batchOperate(deviceIds, null, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<AttachInfo> attachInfos = JsonUtil2.parseList(result, AttachInfo.class);
                if (attachInfos != null && !attachInfos.isEmpty()) {
                    callback.onSuccess(attachInfos);
                    return;
                }
                callback.onFailure(-1, "failed");
            }
        });
    }

    /**
     * Same service.resume call and parsing as queryHomeSkills; only the caller-built bundle
     * differs. A null parse is reported with the message "device not found".
     */
    private void queryHomeSkillsByType(final String deviceId, final Bundle bundle,
                                       final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.resume(deviceId, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<HomeSkill> deviceService = JsonUtil2.parseList(result, HomeSkill.class);
                if (deviceService == null) {
                    callback.onFailure(-1, "device not found");
                } else {
                    callback.onSuccess(deviceService);
                }
            }
        });
    }

    /**
     * Used by the unfiltered getHomeSkills with an empty bundle; the result handling matches
     * queryHomeSkillsByType.
     */
    private void queryHomeSkills(final String deviceId, final Bundle bundle,
                                       final DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        service.resume(deviceId, bundle, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String resultCode, int commandId, String msg, String result) {
                if (callback == null) {
                    return;
                }
                if (commandId != 0) {
                    callback.onFailure(commandId, msg);
                    return;
                }
                List<HomeSkill> deviceService = JsonUtil2.parseList(result, HomeSkill.class);
                if (deviceService == null) {
                    callback.onFailure(-1, "device not found");
                } else {
                    callback.onSuccess(deviceService);
                }
            }
        });
    }

    /**
     * 获取单例.
     * @param bundle bundle
     * @return 实例
     */
    public static DeviceManager getInstance(Bundle bundle) {
        // The first check skips locking once the instance exists. The second check inside LOCK
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设备附加.
     * @param deviceIds 设备列表
     * @param callback 结果
     */
    public void attach(final List<String> deviceIds, final DataCallback<List<AttachInfo>> callback) {
        // A null or empty id list fails immediately with -4 and never reaches the service; with a
        // null callback as well, the call does nothing.
        if (deviceIds == null || deviceIds.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }
        RemoteCaller.callVoid((service) -> {
            queryAttachInfo(deviceIds, callback, service);
        });
    }

    /**
     * 设备解除附加.
     * @param deviceIds 设备列表
     * @param callback 结果
     */
    public void detach(List<String> deviceIds, DataCallback<List<AttachInfo>> callback) {
        // Same -4 guard as attach, applied before the detach request is sent.
        if (deviceIds == null || deviceIds.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }
        RemoteCaller.callVoid((service) -> {
            queryDetachInfo(deviceIds, callback, service);
        });
    }

    /**
     * 查询附加状态.
     * @param deviceIds 设备列表
     * @return 结果
     */
    public String getAttachInfo(List<String> deviceIds) {
        // No ids gives an empty string without a remote call. An empty string is also the default
        // handed to callWithDefault, so callers get the same value from either path.
        if (deviceIds == null || deviceIds.isEmpty()) {
            return "";
        }
        return RemoteCaller.callWithDefault((service) -> {
            return service.queryListResult(deviceIds, null);
        }, "");
    }

    /**
     * 获取所有设备信息.
     * @param source 来源
     * @param callback 结果
     */
    public void getDevices(final int source, final DataCallback<List<WeldeFenDevice>> callback) {
        // The source value is passed unchanged to queryDeviceList and on to sendCommand.
        RemoteCaller.callVoid((service) -> {
            queryDeviceList(source, callback, service);
        });
    }

    /**
     * 获取单个设备信息.
     * @param deviceId the device id
     * @param callback query result callback
     */
    public void getWeldeFenDevice(final int source, final String deviceId,
            final DataCallback<WeldeFenDevice> callback) {
        // Written as an anonymous RemoteAction2 rather than a lambda. startWithId receives the
        // source and the device id, and the result is parsed as a single object, so a null parse
        // is failure -1.
        RemoteCaller.callVoid(new RemoteAction2() {
            @Override
            public void apply(IVelriTraOpenService service) throws RemoteException {
                service.startWithId(source, deviceId, null, new IResultCallback.RemoteResultCallback() {
                    @Override
                    public void onResult(String resultCode, int commandId, String msg, String result) {
                        if (callback == null) {
                            return;
                        }
                        if (commandId != 0) {
                            callback.onFailure(commandId, msg);
                            return;
                        }
                        WeldeFenDevice device = JsonUtil2.parseObject(result, WeldeFenDevice.class);
                        if (device == null) {
                            callback.onFailure(-1, "device not found");
                        } else {
                            callback.onSuccess(device);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取回家服务信息.
     * @param homePageData 数据
     * @param callback 回调
     */
    public void getHomeDeliverInfo(String homePageData, DataCallback<List<HomeDeliverGroupInfoEntity>> callback) {
        // Delegates entirely to the HomeDeliverGroupManager singleton, with no checks added here.
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo(homePageData, callback);
    }

    /**
     * 获取家庭信息.
     * @param callback 家庭信息结果回调
     */
    public void getHomeInfo(final DataCallback<List<HomeInfo>> callback) {
        // An empty bundle is sent; the caller gets failure -1 when no homes come back.
        final Bundle bundle = new Bundle();
        RemoteCaller.callVoid((service) -> {
            queryHomes(bundle, callback, service);
        });
    }

    /**
     * 获取房间信息.
     * @param homeId 家庭Id
     *
     */
    public void getRoomInfo(final String homeId, final DataCallback<List<RoomInfo>> callback) {
        final Bundle cmdParam = new Bundle();
        RemoteCaller.callVoid(new RemoteAction2() {
            @Override
            public void apply(IVelriTraOpenService service) throws RemoteException {
                // Calls service.pause with the home id and an empty bundle. A null or empty room
                // list fails with -1 and the same "home list is empty" text that queryHomes uses.
                service.pause(homeId, cmdParam, new IResultCallback.RemoteResultCallback() {
                    @Override
                    public void onResult(String resultCode, int commandId, String msg, String result) {
                        if (callback == null) {
                            return;
                        }
                        if (commandId != 0) {
                            callback.onFailure(commandId, msg);
                            return;
                        }
                        List<RoomInfo> roomInfoList = JsonUtil2.parseList(result, RoomInfo.class);

                        if (roomInfoList != null && !roomInfoList.isEmpty()) {
                            callback.onSuccess(roomInfoList);
                            return;
                        }
                        callback.onFailure(-1, "home list is empty");
                    }
                });
            }
        });
    }

    /**
     * get Wise device token.
     * @param callback result callback
     */
    public void getWiseDeviceToken(final DataCallback<String> callback) {
        // Returns silently on a null callback, because queryWiseDeviceToken calls the callback
        // without checking it.
        if (callback == null) {
            return;
        }
        // The service must report support for version 10 through VelriTraServiceManager; otherwise
        // the call fails with -5 before any remote request is made.
        if (!VelriTraServiceManager.getInstance().isVersionSupported(10)) {
            callback.onFailure(-5, "version is not match");
            return;
        }
        RemoteCaller.callVoid((service) -> {
            queryWiseDeviceToken(callback, service);
        });
    }

    /**
     * 向多台设备发送统一控制命令.
     * @param controlInfo 业务,命令,设备列表
     * @param callback 结果
     */
    public void multiDevsControl(DeviceControlParam controlInfo, DataCallback<String> callback) {
        // A null param fails with -4 and sends nothing.
        if (controlInfo == null) {
            if (callback != null) {
                callback.onFailure(-4, "invalid param");
            }
            return;
        }
        Bundle controlParam = controlInfo.getExtraParams();
        // A missing extra-params bundle is replaced with an empty one, so startNamed always
        // receives a Bundle.
        if (controlParam == null) {
            controlParam = new Bundle();
        }
        // Copied into a final local because controlParam may have been reassigned and so cannot be
        // captured by the lambda.
        final Bundle finalControl = controlParam;
        RemoteCaller.callVoid((service) -> {
            sendDeviceControl(controlInfo, finalControl, callback, service);
        });
    }

    /**
     * 注册回家服务组.
     * @param homePageData 入参
     * @param callback 接口
     */
    public void registerHomeDeliverGroup(String homePageData, DataCallback<List<ServiceEntity>> callback) {
        HomeDeliverGroupManager.getInstance().registerHomeDeliverInfo(homePageData, callback);
    }

    /**
     * 扫描局域网.
     * @param param 扫描参数
     * @param listener 监听
     */
    public void scanLocalDevice(LocalScanParam param, LocalScanListener listener) {
        // The bundle is built here before the remote call; param must be non-null because
        // createBundleParam is called on it directly.
        final Bundle cmdParam = param.createBundleParam();
        RemoteCaller.callVoid((service) -> {
            startLocalScan(cmdParam, listener, service);
        });
    }

    /**
     * 发送数据.
     * @param token token
     * @param type 类型
     * @param rawData data
     * @param callback 回调
     */
    public void sendHomeDeliverInfo(String token, String type, List<String> rawData,
                                    DataCallback<String> callback) {
        HomeDeliverGroupManager.getInstance().sendHomeDeliverInfo(token, type, rawData,
            callback);
    }

    /**
     * 设置分组音量
     * @param groupId 组
     * @param type 类型
     * @param command 命令
     * @param volume 音量
     * @param callback 回调
     *
     */
    public void setHomeDeliverVolume(String groupId, String type, String command, int volume,
                                     DataCallback<String> callback) {
        HomeDeliverGroupManager.getInstance().setHomeDeliverVolume(groupId, type, command,
            volume, callback);
    }

    /**
     * 监听设备状态.
     * @param listener 监听
     */
    public void subscribeDeviceEvent(DeviceListener listener) {
        // A null listener is ignored with no callback or log.
        if (listener == null) {
            return;
        }
        RemoteCaller.callVoid(service -> {
            synchronized (SUB_LOCK) {
                // The listener's device map, serialized to JSON, is the subscription argument, and
                // the listener itself is passed as the third argument to subscribe.
                service.subscribe(JsonUtil2.toJson(listener.getDeviceMap()), null, listener);
            }
        });
    }

    /**
     * 反注册回家服务.
     */
    public void unregisterHomeDeliverInfo() {
        HomeDeliverGroupManager.getInstance().unregisterHomeDeliverInfo();
    }

    /**
     * 反注册监听.
     * @param listener 监听
     */
    public void unsubscribeDeviceEvent(DeviceListener listener) {
        // A null listener only logs a warning and returns.
        if (listener == null) {
            Logger2.warn(true, TAG, new Object[] {"unregisterEventListener eventTypes is empty" });
            return;
        }
        RemoteCaller.callVoid(service -> {
            synchronized (SUB_LOCK) {
                // Holding SUB_LOCK across unsubscribe and clear keeps a concurrent
                // subscribeDeviceEvent from reading this listener's device map between the two
                // steps.
                service.unsubscribe(null, listener);
                listener.clear();
            }
        });
    }

    /**
     * Update skill data.
     * @param deviceId 设备ID
     * @param data 数据
     * @param callback 回调
     */
    public void updateSkillData(final String deviceId, List<SkillDataEntity> data,
            final DataCallback<String> callback) {
        // Null or empty data fails with -1 before any remote call.
        if (data == null || data.isEmpty()) {
            if (callback != null) {
                callback.onFailure(-1, "data is empty");
            }
            return;
        }
        final List<Object> tempList = new ArrayList<>();
        // Null entries and entries whose getData is null are dropped, and only the getData
        // payloads are kept. For example, three entities with one null payload send a two-element
        // JSON array. If every entry is dropped, an empty array is still sent.
        for (SkillDataEntity item : data) {
            if (item != null && item.getData() != null) {
                tempList.add(item.getData());
            }
        }
        RemoteCaller.callVoid((service) -> {
            pushSkillData(deviceId, tempList, callback, service);
        });
    }
}
