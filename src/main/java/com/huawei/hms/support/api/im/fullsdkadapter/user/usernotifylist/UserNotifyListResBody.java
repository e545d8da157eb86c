/*
 * Reply body carrying the notification list as a single string, handed on by getData.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserNotifyListResBody extends JsonBean {
    public String userNotifyInfoList_;
}
