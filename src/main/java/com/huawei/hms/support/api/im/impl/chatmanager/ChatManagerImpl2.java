/*
 * Adapts the im-layer chat API to the IM client's ChatManager, which is fetched once in the
 * constructor. Most methods convert their bean arguments into client request entities through
 * EntityConverter or MessageTransform, call the matching ChatManager method, and pass the returned
 * task to inherited helpers. Blocking methods go through awaitResult and some parse its string
 * result. Listener-style methods hand the task to observeTask or observeVoidTask. The setters
 * register lambdas that convert each client entity back into a bean before calling the caller's
 * callback. Upload and download responses go to private static handlers that split progress,
 * success and failure by result code.
 */
package com.huawei.hms.support.api.im.impl.chatmanager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.common.IMClientApi;
import com.huawei.hms.support.api.common.response.Result;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.ImageUtils;
import com.huawei.hms.support.api.im.entity.im.BaseFileMessageItem;
import com.huawei.hms.support.api.im.entity.im.Callback;
import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.im.entity.im.Conversation;
import com.huawei.hms.support.api.im.entity.im.CovListCallback;
import com.huawei.hms.support.api.im.entity.im.CovTerminalReadSeq;
import com.huawei.hms.support.api.im.entity.im.DelNotifyMsgElem;
import com.huawei.hms.support.api.im.entity.im.DeviceStatusNotify;
import com.huawei.hms.support.api.im.entity.im.DifferenceTimeItem;
import com.huawei.hms.support.api.im.entity.im.DownloadCallback;
import com.huawei.hms.support.api.im.entity.im.DownloadFileParam;
import com.huawei.hms.support.api.im.entity.im.GetNotifyMsgReqParameters;
import com.huawei.hms.support.api.im.entity.im.HistoryMessageParam;
import com.huawei.hms.support.api.im.entity.im.IMError;
import com.huawei.hms.support.api.im.entity.im.IMVoid;
import com.huawei.hms.support.api.im.entity.im.Listener;
import com.huawei.hms.support.api.im.entity.im.LoginDeviceRsp;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.MessageTransform;
import com.huawei.hms.support.api.im.entity.im.NotifyMessageRead;
import com.huawei.hms.support.api.im.entity.im.ReadMessage;
import com.huawei.hms.support.api.im.entity.im.ReadMessageCallback;
import com.huawei.hms.support.api.im.entity.im.RetractMessageResp;
import com.huawei.hms.support.api.im.entity.im.RetractParam;
import com.huawei.hms.support.api.im.entity.im.TransferFileRequest;
import com.huawei.hms.support.api.im.entity.im.TransferFileResponse;
import com.huawei.hms.support.api.im.entity.im.UploadCallback;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.sendmessageread.SendMessageReadReq;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.setconversationdistrubflag.SetConversationDistrubFlagReq;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.TaskResultHandler;
import com.huawei.hms.support.api.imclient.client.ChatManager;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageReadListResp;
import com.huawei.hms.support.api.imclient.module.entity.NotifyDurationBean;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadListSeq;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeqList;
import com.huawei.hms.support.api.imclient.module.request.DelNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.request.GetNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovListReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovMsgReq;
import com.huawei.hms.support.api.imclient.module.request.IMDownloadFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMLoginReq;
import com.huawei.hms.support.api.imclient.module.request.IMRetractMessageReq;
import com.huawei.hms.support.api.imclient.module.request.IMTransferFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMUploadFileReq;
import com.huawei.hms.support.api.imclient.module.request.SaveTerminalReadSeqReq;
import com.huawei.hms.support.api.imclient.module.request.SetConversationDisturbFlagReq;
import com.huawei.hms.support.api.imclient.module.request.UpdateNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.response.ConnectionCallbackResp;
import com.huawei.hms.support.api.imclient.module.response.CovListResp;
import com.huawei.hms.support.api.imclient.module.response.IMDownloadFileResp;
import com.huawei.hms.support.api.imclient.module.response.IMTransferFileResp;
import com.huawei.hms.support.api.imclient.module.response.IMUploadFileResp;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat manager that forwards calls to the IM client's ChatManager.
 */
