/*
 * Carries one message id as a long, set at construction and read back through getMessageId.
 */
package com.huawei.message.chat.ui.event;

public class UpdateAudioPlayViewEvent {
    private long mMessageId;

    public UpdateAudioPlayViewEvent(long messageId) {
        this.mMessageId = messageId;
    }

    public long getMessageId() {
        return mMessageId;
    }
}
