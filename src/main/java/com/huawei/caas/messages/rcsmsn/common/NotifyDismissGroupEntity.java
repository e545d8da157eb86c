/*
 * Maps a notification payload with three JSON keys, groupManagerInfo, groupId and eventType, onto
 * m-prefixed fields through Gson SerializedName. The accessors read and write those fields
 * directly, without checks.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * NotifyDismissGroupEntity class holds the content of a dismiss group notification.
 */
public class NotifyDismissGroupEntity {
    /**
     * group manager information.
     */
    @SerializedName(value = "groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * Current group Id.
     */
    @SerializedName(value = "groupId")
    private String mGroupId;

    /**
     * Group message type.
     */
    @SerializedName(value = "eventType")
    private String mEventType;

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getEventType() {
        return mEventType;
    }

    /**
     * Holds a single AccountInfoEntity, which is null when the payload omits groupManagerInfo.
     */
    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        mGroupManagerInfo = groupManagerInfo;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }
}
