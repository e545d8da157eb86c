/*
 * Extends ImKitBaseReq with the same query fields as GetGroupListReq plus a groupId. The values
 * are only stored; nothing here checks them or keeps them consistent.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetGroupMemberListReq extends ImKitBaseReq {
    @Packed
    private Integer fromSeq;

    @Packed
    private String groupId;

    /**
     * A primitive boolean that starts false, so it reads as false until setPagination is called.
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
     * Leaves oldVersion null. GetGroupListReq's no-argument constructor sets it to an empty string
     * instead, so the two requests differ by default.
     */
    public GetGroupMemberListReq() {}

    /**
     * Sets only groupId and oldVersion. fromSeq, maxNum and newVersion stay null, and isPagination
     * stays false.
     */
    public GetGroupMemberListReq(String groupId, String oldVersion) {
        this.groupId = groupId;
        this.oldVersion = oldVersion;
    }

    public Integer getFromSeq() {
        return this.fromSeq;
    }

    public String getGroupId() {
        return this.groupId;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
