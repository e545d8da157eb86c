/*
 * Routes incoming MQTT events, each a label plus a JSON message, to the matching sub-listener of a
 * DeviceListener. dispatchEvent switches on the label for device, room and home events and passes
 * any other label to dispatchSkillEvent, which handles batch, moved-device and skill events and
 * drops everything else. Most handlers parse the message with JsonUtil2, then call the
 * sub-listener only when the parsed value, the DeviceListener and that sub-listener are all
 * non-null. A null parse result or a missing listener therefore ends the event without any
 * callback. The class keeps no state and every method is static.
 */
package app.remote.dispatch;

import android.text.TextUtils;

import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.callback.UserHomeChangeListener;
import com.huawei.velritra.service.kit.model.AttachInfo;
import com.huawei.velritra.service.kit.model.DeviceMovedEntity;
import com.huawei.velritra.service.kit.model.DeviceStatusEntity;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.velritra.service.kit.model.MultiHomeChangeInfo;
import com.huawei.velritra.service.kit.model.ProfileDataChangeEntity;
import com.huawei.velritra.service.kit.model.RoomInfo;
import com.huawei.velritra.service.kit.model.RoomMemberInfo;
import com.huawei.velritra.service.kit.model.RoomMqttEntity;
import com.huawei.velritra.service.kit.model.ServiceDataEntity;
import com.huawei.velritra.service.kit.skill.HomeSkill;
import com.huawei.velritra.service.kit.skill.HomeSkillInfo;

import java.util.List;

/**
 * 设备事件分发处理器
 */
public class DeviceEventDispatcher {
    public static final String TAG = "IIT";
    /**
     * TYPE_KEY and DATA_KEY name the two top-level JSON fields read by dispatchSkillProfileChange.
     */
    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";

    /**
     * MQTT 路由分发
     *
     * @param eventLabel 事件标签
     * @param eventMessage 事件消息（JSON 格式）
     * @param deviceListener 设备事件监听器
     */
    public static void dispatchEvent(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        // An empty label or message stops the event here, so even homeDataChange, whose handler
        // ignores the message, still needs a non-empty one.
        if (TextUtils.isEmpty(eventLabel) || TextUtils.isEmpty(eventMessage)) {
            return;
        }
        if (deviceListener == null) {
            return;
        }
        // String switch compares with equals; a null label would throw, which the guard above
        // rules out.
        switch (eventLabel) {
            case "deviceStatus":
                dispatchDeviceStatus(eventMessage, deviceListener);
                break;
            case "deviceDataChanged":
                dispatchProfileDataChange(eventMessage, deviceListener);
                break;
            case "deviceAdded":
            // Both labels carry a single device and share the single-device add path.
            case "bindDevice":
                dispatchDeviceAdd(eventMessage, deviceListener);
                break;
            case "deviceDeleted":
                dispatchDeviceDelete(eventMessage, deviceListener);
                break;
            case "attachStateChange":
                dispatchDeviceAttach(eventMessage, deviceListener);
                break;
            case "deviceInfoSync":
                dispatchDeviceNameUpdate(eventMessage, deviceListener);
                break;
            case "quickMenuDataChange":
                dispatchQuickMenuChange(eventMessage, deviceListener);
                break;
            case "homeDataChange":
                // Only the signal is forwarded; the message body is not passed on.
                dispatchHomeDataChange(deviceListener);
                break;
            case "roomAdded":
            case "roomNameUpdated":
            case "roomDeleted":
                // The label is passed through because dispatchRoomChange switches on it again to
                // choose add, delete or rename.
                dispatchRoomChange(eventLabel, eventMessage, deviceListener);
                break;
            case "multiHome_mergeHome":
            case "multiHome_unMergeHome":
                dispatchMultiHomeChange(eventLabel, eventMessage, deviceListener);
                break;
            case "deviceNameUpdated":
                dispatchRoomNameUpdate(eventMessage, deviceListener);
                break;
            default:
                // Any unmatched label is tried as a skill or batch event before being dropped.
                dispatchSkillEvent(eventLabel, eventMessage, deviceListener);
                break;
        }
    }

