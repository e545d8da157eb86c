/*
 * Exposes a binder that forwards group-messaging calls to the service object returned by
 * CaasGroupService.getBinder(). getBinder builds a GroupService, which reads that inner binder
 * once when it is created. Each call forwards only when the inner binder is an
 * ICaasGroupService.Stub, cast and reached through getCaasGroupBinder; otherwise the call is
 * dropped without a log line or a callback. Calls that carry an ISdkRequestCallback do the
 * forwarding inside CaasRequestAdapter.reallyDo and pass the same callback to request(), while
 * init, notifyMsgInsertDb, registerCallback and setCfgClientMsgSeq forward directly.
 */
package com.huawei.hicaas.message;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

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
import com.huawei.caas.messages.msn.CaasGroupService;

import java.util.Optional;

/**
 * Holds no state of its own; the only entry point is the static getBinder, and all forwarding
 * logic lives in the nested GroupService.
 */
public class CaasGroupServiceEx {
    private static final String TAG = "CaasGroupServiceEx";

    /**
     * Returns a fresh GroupService on every call, with no caching, so two calls give two binders
     * that each captured CaasGroupService.getBinder() at their own construction time.
     */
    public static IBinder getBinder() {
        Log.i(TAG, "Get binder of CaasGroupServiceEx.");
        return new GroupService();
    }

    /**
     * Implements every ICaasGroupService method by delegation, so the binder handed out by
     * getBinder can stand in wherever an ICaasGroupService is expected.
     */
    public static class GroupService extends ICaasGroupService.Stub {
        /**
         * Assigned once per instance during construction and never reassigned in this class, so
         * every forwarded call on this instance goes to the same inner object.
         */
        private IBinder groupService = CaasGroupService.getBinder();

        /**
         * Private, so getBinder is the only way to obtain an instance.
         */
        private GroupService() {}

        /**
         * instanceof is false for null and for any binder that is not a Stub subclass, such as a
         * proxy to another process, so both cases yield empty. Every caller uses ifPresent, so an
         * empty result makes the call a silent no-op.
         */
        private Optional<ICaasGroupService.Stub> getCaasGroupBinder() {
            if (groupService instanceof ICaasGroupService.Stub) {
                return Optional.of((ICaasGroupService.Stub) groupService);
            }
            return Optional.empty();
        }

