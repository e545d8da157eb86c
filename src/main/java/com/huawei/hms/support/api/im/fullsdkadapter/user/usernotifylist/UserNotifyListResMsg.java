/*
 * Whole notify-list reply, joining the header that holds the error code and reason with the body
 * that holds the list string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserNotifyListResMsg extends JsonBean {
    public UserNotifyListResBody body_ = new UserNotifyListResBody();
    public ResHeader header_ = new ResHeader();
}