    /**
     * Parses one WeldeFenDevice and reports it to the device-info listener under the tag
     * "deviceStatus".
     */
    public static void dispatchDeviceStatus(String message, DeviceListener deviceListener) {
        WeldeFenDevice weldeFenDevice = JsonUtil2.parseObject(message, WeldeFenDevice.class);
        if (null != weldeFenDevice && null != deviceListener) {
            if (null != deviceListener.getDeviceInfoListener()) {
                deviceListener.getDeviceInfoListener()
                        .onDeviceInfoChange("deviceStatus", weldeFenDevice);
            }
        }
    }

    /**
     * Parses a list of status entries; an empty list is still forwarded, since only null is
     * rejected.
     */
    public static void dispatchDeviceStatusBatch(String message, DeviceListener deviceListener) {
        List<DeviceStatusEntity> info = JsonUtil2.parseList(message, DeviceStatusEntity.class);
        if (info != null && deviceListener != null) {
            if (null != deviceListener.getDeviceInfoListener()) {
                try {
                    deviceListener.getDeviceInfoListener().onDeviceStatusChange(info);
                } catch (AbstractMethodError e) {
                    Logger2.warn(true, TAG, "batch device status change not found");
                }
            }
        }
    }

    /**
     * Takes no message and just notifies the home-data listener that something changed.
     */
    public static void dispatchHomeDataChange(DeviceListener deviceListener) {
        if (null != deviceListener) {
            if (null != deviceListener.getDeviceHomeDataChangeListener()) {
                deviceListener.getDeviceHomeDataChangeListener().onDeviceHomeDataChange();
            }
        }
    }

    /**
     * Single-device add, using the same add listener as the batch overload in
     * dispatchDeviceBatchAdd.
     */
    public static void dispatchDeviceAdd(String message, DeviceListener deviceListener) {
        WeldeFenDevice device = JsonUtil2.parseObject(message, WeldeFenDevice.class);
        if (null != device && null != deviceListener) {
            if (null != deviceListener.getDeviceAddListener()) {
                deviceListener.getDeviceAddListener().onDeviceAdd(device);
            }
        }
    }

    /**
     * Batch add: a JSON array of devices goes to the list overload of onDeviceAdd, and an empty
     * list is still forwarded.
     */
    public static void dispatchDeviceBatchAdd(String message, DeviceListener deviceListener) {
        List<WeldeFenDevice> info = JsonUtil2.parseList(message, WeldeFenDevice.class);
        if (info != null && deviceListener != null) {
            if (null != deviceListener.getDeviceAddListener()) {
                try {
                    deviceListener.getDeviceAddListener().onDeviceAdd(info);
                } catch (AbstractMethodError e) {
                    Logger2.warn(true, TAG, "batch device add not found");
                }
            }
        }
    }

    /**
     * Batch profile-data change; the parsed list goes to the list overload of onProfileDataChange.
     */
    public static void dispatchProfileDataBatch(String message, DeviceListener deviceListener) {
        List<ProfileDataChangeEntity> info = JsonUtil2.parseList(message, ProfileDataChangeEntity.class);
        if (info != null && deviceListener != null) {
            if (null != deviceListener.getProfileDataListener()) {
                try {
                    deviceListener.getProfileDataListener().onProfileDataChange(info);
                } catch (AbstractMethodError e) {
                    Logger2.warn(true, TAG, "batch device data change not found");
                }
            }
        }
    }

    /**
     * Single profile-data change, parsed as one ProfileDataChangeEntity.
     */
    public static void dispatchProfileDataChange(String message, DeviceListener deviceListener) {
        ProfileDataChangeEntity entity = JsonUtil2.parseObject(message, ProfileDataChangeEntity.class);
        if (null != entity && null != deviceListener) {
            if (null != deviceListener.getProfileDataListener()) {
                deviceListener.getProfileDataListener().onProfileDataChange(entity);
            }
        }
    }

    /**
     * No JSON parsing: the raw message is handed on as sn, so a message "ABC" becomes
     * onDeviceDelete("ABC").
     */
    public static void dispatchDeviceDelete(String sn, DeviceListener deviceListener) {
        if (!TextUtils.isEmpty(sn) && null != deviceListener) {
            if (null != deviceListener.getDeviceDeleteListener()) {
                deviceListener.getDeviceDeleteListener().onDeviceDelete(sn);
            }
        }
    }

