/*
 * Exposes a remote group-messaging service as static calls. Each public request method checks its
 * entity, logs it, and returns the result of an SdkRequestAdapter whose work calls the matching
 * method on the stored service with an SdkCallbackAdapter. The callback unpacks the reply Bundle
 * under the key RESULT and writes successful results into the local group database through
 * GroupDataBaseManager before passing them to the caller's IRequestCallback. init must run first,
 * because it stores the service and builds the three looper-backed handlers that the callbacks and
 * image downloads use. Search replies that carry files go through an image download step before
 * the caller is answered.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.IGroupEventListener;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.BaseResponseInfo;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.story.HiStoryHandler;
import com.huawei.caas.messages.engine.story.StoryFileReceiverHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so all callers in the process share one service reference, one set of
 * handlers and one listener set.
 */
public class HwMsnManager {
    private static final String TAG = "HwMsnManager";

    /** 执行失败 */
    private static final int JUSP_ERR = 1;

    /** 执行成功 */
    private static final int JUSP_OK = 0;

    /**
     * Media tags that setGroupImagePath writes onto a search result, taken from a downloaded
     * file's send status: 0 gives 0, 100 gives 1, 101 gives 2 and 102 gives 3.
     */
    private static final int GROUP_IMAGE_NOT_DOWN = 0;
    private static final int GROUP_IMAGE_DOWN_SUCCESS = 1;
    private static final int GROUP_IMAGE_DOWN_FAIL = 2;
    private static final int GROUP_IMAGE_DOWN_SKIP = 3;

    /**
     * Handler given to most callback adapters, and used by updateService to re-register the
     * message callback. It stays null until initHandlers builds it.
     */
    private static MessageReceiverHandler sMessageHandler;

    /**
     * Plain handler on its own thread, given only to the paged list queries getGroupInfo and
     * getUserGroupInfo.
     */
    private static Handler sMsnHandler;

    /**
     * Target of the group image download message posted by downloadGroupImagefile. It is built by
     * init, so init must run before any search reply that carries files.
     */
    private static StoryFileReceiverHandler sMsnUserInfoReceiverHandler;

    /**
     * CaaS 群service
     */
    private static ICaasGroupService sICaasGroupServiceService;

    /** 群事件集合 */
    private static Set<IGroupEventListener> sGroupEventListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Private so the class is used only through its static members.
     */
    private HwMsnManager() {}

    /**
     * 初始化
     *
     * @param context 上下文
     * @param msnEngineService service
     * @return int 成功：0；失败：1
     */
    public static int init(Context context, ICaasGroupService msnEngineService) {
        // Returns JUSP_ERR only when the context or the service is null. A RemoteException from
        // the remote init is logged and still yields JUSP_OK. The database is set up first, then
        // the service is stored and handed to MsnReceiverManager, and the handlers are built last.
        Log.d(TAG, "init");
        if (context == null || msnEngineService == null) {
            Log.e(TAG, "context or service is null");
            return JUSP_ERR;
        }
        GroupDataBaseManager.init(context);
        sICaasGroupServiceService = msnEngineService;
        MsnReceiverManager.init(context, sICaasGroupServiceService);
        // This check always passes, because a null service already returned above.
        if (sICaasGroupServiceService != null) {
            try {
                sICaasGroupServiceService.init();
            } catch (RemoteException exception) {
                Log.e(TAG, "init remote exception");
            }
        }
        // Each call starts three new HandlerThreads and replaces all three handler fields, so
        // calling init again rebinds every later request to the new handlers.
        initHandlers(context);
        return JUSP_OK;
    }

    private static void initHandlers(Context context) {
        // Each HandlerThread is started before getLooper is called, because getLooper waits for
        // the started thread to prepare its looper and returns null if the thread is not alive.
        HandlerThread msnImageDownloadHandlerThread = new HandlerThread("MsnImageDownloadHandler");
        msnImageDownloadHandlerThread.start();
        Looper msnImageDownloadHandlerLooper = msnImageDownloadHandlerThread.getLooper();
        // The looper-less constructor is used only when the thread produced no looper.
        if (msnImageDownloadHandlerLooper != null) {
            sMsnUserInfoReceiverHandler = new StoryFileReceiverHandler(context,
                msnImageDownloadHandlerLooper);
        } else {
            sMsnUserInfoReceiverHandler = new StoryFileReceiverHandler(context);
        }
        HandlerThread msnHandlerThread = new HandlerThread("MsnHandler");
        msnHandlerThread.start();
        Looper looper = msnHandlerThread.getLooper();
        // The no-argument Handler constructor binds to the looper of the thread running init, so
        // that thread must have one if this branch is taken.
        if (looper != null) {
            sMsnHandler = new Handler(looper);
        } else {
            sMsnHandler = new Handler();
        }
        HandlerThread msgReceiveHandlerThread = new HandlerThread("MessageReceiverHandler");
        msgReceiveHandlerThread.start();
        Looper msgReceiverHandlerLooper = msgReceiveHandlerThread.getLooper();
        // This handler receives the new-message callback registration and serves as the dispatch
        // handler for most request callbacks.
        if (msgReceiverHandlerLooper != null) {
            sMessageHandler = new MessageReceiverHandler(context,
                msgReceiverHandlerLooper);
        } else {
            sMessageHandler = new MessageReceiverHandler(context);
            Log.i(TAG, "constructor looper is null case");
        }
    }

