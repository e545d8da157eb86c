/*
 * Holds an update-group notification parsed from JSON: Gson fills each field from its annotated
 * key, and the accessors read or replace the stored references directly. The change itself arrives
 * as a list of NotifyGroupInfoField items, together with a version string and the member involved.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * A <code>NotifyUpdateGroupEntity</code> defines the model of a notifyUpdateGroup.
 */
public class NotifyUpdateGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    /**
     * The version is kept as a string, so any ordering of versions is left to callers and is not
     * computed here.
     */
    @SerializedName("groupVersion")
    private String mGroupVersion;

    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    @SerializedName("groupInfoField")
    private List<NotifyGroupInfoField> mGroupInfoFields;

    public NotifyUpdateGroupEntity() {}

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getGroupVersion() {
        return mGroupVersion;
    }

    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    /**
     * Returns the list held by the entity, not a copy; it is null when the JSON lacked
     * "groupInfoField".
     */
    public List<NotifyGroupInfoField> getGroupInfoField() {
        return mGroupInfoFields;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupVersion(String groupVersion) {
        this.mGroupVersion = groupVersion;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        this.mGroupMemberInfo = groupMemberInfo;
    }

    public void setGroupInfoField(List<NotifyGroupInfoField> groupInfoFields) {
        this.mGroupInfoFields = groupInfoFields;
    }
}