public class ChatManagerImpl2 extends TaskResultHandler implements ChatManagerCore {
    /**
     * Common listener.
     */
    public static class IMErrorListener implements Listener<IMError> {
        /**
         * Receives a new IMError built from the status and message of every failure; a success is
         * only logged and never reaches it.
         */
        private Callback<IMError> callback;

        /**
         * Construct the common listener.
         */
        public IMErrorListener(Callback<IMError> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMError result) {
            HMSLog.i("CommonListener", "success");
        }

        @Override
        public void onError(int status, String failureMessage) {
            callback.onResult(new IMError(status, failureMessage));
        }
    }

    /**
     * The client chat manager that every forwarding method calls; it is assigned only in the
     * constructor.
     */
    private ChatManager chatManager;

    /**
     * Construct the chat manager.
     */
    public ChatManagerImpl2(String appId, String appPackage) {
        chatManager = IMClientApi.getChatManager(appId, appPackage);
    }

    @Override
    public void deleteConversations(List<String> conversationIds, Listener<IMVoid> listener) {
        // The outcome is reported to the listener through the inherited observeVoidTask and is not
        // returned.
        observeVoidTask("deleteConversations", chatManager.deleteConversations(conversationIds),
                listener);
    }

    @Override
    public void deleteMessages(String sequenceId, List<String> messageIds,
            Listener<IMVoid> listener) throws IMException {
        observeVoidTask("deleteMessages", chatManager.deleteMessages(sequenceId, messageIds),
                listener);
    }

    @Override
    public void deleteNotifyMessages(List<DelNotifyMsgElem> msgs) throws IMException {
        // Each element is converted into a client DelElem, and the whole list travels in one
        // request. The awaited value is discarded, so the caller learns only whether an
        // IMException was thrown.
        ArrayList<DelNotifyMsgReq.DelElem> delElems =
                EntityConverter.convertBeanListToEntities(msgs, DelNotifyMsgReq.DelElem.class);
        DelNotifyMsgReq req = new DelNotifyMsgReq();
        req.setDelElems(delElems);
        awaitResult("deleteNotifyMessages", chatManager.deleteNotifyMessages(req));
    }

    @Override
    public void downloadFile(DownloadFileParam param, final DownloadCallback callback) {
        // A null param returns without calling the client, so the callback is never invoked.
        if (param == null) {
            return;
        }

        // Every response the client delivers for this download goes to handleDownloadFileResp,
        // which may call onProgress several times before a final onSuccess or onFailed.
        chatManager.downloadFile(
                EntityConverter.convertBeanToEntity(param, IMDownloadFileReq.class),
                (resp) -> handleDownloadFileResp(callback,resp));
    }

    @Override
    public String getConnectionStatus() throws IMException {
        // The awaited value is returned unchanged as the status string.
        return awaitResult("getConnectionStatus", chatManager.getConnectionStatus());
    }

    @Override
    public void getDifferenceTime(Listener<DifferenceTimeItem> listener) {}

    @Override
    public void getHistoryConversations(String startCovId, String endCovId) throws IMException {
        // The start and end ids are wrapped in an IMCovListReq, and the awaited result is
        // discarded.
        awaitResult("getHistoryConversations",
                chatManager.getCovListFromServer(new IMCovListReq(startCovId, endCovId)));
    }

    @Override
    public void getHistoryMessages(HistoryMessageParam param, Callback<Integer> callback)
            throws IMException {
        IMCovMsgReq req = EntityConverter.convertBeanToEntity(param, IMCovMsgReq.class);
        // After the bean conversion, the conversation id is set explicitly as the request's covId.
        req.setCovId(param.getConversationId());
        // Each value the client passes to the lambda goes straight to the caller's callback, while
        // this method also waits on the returned task.
        awaitResult("getHistoryMessages",
                chatManager.getConversationMsg(req, (t)->callback.onResult(t)));
    }

    @Override
    public void getHistoryNotifyMessages(GetNotifyMsgReqParameters param) throws IMException {
        GetNotifyMsgReq req = EntityConverter.convertBeanToEntity(param, GetNotifyMsgReq.class);
        awaitResult("getHistoryNotifyMessages", chatManager.getHistoryNotifyMessages(req));
    }

    @Override
    public void getLoginDevice(Listener<LoginDeviceRsp> listener) throws IMException {
        // LoginDeviceRsp.class tells observeTask which result type the listener expects.
        observeTask("getLoginDevice", chatManager.getLoginDevice(), listener,
                LoginDeviceRsp.class);
    }

