package com.huawei.utils;

/**
 * Preview Page Type
 */

public enum PreviewType {
    /**
     * No Edit
     */
    NO_EDIT,
    /**
     * Story photo Preview
     */
    STORY_PHOTO_PREVIEW,
    /**
     * Story video Preview
     */
    STORY_VIDEO_PREVIEW,
    /**
     * Drag preview fragment no edit
     */
    DRAG_NO_EDIT,
    /**
     * Select and confirm preview
     */
    SELECT_AND_CONFIRM,
    /**
     * Save edited picture && delete edited picture
     */
    DELETE,
    /**
     * Used by isVideoMsg in PreviewUtils to pick out video message previews.
     */
    VIDEO_MESSAGE,
    /**
     * Discovery me
     */
    DISCOVERY_ME,
    /**
     * Preview manager
     */
    NORMAL_MESSAGE
}
