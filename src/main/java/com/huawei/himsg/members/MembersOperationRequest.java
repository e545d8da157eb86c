/*
 * Holds the inputs of one member invite or delete request: the global group id, the invite reason
 * and the target accounts.
 */
package com.huawei.himsg.members;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class MembersOperationRequest {

    private String mGlobalGroupId;

    private String mInviteReason;

    /**
     * Starts as an empty list, so the getter returns a list until a setter replaces it.
     */
    @NonNull
    private List<AccountInfoEntity> mGroupUserInfoList = new ArrayList<>();

    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    @NonNull
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return mGroupUserInfoList;
    }

    public String getInviteReason() {
        return mInviteReason;
    }

    public void setGlobalGroupId(@NonNull String globalGroupId) {
        mGlobalGroupId = globalGroupId;
    }

    /**
     * Stores the caller's list itself, so later changes to its entries, such as nickname rewrites
     * by MembersModel.filterMembers, show through.
     */
    public void setGroupUserInfoList(@NonNull List<AccountInfoEntity> groupUserInfoList) {
        mGroupUserInfoList = groupUserInfoList;
    }

    public void setInviteReason(String inviteReason) {
        mInviteReason = inviteReason;
    }
}
