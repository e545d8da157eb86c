/*
 * Holds a notification that members were removed from a group, together with the operator who
 * removed them, mapped to JSON keys through Gson's @SerializedName. The key groupMemberInfo fills
 * mGroupMemberInfos. That field is read by getGroupMemberInfo but written by setGroupMembers, so
 * search for both names when changing the list.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * 通知踢群成员协议
 *
*/
public class NotifyDeleteMemberGroupEntity {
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
     * 被踢出的群成员
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * 群类型
     */
    @SerializedName("groupType")
    private int mGroupType;

    /**
     * 操作者信息
     */
    @SerializedName("operatorInfo")
    private AccountInfoEntity mOperatorInfo;

    /**
     * 获取事件类型
     *
     * @return 事件类型
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * 获取群ID
     *
     * @return 群ID
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * 被踢出的群成员
     *
     * @return 被踢出的群成员
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    /**
     * 获取群类型
     *
     * @return 群类型
     */
    public int getGroupType() {
        // mGroupType is a primitive int and reads 0 when groupType is absent.
        return mGroupType;
    }

    /**
     * 获取操作者信息
     *
     * @return 操作者信息
     */
    public AccountInfoEntity getOperatorInfo() {
        // Null when operatorInfo was absent from the message.
        return mOperatorInfo;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Replaces the list that getGroupMemberInfo returns; the given reference is kept, not copied.
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfos) {
        this.mGroupMemberInfos = groupMemberInfos;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }

    public void setOperatorInfo(AccountInfoEntity operatorInfo) {
        this.mOperatorInfo = operatorInfo;
    }
}
