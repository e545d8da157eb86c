/*
 * Carries a list of User entries together with a version string and a total count, extending
 * JsonBean.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoList extends JsonBean {
    private String newVersion_;
    @Packed
    private int totalNum_;
    /**
     * Starts as an empty ArrayList, so getUserList is non-null until setUserList is passed null.
     * The setter swaps the reference without copying.
     */
    private List<User> userList_ = new ArrayList<>();

    public String getNewVersion() {
        return this.newVersion_;
    }

    public int getTotalNum() {
        return this.totalNum_;
    }

    public List<User> getUserList() {
        return this.userList_;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion_ = newVersion;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum_ = totalNum;
    }

    public void setUserList(List<User> userList) {
        this.userList_ = userList;
    }
}
