/*
 * Holds a group-dissolved notification: event type, group ID, the group manager's account and the
 * group type, each bound to its JSON key by Gson's @SerializedName. It has only plain accessors.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * 通知解散群协议
 *
 */
public class NotifyDismissGroupEntity {
    /**
     * 事件类型
     */
    @SerializedName("eventType")
    private String mEventType;

    /**
     * 群ID
     */
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * 群主信息
     */
    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * 群类型
     */
    @SerializedName("groupType")
    private int mGroupType;


    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Null if groupManagerInfo was absent from the message.
     */
    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }

    /**
     * Primitive int, so a missing groupType reads as 0.
     */
    public int getGroupType() {
        return mGroupType;
    }


    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        this.mGroupManagerInfo = groupManagerInfo;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }
}
