/*
 * Extends ImKitBaseReq with a lastUpdateTime string, an Integer maxNum and an isPagination flag,
 * all @Packed.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetUserNotifyInfoListReq extends ImKitBaseReq {
    /**
     * Unlike the lastUpdateTime field of UserNotifyInfoList, this has no initial value and is null
     * until set; maxNum is likewise null, and isPagination starts false.
     */
    @Packed
    private String lastUpdateTime;

    @Packed
    private Integer maxNum;

    @Packed
    private boolean isPagination;

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public Integer getMaxNum() {
        return this.maxNum;
    }

    public boolean isPagination() {
        return this.isPagination;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public void setPagination(boolean isPagination) {
        this.isPagination = isPagination;
    }
}
