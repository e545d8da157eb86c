package com.huawei.caas.messages.story;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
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
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.caas.messages.im.HiImManager;
import com.huawei.usp.UspHiStory;
import com.huawei.usp.UspMessage;

import java.util.Calendar;

public class HwStoryApi {

    private static final String TAG = "HwStoryApi";

    private static volatile ICaasStoryMsgCallback sStoryMsgCallback;

    /**
     * Forwards IM messages to the current story callback. The field is volatile, so a callback set
     * on another thread is seen on the next message.
     */
    private static final HiImApi.OnNewMessageReceivedListener S_LISTENER = (action, bundle) -> {
        ICaasStoryMsgCallback storyMsgCallback = sStoryMsgCallback;
        if (null != storyMsgCallback) {
            try {
                storyMsgCallback.onMessageReceived(action, bundle);
            } catch (RemoteException remoteException) {
                Log.e(TAG, "onMessageReceived remote exception");
            }
        }
    };

    private static final int SUCCESS = 0;

    private static final int FAIL = 1;

    private static final int INVALID_UOBJ_ID = 0;

    private HwStoryApi() {
    }

    /**
     * Init.
     *
     * @return Init result.
     */
    public static int init() {
        // UspHiStory initial
        HwLogUtil.d(TAG, "HwStoryApi init");
        // Any non-zero result from initial() is treated as failure. The manager callback is then
        // never installed, so responses to later requests would have nowhere to go.
        if (UspHiStory.initial() != 0) {
            HwLogUtil.e(TAG, "UspHiStory initial failed");
            return FAIL;
        }
        // This is installed after a successful initial() so that responses can reach the
        // per-cookie callbacks registered in requestByJsonBody.
        HwStoryMgrCallBack callback = new HwStoryMgrCallBack();
        UspHiStory.setCallback(HwCaasEngine.getSolutionId(), callback);
        return SUCCESS;
    }

    /**
     * Set callback to get response data.
     *
     * @param callback Callback,to get response data.
     * @return Always success.
     *
     */
    public static int setNewMessageReceiver(ICaasStoryMsgCallback callback) {
        // The listener is registered with HiImApi only while no callback is held. Replacing one
        // callback with another swaps the field without registering again, because S_LISTENER
        // reads the field on every message.
        if (sStoryMsgCallback == null) {
            HiImApi.setOnNewMessageReceivedListener(9, S_LISTENER);
        }
        // Passing null does not unregister the listener. Incoming messages are then dropped by the
        // null check in S_LISTENER, and the next non-null callback registers the listener again.
        sStoryMsgCallback = callback;
        return SUCCESS;
    }

    /**
     * Delete a single comment.
     *
     * @param deleteCommentEntity Delete a comment request body.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int deleteComment(
        SdkDeleteCommentEntity deleteCommentEntity, IRequestCallback<String> requestCallback) {
        // Parameter verification.
        if (deleteCommentEntity == null) {
            HwLogUtil.e(TAG, "deleteComment DeleteCommentEntity is invalid");
            return FAIL;
        }
        // The caller's entity is modified in place. Any account or device id the caller set is
        // overwritten with the local ones before serialization.
        deleteCommentEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        deleteCommentEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(deleteCommentEntity, requestCallback,
            7,
            39);
    }

    /**
     * Delete a story.
     *
     * @param deleteStoryEntity Delete entity.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int deleteStory(
        SdkDeleteStoryEntity deleteStoryEntity, IRequestCallback<String> requestCallback) {
        // Parameter verification.
        if (deleteStoryEntity == null) {
            HwLogUtil.e(TAG, "deleteStory DeleteStoryEntity is invalid.");
            return FAIL;
        }
        // The local ids overwrite any ids the caller set on the entity.
        deleteStoryEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        deleteStoryEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(deleteStoryEntity, requestCallback,
            2,
            35);
    }

    /**
     * Download file.
     *
     * @param downloadStoryFileEntity Download file entity.
     * @param requestCallback Request callback.
     * @return Success or failure.
     *
     */
    public static int downloadFile(SdkDownloadFileEntity downloadStoryFileEntity,
        IRequestCallback<UploadStoryFileRespEntity> requestCallback) {
        HwLogUtil.d(TAG, "HwStoryManager downloadFile");
        // A null entity returns FAIL without calling the callback, unlike a message-creation
        // failure, which does call it.
        if (downloadStoryFileEntity == null) {
            HwLogUtil.d(TAG, "downloadFile DownloadStoryFileEntity is invalid");
            return FAIL;
        }
        // The ids are stamped onto the caller's object, so the same entity reused later still
        // carries the local ids.
        downloadStoryFileEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        downloadStoryFileEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(downloadStoryFileEntity, requestCallback,
            13,
            52);
    }

