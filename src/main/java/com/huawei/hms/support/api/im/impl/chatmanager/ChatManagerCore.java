/*
 * Declares the internal chat contract behind ChatManagerProxy. The proxy forwards every public
 * ChatManager call to one implementation of this contract, chosen at build time. Most operations
 * return nothing. They deliver their outcome later, either through the Callback, Listener or
 * upload/download callback passed with the request, or through receivers registered with the
 * set...Callback methods. A few queries answer directly: connection status and notice read state
 * come back as strings that the proxy parses into entity objects, while notice duration and file
 * status come back as ints. Session control (login, logout, logoff) sits beside messaging,
 * conversation, notice, file and device operations in one flat contract.
 */
package com.huawei.hms.support.api.im.impl.chatmanager;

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
import com.huawei.hms.support.api.im.entity.im.ReadMessageCallback;
import com.huawei.hms.support.api.im.entity.im.RetractMessageResp;
import com.huawei.hms.support.api.im.entity.im.RetractParam;
import com.huawei.hms.support.api.im.entity.im.TransferFileRequest;
import com.huawei.hms.support.api.im.entity.im.TransferFileResponse;
import com.huawei.hms.support.api.im.entity.im.UploadCallback;
import com.huawei.hms.support.api.im.exception.IMException;

import java.util.List;

/**
 * Differs from the public ChatManager in its return types: getConnectionStatus and
 * getNotifyMessageRead return String here. ChatManagerProxy turns those strings into
 * ConnectionStatus and NotifyMessageReadResponse with EntityConverter.parseBean, so any
 * implementation must return text that parser can map onto those two classes.
 */
public interface ChatManagerCore {

	/**
	 * 消息接收回调设置
	 *
	 * @param callback
	 *            行为结果回调
	 */
	void setMessageCallback(Callback<MessageItem> callback);

	/**
	 * 登录
	 */
	void login(boolean auto) throws IMException;

	/**
	 * 退出IMSDK
	 */
	void logout();

	/**
	 * 注销
	 */
	void logoff() throws IMException;

	/**
	 * 获取连接状态
	 */
	String getConnectionStatus() throws IMException;

	/**
	 * 连接状态回调设置
	 *
	 * @param callback
	 *            行为结果回调
	 */
	void setConnectionCallback(Callback<ConnectionStatus> callback);

	/**
	 * 发送消息
	 *
	 * @param message2Peer
	 *            消息内容
	 */
	void sendMessage(MessageItem message2Peer) throws IMException;

	/**
	 * 接收消息已读/未读同步消息
	 *
	 * @param callback
	 *            行为结果回调
	 */
	void setReadStatusCallback(Callback<List<CovTerminalReadSeq>> callback);

	// 上传文件
	void uploadFile(MessageItem message2Peer, UploadCallback callback)
			throws IMException;

	// 下载文件
	void downloadFile(DownloadFileParam param, DownloadCallback callback)
			throws IMException;

	/**
	 * 撤回消息
	 *
	 * @param msg
	 *            撤回参数
	 */
	void retractMessage(RetractParam msg, Listener<RetractMessageResp> listener) throws IMException;

	/**
	 * 设置会话免打扰标志
	 *
	 * @param id
	 *            会话ID
	 * @param disturbFlag
	 *            免打扰标志
	 */
	void setConversationDistrubFlag(String id, String disturbFlag, Listener<IMVoid> listener)
			throws IMException;

	/**
	 * 拉取历史消息
	 */
	void getHistoryMessages(HistoryMessageParam msg, Callback<Integer> listener) throws IMException;

	/**
	 * 分页获取历史会话列表
	 */
	void getHistoryConversations(String numMsg, String str) throws IMException;

	/**
	 * 分页获取通知
	 */
	void getNotifyMessages(String numMsg, String str) throws IMException;

	/**
	 * 历史会话列表回调设置
	 *
	 * @param callback
	 *            回调
	 */
	void setHistoryConversationCallback(CovListCallback callback) throws IMException;