    public static void dispatchDeviceAttach(String message, DeviceListener deviceListener) {
        List<AttachInfo> info = JsonUtil2.parseList(message, AttachInfo.class);
        // Unlike the batch handlers, a null or empty attach list is dropped before any listener
        // lookup.
        if (info == null || info.isEmpty()) {
            return;
        }
        if (null != deviceListener) {
            if (null != deviceListener.getDeviceAttachListener()) {
                deviceListener.getDeviceAttachListener().onDeviceAttachChange(info);
            }
        }
    }

    /**
     * Parses one WeldeFenDevice and reports it to the device-info listener under the tag
     * "quickMenuDataChange".
     */
    public static void dispatchQuickMenuChange(String message, DeviceListener deviceListener) {
        WeldeFenDevice weldeFenDevice = JsonUtil2.parseObject(message, WeldeFenDevice.class);
        if (null != weldeFenDevice && null != deviceListener) {
            if (null != deviceListener.getDeviceInfoListener()) {
                deviceListener.getDeviceInfoListener()
                        .onDeviceInfoChange("quickMenuDataChange", weldeFenDevice);
            }
        }
    }

    /**
     * Reached for the "deviceInfoSync" label; the device is forwarded under the tag
     * "deviceNameUpdated".
     */
    public static void dispatchDeviceNameUpdate(String message, DeviceListener deviceListener) {
        WeldeFenDevice weldeFenDevice = JsonUtil2.parseObject(message, WeldeFenDevice.class);
        if (null != weldeFenDevice && null != deviceListener) {
            if (null != deviceListener.getDeviceInfoListener()) {
                deviceListener.getDeviceInfoListener()
                        .onDeviceInfoChange("deviceNameUpdated", weldeFenDevice);
            }
        }
    }

    /**
     * Reached for the "deviceNameUpdated" label; the device is forwarded under the tag
     * "roomNameUpdated".
     */
    public static void dispatchRoomNameUpdate(String message, DeviceListener deviceListener) {
        WeldeFenDevice weldeFenDevice = JsonUtil2.parseObject(message, WeldeFenDevice.class);
        if (null != weldeFenDevice && null != deviceListener) {
            if (null != deviceListener.getDeviceInfoListener()) {
                deviceListener.getDeviceInfoListener()
                        .onDeviceInfoChange("roomNameUpdated", weldeFenDevice);
            }
        }
    }

    /**
     * Second-level router. It repeats the entry guards because, being public, it can also be
     * called directly.
     */
    public static void dispatchSkillEvent(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        if (TextUtils.isEmpty(eventLabel) || TextUtils.isEmpty(eventMessage)) {
            return;
        }
        if (deviceListener == null) {
            return;
        }
        switch (eventLabel) {
            case "deviceServiceProfileChange":
                dispatchSkillProfileChange(eventLabel, eventMessage, deviceListener);
                break;
            case "batchDeviceDataChanged":
                dispatchProfileDataBatch(eventMessage, deviceListener);
                break;
            case "batchDeviceStatus":
                dispatchDeviceStatusBatch(eventMessage, deviceListener);
                break;
            case "batchBindDevice":
                dispatchDeviceBatchAdd(eventMessage, deviceListener);
                break;
            case "deviceMovedApp":
                dispatchDeviceMoved(eventLabel, eventMessage, deviceListener);
                break;
            case "skillService_add":
                dispatchSkillAdd(eventLabel, eventMessage, deviceListener);
                break;
            case "skillService_delete":
                dispatchSkillDelete(eventLabel, eventMessage, deviceListener);
                break;
            case "skillService_profileUpdated":
                dispatchSkillProfileUpdate(eventMessage, deviceListener);
                break;
            case "skillService_profileDeleted":
                dispatchSkillProfileDelete(eventMessage, deviceListener);
                break;
            case "skillService_addDevice":
                dispatchSkillDeviceAdd(eventLabel, eventMessage, deviceListener);
                break;
            case "skillService_deleteDevice":
                dispatchSkillDeviceDelete(eventLabel, eventMessage, deviceListener);
                break;
            // Labels unknown to both switches end here with no callback and no log.
            default:
                break;
        }
    }

