/*
 * Extends ImKitBaseReq with list-query fields: a pagination flag, fromSeq and maxNum, and
 * oldVersion and newVersion strings. None of these fields is validated or linked to another; each
 * is set on its own.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetGroupListReq extends ImKitBaseReq {
    @Packed
    private Integer fromSeq;

    /**
     * A primitive boolean that never reads as null. Its accessors are isPagination() and
     * setPagination().
     */
    @Packed
    private boolean isPagination = false;

    @Packed
    private Integer maxNum;

    @Packed
    private String newVersion;

    @Packed
    private String oldVersion;

    /**
     * Sets oldVersion to an empty string rather than null. fromSeq, maxNum and newVersion still
     * stay null until they are set.
     */
    public GetGroupListReq() {
        this.oldVersion = "";
        this.isPagination = false;
    }

    /**
     * Stores oldVersion exactly as given, so a null argument stays null, unlike with the
     * no-argument constructor.
     */
    public GetGroupListReq(String oldVersion) {
        isPagination = false;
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

    public void setPagination(boolean pagination) {
        this.isPagination = pagination;
    }
}
