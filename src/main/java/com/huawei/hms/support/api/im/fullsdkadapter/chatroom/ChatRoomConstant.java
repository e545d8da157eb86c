package com.huawei.hms.support.api.im.fullsdkadapter.chatroom;

/**
 * 消息事件的常量表
 *
 */
public class ChatRoomConstant {
    /**
     * 聊天室连接状态事件
     */
    public final static String CALLBACK_TYPE_CONNECTION = "callback_type_dmconnection";

    /**
     * 消息事件
     */
    public final static String CALLBACK_TYPE_MESSAGE = "callback_type_dmmsg";

}
