package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.List;

/**
 * Common header of a request to the local ASR engine: the session it belongs to and the recent context words.
 */
public class AsrCommonHeader {
    private Session session;

    private List<String> context;

    public AsrCommonHeader(Session session) {
        this.session = session;
    }

    public List<String> getContext() {
        return context;
    }

    public void setContext(List<String> context) {
        this.context = context;
    }
}
