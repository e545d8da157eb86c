/*
 * Forwards story requests from SDK callers to HwStoryApi through static methods: publishing,
 * viewing and deleting stories and comments, group images, counts and file transfer. Most methods
 * share one pattern: a lambda that calls HwStoryApi with a RequestCallbackAdapter wrapping the
 * caller's callback is cast to IRequest, and its work method is run with that same callback. The
 * int from work is returned unchanged. A few void methods skip this pattern and call the API
 * directly. The class keeps no state of its own.
 */
package com.huawei.caas.messages.story;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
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
import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;

/**
 * Holds only static methods and no fields, so callers never need an instance and calls share
 * nothing through this class.
 */
public class CaasStoryServiceImpl {
    /**
     * The lambda defers HwStoryApi.deleteStory until IRequest.work invokes it, and the cast gives
     * the lambda its IRequest target type so work can be called inline. The caller's callback is
     * used twice: wrapped in the adapter handed to the API, and passed directly to work. The
     * method returns whatever int work produces.
     */
    public static int deleteStory(final SdkDeleteStoryEntity sdkDeleteStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.deleteStory(sdkDeleteStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Same deferred-request pattern as deleteStory; the download entity is captured by the lambda
     * and passed to HwStoryApi.downloadFile unchanged.
     */
    public static int downloadFile(final SdkDownloadFileEntity sdkDownloadFileEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.downloadFile(sdkDownloadFileEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * A fresh RequestCallbackAdapter is built each time the lambda runs, wrapping the callback
     * given for this call only.
     */
    public static int getGroupComment(final SdkGetGroupCommentEntity sdkGetGroupCommentEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getGroupComment(sdkGetGroupCommentEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int getGroupStory(final SdkGetGroupStoryEntity sdkGetGroupStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getGroupStory(sdkGetGroupStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Result codes come from work, not from HwStoryApi.getGroupStoryCount, since the lambda's own
     * result is not read here.
     */
    public static int getGroupStoryCount(final SdkGroupStoryCountEntity sdkGroupStoryCountEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getGroupStoryCount(sdkGroupStoryCountEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Takes the base story entity type rather than a request-specific one; otherwise identical to
     * the other forwarding methods.
     */
    public static int getNewStorysUserList(final SdkBaseStoryEntity sdkBaseStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getNewStorysUserList(sdkBaseStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int getStoryVariableInfo(final SdkStoryVariableInfoListEntity sdkStoryVariableInfoListEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getStoryVariableInfo(sdkStoryVariableInfoListEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int getUserStory(final SdkGetUserStoryEntity sdkGetUserStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.getUserStory(sdkGetUserStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Void and callback-free, so it bypasses IRequest.work entirely: the message id goes straight
     * to HwStoryApi and nothing is returned to the caller.
     */
    public static void notifyMsgInsertDb(long msgId) {
        HwStoryApi.notifyMsgInsertDb(msgId);
    }

    /**
     * Group image notification follows the same wrapped-callback path as the query and update
     * methods for group images.
     */
    public static int notifyGroupImage(final NotifyGroupImageEntity notifyGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.notifyGroupImage(notifyGroupImageEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int publishComment(final SdkPublishCommentEntity sdkPublishCommentEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.publishComment(sdkPublishCommentEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * The view-count entity is passed through untouched; any checks on it happen in HwStoryApi or
     * work.
     */
    public static int publishNumberOfViews(final SdkPublishViewsNumberEntity sdkPublishViewsNumberEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.publishNumberOfViews(sdkPublishViewsNumberEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Publishing uses the same pattern as the other requests; uploadStoryFile is a separate entry
     * point with its own entity.
     */
    public static int publishStory(final SdkPublishStoryEntity sdkPublishStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.publishStory(sdkPublishStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int queryAccountHasStory(final SdkQueryAccountHasStoryEntity sdkQueryAccountHasStoryEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.queryAccountHasStory(sdkQueryAccountHasStoryEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    public static int updateGroupImage(final SdkUpdateGroupImageEntity sdkUpdateGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.updateGroupImage(sdkUpdateGroupImageEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Mirrors updateGroupImage, forwarding a query entity to HwStoryApi.queryGroupImage instead.
     */
    public static int queryGroupImage(final SdkQueryGroupImageEntity sdkQueryGroupImageEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.queryGroupImage(sdkQueryGroupImageEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * The only method that delegates to HiImApi rather than HwStoryApi; it sets the client message
     * sequence directly, with no callback and no result.
     */
    public static void setCfgClientMsgSeq(long clientMsgSeq) {
        HiImApi.setCfgClientMsgSeq(clientMsgSeq);
    }

    /**
     * Registers the story message callback with HwStoryApi as a one-off setting rather than a
     * request, so no IRequest wrapping or int result is involved.
     */
    public static void setNewMessageReceiver(ICaasStoryMsgCallback iCaasStoryMsgCallback) {
        HwStoryApi.setNewMessageReceiver(iCaasStoryMsgCallback);
    }

    /**
     * The upload entity is handed to HwStoryApi.uploadStoryFile inside the deferred lambda, like
     * the other request methods.
     */
    public static int uploadStoryFile(final UploadStoryFileEntity uploadStoryFileEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.uploadStoryFile(uploadStoryFileEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * Viewing by account id follows the shared pattern; the entity carries whatever identifies the
     * account.
     */
    public static int viewStoryByAccountId(final SdkViewStoryByAccountIdEntity sdkViewStoryByAccountIdEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.viewStoryByAccountId(sdkViewStoryByAccountIdEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }

    /**
     * The last request method, forwarding comment deletion through the same adapter and work path
     * as deleteStory.
     */
    public static int deleteComment(final SdkDeleteCommentEntity sdkDeleteCommentEntity, ISdkRequestCallback iSdkRequestCallback) {
        return ((IRequest) () -> HwStoryApi.deleteComment(sdkDeleteCommentEntity,
                new RequestCallbackAdapter<>(iSdkRequestCallback))).work(iSdkRequestCallback);
    }
}
