/*
 * Client facade for the IM service. Most public methods turn their arguments into a JSON request
 * body, open a BI report entry that returns a function id, wrap both in an API call object named
 * by an "im." method string, and submit it through the inherited doWrite; Task-style methods
 * return the resulting Task and callback-style methods drop it. Most bodies are built by
 * JsonUtils.createJsonStringWithModuleName with this instance's two module names, while a few
 * requests serialize themselves or go through JsonUtil without them. Static state is shared across
 * all instances: the local store helper and its enable flag, set by init and used when sending
 * messages, and connection callbacks keyed by module name, which setConnectionCallback writes and
 * getConnectionCallback reads. keepImConnection ties a lifecycle owner to the nested
 * ActivityAliveManager, whose LiveData hooks send keep or release requests through
 * controlImConnection as observers become active or inactive.
 */
package com.huawei.hms.support.api.imclient.client;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.BaseResultApiCall;
import com.huawei.hms.support.api.common.ImClientBuilder;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.common.response.Result;
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.callback.CovListCallback;
import com.huawei.hms.support.api.imclient.module.entity.DeviceStatusNotify;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.entity.KickOffDevicesReq;
import com.huawei.hms.support.api.imclient.module.entity.LoginDeviceRsp;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageReadListResp;
import com.huawei.hms.support.api.imclient.module.entity.NotifyDurationBean;
import com.huawei.hms.support.api.imclient.module.entity.TerminalReadSeqBean;
import com.huawei.hms.support.api.imclient.module.request.AllConversationItemReq;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadListSeq;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeqList;
import com.huawei.hms.support.api.imclient.module.request.DelMessagesReq;
import com.huawei.hms.support.api.imclient.module.request.DelNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.request.DeleteConversationsReq;
import com.huawei.hms.support.api.imclient.module.request.DeleteMessagesReq;
import com.huawei.hms.support.api.imclient.module.request.GetMessageReadReq;
import com.huawei.hms.support.api.imclient.module.request.GetNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.request.GetTerminalReadSeqReq;
import com.huawei.hms.support.api.imclient.module.request.IMAccountInfoReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovListReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovMsgReq;
import com.huawei.hms.support.api.imclient.module.request.IMDownloadFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMLoginReq;
import com.huawei.hms.support.api.imclient.module.request.IMRejectMessageReq;
import com.huawei.hms.support.api.imclient.module.request.IMRetractMessageReq;
import com.huawei.hms.support.api.imclient.module.request.IMTransferFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMUploadFileReq;
import com.huawei.hms.support.api.imclient.module.request.InitConfigReq;
import com.huawei.hms.support.api.imclient.module.request.QueryFileStatusReq;
import com.huawei.hms.support.api.imclient.module.request.ReportPushTokenReq;
import com.huawei.hms.support.api.imclient.module.request.SaveTerminalReadSeqReq;
import com.huawei.hms.support.api.imclient.module.request.SendMessageReadReq;
import com.huawei.hms.support.api.imclient.module.request.SetConversationDisturbFlagReq;
import com.huawei.hms.support.api.imclient.module.request.UpdateNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.response.AllConversationItemsResp;
import com.huawei.hms.support.api.imclient.module.response.ConnectionCallbackResp;
import com.huawei.hms.support.api.imclient.module.response.IMDownloadFileResp;
import com.huawei.hms.support.api.imclient.module.response.IMGetDifferenceTimeResp;
import com.huawei.hms.support.api.imclient.module.response.IMSendRetractResp;
import com.huawei.hms.support.api.imclient.module.response.IMTransferFileResp;
import com.huawei.hms.support.api.imclient.module.response.IMUploadFileResp;
import com.huawei.hms.support.api.imclient.module.response.UnreadMessagesCountResp;
import com.huawei.hms.support.api.imclient.store.IMStoreHelper;
import com.huawei.hms.support.api.imclient.task.IMControlImConnectionApiCall;
import com.huawei.hms.support.api.imclient.task.IMDownloadFileApi;
import com.huawei.hms.support.api.imclient.task.IMGetConnectionStatusApiCall;
import com.huawei.hms.support.api.imclient.task.IMGetConversationMsgApiCall;
import com.huawei.hms.support.api.imclient.task.IMGetCovSFromSerApiCall;
import com.huawei.hms.support.api.imclient.task.IMLoginApiCall;
import com.huawei.hms.support.api.imclient.task.IMLogoutApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetAccountInfoApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetCovListCallbackApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetCovTerminalReadApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetDevicesStatusCallbackApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetMessageCallbackApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetMessageReadCallbackApiCall;
import com.huawei.hms.support.api.imclient.task.IMSetReadStatusChangApiCall;
import com.huawei.hms.support.api.imclient.task.IMTransferFileApiCall;
import com.huawei.hms.support.api.imclient.task.IMUploadFileApiCall;
import com.huawei.hms.support.api.imclient.task.ImDelMessagesApiCall;
import com.huawei.hms.support.api.imclient.task.ImGetAllConversationItemsApiCall;
import com.huawei.hms.support.api.imclient.task.ImGetAllUnreadMsgCountApiCall;
import com.huawei.hms.support.api.imclient.task.ImGetDifferenceTimeApiCall;
import com.huawei.hms.support.api.imclient.task.ImQueryCovTerminalReadSeqApiCall;
import com.huawei.hms.support.api.imclient.task.ImSendMessagesApiCall;
import com.huawei.hms.support.api.imclient.task.ImSendRetractMsgApiCall;
import com.huawei.hms.support.api.imclient.util.DownloadFileHelper;
import com.huawei.hms.support.api.imclient.util.JsonUtils;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.JsonUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * im client.
 *
 */
