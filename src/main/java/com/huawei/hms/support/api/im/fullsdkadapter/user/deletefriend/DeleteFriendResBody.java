/*
 * Empty response body; deletion results are read from the header only.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DeleteFriendResBody extends JsonBean {
    public DeleteFriendResBody() {
    }
}
