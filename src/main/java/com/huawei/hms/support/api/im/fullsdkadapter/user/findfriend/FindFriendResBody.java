/*
 * Carries the found user as one string, returned unchanged by FindFriendRes.getData.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class FindFriendResBody extends JsonBean {
    public String user_;

    public FindFriendResBody() {
    }
}
