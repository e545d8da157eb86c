/*
 * Exposes the story service to other apps over AIDL: getBinder hands out a new Stub subclass. Each
 * incoming binder call is re-posted to the main thread, where the matching static
 * CaasStoryServiceImpl method does the work. All posts go to one main-looper Handler, so the
 * handlers run one at a time in posting order, and each binder call returns before its work
 * starts. Results reach the caller only through the ISdkRequestCallback it passed in. init and
 * setCfgClientMsgSeq are the exceptions: init runs on the binder thread and setCfgClientMsgSeq
 * does nothing.
 */
package com.huawei.caas.messages.story;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;

/**
 * 朋友圈AIDL接口服务类。
 * <p>
 * 供第三方调用的AIDL服务接口,此类中提供服务分配给第三方应用的Binder
 * 通过 CaasStoryService->getBinder
 * 获取CaaSStoryServiceSub(AIDL Stub的实现类),再调到CaasStoryServiceImpl进行功能实现。
 */
public class CaasStoryService {
    /**
     * Bound to the main looper when the class is initialized, so posted work runs on the UI thread
     * whichever binder thread made the call. A slow handler delays every request queued behind it
     * as well as the app's own main-thread work.
     */
    private static final Handler S_HANDLER =
            new Handler(Looper.getMainLooper());

    /**
     * 在onBind()方法中通过此方法返回一个binder,客户端通过调用此binder的transact()方法来执行onTransact()。
     *
     * @return IBinder AIDL Stub实现的IBinder
     */
    public static IBinder getBinder() {
        // Each call builds a new stub, so every bind gets its own binder object, but all of them
        // post to the same handler and the same static implementation methods.
        return new CaaSStoryServiceSub();
    }

