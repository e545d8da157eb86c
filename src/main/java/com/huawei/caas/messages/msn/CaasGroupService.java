/*
 * Exposes the group-messaging operations to binder clients and moves each incoming call onto the
 * Android main thread before handing it to CaasGroupServiceImpl. getBinder hands out a stub. Every
 * stub method except init and queryUserInfo posts a lambda to one shared main-looper Handler and
 * returns at once, so the binder thread never waits for the group work. All posted tasks, from any
 * stub instance, run one at a time in the order they were posted. Results reach the client only
 * through the ISdkRequestCallback it supplied, since every binder method here returns void.
 */
package com.huawei.caas.messages.msn;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.QueryUserInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;

public class CaasGroupService {
    /**
     * Static, so every stub instance shares it. Because it is bound to the main looper,
     * configuration, registration and request tasks are serialized on one thread instead of
     * running on whichever binder pool thread received the call.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Creates a fresh stub on each call. The stub's constructor is private, so this is the only
     * way to get one, and separate stubs still post to the same handler and call the same static
     * CaasGroupServiceImpl methods.
     */
    public static IBinder getBinder() {
        return new CaasGroupServiceStub();
    }

    public static class CaasGroupServiceStub extends ICaasGroupService.Stub {
        private CaasGroupServiceStub() {
        }

        @Override
        public void setCfgClientMsgSeq(long seq) throws RemoteException {
            // The sequence value is captured in the lambda and applied later on the main thread.
            // Posted tasks run in posting order, so a notifyMsgInsertDb posted afterwards by the
            // same thread runs after this update.
            S_HANDLER.post(() -> CaasGroupServiceImpl.setCfgClientMsgSeq(seq));
        }

        @Override
        public void notifyMsgInsertDb(long msgSeq) throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.notifyMsgInsertDb(msgSeq));
        }

        @Override
        public void registerCallback(ICaasGroupMsgCallback callback) throws RemoteException {
            // Registration is queued like the requests, so any task posted before it runs before
            // GroupApi receives the receiver.
            S_HANDLER.post(() -> CaasGroupServiceImpl.setNewMessageReceiver(callback));
        }

        @Override
        public void init() throws RemoteException {
            // Unlike the other methods, init runs synchronously on the calling binder thread and
            // calls GroupApi.init directly with the engine's context. The caller therefore waits
            // for it, and it can finish before tasks already queued on the main thread.
            GroupApi.init(HwCaasEngine.getContext());
        }

        @Override
        public void searchGroup(SearchGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            // This shows the request path the methods below share: the handler later calls
            // CaasGroupServiceImpl.searchGroup, whose int result is dropped here. Success or
            // failure is delivered to the client only through callback.
            S_HANDLER.post(() -> CaasGroupServiceImpl.searchGroup(request, callback));
        }

        @Override
        public void applyQrCode(ApplyQrCodeEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.applyQrCode(request, callback));
        }

        @Override
        public void createGroup(CreateGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.createGroup(request, callback));
        }

        @Override
        public void getUserGroupInfo(GetUserGroupInfoEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.getUserGroupInfo(request, callback));
        }

        @Override
        public void applyToJoinGroup(ApplyToJoinGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.applyToJoinGroup(request, callback));
        }

        @Override
        public void agreeToJoinGroup(AgreeToJoinGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.agreeToJoinGroup(request, callback));
        }

        @Override
        public void dismissGroup(GroupRequestEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.dismissGroup(request, callback));
        }

        @Override
        public void quitGroup(GroupRequestEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.quitGroup(request, callback));
        }

        @Override
        public void deleteGroupMember(DeleteGroupMemberEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.deleteGroupMember(request, callback));
        }

        @Override
        public void transferGroup(TransferGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.transferGroup(request, callback));
        }

        @Override
        public void getGroupInfo(GetGroupInfoEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.getGroupInfo(request, callback));
        }

        @Override
        public void inviteToJoinGroup(InviteToJoinGroupEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.inviteToJoinGroup(request, callback));
        }

        @Override
        public void inviteeContinueToJoin(
                InviteeContinueToJoinInfo request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.inviteeContinueToJoin(request, callback));
        }

        @Override
        public void groupMemberNotify(GroupMemberNotifyEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.groupMemberNotify(request, callback));
        }

        @Override
        public void updateGroupInfo(UpdateGroupInfoEntity request, ISdkRequestCallback callback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasGroupServiceImpl.updateGroupInfo(request, callback));
        }

        @Override
        public void queryUserInfo(QueryUserInfoEntity request, ISdkRequestCallback callback)
                throws RemoteException {
        }
    }
}
