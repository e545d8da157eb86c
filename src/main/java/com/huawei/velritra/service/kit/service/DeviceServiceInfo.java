/*
 * Holds the fastjson-mapped description of one device service: its home ID, type, name, linked
 * device IDs, and two maps from string keys to string lists. DeviceService extends it and reads
 * getHomeId(), getType() and getDevices() when it builds remote requests. Those requests therefore
 * send whatever these fields hold at that moment, null included.
 */
package com.huawei.velritra.service.kit.service;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * 服务信息类.
 */
public class DeviceServiceInfo {

    /**
     * 家庭ID.
     */
    @JSONField(name = "homeId")
    public String mHomeId;

    /**
     * 设备服务类型.
     */
    @JSONField(name = "type")
    public String mType;

    /**
     * 设备服务的名称.
     */
    @JSONField(name = "name")
    public String mName;

    /**
     * 服务关联的设备列表.
     */
    @JSONField(name = "devices")
    public List<String> mDevices;

    /**
     * 服务支持的技能信息.
     */
    @JSONField(name = "skillInfo")
    public Map<String, List<String>> mDeviceIntents;

    /**
     * 服务关联的技能信息和设备列表.
     */
    @JSONField(name = "deviceWithIntent")
    public Map<String, List<String>> mDeviceWithIntent;

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    /**
     * DeviceService passes this type string to the remote service unchanged in getDevices(int,
     * ...) and getProfileData; nothing here validates it.
     */
    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Returns the stored list itself, which DeviceService serializes into request Bundles as it is
     * at call time.
     */
    @JSONField(name = "devices")
    public List<String> getDevices() {
        return mDevices;
    }

    @JSONField(name = "devices")
    public void setDevices(List<String> devices) {
        this.mDevices = devices;
    }

    /**
     * The JSON key skillInfo lands in mDeviceIntents, whose name differs from the key, so search
     * by the key when tracing JSON data.
     */
    @JSONField(name = "skillInfo")
    public Map<String, List<String>> getDeviceIntents() {
        return mDeviceIntents;
    }

    @JSONField(name = "skillInfo")
    public void setDeviceIntents(Map<String, List<String>> deviceIntents) {
        this.mDeviceIntents = deviceIntents;
    }

    @JSONField(name = "deviceWithIntent")
    public Map<String, List<String>> getDeviceWithIntent() {
        return mDeviceWithIntent;
    }

    @JSONField(name = "deviceWithIntent")
    public void setDeviceWithIntent(Map<String, List<String>> deviceWithIntent) {
        this.mDeviceWithIntent = deviceWithIntent;
    }
}
