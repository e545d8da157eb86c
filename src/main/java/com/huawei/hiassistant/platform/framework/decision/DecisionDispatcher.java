package com.huawei.hiassistant.platform.framework.decision;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * dispatches a DecisionEngine message to the request that parses it
 *
 */
public class DecisionDispatcher {
    private DecisionRequest request;

    public void setRequest(DecisionRequest request) {
        this.request = request;
    }

    /**
     * dispatch message
     *
     * @param message raw message
     */
    public void dispatch(String message) {
        if (request == null) {
            KitLog.error("DecisionDispatcher", "no request to parse the message");
            return;
        }
        request.parseMessage(message);
    }
}
