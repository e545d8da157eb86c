/*
 * Maps a notification payload with a group id, an event type, a manager account and a list of
 * member accounts, using Gson SerializedName keys. Here the groupMemberInfo JSON key holds an
 * array that fills a List. The setters overwrite fields directly, with no checks.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * NotifyDeleteMemberGroupEntity class holds the content of a delete group member notification.
 */
public class NotifyDeleteMemberGroupEntity {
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

    /**
     * group manager information.
     */
    @SerializedName(value = "groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * group user information.
     */
    @SerializedName(value = "groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * The getter is named getGroupMemberInfo and the setter setGroupMembers; both reach
     * mGroupMemberInfos.
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfos) {
        this.mGroupMemberInfos = groupMemberInfos;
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

    /**
     * May be null when the payload carries no groupManagerInfo key.
     */
    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        mGroupManagerInfo = groupManagerInfo;
    }
}