    @Override
    public void getMessageRead(String messageId, Callback<IMError> callback) throws IMException {
        // Wrapping the callback in IMErrorListener means the callback hears only failures; a
        // successful result is just logged.
        observeTask("getMessageRead", chatManager.getMessageRead(messageId),
                new IMErrorListener(callback), IMError.class);
    }

    @Override
    public String getNotifyMessageRead(List<String> idses) throws IMException {
        return awaitResult("getNotifyMessageRead", chatManager.getNotifyMessageRead(idses));
    }

    @Override
    public void getNotifyMessages(String msgIds, String notifyId) throws IMException {
        GetNotifyMsgReq getNotifyMsgReq = new GetNotifyMsgReq();
        getNotifyMsgReq.setPushMsg(msgIds);
        getNotifyMsgReq.setSenderId(notifyId);
        awaitResult("getNotifyMessages", chatManager.getNotifyMessages(getNotifyMsgReq));
    }

    @Override
    public int getNotifyMsgDuration() throws IMException {
        // The awaited string is parsed into a NotifyDurationBean. If parsing gives null, an
        // IMException with the serialization-failure code is thrown, so the caller never gets a
        // default duration.
        NotifyDurationBean durationBean = EntityConverter.convertStringToEntity(
                awaitResult("getNotifyMsgDuration", chatManager.getNotifyMsgDuration()),
                NotifyDurationBean.class);
        if (durationBean == null) {
            throw new IMException(IMResultCode.INNER_RESPONSE_DATA_SERIALIZATION_FAILED);
        }
        return durationBean.getDuration();
    }

    @Override
    public void kickOffDevice(List<String> logoutDevices) throws IMException {
        awaitResult("kickOffDevice", chatManager.kickOffDevice(logoutDevices));
    }

    @Override
    public void login(boolean needOffline) throws IMException {
        IMLoginReq imLoginReq = new IMLoginReq();
        imLoginReq.setCheckOnline(needOffline);
        awaitResult("login", chatManager.login(imLoginReq));
    }

    @Override
    public void logoff() {
        // logoff and logout return nothing and take no listener, so no failure can be reported
        // from here.
        chatManager.logoff();
    }

    @Override
    public void logout() {
        chatManager.logout();
    }

    @Override
    public void queryCovTerminalReadSeq(List<String> coversationIds) throws IMException {
        // The ids are wrapped in a CovTerminalReadListSeq request, and the awaited result is
        // discarded.
        awaitResult("queryCovTerminalReadSeq",
                chatManager.queryCovTerminalReadSeq(new CovTerminalReadListSeq(coversationIds)));
    }

    @Override
    public int queryFileStatus(String mid) throws IMException {
        // Follows the same parse-or-throw pattern as getNotifyMsgDuration; the int returned is the
        // parsed Result's result field.
        Result result = EntityConverter.convertStringToEntity(
                awaitResult("queryFileStatus", chatManager.queryFileStatus(mid)), Result.class);
        if (result == null) {
            throw new IMException(IMResultCode.INNER_RESPONSE_DATA_SERIALIZATION_FAILED);
        }
        return result.getResult();
    }

    @Override
    public void rejectMessage(String conversationId, String messageId, Listener<IMVoid> listener) {
        observeVoidTask("rejectMessage", chatManager.rejectMessage(conversationId, messageId),
                listener);
    }

    @Override
    public void reportPushToken(String token, Callback<IMError> callback) throws IMException {
        // Follows the same pattern as getMessageRead: only failures reach the callback.
        observeTask("reportPushToken", chatManager.reportPushToken(token),
                new IMErrorListener(callback), IMError.class);
    }

    @Override
    public void resetNotifyMessage() throws IMException {
        awaitResult("resetNotifyMessage", chatManager.resetNotifyMessage());
    }

    @Override
    public void retractMessage(RetractParam retractParam, Listener<RetractMessageResp> listener) {
        IMRetractMessageReq req =
                EntityConverter.convertBeanToEntity(retractParam, IMRetractMessageReq.class);
        // The sequence is copied from getMsgSeq. The country codes and site ids are then set to
        // the same fixed values on every request, whatever the conversion produced.
        req.setSeq(retractParam.getMsgSeq());
        req.setFromCountryCode("CN");
        req.setToCountryCode("CN");
        req.setFromSiteId("1");
        req.setToSiteId("1");
        observeTask("retractMessage", chatManager.sendRetractMsg(req), listener,
                RetractMessageResp.class);
    }

