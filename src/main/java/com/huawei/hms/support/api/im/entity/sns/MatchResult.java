/*
 * Wraps a list of ContactInfo entries.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class MatchResult extends JsonBean {
    /**
     * Starts as an empty ArrayList, but the one-argument constructor and the setter store the
     * caller's list as-is, so passing null makes getContactInfoList return null.
     */
    private List<ContactInfo> contactInfoList_ = new ArrayList<>();

    public MatchResult() {
    }

    public MatchResult(List<ContactInfo> contactInfoList) {
        this.contactInfoList_ = contactInfoList;
    }

    public List<ContactInfo> getContactInfoList() {
        return this.contactInfoList_;
    }

    public void setContactInfoList(List<ContactInfo> value) {
        this.contactInfoList_ = value;
    }
}
