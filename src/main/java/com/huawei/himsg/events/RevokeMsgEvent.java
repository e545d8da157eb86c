/*
 * Carries the id of the revoked message; it is set once in the constructor and only read
 * afterwards.
 */
package com.huawei.himsg.events;

/**
 * Revocation of Messages
 */
public class RevokeMsgEvent {

    private long mMessageId;

    public RevokeMsgEvent(long messageId) {
        mMessageId = messageId;
    }

    public long getMessageId() {
        return mMessageId;
    }
}
