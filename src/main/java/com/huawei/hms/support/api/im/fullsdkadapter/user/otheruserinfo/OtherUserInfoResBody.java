/*
 * Holds the other user's information as a single string for the reply body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class OtherUserInfoResBody extends JsonBean {
    public String otherUserInfo_;

    public OtherUserInfoResBody() {
        super();
    }
}
