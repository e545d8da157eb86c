package com.huawei.himsg.groupsetting;

/**
 * request data for leaving a group
 */
public class GroupSettingLeaveGroupRequest {
    /**
     * Primitive type, so it reads 0 when setGroupId has not been called.
     */
    private long mGroupId;

    /**
     * Boxed type, so it stays null until setThreadId is called.
     */
    private Long mThreadId;

    /**
     * False unless setChairman(true) is called.
     */
    private boolean mIsChairman;

    /**
     * Boxed type, so it stays null until setGroupType is called.
     */
    private Integer mGroupType;

    private String mGlobalGroupId;

    /**
     * Get global group id
     *
     * @return global group id
     */
    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    /**
     * Get group id
     *
     * @return group id
     */
    public long getGroupId() {
        return mGroupId;
    }

    /**
     * Get group type
     *
     * @return group type
     */
    public Integer getGroupType() {
        return mGroupType;
    }

    /**
     * the thread id
     *
     * @return Long threadId
     */
    public Long getThreadId() {
        return mThreadId;
    }

    /**
     * Is chairman user
     *
     * @return true for chairman, false otherwise
     */
    public boolean isChairman() {
        return mIsChairman;
    }

    /**
     * Set chairman user
     *
     * @param isChairman param of chairman
     */
    public void setChairman(boolean isChairman) {
        mIsChairman = isChairman;
    }

    /**
     * Set global group id
     *
     * @param globalGroupId global group id
     */
    public void setGlobalGroupId(String globalGroupId) {
        mGlobalGroupId = globalGroupId;
    }

    /**
     * Set group id
     *
     * @param groupId group id
     */
    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    /**
     * set group type
     *
     * @param groupType set group type
     */
    public void setGroupType(Integer groupType) {
        mGroupType = groupType;
    }

    /**
     * set threadId
     *
     * @param threadId Long threadId
     */
    public void setThreadId(Long threadId) {
        this.mThreadId = threadId;
    }
}
