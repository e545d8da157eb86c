/*
 * Bundles a list of GroupNotify entries with a hasMore flag and a lastUpdateTime string, as a
 * message entity whose fields are all @Packed.
 */
package com.huawei.hms.support.api.groupmanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class GroupNotifyInfoList implements IMessageEntity {
    /**
     * Starts as an empty ArrayList, so the getter returns null only after
     * setGroupNotifyList(null). The getter returns this same list, so adding to it changes the
     * entity.
     */
    @Packed
    private List<GroupNotify> groupNotifyList = new ArrayList<GroupNotify>();

    /**
     * An Integer that stays null until it is set, so check it before unboxing.
     */
    @Packed
    private Integer hasMore;

    @Packed
    private String lastUpdateTime;

    public List<GroupNotify> getGroupNotifyList() {
        return this.groupNotifyList;
    }

    public Integer getHasMore() {
        return this.hasMore;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setGroupNotifyList(List<GroupNotify> groupNotifyList) {
        this.groupNotifyList = groupNotifyList;
    }

    public void setHasMore(Integer hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
