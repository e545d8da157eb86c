/*
 * Describes one characteristic of a service for fastjson: a name, type, description, method, unit,
 * numeric limits, a report flag, optional enum choices and a list of child characteristics of the
 * same class. Because properties holds more CharacteristicInfo objects, one parsed value can form
 * a tree, and a node whose JSON lacks properties gets null there. Numeric limits are primitive
 * ints, so any key missing from the JSON reads as 0.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 一个数据传输对象（DTO），用于描述服务的特征信息
 */
public class CharacteristicInfo {
    //特征名称
    @JSONField(name = "characteristicName")
    public String mCharacteristicName;

    //特征类型
    @JSONField(name = "characteristicType")
    public String mCharacteristicType;

    //描述
    @JSONField(name = "descCh")
    public String mDescription;

    //枚举项列表
    @JSONField(name = "enumList")
    public List<EnumInfo> mEnumList;

    //最大值
    @JSONField(name = "max")
    public int mMax;

    //最大长度
    @JSONField(name = "maxLength")
    public int mMaxLength;

    //方法
    @JSONField(name = "method")
    public String mMethod;

    //最小值
    @JSONField(name = "min")
    public int mMin;

    //子特征列表，结构与本类相同
    @JSONField(name = "properties")
    public List<CharacteristicInfo> mProperties;

    //是否上报
    @JSONField(name = "report")
    public int mReport;

    //步长
    @JSONField(name = "step")
    public int mStep;

    //单位
    @JSONField(name = "unit")
    public String mUnit;

    @JSONField(name = "characteristicName")
    public String getCharacteristicName() {
        return this.mCharacteristicName;
    }

    @JSONField(name = "characteristicType")
    public String getCharacteristicType() {
        return this.mCharacteristicType;
    }

    /**
     * The JSON key is descCh, not description; the field, getter and setter must all keep that key
     * for the value to load.
     */
    @JSONField(name = "descCh")
    public String getDescription() {
        return this.mDescription;
    }

    @JSONField(name = "enumList")
    public List<EnumInfo> getEnumList() {
        return this.mEnumList;
    }

    /**
     * Returns 0 both when max is 0 and when the key was absent, unlike the nullable bounds of
     * Attribute.
     */
    @JSONField(name = "max")
    public int getMax() {
        return this.mMax;
    }

    @JSONField(name = "maxLength")
    public int getMaxLength() {
        return this.mMaxLength;
    }

    @JSONField(name = "method")
    public String getMethod() {
        return this.mMethod;
    }

    @JSONField(name = "min")
    public int getMin() {
        return this.mMin;
    }

    /**
     * Returns the child list itself, so callers walk the tree by calling this on each child in
     * turn and must stop where it returns null.
     */
    @JSONField(name = "properties")
    public List<CharacteristicInfo> getProperties() {
        return this.mProperties;
    }

    /**
     * An int flag that is 0 when the key is absent; no other values are rejected here.
     */
    @JSONField(name = "report")
    public int getReport() {
        return this.mReport;
    }

    @JSONField(name = "step")
    public int getStep() {
        return this.mStep;
    }

    @JSONField(name = "unit")
    public String getUnit() {
        return this.mUnit;
    }

    @JSONField(name = "characteristicName")
    public void setCharacteristicName(String characteristicName) {
        this.mCharacteristicName = characteristicName;
    }

    @JSONField(name = "characteristicType")
    public void setCharacteristicType(String characteristicType) {
        this.mCharacteristicType = characteristicType;
    }

    @JSONField(name = "descCh")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @JSONField(name = "enumList")
    public void setEnumList(List<EnumInfo> enumList) {
        this.mEnumList = enumList;
    }

    /**
     * No check here keeps max at or above min.
     */
    @JSONField(name = "max")
    public void setMax(int max) {
        this.mMax = max;
    }

    @JSONField(name = "maxLength")
    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    @JSONField(name = "method")
    public void setMethod(String method) {
        this.mMethod = method;
    }

    @JSONField(name = "min")
    public void setMin(int min) {
        this.mMin = min;
    }

    /**
     * Stores the given list by reference; a list that contains this same object would make any
     * recursive walk over properties loop forever.
     */
    @JSONField(name = "properties")
    public void setProperties(List<CharacteristicInfo> properties) {
        this.mProperties = properties;
    }

    @JSONField(name = "report")
    public void setReport(int report) {
        this.mReport = report;
    }

    @JSONField(name = "step")
    public void setStep(int step) {
        this.mStep = step;
    }

    @JSONField(name = "unit")
    public void setUnit(String unit) {
        this.mUnit = unit;
    }

}
