/*
 * Pairs a response header with the match-contacts result, kept as a plain string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class MatchContactsResponseMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    /**
     * Has no initializer, so it stays null until set.
     */
    public String body_;
}
