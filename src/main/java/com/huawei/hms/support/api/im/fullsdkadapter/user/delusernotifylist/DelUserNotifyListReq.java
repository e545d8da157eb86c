/*
 * Builds the "sns.delUserNotifyList" request from the notifications to delete and the caller's
 * package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist;

import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

import java.util.List;

public class DelUserNotifyListReq extends Request {
    DelUserNotifyListReqBody body_ = new DelUserNotifyListReqBody();

    public DelUserNotifyListReq(List<DelUserNotify> delFrdAddNotifyList, String packageName, String moduleName) {
        this.header_ = new ReqHeader("sns.delUserNotifyList", true);
        // Copies the elements into the body's own list, so later changes to the caller's list
        // don't affect the request; a null argument throws NullPointerException.
        this.body_.delFrdAddNotifyList_.addAll(delFrdAddNotifyList);
        this.body_.packageName_ = packageName;
        this.body_.moduleName_ = moduleName;
    }
}
