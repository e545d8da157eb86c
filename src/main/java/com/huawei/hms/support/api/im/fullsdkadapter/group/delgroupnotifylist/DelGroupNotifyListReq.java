/*
 * Builds the request that deletes entries from a group notification list: the body is created with
 * an empty list, then the constructor replaces that list with the caller's, sets a header naming
 * "sns.delGrpNotifyList", and records the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.delgroupnotifylist;

import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群通知列表请求
 *
 */
public class DelGroupNotifyListReq extends Request {
    DelGroupNotifyListBody body_ = new DelGroupNotifyListBody();

    public DelGroupNotifyListReq(List<DelGroupNotify> delGroupNotifyList_, String packageName_, String moduleName_) {
        // This assignment replaces the default empty list; passing null leaves the body with a
        // null list instead of an empty one.
        body_.delGroupNotifyList_ = delGroupNotifyList_;
        header_ = new ReqHeader("sns.delGrpNotifyList", true);
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    /**
     * 删除群通知列表请求类
     *
     */
    public static class DelGroupNotifyListBody extends RequestBody {
        /**
         * 待删除的群消息通知实体
         */
        public List<DelGroupNotify> delGroupNotifyList_ = new ArrayList<DelGroupNotify>();
    }
}
