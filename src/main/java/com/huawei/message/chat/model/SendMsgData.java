/*
 * Groups a message waiting to be sent with its list of engine message data and the file helper
 * used for it. These are fixed at construction because the class has no setters.
 */
package com.huawei.message.chat.model;

import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.chat.utils.MessageFileHelper;

import java.util.List;

/**
 * 待发送的消息
 */
public class SendMsgData {
    /**
     * The fields are package-private, so classes in this package can read or reassign them
     * directly without using the getters.
     */
    MessageItem messageItem;
    List<HwMessageData> messageDataList;
    MessageFileHelper messageFileHelper;

    public SendMsgData(MessageItem messageItem, List<HwMessageData> messageDataList,
            MessageFileHelper messageFileHelper) {
        this.messageItem = messageItem;
        this.messageDataList = messageDataList;
        this.messageFileHelper = messageFileHelper;
    }

    public List<HwMessageData> getMessageDataList() {
        return messageDataList;
    }

    public MessageFileHelper getMessageFileHelper() {
        return messageFileHelper;
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }
}
