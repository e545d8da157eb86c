/*
 * Wraps a batch of UserNotify entries with a has-more indicator and a last-update time string.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class UserNotifyInfoList extends JsonBean {
    private List<UserNotify> friendAddNotifyList_ = new ArrayList<>();
    @Packed
    private int hasMore_;
    /**
     * Starts as an empty string rather than null, so calling String methods on it before a setter
     * runs does not throw.
     */
    private String lastUpdateTime_ = "";

    public List<UserNotify> getFriendAddNotifyList() {
        return this.friendAddNotifyList_;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime_;
    }

    public int isHasMore() {
        return this.hasMore_;
    }

    public void setFriendAddNotifyList(List<UserNotify> list) {
        this.friendAddNotifyList_ = list;
    }

    public void setHasMore(int hasMore) {
        this.hasMore_ = hasMore;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime_ = lastUpdateTime;
    }
}
