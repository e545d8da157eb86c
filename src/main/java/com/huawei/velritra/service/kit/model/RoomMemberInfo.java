/*
 * Lists the devices in one room as fastjson maps it: the room's id, name and description, plus a
 * list of Members, each holding a device id and a device name. RoomInfo uses the Members type and
 * RoomMqttEntity holds a list of these objects, so renaming a key here changes parsing in both.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RoomMemberInfo {
    @JSONField(name = "description")
    public String mDescription;

    @JSONField(name = "members")
    public List<Members> mMembers;

    @JSONField(name = "name")
    public String mName;

    /**
     * The room id is a String here under the key "id", while RoomInfo binds its "id" to a Long.
     */
    @JSONField(name = "id")
    public String mRoomId;

    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }

    @JSONField(name = "members")
    public List<Members> getMembers() {
        return mMembers;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "id")
    public String getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @JSONField(name = "members")
    public void setMembers(List<Members> members) {
        this.mMembers = members;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "id")
    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    /**
     * A device entry in a room's members array; devId and devName are stored as given, with no
     * check for empty values.
     */
    public static class Members {
        @JSONField(name = "devId")
        public String mDeviceId;

        @JSONField(name = "devName")
        public String mDeviceName;

        @JSONField(name = "devId")
        public String getDeviceId() {
            return mDeviceId;
        }

        @JSONField(name = "devName")
        public String getDeviceName() {
            return mDeviceName;
        }

        @JSONField(name = "devId")
        public void setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
        }

        @JSONField(name = "devName")
        public void setDeviceName(String deviceName) {
            this.mDeviceName = deviceName;
        }

    }
}