    /**
     * Query the group comments.
     *
     * @param getGroupCommentEntity Get, group comments request body.
     * @param requestCallback Request callback.
     * @return Sending request status.
     *
     */
    public static int getGroupComment(
        SdkGetGroupCommentEntity getGroupCommentEntity,
        IRequestCallback<GetGroupCommentRespEntity> requestCallback) {
        // Parameter verification.
        if (getGroupCommentEntity == null) {
            HwLogUtil.e(TAG, "getGroupComment GetGroupCommentEntity is invalid");
            return FAIL;
        }
        getGroupCommentEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        getGroupCommentEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(getGroupCommentEntity, requestCallback,
            8,
            40);
    }

    /**
     * Query to view the friend group story.
     *
     * @param getGroupStoryEntity Get the group story entity.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int getGroupStory(SdkGetGroupStoryEntity getGroupStoryEntity,
        IRequestCallback<GetStoryRespEntity> requestCallback) {
        // Parameter verification.
        if (getGroupStoryEntity == null) {
            HwLogUtil.e(TAG, "getGroupStory GetGroupStoryEntity is invalid.");
            return FAIL;
        }
        getGroupStoryEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        getGroupStoryEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(getGroupStoryEntity, requestCallback,
            4,
            37);
    }

    /**
     * Query a group story count.
     *
     * @param groupStoryCountEntity Group story count entity.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int getGroupStoryCount(SdkGroupStoryCountEntity groupStoryCountEntity,
        IRequestCallback<GroupStoryCountRespEntity> requestCallback) {
        HwLogUtil.d(TAG, "HwStoryApi getGroupStoryCount");
        // A null entity returns FAIL at once. The callback is not called in that case.
        if (groupStoryCountEntity == null) {
            HwLogUtil.e(TAG, "getGroupStoryCount, groupStoryCountInfo is invalid");
            return FAIL;
        }
        groupStoryCountEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        groupStoryCountEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(groupStoryCountEntity, requestCallback,
            17,
            111);
    }

    /**
     * Get the latest published entry.
     *
     * @param newStorysEntity New requests.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int getNewStorysUserList(SdkBaseStoryEntity newStorysEntity,
        IRequestCallback<GetStoryRespEntity> requestCallback) {
        // Parameter verification.
        HwLogUtil.d(TAG, "HwStoryApi getNewStorysUserList");
        // The entity's base type is accepted, so any SdkBaseStoryEntity subtype is sent as
        // serialized by Gson.
        if (newStorysEntity == null) {
            HwLogUtil.e(TAG, "getNewStorysUserList NewStorysUserListEntity is invalid");
            return FAIL;
        }
        newStorysEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        newStorysEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(newStorysEntity, requestCallback,
            15,
            109);
    }

    /**
     * Get global variable information.
     *
     * @param storyInfoListEntity Get global variable information request.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int getStoryVariableInfo(SdkStoryVariableInfoListEntity storyInfoListEntity,
        IRequestCallback<StoryVariableInfoRespEntity> requestCallback) {
        HwLogUtil.d(TAG, "HwStoryApi getStoryVariableInfo");
        // A null entity fails before any cookie is taken, so no callback is invoked and no cookie
        // is used.
        if (storyInfoListEntity == null) {
            HwLogUtil.e(TAG, "getStoryVariableInfo, StoryVariableInfoListEntity is invalid");
            return FAIL;
        }
        storyInfoListEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        storyInfoListEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(storyInfoListEntity, requestCallback,
            16,
            110);
    }

    /**
     * Query to view the story of individual friends.
     *
     * @param userStoryEntity People look at the picture entity.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int getUserStory(
        SdkGetUserStoryEntity userStoryEntity, IRequestCallback<GetStoryRespEntity> requestCallback) {
        // Parameter verification.
        if (userStoryEntity == null) {
            HwLogUtil.e(TAG, "getUserStory GetUserStoryEntity is invalid.");
            return FAIL;
        }
        userStoryEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        userStoryEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(userStoryEntity, requestCallback, 3,
            36);
    }

    /**
     * Notify the CAAS server to update the group image.
     *
     * @param notifyGroupImageEntity Notify group image entity.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int notifyGroupImage(NotifyGroupImageEntity notifyGroupImageEntity,
        IRequestCallback<String> requestCallback) {
        // Parameter verification.
        if (notifyGroupImageEntity == null) {
            HwLogUtil.e(TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return FAIL;
        }
        // Group image requests also carry the local com id, which the other story requests do not
        // set.
        notifyGroupImageEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        notifyGroupImageEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        notifyGroupImageEntity.setComId(HwCaasUtil.getLocalComid());
        return requestByJsonBody(notifyGroupImageEntity, requestCallback,
            12,
            43);
    }

    /**
     * Notify the IM manager that the message has been stored in the database.
     *
     * @param msgId DB messageId.
     */
    public static void notifyMsgInsertDb(long msgId) {
        // If the IM manager is not available, this is silently a no-op and the message id is not
        // recorded.
        HiImManager instance = HiImManager.get();
        if (instance != null) {
            instance.onMsgInsertToDb(msgId);
        }
    }

