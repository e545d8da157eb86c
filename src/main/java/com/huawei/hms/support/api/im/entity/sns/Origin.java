/*
 * Describes an origin as an Integer type and a description, plus a region code and a site id that
 * are set only through the four-argument constructor.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class Origin extends JsonBean {
    private String desc_;
    private String rCY;
    private String siteId;
    private Integer type_;

    public Origin() {
    }

    /**
     * The regionCode argument is stored in the rCY field.
     */
    public Origin(Integer type, String desc, String regionCode, String siteId) {
        this.type_ = type;
        this.desc_ = desc;
        this.rCY = regionCode;
        this.siteId = siteId;
    }

    public String getDesc() {
        return this.desc_;
    }

    public Integer getType() {
        return this.type_;
    }

    public void setDesc(String value) {
        this.desc_ = value;
    }

    public void setType(Integer value) {
        this.type_ = value;
    }
}
