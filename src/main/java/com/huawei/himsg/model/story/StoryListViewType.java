/*
 * Lists the two row kinds of a story list with fixed int indices; getEnumByIndex maps an index
 * back to its constant.
 */
package com.huawei.himsg.model.story;

import androidx.annotation.NonNull;

/**
 * 故事列表显示类型
 */
public enum StoryListViewType {

    /**
     * 添加故事
     */
    ADD_STORY(0),

    /**
     * 故事
     */
    LIST_ITEM(1);

    private final int index;

    StoryListViewType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public static StoryListViewType getEnumByIndex(int index) {
        for (StoryListViewType storyListViewType : values()) {
            if (storyListViewType.getIndex() == index) {
                return storyListViewType;
            }
        }
        // Any unknown index, such as 5, yields LIST_ITEM, so the result is never null.
        return LIST_ITEM;
    }
}
