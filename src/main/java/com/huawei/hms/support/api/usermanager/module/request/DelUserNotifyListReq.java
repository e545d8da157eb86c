/*
 * Extends ImKitBaseReq with one @Packed list of DelUserNotify entries.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.usermanager.module.entity.DelUserNotify;

import java.util.List;

public class DelUserNotifyListReq extends ImKitBaseReq {
    /**
     * Has no initial value, so unlike the lists in UserNotify it is null until
     * setDelUserNotifyList runs; the getter returns the stored list itself.
     */
    @Packed
    private List<DelUserNotify> delUserNotifyList;

    public List<DelUserNotify> getDelUserNotifyList() {
        return this.delUserNotifyList;
    }

    public void setDelUserNotifyList(List<DelUserNotify> delUserNotifyList) {
        this.delUserNotifyList = delUserNotifyList;
    }
}
