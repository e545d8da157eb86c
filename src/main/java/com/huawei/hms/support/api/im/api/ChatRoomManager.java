/*
 * Declares chat-room operations: register connection and message callbacks, join a room with
 * ConnectionInfo, send ChatRoomMessageItem messages and quit. Only join, quit and send declare
 * IMException.
 */
package com.huawei.hms.support.api.im.api;

import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomConnectionCallback;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageItem;
import com.huawei.hms.support.api.im.entity.chatroom.ConnectionInfo;
import com.huawei.hms.support.api.im.exception.IMException;

public interface ChatRoomManager {
    void setConnectionCallback(ChatRoomConnectionCallback callback);
    void setMessageCallback(ChatRoomMessageCallBack callback);
    void joinChatRoom(ConnectionInfo connectionParam) throws IMException;
    void quitChatRoom() throws IMException;
    void sendMessage(ChatRoomMessageItem imParam) throws IMException;
}
