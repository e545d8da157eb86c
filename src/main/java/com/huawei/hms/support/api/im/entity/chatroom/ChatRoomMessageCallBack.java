/*
 * Receives incoming ChatRoomMessageItem objects and ChatRoomMessageAck send results.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

public interface ChatRoomMessageCallBack {
    void onReceive(ChatRoomMessageItem message);
    void onSend(ChatRoomMessageAck result);
}
