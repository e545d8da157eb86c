/*
 * Declares the callbacks a listener implements to receive group notifications. Each method takes
 * one notification entity of its own type and returns nothing. The events cover blocking,
 * creating, dismissing, resetting and updating a group, member changes, image changes, invitations
 * and owner transfer.
 */
package com.huawei.caas.messages.aidl.msn;

import com.huawei.caas.messages.aidl.msn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupImageChange;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteeContinueToJoinResult;
import com.huawei.caas.messages.aidl.msn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyTranserGroupOwnerEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyUpdateGroupEntity;

/**
 * Unlike the Binder interfaces here, it does not extend IInterface and declares no
 * RemoteException. Implementations are plain in-process objects, and their methods cannot throw
 * checked exceptions.
 */
public interface IGroupEventListener {
    void onGroupBlock(NotifyBlockGroupEntity notifyBlockGroupEntity);

    void onGroupCreate(NotifyNewGroupEntity notifyNewGroupEntity);

    void onGroupDismiss(NotifyDismissGroupEntity notifyDismissGroupEntity);

    void onGroupImageChange(NotifyGroupImageChange notifyGroupImageChange);

    void onGroupInvite(NotifyInviteGroupEntity notifyInviteGroupEntity);

    void onGroupMemberAdd(NotifyAddGroupEntity notifyAddGroupEntity);

    void onGroupMemberDelete(NotifyDeleteMemberGroupEntity notifyDeleteMemberGroupEntity);

    void onGroupMemberQuit(NotifyQuitGroupEntity notifyQuitGroupEntity);

    void onGroupOwnerChange(NotifyTranserGroupOwnerEntity notifyTranserGroupOwnerEntity);

    void onGroupResetInfo(NotifyResetGroupEntity notifyResetGroupEntity);

    void onGroupUserAddInfo(NotifyGroupUserAddInfo notifyGroupUserAddInfo);

    void onInviteeContinueToJoinResult(NotifyInviteeContinueToJoinResult notifyInviteeContinueToJoinResult);

    void onUpdataGroupInfo(NotifyUpdateGroupEntity notifyUpdateGroupEntity);
}
