package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One room and the devices in it; the room ID is a string here, unlike the Long in RoomInfo.
 */
public class RoomMemberInfo {
    @JSONField(name = "description")
    public String mDescription;

    @JSONField(name = "members")
    public List<Members> mMembers;

    @JSONField(name = "name")
    public String mName;

    /**
     * The JSON key is "id"; the Java name says roomId.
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
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @JSONField(name = "members")
    public void setMembers(List<Members> mMembers) {
        this.mMembers = mMembers;
    }

    @JSONField(name = "name")
    public void setName(String mName) {
        this.mName = mName;
    }

    @JSONField(name = "id")
    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    /**
     * A device in the room, identified by "devId" and "devName".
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
        public void setDeviceId(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        @JSONField(name = "devName")
        public void setDeviceName(String mDeviceName) {
            this.mDeviceName = mDeviceName;
        }

    }
}
