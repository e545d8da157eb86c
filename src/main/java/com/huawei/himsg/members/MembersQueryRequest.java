/*
 * Mutable holder for a member query: whether the target is a family circle or a group, the group
 * ID, and a display limit that stays null until set.
 */
package com.huawei.himsg.members;

/**
 * 群成员查询请求
 */
public class MembersQueryRequest {

    // 是否是亲友圈, 否则是群
    private boolean isCircle;

    // 群ID
    private long mGroupId;

    // 展示数量
    private Integer mLimit;

    public long getGroupId() {
        return mGroupId;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }
}
