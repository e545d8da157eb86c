/*
 * Carries an ownership-transfer notification that Gson maps from JSON through the @SerializedName
 * keys: the group id, the event type, and separate accounts under newGroupManagerInfo and
 * oldGroupManagerInfo.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class NotifyTranserGroupOwnerEntity {

    @SerializedName("eventType")
    private String mEventType;

    /**
     * The two manager accounts come from separate JSON keys, so either one can be null on its own
     * when its key is absent.
     */
    @SerializedName("newGroupManagerInfo")
    private AccountInfoEntity mNewGroupManagerInfo;

    @SerializedName("oldGroupManagerInfo")
    private AccountInfoEntity mOldGroupManagerInfo;

    @SerializedName("groupId")
    private String mGroupId;

    public AccountInfoEntity getNewGroupManagerInfo() {
        return mNewGroupManagerInfo;
    }

    public void setNewGroupManagerInfo(AccountInfoEntity newGroupManagerInfo) {
        mNewGroupManagerInfo = newGroupManagerInfo;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public AccountInfoEntity getOldGroupManagerInfo() {
        return mOldGroupManagerInfo;
    }

    public void setOldGroupManagerInfo(AccountInfoEntity oldGroupManagerInfo) {
        mOldGroupManagerInfo = oldGroupManagerInfo;
    }
}
