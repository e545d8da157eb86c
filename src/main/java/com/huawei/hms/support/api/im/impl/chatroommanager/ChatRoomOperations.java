/*
 * Declares the chat-room operations that ChatRoomManagerBuilder forwards to and
 * ChatRoomManagerImpl implements. Join, quit and send may throw IMException, while the two
 * callback setters declare no checked exception.
 */
package com.huawei.hms.support.api.im.impl.chatroommanager;

import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomConnectionCallback;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageItem;
import com.huawei.hms.support.api.im.entity.chatroom.ConnectionInfo;
import com.huawei.hms.support.api.im.exception.IMException;

public abstract interface ChatRoomOperations
{
    public abstract void joinChatRoom(ConnectionInfo info)
            throws IMException;

    public abstract void quitChatRoom()
            throws IMException;

    public abstract void sendMessage(ChatRoomMessageItem info)
            throws IMException;
    
    public abstract void setConnectionCallback(ChatRoomConnectionCallback callBack);
    
    public abstract void setMessageCallback(ChatRoomMessageCallBack callBack);
}