    @Override
    public void sendMessage(MessageItem messageItem) throws IMException {
        // MessageTransform turns the public MessageItem into the client's message entity before
        // sending.
        awaitResult("sendMessage",
                chatManager.sendMessage(MessageTransform.transformMessageItem(messageItem)));
    }

    @Override
    public void sendMessageRead(String conversationsId, String messageIds, Listener<IMVoid> listener)
            throws IMException {
        // The body is converted into the client SendMessageReadReq. That class is written in full
        // because the imported simple name SendMessageReadReq refers to the im-layer class.
        SendMessageReadReq.SendMessageReadBody body =
                new SendMessageReadReq.SendMessageReadBody();
        body.setMsgId(messageIds);
        body.setUserId(conversationsId);
        observeVoidTask("sendMessageRead",
                chatManager.sendMessageRead(
                        EntityConverter.convertBeanToEntity(body,
                                com.huawei.hms.support.api.imclient.module.request.SendMessageReadReq.class)),
                listener);
    }

    @Override
    public void sendNotifyMessageRead(List<NotifyMessageRead> notifyMessageReads)
            throws IMException {
        // The whole list is converted in one call and carried in a single SaveTerminalReadSeqReq.
        ArrayList<SaveTerminalReadSeqReq.TerminalReadEntity> readEntities = EntityConverter
                .convertBeanListToEntities(notifyMessageReads, SaveTerminalReadSeqReq.TerminalReadEntity.class);
        SaveTerminalReadSeqReq seqReq = new SaveTerminalReadSeqReq();
        seqReq.setList(readEntities);
        awaitResult("sendNotifyMessageRead", chatManager.sendNotifyMessageRead(seqReq));
    }

    @Override
    public void setConnectionCallback(final Callback<ConnectionStatus> connCallback) {
        // Each connection response from the client is converted into a ConnectionStatus bean
        // before it reaches connCallback.
        chatManager.setConnectionCallback(
                (resp)-> notifyConnectionStatus(connCallback,resp));
    }

    @Override
    public void setConversationDistrubFlag(String conversationsId, String flag,
            Listener<IMVoid> listener) throws IMException {
        SetConversationDistrubFlagReq.SetConversationDistrubFlagBody requestBody =
                new SetConversationDistrubFlagReq.SetConversationDistrubFlagBody();
        requestBody.setCovId(conversationsId);
        requestBody.setFlag(flag);
        // The im-layer body is converted into the client SetConversationDisturbFlagReq, and the
        // result goes to the listener.
        observeVoidTask("setConversationDistrubFlag",
                chatManager.setConversationDisturbFlag(EntityConverter
                        .convertBeanToEntity(requestBody, SetConversationDisturbFlagReq.class)),
                listener);
    }

    @Override
    public void setCovTerminalReadSeq(List<CovTerminalReadSeq> coversationIds)
            throws IMException {
        // Elements are converted one at a time into the client CovTerminalReadSeq, which is
        // written in full because the simple name refers to the im-layer type. An empty input list
        // sends an empty CovTerminalReadSeqList.
        List<com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq> covTerminalReadSeqModuleList =
                new ArrayList<>();
        for (CovTerminalReadSeq covTerminalReadSeqModule : coversationIds) {
            covTerminalReadSeqModuleList.add(EntityConverter.convertBeanToEntity(
                    covTerminalReadSeqModule,
                    com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq
                            .class));
        }
        awaitResult("setCovTerminalReadSeq", chatManager
                .setCovTerminalReadSeq(new CovTerminalReadSeqList(covTerminalReadSeqModuleList)));
    }

    @Override
    public void setDeviceStatusCallback(final Callback<DeviceStatusNotify> deviceStatusCallback) {
        // Each client device-status notification is converted into the public DeviceStatusNotify
        // before the callback runs.
        chatManager.setDeviceStatusCallback(
                (notify)-> notifyDeviceStatus(deviceStatusCallback, notify));
    }

