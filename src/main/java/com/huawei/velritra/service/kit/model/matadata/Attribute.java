/*
 * Describes one attribute of a service as fastjson reads it: its name, type, unit, numeric range
 * with step and default, an enable flag and an optional list of enum choices. Range, step and
 * default are boxed Integer values, so a key missing from the JSON leaves them null rather than
 * zero.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 描述一个服务的普通属性
 */
public class Attribute {
    /**
     * Null when the JSON gives no defaultVal, so callers that unbox it must check first.
     */
    @JSONField(name = "defaultVal")
    public Integer mDefaultValue;
    /**
     * A primitive int, so an absent enable key reads as 0.
     */
    @JSONField(name = "enable")
    public int mEnable;
    /**
     * Null when the JSON has no enumList key.
     */
    @JSONField(name = "enumList")
    public List<EnumInfo> mEnumList;
    /**
     * No check here keeps min at or below max, or the default inside that range; each bound is
     * stored as given.
     */
    @JSONField(name = "max")
    public Integer mMax;
    @JSONField(name = "min")
    public Integer mMin;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "step")
    public Integer mStep;
    @JSONField(name = "type")
    public String mType;
    @JSONField(name = "unit")
    public String mUnit;

    /**
     * Returns the boxed value as stored, null included.
     */
    @JSONField(name = "defaultVal")
    public Integer getDefaultValue() {
        return this.mDefaultValue;
    }

    @JSONField(name = "enable")
    public int getEnable() {
        return this.mEnable;
    }

    @JSONField(name = "enumList")
    public List<EnumInfo> getEnumList() {
        return this.mEnumList;
    }

    @JSONField(name = "max")
    public Integer getMax() {
        return this.mMax;
    }

    @JSONField(name = "min")
    public Integer getMin() {
        return this.mMin;
    }

    @JSONField(name = "name")
    public String getName() {
        return this.mName;
    }

    @JSONField(name = "step")
    public Integer getStep() {
        return this.mStep;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "unit")
    public String getUnit() {
        return this.mUnit;
    }

    @JSONField(name = "defaultVal")
    public void setDefaultValue(Integer defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @JSONField(name = "enable")
    public void setEnable(int enable) {
        this.mEnable = enable;
    }

    @JSONField(name = "enumList")
    public void setEnumList(List<EnumInfo> enumList) {
        this.mEnumList = enumList;
    }

    @JSONField(name = "max")
    public void setMax(Integer max) {
        this.mMax = max;
    }

    @JSONField(name = "min")
    public void setMin(Integer min) {
        this.mMin = min;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "step")
    public void setStep(Integer step) {
        this.mStep = step;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "unit")
    public void setUnit(String unit) {
        this.mUnit = unit;
    }
}
