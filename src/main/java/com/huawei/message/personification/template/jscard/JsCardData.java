/*
 * Card data parsed from message JSON, adding template id, timestamp and page index to the
 * inherited view card fields; the template id keys template lookup, download and script deletion.
 */
package com.huawei.message.personification.template.jscard;

import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;

public class JsCardData extends JsViewCard {
    private String timestamp;
    private String templateId;
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
