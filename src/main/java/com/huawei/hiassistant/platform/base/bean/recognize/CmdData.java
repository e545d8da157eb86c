package com.huawei.hiassistant.platform.base.bean.recognize;

/**
 * Command data handed over by the directive interaction service: the session and the call parameters.
 */
public class CmdData {
    private Session session;

    private CallParams callParams;

    public CallParams getCallParams() {
        return callParams;
    }

    public Session getSession() {
        return session;
    }
}
