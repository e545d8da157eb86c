/*
 * Stands in for the IM store SDK's save question (com.huawei.imstore.entity.SaveMessageEntity):
 * what a save filter is told about a message.
 */
package com.huawei.imstore.entity;

public class SaveMessageEntity {
    private final int chatType;

    private final int msgContentType;

    private final String senderId;

    private final String receiverId;

    private final String messageContent;

    public SaveMessageEntity(int chatType, int msgContentType, String senderId, String receiverId,
            String messageContent) {
        this.chatType = chatType;
        this.msgContentType = msgContentType;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.messageContent = messageContent;
    }

    public int getChatType() {
        return chatType;
    }
}
