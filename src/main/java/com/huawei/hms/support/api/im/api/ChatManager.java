/*
 * Declares the one-to-one chat operations: session control, sending, reading, retracting and
 * deleting messages, notify messages, device management, file transfer and history queries.
 * Results come back three ways: a direct return value, a Listener passed to the call, or a
 * Callback registered earlier through one of the set...Callback methods. Most request methods
 * declare IMException for failures raised at call time. The callback setters, logout,
 * rejectMessage, getDifferenceTime, deleteConversations and transferFile declare none.
 */
package com.huawei.hms.support.api.im.api;

import com.huawei.hms.support.api.im.entity.im.Callback;
import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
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
import com.huawei.hms.support.api.im.entity.im.NotifyMessageRead;
import com.huawei.hms.support.api.im.entity.im.NotifyMessageReadResponse;
import com.huawei.hms.support.api.im.entity.im.ReadMessageCallback;
import com.huawei.hms.support.api.im.entity.im.RetractMessageResp;
import com.huawei.hms.support.api.im.entity.im.RetractParam;
import com.huawei.hms.support.api.im.entity.im.TransferFileRequest;
import com.huawei.hms.support.api.im.entity.im.TransferFileResponse;
import com.huawei.hms.support.api.im.entity.im.UploadCallback;
import com.huawei.hms.support.api.im.exception.IMException;

import java.util.List;

public interface ChatManager {
    void login(final boolean isSendResponseMsg) throws IMException;

    /**
     * logoff declares IMException while logout declares none, so callers handle failures of the
     * two differently.
     */
    void logoff() throws IMException;

    void logout();

    /**
     * The outcome arrives through the listener rather than a return value.
     */
    void setConversationDistrubFlag(String distrubFlag, String conversationId, Listener<IMVoid> listener) throws IMException;

    void setDeviceStatusCallback(Callback<DeviceStatusNotify> callback);

    void sendMessageRead(String messageId, String conversationId, Listener<IMVoid> listener) throws IMException;

    /**
     * Unlike the other callback setters, this one declares IMException.
     */
    void setMessageReadCallback(ReadMessageCallback callback) throws IMException;

    /**
     * Returns nothing and takes no listener, so any result must reach the caller through a
     * registered callback or an exception.
     */
    void sendMessage(MessageItem messageItem) throws IMException;

    void rejectMessage(String messageId, String conversationId, Listener<IMVoid> listener);

    void sendNotifyMessageRead(List<NotifyMessageRead> notifyMessageReads) throws IMException;

    /**
     * Both bounds of the time range are passed as strings.
     */
    void getNotifyMessages(String startTime, String endTime) throws IMException;

    void resetNotifyMessage() throws IMException;

    /**
     * Returns its value directly, as do getNotifyMessageRead, getConnectionStatus and
     * queryFileStatus.
     */
    int getNotifyMsgDuration() throws IMException;

    NotifyMessageReadResponse getNotifyMessageRead(List<String> msgList) throws IMException;

    void getLoginDevice(Listener<LoginDeviceRsp> callBack) throws IMException;

    /**
     * Takes device ids; getLoginDevice's listener receives the LoginDeviceRsp to pick them from.
     */
    void kickOffDevice(List<String> devIdList) throws IMException;

    void updateNotifyStatus(String conversationId, String notifyFlag) throws IMException;

    void downloadFile(DownloadFileParam downloadFileParam, DownloadCallback downloadCallBack) throws IMException;

    void getHistoryNotifyMessages(GetNotifyMsgReqParameters parameters) throws IMException;

    void reportPushToken(String pushToken, Callback<IMError> callback) throws IMException;

    void uploadFile(MessageItem messageItem, UploadCallback uploadCallback) throws IMException;

    ConnectionStatus getConnectionStatus() throws IMException;

    /**
     * Takes conversation ids and returns nothing; setReadStatusCallback's callback takes a
     * List<CovTerminalReadSeq>, the same element type setCovTerminalReadSeq sends.
     */
    void queryCovTerminalReadSeq(List<String> covIds) throws IMException;

    void setReadStatusCallback(Callback<List<CovTerminalReadSeq>> readStatusCallback);

    void setCovTerminalReadSeq(List<CovTerminalReadSeq> covTerminalReadSeqList) throws IMException;

    void setHistoryConversationCallback(CovListCallback covListCallback) throws IMException;

    void getDifferenceTime(Listener<DifferenceTimeItem> listener);

    void getMessageRead(String conversationId, Callback<IMError> callback) throws IMException;

    void getHistoryMessages(HistoryMessageParam historyMessageParam, Callback<Integer> messageCallback) throws IMException;

    void setConnectionCallback(Callback<ConnectionStatus> callback);

    void setMessageCallback(Callback<MessageItem> callback);

    /**
     * The start sequence and count are passed as strings; no listener is taken, and a
     * CovListCallback is set through setHistoryConversationCallback.
     */
    void getHistoryConversations(String beginSeq, String numberSeq) throws IMException;

    void deleteNotifyMessages(List<DelNotifyMsgElem> delNotifyMsgElemList) throws IMException;

    void deleteMessages(String conversationId, List<String> msgList, Listener<IMVoid> resultCallBack) throws IMException;

    void deleteConversations(List<String> conversationIds, Listener<IMVoid> listener);

    void retractMessage(RetractParam retractParam, Listener<RetractMessageResp> listener) throws IMException;

    /**
     * Returns an int status for a single string parameter named as a list.
     */
    int queryFileStatus(String accountIdList) throws IMException;

    /**
     * Declares no checked exception; the outcome comes only through the listener.
     */
    void transferFile(TransferFileRequest request, Listener<TransferFileResponse> listener);
}
