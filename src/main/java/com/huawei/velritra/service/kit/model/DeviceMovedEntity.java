/*
 * Describes a device moving between homes and rooms as a fastjson-mapped record: the device id,
 * the home and room it left, the home and room it moved to, and the new room's name. Each field is
 * bound to its JSON key by @JSONField on the field and on both accessors.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceMovedEntity {
    @JSONField(name = "deviceId")
    public String mDeviceId;
    /**
     * All ids here are strings, so they compare with equals, unlike the long roomId in
     * DeviceAlarmEntity.
     */
    @JSONField(name = "fromHomeId")
    public String mFromHomeId;
    @JSONField(name = "fromRoomId")
    public String mFromRoomId;
    @JSONField(name = "toHomeId")
    public String mToHomeId;
    @JSONField(name = "toRoomId")
    public String mToRoomId;
    /**
     * Only the destination room carries a name; there is no matching name field for the source
     * room.
     */
    @JSONField(name = "toRoomName")
    public String mToRoomName;

    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "fromHomeId")
    public String getFromHomeId() {
        return mFromHomeId;
    }

    @JSONField(name = "fromRoomId")
    public String getFromRoomId() {
        return mFromRoomId;
    }

    @JSONField(name = "toHomeId")
    public String getToHomeId() {
        return mToHomeId;
    }

    @JSONField(name = "toRoomId")
    public String getToRoomId() {
        return mToRoomId;
    }

    @JSONField(name = "toRoomName")
    public String getToRoomName() {
        return mToRoomName;
    }

    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "fromHomeId")
    public void setFromHomeId(String fromHomeId) {
        mFromHomeId = fromHomeId;
    }

    @JSONField(name = "fromRoomId")
    public void setFromRoomId(String fromRoomId) {
        mFromRoomId = fromRoomId;
    }

    @JSONField(name = "toHomeId")
    public void setToHomeId(String toHomeId) {
        mToHomeId = toHomeId;
    }

    @JSONField(name = "toRoomId")
    public void setToRoomId(String toRoomId) {
        mToRoomId = toRoomId;
    }

    @JSONField(name = "toRoomName")
    public void setToRoomName(String toRoomName) {
        mToRoomName = toRoomName;
    }
}
