/*
 * Extends ImKitBaseReq with paging values (fromSeq, maxNum, isPagination) and two version strings,
 * all @Packed; the one-argument constructor sets only oldVersion.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetFriendListReq extends ImKitBaseReq {
    /**
     * fromSeq and maxNum are boxed Integers and stay null until set, while isPagination is a
     * primitive and starts false.
     */
    @Packed
    private Integer fromSeq;

    @Packed
    private boolean isPagination;

    @Packed
    private Integer maxNum;

    /**
     * Both version strings start non-null, so a request built with the no-argument constructor
     * carries them as strings rather than null, until null is passed to a constructor or setter.
     */
    @Packed
    private String newVersion = "";

    @Packed
    private String oldVersion = "";

    public GetFriendListReq() {
    }

    public GetFriendListReq(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public Integer getFromSeq() {
        return this.fromSeq;
    }

    public Integer getMaxNum() {
        return this.maxNum;
    }

    public String getNewVersion() {
        return this.newVersion;
    }

    public String getOldVersion() {
        return this.oldVersion;
    }

    public boolean isPagination() {
        return this.isPagination;
    }

    public void setFromSeq(Integer fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setPagination(boolean isPagination) {
        this.isPagination = isPagination;
    }
}
