/*
 * Request body holding the account string to search for.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class FindFriendReqBody extends RequestBody {
    public String account_;

    public FindFriendReqBody() {
    }
}
