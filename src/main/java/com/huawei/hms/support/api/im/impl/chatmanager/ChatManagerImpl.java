/*
 * Turns chat operations (conversations, messages, notify messages, files, login and session) into
 * requests sent through the inherited RequestSender methods. Each request carries the package
 * name, the self module name and the module name set at construction. Blocking calls use
 * sendRequest or sendRequestForKey and surface failures as IMException, while asynchronous calls
 * pass an IMBaseListenerDefaultImpl that parses the response into the requested type. The
 * set*Callback methods register push-style handlers with SocialNativeManager under keys made of
 * packageName, selfModuleName and a callback-type suffix. Incoming JSON is turned into typed
 * entities, with message subclasses chosen through MSG_TYPE_CLASSES. File upload and download work
 * on temporary local copies that are deleted once a final result arrives.
 */
package com.huawei.hms.support.api.im.impl.chatmanager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.sns.SocialNativeManager;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.entity.im.AudioMessageItem;
import com.huawei.hms.support.api.im.entity.im.BaseFileMessageItem;
import com.huawei.hms.support.api.im.entity.im.Callback;
import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.im.entity.im.ContactCardMessageItem;
import com.huawei.hms.support.api.im.entity.im.Conversation;
import com.huawei.hms.support.api.im.entity.im.CovListCallback;
import com.huawei.hms.support.api.im.entity.im.CovTerminalReadSeq;
import com.huawei.hms.support.api.im.entity.im.CustomMessageItem;
import com.huawei.hms.support.api.im.entity.im.DelNotifyMsgElem;
import com.huawei.hms.support.api.im.entity.im.DeviceStatusNotify;
import com.huawei.hms.support.api.im.entity.im.DifferenceTimeItem;
import com.huawei.hms.support.api.im.entity.im.DownloadCallback;
import com.huawei.hms.support.api.im.entity.im.DownloadFileParam;
import com.huawei.hms.support.api.im.entity.im.DownloadFileResp;
import com.huawei.hms.support.api.im.entity.im.FileMessageItem;
import com.huawei.hms.support.api.im.entity.im.GetNotifyMsgReqParameters;
import com.huawei.hms.support.api.im.entity.im.GroupInfoChangeMessage;
import com.huawei.hms.support.api.im.entity.im.GroupMemberChangeMessage;
import com.huawei.hms.support.api.im.entity.im.HistoryMessageParam;
import com.huawei.hms.support.api.im.entity.im.IMBaseListenerDefaultImpl;
import com.huawei.hms.support.api.im.entity.im.IMEntity;
import com.huawei.hms.support.api.im.entity.im.IMError;
import com.huawei.hms.support.api.im.entity.im.IMVoid;
import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.entity.im.LinkMessageItem;
import com.huawei.hms.support.api.im.entity.im.Listener;
import com.huawei.hms.support.api.im.entity.im.LocationMessageItem;
import com.huawei.hms.support.api.im.entity.im.LoginDeviceRsp;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.NotifyMessageItem;
import com.huawei.hms.support.api.im.entity.im.NotifyMessageRead;
import com.huawei.hms.support.api.im.entity.im.ReadMessage;
import com.huawei.hms.support.api.im.entity.im.ReadMessageCallback;
import com.huawei.hms.support.api.im.entity.im.RetractMessageItem;
import com.huawei.hms.support.api.im.entity.im.RetractMessageResp;
import com.huawei.hms.support.api.im.entity.im.RetractParam;
import com.huawei.hms.support.api.im.entity.im.TextMessageItem;
import com.huawei.hms.support.api.im.entity.im.TransferFileRequest;
import com.huawei.hms.support.api.im.entity.im.TransferFileResponse;
import com.huawei.hms.support.api.im.entity.im.UploadCallback;
import com.huawei.hms.support.api.im.entity.im.UploadFileResp;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.base.TransactionId;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.BaseCallBackResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseCallBack;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListener;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListenerNativeCallBack;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMConversationNativeCallBack;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMCovReadedSeqNativeCallBack;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMMessageNativeCallBack;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback.ConnectionStatusCallback;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback.SetConnectionCallbackRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.deletenotifymessage.DeleteNotifyMessageRes;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.devicestatuscallback.DeviceStatusCallback;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.devicestatuscallback.DeviceStatusCallbackReq;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.entity.GetNotifyDurationRes;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.entity.UploadFileParam;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.gethistorynotifymessages.GetHistoryNotifyMessagesRes;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.getnotifymessageread.GetNotifyMessageReadRes;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.resetnotifymessage.ResetNotifyMessageReq;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.resetnotifymessage.ResetNotifyMessageRes;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.sendnotifymessageread.SendNotifyMessageReadRes;
import com.huawei.hms.support.api.im.fullsdkadapter.getnotifymsg.GetNotifyMsgReq;
import com.huawei.hms.support.api.im.fullsdkadapter.getnotifymsg.GetNotifyMsgRes;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.FileUtil2;
import com.huawei.hms.support.api.im.impl.RequestSender;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatManager implementation.
 */
public class ChatManagerImpl extends RequestSender implements ChatManagerCore {
    /**
     * Log tag for every HMSLog call in this class, also returned by getTag.
     */
    private static final String TAG = "com.huawei.hms.support.api.im.impl.chatmanager.a";

