/*
 * Header variant that adds a message id and a dialog request id to the name and namespace
 * inherited from Header. Equality and hashing look only at name and namespace.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import android.text.TextUtils;

public class WakeUpHeader extends Header {
    private String dialogRequestId;

    private String messageId;

    public WakeUpHeader() {
    }

    public WakeUpHeader(String name, String namespace, String messageId, String dialogRequestId) {
        this.name = name;
        this.namespace = namespace;
        this.messageId = messageId;
        this.dialogRequestId = dialogRequestId;
    }

    @Override
    public boolean equals(Object obj) {
        // Any Header, not just a WakeUpHeader, can compare equal, and the two ids are ignored;
        // TextUtils.equals treats two nulls as equal.
        if (obj instanceof Header) {
            String name = this.name;
            Header header = (Header) obj;
            if (TextUtils.equals(name, header.name) && TextUtils.equals(this.namespace, header.namespace)) {
                return true;
            }
        }
        return false;
    }

    public String getDialogRequestId() {
        return this.dialogRequestId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    @Override
    public int hashCode() {
        // Concatenation means name "a" with namespace "bc" hashes like "ab" with "c"; null parts
        // become the text "null".
        return (this.name + this.namespace).hashCode();
    }

    public void setDialogRequestId(String dialogRequestId) {
        this.dialogRequestId = dialogRequestId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
