/*
 * Holds the result of getCopy() for each item of the given list rather than the items themselves;
 * a null list gives an empty one. getStoryList returns the internal list directly.
 */
package com.huawei.himsg.story.receiver;

import com.huawei.himsg.model.story.StoryUserItem;

import java.util.ArrayList;
import java.util.List;

public class StoryListNotifyEvent {
    private final List<StoryUserItem> mStoryList = new ArrayList<>();

    public StoryListNotifyEvent(List<StoryUserItem> storyList) {
        if (storyList != null) {
            for (StoryUserItem item : storyList) {
                mStoryList.add(item.getCopy());
            }
        }
    }

    public List<StoryUserItem> getStoryList() {
        return mStoryList;
    }
}
