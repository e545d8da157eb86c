/*
 * Carries one device control request as a model type string, a command string and an optional
 * extra Bundle. It is created through the nested Builder, whose chained setters return the builder
 * and whose build hands the builder to the constructor to copy.
 */
package com.huawei.velritra.service.kit.model;

import android.os.Bundle;

/**
 * 设备控制参数
 */
public class DeviceControlParam {
    public String mType;  // 设备型号
    public String mCommand; // 控制命令
    public Bundle mExtraParams;

    /**
     * Copies the three builder fields; the Bundle is shared by reference, so changing it
     * afterwards changes the built object too.
     */
    public DeviceControlParam(Builder builder) {
        mType = builder.mType;
        mCommand = builder.mCommand;
        mExtraParams = builder.mExtraParams;
    }

    public String getCommand() {
        return mCommand;
    }

    public Bundle getExtraParams() {
        return mExtraParams;
    }

    public String getType() {
        return mType;
    }

    public void setCommand(String command) {
        this.mCommand = command;
    }

    public void setExtraParams(Bundle extraParams) {
        this.mExtraParams = extraParams;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * 设备控制参数builder
     */
    public static class Builder {
        /**
         * Type and command default to empty strings but the Bundle defaults to null, so callers of
         * getExtraParams must handle null when extra was never called.
         */
        public String mType = ""; // 设备型号
        public String mCommand = "";
        public Bundle mExtraParams = null;

        public DeviceControlParam build() {
            return new DeviceControlParam(this);
        }

        public Builder command(String command) {
            mCommand = command;
            return this;
        }

        public Builder extra(Bundle extraParams) {
            mExtraParams = extraParams;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }
    }
}
