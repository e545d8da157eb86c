package com.huawei.himsg.jscard.hag.helper.express;

import java.util.List;

/**
 * Express template content: the items of a logistics card
 */
public class TemplateContentBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }
}
