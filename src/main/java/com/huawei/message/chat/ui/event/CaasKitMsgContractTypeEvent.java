/*
 * Wraps an android Message for event subscribers; getMessage returns the instance passed to the
 * constructor.
 */
package com.huawei.message.chat.ui.event;

import android.os.Message;

public class CaasKitMsgContractTypeEvent {
    private Message msg;

    public CaasKitMsgContractTypeEvent(Message msg) {
        this.msg = msg;
    }

    public Message getMessage() {
        return msg;
    }
}
