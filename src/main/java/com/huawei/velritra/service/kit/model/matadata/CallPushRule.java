/*
 * Describes one push rule for a service as a fastjson object: a nested PushInfo, the push type,
 * the rule's name, path and version, a target device brand, type and OS, a toMember string, and a
 * trigger with its int value. The JSON keys name, path, version and value map onto fields with
 * longer Java names, so the key in each annotation decides the JSON shape, not the field name.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 包含了服务的push信息
 */
public class CallPushRule {
    /**
     * Null when the JSON has no pushInfo object.
     */
    @JSONField(name = "pushInfo")
    public PushInfo mPushInfo;
    /**
     * Int fields such as this one, version and value read as 0 when their key is missing, so a
     * real 0 and an absent key look the same.
     */
    @JSONField(name = "pushType")
    public int mPushType;
    @JSONField(name = "name")
    public String mRuleName;
    @JSONField(name = "path")
    public String mRulePath;
    @JSONField(name = "version")
    public int mRuleVersion;
    /**
     * Brand, device type and OS are plain strings, and no set of allowed values is enforced here.
     */
    @JSONField(name = "targetDeviceBrand")
    public String mTargetDeviceBrand;
    @JSONField(name = "targetDeviceType")
    public String mTargetDeviceType;
    @JSONField(name = "targetOS")
    public String mTargetOs;
    @JSONField(name = "toMember")
    public String mToMember;
    /**
     * The trigger is a free string paired with mTriggerValue under the key value; neither is
     * checked against the other here.
     */
    @JSONField(name = "trigger")
    public String mTrigger;
    @JSONField(name = "value")
    public int mTriggerValue;

    @JSONField(name = "pushInfo")
    public PushInfo getPushInfo() {
        return this.mPushInfo;
    }

    @JSONField(name = "pushType")
    public int getPushType() {
        return this.mPushType;
    }

    @JSONField(name = "name")
    public String getRuleName() {
        return this.mRuleName;
    }

    @JSONField(name = "path")
    public String getRulePath() {
        return this.mRulePath;
    }

    @JSONField(name = "version")
    public int getRuleVersion() {
        return this.mRuleVersion;
    }

    @JSONField(name = "targetDeviceBrand")
    public String getTargetDeviceBrand() {
        return this.mTargetDeviceBrand;
    }

    @JSONField(name = "targetDeviceType")
    public String getTargetDeviceType() {
        return this.mTargetDeviceType;
    }

    @JSONField(name = "targetOS")
    public String getTargetOs() {
        return this.mTargetOs;
    }

    @JSONField(name = "toMember")
    public String getToMember() {
        return this.mToMember;
    }

    @JSONField(name = "trigger")
    public String getTrigger() {
        return this.mTrigger;
    }

    @JSONField(name = "value")
    public int getTriggerValue() {
        return this.mTriggerValue;
    }

    /**
     * Stores the given PushInfo by reference, so later changes to that object show through this
     * rule.
     */
    @JSONField(name = "pushInfo")
    public void setPushInfo(PushInfo pushInfo) {
        this.mPushInfo = pushInfo;
    }

    @JSONField(name = "pushType")
    public void setPushType(int pushType) {
        this.mPushType = pushType;
    }

    @JSONField(name = "name")
    public void setRuleName(String ruleName) {
        this.mRuleName = ruleName;
    }

    @JSONField(name = "path")
    public void setRulePath(String rulePath) {
        this.mRulePath = rulePath;
    }

    @JSONField(name = "version")
    public void setRuleVersion(int ruleVersion) {
        this.mRuleVersion = ruleVersion;
    }

    @JSONField(name = "targetDeviceBrand")
    public void setTargetDeviceBrand(String targetDeviceBrand) {
        this.mTargetDeviceBrand = targetDeviceBrand;
    }

    @JSONField(name = "targetDeviceType")
    public void setTargetDeviceType(String targetDeviceType) {
        this.mTargetDeviceType = targetDeviceType;
    }

    @JSONField(name = "targetOS")
    public void setTargetOs(String targetOs) {
        this.mTargetOs = targetOs;
    }

    @JSONField(name = "toMember")
    public void setToMember(String toMember) {
        this.mToMember = toMember;
    }

    @JSONField(name = "trigger")
    public void setTrigger(String trigger) {
        this.mTrigger = trigger;
    }

    @JSONField(name = "value")
    public void setTriggerValue(int triggerValue) {
        this.mTriggerValue = triggerValue;
    }
}
