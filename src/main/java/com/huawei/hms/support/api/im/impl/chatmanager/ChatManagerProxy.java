/*
 * Builds a ChatManager that forwards each call to one ChatManagerCore chosen when build runs. If
 * HmsImDetector.isImAvailable reports true for the stored context, the delegate is a
 * ChatManagerImpl2 made from the account and app ids; otherwise it is a ChatManagerImpl that also
 * receives the context. Callers construct it with a Context, set the account and app ids through
 * the chained setters, and then call build before any other method. getConnectionStatus and
 * getNotifyMessageRead parse the delegate's string reply into an entity through EntityConverter;
 * every other method passes its arguments straight on and returns what the delegate returns.
 */
package com.huawei.hms.support.api.im.impl.chatmanager;

import android.content.Context;

import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.api.ChatManager;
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
import com.huawei.hms.support.api.im.impl.EntityConverter;

import java.util.List;

/**
 * Stores no callbacks or results itself: each set...Callback call is handed straight to the
 * delegate, so whatever those calls register is held there and not here.
 */
public class ChatManagerProxy implements ChatManager {
    /**
     * Result of the most recent HmsImDetector check; false until build runs.
     */
    private boolean useHms = false;
    /**
     * Null until build runs. Every forwarding method dereferences it without a check, so calling
     * any of them before build throws NullPointerException.
     */
    private ChatManagerCore delegate;
    private Context context;
    /**
     * Passed to the delegate's constructor at build time. Reassigning it later through
     * setAccountId does not reach the existing delegate until build runs again.
     */
    private String accountId;
    private String appId;

    /**
     * Each call repeats detection and replaces the delegate with a fresh instance. Callbacks
     * registered through this proxy before a rebuild went to the old delegate and must be set
     * again. Returns this so it can end a chain, e.g. new
     * ChatManagerProxy(ctx).setAccountId(a).setAppId(b).build().
     */
    public ChatManagerProxy build() {
        useHms = HmsImDetector.isImAvailable(context);
        if (useHms) {
            delegate = new ChatManagerImpl2(accountId, appId);
        } else {
            // Only this branch receives the context; ChatManagerImpl2 is built from the two ids
            // alone.
            delegate = new ChatManagerImpl(context, accountId, appId);
        }
        return this;
    }

    /**
     * Like setAccountId, only affects the delegate created by the next build; returns this for
     * chaining.
     */
    public ChatManagerProxy setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Keeps the context for the detector and for ChatManagerImpl. No delegate exists yet, so build
     * must follow before any ChatManager method is used.
     */
    public ChatManagerProxy(Context context) {
        this.context = context;
    }

    public ChatManagerProxy setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    /**
     * Declares no IMException, matching the core method, so failures can only reach the caller
     * through the listener or an unchecked exception.
     */
    @Override
    public void deleteConversations(List<String> list, Listener<IMVoid> listener) {
        delegate.deleteConversations(list, listener);
    }

    @Override
    public void deleteMessages(String s, List<String> list, Listener<IMVoid> listener) throws IMException {
        delegate.deleteMessages(s, list, listener);
    }

    @Override
    public void deleteNotifyMessages(List<DelNotifyMsgElem> list) throws IMException {
        delegate.deleteNotifyMessages(list);
    }

    @Override
    public void downloadFile(DownloadFileParam fileParam, final DownloadCallback downloadCallback) throws IMException {
        delegate.downloadFile(fileParam, downloadCallback);
    }

    @Override
    public ConnectionStatus getConnectionStatus() throws IMException {
        // The delegate answers with a string that EntityConverter.parseBean maps onto
        // ConnectionStatus. An IMException from the delegate propagates before any parsing takes
        // place.
        return EntityConverter.parseBean(delegate.getConnectionStatus(), ConnectionStatus.class);
    }

    @Override
    public void getDifferenceTime(Listener<DifferenceTimeItem> listener) {
        delegate.getDifferenceTime(listener);
    }

    @Override
    public void getHistoryConversations(String s, String s1) throws IMException {
        delegate.getHistoryConversations(s, s1);
    }

    @Override
    public void getHistoryMessages(HistoryMessageParam param, Callback<Integer> callback) throws IMException {
        delegate.getHistoryMessages(param, callback);
    }

    @Override
    public void getHistoryNotifyMessages(GetNotifyMsgReqParameters par) throws IMException {
        delegate.getHistoryNotifyMessages(par);
    }

    @Override
    public void getLoginDevice(Listener<LoginDeviceRsp> listener) throws IMException {
        delegate.getLoginDevice(listener);
    }

