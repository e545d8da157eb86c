/*
 * Adapts each group request from the binder stub to GroupApi, wrapping the client's
 * ISdkRequestCallback in a RequestCallbackAdapter that is passed to the GroupApi call. Request
 * methods build an IRequest lambda around the GroupApi call, pass the same remote callback to
 * IRequest.work, and return the int that work produces. The GroupApi call runs only when work
 * invokes the lambda. Sequence updates and receiver registration skip that wrapper and call
 * HiImApi or GroupApi directly. The stub invokes these methods on the main thread and ignores
 * their return values.
 */
package com.huawei.caas.messages.msn;

import android.content.Context;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;

public class CaasGroupServiceImpl {
    /**
     * The cast gives the lambda the IRequest functional type so that work can be called on it. A
     * new RequestCallbackAdapter is built each time the lambda runs, so no adapter is shared
     * between requests, and remoteCallback is given both to that adapter and to work.
     */
    public static int applyQrCode(ApplyQrCodeEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.applyQrCode(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    /**
     * Follows the same pattern as applyQrCode; only the GroupApi method and the request type
     * differ. Every request method below except init follows it too.
     */
    public static int createGroup(CreateGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.createGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int applyToJoinGroup(
            ApplyToJoinGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.applyToJoinGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int getUserGroupInfo(
            GetUserGroupInfoEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.getUserGroupInfo(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int agreeToJoinGroup(
            AgreeToJoinGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.agreeToJoinGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int searchGroup(SearchGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.searchGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    /**
     * dismissGroup and quitGroup take the same GroupRequestEntity type, so only the GroupApi
     * method chosen tells the two operations apart.
     */
    public static int dismissGroup(GroupRequestEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.dismissGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int quitGroup(GroupRequestEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.quitGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int deleteGroupMember(
            DeleteGroupMemberEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.deleteGroupMember(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int transferGroup(
            TransferGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.transferGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int getGroupInfo(
            GetGroupInfoEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.getGroupInfo(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    /**
     * Forwarded straight to HiImApi without IRequest or a callback, so nothing reports back to the
     * client. The stub still queues it on the main thread like the requests.
     */
    public static void setCfgClientMsgSeq(long seq) {
        HiImApi.setCfgClientMsgSeq(seq);
    }

    public static void notifyMsgInsertDb(long msgSeq) {
        HiImApi.notifyMsgInsertDb(msgSeq);
    }

    /**
     * Passes null to work because there is no client callback for initialization. The stub's init
     * does not use this method; it calls GroupApi.init itself.
     */
    public static int init(Context context) {
        return ((IRequest) () -> GroupApi.init(context)).work(null);
    }

    public static int inviteToJoinGroup(
            InviteToJoinGroupEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.inviteToJoinGroup(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int inviteeContinueToJoin(
            InviteeContinueToJoinInfo request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.inviteeContinueToJoin(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int groupMemberNotify(
            GroupMemberNotifyEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.groupMemberNotify(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    public static int updateGroupInfo(
            UpdateGroupInfoEntity request, ISdkRequestCallback remoteCallback) {
        return ((IRequest) () -> GroupApi.updateGroupInfo(
                request, new RequestCallbackAdapter<>(remoteCallback))).work(remoteCallback);
    }

    /**
     * Hands the client's message callback to GroupApi unchanged. This is the only place in this
     * class where an ICaasGroupMsgCallback is passed on.
     */
    public static void setNewMessageReceiver(ICaasGroupMsgCallback callback) {
        GroupApi.setNewMessageReceiver(callback);
    }
}
