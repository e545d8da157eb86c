package com.huawei.hiassistant.platform.base.bean.recognize.payload;

/**
 * Header of a directive or event: its name and namespace ("System.Application" is namespace
 * "System", name "Application").
 */
public class Header {
    protected String name;

    protected String namespace;

    public Header() {
    }

    public Header(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setName(String name) {
        this.name = name;
    }
}
