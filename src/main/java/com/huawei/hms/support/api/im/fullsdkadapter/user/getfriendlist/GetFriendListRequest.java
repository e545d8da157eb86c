/*
 * Builds a "sns.getFriendList" request whose body holds the old version and the package and module
 * names. The paging fields stay unset until their setters are called.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

// 获取好友列表接口请求"sns.getFriendList"
public class GetFriendListRequest extends Request {
    GetFriendListReqBody body_ = new GetFriendListReqBody();
    public GetFriendListRequest(String oldVersion, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getFriendList", true);
        body_.oldVersion_ = oldVersion;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
        // Paging starts off. fromSeq and maxNum stay null unless their setters run, so a paged
        // call needs setPagination(true) plus both setters.
        setPagination(false);
    }

    public void setFromSeq(Integer fromSeq) {
        body_.fromSeq_ = fromSeq;
    }
    public void setMaxNum(Integer maxNum) {
        body_.maxNum_ = maxNum;
    }
    public void setNewVersion(String newVersion) {
        body_.newVersion_ = newVersion;
    }
    public void setPagination(boolean isPagination) {
        body_.isPagination_ = isPagination;
    }
}