    @Override
    public void setHistoryConversationCallback(final CovListCallback param) throws IMException {
        // An anonymous class is used because two methods must be overridden: onFinished is
        // forwarded as is, and onReceiveCovList converts each conversation.
        chatManager.setCovListCallback(new com.huawei.hms.support.api.imclient.callback
                .CovListCallback() {
            @Override
            public void onFinished() {
                param.onFinished();
            }

            @Override
            public void onReceiveCovList(CovListResp covlist) {
                // When the response holds no conversation list, this stays empty and the caller's
                // onReceiveCovList still runs with an empty list.
                List<Conversation> conversationList = new LinkedList<>();
                // Convert the covlist.
                if (covlist.getConversations() != null) {
                    for (com.huawei.hms.support.api.imclient.module.response.Conversation conv
                            : covlist.getConversations()) {
                        Conversation convParam =
                                EntityConverter.convertEntityToBean(conv, Conversation.class);
                        // The conversation id is copied from covId after conversion. The message
                        // is transformed only when present; otherwise it is left as the conversion
                        // set it.
                        convParam.setConversationId(conv.getCovId());
                        if (conv.getMessage() != null) {
                            convParam.setMessage(
                                    MessageTransform.transformMessageInfo(conv.getMessage()));
                        }

                        // Add the covlist.
                        conversationList.add(convParam);
                    }
                }
                param.onReceiveCovList(conversationList);
            }
        });
    }

    @Override
    public void setMessageCallback(final Callback<MessageItem> messageCallback) {
        // Each incoming client MessageInfo is transformed into a MessageItem before the callback
        // runs.
        chatManager.setMessageCallback(
                (msg) -> notifyMessage(messageCallback, msg));
    }

    @Override
    public void setMessageReadCallback(final ReadMessageCallback callback) throws IMException {
        // Read receipts are unpacked by notifyMessageRead into a list of ReadMessage beans.
        chatManager.setMessageReadCallback((resp) -> notifyMessageRead(callback, resp));
    }

    @Override
    public void setReadStatusCallback(final Callback<List<CovTerminalReadSeq>> callback) {
        // Each read-status change list is converted element by element in notifyReadStatus.
        chatManager.setReadStatusChgCallback((list)-> notifyReadStatus(callback,list));
    }

    @Override
    public void transferFile(TransferFileRequest request, final Listener<TransferFileResponse> listener) {
        IMTransferFileReq req = EntityConverter.convertBeanToEntity(request, IMTransferFileReq.class);
        // Photo-status querying is turned off for every transfer request.
        req.setQueryPhotoStatus(false);
        Task task = chatManager.transferFile(req);
        // The listener is called synchronously here, after awaiting the task. A null parse reports
        // the serialization-failure code; a result of 0 calls onSuccess with the converted
        // response; any other result, such as 3, reaches onError(3, errorMessage). An IMException
        // goes to onUpdate when it needs an upgrade and to onError otherwise.
        try {
            IMTransferFileResp response =
                    EntityConverter.convertStringToEntity(awaitResult("transferFile", task), IMTransferFileResp.class);
            if (response == null) {
                IMResultCode code = IMResultCode.INNER_RESPONSE_DATA_SERIALIZATION_FAILED;
                listener.onError(code.getCode(),code.getMessage());
                return;
            }

            if (response.getResult() == 0) {
                listener.onSuccess(EntityConverter.convertEntityToBean(response, TransferFileResponse.class));
            } else {
                listener.onError(response.getResult(),response.getErrorMessage());
            }
        } catch (IMException ex) {
            if (ex.isNeedUpgrade()) {
                listener.onUpdate(ex);
            } else {
                listener.onError(ex.getErrorCode(),ex.getErrorMsg());
            }
        }
    }

    @Override
    public void updateNotifyStatus(String notifyId, String msgIds) throws IMException {
        UpdateNotifyMsgReq req = new UpdateNotifyMsgReq();
        req.setMsgId(msgIds);
        req.setNotifyId(notifyId);
        awaitResult("updateNotifyStatus", chatManager.updateNotifyStatus(req));
    }

