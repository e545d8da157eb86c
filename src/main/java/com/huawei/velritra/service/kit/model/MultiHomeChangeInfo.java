/*
 * Pairs two home identifiers, memberHomeId and ownerHomeId, mapped by fastjson from JSON keys of
 * the same names. The class only stores them; it does not check that either is set or that they
 * differ.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MultiHomeChangeInfo {
    @JSONField(name = "memberHomeId")
    public String mMemberHomeId;

    @JSONField(name = "ownerHomeId")
    public String mOwnerHomeId;

    @JSONField(name = "memberHomeId")
    public String getMemberHomeId() {
        return mMemberHomeId;
    }

    @JSONField(name = "ownerHomeId")
    public String getOwnerHomeId() {
        return mOwnerHomeId;
    }

    @JSONField(name = "memberHomeId")
    public void setMemberHomeId(String memberHomeId) {
        this.mMemberHomeId = memberHomeId;
    }

    @JSONField(name = "ownerHomeId")
    public void setOwnerHomeId(String ownerHomeId) {
        this.mOwnerHomeId = ownerHomeId;
    }
}
