/*
 * Pairs a response header with the empty delete-friend body, both created at construction so
 * DeleteFriendRes can read the header without null checks.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class DeleteFriendResMsg extends JsonBean {
    public DeleteFriendResBody body_ = new DeleteFriendResBody();
    public ResHeader header_ = new ResHeader();

    public DeleteFriendResMsg() {
    }
}
