/*
 * Pairs a response header with the notification-list result body, both created at construction so
 * DelUserNotifyListRes can read them without null checks.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class DelUserNotifyListResMsg extends JsonBean {
    public DelUserNotifyListResBody body_ = new DelUserNotifyListResBody();
    public ResHeader header_ = new ResHeader();

    public DelUserNotifyListResMsg() {
    }
}
