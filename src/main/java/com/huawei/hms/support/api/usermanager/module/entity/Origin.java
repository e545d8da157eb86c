/*
 * Holds an Integer type and three strings, desc, rCY and siteId, as @Packed fields. They are
 * filled either by the four-argument constructor or one by one through setters, and UserNotify and
 * AddFriendRequest each keep two Origin values.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class Origin implements IMessageEntity {
    @Packed
    private String desc;

    @Packed
    private String rCY;

    @Packed
    private String siteId;

    @Packed
    private Integer type;

    public Origin() {
    }

    /**
     * Arguments run type, desc, rCY, siteId, which is not the field declaration order, so callers
     * must follow this signature.
     */
    public Origin(Integer type, String desc, String rCY, String siteId) {
        this.type = type;
        this.desc = desc;
        this.rCY = rCY;
        this.siteId = siteId;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public Integer getType() {
        return this.type;
    }

    public String getrCY() {
        return this.rCY;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setrCY(String rCY) {
        this.rCY = rCY;
    }
}
