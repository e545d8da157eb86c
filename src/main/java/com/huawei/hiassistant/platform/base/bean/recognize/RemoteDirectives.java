/*
 * Wraps one RemoteRequest, created in the constructor, so getRequest is non-null until setRequest
 * replaces it.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

/**
 * 远程命令
 */
public class RemoteDirectives {
    private RemoteRequest request;

    /**
     * 构造函数
     */
    public RemoteDirectives() {
        this.request = new RemoteRequest();
    }

    public RemoteRequest getRequest() {
        return request;
    }

    public void setRequest(RemoteRequest request) {
        this.request = request;
    }
}
