/*
 * Whole user-info reply, joining the header that holds the error code and reason with the body
 * that holds the user string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserInfoResMsg extends JsonBean {
    public UserInfoResBody body_ = new UserInfoResBody();
    public ResHeader header_ = new ResHeader();
}
