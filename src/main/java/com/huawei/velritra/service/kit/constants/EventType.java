package com.huawei.velritra.service.kit.constants;

/**
 * 事件类
 */
public class EventType {
    /**
     * profile文本变更事件
     */
    public static final String DEVICE_SERVICE_PROFILE_CHANGE = "deviceServiceProfileChange";

    /**
     * 家庭数据变更事件
     */
    public static final String HOME_DATA_CHANGE = "homeDataChange";

    /**
     * 多家庭合并事件
     */
    public static final String USER_HOME_MERGE = "multiHome_mergeHome";

    /**
     * 多家庭合并解散事件
     */
    public static final String USER_HOME_DISBAND = "multiHome_unMergeHome";

    /**
     * 房间名修改事件
     */
    public static final String ROOM_NAME_UPDATED = "roomNameUpdated";

    /**
     * 设备添加到家庭事件
     */
    public static final String ADD_HOME_DEVICE = "addHomeDevice";

    /**
     * 设备从家庭删除事件
     */
    public static final String DELETE_HOME_DEVICE = "deleteHomeDevice";

    /**
     * 设备名称修改事件
     */
    public static final String DEVICE_NAME_UPDATED = "deviceNameUpdated";

    /**
     * 设备添加到应用事件（设备搬迁到应用）
     */
    public static final String DEVICE_MOVED = "deviceMovedApp";

    /**
     * 设备删除事件
     */
    public static final String DEVICE_DELETED = "deviceDeleted";

    /**
     * 设备添加事件
     */
    public static final String DEVICE_ADDED = "deviceAdded";

    /**
     * 绑定设备到服务事件
     */
    public static final String BIND_DEVICE = "bindDevice";

    /**
     * 房间删除事件
     */
    public static final String ROOM_DELETED = "roomDeleted";

    /**
     * 房间添加事件
     */
    public static final String ROOM_ADDED = "roomAdded";

    /**
     * speaker设备属性同步事件
     */
    public static final String DEVICE_INFO_SYNC = "deviceInfoSync";

    /**
     * attachState变更事件
     */
    public static final String ATTACH_STATE_CHANGE = "attachStateChange";

    /**
     * 批量添加设备到家庭事件
     */
    public static final String BATCH_DEVICE_ADD = "batchBindDevice";

    /**
     * 级联设备数据变化事件
     */
    public static final String BATCH_DEVICE_DATA_CHANGE = "batchDeviceDataChanged";

    /**
     * 快捷菜单结构体变化事件
     */
    public static final String QUICK_MENU_DATA_CHANGE = "quickMenuDataChange";

    /**
     * 新增技能事件
     */
    public static final String HOME_SKILL_ADDED = "skillService_add";

    /**
     * 新增技能设备事件
     */
    public static final String HOME_SKILL_DEVICE_ADD = "skillService_addDevice";

    /**
     * 技能设备删除事件
     */
    public static final String HOME_SKILL_DEVICE_DELETE = "skillService_deleteDevice";

    /**
     * 删除技能事件
     */
    public static final String HOME_SKILL_DELETED = "skillService_delete";

    /**
     * 技能个性化数据变更事件
     */
    public static final String HOME_SKILL_PROFILE_UPDATE = "skillService_profileUpdated";

    /**
     * 技能个性化数据删除事件
     */
    public static final String HOME_SKILL_PROFILE_DELETE = "skillService_profileDeleted";

    /**
     * 批量更新设备状态事件
     */
    public static final String BATCH_DEVICE_STATUS_CHANGE = "batchDeviceStatus";

    /**
     * 设备通道状态更新事件
     */
    public static final String DEVICE_MODULE_DEVICE_STATUS_EVENT_TYPE = "deviceStatus";

    /**
     * 设备属性通道状态更新事件
     */
    public static final String DEVICE_MODULE_DEVICE_DATA_CHANGED_EVENT_TYPE = "deviceDataChanged";
}
