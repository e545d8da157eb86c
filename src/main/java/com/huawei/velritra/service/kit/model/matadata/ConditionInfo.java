/*
 * Holds one condition as four strings bound by fastjson: an operator, a path naming the parameter,
 * a type and a value.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 条件信息
 */
public class ConditionInfo {
    //比较符
    @JSONField(name = "operator")
    public String mOperator;
    //待比较的参数名称
    @JSONField(name = "path")
    public String mPath;
    //比较时使用的类型
    @JSONField(name = "type")
    public String mType;
    /**
     * The value is stored as a string whatever mType holds; nothing here converts it to the type
     * that mType names.
     */
    @JSONField(name = "value")
    public String mValue;

    /**
     * Returned as given; no set of allowed operators is enforced here.
     */
    @JSONField(name = "operator")
    public String getOperator() {
        return this.mOperator;
    }

    @JSONField(name = "path")
    public String getPath() {
        return this.mPath;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "value")
    public String getValue() {
        return this.mValue;
    }

    @JSONField(name = "operator")
    public void setOperator(String operator) {
        this.mOperator = operator;
    }

    @JSONField(name = "path")
    public void setPath(String path) {
        this.mPath = path;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "value")
    public void setValue(String value) {
        this.mValue = value;
    }
}