    /**
     * Public comments.
     *
     * @param publishCommentEntity Comment the request body.
     * @param requestCallback Request callback.
     * @return Sending request status.
     *
     */
    public static int publishComment(SdkPublishCommentEntity publishCommentEntity,
        IRequestCallback<PublishCommentRespEntity> requestCallback) {
        // Parameter verification.
        if (publishCommentEntity == null) {
            HwLogUtil.e(TAG, "publishComment PublishCommentEntity is invalid");
            return FAIL;
        }
        publishCommentEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        publishCommentEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(publishCommentEntity, requestCallback,
            6,
            38);
    }

    /**
     * Count the number of views.
     *
     * @param publishViewsNumberEntity Statistical visiting frequency.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int publishNumberOfViews(SdkPublishViewsNumberEntity publishViewsNumberEntity,
        IRequestCallback<String> requestCallback) {
        HwLogUtil.d(TAG, "HwStoryApi publishNumberOfViews");
        // A null entity returns FAIL before any ids are set.
        if (publishViewsNumberEntity == null) {
            HwLogUtil.d(TAG, "statistic publishViewsNumberEntity is invalid");
            return FAIL;
        }
        publishViewsNumberEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        publishViewsNumberEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(publishViewsNumberEntity, requestCallback,
            14,
            108);
    }

    /**
     * Publish a story.
     *
     * @param publishStoryEntity Publish a query request body.
     * @param requestCallback Request callback.
     * @return Sending request status.
     *
     */
    public static int publishStory(SdkPublishStoryEntity publishStoryEntity,
        IRequestCallback<StoryIdEntity> requestCallback) {
        // Parameter verification.
        if (publishStoryEntity == null) {
            HwLogUtil.e(TAG, "publishStory PublishStoryEntity is invalid.");
            return FAIL;
        }
        publishStoryEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        publishStoryEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(publishStoryEntity, requestCallback,
            1, 34);
    }

