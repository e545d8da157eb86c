/*
 * Pairs a response header with an add-friend body, both created at construction so AddFriendRes
 * can read them without null checks.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class AddFriendResMsg extends JsonBean {
    public AddFriendResBody body_ = new AddFriendResBody();
    public ResHeader header_ = new ResHeader();

    public AddFriendResMsg() {
    }
}
