package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;

import java.util.Map;

/**
 * An event for the decision service: its name, the data id, the extras, the callback for the answer and the timeout in milliseconds.
 */
public class DecisionServiceParams {
    private String eventName;

    private String dataId;

    private Map<String, Object> extras;

    private DecisionCallbackAdapter callback;

    private long timeout;

    public DecisionCallbackAdapter getCallback() {
        return callback;
    }

    public String getDataId() {
        return dataId;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
