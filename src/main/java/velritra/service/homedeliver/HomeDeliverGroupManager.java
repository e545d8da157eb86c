/*
 * Fetches one device's zone and play-task records from a remote open service, turns them into
 * group entities, and sends zone-list and volume changes back as control commands. Public methods
 * log, build JSON payloads and pass the work to RemoteCaller.callVoid, whose lambda calls the
 * remote interface. Results arrive later through RemoteResultCallback or ProfileDataListener and
 * are handed to the caller's DataCallback. Parsing has two levels: each zone record names a play
 * task, and that task's record supplies task fields and a zone list that fills selectedZoneIds,
 * which then marks zones as selected. The shared instance also holds the current deviceListener,
 * which is replaced on each register and detached on unregister.
 */
package velritra.service.homedeliver;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.ListUtils;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.RemoteCaller;

import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback.RemoteResultCallback;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.velritra.service.feature.homemusic.HomeDeliverGroupInfoEntity;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.callback.ProfileDataListener;
import com.huawei.velritra.service.kit.model.ProfileDataChangeEntity;
import com.huawei.velritra.service.kit.model.ServiceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeDeliverGroupManager {
    public static final String TAG = "IIl";
    /**
     * Created lazily by getInstance; volatile so the first, unlocked null check sees a fully built
     * object published by another thread.
     */
    public static volatile HomeDeliverGroupManager instance;
    public static final Object LOCK = new Object();
    /**
     * Value passed to setState for zones whose sid appears in selectedZoneIds; other entities keep
     * whatever state they were built with.
     */
    public static final int SELECTED_STATE = 1;
    /**
     * Zone ids seen in any play task's zoneList; cleared at the start of each fetch and refilled
     * during parsing.
     */
    public Set<String> selectedZoneIds;
    /**
     * Listener currently subscribed with the remote service, null until the first registration;
     * subscribeProfileData replaces it and unsubscribeEvent detaches it.
     */
    public DeviceListener deviceListener;

    // Parse playTask serviceId
    private HomeDeliverGroupInfoEntity fillPlayTaskInfo(HomeDeliverGroupInfoEntity entity,
                                               String playTask,
                                               List<ServiceEntity> serviceList) {
        // Scans the whole list rather than stopping at the first match, so if several records
        // share the play task id, the last one's fields win and all their zone lists are merged
        // into selectedZoneIds.
        for (ServiceEntity service : serviceList) {
            if (service == null || TextUtils.isEmpty(service.getData()) || TextUtils.isEmpty(service.getServiceId())) {
                Logger2.info(true, TAG, new Object[]{"createPlayTaskInfo service is invalid"});
                continue;
            }
            // A record whose data does not parse as a JSON object is skipped, as is one without
            // data or id.
            JSONObject dataJson = JsonUtil2.parseJsonObject(service.getData());
            if (dataJson == null) {
                Logger2.info(true, TAG, new Object[]{"createPlayTaskInfo dataJson is null"});
                continue;
            }
            // Example: for a zone whose playTask is "playTask1", only the record with service id
            // exactly "playTask1" supplies taskId, sourceType, play state and zoneList.
            if (service.getServiceId().equals(playTask)) {
                entity.setTaskId(dataJson.getString(ServiceKeys.HomeDeliverKeys.TASK_ID));
                entity.setSourceType(dataJson.getString(ServiceKeys.HomeDeliverKeys.SOURCE_TYPE));
                entity.setPlayState(dataJson.getString(ServiceKeys.HomeDeliverKeys.STATE));
                String zoneListString = dataJson.getString(ServiceKeys.HomeDeliverKeys.ZONE_LIST);
                Logger2.info(true, TAG, new Object[]{"createPlayTaskInfo zonListString: ", zoneListString});
                if (TextUtils.isEmpty(zoneListString)) {
                    Logger2.info(true, TAG, new Object[]{"createPlayTaskInfo zoneString is null"});
                    // An empty zone list leaves the task fields already set on entity but adds
                    // nothing to selectedZoneIds.
                    continue;
                }
                List<String> zoneList = JsonUtil2.parseList(zoneListString, String.class);
                if (zoneList == null || zoneList.isEmpty()) {
                    Logger2.info(true, TAG, new Object[]{"createPlayTaskInfo zoneList is null"});
                    continue;
                }
                // Writes shared state: createHomeDeliverInfos clears this set before parsing and
                // reads it afterwards, so the result only makes sense inside that pass.
                selectedZoneIds.addAll(zoneList);
            }
        }
        return entity;
    }

    // Parse zoneId serviceId
    private HomeDeliverGroupInfoEntity createZoneInfo(String serviceId,
                                             JSONObject dataJson,
                                             List<ServiceEntity> serviceList) {
        // Integer fields use getIntValue, so a missing key yields 0 instead of null.
        HomeDeliverGroupInfoEntity entity = new HomeDeliverGroupInfoEntity();
        entity.setSid(serviceId);
        entity.setZoneId(dataJson.getString(ServiceKeys.HomeDeliverKeys.ZONE_ID));
        entity.setEnable(dataJson.getIntValue(ServiceKeys.HomeDeliverKeys.ENABLE));
        entity.setName(dataJson.getString(ServiceKeys.HomeDeliverKeys.NAME));
        entity.setVolume(dataJson.getIntValue(ServiceKeys.HomeDeliverKeys.VOLUME));
        entity.setLabel(dataJson.getString(ServiceKeys.HomeDeliverKeys.LABEL));
        entity.setPlayTask(dataJson.getString(ServiceKeys.HomeDeliverKeys.PLAY_TASK));
        entity.setFaultCode(dataJson.getIntValue(ServiceKeys.HomeDeliverKeys.FAULT_CODE));
        entity.setVolumePercentage(dataJson.getIntValue(ServiceKeys.HomeDeliverKeys.VOLUME_PERCENTAGE));
        String playTaskId = dataJson.getString(ServiceKeys.HomeDeliverKeys.PLAY_TASK);
        // A zone with no play task skips the second lookup, and its task fields stay unset.
        if (TextUtils.isEmpty(playTaskId)) {
            Logger2.info(true, TAG, new Object[]{"createZoneIdInfo playTaskId is null"});
            return entity;
        }
        return fillPlayTaskInfo(entity, playTaskId, serviceList);
    }

    private List<HomeDeliverGroupInfoEntity> createHomeDeliverInfos(List<ServiceEntity> serviceList) {
        // Clearing first drops zone ids from the previous fetch; without it, a zone once listed by
        // a play task would stay marked selected.
        selectedZoneIds.clear();
        List<HomeDeliverGroupInfoEntity> result = new ArrayList<>();
        for (ServiceEntity service : serviceList) {
            if (service == null || TextUtils.isEmpty(service.getData()) || TextUtils.isEmpty(service.getServiceId())) {
                Logger2.info(true, TAG, new Object[]{"createHomeDeliverInfoList service is invalid"});
                continue;
            }
            JSONObject dataJson = JsonUtil2.parseJsonObject(service.getData());
            if (dataJson == null) {
                Logger2.info(true, TAG, new Object[]{"createHomeDeliverInfoList dataJson is null"});
                continue;
            }
            // Only ids of "zone" plus one or two digits become entities; play-task records are
            // read only through fillPlayTaskInfo. For example "zone3" and "zone12" match, while
            // "zone123" and "playTask1" do not.
            if (service.getServiceId().matches(ServiceKeys.HomeDeliverKeys.ZONE_ID_PATTERN)) {
                result.add(createZoneInfo(service.getServiceId(), dataJson, serviceList));
            }
        }

        // Update selected state
        for (HomeDeliverGroupInfoEntity info : result) {
            // Compares the zone's service id, such as "zone2", not its zoneId field, against the
            // collected zone lists.
            String zoneId = info.getSid();
            if (selectedZoneIds.contains(zoneId)) {
                info.setState(SELECTED_STATE);
            }
        }
        return result;
    }

    private void requestHomeDeliverGroup(int type,
                                         List<String> serviceIds,
                                         String deviceId,
                                         DataCallback<List<HomeDeliverGroupInfoEntity>> callback,
                                         IVelriTraOpenService service) throws RemoteException {
        // The reply arrives on the callback rather than as a return value; a RemoteException from
        // the call itself propagates out to RemoteCaller.
        service.sendCommandList(type, serviceIds, deviceId, null, new RemoteResultCallback() {
            @Override
            public void onResult(String productId, int errorCode, String errorMsg, String profileSimpleDataStr) {
                Logger2.info(true, TAG, new Object[]{"getHomeDeliverGroup getProfileData result:", errorCode});
                if (callback == null) {
                    Logger2.info(true, TAG, new Object[]{"getHomeDeliverGroup callback is null"});
                    return;
                }
                // Any nonzero code is passed on with the remote message. Success also needs a
                // non-empty, parsable list; otherwise -1 is reported.
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                List<ServiceEntity> serviceList = JsonUtil2.parseList(profileSimpleDataStr, ServiceEntity.class);
                if (serviceList == null || serviceList.isEmpty()) {
                    Logger2.info(true, TAG, new Object[]{"getHomeDeliverGroup serviceList is null"});
                    callback.onFailure(-1, "serviceList is null");
                    return;
                }
                Logger2.info(true, TAG, new Object[]{"getHomeDeliverGroup profile size:", serviceList.size()});
                List<HomeDeliverGroupInfoEntity> homeDeliverGroupInfoEntity = createHomeDeliverInfos(serviceList);
                Logger2.info(true, TAG, new Object[]{
                        "getHomeDeliverGroup homeDeliverGroupInfoEntity: ",
                        homeDeliverGroupInfoEntity.size()
                });
                callback.onSuccess(homeDeliverGroupInfoEntity);
            }
        });
    }

    private void fetchHomeDeliverInfo(String deviceId, int type,
                                      DataCallback<List<HomeDeliverGroupInfoEntity>> callback) {
        // The type is forwarded unchanged to sendCommandList, together with this empty service id
        // list.
        List<String> serviceIds = ListUtils.newList();
        RemoteCaller.callVoid(
                service -> requestHomeDeliverGroup(type, serviceIds, deviceId, callback, service));
    }

    // Get HomeDeliver groups
    public void getHomeDeliverInfo(String deviceId,
                                   DataCallback<List<HomeDeliverGroupInfoEntity>> callback) {
        Logger2.info(true, TAG, new Object[]{"getHomeDeliverInfo"});
        fetchHomeDeliverInfo(deviceId, 1, callback);
    }

    // Register HomeDeliver event
    public void registerHomeDeliverInfo(String deviceId,
                                        DataCallback<List<ServiceEntity>> callback) {
        Logger2.info(true, TAG, new Object[]{"registerHomeDeliverInfo"});
        // Delivers raw zone and play-task ServiceEntity records on each change, unlike
        // getHomeDeliverInfo, which returns parsed group entities.
        subscribeProfileData(deviceId, callback);
    }

    // Unregister HomeDeliver event
    public void unregisterHomeDeliverInfo() {
        Logger2.info(true, TAG, new Object[]{"unregisterHomeDeliverInfo"});
        // Detaches only the current deviceListener; a later register builds a new one.
        RemoteCaller.callVoid(service -> unsubscribeEvent(service));
    }

    // Send the zone list of a play task
    public void sendHomeDeliverInfo(String deviceId, String playTaskId, List<String> zoneList,
                                    DataCallback<String> callback) {
        // zoneList must be non-null, since toString is called on it before anything else.
        Logger2.info(true, TAG, new Object[]{"sendHomeDeliverInfo zoneList = ", zoneList.toString()});
        Map<String, String> valueMap = new HashMap<>();
        // The list is encoded to a JSON array string and then nested as a string value, so the
        // zoneList field holds serialized JSON text. This is the same shape that fillPlayTaskInfo
        // reads back with getString and parseList.
        valueMap.put(ServiceKeys.HomeDeliverKeys.ZONE_LIST, JsonUtil2.toJson(zoneList));
        String valueJson = JsonUtil2.toJson(valueMap);
        Bundle extraParam = new Bundle();
        // Uses the same mode value as setHomeDeliverVolume.
        extraParam.putInt(ServiceKeys.PlayDataKeys.MODE,0);
        RemoteCaller.callVoid(
                service -> sendHomeDeliverInfoRequest(deviceId, playTaskId, valueJson, extraParam, callback, service));
    }

    public HomeDeliverGroupManager() {
        // Must exist before any fetch, because createHomeDeliverInfos clears it unconditionally.
        selectedZoneIds = new HashSet<>();
    }

    public static HomeDeliverGroupManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HomeDeliverGroupManager();
                }
            }
        }
        return instance;
    }

    private void bindDeviceListener(IVelriTraOpenService service) throws RemoteException {
        // The caller must have assigned deviceListener first; its device map is serialized to JSON
        // as the first subscribe argument.
        Map<String, List<String>> deviceMap = deviceListener.getDeviceMap();
        service.subscribe(JsonUtil2.toJson(deviceMap), null, deviceListener);
    }

    private void subscribeProfileData(String deviceId,
                                      DataCallback<List<ServiceEntity>> callback) {
        // A new builder and listener are built on each call, so only the most recent callback
        // receives changes.
        DeviceListener.Builder builder = new DeviceListener.Builder();
        ProfileDataListener profileDataListener = new ProfileDataListener() {
            @Override
            public void onProfileDataChange(List<ProfileDataChangeEntity> profileList) {
            }

            @Override
            public void onProfileDataChange(ProfileDataChangeEntity profileChange) {
                Logger2.info(true, TAG, new Object[]{"profileDataListener!"});
                if (profileChange == null) {
                    Logger2.info(true, TAG, new Object[]{"onProfileDataChange ProfileDataChangeEntity is null"});
                    callback.onFailure(-1, "ProfileDataChangeEntity is null");
                    return;
                }
                List<ServiceEntity> serviceList = profileChange.getServices();
                if (serviceList == null || serviceList.isEmpty()) {
                    Logger2.info(true, TAG, new Object[]{"onProfileDataChange serviceList is null"});
                    callback.onFailure(-1, "serviceList is null");
                    return;
                }

                // Keeps only records whose id matches the zone or play-task pattern. For example
                // "zone4" and "playTask1" are kept and other services are dropped. A change in
                // which every record is filtered out still calls onSuccess with an empty list.
                List<ServiceEntity> result = new ArrayList<>();
                for (ServiceEntity service : serviceList) {
                    if (service == null) {
                        Logger2.info(true, TAG, new Object[]{"onProfileDataChange service is invalid"});
                        continue;
                    }
                    String serviceId = service.getServiceId();
                    if (TextUtils.isEmpty(serviceId)) {
                        Logger2.info(true, TAG, new Object[]{"onProfileDataChange serviceId is null"});
                        continue;
                    }
                    boolean isMatch = serviceId.matches(ServiceKeys.HomeDeliverKeys.ZONE_ID_PATTERN)
                            || serviceId.matches(ServiceKeys.HomeDeliverKeys.PLAY_TASK_PATTERN);
                    if (isMatch) {
                        Logger2.info(true, TAG, new Object[]{"onProfileDataChange serviceId = ", serviceId});
                    } else {
                        continue;
                    }
                    result.add(service);
                }
                callback.onSuccess(result);
            }
        };
        builder.addProfileDataListener(deviceId, profileDataListener);
        // The old listener is captured before the field is reassigned, so the remote lambda can
        // still unsubscribe it even though it runs later.
        DeviceListener previousListener = deviceListener;
        deviceListener = builder.build();
        // Within one remote call, the previous listener is unsubscribed and cleared before the new
        // one is bound.
        RemoteCaller.callVoid(remote -> {
            if (previousListener != null) {
                remote.unsubscribe(null, previousListener);
                previousListener.clear();
            }
            // bindDeviceListener reads the field when the lambda runs, so it subscribes whichever
            // listener is current at that moment.
            bindDeviceListener(remote);
        });
    }

    private void unsubscribeEvent(IVelriTraOpenService service) throws RemoteException {
        if (deviceListener != null) {
            Logger2.info(true, TAG, new Object[]{"unsubscribeEvent"});
            service.unsubscribe(null, deviceListener);
            // clear runs only after the remote unsubscribe call has returned without throwing.
            deviceListener.clear();
        }
    }

    private void sendHomeDeliverInfoRequest(String deviceId, String playTaskId,
                                            String valueJson, Bundle extraParam,
                                            DataCallback<String> callback,
                                            IVelriTraOpenService service) throws RemoteException {
        // The play task id is the control target. Code 0 is reported as the fixed string
        // "success", and the returned data is not used.
        service.control(deviceId, playTaskId, valueJson, extraParam, new RemoteResultCallback() {
            @Override
            public void onResult(String deviceId, int errorCode, String errorMsg, String data) {
                if (callback == null) {
                    Logger2.info(true, TAG, new Object[]{"sendHomeDeliverInfo callback is null"});
                    return;
                }
                Logger2.info(true, TAG, new Object[]{"sendHomeDeliverInfo errorCode：", errorCode});
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                callback.onSuccess("success");
            }
        });
    }

    // Set HomeDeliver volume
    public void setHomeDeliverVolume(String deviceId, String sid,
                                     String zoneId, int volume, DataCallback<String> callback) {
        Logger2.info(true, TAG, new Object[]{"setHomeDeliverVolume playTaskId = ", sid, ", zoneId = ", zoneId});
        // sid takes priority, and zoneId is the target only when sid is null. For example, sid
        // "playTask1" with zoneId "zone2" targets playTask1, and an empty but non-null sid is
        // still used.
        String keyValue = sid == null ? zoneId : sid;
        Map<String, Object> valueMap = new HashMap<>();
        // The volume is stored as a number, so the payload looks like {"volume":30}.
        valueMap.put(ServiceKeys.HomeDeliverKeys.VOLUME, volume);
        String valueJson = JsonUtil2.toJson(valueMap);
        Bundle extraParam = new Bundle();
        extraParam.putInt(ServiceKeys.PlayDataKeys.MODE,0);
        Logger2.info(true, TAG, new Object[]{"setHomeDeliverVolume keyValue = ", valueJson});
        RemoteCaller.callVoid(
                service -> sendVolumeRequest(deviceId, keyValue, valueJson, extraParam, callback, service));
    }

    private void sendVolumeRequest(String deviceId, String keyValue,
                                   String valueJson, Bundle extraParam,
                                   DataCallback callback, IVelriTraOpenService service) throws RemoteException {
        // Same reply handling as sendHomeDeliverInfoRequest: a nonzero code is passed through, and
        // zero becomes "success".
        service.control(deviceId, keyValue, valueJson, extraParam, new RemoteResultCallback() {
            @Override
            public void onResult(String deviceId, int errorCode, String errorMsg, String data) {
                if (callback == null) {
                    Logger2.info(true, TAG, new Object[]{"setHomeDeliverVolume callback is null"});
                    return;
                }
                Logger2.info(true, TAG, new Object[]{"setHomeDeliverVolume errorCode：", errorCode});
                if (errorCode != 0) {
                    callback.onFailure(errorCode, errorMsg);
                    return;
                }
                callback.onSuccess("success");
            }
        });
    }
}
