/*
 * Holds one device alarm message as a fastjson-mapped record: the ids of the device and product,
 * the device type, the room it sits in by id and name, the alarm type and state, a message type
 * and a sequence number. Each field is bound to its JSON key by @JSONField on the field and on
 * both accessors, so reading and writing use the same key names.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 告警数据
 */
public class DeviceAlarmEntity {
    /**
     * alarmState and messageType are plain ints with no constants or checks here, and each stays 0
     * when its key is missing.
     */
    @JSONField(name = "alarmState")
    public int mAlarmState;
    @JSONField(name = "alarmType")
    public String mAlarmType;
    @JSONField(name = "deviceId")
    public String mDeviceId;
    @JSONField(name = "deviceType")
    public String mDeviceType;
    @JSONField(name = "messageType")
    public int mMessageType;
    @JSONField(name = "productId")
    public String mProductId;
    /**
     * roomId is a long here, while DeviceMovedEntity keeps its room ids as strings, so values from
     * the two must be converted before comparing.
     */
    @JSONField(name = "roomId")
    public long mRoomId;
    @JSONField(name = "roomName")
    public String mRoomName;
    /**
     * seq is kept as received; nothing in this class orders or deduplicates alarms by it.
     */
    @JSONField(name = "seq")
    public int mSeq;

    @JSONField(name = "alarmState")
    public int getAlarmState() {
        return mAlarmState;
    }

    @JSONField(name = "alarmType")
    public String getAlarmType() {
        return mAlarmType;
    }

    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "deviceType")
    public String getDeviceType() {
        return mDeviceType;
    }

    @JSONField(name = "messageType")
    public int getMessageType() {
        return mMessageType;
    }

    @JSONField(name = "productId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "roomId")
    public long getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "roomName")
    public String getRoomName() {
        return mRoomName;
    }

    @JSONField(name = "seq")
    public int getSeq() {
        return mSeq;
    }

    @JSONField(name = "alarmState")
    public void setAlarmState(int alarmState) {
        this.mAlarmState = alarmState;
    }

    @JSONField(name = "alarmType")
    public void setAlarmType(String alarmType) {
        this.mAlarmType = alarmType;
    }

    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "deviceType")
    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    @JSONField(name = "messageType")
    public void setMessageType(int messageType) {
        this.mMessageType = messageType;
    }

    @JSONField(name = "productId")
    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    @JSONField(name = "roomId")
    public void setRoomId(long roomId) {
        this.mRoomId = roomId;
    }

    @JSONField(name = "roomName")
    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

    @JSONField(name = "seq")
    public void setSeq(int seq) {
        this.mSeq = seq;
    }
}
