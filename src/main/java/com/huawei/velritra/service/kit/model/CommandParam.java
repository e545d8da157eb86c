/*
 * Carries the parameters of one device control command, created through the nested Builder and
 * read back through getters. The Builder starts from defaults (type and mode 0, empty ids and
 * custom data, no extra Bundle, an empty ConcurrentHashMap) and its chained setters each return
 * the same builder. build passes the builder to the constructor, which copies every field across.
 * The characteristic map and the Bundle are handed over by reference, not copied, so later
 * addCharastic calls on the same builder also change each CommandParam already built from it.
 */
package com.huawei.velritra.service.kit.model;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令参数
 */
public class CommandParam {
    public Map<String, Object> mCharasticMap; // 设备的物模型数据集合,以key-value的格式传入
    public String mCustomData;
    public int mMode; // 命令执行模式
    public Bundle mExtraParams;
    public String mServiceGroupId; // 设备服务组Id
    public String mServiceId; // 设备服务Id
    public int mType; // 控制命令类型

    /**
     * Copies the builder's values field by field; the map and Bundle are shared with the builder,
     * not cloned.
     */
    public CommandParam(Builder builder) {
        mType = builder.mType;
        mServiceGroupId = builder.mServiceGroupId;
        mServiceId = builder.mServiceId;
        mCharasticMap = builder.mCharasticMap;
        mMode = builder.mMode;
        mExtraParams = builder.mExtraParam;
        mCustomData = builder.mCustomData;
    }

    public Map<String, Object> getCharasticMap() {
        return mCharasticMap;
    }

    public String getCustomData() {
        return mCustomData;
    }

    public Bundle getExtraParams() {
        return mExtraParams;
    }

    public int getMode() {
        return mMode;
    }

    public String getServiceGroupId() {
        return mServiceGroupId;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public int getType() {
        return mType;
    }

    /**
     * Replaces the map reference outright, so a map set here need not be a ConcurrentHashMap and
     * may accept null entries.
     */
    public void setCharasticMap(Map<String, Object> charasticMap) {
        this.mCharasticMap = charasticMap;
    }

    public void setCustomData(String customData) {
        this.mCustomData = customData;
    }

    public void setExtraParams(Bundle extraParams) {
        this.mExtraParams = extraParams;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setServiceGroupId(String serviceGroupId) {
        this.mServiceGroupId = serviceGroupId;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 命令参数builder
     */
    public static class Builder {
        // 设备的物模型数据集合,以key-value的格式传入
        public Map<String, Object> mCharasticMap = new ConcurrentHashMap<>();
        public Bundle mExtraParam = null;
        // 控制命令类型
        public int mType = 0;
        // 命令执行模式
        public int mMode = 0;
        // 设备服务Id
        public String mServiceId = "";
        //设备服务组id
        public String mServiceGroupId = "";
        /**
         * Like the ids, custom data defaults to an empty string rather than null, so a command
         * built without it still carries a non-null value.
         */
        public String mCustomData = "";

        /**
         * ConcurrentHashMap rejects null keys and null values, so a call with either one null
         * throws NullPointerException; a repeated key overwrites the earlier value.
         */
        public Builder addCharastic(String key, Object value) {
            mCharasticMap.put(key, value);
            return this;
        }

        /**
         * Each call returns a new CommandParam, but every one built from this builder shares its
         * map and Bundle.
         */
        public CommandParam build() {
            return new CommandParam(this);
        }

        public Builder customData(String customData) {
            mCustomData = customData;
            return this;
        }

        public Builder extra(Bundle extraParam) {
            mExtraParam = extraParam;
            return this;
        }

        public Builder mode(int mode) {
            mMode = mode;
            return this;
        }

        public Builder serviceGroupId(String serviceGroupId) {
            mServiceGroupId = serviceGroupId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            mServiceId = serviceId;
            return this;
        }

        public Builder type(int type) {
            mType = type;
            return this;
        }
    }
}
