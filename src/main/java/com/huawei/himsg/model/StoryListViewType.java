package com.huawei.himsg.model;

/**
 * The type for StoryListView.
 * <p>
 */
public enum StoryListViewType {
    /**
     * The index for ADD_STORY.
     */
    ADD_STORY(0),

    /**
     * The index for LIST_ITEM.
     */
    LIST_ITEM(1);

    private final int index;

    StoryListViewType(int index) {
        this.index = index;
    }

    /**
     * Get StoryListViewType by viewType
     *
     * @param viewType viewType
     * @return StoryListViewType StoryListViewType
     */
    public static StoryListViewType getEnumByIndex(final int viewType) {
        // Linear scan over the two constants.
        for (StoryListViewType type : StoryListViewType.values()) {
            if (type.getIndex() == viewType) {
                return type;
            }
        }
        // Unknown view types fall back to LIST_ITEM instead of failing, so any value other than 0
        // maps to a list item.
        return LIST_ITEM;
    }

    public int getIndex() {
        return index;
    }

}
