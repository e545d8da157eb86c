/*
 * Declares the client-side IM operations. Setup is done through init, which reports success as a
 * boolean, and through login. Listeners can be registered for connection state, device status,
 * incoming messages, read-status changes, message read receipts and conversation lists. Requests
 * cover sending, rejecting, retracting and deleting messages, conversations, files, devices and
 * notify-channel data. Most requests return a Task whose result type is the response entity, while
 * downloadFile and uploadFile report their outcome only through a Callback, and getConversationMsg
 * takes a Callback as well as returning a Task. ImClient extends this interface without adding
 * members.
 */
package com.huawei.hms.support.api.imclient.client;

import androidx.lifecycle.LifecycleOwner;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.common.response.Result;
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.callback.CovListCallback;
import com.huawei.hms.support.api.imclient.module.entity.DeviceStatusNotify;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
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
import com.huawei.hms.support.api.imclient.module.request.GetNotifyMsgReq;
import com.huawei.hms.support.api.imclient.module.request.IMAccountInfoReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovListReq;
import com.huawei.hms.support.api.imclient.module.request.IMCovMsgReq;
import com.huawei.hms.support.api.imclient.module.request.IMDownloadFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMLoginReq;
import com.huawei.hms.support.api.imclient.module.request.IMRetractMessageReq;
import com.huawei.hms.support.api.imclient.module.request.IMTransferFileReq;
import com.huawei.hms.support.api.imclient.module.request.IMUploadFileReq;
import com.huawei.hms.support.api.imclient.module.request.InitConfigReq;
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

import java.util.List;

/**
 * Listener setters take either Callback<T>, whose single onResult(T) receives each value, or
 * CovListCallback, which has one method for each conversation-list response and another for the
 * end of the stream. setReadStatusChgCallback is the only setter that also returns a Task.
 */
public interface ChatManager {
    // Initializes the HMS IM SDK
    // Return operation success or failure
    boolean init(InitConfigReq config);

    // Set callback for connection status
    void setConnectionCallback(Callback<ConnectionCallbackResp> connectionCallback);

    // Set callback for device status updates
    void setDeviceStatusCallback(Callback<DeviceStatusNotify> callback);

    // Set callback for received messages
    void setMessageCallback(Callback<MessageInfo> MessageCallback);

    // 设置账号信息
    @Deprecated
    Task<IMVoidEntity> setAccountInfo(IMAccountInfoReq request);

    // 登录
    Task<IMVoidEntity> login(IMLoginReq params);

    // 登出（对外）
    void logout();

    // 登出
    void logoff();

    // 设置消息已读回执消息回调
    Task<IMVoidEntity> setReadStatusChgCallback(Callback<List<CovTerminalReadSeq>> callback);

    // 设置会话终端已读序号
    Task<IMVoidEntity> setCovTerminalReadSeq(CovTerminalReadSeqList request);

    // 登出设备
    Task<IMVoidEntity> kickOffDevice(List<String> forceLogoutDeviceIdList);

    // 获取指定会话已读回执
    Task<IMVoidEntity> queryCovTerminalReadSeq(CovTerminalReadListSeq request);

    // 发送消息已读回执
    Task<IMVoidEntity> sendMessageRead(SendMessageReadReq messageReadReq);

    // 发送消息
    Task<IMVoidEntity> sendMessage(MessageInfo messaegInfo);

    // 拒绝消息
    Task<IMVoidEntity> rejectMessage(String cOvID, String msgID);

    // 下载文件（入口）
    void downloadFile(IMDownloadFileReq request, Callback<IMDownloadFileResp> callback);

    // 获取连接状态（立即返回当前状态，当状态改变才通过回调来上报）
    Task<ConnectionCallbackResp> getConnectionStatus();

    // 保持IM连接
    void keepImConnection(LifecycleOwner lifecycleOwner);

    // 获取服务端时间与本地时间的时间差值
    Task<IMGetDifferenceTimeResp> getDifferenceTime();