public class ImClientImpl extends HuaweiApi<ImOptions> implements ImClient {

    private static final String TAG = "ImClientImpl";

    /**
     * One builder instance is shared by all clients and is handed to the HuaweiApi base
     * constructor by each of the three constructors below.
     */
    private static final ImClientBuilder IM_CLIENT_BUILDER = new ImClientBuilder();

    /**
     * API descriptor named "HuaweiIm.API", passed with the builder to the base class so that all
     * instances bind the same service API.
     */
    private static final Api<ImOptions> IM_OPTIONS_API = new Api<ImOptions>("HuaweiIm.API");

    /**
     * Connection callback used when the registering module name is empty or null; because it is
     * static, a later registration from any instance replaces it.
     */
    private static Callback<ConnectionCallbackResp> mConnectionCallback;

    /**
     * Stays null unless the four-argument constructor is used; it is the key for connection
     * callbacks and is passed with moduleName into request bodies.
     */
    private String selfModuleName;

    /**
     * Stamped into request bodies alongside selfModuleName; null when either of the two shorter
     * constructors is used.
     */
    private String moduleName;

    /**
     * Shared by every instance and created by init; a later init call with a different user builds
     * a new helper for that user.
     */
    public static volatile IMStoreHelper mIMStoreHelper;

    /**
     * User id the current mIMStoreHelper was built for; init compares against it to decide whether
     * the helper must be rebuilt.
     */
    private static volatile String mIMStoreUserId;

    /**
     * Whether sent messages are also inserted into the local store; within this class it is
     * written only by init through setEnableStore and read by insertMsgIfNeed.
     */
    public static final AtomicBoolean ENABLE_STORE = new AtomicBoolean(false);

    /**
     * Connection callbacks for named modules; ConcurrentHashMap lets registration and lookup run
     * on different threads without extra locking, but it rejects null values.
     */
    private static ConcurrentHashMap<String, Callback<ConnectionCallbackResp>> connectionCallbacks = new ConcurrentHashMap<String, Callback<ConnectionCallbackResp>>();

    public ImClientImpl(Activity activity, ImOptions imOptions) {
        super(activity, IM_OPTIONS_API, imOptions, IM_CLIENT_BUILDER);
    }

    public ImClientImpl(Context context, ImOptions imOptions) {
        super(context, IM_OPTIONS_API, imOptions, IM_CLIENT_BUILDER);
    }

    /**
     * Only this constructor sets the module names. With the other two, requests are built with
     * null module names and setConnectionCallback uses the unnamed static slot.
     */
    public ImClientImpl(Context context, ImOptions imOptions, String selfModuleName, String moduleName) {
        super(context, IM_OPTIONS_API, imOptions, IM_CLIENT_BUILDER);
        this.moduleName = moduleName;
        this.selfModuleName = selfModuleName;
    }

