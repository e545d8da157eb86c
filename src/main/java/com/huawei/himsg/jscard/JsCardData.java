/*
 * Extends JsViewCard with three extra fields, a page index, a template id and a timestamp, each
 * with a plain getter and setter. The timestamp is kept as a String and is never parsed here.
 */
package com.huawei.himsg.jscard;

import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;

/**
 * JS卡片数据
 *
 */
public class JsCardData extends JsViewCard {
    private int pageIndex;
    private String templateId;
    private String timestamp;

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
