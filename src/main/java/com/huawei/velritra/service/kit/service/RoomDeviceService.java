/*
 * Groups device services by room, as a room name plus the DeviceService objects in it, mapped by
 * fastjson under roomName and skillServices. Because the list holds DeviceService, parsing a room
 * also fills each service's inherited DeviceServiceInfo fields.
 */
package com.huawei.velritra.service.kit.service;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 房间设备服务.
 */
public class RoomDeviceService {

    /**
     * 房间名称.
     */
    @JSONField(name = "roomName")
    public String mRoomName;

    /**
     * 该房间下的设备服务列表.
     */
    @JSONField(name = "skillServices")
    public List<DeviceService> mSkillServices;

    @JSONField(name = "roomName")
    public String getRoomName() {
        return mRoomName;
    }

    @JSONField(name = "roomName")
    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

    @JSONField(name = "skillServices")
    public List<DeviceService> getSkillServices() {
        return mSkillServices;
    }

    @JSONField(name = "skillServices")
    public void setSkillServices(List<DeviceService> skillServices) {
        this.mSkillServices = skillServices;
    }
}
