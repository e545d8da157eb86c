/*
 * Collects group notices together with a more-results indicator and a last-update time string.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class GroupNotifyInfoList extends JsonBean {
    /**
     * Starts as an empty ArrayList, so the getter returns a usable list until setGroupNotifyList
     * replaces it, possibly with null.
     */
    private List<GroupNotify> groupNotifyList_ = new ArrayList<>();
    /**
     * An Integer rather than a boolean, and null until set, so any test on it must handle null
     * first.
     */
    private Integer hasMore_;
    private String lastUpdateTime_;

    public List<GroupNotify> getGroupNotifyList() {
        return this.groupNotifyList_;
    }

    public Integer getHasMore() {
        return this.hasMore_;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime_;
    }

    public void setGroupNotifyList(List<GroupNotify> value) {
        this.groupNotifyList_ = value;
    }

    public void setHasMore(Integer value) {
        this.hasMore_ = value;
    }

    public void setLastUpdateTime(String value) {
        this.lastUpdateTime_ = value;
    }
}
