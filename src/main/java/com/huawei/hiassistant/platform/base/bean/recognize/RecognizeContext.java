/*
 * Holds the contexts and events of a recognition request, each a list of HeaderPayload mapped by
 * Gson under the same names. getContextsPayload looks up one context entry by namespace and name
 * through BaseUtils.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于描述语音识别中context
 */
public class RecognizeContext {

    @SerializedName (value = "contexts")
    private List<HeaderPayload> contexts;

    @SerializedName (value = "events")
    private List<HeaderPayload> events;

    /**
     * 构造函数
     */
    public RecognizeContext() {
        this.events = new ArrayList<>(1);
        this.contexts = new ArrayList<>(1);
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public HeaderPayload getContextsPayload(String namespace, String name) {
        // Passes a copy of the list, so adding or removing entries inside the lookup does not
        // reach contexts. A null contexts makes the ArrayList copy constructor throw
        // NullPointerException.
        return BaseUtils.parseHeaderPayload(new ArrayList<>(contexts), namespace, name);
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }
}
