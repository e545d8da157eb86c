/*
 * Builds the request for the "sns.getGroupMemberList" call. The constructor sets the header and
 * writes the group id, the caller's old version and the package and module names into a nested
 * body. Setters then add the optional paging fields. The getters read back that same body, so they
 * return what the constructor and setters wrote.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupmemberlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class GetGroupMemberListReq extends Request {
    /**
     * Created with the field, so the constructor and every setter write into one body instance.
     * The nested class does not declare packageName_ or moduleName_, so those fields come from
     * RequestBody.
     */
    GetGroupMemberListReq.GroupMemberListBody body_ = new GetGroupMemberListReq.GroupMemberListBody();

    public GetGroupMemberListReq(String grpId_, String oldVersion_, String packageName_, String moduleName_) {
        this.header_ = new ReqHeader("sns.getGroupMemberList", true);
        this.body_.grpId_ = grpId_;
        this.body_.oldVersion_ = oldVersion_;
        this.body_.packageName_ = packageName_;
        this.body_.moduleName_ = moduleName_;
    }

    public String getNewVersion() {
        return this.body_.newVersion_;
    }

    /**
     * Unboxes isPagination_. It is false until setPagination is called, and it throws
     * NullPointerException after setPagination(null).
     */
    public boolean isPagination() {
        return this.body_.isPagination_;
    }

    public void setFromSeq(Integer fromSeq_) {
        this.body_.fromSeq_ = fromSeq_;
    }

    public void setNewVersion(String newVersion_) {
        this.body_.newVersion_ = newVersion_;
    }

    /**
     * The page size is stored in maxNum_.
     */
    public void setPageSize(Integer maxNum_) {
        this.body_.maxNum_ = maxNum_;
    }

    public void setPagination(Boolean isPagination_) {
        this.body_.isPagination_ = isPagination_;
    }

    public static class GroupMemberListBody extends RequestBody {
        public String grpId_;

        public GroupMemberListBody() {
        }

        public String oldVersion_;
        public String newVersion_;
        /**
         * fromSeq_ and maxNum_ stay null until their setters run, because the constructor never
         * sets them.
         */
        public Integer fromSeq_;
        public Integer maxNum_;
        public Boolean isPagination_ = false;
    }
}