    /**
     * Query whether an account has story.
     *
     * @param queryAccountHasStoryEntity Query an account information about whether the story has.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int queryAccountHasStory(SdkQueryAccountHasStoryEntity queryAccountHasStoryEntity,
        IRequestCallback<QueryAccountHasStoryRspEntity> requestCallback) {
        HwLogUtil.d(TAG, "HwStoryApi queryAccountHasStory");
        // A null entity returns FAIL without touching the callback.
        if (queryAccountHasStoryEntity == null) {
            HwLogUtil.e(TAG, "queryAccountHasStory SdkQueryAccountHasStoryEntity is invalid");
            return FAIL;
        }
        queryAccountHasStoryEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        queryAccountHasStoryEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(queryAccountHasStoryEntity, requestCallback,
            18,
            112);
    }

    /**
     * Query the group image.
     *
     * @param queryGroupImageEntity Query group image request.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int queryGroupImage(SdkQueryGroupImageEntity queryGroupImageEntity,
        IRequestCallback<UploadStoryFileRespEntity> requestCallback) {
        // Parameter verification.
        if (queryGroupImageEntity == null) {
            HwLogUtil.e(TAG, "queryGroupImage QueryGroupImageEntity is invalid");
            return FAIL;
        }
        // As with the other group image calls, account, device and com id are all taken from the
        // local identity.
        queryGroupImageEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        queryGroupImageEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        queryGroupImageEntity.setComId(HwCaasUtil.getLocalComid());
        return requestByJsonBody(queryGroupImageEntity, requestCallback,
            11,
            42);
    }

    /**
     * Solution message request.
     * The sub service type of each message is indicated in each sub function.
     *
     * @param entity Reuqest entity.
     * @param callback Request callback.
     * @param msgType Sub service type.
     * @param uspCmd Usp command id.
     * @return Requester Return results.
     *
     */
    private static int requestByJsonBody(
        Object entity, IRequestCallback callback, int msgType, int uspCmd) {
        // The entity is serialized before it is checked for null. A null entity or a failed
        // serialization both give FAIL without using a cookie.
        String json = GsonUtils.parseJsonString(entity);
        if (entity == null || json == null) {
            return FAIL;
        }
        HwLogUtil.d(TAG, "story msgType is " + msgType + ", requestJson is " + entity.toString());
        // Each request gets its own cookie, which is the key used to route the asynchronous
        // response back to the caller's callback.
        int cookieId = CaasCookieManager.next();
        UspMessage caasMsg = createMsg(cookieId, msgType);
        // If no message could be built, the cookie is freed here, because no callback was
        // registered under it and nothing else would free it. The caller hears of the failure both
        // through the callback and through the return value.
        if (caasMsg == null) {
            CaasCookieManager.freeCookie(cookieId);
            if (callback != null) {
                callback.onRequestFailure(FAIL, "story create message fail");
            }
            return FAIL;
        }
        // Field 3 carries the JSON request body.
        caasMsg.addString(3, json);
        // The callback must be registered under the cookie before send(), so a response that
        // arrives quickly still finds its callback. A null callback is stored as given.
        HwStoryMgrCallBack.addCallback(cookieId, callback);
        // What is returned is the send status, not the server's answer, which comes later through
        // the callback registered above.
        return caasMsg.send();
    }

