/*
 * Wraps a single account string, set through the constructor or the setter.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 联系人实体
 */
public class Contact extends JsonBean {
    private String account_;

    public Contact() {
    }

    public Contact(String account_) {
        this.account_ = account_;
    }

    public String getAccount() {
        return account_;
    }

    public void setAccount(String account) {
        account_ = account;
    }
}
