/*
 * Carries a command's device, user and session fields plus its command and cloud payloads as a
 * Gson-mapped bean with plain getters and setters. Two fields use other JSON keys: huid is read
 * and written as x-huid and at as x-at, so JSON input must use those keys to fill them.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 命令数据对象
 */
public class CommandData {
    /**
     * No constructor sets defaults, so every field starts null and its getter returns null until a
     * setter or Gson fills it.
     */
    private String mode;

    private String devType;

    private String udid;

    /**
     * 设备所使用用户的huid
     */
    @SerializedName("x-huid")
    private String huid;

    /**
     * 序列化字段名为x-at
     */
    @SerializedName("x-at")
    private String at;

    private String devId;

    private String prodId;

    private String distanceType;

    private String sid;

    /**
     * Typed nested bean, unlike cloudData below, which keeps its JSON as a raw JsonObject with no
     * fixed shape.
     */
    private CmdData cmdData;

    private JsonObject cloudData;

    public String getAt() {
        return at;
    }

    public JsonObject getCloudData() {
        return cloudData;
    }

    public CmdData getCmdData() {
        return cmdData;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevType() {
        return devType;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public String getHuid() {
        return huid;
    }

    public String getMode() {
        return mode;
    }

    public String getProdId() {
        return prodId;
    }

    public String getSid() {
        return sid;
    }

    public String getUdid() {
        return udid;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setCloudData(JsonObject cloudData) {
        this.cloudData = cloudData;
    }

    public void setCmdData(CmdData cmdData) {
        this.cmdData = cmdData;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
