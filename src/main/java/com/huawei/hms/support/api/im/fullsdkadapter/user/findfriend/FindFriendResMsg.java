/*
 * Pairs a response header with the user-search body, both created at construction so FindFriendRes
 * can read them without null checks.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class FindFriendResMsg extends JsonBean {
    public FindFriendResBody body_ = new FindFriendResBody();
    public ResHeader header_ = new ResHeader();

    public FindFriendResMsg() {
    }
}