    @Override
    public void downloadFile(IMDownloadFileReq downloadFileReq, Callback<IMDownloadFileResp> callback) {
        // The report entry is opened first, and its returned id is handed to the call object built
        // below.
        String downloadId = Report.biReportEnter(getContext(), "im.downloadFile");
        String filePath;
        try {
            // The local target path is resolved before anything is sent; an ApiException here
            // means no valid path could be built, so the call is never submitted.
            filePath = DownloadFileHelper.buildFilePath(downloadFileReq, getContext());
        } catch (ApiException e) {
            // Failure is delivered synchronously on the caller's thread through the callback with
            // the invalid-file response, and the method returns without calling doWrite.
            callback.onResult(DownloadFileHelper.buildFileInvalidRsp());
            return;
        }
        IMDownloadFileApi downloadFileApi = new IMDownloadFileApi("im.downloadFile", JsonUtils.createJsonStringWithModuleName(downloadFileReq, selfModuleName, moduleName), callback, downloadId, this);
        // The path must be set before doWrite, because the call object is submitted immediately
        // afterwards and carries the path with it.
        downloadFileApi.setPath(filePath);
        this.doWrite(downloadFileApi);
    }

    @Override
    public void uploadFile(IMUploadFileReq uploadFileReq, Callback<IMUploadFileResp> callback) {
        String uploadId = Report.biReportEnter(getContext(), "im.uploadFile");
        // The result comes back through the callback handed to the call object; the Task returned
        // by doWrite is discarded.
        this.doWrite(new IMUploadFileApiCall("im.uploadFile", JsonUtils.createJsonStringWithModuleName(uploadFileReq, selfModuleName, moduleName), callback, uploadId, this));
    }

    @Override
    public Task<IMTransferFileResp> transferFile(IMTransferFileReq transferFileReq) {
        String transferId = Report.biReportEnter(getContext(), "im.transferFile");
        return this.doWrite(new IMTransferFileApiCall("im.transferFile", JsonUtils.createJsonStringWithModuleName(transferFileReq, selfModuleName, moduleName), transferId, this));
    }

    @Override
    public Task<IMSendRetractResp> sendRetractMsg(IMRetractMessageReq imRetractMessageReq) {
        // Checker.checkNonNull fails fast on a null request before any report entry is opened,
        // unlike the methods here that build their request without this check.
        Checker.checkNonNull(imRetractMessageReq);
        String functionId = Report.biReportEnter(getContext(), "im.sendRetractMsg");
        return this.doWrite(new ImSendRetractMsgApiCall("im.sendRetractMsg", JsonUtils.createJsonStringWithModuleName(imRetractMessageReq, selfModuleName, moduleName), functionId, this));
    }

