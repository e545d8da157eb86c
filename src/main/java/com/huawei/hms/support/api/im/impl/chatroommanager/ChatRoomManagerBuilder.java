/*
 * Configures and fronts a chat-room client. The constructor takes the Android context, the two
 * setters record module names, and build() creates the ChatRoomManagerImpl that every
 * ChatRoomManager call is then forwarded to unchanged. build() must run after the setters, because
 * it copies their current values into the new implementation. It must also run before any join,
 * quit, send or callback call, because those use the implementation field, which stays null until
 * then.
 */
package com.huawei.hms.support.api.im.impl.chatroommanager;

import android.content.Context;

import com.huawei.hms.support.api.im.api.ChatRoomManager;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomConnectionCallback;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageItem;
import com.huawei.hms.support.api.im.entity.chatroom.ConnectionInfo;
import com.huawei.hms.support.api.im.exception.IMException;

public class ChatRoomManagerBuilder implements ChatRoomManager{
    private Context context;
    
    private String selfModuleName;
    
    /**
     * Null until build() runs; each interface method below forwards to this object.
     */
    private ChatRoomOperations impl;
    
    private String moduleName;
    
    public ChatRoomManagerBuilder build()
    {
        // Setter calls made after this point do not reach an implementation that is already built;
        // calling build() again creates a new one with the current values.
        this.impl = new ChatRoomManagerImpl(this.context, this.selfModuleName, this.moduleName);
        return this;
    }

    public ChatRoomManagerBuilder setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
        return this;
    }
    
    public ChatRoomManagerBuilder(Context context)
    {
        this.context = context;
    }
    
    public ChatRoomManagerBuilder setSelfModuleName(String selfModuleName)
    {
        this.selfModuleName = selfModuleName;
        return this;
    }

    @Override
    public void joinChatRoom(ConnectionInfo connectionInfo)
            throws IMException
    {
        this.impl.joinChatRoom(connectionInfo);
    }

    @Override
    public void quitChatRoom()
            throws IMException
    {
        this.impl.quitChatRoom();
    }

    @Override
    public void sendMessage(ChatRoomMessageItem message)
            throws IMException
    {
        this.impl.sendMessage(message);
    }

    @Override
    public void setConnectionCallback(
            ChatRoomConnectionCallback callback)
    {
        this.impl.setConnectionCallback(callback);
    }

    @Override
    public void setMessageCallback(ChatRoomMessageCallBack callback)
    {
        this.impl.setMessageCallback(callback);
    }
}
