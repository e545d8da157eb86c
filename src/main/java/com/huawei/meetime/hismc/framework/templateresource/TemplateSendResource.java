/*
 * Holds a send template version together with its message resource items, through plain getters
 * and setters only.
 */
package com.huawei.meetime.hismc.framework.templateresource;

import java.util.List;

/**
 * Send template resource with its version and message items
 *
 */

public class TemplateSendResource {
    /**
     * Defaults to 0 until set.
     */
    private int sendTemplateVersion;

    /**
     * Stored by reference; the getter returns this same list, or null if it was never set.
     */
    private List<SmcMsgResourceItem> smcMsgResourceItems;

    public int getSendTemplateVersion() {
        return sendTemplateVersion;
    }

    public List<SmcMsgResourceItem> getSmcMsgResourceItems() {
        return smcMsgResourceItems;
    }

    public void setSendTemplateVersion(int sendTemplateVersion) {
        this.sendTemplateVersion = sendTemplateVersion;
    }

    public void setSmcMsgResourceItems(List<SmcMsgResourceItem> smcMsgResourceItems) {
        this.smcMsgResourceItems = smcMsgResourceItems;
    }
}
