/*
 * Describes a click action as an int type plus a ParameterJsonObject, bound by fastjson under the
 * keys type and param.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 点击动作实体对象
 */
public class ClickAction {
    //动作参数
    @JSONField(name = "param")
    public ParameterJsonObject mParameter;
    //动作类型
    @JSONField(name = "type")
    public int mType;

    /**
     * Null when the JSON has no param key.
     */
    @JSONField(name = "param")
    public ParameterJsonObject getParameter() {
        return this.mParameter;
    }

    /**
     * 0 when the type key is missing.
     */
    @JSONField(name = "type")
    public int getType() {
        return this.mType;
    }

    @JSONField(name = "param")
    public void setParameter(ParameterJsonObject parameter) {
        this.mParameter = parameter;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.mType = type;
    }
}