    @Override
    public void getMessageRead(String s, Callback<IMError> callback) throws IMException {
        delegate.getMessageRead(s, callback);
    }

    @Override
    public NotifyMessageReadResponse getNotifyMessageRead(List<String> listener) throws IMException {
        // The list is passed to the delegate as the notice ids to query, and the delegate's string
        // reply is parsed into NotifyMessageReadResponse, the type the public interface promises.
        return EntityConverter.parseBean(delegate.getNotifyMessageRead(listener), NotifyMessageReadResponse.class);
    }

    @Override
    public void getNotifyMessages(String s, String s1) throws IMException {
        delegate.getNotifyMessages(s, s1);
    }

    @Override
    public int getNotifyMsgDuration() throws IMException {
        // The int comes back from the delegate unchanged, with no conversion or range check here.
        return delegate.getNotifyMsgDuration();
    }

    @Override
    public void kickOffDevice(List<String> list) throws IMException {
        delegate.kickOffDevice(list);

    }

    @Override
    public void login(boolean auto) throws IMException {
        delegate.login(auto);
    }

    @Override
    public void logoff() throws IMException {
        delegate.logoff();
    }

    @Override
    public void logout() {
        delegate.logout();

    }

    @Override
    public void queryCovTerminalReadSeq(List<String> list) throws IMException {
        delegate.queryCovTerminalReadSeq(list);
    }

    @Override
    public int queryFileStatus(String s) throws IMException {
        // Returns the delegate's int as is, so its meaning for each file id string is fixed by the
        // chosen implementation.
        return delegate.queryFileStatus(s);
    }

    @Override
    public void rejectMessage(String s, String s1, Listener<IMVoid> listener) {
        delegate.rejectMessage(s, s1, listener);
    }

    @Override
    public void reportPushToken(String s, Callback<IMError> callback) throws IMException {
        delegate.reportPushToken(s, callback);
    }

    @Override
    public void resetNotifyMessage() throws IMException {
        delegate.resetNotifyMessage();
    }

    @Override
    public void retractMessage(RetractParam param, Listener<RetractMessageResp> listener) throws IMException {
        delegate.retractMessage(param, listener);

    }

    @Override
    public void sendMessage(MessageItem messageItem) throws IMException {
        delegate.sendMessage(messageItem);
    }

    @Override
    public void sendMessageRead(String s, String s1, Listener<IMVoid> listener) throws IMException {
        delegate.sendMessageRead(s, s1, listener);
    }

    @Override
    public void sendNotifyMessageRead(List<NotifyMessageRead> list) throws IMException {
        delegate.sendNotifyMessageRead(list);
    }

    @Override
    public void setConnectionCallback(Callback<ConnectionStatus> callback) {
        delegate.setConnectionCallback(callback);
    }

    @Override
    public void setConversationDistrubFlag(String s, String s1, Listener<IMVoid> listener) throws IMException {
        delegate.setConversationDistrubFlag(s, s1, listener);
    }

    @Override
    public void setCovTerminalReadSeq(List<CovTerminalReadSeq> list) throws IMException {
        delegate.setCovTerminalReadSeq(list);
    }

    @Override
    public void setDeviceStatusCallback(final Callback<DeviceStatusNotify> listener) {
        delegate.setDeviceStatusCallback(listener);
    }

    @Override
    public void setHistoryConversationCallback(CovListCallback covListCallback) throws IMException {
        delegate.setHistoryConversationCallback(covListCallback);
    }

    @Override
    public void setMessageCallback(Callback<MessageItem> messageCallback) {
        delegate.setMessageCallback(messageCallback);
    }

    @Override
    public void setMessageReadCallback(ReadMessageCallback readMessageCallback) throws IMException {
        delegate.setMessageReadCallback(readMessageCallback);
    }

    @Override
    public void setReadStatusCallback(Callback<List<CovTerminalReadSeq>> callback) {
        delegate.setReadStatusCallback(callback);
    }

    @Override
    public void transferFile(TransferFileRequest request, Listener<TransferFileResponse> listener) {
        delegate.transferFile(request, listener);
    }

    @Override
    public void updateNotifyStatus(String noticeCookie, String statusVersion) throws IMException {
        delegate.updateNotifyStatus(noticeCookie, statusVersion);
    }

    @Override
    public void uploadFile(MessageItem parm, UploadCallback uploadCallback) throws IMException {
        delegate.uploadFile(parm, uploadCallback);
    }

}
