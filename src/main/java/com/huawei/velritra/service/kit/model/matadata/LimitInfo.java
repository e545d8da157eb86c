/*
 * Binds a limit entry from JSON through fastjson into four strings: a member target plus the
 * device type, brand and OS it targets. Each value is reachable both as a public field and through
 * a getter/setter pair annotated with the same key, and any key missing from the JSON leaves its
 * value null.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * json class
 */
public class LimitInfo {

    @JSONField(name = "toMember")
    public String mToMember;

    @JSONField(name = "targetDeviceType")
    public String mTargetDeviceType;

    @JSONField(name = "targetDeviceBrand")
    public String mTargetDeviceBrand;

    /**
     * The JSON key ends in upper-case OS while the field and accessors use Os, so a rename must
     * keep the annotation key unchanged for existing JSON to keep binding.
     */
    @JSONField(name = "targetOS")
    public String mTargetOs;

    @JSONField(name = "toMember")
    public String getToMember() {
        return mToMember;
    }

    @JSONField(name = "toMember")
    public void setToMember(String toMember) {
        mToMember = toMember;
    }

    @JSONField(name = "targetDeviceType")
    public String getTargetDeviceType() {
        return mTargetDeviceType;
    }

    @JSONField(name = "targetDeviceType")
    public void setTargetDeviceType(String targetDeviceType) {
        mTargetDeviceType = targetDeviceType;
    }

    @JSONField(name = "targetDeviceBrand")
    public String getTargetDeviceBrand() {
        return mTargetDeviceBrand;
    }

    @JSONField(name = "targetDeviceBrand")
    public void setTargetDeviceBrand(String targetDeviceBrand) {
        mTargetDeviceBrand = targetDeviceBrand;
    }

    @JSONField(name = "targetOS")
    public String getTargetOs() {
        return mTargetOs;
    }

    @JSONField(name = "targetOS")
    public void setTargetOs(String targetOs) {
        mTargetOs = targetOs;
    }
}
