/*
 * Holds a list of groups together with a total count and a version string.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoList extends JsonBean {
    /**
     * Starts as an empty ArrayList, so getGroupList returns a non-null list until
     * setGroupList(null) is called; totalNum_ is set separately and is not derived from the list
     * size.
     */
    private List<Group> groupList_ = new ArrayList<>();
    private String newVersion_;
    private Integer totalNum_;

    public List<Group> getGroupList() {
        return this.groupList_;
    }

    public String getNewVersion() {
        return this.newVersion_;
    }

    public Integer getTotalNum() {
        return this.totalNum_;
    }

    public void setGroupList(List<Group> value) {
        this.groupList_ = value;
    }

    public void setNewVersion(String value) {
        this.newVersion_ = value;
    }

    public void setTotalNum(Integer value) {
        this.totalNum_ = value;
    }
}
