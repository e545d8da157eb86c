/*
 * String constants naming the story publish and delete event types.
 */
package com.huawei.caas.messages.aidl.story.common;

public class HwStoryUtils {
    public static final String EVENT_TYPE_STORY_DELETE = "STORY_DELETE";
    public static final String EVENT_TYPE_STORY_PUBLISH = "STORY_PUBLISH";
}
