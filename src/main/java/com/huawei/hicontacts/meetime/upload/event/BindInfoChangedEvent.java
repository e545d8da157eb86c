package com.huawei.hicontacts.meetime.upload.event;

import com.huawei.hicontacts.meetime.upload.request.BindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when the MeeTime account that contacts are bound to changes: which contacts, their new
 * account, and the operation (null for a change, "delete" when the contacts went).
 */
public class BindInfoChangedEvent {
    private List<BindInfo> mBindInfoList = new ArrayList<>();
    private String mOperationType;

    public BindInfoChangedEvent() {
    }

    /**
     * One contact now bound to the account.
     */
    public BindInfoChangedEvent(long contactId, String accountId) {
        mBindInfoList.add(new BindInfo(contactId, accountId));
    }

    /**
     * The first contact of the change, or null when there is none.
     */
    public BindInfo getBindInfo() {
        return mBindInfoList.isEmpty() ? null : mBindInfoList.get(0);
    }

    public void setBindInfoList(List<BindInfo> bindInfoList) {
        mBindInfoList = bindInfoList == null ? new ArrayList<>() : bindInfoList;
    }

    public String getOperationType() {
        return mOperationType;
    }

    public void setOperationType(String operationType) {
        mOperationType = operationType;
    }
}
