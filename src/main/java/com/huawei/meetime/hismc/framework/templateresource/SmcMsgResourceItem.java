package com.huawei.meetime.hismc.framework.templateresource;

/**
 * One message template: its id (the sort key of the sort file) and its text.
 */
public class SmcMsgResourceItem {
    private String id;
    private String value;

    public SmcMsgResourceItem() {
    }

    public SmcMsgResourceItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