	/**
	 * 删除会话
	 *
	 * @param conversationIds
	 *            会话ID列表
	 */
	void deleteConversations(List<String> conversationIds, Listener<IMVoid> listener);

	/**
	 * 查询会话已读序号
	 *
	 * @param conversationIds
	 *            会话ID列表
	 */
	void queryCovTerminalReadSeq(List<String> conversationIds) throws IMException;

	/**
	 * 设置会话已读序号
	 */
	void setCovTerminalReadSeq(List<CovTerminalReadSeq> conversationIds) throws IMException;

	/**
	 * 查询登录设备列表
	 */
	void getLoginDevice(Listener<LoginDeviceRsp> listener) throws IMException;

	/**
	 * 删除消息
	 *
	 * @param conversationId
	 *            会话ID
	 * @param messageIds
	 *            消息ID列表
	 */
	void deleteMessages(String conversationId, List<String> messageIds, Listener<IMVoid> listener)
			throws IMException;

	/**
	 * 拉取历史通知
	 *
	 * @param reqParameters
	 *            请求参数
	 */
	void getHistoryNotifyMessages(GetNotifyMsgReqParameters reqParameters) throws IMException;

	/**
	 * 发送消息已读
	 *
	 * @param conversationId
	 *            会话ID
	 * @param id
	 *            消息ID
	 */
	void sendMessageRead(String conversationId, String id, Listener<IMVoid> listener)
			throws IMException;

	/**
	 * 删除通知
	 *
	 * @param ids
	 *            待删除的通知
	 */
	void deleteNotifyMessages(List<DelNotifyMsgElem> ids) throws IMException;

	/**
	 * 查询通知已读状态
	 *
	 * @param idList
	 *            查询的ID列表
	 */
	String getNotifyMessageRead(List<String> idList) throws IMException;

	/**
	 * Answers directly with an int rather than through a receiver. ChatManagerProxy returns it
	 * unchanged, so the value and its units are whatever the implementation produces, and no
	 * conversion happens on the way to the caller.
	 */
	int getNotifyMsgDuration() throws IMException;

	/**
	 * 发送通知已读
	 */
	void sendNotifyMessageRead(List<NotifyMessageRead> idList) throws IMException;

	/**
	 * 重置通知
	 */
	void resetNotifyMessage() throws IMException;

	/**
	 * 查询消息已读回执
	 *
	 * @param conversationId
	 *            会话ID
	 */
	void getMessageRead(String conversationId, Callback<IMError> Callback) throws IMException;

	/**
	 * 上报push token
	 */
	void reportPushToken(String token, Callback<IMError> Callback) throws IMException;

	/**
	 * 消息已读回调设置
	 *
	 * @param callback
	 *            行为结果回调
	 */
	void setMessageReadCallback(ReadMessageCallback callback) throws IMException;

	/**
	 * 查询文件状态
	 */
	int queryFileStatus(String Ids) throws IMException;

	/**
	 * Unlike most requests here, this one declares no IMException, matching the ChatManagerProxy
	 * method that forwards it. The DifferenceTimeItem result reaches the caller only through the
	 * listener.
	 */
	void getDifferenceTime(Listener<DifferenceTimeItem> listener);

    /**
     * ChatManagerProxy passes its own noticeCookie argument in as noticeGuid and statusVersion as
     * given, so the two strings keep this order. No receiver is passed, so the call itself carries
     * no result back to the caller.
     */
    void updateNotifyStatus(String noticeGuid, String statusVersion) throws IMException;

    /**
     * 踢多个登陆的设备下线
     * @param terminalIDs 终端ID列表
     * @throws IMException
     */
    void kickOffDevice(List<String> terminalIDs) throws IMException;

    /**
     * 转发多媒体文件
     * @param listener 行为结果回调
     */
    void transferFile(TransferFileRequest request, Listener<TransferFileResponse> listener);

    /**
     * 拒绝消息
     */
    void rejectMessage(String conversationId, String deviceId, Listener<IMVoid> listener);

    /**
     * 设备状态回调设置
     * @param callback 行为结果回调
     */
    void setDeviceStatusCallback(Callback<DeviceStatusNotify> callback);

}
