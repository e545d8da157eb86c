/*
 * Carries chat-room operations to the underlying social platform in two ways. Join, quit and send
 * each build a SimpleRequest that names an API string and carries the module name, package name
 * and self module name, then pass it to the inherited sendRequest with an empty SimpleResponse.
 * The two callback setters instead register a listener object with a new SocialNativeManager,
 * under a key formed by joining the package name, the self module name and a fixed suffix. The
 * three strings are fixed at construction and shared by every call.
 */
package com.huawei.hms.support.api.im.impl.chatroommanager;

import android.content.Context;

import com.huawei.hms.sns.SocialNativeManager;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomConnectionCallback;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomConnectionStatus;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageItem;
import com.huawei.hms.support.api.im.entity.chatroom.ConnectionInfo;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.base.SimpleResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback.ConnectionStatusCallback;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback.SetConnectionCallbackRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.chatroom.ChatRoomMessageNativeCallBack;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.RequestSender;
import com.huawei.hms.support.log.HMSLog;

public class ChatRoomManagerImpl extends RequestSender implements ChatRoomOperations
{
    private static final String TAG3 = "com.huawei.hms.support.api.im.impl.chatroommanager.a";
    
    private String packageName;
    
    private String selfModuleName;
    
    private String moduleName;
    
    public ChatRoomManagerImpl(Context context, String selfModuleName, String moduleName)
    {
        // Only the package name is kept from the context; the context itself is not stored.
        this.packageName = context.getPackageName();
        this.selfModuleName = selfModuleName;
        this.moduleName = moduleName;
    }
 
    @Override
    public void joinChatRoom(ConnectionInfo connectionInfo)
            throws IMException
    {
        SimpleRequest request = new SimpleRequest.Builder()
            .apiName("im.joinChatRoom")
            .moduleName(this.moduleName)
            .packageName(this.packageName)
            .selfModuleName(this.selfModuleName)
            .parameter("connectionInfo", connectionInfo)
            .build();
        // The response object is not read here after sendRequest returns, so this method reports
        // nothing beyond what sendRequest throws.
        sendRequest(request, new SimpleResponse());
    }

    @Override
    public void quitChatRoom()
            throws IMException
    {
        // Quit carries no parameters, only the identifying names shared with the other requests.
        SimpleRequest request = new SimpleRequest.Builder()
            .apiName("im.quitChatRoom")
            .moduleName(this.moduleName)
            .packageName(this.packageName)
            .selfModuleName(this.selfModuleName)
            .build();
        sendRequest(request, new SimpleResponse());
    }

    @Override
    public void sendMessage(ChatRoomMessageItem message)
            throws IMException
    {
        // A null message is rejected locally with INVALID_PARAM before any request is built;
        // joinChatRoom performs no such check on its ConnectionInfo.
        if (message == null) {
            throw new IMException(IMResultCode.INVALID_PARAM);
        }
        SimpleRequest request = new SimpleRequest.Builder()
            .apiName("im.sendChatRoomMessage")
            .moduleName(this.moduleName)
            .packageName(this.packageName)
            .selfModuleName(this.selfModuleName)
            .parameter("message", message)
            .build();
        sendRequest(request, new SimpleResponse());
    }

    @Override
    public void setConnectionCallback(
            final ChatRoomConnectionCallback callback)
    {
        // Adapts the caller's callback: each status string delivered is parsed into a
        // ChatRoomConnectionStatus by EntityConverter and passed to onResult.
        ConnectionStatusCallback statusCallBack = new ConnectionStatusCallback() {
            
            @Override
            public void callBack(String response)
            {
                ChatRoomConnectionStatus connectionStatus = EntityConverter.parseBean(response, ChatRoomConnectionStatus.class);
                callback.onResult(connectionStatus);
            }
        };
        HMSLog.i(TAG3, "SocialCrossPlatform setConnectionCallback api begin. ");
        SocialNativeManager socialManager = new SocialNativeManager();
        SetConnectionCallbackRequest request = new SetConnectionCallbackRequest();
        request.setConnectionStatusCallBack(statusCallBack);
        // The key is concatenated with no separator; for example, package name "p.q" and self
        // module "x" yield "p.qxcallback_type_dmconnection". The same pair of names always yields
        // the same key.
        socialManager.registServiceCallBack(this.packageName + this.selfModuleName + "callback_type_dmconnection", request);
        HMSLog.i(TAG3, "SocialCrossPlatform setConnectionCallback api end");
    }

    @Override
    public void setMessageCallback(final ChatRoomMessageCallBack callback)
    {
        HMSLog.i(TAG3, "SocialCrossPlatform setMessageCallback api begin. ");
        SocialNativeManager socialManager = new SocialNativeManager();
        // The message callback is not wrapped in a converter here; it is stored on a
        // ChatRoomMessageNativeCallBack, and that object is what gets registered.
        ChatRoomMessageNativeCallBack messageNativeCallBack = new ChatRoomMessageNativeCallBack();
        messageNativeCallBack.setBaseCallBack(callback);
        // This suffix differs from the connection key's suffix, so the two registrations for one
        // package and module pair receive distinct keys.
        socialManager.registServiceCallBack(this.packageName + this.selfModuleName + "callback_type_dmmsg", messageNativeCallBack);
        HMSLog.i(TAG3, "SocialCrossPlatform setMessageCallback api end. ");
    }
    
    
}
