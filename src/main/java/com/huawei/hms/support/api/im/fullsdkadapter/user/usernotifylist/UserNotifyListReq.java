/*
 * Request for the sns.getUserNotifyList API, which asks for notifications newer than a given last
 * update time. Pagination starts switched off, and the maximum count and pagination can both be
 * changed after construction.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class UserNotifyListReq extends Request {
    UserNotifyListReqBody body_ = new UserNotifyListReqBody();

    public UserNotifyListReq(String lastUpdateTime, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getUserNotifyList", true);
        body_.lastUpdateTime_ = lastUpdateTime;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
        setPagination(false);
    }

    /**
     * The value is a boxed Integer, so passing null clears a limit set earlier.
     */
    public void setMaxNum(Integer maxNum) {
        body_.maxNum_ = maxNum;
    }

    public void setPagination(boolean isPagination) {
        body_.isPagination_ = isPagination;
    }
}
