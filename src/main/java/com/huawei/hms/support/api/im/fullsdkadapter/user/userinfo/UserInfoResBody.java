/*
 * Reply body holding the user as one string, returned by GetUserInfoRes.getData.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserInfoResBody extends JsonBean {
    public String user_;
}