    // Maps a message content type to the message item class it is parsed into.
    private static final Map<Integer, Class<? extends MessageItem>> MSG_TYPE_CLASSES = new HashMap<Integer, Class<? extends MessageItem>>() {
        {
            // Built once in an anonymous-subclass initializer and only read afterwards, by
            // parseMessageItem. Content types with no entry, such as 7, 11, 14 or 15, fall back to
            // the base MessageItem class there.
            put(1, TextMessageItem.class);
            put(2, ImageMessageItem.class);
            put(3, ContactCardMessageItem.class);
            put(4, AudioMessageItem.class);
            put(5, VideoMessageItem.class);
            put(6, FileMessageItem.class);
            put(10, LinkMessageItem.class);
            put(8, CustomMessageItem.class);
            put(9, RetractMessageItem.class);
            put(13, GroupInfoChangeMessage.class);
            put(12, GroupMemberChangeMessage.class);
            put(16, LocationMessageItem.class);
            put(17, NotifyMessageItem.class);
        }
    };

    /**
     * Used to derive the package name and passed to every FileUtil2 call that resolves or copies
     * URIs; also exposed through the static getContext.
     */
    private final Context context;
    /**
     * Read from the context once in the constructor and stamped on every request and into every
     * callback registration key.
     */
    private String packageName;
    /**
     * Sent with every request and used, after packageName, in each callback registration key.
     */
    private String selfModuleName;

    /**
     * Sent with every request; retractMessage also copies it into the RetractParam itself.
     */
    private String moduleName;
    /**
     * The context must be non-null, since getPackageName is called on it right away.
     */
    public ChatManagerImpl(Context context, String selfModuleName, String moduleName)  {
        super();
        this.context = context;
        this.packageName = context.getPackageName();
        this.selfModuleName = selfModuleName;
        this.moduleName = moduleName;
    }