    @Override
    public void uploadFile(MessageItem messageItem, final UploadCallback callback) {
        // A null item also fails this instanceof test, so it is reported through onFailed with the
        // INVALID_PARAM code and no upload starts.
        if (!(messageItem instanceof BaseFileMessageItem)) {
            IMResultCode code = IMResultCode.INVALID_PARAM;
            callback.onFailed(code.getCode(),code.getMessage() + " message is not BaseFileMessageItem.");
            return;
        }

        BaseFileMessageItem fileItem = (BaseFileMessageItem)messageItem;
        // The request is final and captured by the lambda so that the handler can delete the
        // cached file at the request's uri.
        final IMUploadFileReq req = MessageTransform.transUploadFileReq(fileItem);
        req.setQueryPhotoStatus(false);
        chatManager.uploadFile(req,
                (resp)-> handleUploadFileResp(fileItem,callback,req,resp));
    }


    /**
     * Result code 0 copies the server's forward URL, URL, mid and media size into the caller's own
     * item; for videos it also copies both cover URLs, then calls onSuccess. Code 1 reports
     * progress. Any other code calls onFailed with the response's error code and message.
     */
    private static void handleUploadFileResp(BaseFileMessageItem fileItem, UploadCallback callback, IMUploadFileReq req, IMUploadFileResp resp) {
        switch (resp.getResultCode()) {
            case 0:
                fileItem.setForwardUrl(resp.getForwardUrl());
                fileItem.setUrl(resp.getUrl());
                fileItem.setMid(resp.getMid());
                fileItem.setMediaSize(resp.getMediaSize());
                if (fileItem instanceof VideoMessageItem) {
                    VideoMessageItem videoItem = (VideoMessageItem)fileItem;
                    videoItem.setCoverUrl(resp.getCoverUrl());
                    videoItem.setForwardCoverUrl(resp.getForwardCoverUrl());
                }
                callback.onSuccess(fileItem);
                break;
            case 1:
                // Progress updates leave the cached file in place.
                callback.onProgress(resp.getProgress());
                return;
            default:
                callback.onFailed(resp.getErrorCode(),resp.getErrorMessage());
                break;
        }

        // Runs after onSuccess or onFailed returns, so the cached file still exists while those
        // callbacks run.
        ImageUtils.deleteCacheFile(req.getUri());
    }

    private static void notifyDeviceStatus(Callback<DeviceStatusNotify> callback, com.huawei.hms.support.api.imclient.module.entity.DeviceStatusNotify notify) {
        // The client notification is converted field by field into the public DeviceStatusNotify.
        callback.onResult(EntityConverter.convertEntityToBean(notify, DeviceStatusNotify.class));
    }

    private static void notifyMessage(Callback<MessageItem> callback, MessageInfo msg) {
        callback.onResult(MessageTransform.transformMessageInfo(msg));
    }

    private static void notifyConnectionStatus(Callback<ConnectionStatus> connCallback, ConnectionCallbackResp resp) {
        connCallback.onResult(EntityConverter.convertEntityToBean(resp, ConnectionStatus.class));
    }

    private static void notifyReadStatus(Callback<List<CovTerminalReadSeq>> callback, List<com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq> list) {
        // An empty client list gives the callback an empty list; the order of the elements is
        // kept.
        List<CovTerminalReadSeq> terminalReadSeqs = new ArrayList<>();
        for (com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq seq : list) {
            terminalReadSeqs.add(EntityConverter.convertEntityToBean(seq, CovTerminalReadSeq.class));
        }
        callback.onResult(terminalReadSeqs);
    }

    private static void handleDownloadFileResp(DownloadCallback callback, IMDownloadFileResp result) {
        // A null response is ignored, so the download callback hears nothing for it. Progress
        // (code 1) does not end the download; codes 0 and any other value are the final outcomes.
        if (result != null){
            switch (result.getResultCode()) {
                case 0:
                    callback.onSuccess(result.getFileUri());
                    break;
                case 1:
                    callback.onProgress(result.getProgress());
                    break;
                default:
                    callback.onFailed(result.getErrorCode(), result.getErrorMessage());
                    break;
            }
        }
    }

    private static void notifyMessageRead(ReadMessageCallback callback, MessageReadListResp resp) {
        // The callback always receives a list, never null; a missing or empty info list gives an
        // empty one.
        List<ReadMessage> list = new ArrayList<>();
        List messageReadInfos = resp.getMessageReadInfos();
        if (messageReadInfos != null && messageReadInfos.size() > 0) {
            list.addAll(EntityConverter.convertEntityListToBeans(messageReadInfos, ReadMessage.class));
        }
        callback.onReceive(list);
    }

}