    // 查询单聊、群聊会话列表
    Task<AllConversationItemsResp> getAllConversationItems(AllConversationItemReq allConversationItemReq);

    // 获取已读消息列表
    Task<IMVoidEntity> getMessageRead(String conversationId);

    // 获取业务通路增量消息
    Task<IMVoidEntity> getNotifyMessages(GetNotifyMsgReq getNotifyMsgReq);
    // 更新增量已读消息开始回执
    Task<IMVoidEntity> updateNotifyStatus(UpdateNotifyMsgReq updateNotifyMsgReq);

    // 通用业务通路增量消息回执
    Task<IMVoidEntity> sendNotifyMessageRead(SaveTerminalReadSeqReq saveTerminalReadSeqReq);

    // 获取通用业务通路应用消息未读消息数
    Task<TerminalReadSeqBean> getNotifyMessageRead(List<String> queryCovIds);

    // 获取业务通路历史消息
    Task<IMVoidEntity> getHistoryNotifyMessages(GetNotifyMsgReq getNotifyMsgReq);

    // 获取业务通路消息离线拉取时长配置
    Task<NotifyDurationBean> getNotifyMsgDuration();

    // 重置业务通路消息
    Task<IMVoidEntity> resetNotifyMessage();

    // 业务通路设置单个会话免打扰标志
    Task<IMVoidEntity> setConversationDisturbFlag(SetConversationDisturbFlagReq setConversationDisturbFlagReq);

    // 业务通路获取会话消息
    Task<IMVoidEntity> getConversationMsg(IMCovMsgReq imCovMsgReq, Callback<Integer> cb);

    // 业务通路上报PushToken
    Task<IMVoidEntity> reportPushToken(String pushToken);

    // 业务通路从服务端拉取会话列表
    Task<IMVoidEntity> getCovListFromServer(IMCovListReq request);

    // 业务通路获取文件上传url
    Task<IMTransferFileResp> transferFile(IMTransferFileReq req);

    // 查询文件上传状态
    Task<Result> queryFileStatus(String filesHa);

    // 上传文件
    void uploadFile(IMUploadFileReq request, Callback<IMUploadFileResp> callback);

    // 设置会话列表到达监听
    void setCovListCallback(CovListCallback callback);

    // 设置会话中消息是否已读回执状态变化
    void setMessageReadCallback(Callback<MessageReadListResp> callback);

    /**
     * Takes a single conversation ID together with the IDs of the messages to remove from it.
     * delMessages below takes its input packed into one DelMessagesReq instead.
     */
    Task<IMVoidEntity> deleteMessages(String convID, List<String> msgIds);

    /**
     * Takes its whole input as one DelNotifyMsgReq, the deletion counterpart to the
     * GetNotifyMsgReq used by the notify-message queries.
     */
    Task<IMVoidEntity> deleteNotifyMessages(DelNotifyMsgReq delNotifyMsgReq);

    /**
     * Accepts a list, so one call can cover several conversations.
     */
    Task<IMVoidEntity> deleteConversations(List<String> convIDs);

    /**
     * Takes no conversation filter, unlike getNotifyMessageRead, which is limited to the
     * conversation IDs it is given.
     */
    Task<UnreadMessagesCountResp> getAllUnreadMsgCount();

    /**
     * Completes with a LoginDeviceRsp. kickOffDevice, by contrast, takes the device IDs to log out
     * as a plain list of strings.
     */
    Task<LoginDeviceRsp> getLoginDevice();

    /**
     * Request-object form of deletion; compare deleteMessages above, which takes a conversation ID
     * and a list of message IDs directly.
     */
    Task<IMVoidEntity> delMessages(DelMessagesReq delMessagesReq);

    /**
     * Unlike sendMessage, which completes with IMVoidEntity, a retraction completes with an
     * IMSendRetractResp.
     */
    Task<IMSendRetractResp> sendRetractMsg(IMRetractMessageReq request);
}
