/*
 * Body for the notify-list request: an optional maximum count, a pagination switch and the last
 * update time as text.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UserNotifyListReqBody extends RequestBody {
    public Integer maxNum_;
    public boolean isPagination_;
    public String lastUpdateTime_;

}
