/*
 * Maps each story content kind to the lowercase string returned by getStoryType.
 */
package com.huawei.utils;

/**
 * Story description type
 */
public enum StoryTypes {
    STORY_TEXT("text"),
    STORY_IMAGE("image"),
    STORY_VIDEO("video");

    private final String storyType;

    StoryTypes(String storyType) {
        this.storyType = storyType;
    }

    public String getStoryType() {
        return storyType;
    }
}
