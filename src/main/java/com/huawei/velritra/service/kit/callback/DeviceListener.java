/*
 * Gathers an app's device and home event callbacks and receives remote events for them. A caller
 * fills a Builder, where each add method stores one listener and puts its event-type key into a
 * map. That key holds device ids for profile data and device info, and an empty list for the other
 * types. build creates the DeviceListener with those listeners and the builder's own map. Incoming
 * events reach onEvent, which passes the id, the arguments and this object to
 * DeviceEventDispatcher. clear drops the map and some of the listeners.
 */
package com.huawei.velritra.service.kit.callback;

import app.remote.dispatch.DeviceEventDispatcher;
import app.remote.dispatch.ListUtils;
import velritra.openservice.aidl.EventListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListener extends EventListener2.EventListenerStub {
    /**
     * Event-type strings used as keys of mDeviceMap. profileData and deviceInfo map to the
     * caller's device ids; the keys written by the other add methods map to ListUtils.emptyList().
     */
    public static final String PROFILE_DATA_TYPE = "profileData";
    public static final String DEVICE_INFO_TYPE = "deviceInfo";
    public static final String DEVICE_ADD_TYPE = "deviceAdd";
    public static final String DEVICE_DELETE_TYPE = "deviceDelete";
    public static final String USER_HOME_CHANGE = "userHomeChange";
    public static final String DEVICE_ATTACH_TYPE = "deviceAttach";
    public static final String ROOM_INFO_TYPE = "roomInfo";
    public static final String HOME_SKILL_CHANGED = "homeSkillChanged";
    public static final String DEVICE_MOVED_TYPE = "deviceMovedApp";
    public static final String HOME_DATA_CHANGE = "homeDataChange";
    public static final String DEVICE_SERVICE_TYPE = "deviceService";

    /**
     * 设备变化监听器
     */
    public DeviceInfoListener mDeviceInfoListener;
    /**
     * 档位数据变化的监听器 单个设备
     */
    public ProfileDataListener mProfileDataListener;

    /**
     * 设备删除监听器
     */
    public DeviceDeleteListener mDeviceDeleteListener;

    /**
     * 设备添加监听器
     */
    public DeviceAddListener mDeviceAddListener;

    /**
     * Filled by addDeviceMovedListener, which also records the deviceMovedApp key.
     */
    public DeviceMovedListener mDeviceMovedListener;

    /**
     * Filled by addDeviceAttachListener, which also records the deviceAttach key.
     */
    public DeviceAttachListener mDeviceAttachListener;


    /**
     * 用户可见家庭信息一份变化监听器
     */
    public UserHomeChangeListener mUserHomeChangeListener;

    /**
     * 房间发生变化回调
     */
    public RoomInfoListener mRoomInfoListener;

    /**
     * Filled by addHomeSkillListener, which also records the homeSkillChanged key.
     */
    public HomeSkillListener mHomeSkillListener;

    /**
     * 设备家庭发生变化回调
     */
    public DeviceHomeDataChangeListener mDeviceHomeDataChangeListener;

    /**
     * Map from event-type key to device ids. It is the very HashMap the Builder filled, passed by
     * reference in build, and it becomes null after clear.
     */
    public Map<String, List<String>> mDeviceMap;

    /**
     * Copies the ten listener fields but not the map; build sets the map right after this
     * constructor returns.
     */
    private DeviceListener(Builder builder) {
        this.mProfileDataListener = builder.mProfileDataListener;
        this.mDeviceInfoListener = builder.mDeviceInfoListener;
        this.mDeviceAddListener = builder.mDeviceAddListener;
        this.mDeviceDeleteListener = builder.mDeviceDeleteListener;
        this.mDeviceAttachListener = builder.mDeviceAttachListener;
        this.mRoomInfoListener = builder.mRoomInfoListener;
        this.mHomeSkillListener = builder.mHomeSkillListener;
        this.mDeviceMovedListener = builder.mDeviceMovedListener;
        this.mDeviceHomeDataChangeListener = builder.mDeviceHomeDataChangeListener;
        this.mUserHomeChangeListener = builder.mUserHomeChangeListener;
    }

    /**
     * Empties the map before dropping it. Since build handed over the Builder's own HashMap, this
     * also empties the map the Builder still holds. Only six listeners are reset to null; the
     * room, home-skill, moved and home-data-change listeners keep their values.
     */
    public void clear() {
        if (mDeviceMap != null) {
            mDeviceMap.clear();
            mDeviceMap = null;
        }
        mProfileDataListener = null;
        mDeviceAttachListener = null;
        mDeviceDeleteListener = null;
        mDeviceInfoListener = null;
        mDeviceAddListener = null;
        mUserHomeChangeListener = null;
    }

    public DeviceAddListener getDeviceAddListener() {
        return mDeviceAddListener;
    }

    public DeviceAttachListener getDeviceAttachListener() {
        return mDeviceAttachListener;
    }

    public DeviceDeleteListener getDeviceDeleteListener() {
        return mDeviceDeleteListener;
    }

    public DeviceHomeDataChangeListener getDeviceHomeDataChangeListener() {
        return mDeviceHomeDataChangeListener;
    }

    public DeviceInfoListener getDeviceInfoListener() {
        return mDeviceInfoListener;
    }

    public Map<String, List<String>> getDeviceMap() {
        return mDeviceMap;
    }

    public DeviceMovedListener getDeviceMovedListener() {
        return mDeviceMovedListener;
    }

    public HomeSkillListener getHomeSkillListener() {
        return mHomeSkillListener;
    }

    public ProfileDataListener getProfileDataListener() {
        return mProfileDataListener;
    }

    public RoomInfoListener getRoomInfoListener() {
        return mRoomInfoListener;
    }

    public UserHomeChangeListener getUserHomeChangeListener() {
        return mUserHomeChangeListener;
    }

    /**
     * Does no filtering here; every event id and argument string goes to DeviceEventDispatcher
     * together with this object, so the dispatcher can reach the listeners set on it.
     */
    @Override
    public void onEvent(String eventId, String eventArgs) {
        DeviceEventDispatcher.dispatchEvent(eventId, eventArgs, this);
    }

    /**
     * These setters change only the listener field. They leave mDeviceMap alone, so setting a
     * listener after build records no event-type key for it.
     */
    public void setDeviceAddListener(DeviceAddListener deviceAddListener) {
        mDeviceAddListener = deviceAddListener;
    }

    public void setDeviceAttachListener(DeviceAttachListener deviceAttachListener) {
        mDeviceAttachListener = deviceAttachListener;
    }

    public void setDeviceDeleteListener(DeviceDeleteListener deviceDeleteListener) {
        mDeviceDeleteListener = deviceDeleteListener;
    }

    public void setDeviceHomeDataChangeListener(DeviceHomeDataChangeListener deviceHomeDataChangeListener) {
        mDeviceHomeDataChangeListener = deviceHomeDataChangeListener;
    }

    public void setDeviceInfoListener(DeviceInfoListener deviceInfoListener) {
        mDeviceInfoListener = deviceInfoListener;
    }

    /**
     * Stores the reference as given, with no copy; a null argument leaves the map null.
     */
    public void setDeviceMap(Map<String, List<String>> deviceMap) {
        mDeviceMap = deviceMap;
    }

    public void setDeviceMovedListener(DeviceMovedListener deviceMovedListener) {
        mDeviceMovedListener = deviceMovedListener;
    }

    public void setHomeSkillListener(HomeSkillListener homeSkillListener) {
        mHomeSkillListener = homeSkillListener;
    }

    public void setProfileDataListener(ProfileDataListener profileDataListener) {
        mProfileDataListener = profileDataListener;
    }

    public void setRoomInfoListener(RoomInfoListener roomInfoListener) {
        mRoomInfoListener = roomInfoListener;
    }

    public void setUserHomeChangeListener(UserHomeChangeListener userHomeChangeListener) {
        mUserHomeChangeListener = userHomeChangeListener;
    }

    /**
     * Each add method sets one listener and puts one key into mDeviceMap. Because HashMap.put
     * overwrites, calling the same add method twice keeps only the last listener and the last id
     * list. For example, addProfileDataListener("a", l1) followed by addProfileDataListener("b",
     * l2) leaves profileData mapped to ["b"] and l2 as the listener.
     */
    public static class Builder {
        /**
         * A new HashMap for each Builder. It is shared with the built DeviceListener rather than
         * copied, so building twice from one Builder gives two listeners that hold the same map.
         */
        public Map<String, List<String>> mDeviceMap = new HashMap<>();
        public DeviceInfoListener mDeviceInfoListener;
        public ProfileDataListener mProfileDataListener;
        public DeviceDeleteListener mDeviceDeleteListener;
        public DeviceAddListener mDeviceAddListener;
        public UserHomeChangeListener mUserHomeChangeListener;
        public RoomInfoListener mRoomInfoListener;
        public DeviceAttachListener mDeviceAttachListener;
        public HomeSkillListener mHomeSkillListener;
        public DeviceMovedListener mDeviceMovedListener;
        public DeviceHomeDataChangeListener mDeviceHomeDataChangeListener;

        /**
         * 增加单个设备的档位数据变化监听
         *
         * @param deviceId 订阅设备Id
         * @param listener 档位数据变化监听器
         * @return builder
         */
        public Builder addProfileDataListener(String deviceId, final ProfileDataListener listener) {
            // Wraps the single id in a new one-element list. For example, "d1" gives
            // {"profileData": ["d1"]}. A null id is stored as a list holding null.
            mProfileDataListener = listener;
            List<String> deviceIds = new ArrayList<>();
            deviceIds.add(deviceId);
            mDeviceMap.put(PROFILE_DATA_TYPE, deviceIds);
            return this;
        }

        /**
         * 增加档位数据变化监听
         *
         * @param deviceIds 订阅设备Id列表
         * @param listener  档位数据变化监听器
         * @return builder
         */
        public Builder addProfileDataListener(List<String> deviceIds, final ProfileDataListener listener) {
            mProfileDataListener = listener;
            // Stores the caller's list itself, so later changes to that list show up in the map. A
            // null list is stored as a null value under the key.
            mDeviceMap.put(PROFILE_DATA_TYPE, deviceIds);
            return this;
        }

        /**
         * 订阅新增设备
         *
         * @param deviceAddListener 新增设备监听器
         */
        public Builder addDeviceAddListener(final DeviceAddListener deviceAddListener) {
            mDeviceAddListener = deviceAddListener;
            // This subscription takes no device ids, so only the key with an empty list is
            // recorded.
            mDeviceMap.put(DEVICE_ADD_TYPE, ListUtils.emptyList());
            return this;
        }

        /**
         * 订阅新增附属设备
         *
         * @param deviceAttachListener 新增附属设备监听器
         * @return builder
         */
        public Builder addDeviceAttachListener(final DeviceAttachListener deviceAttachListener) {
            mDeviceAttachListener = deviceAttachListener;
            mDeviceMap.put(DEVICE_ATTACH_TYPE, ListUtils.emptyList());
            return this;
        }

        /**
         * 订阅删除设备
         *
         * @param deviceDeleteListener 删除设备监听器
         * @return builder
         */
        public Builder addDeviceDeleteListener(final DeviceDeleteListener deviceDeleteListener) {
            mDeviceDeleteListener = deviceDeleteListener;
            mDeviceMap.put(DEVICE_DELETE_TYPE, ListUtils.emptyList());
            return this;
        }

        /**
         * 增加设备家庭房间信息发生变化监听
         *
         * @param deviceHomeDataChangeListener 设备家庭房间信息变化监听器
         * @return builder
         */
        public Builder addDeviceHomeDataChangeListener(final DeviceHomeDataChangeListener deviceHomeDataChangeListener) {
            mDeviceHomeDataChangeListener = deviceHomeDataChangeListener;
            mDeviceMap.put(HOME_DATA_CHANGE, ListUtils.emptyList());
            return this;
        }

        /**
         * 设备设备状态变化监听
         *
         * @param deviceInfoListener 设备状态变化监听器
         * @return builder
         */
        public Builder addDeviceInfoListener(List<String> deviceIds, final DeviceInfoListener deviceInfoListener) {
            mDeviceInfoListener = deviceInfoListener;
            // Like the list form of addProfileDataListener, it keeps the caller's list by
            // reference under deviceInfo.
            mDeviceMap.put(DEVICE_INFO_TYPE, deviceIds);
            return this;
        }

        public Builder addDeviceMovedListener(final DeviceMovedListener deviceMovedListener) {
            mDeviceMovedListener = deviceMovedListener;
            mDeviceMap.put(DEVICE_MOVED_TYPE, ListUtils.emptyList());
            return this;
        }

        /**
         * 注册订阅消息
         *
         * @param homeSkillListener 技能变化监听器
         * @return builder
         */
        public Builder addHomeSkillListener(final HomeSkillListener homeSkillListener) {
            mHomeSkillListener = homeSkillListener;
            mDeviceMap.put(HOME_SKILL_CHANGED, ListUtils.emptyList());
            return this;
        }

        /**
         * 添加房间信息变化的回调
         */
        public Builder addRoomInfoListener(final RoomInfoListener roomInfoListener) {
            mRoomInfoListener = roomInfoListener;
            mDeviceMap.put(ROOM_INFO_TYPE, ListUtils.emptyList());
            return this;
        }

        /**
         * 用户可见家庭信息一份变化监听回调
         *
         * @param userHomeChangeListener 用户可见家庭信息一份变化监听器
         * @return builder
         */
        public Builder addUserHomesChangeListener(final UserHomeChangeListener userHomeChangeListener) {
            mUserHomeChangeListener = userHomeChangeListener;
            mDeviceMap.put(USER_HOME_CHANGE, ListUtils.emptyList());
            return this;
        }

        /**
         * The constructor copies the listener fields; setDeviceMap then attaches the Builder's map
         * without copying it.
         */
        public DeviceListener build() {
            DeviceListener deviceListener = new DeviceListener(this);
            deviceListener.setDeviceMap(mDeviceMap);
            return deviceListener;
        }
    }
}
