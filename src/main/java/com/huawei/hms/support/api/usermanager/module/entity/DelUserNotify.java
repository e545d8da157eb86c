/*
 * Carries a user id and two Integer values as @Packed fields of an IMessageEntity;
 * DelUserNotifyListReq holds a list of these.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class DelUserNotify implements IMessageEntity {
    /**
     * Both Integer fields stay null until their setters run, and the getters return null rather
     * than 0 in that case.
     */
    @Packed
    private Integer deleteBySelf;

    @Packed
    private Integer notifiedSide;

    @Packed
    private String userId;

    public Integer getDeleteBySelf() {
        return this.deleteBySelf;
    }

    public Integer getNotifiedSide() {
        return this.notifiedSide;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeleteBySelf(Integer deleteBySelf) {
        this.deleteBySelf = deleteBySelf;
    }

    public void setNotifiedSide(Integer notifiedSide) {
        this.notifiedSide = notifiedSide;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
