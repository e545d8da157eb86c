/*
 * Mutable options for a group query: group types, search text, topic id, and flags for chairman,
 * group-space origin and ordering by update time. By default the type list is empty, both strings
 * are null and every flag is false, and no setter checks its value.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GroupQueryRequest {
    /**
     * getGroupTypes hands out this list itself, so adding to the returned list changes the
     * request; setGroupTypes swaps in the caller's list without copying it.
     */
    @NonNull
    private List<Integer> mGroupTypes = new ArrayList<>();

    private boolean isChairman;

    private boolean mIsFromGroupSpace;

    private boolean isOrderByUpdateTime;

    private String mSearchText;

    /**
     * Null until setTopicId runs, even though that setter's parameter is marked NonNull.
     */
    private String mTopicId;

    @NonNull
    public List<Integer> getGroupTypes() {
        return mGroupTypes;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public boolean isChairman() {
        return isChairman;
    }

    public boolean isFromGroupSpace() {
        return mIsFromGroupSpace;
    }

    public boolean isOrderByUpdateTime() {
        return isOrderByUpdateTime;
    }

    public void setChairman(boolean chairman) {
        isChairman = chairman;
    }

    public void setGroupTypes(@NonNull List<Integer> groupTypes) {
        mGroupTypes = groupTypes;
    }

    public void setIsFromGroupSpace(boolean fromGroupSpace) {
        mIsFromGroupSpace = fromGroupSpace;
    }

    public void setOrderByUpdateTime(boolean orderByUpdateTime) {
        isOrderByUpdateTime = orderByUpdateTime;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setTopicId(@NonNull String topicId) {
        mTopicId = topicId;
    }
}
