/*
 * Lists the publish states a story can be in, each tied to a fixed integer code, and maps a stored
 * code back to its state.
 */
package com.huawei.himsg.model;

/**
 * StoryPublishStatus enum
 *
 */
public enum StoryPublishStatus
{
    SUCCESS(0),

    PUBLISHING(1),

    FAILED(2),

    FAILED_MAX_LIMIT(3);

    private final int index;

    StoryPublishStatus(int index)
    {
        this.index = index;
    }

    /**
     * Get Enum By Index
     *
     * @param index index
     * @return StoryPublishStatus
     */
    public static StoryPublishStatus getEnumByIndex(int index)
    {
        // Scans the four values in turn. An unknown code such as 7 or -1 returns SUCCESS rather
        // than null.
        for (StoryPublishStatus storyPublishStatus : StoryPublishStatus.values())
        {
            if (storyPublishStatus.getIndex() == index)
            {
                return storyPublishStatus;
            }
        }

        return SUCCESS;
    }

    public int getIndex()
    {
        return index;
    }
}