    /**
     * Send failures never reach the caller: an IMException thrown while sending goes to
     * listener.onError with the exception's code and message, so the listener is the only result
     * channel and must be non-null.
     */
    @Override
    public void deleteConversations(final List<String> conversionIds, final Listener<IMVoid> listener) {
        try {
            sendRequestAsync(new SimpleRequest.Builder().apiName("im.deleteConversations")
                            .moduleName(moduleName)
                            .packageName(packageName)
                            .selfModuleName(selfModuleName)
                            .parameter("conversationIds", conversionIds)
                            .build(),
                    new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
        } catch (IMException e) {
            listener.onError(e.getErrorCode(), e.getErrorMsg());
            HMSLog.e(TAG,  "SocialCrossPlatform:deleteConversations exception: " + e.getMessage());
        }
    }

        /**
         * Unlike deleteConversations, an IMException raised while sending propagates to the
         * caller; the listener only receives the asynchronous outcome. The sequence list travels
         * under the key "sequences".
         */
        @Override
    public void deleteMessages(String conversationId, List<String> seqList, Listener<IMVoid> listener) throws IMException {
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.deleteMessage")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("conversationId", conversationId)
                        .parameter("sequences", seqList)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Blocking call whose response is read by DeleteNotifyMessageRes; any failure reaches the
     * caller as IMException and nothing is returned.
     */
    @Override
    public void deleteNotifyMessages(List<DelNotifyMsgElem> delElems) throws IMException {
        HMSLog.i(TAG,  "SocialCrossPlatform:deleteNotifyMessages api begin. ");
        sendRequest(new SimpleRequest.Builder().apiName("deleteNotifyMessages")
                .moduleName(moduleName)
                .packageName(packageName)
                .selfModuleName(selfModuleName)
                .parameter("delElems", delElems)
                .build(),new DeleteNotifyMessageRes());
    }

    /**
     * Mutates the caller's param: its file path is first set to the final destination (when a
     * storage path is given) and then to a temporary download path. The server writes to that temp
     * file, and the listener copies it to the destination once the result code is 0.
     */
    @Override
    public void downloadFile(final DownloadFileParam param, final DownloadCallback callback) throws IMException {
        // With a storage path, the destination is a temp file URI derived from it and is written
        // back into the param; without one, the param's own file path is the destination.
        String originalPath;
        if (!TextUtils.isEmpty(param.getStoragePath())) {
            originalPath = FileUtil2.getInstance().getTempFileUri(context, param.getStoragePath());
            param.setFilePath(originalPath);
        } else {
            originalPath = param.getFilePath();
        }
        // The destination is validated before any request is sent, so a rejected path throws
        // FILE_URI_UN_VALID synchronously and no callback is called.
        if (!FileUtil2.getInstance().isSharePermitPath(context, originalPath)) {
            HMSLog.e(TAG, "file uri isn't safe. ");
            throw new IMException(IMResultCode.FILE_URI_UN_VALID);
        }
        // Builds the temp path from the destination now held in the param and sends that temp path
        // in the request, not the destination.
        String tmpPath = FileUtil2.getInstance().buildTempFilePath(context, param.getFilePath());
        param.setFilePath(tmpPath);
        // Result code 0 is treated as a finished download, 1 as a progress update, and any other
        // code as a failure carrying the response's own error code and message.
        IMBaseListener<BaseCallBackResponse> imBaseListener = new IMBaseListener<BaseCallBackResponse>() {
            @Override
            public void onSuccess(BaseCallBackResponse response) {
                DownloadFileResp downloadResp = EntityConverter
                        .parseBean(response.getData(), DownloadFileResp.class);
                // A response that does not parse returns without calling the callback at all.
                if (downloadResp == null) {
                    return;
                }
                int result = downloadResp.getResultCode();
                switch (result) {
                    case 0: {
                        // The temp file is marked for delete-on-exit here and is also deleted
                        // explicitly at the end of this branch, whether or not the copy succeeds.
                        FileUtil2.getInstance().markDeleteOnExit(param.getFilePath());
                        String fileName;
                        // With a storage path, the final name comes from replaceFileName applied
                        // to originalPath and the server's file URI; without one, originalPath is
                        // used unchanged.
                        if (!TextUtils.isEmpty(param.getStoragePath())) {
                            fileName = FileUtil2.getInstance().replaceFileName(originalPath, downloadResp.getFileUri());
                        } else {
                            fileName = originalPath;
                        }
                        // The copy only runs when fileName is non-empty and
                        // isPathTraversed(originalPath, fileName) returns false; otherwise the
                        // callback gets FILE_URI_UN_VALID.
                        if (!TextUtils.isEmpty(fileName) &&
                                !FileUtil2.getInstance().isPathTraversed(originalPath, fileName)) {
                            long writeLength = FileUtil2.getInstance().copyFileToUri(context,
                                    param.getFilePath(), fileName);
                            // A write length of 0 is reported as FILE_URI_UN_VALID instead of
                            // success.
                            if (writeLength != 0) {
                                callback.onSuccess(fileName);
                            } else {
                                callback.onFailed(IMResultCode.FILE_URI_UN_VALID.getCode(),
                                        IMResultCode.FILE_URI_UN_VALID.getMessage());
                            }
                        } else {
                            HMSLog.e(TAG, "fileName is invalid. ");
                            callback.onFailed(IMResultCode.FILE_URI_UN_VALID.getCode(),
                                    IMResultCode.FILE_URI_UN_VALID.getMessage());
                        }
                        // Runs after both the success and the failure outcomes of result code 0,
                        // once the copy attempt has finished.
                        FileUtil2.getInstance().deleteFile(param.getFilePath());
                        break;
                    } case 1: {
                        callback.onProgress(downloadResp.getProgress());
                        break;
                    }
                    // Covers every result code other than 0 and 1, passing the response's error
                    // code and message to the callback unchanged.
                    default: {
                        callback.onFailed(downloadResp.getErrorCode(), downloadResp.getErrorMessage());
                    }
                }
            }

            // Errors from the request itself, as opposed to a parsed non-zero result code, are
            // forwarded unchanged.
            @Override
            public void onError(int err, String msg) {
                callback.onFailed(err, msg);
            }
        };
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.downloadFile")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("downloadParam", param)
                        .build(),
                new SimpleResponse(), imBaseListener);
    }

    /**
     * Returns the raw string stored under "connectionStatus" in the response; it is not parsed
     * into a ConnectionStatus here.
     */
    @Override
    public String getConnectionStatus() throws IMException {
        return sendRequestForKey(new SimpleRequest.Builder()
                        .apiName("im.getConnectionStatus")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .build(),
                new SimpleResponse(), "connectionStatus");
    }

    /**
     * Bypasses RequestSender and calls SocialNativeManager directly, so only packageName is sent;
     * the module names are not part of the body. Each call creates a fresh transaction id. The
     * method itself never throws: all outcomes arrive through the listener.
     */
    @Override
    public void getDifferenceTime(Listener<DifferenceTimeItem> listener) {
        HMSLog.i(TAG, "SocialCrossPlatform:getDifferenceTime api begin.");
        // The body is a single-field JSON object built by String.format, e.g. {"packageName":
        // "com.example.app"}.
        String body = String.format("{\"packageName\": \"%s\"}", packageName);
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        socialNativeManager.huaweiSocialHandleMsgWithCallBack(
                "im.getDifferenceTime", TransactionId.createTransactionId(), body,
                new IMBaseListenerNativeCallBack(new IMBaseListener<BaseCallBackResponse>() {
                    @Override
                    public void onSuccess(BaseCallBackResponse response) {
                        // The response data string is parsed into a DifferenceTimeItem before it
                        // is handed to the listener.
                        listener.onSuccess(EntityConverter.parseBean(response.getData(), DifferenceTimeItem.class));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                }));
        // Logged right after the call is handed off, not after the listener has fired.
        HMSLog.i(TAG, "SocialCrossPlatform:getDifferenceTime api end. ");
    }

    /**
     * Blocking trigger only: no conversation data is returned by this method, and failures surface
     * as IMException.
     */
    @Override
    public void getHistoryConversations(String conversationId, String conversationVersion) throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.getHistoryConversations")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("conversationId", conversationId)
                        .parameter("conversationVersion", conversationVersion)
                        .build(),
                new SimpleResponse());
    }

