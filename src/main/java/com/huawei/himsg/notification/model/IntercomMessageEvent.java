/*
 * Wraps one IntercomMessage so it can be passed around as an event object. The reference is stored
 * as given and may be null.
 */
package com.huawei.himsg.notification.model;

public class IntercomMessageEvent {
    private IntercomMessage mIntercomMessage;

    public IntercomMessageEvent(IntercomMessage message) {
        this.mIntercomMessage = message;
    }

    public IntercomMessage getIntercomMessage() {
        return mIntercomMessage;
    }
}
