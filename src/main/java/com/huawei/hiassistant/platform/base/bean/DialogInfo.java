/*
 * Extends Payload with an intent id and a sub-domain id, two strings that stay null until their
 * setters are called.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DialogInfo extends Payload {
    private String intentId;

    private String subDomainId;

    public String getIntentId() {
        return intentId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    @Override
    public String toString() {
        // Both ids are printed inside quotes, so an unset id shows as 'null' between the quote
        // marks.
        return "DialogInfo{" +
            "intentId='" + intentId + '\'' +
            ", subDomainId='" + subDomainId + '\'' +
            '}';
    }
}