    /**
     * Adapts the IMVoid listener to an Integer callback: success reports 0 and an error reports
     * its rtnCode, with the error description dropped.
     */
    @Override
    public void getHistoryMessages(HistoryMessageParam historyParam, final Callback<Integer> callback) throws IMException  {
        Listener<IMVoid> listener = new Listener<IMVoid>() {
            @Override
            public void onSuccess(IMVoid result) {
                callback.onResult(0);
            }

            @Override
            public void onError(int rtnCode, String description) {
                callback.onResult(rtnCode);
            }
        };
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.getHistoryMessages")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("param", historyParam)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Blocking; the query object travels under the key "GetNotifyMessagesParam" and the response
     * is read by GetHistoryNotifyMessagesRes.
     */
    @Override
    public void getHistoryNotifyMessages(GetNotifyMsgReqParameters historyParam) throws IMException {
        HMSLog.i(TAG, "SocialCrossPlatform:getHistoryNotifyMessages api begin. ");
        sendRequest(new SimpleRequest.Builder().apiName("im.getHistoryNotifyMessages")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("GetNotifyMessagesParam", historyParam)
                        .build(),
                new GetHistoryNotifyMessagesRes());
    }

    /**
     * The asynchronous response is parsed into LoginDeviceRsp for the listener; send failures
     * propagate as IMException.
     */
    @Override
    public void getLoginDevice(final Listener<LoginDeviceRsp> listener) throws IMException  {
        sendRequestAsync(new SimpleRequest.Builder()
                        .apiName("im.getLoginDevice")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<LoginDeviceRsp>(LoginDeviceRsp.class, listener));
    }

    /**
     * The callback is only called on error, with the code and description wrapped in an IMError; a
     * successful request only writes a log line.
     */
    @Override
    public void getMessageRead(String timeStamp, final Callback<IMError> callback) throws IMException {
        HMSLog.i(TAG, "SocialCrossPlatform:getMessageRead api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        Listener listener = new Listener<IMVoid>() {
            @Override
            public void onSuccess(IMVoid result) {
                HMSLog.i(TAG, "On get message read successs. ");
            }
            @Override
            public void onError(int rtnCode, String description) {
                callback.onResult(new IMError(rtnCode, description));
            }
        };
        sendRequestAsync(new SimpleRequest.Builder()
                .apiName("im.getMessageRead")
                .moduleName(moduleName)
                .packageName(packageName)
                .selfModuleName(selfModuleName)
                .parameter("timeStamp", timeStamp)
                .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Returns whatever string sendRequest yields through GetNotifyMessageReadRes for the given
     * notify ids.
     */
    @Override
    public String getNotifyMessageRead(List<String> notifyIds) throws IMException {
        return sendRequest(new SimpleRequest.Builder().apiName("im.getNotifyMessageRead")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("notifyIds", notifyIds)
                        .build(),
                new GetNotifyMessageReadRes());
    }

    /**
     * Uses the dedicated GetNotifyMsgReq, which receives the names as constructor arguments
     * instead of the builder, and returns nothing to the caller.
     */
    @Override
    public void getNotifyMessages(String notifyId, String msgId) throws IMException {
        HMSLog.i(TAG, "SocialCrossPlatform:getNotifyMessages api begin. ");
        sendRequest(new GetNotifyMsgReq(notifyId, msgId, packageName,
                        selfModuleName, moduleName),
                new GetNotifyMsgRes());
    }

    /**
     * The duration comes back as a string and is converted to an int.
     */
    @Override
    public int getNotifyMsgDuration() throws IMException {
        String duration = sendRequest(new SimpleRequest.Builder()
                        .apiName("im.getNotifyDuration")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .build(),
                new GetNotifyDurationRes());
        // Any parse failure, such as null, non-numeric text or a value beyond int range, is
        // rethrown as IMException with INVALID_PARAM's code and the parse exception's message;
        // "30" yields 30, "abc" throws.
        try {
            return Integer.parseInt(duration);
        } catch (Exception e) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), e.getMessage());
        }
    }

