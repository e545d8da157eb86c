/*
 * Builds the request for the group list, sent under "sns.getGroupList". The constructor sets only
 * the previous version and the package and module names; the paging flag, start position, maximum
 * count and new version are left for the setters, and the getters read back the new version and
 * the paging flag from the same body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgrouplist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

/**
 * 获取群列表请求
 *
 */
public class GetGroupListReq extends Request {
    /**
     * The body backs all the getters and setters below, so they read and write its fields
     * directly.
     */
    GetGroupListReqBody body_ = new GetGroupListReqBody();

    /**
     * After construction the paging flag is false and fromSeq_, maxNum_ and newVersion_ are null
     * until their setters are called.
     */
    public GetGroupListReq(String oldVersion_, String packageName_, String moduleName_) {
        header_ = new ReqHeader("sns.getGroupList", true);
        body_.oldVersion_ = oldVersion_;
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    public String getNewVersion() {
        return body_.newVersion_;
    }

    /**
     * Returns the boxed Boolean from the body: false by default, or null if setPagination was
     * given null.
     */
    public Boolean isPagination() {
        return body_.isPagination_;
    }

    /**
     * Accepts a boxed Integer, so null is allowed and is simply stored.
     */
    public void setFromSeq(Integer fromSeq_) {
        body_.fromSeq_ = fromSeq_;
    }

    public void setMaxNum(Integer maxNum_) {
        body_.maxNum_ = maxNum_;
    }

    public void setNewVersion(String newVersion_) {
        body_.newVersion_ = newVersion_;
    }

    public void setPagination(Boolean isPagination_) {
        body_.isPagination_ = isPagination_;
    }

    /**
     * 获取群列表请求类
     *
     */
    public static class GetGroupListReqBody extends RequestBody {
        /**
         * 是否分页拉群，默认不分页
         */
        public Boolean isPagination_ = false;

        /**
         * 分页拉取时起始群位置
         */
        public Integer fromSeq_;

        /**
         * 分页拉取时最大群个数
         */
        public Integer maxNum_;

        /**
         * 上次请求返回的version
         */
        public String oldVersion_;

        /**
         * 分页拉取时使用的version
         */
        public String newVersion_;
    }
}
