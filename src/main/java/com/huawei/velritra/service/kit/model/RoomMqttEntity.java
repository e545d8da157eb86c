/*
 * Holds one room message parsed by fastjson: an error code under errcode, the home's id and name,
 * and a list of RoomMemberInfo entries that each give a room and its devices. Every field is
 * assigned as given, with no validation.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RoomMqttEntity {
    /**
     * errcode binds to a primitive int, so a missing key leaves 0 rather than null, and that
     * cannot be told apart from an explicit code of 0.
     */
    @JSONField(name = "errcode")
    public int mErrorCode;

    @JSONField(name = "homeId")
    public String mHomeId;

    @JSONField(name = "homeName")
    public String mHomeName;

    @JSONField(name = "roomMemberInfo")
    public List<RoomMemberInfo> mRoomMemberInfo;

    @JSONField(name = "errcode")
    public int getErrorCode() {
        return mErrorCode;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeName")
    public String getHomeName() {
        return mHomeName;
    }

    @JSONField(name = "roomMemberInfo")
    public List<RoomMemberInfo> getRoomMemberInfo() {
        return mRoomMemberInfo;
    }

    @JSONField(name = "errcode")
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "homeName")
    public void setHomeName(String homeName) {
        this.mHomeName = homeName;
    }

    @JSONField(name = "roomMemberInfo")
    public void setRoomMemberInfo(List<RoomMemberInfo> roomMemberInfo) {
        this.mRoomMemberInfo = roomMemberInfo;
    }

}
