/*
 * Binds the sid and attributes JSON keys to a related service's ID and to the list of its related
 * fields, as a fastjson data holder with no logic of its own.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 对象字段的描述信息
 *
 */

public class RelatedField {
    /**
     * 关联服务
     */
    @JSONField(name = "sid")
    public String mServiceId;
    /**
     * 关联服务中的关联字段
     */
    @JSONField(name = "attributes")
    public List<Attribute> mAttributes;

    /**
     * Returns the stored list as is, which stays null when the input has no attributes key.
     */
    @JSONField(name = "attributes")
    public List<Attribute> getAttributes() {
        return mAttributes;
    }

    @JSONField(name = "sid")
    public String getServiceId() {
        return mServiceId;
    }

    @JSONField(name = "attributes")
    public void setAttributes(List<Attribute> attributes) {
        this.mAttributes = attributes;
    }

    @JSONField(name = "sid")
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }
}
