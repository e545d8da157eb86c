/*
 * Wraps a list of NotifyMessageRead entries. The getter returns the stored list itself, which is
 * null until setContentList is called.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.List;

public class NotifyMessageReadResponse extends JsonBean {
    
    private List<NotifyMessageRead> mContentList_;

    public NotifyMessageReadResponse() {}

    public List<NotifyMessageRead> getContentList() {
        return mContentList_;
    }

    public void setContentList(List<NotifyMessageRead> contentList) {
        this.mContentList_ = contentList;
    }

}
