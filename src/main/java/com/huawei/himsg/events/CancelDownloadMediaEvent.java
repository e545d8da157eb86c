/*
 * Carries the id of a message whose media download is to be cancelled; it is set only in the
 * constructor.
 */
package com.huawei.himsg.events;

/**
 * Cancel the download event
 */
public class CancelDownloadMediaEvent {

    private long mMessageId;

    public CancelDownloadMediaEvent(long messageId) {
        mMessageId = messageId;
    }

    public long getMessageId() {
        return mMessageId;
    }
}
