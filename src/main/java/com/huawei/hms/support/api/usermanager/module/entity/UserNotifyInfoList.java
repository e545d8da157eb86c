/*
 * Groups a list of UserNotify entries with an int hasMore and a lastUpdateTime string as @Packed
 * fields of an IMessageEntity.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class UserNotifyInfoList implements IMessageEntity {
    /**
     * Both this list and lastUpdateTime start non-null; getFriendAddNotifyList returns the same
     * list object, so changes to it are seen by later reads.
     */
    @Packed
    private List<UserNotify> friendAddNotifyList = new ArrayList();

    @Packed
    private int hasMore;

    @Packed
    private String lastUpdateTime = "";

    public List<UserNotify> getFriendAddNotifyList() {
        return this.friendAddNotifyList;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * Despite the is prefix this returns the int field unchanged, so callers compare it to a
     * number rather than test it as a boolean.
     */
    public int isHasMore() {
        return this.hasMore;
    }

    public void setFriendAddNotifyList(List<UserNotify> friendAddNotifyList) {
        this.friendAddNotifyList = friendAddNotifyList;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