    /**
     * Blocking; the device ids travel under the key "deviceIds" and failures surface as
     * IMException.
     */
    @Override
    public void kickOffDevice(List<String> deviceList) throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.kickOffDevice")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("deviceIds", deviceList)
                        .build(),
                new SimpleResponse());
    }

    /**
     * The flag is sent as an int: true becomes 1, false becomes 0.
     */
    @Override
    public void login(boolean isCheckOnline) throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.login")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("isCheckOnline", isCheckOnline ? 1 : 0)
                        .build(),
                new SimpleResponse());
    }

    /**
     * Unlike logout, a failure here propagates to the caller as IMException.
     */
    @Override
    public void logoff() throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.logoff")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .build(),
                new SimpleResponse());
    }

    /**
     * Any IMException from the request is logged and swallowed, so callers cannot tell whether
     * logout succeeded.
     */
    @Override
    public void logout() {
        try {
            sendRequest(new SimpleRequest.Builder().apiName("im.logout").moduleName(moduleName)
                            .packageName(packageName)
                            .selfModuleName(selfModuleName)
                            .build(),
                    new SimpleResponse());
        } catch (IMException e) {
            HMSLog.e(TAG,  "SocialCrossPlatform:logout exception: " + e.getMessage());
        }
    }

    /**
     * Sends the conversation ids under "covList" to im.getReadMsgSeq; no read sequences are
     * returned by this method.
     */
    @Override
    public void queryCovTerminalReadSeq(List<String> covIdList) throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.getReadMsgSeq")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("covList", covIdList)
                        .build(),
                new SimpleResponse());
    }

    /**
     * The status comes back as the string under "fileStatus" and is parsed with Integer.parseInt.
     */
    @Override
    public int queryFileStatus(String mediaId) throws IMException  {
        return Integer.parseInt(sendRequestForKey(new SimpleRequest.Builder().apiName("im.queryFileStatus")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("mediaId", mediaId)
                        .build(),
                new SimpleResponse(), "fileStatus"));
    }
    
    /**
     * Same error routing as deleteConversations: an IMException thrown while sending goes to
     * listener.onError instead of being thrown.
     */
    @Override
    public void rejectMessage(String userId, String snId, Listener<IMVoid> listener) {
        try {
            sendRequestAsync(new SimpleRequest.Builder()
                            .apiName("im.rejectMessage")
                            .moduleName(moduleName)
                            .packageName(packageName)
                            .selfModuleName(selfModuleName)
                            .parameter("rejectUserId", userId)
                            .parameter("rejectSnId", snId)
                            .build(),
                    new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
        } catch (IMException e) {
            listener.onError(e.getErrorCode(), e.getErrorMsg());
            HMSLog.e(TAG,  "SocialCrossPlatform:rejectMessage exception: " + e.getMessage());
        }
    }

    /**
     * As with getMessageRead, the callback only hears about errors; success is only logged.
     */
    @Override
    public void reportPushToken(String pushToken, final Callback<IMError> callback) throws IMException  {
        HMSLog.i(TAG, "SocialCrossPlatform:reportPushToken api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        Listener listener = new Listener<IMVoid>() {
            @Override
            public void onSuccess(IMVoid result) {
                HMSLog.i(TAG, "On report pushtoken successs. ");
            }
            @Override
            public void onError(int rtnCode, String description) {
                callback.onResult(new IMError(rtnCode, description));
            }
        };
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.reportPushToken")
                .moduleName(moduleName)
                .packageName(packageName)
                .selfModuleName(selfModuleName)
                .parameter("pushToken", pushToken)
                .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Blocking; the request is built by ResetNotifyMessageReq from the three names, with no
     * further parameters.
     */
    @Override
    public void resetNotifyMessage() throws IMException {
        sendRequest(new ResetNotifyMessageReq(packageName, selfModuleName, moduleName),
                new ResetNotifyMessageRes());
    }

        /**
         * The module name is written into the RetractParam as well as the request, and the param's
         * message id is passed to sendRequestWithTransaction as its last argument.
         */
        @Override
    public void retractMessage(RetractParam retractParam, Listener<RetractMessageResp> listener) throws IMException  {
        if (retractParam != null) {
            retractParam.setModuleName(moduleName);
        }
        sendRequestWithTransaction(new SimpleRequest.Builder().apiName("im.retractMessage")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("param", retractParam)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<RetractMessageResp>(RetractMessageResp.class, listener),
                retractParam.getMsgId());
    }

    /**
     * A null message is rejected with INVALID_PARAM before any request is built.
     */
    @Override
    public void sendMessage(MessageItem message) throws IMException {
        if (message == null) {
            throw new IMException(IMResultCode.INVALID_PARAM);
        }
        sendRequest(new SimpleRequest.Builder().apiName("im.sendMessage")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("message", message)
                        .build(),
                new SimpleResponse());
    }

    /**
     * The id list travels under the key "userId" and maxMsgId under "msgId".
     */
    @Override
    public void sendMessageRead(String idList, String maxMsgId, Listener<IMVoid> listener) throws IMException  {
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.sendMessageRead")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("userId", idList)
                        .parameter("msgId", maxMsgId)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Blocking; the read records travel under "notifyMsgReads" and the response is read by
     * SendNotifyMessageReadRes.
     */
    @Override
    public void sendNotifyMessageRead(List<NotifyMessageRead> notifyReads) throws IMException {
        sendRequest(new SimpleRequest.Builder().apiName("im.sendNotifyMessageRead")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("notifyMsgReads", notifyReads)
                        .build(),
                new SendNotifyMessageReadRes());
    }

    /**
     * Each status string pushed to the registered handler is parsed into a ConnectionStatus before
     * it is handed to the callback.
     */
    @Override
    public void setConnectionCallback(final Callback<ConnectionStatus> callback) {
        ConnectionStatusCallback connectionCallback = new ConnectionStatusCallback() {
            @Override
            public void callBack(String status) {
                callback.onResult(EntityConverter.parseBean(status, ConnectionStatus.class));
            }
        };
        HMSLog.i(TAG, "setConnectionCallback api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        SetConnectionCallbackRequest request = new SetConnectionCallbackRequest();
        request.setConnectionStatusCallBack(connectionCallback);
        // Registration key is packageName + selfModuleName + "callback_type_connection"; the other
        // set*Callback methods follow the same pattern with their own suffix.
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_connection", request);
        HMSLog.i(TAG, "setConnectionCallback api end: " + selfModuleName + moduleName +
                "callback_type_connection");
    }

    /**
     * The isMute string is sent as-is under "flag" and the conversation id under "covId".
     */
    @Override
    public void setConversationDistrubFlag(String convId, String isMute, Listener<IMVoid> listener) throws IMException  {
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.setConversationDisturbFlag")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("covId", convId)
                        .parameter("flag", isMute)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<IMVoid>(IMVoid.class, listener));
    }

    /**
     * Blocking; the list travels under "covTerminalReadSeqs" to im.setReadMsgSeq.
     */
    @Override
    public void setCovTerminalReadSeq(List<CovTerminalReadSeq> covTerminalReadSeqList) throws IMException  {
        sendRequest(new SimpleRequest.Builder().apiName("im.setReadMsgSeq")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("covTerminalReadSeqs", covTerminalReadSeqList)
                        .build(),
                new SimpleResponse());
    }

    /**
     * Each pushed status string is parsed into a DeviceStatusNotify and passed straight to the
     * callback.
     */
    @Override
    public void setDeviceStatusCallback(final Callback<DeviceStatusNotify> deviceStatusCallback) {
        DeviceStatusCallback deviceStatus = new DeviceStatusCallback() {
            @Override
            public void callBack(String status) {
                DeviceStatusNotify deviceStatus =  EntityConverter.parseBean(status, DeviceStatusNotify.class);
                deviceStatusCallback.onResult(deviceStatus);
            }
        };
        HMSLog.i(TAG, "setDeviceStatusCallback api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        DeviceStatusCallbackReq request = new DeviceStatusCallbackReq(deviceStatus);
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_device_status", request);
        HMSLog.i(TAG, "setDeviceStatusCallback api end: " + selfModuleName + moduleName +
                "callback_type_device_status");
    }

    /**
     * Pushed conversation data is routed to handleConversations, which either signals the end of
     * the list or delivers parsed conversations.
     */
    @Override
    public void setHistoryConversationCallback(final CovListCallback callback) throws IMException  {
        HMSLog.i(TAG, "SocialCrossPlatform:setHistoryConversationsCallback api begin. ");
        IMConversationNativeCallBack conversationCallBack = new IMConversationNativeCallBack(result ->
                this.handleConversations(callback, result));
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_conversation", conversationCallBack);
    }

    /**
     * Each pushed message goes through deliverMessage, so messages that fail to re-parse into
     * their typed subclass are dropped without reaching the callback.
     */
    @Override
    public void setMessageCallback(Callback<MessageItem> callback) {
        IMBaseCallBack imBaseCallBack = data -> deliverMessage(callback, data);
        HMSLog.i(TAG, "SocialCrossPlatform:setMessageCallback api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        IMMessageNativeCallBack messageCallBack = new IMMessageNativeCallBack();
        messageCallBack.setBaseCallBack(imBaseCallBack);
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_msg", messageCallBack);
        HMSLog.i(TAG, "SocialCrossPlatform:setMessageCallback api end. ");
    }

    /**
     * Registers the same IMConversationNativeCallBack type as the conversation callback, but under
     * the "callback_type_readmessage" key and routed to handleReadMessages.
     */
    @Override
    public void setMessageReadCallback(final ReadMessageCallback callback) throws IMException {
        HMSLog.i(TAG, "SocialCrossPlatform:setMessageReadCallback api begin. ");
        IMConversationNativeCallBack readMsgCallBack = new IMConversationNativeCallBack(result ->
                handleReadMessages(callback, result));
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_readmessage", readMsgCallBack);
    }

    /**
     * Each push is a JSON array of objects with string fields covId and terminalReadSeq, converted
     * into CovTerminalReadSeq entries.
     */
    @Override
    public void setReadStatusCallback(final Callback<List<CovTerminalReadSeq>> readStatusCallback) {
        HMSLog.i(TAG, "SocialCrossPlatform:setReadStatusCallback api begin. ");
        SocialNativeManager socialNativeManager = new SocialNativeManager();
        IMCovReadedSeqNativeCallBack covReadedSeqCallback = new IMCovReadedSeqNativeCallBack(new IMCovReadedSeqNativeCallBack.IMCovReadedSeqCallBack() {
            @Override
            public void onReceive(String data) {
                List<CovTerminalReadSeq> readedSeqList = new ArrayList<>();
                JSONArray seqArray = null;
                // The callback is always called. If parsing fails part-way, the entries built so
                // far are still delivered: for three items where the second lacks terminalReadSeq,
                // a list of one arrives, and malformed JSON gives an empty list.
                try {
                    seqArray = new JSONArray(data);
                    for (int i = 0, size = seqArray.length(); i < size; i++) {
                        JSONObject seqItem = seqArray.getJSONObject(i);
                        CovTerminalReadSeq covSeq = new CovTerminalReadSeq();
                        covSeq.setCovId(seqItem.getString("covId"));
                        covSeq.setTerminalReadSeq(seqItem.getString("terminalReadSeq"));
                        readedSeqList.add(covSeq);
                    }
                } catch (JSONException e) {
                    HMSLog.i(TAG, "setReadStatusCallback start exception. ");
                }
                readStatusCallback.onResult(readedSeqList);
            }
        });
        socialNativeManager.registServiceCallBack(packageName + selfModuleName + "callback_type_readmsgseq", covReadedSeqCallback);
    }

    /**
     * Same error routing as deleteConversations; here the log line leaves out the exception
     * message.
     */
    @Override
    public void transferFile(TransferFileRequest param, Listener<TransferFileResponse> listener) {
        try {
            sendRequestAsync(new SimpleRequest.Builder().apiName("im.transferFile")
                            .moduleName(moduleName)
                            .packageName(packageName)
                            .selfModuleName(selfModuleName)
                            .parameter("param", param)
                            .build(),
                    new SimpleResponse(), new IMBaseListenerDefaultImpl<TransferFileResponse>(TransferFileResponse.class, listener));
        } catch (IMException e) {
            listener.onError(e.getErrorCode(), e.getErrorMsg());
            HMSLog.e(TAG,  "SocialCrossPlatform:transferFile exception: ");
        }
    }

    /**
     * The operation type travels under the key "msgId", and the response is read by
     * GetHistoryNotifyMessagesRes.
     */
    @Override
    public void updateNotifyStatus(String notifyId, String operType) throws IMException {
        sendRequest(new SimpleRequest.Builder().apiName("im.updateNotifyStatus")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("notifyId", notifyId)
                        .parameter("msgId", operType)
                        .build(),
                new GetHistoryNotifyMessagesRes());
    }

    /**
     * buildUploadParam runs first and can throw before any request is sent. The upload then works
     * on local temp copies, which the listener deletes once a final result or an error arrives.
     */
    @Override
    public void uploadFile(final MessageItem message, final UploadCallback callback) throws IMException {
        UploadFileParam param = buildUploadParam(message);
        Listener<UploadFileResp> listener = new Listener<UploadFileResp>() {
            @Override
            public void onSuccess(UploadFileResp uploadResp) {
                // A null response skips the callback entirely, but the temp files below are still
                // deleted.
                if (uploadResp != null) {
                    switch (uploadResp.getResultCode()) {
                        // Returning here instead of breaking is what skips the deletion at the end
                        // of onSuccess.
                        case 1: {
                            // Progress updates keep the temporary files for the ongoing upload.
                            callback.onProgress(uploadResp.getProgress());
                            return;
                        } case 0: {
                            // Success is only reported when the message is a BaseFileMessageItem;
                            // for other messages the callback is not called, though the temp files
                            // are still deleted.
                            if (message instanceof BaseFileMessageItem) {
                                BaseFileMessageItem fileMsgItem = (BaseFileMessageItem)message;
                                fileMsgItem.setUrl(uploadResp.getUrl());
                                fileMsgItem.setForwardUrl(uploadResp.getForwardUrl());
                                fileMsgItem.setMid(uploadResp.getMid());
                                // The media size is read from the local temp copy, which only
                                // works because this runs before the deletions at the end of
                                // onSuccess.
                                fileMsgItem.setMediaSize(FileUtil2.getInstance().getFileSize(param.getFilePath()));
                                // Video messages also get their cover URLs from the response and
                                // are passed to the callback typed as VideoMessageItem.
                                if (message instanceof VideoMessageItem) {
                                    VideoMessageItem videoItem = (VideoMessageItem)message;
                                    videoItem.setCoverUrl(uploadResp.getCoverUrl());
                                    videoItem.setForwardCoverUrl(uploadResp.getForwardCoverUrl());
                                    callback.onSuccess(videoItem);
                                } else {
                                    callback.onSuccess(fileMsgItem);
                                }
                            }
                            break;
                        }
                        // The result code itself is used as the failure code, alongside the
                        // response's error message.
                        default: {
                            callback.onFailed(uploadResp.getResultCode(), uploadResp.getErrorMessage());
                        }
                    }
                }
                // Reached after a success, a failure code or a null response; the cover path may
                // be unset for non-video uploads.
                FileUtil2.getInstance().deleteFile(param.getFilePath());
                FileUtil2.getInstance().deleteFile(param.getCoverFilePath());
            }

            // Request-level errors are reported first and then both temp files are deleted, the
            // same cleanup as in the final branches of onSuccess.
            @Override
            public void onError(int rtnCode, String description) {
                callback.onFailed(rtnCode, description);
                FileUtil2.getInstance().deleteFile(param.getFilePath());
                FileUtil2.getInstance().deleteFile(param.getCoverFilePath());
            }
        };
        HMSLog.i(TAG, "SocialCrossPlatform:uploadFileParam api begin. ");
        sendRequestAsync(new SimpleRequest.Builder().apiName("im.uploadFile")
                        .moduleName(moduleName)
                        .packageName(packageName)
                        .selfModuleName(selfModuleName)
                        .parameter("param", param)
                        .build(),
                new SimpleResponse(), new IMBaseListenerDefaultImpl<UploadFileResp>(UploadFileResp.class, listener));
        HMSLog.i(TAG, "SocialCrossPlatform:uploadFileParam api end. ");
    }

    /**
     * Picks the source URI by content type: 2 image, 4 audio, 5 video, 6 file. It then replaces
     * that URI with a local temp copy. If no case applies, or the message is not the matching
     * subclass, the path stays unset and the copy check below decides whether the method throws.
     */
    private UploadFileParam buildUploadParam(MessageItem message) throws IMException {
        UploadFileParam param = new UploadFileParam();
        param.setChatType(message.getChatType());
        param.setReceiverId(message.getReceiverId());
        switch (message.getMsgContentType()) {
            case 2: {
                if (message instanceof ImageMessageItem) {
                    ImageMessageItem imageItem = (ImageMessageItem)message;
                    param.setFilePath(imageItem.getImageParam().getUri());
                    param.setHeight(imageItem.getImageParam().getHeight());
                    param.setWidth(imageItem.getImageParam().getWidth());
                    param.setOrigin(imageItem.getImageParam().isOrigin());
                }
                break;
            } case 4: {
                if (message instanceof AudioMessageItem) {
                    AudioMessageItem voiceItem = (AudioMessageItem)message;
                    param.setFilePath(voiceItem.getAudioParam().getAudioUri());
                }
                break;
            } case 5: {
                if (message instanceof VideoMessageItem) {
                    VideoMessageItem videoItem = (VideoMessageItem)message;
                    param.setFilePath(videoItem.getVideoParam().getVideoUri());
                    // The cover is copied even when no thumbnail URI is given. It only fails when
                    // a thumbnail URI was given but copying it produced an empty path, so a video
                    // without a thumbnail uploads with an empty or unset cover path.
                    String coverPath = FileUtil2.getInstance().
                            copyUriToLocal(context, videoItem.getVideoParam().getThumbLocalUri());
                    if (!TextUtils.isEmpty(videoItem.getVideoParam().getThumbLocalUri()) && TextUtils.isEmpty(coverPath)) {
                        HMSLog.e(TAG, "cover file uri invalid.");
                        throw new IMException(IMResultCode.FILE_URI_UN_VALID);
                    }
                    FileUtil2.getInstance().markDeleteOnExit(coverPath);
                    param.setCoverFilePath(coverPath);
                }
                break;
            } case 6: {
                if (message instanceof FileMessageItem) {
                    FileMessageItem fileItem = (FileMessageItem)message;
                    param.setFilePath(fileItem.getFileParam().getFileUri());
                }
                break;
            } default: {
            }
        }
        // The local copy must be non-empty or FILE_URI_UN_VALID is thrown, and the param's path is
        // then switched to that copy.
        String tmpPath = FileUtil2.getInstance().copyUriToLocal(context, param.getFilePath());
        if (TextUtils.isEmpty(tmpPath)) {
            HMSLog.e(TAG, "file uri invalid.");
            throw new IMException(IMResultCode.FILE_URI_UN_VALID);
        }
        FileUtil2.getInstance().markDeleteOnExit(tmpPath);
        param.setFilePath(tmpPath);
        // The MIME type is taken from the local copy, not from the caller's original URI.
        param.setMimeType(FileUtil2.getInstance().getMimeType(param.getFilePath()));
        return param;
    }

    /**
     * A null result from parseMessageItem is dropped here, so the callback only ever receives
     * non-null messages.
     */
    private void deliverMessage(Callback<MessageItem> callback, MessageItem msg) {
        MessageItem message = this.parseMessageItem(msg);
        if (message != null) {
            callback.onResult(message);
        }
    }

    /**
     * Serialises the incoming message with genBody and reads msgContentType from that JSON. The
     * JSON is then parsed again into the mapped subclass, e.g. type 2 into ImageMessageItem. A
     * missing type reads as 0 via optInt and falls back to the base MessageItem class.
     */
    private MessageItem parseMessageItem(MessageItem message) {
        try {
            String msg = message.genBody().toString();
            int contentType = new JSONObject(msg).optInt("msgContentType");
            Class<? extends MessageItem> messageItemClass = MessageItem.class;
            if (MSG_TYPE_CLASSES.containsKey(contentType)) {
                // The subclass is looked up by the message object's own content type once the
                // body's content type is found in the map.
                messageItemClass = MSG_TYPE_CLASSES.get(message.getMsgContentType());
            }
            return EntityConverter.parseBean(msg, messageItemClass);
        } catch (IllegalAccessException | JSONException e) {
            HMSLog.e(TAG, "Failed to convert the message type." + e.getMessage());
        }
        return null;
    }

    /**
     * A null or empty parse result is replaced by a fresh empty list, so the callback never
     * receives null.
     */
    private static void handleReadMessages(ReadMessageCallback callback, String data) {
        List<ReadMessage> whiteList = new ArrayList<>();
        IMEntity<ReadMessage> readEntity = new IMEntity<>(ReadMessage.class);
        List<ReadMessage> messageList = readEntity.fromJsonArray(data);
        callback.onReceive(messageList != null && messageList.size() > 0 ? messageList : whiteList);
    }

    /**
     * An empty string marks the end of the history and only calls onFinished. Otherwise the whole
     * array is parsed into conversations, and each element's embedded "message" is rebuilt into a
     * typed message and attached to the conversation at the same index.
     */
    private void handleConversations(final CovListCallback callback, String data) {
        if (data.isEmpty()) {
            callback.onFinished();
        } else {
            IMEntity<Conversation> conversationEntity = new IMEntity<>(Conversation.class);
            List<Conversation> conversationList = conversationEntity.fromJsonArray(data);
            JSONArray array;
            try {
                IMMessageNativeCallBack imNativeCallBack = new IMMessageNativeCallBack();
                array = new JSONArray(data);
                // Attachment relies on conversationList having the same order and length as the
                // JSON array, since index i is used for both.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has("message")) {
                        MessageItem msgTmp;
                        msgTmp = imNativeCallBack.getMessageItem(jsonObject.get("message").toString());
                        conversationList.get(i).setMessage(this.parseMessageItem(msgTmp));
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only logged; the conversations parsed so far, with the messages
                // attached up to that point, are still delivered below.
                HMSLog.i(TAG, "setHistoryConversationsCallback start exception. ");
            }
            callback.onReceiveCovList(conversationList);
        }
    }

    /**
     * Get TAG in class.
     * */
    public static String getTag() {
        // Returns the same log tag used throughout this class.
        return TAG;
    }

    public static Context getContext(ChatManagerImpl chatManagerImpl) {
        // Static accessor for the context of a given instance; the argument must be non-null.
        return chatManagerImpl.context;
    }

}
