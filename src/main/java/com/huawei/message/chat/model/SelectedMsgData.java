/*
 * Pairs a message with the CheckBox that shows whether it is selected, so one entry gives access
 * to both the view and the message.
 */
package com.huawei.message.chat.model;

import android.widget.CheckBox;

import com.huawei.himsg.model.MessageItem;

/**
 * SelectedMsgData
 */
public class SelectedMsgData {
    private CheckBox checkBox;

    private MessageItem messageItem;

    public SelectedMsgData() {
    }

    /**
     * Stores both references as given, with no null check; the no-argument constructor leaves them
     * null until the setters run.
     */
    public SelectedMsgData(CheckBox checkBox, MessageItem messageItem) {
        this.checkBox = checkBox;
        this.messageItem = messageItem;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }
}