    /**
     * 接收消息事件入库
     * @param msgId 消息id
     */
    public static void notifyMsgInsertDb(long msgId) {
        // Does nothing before a service is stored. A RemoteException is only logged, so the caller
        // gets no sign that the notification was lost.
        if (sICaasGroupServiceService != null) {
            try {
                sICaasGroupServiceService.notifyMsgInsertDb(msgId);
            } catch (RemoteException exception) {
                Log.e(TAG, "notifyMsgInsertDb remote exception");
            }
        }
    }

    /**
     * 更新进程需要重新绑定service
     * @param msnEngineService service
     * @return 是否成功
     */
    public static int updateService(ICaasGroupService msnEngineService) {
        // Swaps in a rebound service, re-runs its remote init, re-registers the message callback
        // and forwards the new binder to MsnReceiverManager. Unlike init, it leaves the database
        // and the handlers as they are. A remote init failure is logged and still returns JUSP_OK.
        if (msnEngineService == null) {
            Log.e(TAG, "service is null when update");
            return JUSP_ERR;
        }
        // 更新远程service
        sICaasGroupServiceService = msnEngineService;
        try {
            sICaasGroupServiceService.init();
        } catch (RemoteException exception) {
            Log.e(TAG, "init remote exception");
        }
        // The callback is re-registered only if init has already built sMessageHandler.
        if (sMessageHandler != null) {
            sMessageHandler.registerNewMsgCallback();
        }
        MsnReceiverManager.updateService(msnEngineService);
        return JUSP_OK;
    }