        @Override
        public void agreeToJoinGroup(AgreeToJoinGroupEntity groupInfo, ISdkRequestCallback callback) {
            // The forwarding is packaged as reallyDo and handed to request() together with the
            // caller's callback; when and whether reallyDo runs is decided by CaasRequestAdapter.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    // If getCaasGroupBinder is empty, the lambda never runs and nothing in this
                    // class reports the request back through callback.
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            // The entity and callback pass through unchanged, so the inner service
                            // reports its result to the original caller's callback directly.
                            stub.agreeToJoinGroup(groupInfo, callback);
                        } catch (RemoteException e) {
                            // The exception is only logged; it is not rethrown and callback is not
                            // invoked here, so the caller learns of the failure only if something
                            // outside this class reports it.
                            Log.e(TAG, "remote exception happened when agreeToJoinGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void applyQrCode(ApplyQrCodeEntity applyQrCodeInfo, ISdkRequestCallback callback) {
            // Same adapter pattern as agreeToJoinGroup, with the QR-code request passed through
            // untouched.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            // The same callback object is reused, so the inner service answers the
                            // original requester directly.
                            stub.applyQrCode(applyQrCodeInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when applyQrCode.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroup, ISdkRequestCallback callback) {
            // Wraps the forwarding in CaasRequestAdapter so request() receives the callback before
            // reallyDo reaches the inner stub.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.applyToJoinGroup(applyToJoinGroup, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when applyToJoinGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void createGroup(CreateGroupEntity createGroup, ISdkRequestCallback callback) {
            // Group creation follows the same adapter path; an empty binder means no group is
            // created and this class sends no reply.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.createGroup(createGroup, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when createGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void deleteGroupMember(DeleteGroupMemberEntity deleteGroupMember, ISdkRequestCallback callback) {
            // Member removal is forwarded as-is; any checks on who may remove whom are left to the
            // inner service.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.deleteGroupMember(deleteGroupMember, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when deleteGroupMember.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void dismissGroup(GroupRequestEntity groupInfo, ISdkRequestCallback callback) {
            // Dismissal uses the same GroupRequestEntity type as quitGroup, and the two calls are
            // told apart only by which inner method receives it.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.dismissGroup(groupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when dismissGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void getGroupInfo(GetGroupInfoEntity getGroupInfo, ISdkRequestCallback callback) {
            // Group lookup is forwarded through the adapter; the answer arrives on callback from
            // the inner service, not as a return value.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.getGroupInfo(getGroupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when getGroupInfo.");
                        }
                    });
                }
            }.request(callback);

        }

        @Override
        public void getUserGroupInfo(GetUserGroupInfoEntity getGroupInfo, ISdkRequestCallback callback) {
            // The parameter is named getGroupInfo but has type GetUserGroupInfoEntity and is
            // forwarded to the inner getUserGroupInfo, not getGroupInfo.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.getUserGroupInfo(getGroupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when getUserGroupInfo.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void groupMemberNotify(GroupMemberNotifyEntity grpMemberNotifyInfo, ISdkRequestCallback callback) {
            // Member notifications also go through CaasRequestAdapter, so they are subject to the
            // same gating in request() as the other callback-bearing calls.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.groupMemberNotify(grpMemberNotifyInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when groupMemberNotify.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void init() {
            // Runs directly in this method rather than through CaasRequestAdapter, because there
            // is no callback to give request().
            getCaasGroupBinder().ifPresent(stub -> {
                try {
                    stub.init();
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init groupServiceEx.");
                }
            });
        }

        @Override
        public void inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroup, ISdkRequestCallback callback) {
            // Invitations take the same adapter path; the invitee list inside the entity is not
            // inspected here.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.inviteToJoinGroup(inviteToJoinGroup, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when inviteToJoinGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void inviteeContinueToJoin(InviteeContinueToJoinInfo inviteInfo, ISdkRequestCallback callback) {
            // Continuing a pending join is forwarded with the same InviteeContinueToJoinInfo
            // object the caller supplied.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.inviteeContinueToJoin(inviteInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when inviteeContinueToJoin.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void notifyMsgInsertDb(long seq) {
            // Forwarded directly with the value unchanged, for example a seq of 42 reaches the
            // inner notifyMsgInsertDb as 42.
            getCaasGroupBinder().ifPresent(stub -> {
                try {
                    stub.notifyMsgInsertDb(seq);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when notifyMsgInsertDb.");
                }
            });
        }

        @Override
        public void queryUserInfo(QueryUserInfoEntity queryUserInfo, ISdkRequestCallback callback) {
            // User lookup is forwarded through the adapter, and the result is delivered on
            // callback by the inner service.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.queryUserInfo(queryUserInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryUserInfo.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void quitGroup(GroupRequestEntity groupInfo, ISdkRequestCallback callback) {
            // Same path as dismissGroup, but reaches the inner quitGroup with the same
            // GroupRequestEntity.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.quitGroup(groupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when quitGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void registerCallback(ICaasGroupMsgCallback callback) {
            // Registration happens on the inner stub, so group-message events come from that
            // service; when the binder check fails, the callback is never registered and the
            // caller is not told.
            getCaasGroupBinder().ifPresent(stub -> {
                try {
                    stub.registerCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init registerCallback.");
                }
            });
        }

        @Override
        public void searchGroup(SearchGroupEntity searchGroupInfo, ISdkRequestCallback callback) {
            // Search requests go through CaasRequestAdapter like the other callback-bearing calls.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.searchGroup(searchGroupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when searchGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void setCfgClientMsgSeq(long seq) {
            // Forwarded directly with no adapter, so the sequence value reaches the inner stub as
            // soon as this method runs and the binder check passes.
            getCaasGroupBinder().ifPresent(stub -> {
                try {
                    stub.setCfgClientMsgSeq(seq);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when setCfgClientMsgSeq.");
                }
            });
        }

        @Override
        public void transferGroup(TransferGroupEntity transferGroup, ISdkRequestCallback callback) {
            // Ownership transfer is forwarded unchanged; this class does no validation of the
            // target member.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.transferGroup(transferGroup, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when transferGroup.");
                        }
                    });
                }
            }.request(callback);
        }

        @Override
        public void updateGroupInfo(UpdateGroupInfoEntity updateGroupInfo, ISdkRequestCallback callback) {
            // The last callback-bearing call follows the same adapter, binder-check and log-only
            // failure handling as the rest of this class.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasGroupBinder().ifPresent(stub -> {
                        try {
                            stub.updateGroupInfo(updateGroupInfo, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when updateGroupInfo.");
                        }
                    });
                }
            }.request(callback);
        }
    }
}
