/*
 * Carries a list of notify ids as a message entity. The setter stores the caller's own list, so
 * later changes to that list show through the getter.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.List;

public class GetTerminalReadSeqReq implements IMessageEntity {
    @Packed
    private List<String> notifyIdList;

    public List<String> getNotifyIdList() {
        return this.notifyIdList;
    }

    public void setNotifyIdList(List<String> list) {
        this.notifyIdList = list;
    }
}
