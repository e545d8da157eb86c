/*
 * Mutable options for querying a group's members: the group id, the search text, and the circle
 * and search-at-device flags. By default the id is 0, the text is null and both flags are false;
 * values are stored without checks.
 */
package com.huawei.himsg.selector.bean;

public class GroupMemberQueryRequest {
    private boolean isCircle;

    private boolean isSearchAtDevice = false;

    /**
     * Zero until setGroupId is called; no value is rejected.
     */
    private long mGroupId;

    private String mSearchText;

    public long getGroupId() {
        return mGroupId;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isSearchAtDevice() {
        return isSearchAtDevice;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public void setSearchAtDevice(boolean searchAtDevice) {
        isSearchAtDevice = searchAtDevice;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }
}