    @Override
    public Task<IMVoidEntity> rejectMessage(String conversationId, String messageId) {
        String functionId = Report.biReportEnter(getContext(), "im.rejectMessage");
        // The two ids are first wrapped in an IMRejectMessageReq. The generic BaseResultApiCall is
        // then given IMVoidEntity as the result class, which types the returned Task.
        return this.doWrite(new BaseResultApiCall<>(9, "im.rejectMessage", JsonUtils.createJsonStringWithModuleName(new IMRejectMessageReq(conversationId, messageId), selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public boolean init(InitConfigReq initConfigReq) {
        // A missing config is treated as nothing to configure: the method returns true without
        // touching ENABLE_STORE or the store helper.
        if (initConfigReq == null) {
            return true;
        }
        InitConfigReq.ImStoreConfig imStoreConfig = initConfigReq.getImStoreConfig();
        if (imStoreConfig == null) {
            return true;
        }
        boolean isOpen = imStoreConfig.isEnable();
        // The flag is stored before validation, so a rejected config still changes it. For
        // example, enable=true with an empty userId sets ENABLE_STORE to true and then returns
        // false, leaving any earlier helper in place for insertMsgIfNeed.
        setEnableStore(isOpen);
        String userId = imStoreConfig.getUserId();
        Context context = imStoreConfig.getContext();
        // A user id is required only when the store is enabled, while a context is required in
        // every case; enable=false with an empty userId and a non-null context passes this check.
        if ((ENABLE_STORE.get() && TextUtils.isEmpty(userId)) || context == null) {
            return false;
        }
        // The report entry is opened only after validation, so rejected configs produce no report.
        String functionId = Report.biReportEnter(getContext(), "im.init");
        // The helper is rebuilt when none exists or the user changed, and TextUtils.equals treats
        // two nulls as equal. Calling init twice with "u1" keeps the first helper; a later call
        // with "u2" replaces it and records "u2".
        if (mIMStoreHelper == null || !TextUtils.equals(mIMStoreUserId, userId)) {
            mIMStoreHelper = new IMStoreHelper(context, imStoreConfig.getUserId());
            mIMStoreUserId = userId;
        }
        // No call object is submitted, so the report is closed here right away.
        Report.biReportExit(getContext(), "im.init", functionId, 0, 0);
        return true;
    }

    @Override
    public Task<IMVoidEntity> deleteMessages(String conversationId, List<String> delMsgIdList) {
        // The constructor takes the id list first and the conversation id second, the reverse of
        // this method's parameter order.
        DeleteMessagesReq deleteMessagesReq = new DeleteMessagesReq(delMsgIdList, conversationId);
        String functionId = Report.biReportEnter(getContext(), "im.deleteMessages");
        return this.doWrite(new BaseResultApiCall<>(9, "im.deleteMessages", JsonUtils.createJsonStringWithModuleName(deleteMessagesReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> sendMessageRead(SendMessageReadReq sendMessageReadReq) {
        String functionId = Report.biReportEnter(getContext(), "im.sendMessageRead");
        return this.doWrite(new BaseResultApiCall<>(9, "im.sendMessageRead", JsonUtils.createJsonStringWithModuleName(sendMessageReadReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> getMessageRead(String start) {
        GetMessageReadReq getMessageReadReq = new GetMessageReadReq();
        // start is copied onto the request as given, null included.
        getMessageReadReq.setStart(start);

        String functionId = Report.biReportEnter(getContext(), "im.getMessageRead");
        return this.doWrite(new BaseResultApiCall<>(9, "im.getMessageRead", JsonUtils.createJsonStringWithModuleName(getMessageReadReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> setReadStatusChgCallback(Callback<List<CovTerminalReadSeq>> callback) {
        String functionId = Report.biReportEnter(getContext(), "im.setReadStatusChg");
        // The read-status callback is registered by sending a plain base request; the callback is
        // handed to the call object together with that request.
        return this.doWrite(new IMSetReadStatusChangApiCall("im.setReadStatusChg", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), callback, functionId, this));
    }

    @Override
    public Task<IMVoidEntity> setConversationDisturbFlag(SetConversationDisturbFlagReq setConversationDisturbFlagReq) {
        String functionId = Report.biReportEnter(getContext(), "im.setConversationDistrubFlag");
        return this.doWrite(new BaseResultApiCall<>(9, "im.setConversationDistrubFlag", JsonUtils.createJsonStringWithModuleName(setConversationDisturbFlagReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<TerminalReadSeqBean> getNotifyMessageRead(List<String> notifyIdList) {
        // The report and method name is "im.getTerminalReadSeq" rather than the Java method name.
        String functionId = Report.biReportEnter(getContext(), "im.getTerminalReadSeq");
        GetTerminalReadSeqReq getTerminalReadSeqReq = new GetTerminalReadSeqReq();
        getTerminalReadSeqReq.setNotifyIdList(notifyIdList);
        // The body is serialized with JsonUtil.createJsonString instead of the module-name helper,
        // so this method does not stamp module names on it; sendNotifyMessageRead,
        // updateNotifyStatus and deleteNotifyMessages do the same.
        return this.doWrite(new BaseResultApiCall<>(9, "im.getTerminalReadSeq", JsonUtil.createJsonString(getTerminalReadSeqReq), functionId, getContext(), TerminalReadSeqBean.class));
    }

    @Override
    public Task<IMVoidEntity> sendNotifyMessageRead(SaveTerminalReadSeqReq saveTerminalReadSeqReq) {
        String functionId = Report.biReportEnter(getContext(), "im.saveTerminalReadSeq");
        return this.doWrite(new BaseResultApiCall<>(9, "im.saveTerminalReadSeq", JsonUtil.createJsonString(saveTerminalReadSeqReq), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<NotifyDurationBean> getNotifyMsgDuration() {
        String functionId = Report.biReportEnter(getContext(), "im.getNotifyMsgDuration");
        // No request fields are needed, so the body is the empty string and the first argument is
        // 8 instead of the 9 used for calls with a JSON body; resetNotifyMessage follows the same
        // pattern.
        return this.doWrite(new BaseResultApiCall<>(8, "im.getNotifyMsgDuration", "", functionId, getContext(), NotifyDurationBean.class));
    }

    @Override
    public Task<IMVoidEntity> resetNotifyMessage() {
        String functionId = Report.biReportEnter(getContext(), "im.resetNotifyMsgSeq");
        return this.doWrite(new BaseResultApiCall<>(8, "im.resetNotifyMsgSeq", "", functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> getHistoryNotifyMessages(GetNotifyMsgReq getNotifyMsgReq) {
        String functionId = Report.biReportEnter(getContext(), "im.getHistoryNotifyMsg");
        return this.doWrite(new BaseResultApiCall<>(9, "im.getHistoryNotifyMsg", JsonUtils.createJsonStringWithModuleName(getNotifyMsgReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> getNotifyMessages(GetNotifyMsgReq getNotifyMsgReq) {
        String functionId = Report.biReportEnter(getContext(), "im.getNotifyMsg");
        return this.doWrite(new BaseResultApiCall<>(9, "im.getNotifyMsg", JsonUtils.createJsonStringWithModuleName(getNotifyMsgReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> updateNotifyStatus(UpdateNotifyMsgReq updateNotifyMsgReq) {
        String functionId = Report.biReportEnter(getContext(), "im.updateNotifyStatus");
        return this.doWrite(new BaseResultApiCall<>(9, "im.updateNotifyStatus", JsonUtil.createJsonString(updateNotifyMsgReq), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> deleteNotifyMessages(DelNotifyMsgReq delNotifyMsgReq) {
        String functionId = Report.biReportEnter(getContext(), "im.delNotifyMsg");
        return this.doWrite(new BaseResultApiCall<>(9, "im.delNotifyMsg", JsonUtil.createJsonString(delNotifyMsgReq), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<ConnectionCallbackResp> getConnectionStatus() {
        String functionId = Report.biReportEnter(getContext(), "im.getConnectionStatus");
        // Returns the current status as a Task. This is separate from the callback stored by
        // setConnectionCallback, which this class never sends to the service.
        return this.doWrite(new IMGetConnectionStatusApiCall("im.getConnectionStatus", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), functionId, this));
    }

    @Override
    public Task<AllConversationItemsResp> getAllConversationItems(AllConversationItemReq allConversationItemReq) {
        String functionId = Report.biReportEnter(getContext(), "im.getallconversationitems");
        // The request serializes itself, so this client's module names are not added; a null
        // request throws NullPointerException.
        return this.doWrite(new ImGetAllConversationItemsApiCall("im.getallconversationitems", allConversationItemReq.getJsonString(), functionId, this));
    }

    @Override
    public Task<UnreadMessagesCountResp> getAllUnreadMsgCount() {
        String functionId = Report.biReportEnter(getContext(), "im.getallunreadmsgcount");
        // The body is empty because the dedicated call takes no parameters for the overall unread
        // count.
        return this.doWrite(new ImGetAllUnreadMsgCountApiCall("im.getallunreadmsgcount", "", functionId, this));
    }

    @Override
    public Task<IMGetDifferenceTimeResp> getDifferenceTime() {
        String functionId = Report.biReportEnter(getContext(), "im.getDifferenceTime");
        return this.doWrite(new ImGetDifferenceTimeApiCall("im.getDifferenceTime", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), functionId, this));
    }

    @Override
    public void setMessageCallback(Callback<MessageInfo> callback) {
        String functionId = Report.biReportEnter(getContext(), "im.setmessagecallback");
        // Callback-style registration: the Task from doWrite is ignored, so the caller gets no
        // return value telling whether registration was submitted successfully.
        this.doWrite(new IMSetMessageCallbackApiCall("im.setmessagecallback", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), callback, functionId, this));
    }

    @Override
    public void setMessageReadCallback(Callback<MessageReadListResp> callback) {
        String functionId = Report.biReportEnter(getContext(), "im.setMessageReadCallback");
        this.doWrite(new IMSetMessageReadCallbackApiCall("im.setMessageReadCallback", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), callback, functionId, this));
    }

    @Override
    public void setDeviceStatusCallback(Callback<DeviceStatusNotify> callback) {
        String functionId = Report.biReportEnter(getContext(), "im.setDeviceStatusCallback");
        this.doWrite(new IMSetDevicesStatusCallbackApiCall("im.setDeviceStatusCallback", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), callback, functionId, this));
    }

    @Override
    public void setCovListCallback(CovListCallback covListCallback) {
        String functionId = Report.biReportEnter(getContext(), "im.setCovListCallback");
        // Same registration pattern as setMessageCallback, but it takes a CovListCallback instead
        // of a generic Callback.
        this.doWrite(new IMSetCovListCallbackApiCall("im.setCovListCallback", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), covListCallback, functionId, this));
    }

    @Override
    public Task<IMVoidEntity> setCovTerminalReadSeq(CovTerminalReadSeqList covTerminalReadSeqList) {
        Checker.checkNonNull(covTerminalReadSeqList);
        String functionId = Report.biReportEnter(getContext(), "im.setCovTerminalRead");
        // Module names are written onto the caller's object itself before the static getJsonString
        // serializes it, so this call modifies the passed list.
        covTerminalReadSeqList.setModuleName(moduleName);
        covTerminalReadSeqList.setSelfModuleName(selfModuleName);
        String jsonString = CovTerminalReadSeqList.getJsonString(covTerminalReadSeqList);
        return this.doWrite(new IMSetCovTerminalReadApiCall("im.setCovTerminalRead", jsonString, functionId, this));
    }

    @Override
    public Task<IMVoidEntity> queryCovTerminalReadSeq(CovTerminalReadListSeq covTerminalReadListSeq) {
        Checker.checkNonNull(covTerminalReadListSeq);
        String functionId = Report.biReportEnter(getContext(), "im.queryCovTerminalReadSeq");
        // Here the module names are added through the JSON helper rather than through setters on
        // the request.
        String jsonString = JsonUtils.createJsonStringWithModuleName(covTerminalReadListSeq, selfModuleName, moduleName);
        return this.doWrite(new ImQueryCovTerminalReadSeqApiCall("im.queryCovTerminalReadSeq", jsonString, functionId, this));
    }

    @Override
    public Task<Result> queryFileStatus(String fileId) {
        String functionId = Report.biReportEnter(getContext(), "im.queryFileStatus");
        // Result is passed as the result class, so the Task yields the base response type rather
        // than a specific entity.
        return this.doWrite(new BaseResultApiCall<>(9, "im.queryFileStatus", JsonUtils.createJsonStringWithModuleName(new QueryFileStatusReq(fileId), selfModuleName, moduleName), functionId, getContext(), Result.class));
    }

    @Override
    public void setConnectionCallback(Callback<ConnectionCallbackResp> connectionCallback) {
        String functionId = Report.biReportEnter(getContext(), "im.setConnectionCallback");
        // The callback is stored locally, not sent to the service, under this client's
        // selfModuleName, so clients built without module names share one slot. With a non-empty
        // name, a null callback throws NullPointerException because ConcurrentHashMap rejects null
        // values.
        setMConnectionCallback(selfModuleName, connectionCallback);
        // Closed immediately because no call object is created.
        Report.biReportExit(getContext(), "im.setConnectionCallback", functionId, 0, 0);
    }

    @Override
    public Task<IMVoidEntity> getCovListFromServer(IMCovListReq getCovListFromSerReq) {
        Checker.checkNonNull(getCovListFromSerReq);
        String functionId = Report.biReportEnter(getContext(), "im.getCovListFromSer");
        return this.doWrite(new IMGetCovSFromSerApiCall("im.getCovListFromSer", JsonUtils.createJsonStringWithModuleName(getCovListFromSerReq, selfModuleName, moduleName), functionId, this));
    }

    @Override
    public Task<IMVoidEntity> getConversationMsg(IMCovMsgReq getCovMsgReq, Callback<Integer> getCovMsgCallback) {
        Checker.checkNonNull(getCovMsgReq);
        String functionId = Report.biReportEnter(getContext(), "im.getConversationMsg");
        // The Integer callback is handed to the call object alongside the request, and the Task
        // from doWrite is also returned to the caller.
        return this.doWrite(new IMGetConversationMsgApiCall("im.getConversationMsg", JsonUtils.createJsonStringWithModuleName(getCovMsgReq, selfModuleName, moduleName), getCovMsgCallback, functionId, this));
    }

    @Override
    public Task<IMVoidEntity> sendMessage(MessageInfo info) {
        Checker.checkNonNull(info);
        String functionId = Report.biReportEnter(getContext(), "im.sendmessage");
        // Module names are set on the message before both the local insert and the serialization,
        // so both see them; the caller's MessageInfo is modified.
        info.setModuleName(moduleName);
        info.setSelfModuleName(selfModuleName);
        // The local insert happens before the message is submitted, and therefore regardless of
        // whether sending later succeeds.
        insertMsgIfNeed(info);
        return this.doWrite(new ImSendMessagesApiCall("im.sendmessage", info.toJsonString(), functionId, this));
    }

    @Override
    public Task<IMVoidEntity> delMessages(DelMessagesReq delMessagesReq) {
        Checker.checkNonNull(delMessagesReq);
        String functionId = Report.biReportEnter(getContext(), "im.delmessages");
        // The request serializes itself through getJsonString, so no module names are added here.
        return this.doWrite(new ImDelMessagesApiCall("im.delmessages", delMessagesReq.getJsonString(), functionId, this));
    }

    @Override
    public Task<IMVoidEntity> login(IMLoginReq loginReq) {
        String functionId = Report.biReportEnter(getContext(), "im.login");
        // selfModuleName is also passed on its own to the login call, in addition to being inside
        // the JSON body.
        return this.doWrite(new IMLoginApiCall("im.login", JsonUtils.createJsonStringWithModuleName(loginReq, selfModuleName, moduleName), functionId, this, selfModuleName));
    }

    @Override
    @Deprecated
    public Task<IMVoidEntity> setAccountInfo(IMAccountInfoReq accountInfoReq) {
        String functionId = Report.biReportEnter(getContext(), "im.setaccountinfo");
        // The body comes from toJsonString without module names; a null request throws
        // NullPointerException.
        return this.doWrite(new IMSetAccountInfoApiCall("im.setaccountinfo", accountInfoReq.toJsonString(), functionId, this));
    }

    @Override
    public void logout() {
        String functionId = Report.biReportEnter(getContext(), "im.logout");
        // logout uses its own call type and ignores the Task, while logoff below goes through the
        // generic BaseResultApiCall; both send only the base request with module names.
        this.doWrite(new IMLogoutApiCall("im.logout", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), functionId, this));
    }

    @Override
    public void logoff() {
        String functionId = Report.biReportEnter(getContext(), "im.logoff");
        this.doWrite(new BaseResultApiCall<>(9, "im.logoff", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public void keepImConnection(LifecycleOwner lifecycleOwner) {
        String functionId = Report.biReportEnter(getContext(), "im.keepimconnection");
        // The report is closed at once because this method only registers an observer; the actual
        // keep and release requests are sent later from the LiveData hooks.
        Report.biReportExit(getContext(), "im.keepimconnection", functionId, 0, 0);
        ActivityAliveManager.getInstance().addObserveActivity(this, lifecycleOwner);
    }

    public void controlImConnection(IMKeepImConnectionReq req) {
        // Shares the report and method name "im.keepimconnection" with keepImConnection; the
        // request's flag is true to keep the connection and false otherwise.
        String functionId = Report.biReportEnter(getContext(), "im.keepimconnection");
        this.doWrite(new IMControlImConnectionApiCall("im.keepimconnection", JsonUtils.createJsonStringWithModuleName(req, selfModuleName, moduleName), functionId, this));
    }

    @Override
    public Task<LoginDeviceRsp> getLoginDevice() {
        String functionId = Report.biReportEnter(getContext(), "im.getLoginDevice");
        return this.doWrite(new BaseResultApiCall<>(9, "im.getLoginDevice", JsonUtils.createJsonStringWithModuleName(new ImKitBaseReq(), selfModuleName, moduleName), functionId, getContext(), LoginDeviceRsp.class));
    }

    @Override
    public Task<IMVoidEntity> reportPushToken(String token) {
        ReportPushTokenReq req = new ReportPushTokenReq();
        req.setPushToken(token);
        String functionId = Report.biReportEnter(getContext(), "im.reportPushToken");
        return this.doWrite(new BaseResultApiCall<>(9, "im.reportPushToken", JsonUtils.createJsonStringWithModuleName(req, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> kickOffDevice(List<String> deviceIds) {
        KickOffDevicesReq req = new KickOffDevicesReq();
        // The id list is set as given, so an empty or null list is still submitted.
        req.setDeviceIds(deviceIds);
        String functionId = Report.biReportEnter(getContext(), "im.kickOffDevice");
        return this.doWrite(new BaseResultApiCall<>(9, "im.kickOffDevice", JsonUtils.createJsonStringWithModuleName(req, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    @Override
    public Task<IMVoidEntity> deleteConversations(List<String> covIdList) {
        DeleteConversationsReq delCovListReq = new DeleteConversationsReq(covIdList);
        String functionId = Report.biReportEnter(getContext(), "im.deleteConversations");
        return this.doWrite(new BaseResultApiCall<>(9, "im.deleteConversations", JsonUtils.createJsonStringWithModuleName(delCovListReq, selfModuleName, moduleName), functionId, getContext(), IMVoidEntity.class));
    }

    /**
     * Lookup mirrors setMConnectionCallback: an empty or null name returns the shared unnamed
     * callback, otherwise the map entry, which is null if that module never registered.
     */
    public static Callback<ConnectionCallbackResp> getConnectionCallback(String moduleName) {
        if (TextUtils.isEmpty(moduleName))
            return mConnectionCallback;
        return connectionCallbacks.get(moduleName);
    }

    private void insertMsgIfNeed(MessageInfo messageInfo) {
        // Both conditions are needed because the flag can be true while no helper exists, for
        // example when the first init call enabled the store but was rejected for an empty user
        // id.
        if (!ENABLE_STORE.get() || mIMStoreHelper == null) {
            return;
        }
        mIMStoreHelper.insertMessage(messageInfo);
    }

    /**
     * set whether use sdk store db
     */
    private static void setEnableStore(boolean enable) {
        ENABLE_STORE.set(enable);
    }

    /**
     * Null or empty names go to the single static field and others go to the map; registering
     * again for the same key replaces the previous callback.
     */
    private static void setMConnectionCallback(String moduleName, Callback<ConnectionCallbackResp> connectionCallback) {
        if (TextUtils.isEmpty(moduleName))
            mConnectionCallback = connectionCallback;
        else
            connectionCallbacks.put(moduleName, connectionCallback);
    }

    /**
     * Request body for controlImConnection that adds the keep flag to the base request fields.
     */
    public static class IMKeepImConnectionReq extends ImKitBaseReq {

        /**
         * Defaults to false, so the no-argument constructor produces a request with the flag off.
         */
        @Packed
        private boolean isKeepImConnection;

        public IMKeepImConnectionReq() {

        }

        public IMKeepImConnectionReq(boolean isKeepImConnection) {
            this.isKeepImConnection = isKeepImConnection;
        }

        public boolean isKeepImConnection() {
            return isKeepImConnection;
        }

        public void setKeepImConnection(boolean keepImConnection) {
            isKeepImConnection = keepImConnection;
        }
    }

    /**
     * Process-wide singleton that turns lifecycle changes into connection requests. One LiveData
     * is observed for every registered owner, and LiveData calls onActive when its count of active
     * observers goes from zero to one and onInactive when it drops back to zero. With two
     * activities started, only the first start sends keep=true, and keep=false is sent only after
     * both stop.
     */
    public static class ActivityAliveManager {

        private static final String TAG = "ActivityAliveManager";

        private static ActivityAliveManager instance = new ActivityAliveManager();

        /**
         * Most recently registered client; each addObserveActivity call overwrites it, so the
         * hooks send through the last client even for owners registered with an earlier one.
         */
        private ImClientImpl clientImpl;

        private ActivityAliveManager() {
        }

        public static ActivityAliveManager getInstance() {
            return instance;
        }

        public void addObserveActivity(ImClientImpl imClientImpl, LifecycleOwner lifecycleOwner) {
            this.clientImpl = imClientImpl;
            // Each call adds a new observer instance and must run on the main thread, as
            // LiveData.observe requires. LiveData removes an observer when its owner is destroyed,
            // which can trigger onInactive.
            liveData.observe(lifecycleOwner, new InnerObserve());
        }

        /**
         * Exists only to count as an active observer; no value is ever set on liveData in this
         * class, so onChanged has nothing to handle.
         */
        public static class InnerObserve implements Observer {
            private InnerObserve() {
            }

            @Override
            public void onChanged(Object o) {
                //nothing to do.
            }
        }

        /**
         * Anonymous subclass because LiveData is abstract; only its activity hooks are overridden,
         * and it holds no value.
         */
        private LiveData liveData = new LiveData() {

            @Override
            public void onActive() {
                // Base behaviour runs first, then the keep request is sent; clientImpl is set by
                // addObserveActivity before observe can make the data active.
                super.onActive();
                Log.i(TAG, "onActive happen. ");
                IMKeepImConnectionReq keepImConnection = new IMKeepImConnectionReq(true);
                clientImpl.controlImConnection(keepImConnection);
            }

            @Override
            public void onInactive() {
                super.onInactive();
                Log.i(TAG, "onInactive happen. ");
                IMKeepImConnectionReq keepImConnection = new IMKeepImConnectionReq(false);
                // Runs when the last active owner stops or is destroyed, and sends the request
                // with the keep flag false.
                clientImpl.controlImConnection(keepImConnection);
            }
        };
    }
}
