/*
 * Callback that receives a ChatRoomConnectionStatus through onResult.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

public interface ChatRoomConnectionCallback {

    void onResult(ChatRoomConnectionStatus chatRoomConnectionStatus);
}