    /**
     * Forwards the whole parsed HomeSkill to onHomeSkillAdd.
     */
    public static void dispatchSkillAdd(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(eventMessage, HomeSkill.class);
        if (null != homeSkill && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener().onHomeSkillAdd(homeSkill);
            }
        }
    }

    /**
     * Parses a full HomeSkill but forwards only its home id and skill id to onHomeSkillDelete.
     */
    public static void dispatchSkillDelete(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(eventMessage, HomeSkill.class);
        if (null != homeSkill && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener()
                        .onHomeSkillDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId());
            }
        }
    }

    /**
     * Forwards home id, skill id and the skill's data to onHomeSkillDataChange.
     */
    public static void dispatchSkillDataChange(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(eventMessage, HomeSkill.class);
        if (null != homeSkill && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener()
                        .onHomeSkillDataChange(homeSkill.getHomeId(),
                                homeSkill.getHomeSkillId(), homeSkill.getSkillData());
            }
        }
    }

    /**
     * Parses the message as a HomeSkillInfo.SkillProfile and passes it to
     * onHomeSkillProfileUpdate.
     */
    public static void dispatchSkillProfileUpdate(String message, DeviceListener deviceListener) {
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(message, HomeSkillInfo.SkillProfile.class);
        if (null != skillProfile && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener().onHomeSkillProfileUpdate(skillProfile);
            }
        }
    }

    /**
     * Same parsing as the profile update, but calls onHomeSkillProfileDelete.
     */
    public static void dispatchSkillProfileDelete(String message, DeviceListener deviceListener) {
        HomeSkillInfo.SkillProfile skillProfile = JsonUtil2.parseObject(message, HomeSkillInfo.SkillProfile.class);
        if (null != skillProfile && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener().onHomeSkillProfileDelete(skillProfile);
            }
        }
    }

    /**
     * Expects an envelope such as {"type":"k","data":{...}}: "type" becomes the key and "data"
     * becomes a ServiceDataEntity, so this example yields onProfileChange("k", entity).
     */
    public static void dispatchSkillProfileChange(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        String key = JsonUtil2.getJsonString(eventMessage, TYPE_KEY);
        Object o = JsonUtil2.getObject(eventMessage, DATA_KEY);
        // A missing or empty type, or a missing data field, drops the event before any entity
        // parsing.
        if (!TextUtils.isEmpty(key) && null != o) {
            // The data field comes back as a generic object, so it is serialized to JSON again and
            // parsed into the target type.
            ServiceDataEntity serviceDataEntity = JsonUtil2.parseObject(JsonUtil2.toJson(o),
                    ServiceDataEntity.class);
            if (null != serviceDataEntity && null != deviceListener) {
                if (null != deviceListener.getHomeSkillListener()) {
                    deviceListener.getHomeSkillListener().onProfileChange(key, serviceDataEntity);
                }
            }
        }
    }

    /**
     * Forwards home id, skill id and the skill's device list to onHomeSkillDeviceAdd.
     */
    public static void dispatchSkillDeviceAdd(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(eventMessage, HomeSkill.class);
        if (null != homeSkill && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener()
                        .onHomeSkillDeviceAdd(homeSkill.getHomeId(), homeSkill.getHomeSkillId(),
                                homeSkill.getDevices());
            }
        }
    }

    /**
     * Same fields as the skill device add, delivered to onHomeSkillDeviceDelete.
     */
    public static void dispatchSkillDeviceDelete(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        HomeSkill homeSkill = JsonUtil2.parseObject(eventMessage, HomeSkill.class);
        if (null != homeSkill && null != deviceListener) {
            if (null != deviceListener.getHomeSkillListener()) {
                deviceListener.getHomeSkillListener()
                        .onHomeSkillDeviceDelete(homeSkill.getHomeId(), homeSkill.getHomeSkillId(),
                                homeSkill.getDevices());
            }
        }
    }

    public static void dispatchRoomChange(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        // The room listener is checked first so the message is not parsed when no one would
        // receive it.
        if (null == deviceListener || null == deviceListener.getRoomInfoListener()) {
            return;
        }
        RoomMqttEntity roomMqttEntity = JsonUtil2.parseObject(eventMessage, RoomMqttEntity.class);
        if (null == roomMqttEntity) {
            Logger2.warn(true, TAG, "dealRoomNameChange entity is null");
            return;
        }
        List<RoomMemberInfo> roomMemberInfoList = roomMqttEntity.getRoomMemberInfo();
        // A null or empty member list is logged and dropped before the first member is read.
        if (null == roomMemberInfoList || roomMqttEntity.getRoomMemberInfo().isEmpty()) {
            Logger2.warn(true, TAG, "dealRoomNameChange roomMemberInfoList is null");
            return;
        }
        // Only the first member is used; for a message with two rooms, only the first room is
        // reported.
        RoomMemberInfo roomMemberInfo = ListUtils.getFirst(roomMemberInfoList);
        if (null == roomMemberInfo) {
            Logger2.warn(true, TAG, "dealRoomNameChange roomMemberInfo is null");
            return;
        }
        switch (eventLabel) {
            case "roomAdded": {
                RoomInfo roomInfo = null;
                try {
                    // RoomInfo is created before the id is parsed. A roomId of "12" gives id 12L,
                    // but a non-numeric id such as "abc" throws after creation, leaving a RoomInfo
                    // whose id, name and description were never set.
                    roomInfo = new RoomInfo();
                    roomInfo.setId(Long.valueOf(roomMemberInfo.getRoomId()));
                    roomInfo.setName(roomMemberInfo.getName());
                    roomInfo.setDescription(roomMemberInfo.getDescription());
                } catch (NumberFormatException e) {
                    Logger2.error(true, TAG, " dealRoomAdd NumberFormatException ");
                }
                // Runs after the try block, so onRoomAdd is called even when the id could not be
                // parsed.
                deviceListener.getRoomInfoListener().onRoomAdd(roomMqttEntity.getHomeId(), roomInfo);
                break;
            }
            case "roomDeleted":
                // Delete passes the room id as the original string, without the numeric conversion
                // used by roomAdded.
                deviceListener.getRoomInfoListener().onRoomDelete(roomMqttEntity.getHomeId(),
                        roomMemberInfo.getRoomId());
                break;
            case "roomNameUpdated":
                // Rename passes the home id, the room id string and the new name from the first
                // member.
                deviceListener.getRoomInfoListener().onRoomNameChange(roomMqttEntity.getHomeId(),
                        roomMemberInfo.getRoomId(), roomMemberInfo.getName());
                break;
            // The default branch is not reached from dispatchEvent, which routes only the three
            // room labels here.
            default:
                break;
        }
    }

    public static void dispatchMultiHomeChange(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        if (TextUtils.isEmpty(eventLabel) || TextUtils.isEmpty(eventMessage) || deviceListener == null) {
            return;
        }

        // The user-home listener is checked before parsing so nothing is parsed without a
        // receiver.
        UserHomeChangeListener userHomeChangeListener = deviceListener.getUserHomeChangeListener();
        if (userHomeChangeListener == null) {
            return;
        }

        MultiHomeChangeInfo multiHomeChangeInfo = JsonUtil2.parseObject(eventMessage, MultiHomeChangeInfo.class);
        if (multiHomeChangeInfo == null) {
            return;
        }

        switch (eventLabel) {
            case "multiHome_mergeHome":
                // On a merge, the member home id comes first and the owner home id second.
                userHomeChangeListener.onHomeMerged(multiHomeChangeInfo.getMemberHomeId(),
                        multiHomeChangeInfo.getOwnerHomeId());
                break;
            case "multiHome_unMergeHome":
                // Disbanding uses the same argument order as merging: member home id, then owner
                // home id.
                userHomeChangeListener.onHomesDisband(multiHomeChangeInfo.getMemberHomeId(),
                        multiHomeChangeInfo.getOwnerHomeId());
                break;
            default:
                break;
        }
    }

    /**
     * Parses a list of DeviceMovedEntity; a null or empty list is dropped.
     */
    public static void dispatchDeviceMoved(String eventLabel, String eventMessage, DeviceListener deviceListener) {
        List<DeviceMovedEntity> info = JsonUtil2.parseList(eventMessage, DeviceMovedEntity.class);
        if (info == null || info.isEmpty()) {
            return;
        }
        if (null != deviceListener) {
            if (null != deviceListener.getDeviceMovedListener()) {
                deviceListener.getDeviceMovedListener().onDeviceMoved(info);
            }
        }
    }
}
