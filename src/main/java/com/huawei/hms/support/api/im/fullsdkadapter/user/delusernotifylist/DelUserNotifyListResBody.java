/*
 * Holds the integer result returned by DelUserNotifyListRes.getResult; it stays 0 if unset.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DelUserNotifyListResBody extends JsonBean {
    public int result_;

    public DelUserNotifyListResBody() {
    }
}