    /**
     * 朋友圈服务端实现。CaaSStoryService的内部类
     * <p>
     * 接入来自UI端sdk发来的具体请求，在主线程中把对应的请求发到CaasStoryServiceImpl类。
     */
    public static class CaaSStoryServiceSub
            extends ICaasStoryService.Stub {
        /**
         * The private constructor means instances come only from getBinder.
         */
        private CaaSStoryServiceSub() {
        }

        /**
         * The sequence number is discarded: nothing is stored, posted or forwarded.
         */
        @Override
        public void setCfgClientMsgSeq(long msgSeq) throws RemoteException {
            // 空实现
        }

        @Override
        public void registerCallback(ICaasStoryMsgCallback caasStoryMsgCallback)
                throws RemoteException {
            // Registration is queued on the same handler as the requests, so a callback posted
            // before a request is already in place when that request runs on the main thread.
            S_HANDLER.post(() -> CaasStoryServiceImpl.setNewMessageReceiver(caasStoryMsgCallback));
        }

        @Override
        public void init() throws RemoteException {
            // Not posted: HwStoryApi.init runs synchronously on the calling binder thread and can
            // overlap main-thread work that is already queued.
            HwStoryApi.init();
        }

        @Override
        public void notifyMsgInsertDb(long notifyMsgId) throws RemoteException {
            // Only the id crosses the binder. The lambda captures it and the implementation reads
            // it later on the main thread.
            S_HANDLER.post(() -> CaasStoryServiceImpl.notifyMsgInsertDb(notifyMsgId));
        }

        @Override
        public void getNewStorysUserList(SdkBaseStoryEntity baseStoryEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // Pattern shared by the request methods that follow: the lambda captures the entity
            // and the callback, and the binder thread returns at once. Any reply goes through
            // iSdkRequestCallback. An exception thrown inside the posted lambda surfaces on the
            // main thread, not in the remote caller.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getNewStorysUserList(baseStoryEntity, iSdkRequestCallback));
        }

        @Override
        public void getUserStory(SdkGetUserStoryEntity sdkGetUserStory, ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // The user-story query is deferred in the same way; the caller learns the outcome only
            // through the callback.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getUserStory(sdkGetUserStory, iSdkRequestCallback));
        }

        @Override
        public void viewStoryByAccountId(SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // Both arguments are captured as they were unmarshalled, and nothing is checked for
            // null before they are handed on.
            S_HANDLER
                    .post(() -> CaasStoryServiceImpl.viewStoryByAccountId(sdkViewStoryByAccountIdEntity, iSdkRequestCallback));
        }

        @Override
        public void publishStory(SdkPublishStoryEntity sdkPublishStoryEntity,
                ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // Publishing is queued behind any earlier story request, so requests from different
            // clients run in arrival order on the main thread.
            S_HANDLER.post(() -> CaasStoryServiceImpl.publishStory(sdkPublishStoryEntity, iSdkRequestCallback));
        }

        @Override
        public void deleteStory(SdkDeleteStoryEntity sdkDeleteStoryEntity,
                ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // Deletion is posted like publishing, so a delete posted after a publish runs after it
            // on the main thread.
            S_HANDLER.post(() -> CaasStoryServiceImpl.deleteStory(sdkDeleteStoryEntity, iSdkRequestCallback));
        }

        @Override
        public void getGroupStory(SdkGetGroupStoryEntity sdkGetGroupStoryEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // The group-story query follows the same capture-and-post path.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupStory(sdkGetGroupStoryEntity, iSdkRequestCallback));
        }


        @Override
        public void queryAccountHasStory(SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity,
                ISdkRequestCallback sdkQueryAccountHasStory) throws RemoteException {
            // Here the reply callback is named sdkQueryAccountHasStory, but it plays the same role
            // as iSdkRequestCallback elsewhere.
            S_HANDLER.post(() -> CaasStoryServiceImpl.queryAccountHasStory(sdkQueryAccountHasStoryEntity, sdkQueryAccountHasStory));
        }

        @Override
        public void downloadFile(SdkDownloadFileEntity sdkDownloadFileEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // Only the request to download is posted here; any file transfer the implementation
            // starts is outside this stub.
            S_HANDLER.post(() -> CaasStoryServiceImpl.downloadFile(sdkDownloadFileEntity, iSdkRequestCallback));
        }

        @Override
        public void publishNumberOfViews(SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // The view count is forwarded without change; any counting or merging happens in the
            // implementation.
            S_HANDLER.post(() -> CaasStoryServiceImpl
                    .publishNumberOfViews(sdkPublishViewsNumberEntity, iSdkRequestCallback));
        }

        @Override
        public void getGroupStoryCount(
                SdkGroupStoryCountEntity groupStoryCountEntity, ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // Nothing runs after the post, so the method returns before the count is computed.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupStoryCount(groupStoryCountEntity, iSdkRequestCallback));

        }

        @Override
        public void publishComment(
                SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // Comment publishing, fetching and deletion share the handler queue with the story
            // requests.
            S_HANDLER.post(() -> CaasStoryServiceImpl.publishComment(sdkPublishCommentEntity, iSdkRequestCallback));
        }

        @Override
        public void getGroupComment(SdkGetGroupCommentEntity sdkGetGroupCommentEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {

            // A group-comment fetch posted after a publishComment call runs after it.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getGroupComment(sdkGetGroupCommentEntity, iSdkRequestCallback));
        }

        @Override
        public void deleteComment(SdkDeleteCommentEntity sdkDeleteCommentEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {

            // Deletion is queued in order behind any pending comment work.
            S_HANDLER.post(() -> CaasStoryServiceImpl.deleteComment(sdkDeleteCommentEntity, iSdkRequestCallback));
        }

        @Override
        public void getStoryVariableInfo(SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {

            // The whole variable-info list entity is handed on in one post, not split per item.
            S_HANDLER.post(() -> CaasStoryServiceImpl.getStoryVariableInfo(sdkStoryVariableInfoListEntity, iSdkRequestCallback));
        }

        @Override
        public void uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // The upload entity is captured and handed on; this stub does no file I/O itself.
            S_HANDLER.post(() -> CaasStoryServiceImpl.uploadStoryFile(uploadStoryFileEntity, iSdkRequestCallback));
        }

        @Override
        public void notifyGroupImage(
                NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // The group-image notify, update and query methods post to the same queue, so their
            // relative order is kept.
            S_HANDLER.post(() -> CaasStoryServiceImpl.notifyGroupImage(notifyGroupImageEntity, iSdkRequestCallback));
        }

        @Override
        public void updateGroupImage(
                SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback iSdkRequestCallback)
                throws RemoteException {
            // An update posted after a notify for the same group runs after it.
            S_HANDLER.post(() -> CaasStoryServiceImpl.updateGroupImage(sdkUpdateGroupImageEntity, iSdkRequestCallback));
        }

        @Override
        public void queryGroupImage(SdkQueryGroupImageEntity sdkQueryGroupImageEntity,
                ISdkRequestCallback iSdkRequestCallback) throws RemoteException {
            // A query posted after an update sees whatever that update left, because both run in
            // order on the main thread.
            S_HANDLER.post(() -> CaasStoryServiceImpl.queryGroupImage(sdkQueryGroupImageEntity, iSdkRequestCallback));
        }
    }
}