    /**
     * 申请群二维码
     *
     * @param applyQrCodeInfo applyQrCodeInfo
     * @param callback        回调对象
     * @return int 成功：0；失败：1
     */
    public static int applyQrCode(final ApplyQrCodeEntity applyQrCodeInfo,
        final IRequestCallback<GroupQrCodeEntity> callback) {
        // An invalid entity returns JUSP_ERR at once and the callback is never called. Otherwise
        // the return value is whatever request yields for the adapter.
        if (applyQrCodeInfo == null || !applyQrCodeInfo.isValid()) {
            Log.e(TAG, "ApplyQrCodeEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "applyQrCode: " + applyQrCodeInfo);
        // work calls through the static field, which is also the argument given to request here.
        // Its JUSP_OK means only that the remote call was issued; the reply comes later through
        // the callback adapter.
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.applyQrCode(applyQrCodeInfo,
                    new SdkCallbackAdapter<GroupQrCodeEntity>(callback, sMessageHandler) {
                        @Override
                        public GroupQrCodeEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            // A missing bundle becomes a null entity for the base adapter to
                            // handle.
                            if (bundle == null) {
                                Log.e(TAG, "applyQrCode error bundle is null.");
                                return null;
                            }
                            // The Bundle gets this app's class loader before getParcelable, so it
                            // can unmarshal the entity type, which the framework loader may not
                            // know.
                            bundle.setClassLoader(GroupQrCodeEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, GroupQrCodeEntity result) {
                            Log.i(TAG, "applyQrCode onRequestSuccess: " + result);
                            // The copy is never null here, because a null entity returned early.
                            // The QR code is saved against the request's group id before the
                            // result moves on.
                            ApplyQrCodeEntity tempApplyQrCode = applyQrCodeInfo;
                            if (tempApplyQrCode != null) {
                                GroupDataBaseManager
                                    .updateQrCodeInfoToDb(result, tempApplyQrCode.getGroupId());
                            }
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 校验群二维码申请入群请求
     *
     * @param applyToJoinGroup applyToJoinGroup
     * @param callback         回调对象
     * @return int 成功：0；失败：1
     */
    public static int applyToJoinGroup(final ApplyToJoinGroupEntity applyToJoinGroup,
        final IRequestCallback<GetUserGroupInfoRespEntity> callback) {
        // Same validation contract as applyQrCode: JUSP_ERR with no callback for a null or invalid
        // entity.
        if (applyToJoinGroup == null || !applyToJoinGroup.isValid()) {
            Log.e(TAG, "ApplyToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "applyToJoinGroup: " + applyToJoinGroup);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.applyToJoinGroup(applyToJoinGroup,
                    new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callback, sMessageHandler) {
                        @Override
                        public GetUserGroupInfoRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "applyToJoinGroup error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, GetUserGroupInfoRespEntity result) {
                            // A null result or null group list is logged and still forwarded
                            // unchanged through the base adapter.
                            if (result != null && result.getGroupInfoList() != null) {
                                Log.i(TAG, "applyToJoinGroup onRequestSuccess size: "
                                    + result.getGroupInfoList().size());
                                // Only an apply tag of 1 saves the returned groups locally; any
                                // other tag forwards the result without a database write.
                                if (applyToJoinGroup.getApplyTag() == 1) {
                                    GroupDataBaseManager.insertGroupInfoToDb(result.getGroupInfoList());
                                }
                                super.processEntity(requestCode, result);
                            } else {
                                Log.e(TAG, "applyToJoinGroup error");
                                super.processEntity(requestCode, result);
                            }
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 通知服务器群成员异常情况
     *
     * @param groupMemberNotifyEntity 群成员异常事件
     * @param callback  回调对象
     * @return int 成功：0；失败：1
     */
    public static int groupMemberNotify(final GroupMemberNotifyEntity groupMemberNotifyEntity,
        final IRequestCallback<String> callback) {
        // The reply is a plain string under RESULT, passed on with no local database change.
        if (groupMemberNotifyEntity == null || !groupMemberNotifyEntity.isValid()) {
            Log.e(TAG, "groupMemberNotify is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "groupMemberNotify: " + groupMemberNotifyEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.groupMemberNotify(groupMemberNotifyEntity,
                    new SdkCallbackAdapter<String>(callback, sMessageHandler) {
                        @Override
                        public String processBundle(int fencingCode, Bundle bundle) throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "groupMemberNotify error bundle is null.");
                                return null;
                            }
                            return bundle.getString("RESULT");
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 删除群成员
     *
     * @param deleteGroupMember 删除群成员
     * @param callback     回调对象

     * @return int 成功：0；失败：1
     */
    public static int deleteGroupMember(final DeleteGroupMemberEntity deleteGroupMember,
        final IRequestCallback<DeleteGroupMemberRespEntity> callback) {
        // An invalid entity returns JUSP_ERR. The removal is mirrored locally only once the reply
        // arrives.
        if (deleteGroupMember == null || !deleteGroupMember.isValid()) {
            Log.e(TAG, "DeleteGroupMemberEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "deleteGroupMember: " + deleteGroupMember);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.deleteGroupMember(deleteGroupMember,
                    new SdkCallbackAdapter<DeleteGroupMemberRespEntity>(callback, sMessageHandler) {
                        @Override
                        public DeleteGroupMemberRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "deleteGroupmember error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(DeleteGroupMemberRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, DeleteGroupMemberRespEntity result) {
                            Log.i(TAG, "deleteGroupMember onRequestSuccess:" + result);
                            // The reply is handed to the database manager with the request's group
                            // id, even when the reply is null, and then passed to the caller.
                            GroupDataBaseManager.removeGroupMemberToDb(result, deleteGroupMember.getGroupId());
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 更新群信息
     *
     * @param updateGroupInfo 更新群信息
     * @param callback    回调对象
     * @return int 成功：0；失败：1
     */
    public static int updateGroupInfo(final UpdateGroupInfoEntity updateGroupInfo,
        final IRequestCallback<GroupVersionEntity> callback) {
        // Rejects a null or invalid update entity with JUSP_ERR before any remote call.
        if (updateGroupInfo == null || !updateGroupInfo.isValid()) {
            Log.e(TAG, "UpdateGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "updateGroupInfo: " + updateGroupInfo);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.updateGroupInfo(updateGroupInfo,
                    new SdkCallbackAdapter<GroupVersionEntity>(callback, sMessageHandler) {
                        @Override
                        public GroupVersionEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "updateGroupInfo error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(GroupVersionEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, GroupVersionEntity result) {
                            // The result is dereferenced for the cloud group version here. The
                            // requested changes and the returned version are then written locally,
                            // in that order, before the caller is told.
                            Log.i(TAG, "updateGroupInfo onRequestSuccess, group cloud version : "
                                + result.getGroupVersion());
                            GroupDataBaseManager.updateGroupInfoToDb(updateGroupInfo, result);
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 查询群信息
     *
     * @param groupInfo 查询群信息
     * @param callback    回调对象
     * @return int 成功：0；失败：1
     */
    public static int getGroupInfo(final GetGroupInfoEntity groupInfo,
        final IRequestCallback<GetUserGroupInfoRespEntity> callback) {
        if (groupInfo == null || !groupInfo.isValid()) {
            Log.e(TAG, "GetGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "getGroupInfo: " + groupInfo);
        // respData is created once per call and captured by the callback below, so it gathers
        // pages from repeated replies for this one request.
        final GetUserGroupInfoRespEntity respData = new GetUserGroupInfoRespEntity();
        respData.setGroupInfoList(new ArrayList<>());
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.getGroupInfo(groupInfo,
                    new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callback, sMsnHandler) {
                        @Override
                        public GetUserGroupInfoRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "getGroupInfo error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode,
                            GetUserGroupInfoRespEntity result) {
                            if (result != null && result.getGroupInfoList() != null) {
                                Log.i(TAG, "getGroupInfo onRequestSuccess size:"
                                    + result.getGroupInfoList().size() + " groupCount:"
                                    + result.getGroupCount());
                                // Each reply's page is appended to the list collected so far for
                                // this request.
                                respData.getGroupInfoList().addAll(result.getGroupInfoList());
                                // Example: with groupCount 120 and pages of 50, the list holds 50
                                // and then 100, both below 120, so each of those replies returns
                                // without saving or answering. At 120 the whole list is saved and
                                // delivered once. A first reply with groupCount 0 is delivered at
                                // once.
                                if (respData.getGroupInfoList().size() < result.getGroupCount()) {
                                    return;
                                }
                                // Only the final count is copied, so the delivered entity holds
                                // every page's groups with the server's total.
                                respData.setGroupCount(result.getGroupCount());
                                GroupDataBaseManager.insertGroupInfoToDb(respData.getGroupInfoList());
                                super.processEntity(requestCode, respData);
                            } else {
                                Log.e(TAG, "getGroupInfo error");
                                // A null result or null list reports failure straight to the
                                // callback, bypassing the base adapter. Pages gathered before it
                                // are never delivered.
                                if (callback != null) {
                                    callback.onRequestFailure(requestCode, "getGroupInfo error");
                                }
                            }
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 邀请入群
     *
     * @param inviteToJoinGroupEntity 邀请入群实体
     * @param callback   回调对象
     * @return int 成功：0；失败：1
     */
    public static int inviteToJoinGroup(final InviteToJoinGroupEntity inviteToJoinGroupEntity,
        final IRequestCallback<InviteRespEntity> callback) {
        // An invalid invite entity returns JUSP_ERR and no remote call is made.
        if (inviteToJoinGroupEntity == null || !inviteToJoinGroupEntity.isValid()) {
            Log.e(TAG, "InviteToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "inviteToJoinGroup: " + inviteToJoinGroupEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.inviteToJoinGroup(inviteToJoinGroupEntity,
                    new SdkCallbackAdapter<InviteRespEntity>(callback, sMessageHandler) {
                        @Override
                        public InviteRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "inviteToJoinGroup error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(InviteRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, InviteRespEntity result) {
                            Log.i(TAG, "inviteToJoinGroup onRequestSuccess: " + result);
                            // The invited members in the reply are added locally under the
                            // request's group id, then the result is forwarded.
                            GroupDataBaseManager.addInviteMemberToDb(result, inviteToJoinGroupEntity.getGroupId());
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 被提出群者允许重新加群
     *
     * @param inviteeContinueToJoinInfo 允许重新加群实体
     * @param callback   回调对象
     * @return int 成功：0；失败：1
     */
    public static int inviteeContinueToJoin(final InviteeContinueToJoinInfo inviteeContinueToJoinInfo,
        final IRequestCallback<String> callback) {
        // Rejects a null or invalid entity. The string reply is forwarded with no local change.
        if (inviteeContinueToJoinInfo == null || !inviteeContinueToJoinInfo.isValid()) {
            Log.e(TAG, "InviteeContinueToJoinInfo is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "inviteeContinueToJoin: " + inviteeContinueToJoinInfo);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.inviteeContinueToJoin(inviteeContinueToJoinInfo,
                    new SdkCallbackAdapter<String>(callback, sMessageHandler) {
                        @Override
                        public String processBundle(int fencingCode, Bundle bundle) throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "inviteeContinueToJoin error bundle is null.");
                                return null;
                            }
                            return bundle.getString("RESULT");
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 退出群聊
     *
     * @param groupRequestEntity 退出群实体
     * @param callback  回调对象
     * @return int 成功：0；失败：1
     */
    public static int quitGroup(final GroupRequestEntity groupRequestEntity, final IRequestCallback<String> callback) {
        // quitGroup is the only method here that also checks the group type, and it logs its
        // rejection at debug level rather than error.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()
            || !groupRequestEntity.isGroupTypeValid()) {
            Log.d(TAG, "quitGroup groupRequestEntity is invalid or groupType is inValid");
            return JUSP_ERR;
        }
        Log.i(TAG, "quitGroup: " + groupRequestEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.quitGroup(groupRequestEntity,
                    new SdkCallbackAdapter<String>(callback, sMessageHandler) {
                        @Override
                        public String processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "quitGroup error bundle is null.");
                                return null;
                            }
                            return bundle.getString("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, String result) {
                            Log.i(TAG, "quitGroup onRequestSuccess");
                            // The string reply is parsed as BaseResponseInfo. A reply that cannot
                            // be parsed or is not marked successful goes to onRequestFailure with
                            // the raw string, and the local group is left enabled.
                            BaseResponseInfo quitResponseInfo = GsonUtils
                                .parseObject(result, BaseResponseInfo.class);
                            if (quitResponseInfo == null || !quitResponseInfo.isSuccessful()) {
                                Log.e(TAG, "quitResponseInfo is null return");
                                if (callback != null) {
                                    callback.onRequestFailure(requestCode, result);
                                }
                                return;
                            }
                            // Only a successful reply disables the group locally, and this happens
                            // before the caller hears of success.
                            GroupDataBaseManager.setGroupStatusToDisable(groupRequestEntity.getGroupId());
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 解散群聊
     *
     * @param groupInfo  解散群实体
     * @param callback 回调对象
     * @return int 成功：0；失败：1
     */
    public static int dismissGroup(final GroupRequestEntity groupInfo, final IRequestCallback<String> callback) {
        // Same flow as quitGroup, without the group type check.
        if (groupInfo == null || !groupInfo.isValid()) {
            Log.e(TAG, "GroupRequestEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "dismissGroup: " + groupInfo);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.dismissGroup(groupInfo,
                    new SdkCallbackAdapter<String>(callback, sMessageHandler) {
                        @Override
                        public String processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "dismissGroup error bundle is null.");
                                return null;
                            }
                            return bundle.getString("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, String result) {
                            Log.i(TAG, "dismissGroup onRequestSuccess");
                            BaseResponseInfo dismissResponseInfo = GsonUtils
                                .parseObject(result, BaseResponseInfo.class);
                            // A failed or unparseable reply reports the raw string as the failure
                            // and leaves the local group untouched.
                            if (dismissResponseInfo == null || !dismissResponseInfo.isSuccessful()) {
                                Log.e(TAG, "dismissResponseInfo is null return");
                                if (callback != null) {
                                    callback.onRequestFailure(requestCode, result);
                                }
                                return;
                            }
                            // The group is disabled locally under the request's group id only
                            // after the reply parses as successful.
                            GroupDataBaseManager.setGroupStatusToDisable(groupInfo.getGroupId());
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 群转让
     *
     * @param transferGroupEntity 转让群实体
     * @param callback  回调对象
     * @return int 成功：0；失败：1
     */
    public static int transferGroup(final TransferGroupEntity transferGroupEntity,
        final IRequestCallback<String> callback) {
        // An invalid transfer entity returns JUSP_ERR without a remote call.
        if (transferGroupEntity == null || !transferGroupEntity.isValid()) {
            Log.e(TAG, "TransferGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "transferGroup: " + transferGroupEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.transferGroup(transferGroupEntity,
                    new SdkCallbackAdapter<String>(callback, sMessageHandler) {
                        @Override
                        public String processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "transferGroup error bundle is null.");
                                return null;
                            }
                            return bundle.getString("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, String result) {
                            Log.i(TAG, "transferGroup onRequestSuccess");
                            BaseResponseInfo transferResponseInfo = GsonUtils
                                .parseObject(result, BaseResponseInfo.class);
                            // As in quitGroup, the string reply must parse as a successful
                            // BaseResponseInfo before anything changes locally.
                            if (transferResponseInfo == null || !transferResponseInfo.isSuccessful()) {
                                Log.e(TAG, "transferResponseInfo is null return");
                                if (callback != null) {
                                    callback.onRequestFailure(requestCode, result);
                                }
                                return;
                            }
                            // The new owner is written locally from the request entity, not from
                            // the reply, which is only checked for success.
                            GroupDataBaseManager.transferGroupOwnerToDb(transferGroupEntity);
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 创建群
     *
     * @param createGroupEntity 创建群实体
     * @param callback  回调对象
     * @return int 成功：0；失败：1
     */
    public static int createGroup(final CreateGroupEntity createGroupEntity,
        final IRequestCallback<NewGroupEntity> callback) {
        // An invalid create entity returns JUSP_ERR and nothing is sent.
        if (createGroupEntity == null || !createGroupEntity.isValid()) {
            Log.e(TAG, "CreateGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "createGroup: " + createGroupEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.createGroup(createGroupEntity,
                    new SdkCallbackAdapter<NewGroupEntity>(callback, sMessageHandler) {
                        @Override
                        public NewGroupEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "createGroup error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(NewGroupEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, NewGroupEntity result) {
                            Log.i(TAG, "createGroup onRequestSuccess: " + result);
                            // The new group from the reply is inserted locally before the caller
                            // receives it.
                            GroupDataBaseManager.insertNewGroupInfoToDb(result);
                            super.processEntity(requestCode, result);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 查询群信息
     *
     * @param searchGroupEntity 查询群实体
     * @param callback    回调对象
     * @return int 成功：0；失败：1
     */
    public static int searchGroup(final SearchGroupEntity searchGroupEntity,
        final IRequestCallback<SearchGroupRespEntity> callback) {
        // Rejects a null or invalid search entity with JUSP_ERR.
        if (searchGroupEntity == null || !searchGroupEntity.isValid()) {
            Log.e(TAG, "SearchGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "searchGroup: " + searchGroupEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.searchGroup(searchGroupEntity,
                    new SdkCallbackAdapter<SearchGroupRespEntity>(callback, sMessageHandler) {
                        @Override
                        public SearchGroupRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "searchGroup error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(SearchGroupRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode, SearchGroupRespEntity result) {
                            // Success does not go through super.processEntity here.
                            // downloadGroupImagefile decides when the callback is answered, and
                            // the request's query type picks which files to fetch.
                            Log.i(TAG, "searchGroup onRequestSuccess: " + result);
                            downloadGroupImagefile(searchGroupEntity.getQueryType(), requestCode, result,
                                callback);
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 查询群聊列表
     *
     * @param getUserGroupInfo 查询群聊实体
     * @param callback    回调对象
     * @return int 成功：0；失败：1
     */
    public static int getUserGroupInfo(final GetUserGroupInfoEntity getUserGroupInfo,
        final IRequestCallback<GetUserGroupInfoRespEntity> callback) {
        if (getUserGroupInfo == null || !getUserGroupInfo.isValid()) {
            Log.e(TAG, "GetUserGroupInfoEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "getUserGroupInfo: " + getUserGroupInfo);
        // Pages build up in respData exactly as in getGroupInfo: nothing is delivered until the
        // gathered list reaches the reply's group count.
        final GetUserGroupInfoRespEntity respData = new GetUserGroupInfoRespEntity();
        respData.setGroupInfoList(new ArrayList<>());
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.getUserGroupInfo(getUserGroupInfo,
                    new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callback, sMsnHandler) {
                        @Override
                        public GetUserGroupInfoRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "getUserGroupInfo error bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode,
                            GetUserGroupInfoRespEntity result) {
                            if (result != null && result.getGroupInfoList() != null) {
                                Log.i(TAG, "getUserGroupInfo onRequestSuccess size:"
                                    + result.getGroupInfoList().size() + " groupCount:"
                                    + result.getGroupCount());
                                respData.getGroupInfoList().addAll(result.getGroupInfoList());
                                // Example: groupCount 30 in one page of 30 is saved and delivered
                                // on the first reply. A page of 10 against 30 waits for more.
                                if (respData.getGroupInfoList().size() < result.getGroupCount()) {
                                    return;
                                }
                                respData.setGroupCount(result.getGroupCount());
                                GroupDataBaseManager.insertGroupInfoToDb(respData.getGroupInfoList());
                                super.processEntity(requestCode, respData);
                            } else {
                                // As in getGroupInfo, this failure bypasses the base adapter and
                                // drops the pages gathered so far.
                                Log.e(TAG, "getUserGroupInfo error");
                                if (callback != null) {
                                    callback.onRequestFailure(requestCode, "getUserGroupInfo error");
                                }
                            }
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 终端注册消息通道
     *
     * @param callback 回调对象
     */
    public static void registerNewMsgCallback(final ICaasGroupMsgCallback callback) {
        // Returns nothing, so the caller cannot see whether the registration was issued. The
        // callback object goes straight to the service.
        new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.registerCallback(callback);
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 添加群信息事件监听器
     *
     * @param listener 群事件接收器
     */
    public static void addGroupEventListener(IGroupEventListener listener) {
        // Null listeners are ignored. The set also ignores duplicates, and because it is backed by
        // ConcurrentHashMap, adds and removes may come from any thread.
        if (listener == null) {
            return;
        }
        Log.d(TAG, "addGroupEventListener..listener =" + listener);
        if (!sGroupEventListeners.contains(listener)) {
            sGroupEventListeners.add(listener);
        }
    }

    public static void removeGroupEventHandler(IGroupEventListener listener) {
        // Removing a listener that was never added has no effect.
        if (listener != null) {
            sGroupEventListeners.remove(listener);
        }
    }

    public static Set<IGroupEventListener> getGroupEventHandler() {
        // Returns the live set itself, so callers see later additions and removals and can change
        // it directly. Iterating over it does not throw on concurrent changes.
        return sGroupEventListeners;
    }

    /**
     * 群聊申请状态审批
     *
     * @param agreeToJoinGroupEntity 群聊申请状态审批实体
     * @param callback        回调对象
     * @return int 成功：0；失败：1
     */
    public static int agreeToJoinGroup(final AgreeToJoinGroupEntity agreeToJoinGroupEntity,
        final IRequestCallback<GetUserGroupInfoRespEntity> callback) {
        // Unlike applyToJoinGroup, any reply with a group list is saved locally, with no apply tag
        // check.
        if (agreeToJoinGroupEntity == null || !agreeToJoinGroupEntity.isValid()) {
            Log.e(TAG, "AgreeToJoinGroupEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(TAG, "agreeToJoinGroup: " + agreeToJoinGroupEntity);
        return new SdkRequestAdapter<ICaasGroupService>() {
            @Override
            public int work(ICaasGroupService service) throws RemoteException {
                sICaasGroupServiceService.agreeToJoinGroup(agreeToJoinGroupEntity,
                    new SdkCallbackAdapter<GetUserGroupInfoRespEntity>(callback, sMessageHandler) {
                        @Override
                        public GetUserGroupInfoRespEntity processBundle(int fencingCode, Bundle bundle)
                            throws ClassCastException {
                            if (bundle == null) {
                                Log.e(TAG, "agreeToJoinGroup processBundle bundle is null.");
                                return null;
                            }
                            bundle.setClassLoader(GetUserGroupInfoRespEntity.class.getClassLoader());
                            return bundle.getParcelable("RESULT");
                        }

                        @Override
                        public void processEntity(int requestCode,
                            GetUserGroupInfoRespEntity result) {
                            // A null result or list is logged and still forwarded to the base
                            // adapter unchanged.
                            if (result != null && result.getGroupInfoList() != null) {
                                Log.i(TAG, "agreeToJoinGroup onRequestSuccess size: "
                                    + result.getGroupInfoList().size());
                                GroupDataBaseManager.insertGroupInfoToDb(result.getGroupInfoList());
                                super.processEntity(requestCode, result);
                            } else {
                                Log.e(TAG, "agreeToJoinGroup error");
                                super.processEntity(requestCode, result);
                            }
                        }
                    });
                return JUSP_OK;
            }
        }.request(sICaasGroupServiceService);
    }

    /**
     * 下载群头像对应文件
     *
     * @param queryType 查询类型
     * @param requestCode  请求码
     * @param data         回调数据
     * @param callback     回调对象
     */
    private static void downloadGroupImagefile(int queryType, int requestCode, SearchGroupRespEntity data,
        IRequestCallback<SearchGroupRespEntity> callback) {
        // A null callback means nothing is reported at all. A null result with a callback reports
        // failure.
        if (data == null || callback == null) {
            Log.e(TAG, "downloadGroupImagefile info is null");
            if (callback != null) {
                callback.onRequestFailure(requestCode, "response info is null");
            }
            return;
        }
        List<OutputFileInfoEntity> outputFileInfoEntities = data.getOutputFileInfoList();
        // A reply with no files goes straight to onRequestSuccess without involving the download
        // handler.
        if (outputFileInfoEntities == null || outputFileInfoEntities.isEmpty()) {
            Log.i(TAG, "downloadGroupImagefile callback success, outputFileInfoEntities is null");
            callback.onRequestSuccess(requestCode, data);
            return;
        }
        // The first entry's aseKey is stored on the wrapper entity. When it is non-null,
        // buildGroupImageDownloadParams uses it for every file in place of each file's own key.
        final String aseKey = outputFileInfoEntities.get(0).getAesKey();
        UploadStoryFileRespEntity uploadStoryFileRespEntity = new UploadStoryFileRespEntity();
        uploadStoryFileRespEntity.setAesKey(aseKey);
        uploadStoryFileRespEntity.setOutputFileInfoList(outputFileInfoEntities);
        final StoryFileReceiverHandler.StoryFileReceiverParams downloadParams = buildGroupImageDownloadParams(
            queryType, requestCode, data, uploadStoryFileRespEntity, callback);
        // A null from the builder means no file matched the query type, and the builder has
        // already answered the callback.
        if (downloadParams != null) {
            // The params travel as the message obj with what 3, and sendToTarget queues them on
            // the download handler's thread. The download's outcome comes back through the
            // callback set on the params.
            Message imageDownloadMessage = sMsnUserInfoReceiverHandler
                .obtainMessage(3, downloadParams);
            imageDownloadMessage.sendToTarget();
        }
    }

    /**
     * 构建群头像下载参数
     *
     * @param queryType      查询类型
     * @param requestCode       请求码
     * @param data              回调数据
     * @param uploadRespEntity  回调数据
     * @param callback          回调对象
     * @return 下载参数，无可下载文件时为 null
     */
    private static StoryFileReceiverHandler.StoryFileReceiverParams buildGroupImageDownloadParams(
        int queryType, int requestCode, SearchGroupRespEntity data,
        UploadStoryFileRespEntity uploadRespEntity, IRequestCallback<SearchGroupRespEntity> callback) {
        // One cookie from CaasCookieManager serves as the download id and as the publish id of
        // every file and thumbnail in this batch.
        StoryFileReceiverHandler.StoryFileReceiverParams downloadParams =
            new StoryFileReceiverHandler.StoryFileReceiverParams();
        int cookie = CaasCookieManager.next();
        downloadParams.setDownloadId(cookie);
        List<StoryFileEntity> fileEntities = new ArrayList<>();
        for (OutputFileInfoEntity outputFileInfo : uploadRespEntity.getOutputFileInfoList()) {
            // Only entries whose content index equals the query type are kept, and null entries
            // are skipped. Example: query type 1 with entries of index 0, 1 and 1 yields two
            // files.
            if (outputFileInfo == null || queryType != outputFileInfo.getContentIndex()) {
                Log.d(TAG, "downloadGroupImagefile, not equal with queryType");
                continue;
            }
            String aseKey = outputFileInfo.getAesKey();
            // The wrapper's key wins whenever it is non-null. The entry's own key is used only
            // when the wrapper's key is null.
            if (uploadRespEntity.getAesKey() != null) {
                aseKey = uploadRespEntity.getAesKey();
            }
            StoryFileEntity fileEntity = new StoryFileEntity();
            fileEntity.setOutputFileInfo(outputFileInfo);
            fileEntity.setFileUrl(outputFileInfo.getUrl());
            fileEntity.setAesKey(aseKey);
            fileEntity.setPublishId(cookie);
            // A thumbnail gets its own entity with the same key and cookie and rides on its parent
            // file rather than being added to the list.
            OutputFileInfoEntity thumbOutputFile = outputFileInfo.getThumbOutputFile();
            if (thumbOutputFile != null) {
                StoryFileEntity thumbFileEntity = new StoryFileEntity();
                thumbFileEntity.setOutputFileInfo(thumbOutputFile);
                thumbFileEntity.setFileUrl(thumbOutputFile.getUrl());
                thumbFileEntity.setAesKey(aseKey);
                thumbFileEntity.setPublishId(cookie);
                fileEntity.setThumbFile(thumbFileEntity);
            }
            // Each entity passes through HiStoryHandler before it is added to the list.
            HiStoryHandler.setDownloadFilePath(fileEntity);
            fileEntities.add(fileEntity);
        }
        // No matching file counts as success, not failure: the callback gets the unchanged search
        // result, and null tells the caller to post nothing.
        if (fileEntities.isEmpty()) {
            Log.e(TAG, "downloadGroupImagefile, request info is null");
            if (callback != null) {
                callback.onRequestSuccess(requestCode, data);
            }
            return null;
        }
        downloadParams.setDownloadFileList(fileEntities);
        // The caller is answered from this callback once the posted download finishes.
        downloadParams.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
            @Override
            public void onRequestSuccess(int downloadCode) {
                Log.i(TAG, "downloadGroupImagefile onRequestSuccess");
                // The path and media tag are written onto data before onRequestSuccess, so the
                // caller receives the updated search result.
                if (callback != null) {
                    setGroupImagePath(data, downloadParams);
                    callback.onRequestSuccess(requestCode, data);
                }
            }

            @Override
            public void onRequestFailure(int downloadCode) {
                Log.e(TAG, "downloadGroupImagefile onRequestFailure");
                if (callback != null) {
                    // This failure reports the original request code.
                    callback.onRequestFailure(requestCode, "download files fail.");
                }
            }
        });
        return downloadParams;
    }

    /**
     * 按类型设置群头像路径
     *
     * @param data              回调数据
     * @param downloadParams    下载参数
     */
    private static void setGroupImagePath(SearchGroupRespEntity data,
        StoryFileReceiverHandler.StoryFileReceiverParams downloadParams) {
        // Either argument being null leaves data unchanged.
        if (data == null || downloadParams == null) {
            Log.e(TAG, "setGroupImagePath, downloadParams is null");
            return;
        }
        List<StoryFileEntity> fileEntities = downloadParams.getDownloadFileList();
        if (fileEntities == null || fileEntities.isEmpty()) {
            Log.e(TAG, "setGroupImagePath, fileEntities is null");
            return;
        }
        // Each non-null file overwrites the path and media tag on data, so with several files the
        // last one's values remain. A send status outside 0, 100, 101 and 102 keeps whatever tag
        // was set before.
        for (StoryFileEntity item : fileEntities) {
            if (item == null) {
                continue;
            }
            // The path is set before the status is checked, so every non-null file, whatever its
            // status, replaces the path.
            data.setGroupImageFilePath(item.getFilePath());
            switch (item.getSendStatus()) {
                case 0:
                    data.setMediaTag(GROUP_IMAGE_NOT_DOWN);
                    break;
                case 100:
                    data.setMediaTag(GROUP_IMAGE_DOWN_SUCCESS);
                    break;
                case 101:
                    data.setMediaTag(GROUP_IMAGE_DOWN_FAIL);
                    break;
                case 102:
                    data.setMediaTag(GROUP_IMAGE_DOWN_SKIP);
                    break;
                default:
                    break;
            }
        }
    }
}
