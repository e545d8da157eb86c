package com.huawei.hicontacts.meetime.story;

public class ContactStoryConstant {
    public static final String STORY_PHONE_NUMBER = "storyPhoneNumber";

    public static final String STORY_USER_ID = "storyUserId";

    public static final String START_POSITION = "startPosition";

    /**
     * Unlike the other keys, this one is snake_case, so callers must use the exact string.
     */
    public static final String STORY_COUNT = "story_count";

    public static final String STORY_VIEW_MODE_CONSTANT = "storyViewMode";

    /**
     * Index zero, used as the position to insert at the front.
     */
    public static final int POSITION_ADD_ZERO_LOCATION = 0;

    /**
     * Story view activity full name
     */
    public static final String STORY_VIEW_ACTIVITY_NAME = "com.huawei.story.view.ui.StoryViewActivity";

    /**
     * Display my stories
     */
    public static final int STORY_VIEW_MODE_MY_STORIES = 100;

    /**
     * Display single story
     */
    public static final int STORY_VIEW_MODE_SINGLE_OTHER_USER = 105;

    /**
     * Publish type: story moments
     */
    public static final int PUBLISH_TYPE_MOMENTS = 1;

    /**
     * Display story from stranger contact
     */
    public static final int STORY_VIEW_MODE_STRANGER_CONTACT = 107;

    /**
     * Response people range: all people
     */
    public static final int ALL_STORY_MINIMAL_RESPONSE_TYPE = 1;

    /**
     * Archive privacy type
     */
    public static final int ARCHIVE_PRIVACY_TYPE = 3;

    /**
     * Private constructor: this class only holds constants and is never instantiated.
     */
    private ContactStoryConstant() {}
}
