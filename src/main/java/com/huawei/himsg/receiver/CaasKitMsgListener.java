/*
 * Declares two callback interfaces inside an abstract holder class: one reports a message that was
 * sent, and the other reports a failed send with its file status and an async flag.
 */
package com.huawei.himsg.receiver;

import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.himsg.notification.model.MessageObj;

/**
 * caas send and recv msg listener
 */

public abstract class CaasKitMsgListener {

    public interface MessageSentSuccessListener {
        void onMessageSentSuccess(MessageObj msg);
    }

    public interface MessageSentFailedListener {
        void onMessageSentFailed(MessageObj messageObj, FileStatus fileStatus, boolean isAsync);
    }

}
