/*
 * Callback contract for group notifications: each of the seven methods receives one notify entity
 * describing an invite, member add, quit, dismissal, member deletion, info update or group
 * creation. Implementations are registered with RcsGroupApi.addGroupEventListener and removed with
 * RcsGroupApi.removeGroupEventHandler.
 */
package com.huawei.caas.messages.rcsmsn;

import com.huawei.caas.messages.rcsmsn.common.NotifyAddGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyNewGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.NotifyUpdateGroupEntity;

public interface IGroupEventListener {
    void onGroupInvite(NotifyInviteGroupEntity notifyInviteGroupEntity);

    void onGroupMemberAdd(NotifyAddGroupEntity notifyAddGroupEntity);

    void onGroupMemberQuit(NotifyQuitGroupEntity notifyQuitGroupEntity);

    void onGroupDismiss(NotifyDismissGroupEntity notifyDismissGroupEntity);

    void onGroupMemberDelete(NotifyDeleteMemberGroupEntity notifyDeleteMemberGroupEntity);

    /**
     * The method name is spelled onUpdataGroupInfo, and implementations must override it under
     * exactly that name.
     */
    void onUpdataGroupInfo(NotifyUpdateGroupEntity notifyUpdateGroupEntity);

    void onGroupCreate(NotifyNewGroupEntity notifyNewGroupEntity);
}
