/*
 * Maps a message about one device to and from JSON through fastjson. devId and devName name the
 * device, roomId and roomName give its room, and data carries a free-form JSONObject. Getters
 * return the stored references directly, so changes a caller makes to the returned JSONObject show
 * up in this entity.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.JSONObject;

/**
 * Device data message with its room placement; the payload is a fastjson JSONObject.
 */
public class ServiceDataEntity {
    /**
     * Kept as a JSONObject, so every key in the payload is retained; readers must look up and
     * convert each value themselves.
     */
    @JSONField(name = "data")
    public JSONObject mData;

    @JSONField(name = "devId")
    public String mDeviceId;

    @JSONField(name = "devName")
    public String mDeviceName;

    /**
     * roomId is a String here, while RoomInfo binds the same key to a Long.
     */
    @JSONField(name = "roomId")
    public String mRoomId;

    @JSONField(name = "roomName")
    public String mRoomName;

    @JSONField(name = "data")
    public JSONObject getData() {
        return mData;
    }

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devName")
    public String getDeviceName() {
        return mDeviceName;
    }

    @JSONField(name = "roomId")
    public String getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "roomName")
    public String getRoomName() {
        return mRoomName;
    }

    @JSONField(name = "data")
    public void setData(JSONObject data) {
        this.mData = data;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "devName")
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    @JSONField(name = "roomId")
    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    @JSONField(name = "roomName")
    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

}
