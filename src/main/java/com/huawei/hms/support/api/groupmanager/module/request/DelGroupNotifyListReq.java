/*
 * Extends ImKitBaseReq with a single @Packed list of DelGroupNotify entries.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.groupmanager.module.entity.DelGroupNotify;

import java.util.ArrayList;
import java.util.List;

public class DelGroupNotifyListReq extends ImKitBaseReq {
    /**
     * Starts as an empty, non-null ArrayList. The getter returns this live list, so callers can
     * add entries directly instead of replacing it.
     */
    @Packed
    private List<DelGroupNotify> delGrpNotifies = new ArrayList<DelGroupNotify>();

    public List<DelGroupNotify> getDelGrpNotifies() {
        return this.delGrpNotifies;
    }

    public void setDelGrpNotifies(List<DelGroupNotify> delGrpNotifies) {
        this.delGrpNotifies = delGrpNotifies;
    }
}
