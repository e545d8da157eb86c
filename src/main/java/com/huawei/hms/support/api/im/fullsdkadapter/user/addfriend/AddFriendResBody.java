/*
 * Carries the single user result string that AddFriendRes.getData returns.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class AddFriendResBody extends JsonBean {
    public String userResult_;

    public AddFriendResBody() {
    }
}