    /**
     * Update group image.
     *
     * @param updateGroupImageEntity Update the group image request body.
     * @param requestCallback Request Callback.
     * @return Sending a request status.
     *
     */
    public static int updateGroupImage(SdkUpdateGroupImageEntity updateGroupImageEntity,
        IRequestCallback<GroupImageRespEntity> requestCallback) {
        // Parameter verification.
        if (updateGroupImageEntity == null) {
            HwLogUtil.e(TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return FAIL;
        }
        // The com id is set in addition to the account and device ids, matching notifyGroupImage
        // and queryGroupImage.
        updateGroupImageEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        updateGroupImageEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        updateGroupImageEntity.setComId(HwCaasUtil.getLocalComid());
        return requestByJsonBody(updateGroupImageEntity, requestCallback,
            10,
            41);
    }

    /**
     * Upload a file.
     *
     * @param uploadStoryFileEntity Upload a file entity.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int uploadStoryFile(UploadStoryFileEntity uploadStoryFileEntity,
        IRequestCallback<UploadStoryFileRespEntity> requestCallback) {
        // Parameter verification.
        if (uploadStoryFileEntity == null) {
            HwLogUtil.e(TAG, "publishStory PublishStoryEntity is invalid.");
            return FAIL;
        }
        uploadStoryFileEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        uploadStoryFileEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(uploadStoryFileEntity, requestCallback,
            0,
            33);
    }

    /**
     * Query to view the entry of an account ID.
     *
     * @param storyByAccountIdEntity Query an account ID view the story request body.
     * @param requestCallback Request callback.
     * @return Sending a request status.
     *
     */
    public static int viewStoryByAccountId(SdkViewStoryByAccountIdEntity storyByAccountIdEntity,
        IRequestCallback<GetStoryRespEntity> requestCallback) {
        // Parameter verification.
        if (storyByAccountIdEntity == null) {
            HwLogUtil.e(TAG, "viewStoryByAccountId SdkViewStoryByAccountIdEntity is invalid.");
            return FAIL;
        }
        storyByAccountIdEntity.setAccountId(HwCaasUtil.getLocalAccounid());
        storyByAccountIdEntity.setDeviceId(HwCaasUtil.getLocalDeviceid());
        return requestByJsonBody(storyByAccountIdEntity, requestCallback,
            19,
            113);
    }

    /**
     * True only when an expiry is stored and is still later than now. An expiry of 0 means none is
     * stored. An expiry equal to the current millisecond counts as expired. For example, an expiry
     * 10000 ms after now gives true, and one 1 ms before now gives false.
     */
    private static boolean canUseComToken() {
        long comTokenExpiry = SharedPreferencesUtils
            .getComTokenExpiry(HwCaasEngine.getContext());
        if (comTokenExpiry == 0) {
            return false;
        }
        return ((comTokenExpiry - Calendar.getInstance().getTimeInMillis()) > 0);
    }

    /**
     * Builds the outgoing message for one request, or returns null when there is no usable com
     * token or no client object can be allocated. On null, nothing has been allocated for the
     * cookie, so the caller only has to free the cookie.
     */
    private static UspMessage createMsg(int cookie, int msgType) {
        String comToken = "";
        // A stored token is used only while its expiry is still ahead. Otherwise comToken stays
        // empty and the message is refused below.
        if (canUseComToken()) {
            comToken = HwCaasUtil.getComtoken();
        }
        // The log text mentions an access token, but only the com token is checked here.
        if (TextUtils.isEmpty(comToken)) {
            HwLogUtil.e(TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }
        int hiInstanceId = HwCaasEngine.getInitialInstanceId();
        int clientObj = UspHiStory.objAlloc(hiInstanceId, cookie);
        // objAlloc returning INVALID_UOBJ_ID (0) means allocation failed. No message is created in
        // that case.
        if (clientObj == INVALID_UOBJ_ID) {
            return null;
        }
        // The same INVALID_UOBJ_ID value is passed as the peer object, so the message is addressed
        // by instance, client object and msgType alone.
        UspMessage caasMsg = new UspMessage(hiInstanceId, 164, INVALID_UOBJ_ID, clientObj, msgType);
        // Field 5 carries the com token.
        caasMsg.addString(5, comToken);
        return caasMsg;
    }
}
