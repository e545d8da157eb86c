/*
 * Carries extended status for a content item: an ANC state, a battery value, a connection state
 * and a type string, all ints except the type.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 扩展信息内容实体
 */
public class ContentExtendInfo {
    //ANC状态
    public int mAnc;
    //电池信息
    @JSONField(name = "battery")
    public int mBattery;
    //连接状态
    @JSONField(name = "connection")
    public int mConnection;
    //扩展类型
    @JSONField(name = "type")
    public String mType;

    /**
     * The JSON key ANC is declared only on this getter and on setAnc, since the mAnc field has no
     * annotation of its own.
     */
    @JSONField(name = "ANC")
    public int getAnc() {
        return this.mAnc;
    }

    /**
     * Battery and connection are ints, so a missing key reads as 0.
     */
    @JSONField(name = "battery")
    public int getBattery() {
        return this.mBattery;
    }

    @JSONField(name = "connection")
    public int getConnection() {
        return this.mConnection;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "ANC")
    public void setAnc(int anc) {
        this.mAnc = anc;
    }

    @JSONField(name = "battery")
    public void setBattery(int battery) {
        this.mBattery = battery;
    }

    @JSONField(name = "connection")
    public void setConnection(int connection) {
        this.mConnection = connection;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }
}
